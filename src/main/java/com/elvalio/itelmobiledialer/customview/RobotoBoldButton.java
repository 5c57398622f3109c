/*
 * A Button whose every constructor sets a bold Roboto typeface, loaded from the app's assets, and
 * turns on all-caps text.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoBoldButton extends Button {
    public RobotoBoldButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }
    public RobotoBoldButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public RobotoBoldButton(Context context)
    {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Each new button loads its own Typeface from the asset path, which is relative to the
        // assets folder.
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_bold.ttf");
        setTypeface(font);
        setAllCaps(true);
    }
}
