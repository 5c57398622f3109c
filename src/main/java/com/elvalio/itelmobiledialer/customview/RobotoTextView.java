/*
 * A TextView whose every constructor sets the regular Roboto typeface loaded from the app's
 * assets, for use in layouts or code.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView{
    public RobotoTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }
    public RobotoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public RobotoTextView(Context context)
    {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Each new view loads its own Typeface from the asset path, which is relative to the
        // assets folder.
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.ttf");
        setTypeface(font);
    }
}
