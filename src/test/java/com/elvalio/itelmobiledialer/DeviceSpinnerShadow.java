package com.elvalio.itelmobiledialer;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Replaces Robolectric's AbsSpinner shadow, which reports a selection at once with no selected view,
 * so spinners report it after layout with the row's view, as on a device.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAdapterView {
}
