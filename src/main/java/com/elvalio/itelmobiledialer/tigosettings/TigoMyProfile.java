/*
 * Shows and edits the signed-in user's profile. The stored username and temporary PIN go into a
 * ProfileTask that fetches the profile, and the onProfileLoaded callback copies it into the form.
 * onSave validates the email, strips commas from the address fields and sends an update through
 * another ProfileTask, whose onProfileUpdated callback shows a success dialog and then closes the
 * screen. A country spinner uses CountryAdapter, where the last entry of the country array is a
 * hint. Its selection sets selectedCountry, which is sent with the update, and decides how the zip
 * field accepts input.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.ProfileListener;
import com.elvalio.itelmobiledialer.api.ProfileTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.responsemodels.Profile;
import com.elvalio.itelmobiledialer.responsemodels.ProfileUpdateResponse;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.util.HashMap;

public class TigoMyProfile extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ProfileListener {

    private EditText nameField,phoneField,emailField,addressField,stateField,zipField,cityField;
    private Spinner countrySpinner;
    private String selectedCountry;
    private String[] countries;
    private SharedPreferences prefs;
    private String username;
    private String pin;
    private TextView balanceText;
    private Button addBalanceButton;

    private ImageView statusIcon;
    private TextView titleView;

    //spinner
    int flagResources[] = {R.drawable.flag_canada,R.drawable.flag_spain,R.drawable.flag_united_states,android.R.color.transparent};

    private String LOG_TAG = TigoMyProfile.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);

        // Both credentials default to an empty string when absent, and both are reused unchanged
        // for the later update request in onSave.
        prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        pin = prefs.getString("TEMP_PIN", "");
        HashMap<String, String> param = SoapRequests.createProfileParams(username, pin);
        // The load runs on the thread pool and answers through onProfileLoaded, which writes into
        // the views that initViews looks up.
        new ProfileTask(TigoMyProfile.this, param, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initViews();
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.title);

        balanceText = (TextView) findViewById(R.id.balance_text);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        addBalanceButton = (Button) findViewById(R.id.add_balance);
        phoneField = (EditText) findViewById(R.id.telephone);
        nameField = (EditText) findViewById(R.id.name);
        addressField = (EditText) findViewById(R.id.address);
        zipField = (EditText) findViewById(R.id.zip_code);
        stateField = (EditText) findViewById(R.id.state);
        cityField = (EditText) findViewById(R.id.city);
        emailField = (EditText) findViewById(R.id.email);
        countrySpinner = (Spinner) findViewById(R.id.select_country);
        // This local array and the countries field refer to the same array, because loadCountries
        // also stores what it returns; selectCountry and onItemSelected rely on that field being
        // set here.
        String[] countries = loadCountries();
        CountryAdapter adapter = new CountryAdapter(this, R.layout.spinner_rows, countries);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(this);
        countrySpinner.setSelection(3);
        titleView.setText(getString(R.string.my_profile));
        updateBalance();
    }

    public String[] loadCountries() {
        countries = getResources().getStringArray(
                R.array.country);
        return countries;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this.getApplicationContext());
        tracker.trackScreen("Settings - My profile");
    }

    /**
     * The balance and status colour are only shown when DialerState already holds a non-empty
     * balance; otherwise the layout's default text stays, but the recharge button is wired either
     * way.
     */
    private void updateBalance() {
        DialerState dialerState = DialerState.getInstance();

        if (!TextUtils.isEmpty(DialerState.getInstance().getBalance())) {
            balanceText.setText("$" +dialerState.getBalance()+" USD");
            statusIcon.setColorFilter(DialerState.colorForStatus(dialerState.getColor()));
        }
        DialerState.openRechargeOnClick(addBalanceButton, this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onProfileLoaded(Profile response) {
        Log.d(LOG_TAG, "onDetails: " + response.getContact());

        nameField.setText(response.getContact());
        emailField.setText(response.getEmail());
        addressField.setText(response.getAddress1());
        phoneField.setText(AppUtils.formatPhone(response.getPhone1()));
        cityField.setText(response.getCity());
        stateField.setText(response.getState());
        zipField.setText(response.getZipCode());
        selectCountry(response.getCountry());
    }

    /**
     * Scans every entry except the last one, which is the hint. If the profile's country matches
     * none of them, the spinner keeps its current selection.
     */
    private void selectCountry(String country) {


        for (int i = 0; i < countries.length - 1; ++i) {
            if (country.equals(countries[i])) {
                countrySpinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onProfileUpdated(ProfileUpdateResponse response) {
        // Only the error code "1" counts as success; any other code leaves the screen as it is,
        // with no message.
        if (response.getErrorCode().equals("1")) {
            showUpdateSuccessDialog();
        }
    }

    private void showUpdateSuccessDialog() {
        final Dialog success = new Dialog(TigoMyProfile.this);
        success.requestWindowFeature(Window.FEATURE_NO_TITLE);
        success.setContentView(R.layout.alert_dialog_close_button);

        // A transparent window, so only the layout's own background shows.
        success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        success.setCanceledOnTouchOutside(false);
        success.findViewById(R.id.alert_text).setVisibility(View.GONE);
        ((TextView) success.findViewById(R.id.alert_title)).setText(getString(R.string.profile_update_success));
        ((Button) success.findViewById(R.id.buttonNo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success.dismiss();
                TigoMyProfile.this.finish();
            }
        });
        // Showing a dialog for an activity that is already finishing would attach a window to a
        // closing activity, so the dialog is skipped in that case.
        if (!isFinishing()) {
            success.show();
        }
    }

    public void onSave(View v) {
        String name, email, address, city, state, zip;

        name = nameField.getText().toString();
        email = emailField.getText().toString();
        // Commas are replaced only in the address, city, state and zip fields, not in the name or
        // email; for example "12 Main St, Apt 4" is sent as "12 Main St  Apt 4".
        address = addressField.getText().toString().replace(",", " ");
        city = cityField.getText().toString().replace(",", " ");
        state = stateField.getText().toString().replace(",", " ");
        zip = zipField.getText().toString().replace(",", " ");
        if (AppUtils.isValidEmail(email)) {
            // selectedCountry is still null if the user never picked a real entry and the loaded
            // profile matched none.
            HashMap<String, String> param = SoapRequests.createUpdateMasterParams(username, pin, name, email, address, city, state, zip, selectedCountry);
            new ProfileTask(TigoMyProfile.this, param, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            showMessageDialog(getResources().getString(R.string.valid_email));
        }
    }
    /**
     * Reuses the invite layout as a plain message box by hiding its yes and no buttons and showing
     * only the close button.
     */
    public void showMessageDialog(String messageString){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView message = (TextView) dialog.findViewById(R.id.alert_text);
        message.setText(messageString);

        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
        Button btnClose = (Button) dialog.findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(dialog.isShowing()){
                    dialog.dismiss();

                }

            }
        });

        dialog.show();

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The last position is the hint entry. Its row hides the flag, drops the text padding and
        // uses grey text, while real entries show the flag in the theme colour.
        if(position == countries.length-1) {
            view.findViewById(R.id.image).setVisibility(View.GONE);
            view.findViewById(R.id.country).setPadding(0, 0, 0, 0);
            ((TextView) view.findViewById(R.id.country)).setTextColor(Color.parseColor("#828282"));
        }else{
            view.findViewById(R.id.image).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.country)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),R.color.theme_color_dark));
        }
        view.setPadding(0,0,0,0);
        // Picking the hint never clears a country chosen earlier, so the value sent by onSave
        // stays the last real selection.
        if (position != countries.length-1) {
            selectedCountry = countries[position];
        }

        // When the entry at index 2 is selected (the one with the flag_united_states flag), the
        // zip field takes digits only and at most five characters. Any other country, or none,
        // gives free text with no length limit.
        if(selectedCountry != null && selectedCountry.equals(countries[2])){
            zipField.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(5);
            zipField.setFilters(filterArray);
        }else{
            zipField.setInputType(InputType.TYPE_CLASS_TEXT);
            zipField.setFilters(new InputFilter[0]);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Serves the country names with flags for the spinner. It draws the dropdown rows from
     * spinner_rows and the collapsed view from drop_down, and uses flagResources by position for
     * both.
     */
    public class CountryAdapter extends ArrayAdapter<String> {
        String [] countries;
        public CountryAdapter(Context context, int resource, String [] objects) {
            super(context, resource, objects);
            this.countries = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each row is
            // built from scratch.
            View rowView = getLayoutInflater().inflate(R.layout.spinner_rows, parent, false);

            // parent is the dropdown list, so setting its divider height to zero removes the lines
            // between rows.
            hideListDivider(parent);

            TextView countryText = (TextView) rowView.findViewById(R.id.country);

            // On screens whose recorded width is 480 or less, the text is shrunk to 14 so the
            // names fit.
            if(RootActivity.screenWidth <= 480){
                countryText.setTextSize(14);
            }

            countryText.setText(countries[position]);

            ImageView flagImage = (ImageView) rowView
                    .findViewById(R.id.image);
            flagImage.setImageResource(flagResources[position]);
            return rowView;
        }

        private void hideListDivider(View v) {
            if (v instanceof ListView) {
                ((ListView) v).setDividerHeight(0);
            }
        }

        // the last entry is the hint and is left out of the list
        @Override
        public int getCount() {
            // For example, a four-entry country array offers three rows in the dropdown.
            return super.getCount()-1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return createItemView(position, convertView, parent);
        }

        /**
         * Builds the collapsed spinner view with the same flag-and-name pairing by position as the
         * dropdown rows, and also inflates a new view on every call.
         */
        public View createItemView(int position, View convertView,
                                   ViewGroup parent) {
            final View view = getLayoutInflater().inflate(R.layout.drop_down,
                    parent, false);

            ImageView imageView = (ImageView) view
                    .findViewById(R.id.image);

            imageView.setImageResource(flagResources[position]);

            TextView textView = (TextView) view
                    .findViewById(R.id.country);

            if(RootActivity.screenWidth <= 480){
                textView.setTextSize(14);
            }

            textView.setText(countries[position]);

            return view;
        }
    }
}
