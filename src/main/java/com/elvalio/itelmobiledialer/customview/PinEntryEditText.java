/*
 * An EditText drawn as a row of underlined slots, with one typed character centered over each.
 * init scales sizes by screen density, takes the slot count from android:maxLength, blocks the
 * selection menu and installs an internal click listener that keeps the cursor at the end. On each
 * draw, onDraw splits the padded width into slot widths and draws every underline and any typed
 * character. Click listeners from callers are stored and forwarded, not installed directly.
 */
package com.elvalio.itelmobiledialer.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.juvomobileinc.tigorecargas.us.R;

@SuppressLint("AppCompatCustomView")
public class PinEntryEditText extends EditText {
    /**
     * Gap between slots, in dp until init multiplies it by density. A negative value switches
     * onDraw to a layout where each gap is as wide as a slot.
     */
    private float charSpacing = 10f;

    /**
     * Number of slots drawn, replaced by maxLength in init; as a float, the width division in
     * onDraw stays fractional.
     */
    private float pinCount = 4.0f;
    /**
     * Height of the character baseline above the underline, in dp until init scales it.
     */
    private float textOffset = 8;
    /**
     * Caller's listener, run by the internal listener after it moves the cursor.
     */
    private OnClickListener clickListener;

    private int maxLength = 4;

    private Paint linePaint;
    private Paint textPaint;
    private float charWidth;
    private float lineWidth = 1f;
    private float focusedLineWidth = 2f;

    int[][] stateSets = new int[][]{
            new int[]{android.R.attr.state_selected},    // selected
            new int[]{android.R.attr.state_focused},     // focused
            new int[]{-android.R.attr.state_focused}     // unfocused
    };
    /**
     * Defaults replaced in init by the theme's colorControlActivated, colorPrimaryDark and
     * colorControlHighlight, in stateSets order, except in the layout editor preview.
     */
    int[] stateColors =
            new int[]{Color.GREEN, Color.BLACK, Color.GRAY};

    ColorStateList stateColorList = new ColorStateList(stateSets, stateColors);

    public PinEntryEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final float scale = context.getResources().getDisplayMetrics().density;
        lineWidth = lineWidth * scale;
        focusedLineWidth = focusedLineWidth * scale;
        // Both paints are copies of the view's own paint, so they start with its text size and
        // typeface.
        linePaint = new Paint(getPaint());
        textPaint = new Paint(getPaint());
        textPaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineWidth);

        if (!isInEditMode()) {

            TypedValue primaryActivatedColor = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, primaryActivatedColor, true);
            int primaryActivatedColorColorInt = primaryActivatedColor.data;
            stateColors[0] = primaryActivatedColorColorInt;  // selected

            TypedValue primaryDarkColor = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, primaryDarkColor, true);
            int primaryDarkColorInt = primaryDarkColor.data;
            stateColors[1] = primaryDarkColorInt;  // focused

            TypedValue primaryControlHighlight = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, primaryControlHighlight, true);
            int controlHighlightInt = primaryControlHighlight.data;
            stateColors[2] = controlHighlightInt;  // unfocused
        }

        // Removes the default background so only the drawn underlines mark the field.
        setBackgroundResource(0);
        charSpacing = charSpacing * scale;
        textOffset = textOffset * scale;
        String androidNamespace = "http://schemas.android.com/apk/res/android";
        // Read from the android namespace so the same maxLength that limits input also sets the
        // slot count. The default is 4, also for a view made in code.
        maxLength = attrs != null ? attrs.getAttributeIntValue(androidNamespace, "maxLength", 4) : 4;
        pinCount = maxLength;
        // Goes through super because this class's override throws; returning false from
        // onCreateActionMode keeps the copy and paste menu from appearing.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() { //disable selection bubble

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });

        // Installed through super because the override only stores the listener; this one puts the
        // cursor past the last character, then forwards to clickListener.
        super.setOnClickListener(new View.OnClickListener() { //keep the cursor at the end of the text

            @Override
            public void onClick(View v) {
                PinEntryEditText.this.setSelection(getText().length());
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Throws so that callers cannot replace the callback that blocks selection.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();

        if (charSpacing < 0) {
            // Slots and gaps are equal here, so n slots need 2n-1 units: width 280 with 4 slots
            // gives 40 each.
            charWidth = width / (pinCount * 2 - 1);
        } else {
            // Width 300 at density 2 gives spacing 20, so with 4 slots (300 - 60) / 4 = 60 per
            // slot, and each slot starts 80 right of the last.
            charWidth = (width - (charSpacing * (pinCount - 1))) / pinCount;
        }
        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        Editable text = getText();
        int textLength = text.length();
        float[] textWidths = new float[textLength];
        // Each character is centered by subtracting half of its own width from the slot's middle.
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);
        for (int i = 0; i < pinCount; i++) {
            // The slot at index textLength is the next one to be filled.
            updateLinePaint(i == textLength);
            canvas.drawLine(startX, bottom, startX + charWidth, bottom, linePaint);
            if (getText().length() > i) {
                float middle = startX + charWidth / 2;
                canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom - textOffset, textPaint);
            }

            if (charSpacing < 0) {
                startX += charWidth * 2;
            } else {
                startX += charWidth + charSpacing;
            }
        }
    }

    private void updateLinePaint(boolean isCursorPosition) {
        if (isFocused()) {
            linePaint.setStrokeWidth(focusedLineWidth);
            linePaint.setColor(Color.parseColor("#007BBE"));
        } else {
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(Color.parseColor("#007BBE"));
        }
    }
}
