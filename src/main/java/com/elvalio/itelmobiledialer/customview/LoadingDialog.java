/*
 * Puts the loading_dialog layout in a title-less dialog and places the spinner drawable in its
 * image view; onStart and onStop drive the animation.
 */
package com.elvalio.itelmobiledialer.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.spinkit.fadingcircle.FadingCircleIndicator;
import com.juvomobileinc.tigorecargas.us.R;

/**
 * The progress dialog of the server tasks: a fading circle spinner on a transparent window. It
 * cannot be cancelled by the user; the task dismisses it. The spinner runs only while shown.
 */
public class LoadingDialog extends Dialog {
    private final FadingCircleIndicator indicator = new FadingCircleIndicator();

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        // The transparent window background leaves only the layout's own shapes visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        ((ImageView) findViewById(R.id.loading_indicator)).setImageDrawable(indicator);
    }

    @Override
    protected void onStart() {
        super.onStart();
        indicator.start();
    }

    @Override
    protected void onStop() {
        // Stops the animation before the base onStop, the mirror of onStart, which starts it after
        // the base call.
        indicator.stop();
        super.onStop();
    }
}
