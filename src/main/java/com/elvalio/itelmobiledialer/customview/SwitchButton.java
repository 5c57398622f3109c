/*
 * Draws a two-state switch by hand. onMeasure picks a default size, onDraw paints the track and
 * thumb from isChecked, and setChecked forces a redraw. Toggling on tap comes from CompoundButton
 * once init makes the view clickable.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.juvomobileinc.tigorecargas.us.R;

/**
 * On/off switch drawn as a rounded track with a round thumb: on is a theme-coloured track with the
 * thumb at the right, off a grey track with the thumb at the left. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without being clickable the view would not handle taps, so it would never toggle.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The state is read only in onDraw, so the view must be redrawn to show a change.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, for example 96 by 56 px at density 2; resolveSize keeps this size
        // unless the parent sets an exact size or a smaller limit.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Using half the height as the corner radius makes both ends of the track semicircles.
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

        paint.setColor(isChecked() ? ContextCompat.getColor(getContext(), R.color.theme_color) : Color.LTGRAY);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb's centre sits one radius in from the end, so it lines up with the track's
        // round end.
        float thumbX = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        // At 0.8 of the radius the thumb leaves a ring of track around it: a 56 px tall track
        // gives a 28 px radius and a 22.4 px thumb radius.
        canvas.drawCircle(thumbX, track.centerY(), radius * 0.8f, paint);
    }
}
