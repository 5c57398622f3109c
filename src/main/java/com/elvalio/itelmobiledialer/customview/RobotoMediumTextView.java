/*
 * A TextView whose every constructor sets a medium-weight Roboto typeface loaded from the app's
 * assets, for use in layouts or code.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoMediumTextView extends TextView {
    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }
    public RobotoMediumTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public RobotoMediumTextView(Context context)
    {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Each new view loads its own Typeface from the asset path, which is relative to the
        // assets folder.
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_medium.ttf");
        setTypeface(font);
    }
}
