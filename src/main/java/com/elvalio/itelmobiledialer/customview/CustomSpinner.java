/*
 * A Spinner that tracks whether its popup is open and reports opening and closing to one optional
 * listener. A click sets the open flag and notifies before the popup shows; when the window
 * regains focus while the flag is set, collapse clears it and reports closing.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    private boolean expanded = false;
    private SpinnerEventsListener eventsListener;

    public CustomSpinner(Context context){
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean performClick(){
        // Set before super.performClick so that isExpanded already reads true inside
        // onSpinnerOpened.
        expanded = true;
        if(eventsListener != null){
            eventsListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }


    public void setSpinnerEventsListener(SpinnerEventsListener eventsListener){
        this.eventsListener = eventsListener;
    }


    public void collapse(){
        expanded = false;
        if(eventsListener != null) eventsListener.onSpinnerClosed(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(isExpanded() && hasFocus) collapse();

    }

    public interface SpinnerEventsListener
    {

        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);

    }

}
