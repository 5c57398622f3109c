/*
 * A static screen that fills the title, app name and version text from string resources and closes
 * on the back button.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Shows the app name and version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.about_title));
        ((TextView) findViewById(R.id.about_app_name)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, Constants.VERSION_CODE));
    }

    @Override
    public void onClick(View v) {
        // No listener is set in this class, so onClick runs only if the layout wires the back
        // button to it; it then acts like the system back key.
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }
}
