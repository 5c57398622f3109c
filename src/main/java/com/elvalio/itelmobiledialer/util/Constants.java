/*
 * Holds a single fixed version string for display.
 */
package com.elvalio.itelmobiledialer.util;

public class Constants {
    /**
     * Shown as the version text on the settings screen.
     */
    public static final String VERSION_CODE = "1.0";
}
