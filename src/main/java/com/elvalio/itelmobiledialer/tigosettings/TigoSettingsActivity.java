/*
 * Runs the settings screen. Switches and a connection-mode spinner are loaded from and saved to
 * the "MobileDialer" shared preferences, the balance is shown from DialerState or fetched in the
 * background, and the SIP registration status is redrawn when a matching local broadcast arrives.
 * Commands to the rest of the dialer go out as local broadcasts on one action, each named by an
 * extra key. Server replies for the display-caller and promo calls come back through onResult.
 * Resetting the account unregisters, waits one second, then wipes the call log and stored
 * credentials and moves to signup.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnBalanceUpdatedListener;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import android.os.AsyncTask;
import com.elvalio.itelmobiledialer.customview.SwitchButton;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.dialer.AboutActivity;
import com.elvalio.itelmobiledialer.dialer.InviteActivity;
import com.elvalio.itelmobiledialer.dialer.RechargeMainActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.recharge.AutoRechargeActivity;
import com.elvalio.itelmobiledialer.responsemodels.CheckPromos;
import com.elvalio.itelmobiledialer.responsemodels.DisplayCallerResponse;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.HashMap;

public class TigoSettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnResultListener, OnBalanceUpdatedListener {

    private String logTag = "TigoSettings";
    private ImageView backButton;
    private TextView titleText;
    private TextView versionText;
    private SwitchButton selectSourceSwitch;
    private SwitchButton displayCallerSwitch;
    private SwitchButton notificationSwitch;
    private SharedPreferences prefs;
    private ImageView statusImage;
    private TextView statusText;
    private Handler handler;
    /**
     * username and tempPin are read once in onCreate and used only by updateDisplayCaller; the
     * other requests read the prefs again each time.
     */
    private String username;
    private String tempPin;
    private TextView balanceText;
    private Button addBalanceButton;
    private ImageView statusIcon;
    private Spinner connectSpinner;
    private String[] connectOptions;
    /**
     * Index into connectOptions of the row chosen in connectSpinner.
     */
    private int connectUsing;
    private boolean registrationChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tigo_settings);

        // Bound to the main looper, so the delayed reset task runs on the UI thread.
        handler = new Handler(getMainLooper());
        // Credentials and every setting this screen touches are read from and written to this one
        // preferences file.
        prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        username = prefs.getString("username", "");
        tempPin = prefs.getString("TEMP_PIN", "");
        initViews();
        // Registered here and removed in onDestroy, so status updates arrive for the activity's
        // whole life, not only while it is visible.
        LocalBroadcastManager.getInstance(TigoSettingsActivity.this).registerReceiver(statusReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns and the spinner is not shown, this is logged as its dropdown being
        // open and tracked as the home-with-dropdown event; otherwise only a log line is written.
        if (hasFocus) {
            if (!connectSpinner.isShown()) {
                Log.d(logTag, "onWindowFocusChanged: spinner dialog shown");
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Settings - home with dropdown");
            } else {
                Log.d(logTag, "onWindowFocusChanged: spinner dialog gone");
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    /**
     * Created as a field initialiser, so the receiver already exists when onCreate registers it.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Both the display-status and registration-image messages lead to the same redraw;
            // intents with neither key are ignored.
            if (b.containsKey("com.elvalio.itelmobiledialer.message.update_display_status")) {
                updateStatus();
            } else if (b.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                updateStatus();
            }
        }
    };

    /**
     * Reads the shared SIPProvider.registered flag and sets the status text and image to match. It
     * runs once at start from restoreSettings and again on each broadcast.
     */
    private void updateStatus() {
        Log.d(logTag, "updateStatus: ");
        if (SIPProvider.registered) {
            statusText.setText(getString(R.string.registered));
            Log.d(logTag, "updateStatus: registered");
            statusImage.setImageResource(R.drawable.current_status_registered);
            if (!registrationChecked) {
                registrationChecked = true;
            }
        } else {
            Log.d(logTag, "updateStatus: unregistered");
            statusText.setText(getString(R.string.unregistered));
            statusImage.setImageResource(R.drawable.current_status_not_registered);
            if (!registrationChecked) {
                registrationChecked = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: ");
        // Redrawn on every resume, so a balance that changed while another screen was open shows
        // on return.
        refreshBalanceDisplay();
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Settings - Home");
    }

    public void fetchBalance() {
        // Reads the username and PIN from prefs at call time rather than from the cached fields.
        HashMap<String, String> request = SoapRequests.createSubBalanceParams(prefs.getString("username", ""), prefs.getString("TEMP_PIN", ""));
        new ShortBalanceTask(request, this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title);
        balanceText = (TextView) findViewById(R.id.balance_text);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        addBalanceButton = (Button) findViewById(R.id.add_balance);
        versionText = (TextView) findViewById(R.id.version_number);
        statusImage = (ImageView) findViewById(R.id.current_status_image);
        statusText = (TextView) findViewById(R.id.current_status_text);
        versionText.setText(Constants.VERSION_CODE);
        selectSourceSwitch = (SwitchButton) findViewById(R.id.select_source_switch);
        displayCallerSwitch = (SwitchButton) findViewById(R.id.display_caller_switch);
        notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch);
        connectSpinner = (Spinner) findViewById(R.id.connect_spinner);
        // connectOptions must be loaded before the adapter is built and before the stored index is
        // checked against its length.
        loadConnectOptions();
        // Rows come from ConnectUsingAdapter's own layout, because both of its view methods are
        // overridden; the spinner_rows id passed here is not used to draw them.
        connectSpinner.setAdapter(new ConnectUsingAdapter(this, R.layout.spinner_rows, connectOptions));
        // Defaults to 1 when unset. Out-of-range values also fall back to 1; e.g. with three
        // options, a stored 3 and a stored -1 both become 1.
        connectUsing = prefs.getInt("connect_using", 1);

        if (connectUsing <= -1 || connectUsing >= connectOptions.length) {
            connectUsing = 1;
        }
        // This first listener only tints the selected row's text and saves nothing, so the
        // setSelection call below cannot write prefs or turn off select_source.
        connectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Guarded because the selected view may be null.
                if (view != null) {
                    TextView nameTV = (TextView) view.findViewById(R.id.country);
                    nameTV.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        connectSpinner.setSelection(connectUsing);
        // restoreSettings runs before setSwitchListeners, so setting the switches from prefs does
        // not fire onCheckedChanged. That would otherwise rewrite the prefs and call the
        // display-caller API.
        restoreSettings();
        setClickListeners();
        setSwitchListeners();

        // Attach the saving listener only after the initial selection has been applied
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setConnectSpinnerListener();
            }
        }, 500);

    }


    /**
     * Saves the chosen index, then forces select_source off. The switch's listener is removed
     * around setChecked(false) so onCheckedChanged does not also save and track; the pref and the
     * Deactivated event are written here directly instead. E.g. picking index 2 stores
     * connect_using=2 and select_source=false.
     */
    private void setConnectSpinnerListener() {
        connectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int position, long l) {
                final String value = connectOptions[position];

                if (view != null) {
                    TextView nameTV = (TextView) view.findViewById(R.id.country);
                    nameTV.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme_color));
                }

                prefs.edit().putInt("connect_using", position).commit();
                AnalyticsTracker.getInstance(getApplicationContext()).trackSettingEvent("Settings - Connect using", "connect_using",
                        value, "User settings");

                selectSourceSwitch.setOnCheckedChangeListener(null);
                selectSourceSwitch.setChecked(false);
                selectSourceSwitch.setOnCheckedChangeListener(TigoSettingsActivity.this);

                prefs.edit().putBoolean("select_source", false).commit();
                AnalyticsTracker.getInstance(getApplicationContext()).trackSettingEvent("Settings - Select source at time of call", "select_source", "Deactivated", "User settings");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d(logTag, "onNothingSelected: ");
            }
        });
    }

    /**
     * All three switches share this activity's onCheckedChanged, which tells them apart by
     * identity.
     */
    private void setSwitchListeners() {
        selectSourceSwitch.setOnCheckedChangeListener(this);
        displayCallerSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    private void restoreSettings() {
        titleText.setText(getString(R.string.settings));
        backButton.setImageResource(R.drawable.cross);
        backButton.setPadding(10, 17, 17, 17);
        // Defaults when unset: select_source and display_caller are on, optin is off.
        selectSourceSwitch.setChecked(prefs.getBoolean("select_source", true));
        displayCallerSwitch.setChecked(prefs.getBoolean("display_caller", true));
        if (prefs.getBoolean("optin", false)) {
            Log.i("dev-test", "OPTIN value is true");
        } else {
            Log.i("dev-test", "OPTIN value is false");
        }
        notificationSwitch.setChecked(prefs.getBoolean("optin", false));
        updateStatus();
    }

    /**
     * Only backButton and statusImage are registered here; onClick also matches other views by id.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        statusImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // backButton and statusImage are matched by identity and the other views by id. Tapping
        // the status image asks the dialer to start registering.
        if (v == backButton) {
            onBackPressed();
        } else if (v.getId() == R.id.call_rates) {
            startActivity(new Intent(TigoSettingsActivity.this, TigoCallRateActivityNew.class));
        } else if (v.getId() == R.id.my_profile_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, TigoMyProfile.class));
        } else if (v.getId() == R.id.support_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, SupportActivity.class));
        } else if (v.getId() == R.id.about_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, AboutActivity.class));
        }else if (v.getId() == R.id.invite_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, InviteActivity.class));
        }else if (v.getId() == R.id.manage_payment_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, RechargeMainActivity.class));
        }
        else if (v.getId() == R.id.auto_recharge_layout) {
            startActivity(new Intent(TigoSettingsActivity.this, AutoRechargeActivity.class));
        } else if (v.getId() == R.id.reset_layout) {
            // The reset goes through a Yes/No dialog, and only Yes starts resetAccount.
            showResetDialog();
        } else if (v == statusImage) {
            startRegistration();
        }
    }

    /**
     * Showing is skipped when the activity is finishing, since its window may already be going
     * away.
     */
    private void showResetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_reset);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before resetAccount, because the reset ends by finishing this
                // activity.
                dialog.dismiss();
                resetAccount();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(!isFinishing()) {
            dialog.show();
        }
    }

    // Unregister first, then clear the account a moment later
    private void resetAccount() {
        sendUnregister();
        // The one-second delay gives the unregister broadcast time to be acted on before the data
        // wipe and stopRegistration run.
        handler.postDelayed(unregisterTask, 1000);
    }

    /**
     * finish() takes settings off the back stack, so pressing back from signup does not return
     * here.
     */
    private void goToSignup() {
        Intent intent = new Intent(TigoSettingsActivity.this, SignupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The three senders here share one action and differ only in the extra key, whose empty value
     * carries nothing. synchronized locks on the activity instance.
     */
    synchronized private void stopRegistration() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("stop_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    synchronized private void sendUnregister() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("send_unregister", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    /**
     * Also reached by tapping the status image.
     */
    synchronized private void startRegistration() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Runs on the main handler after the reset delay. It wipes the call log, blanks only username
     * and password (TEMP_PIN and other prefs stay), stops registration, then opens signup and
     * finishes.
     */
    private Runnable unregisterTask = new Runnable() {
        @Override
        public void run() {
            CallLogDatabase.getInstance(TigoSettingsActivity.this).clearAll();
            // commit() writes synchronously, so the blank credentials are stored before signup
            // starts.
            prefs.edit().putString("username", "").putString("password", "").commit();
            stopRegistration();
            goToSignup();
        }
    };


    @Override
    public void onUpdated() {
        // Balance-listener callback; redraws from DialerState.
        refreshBalanceDisplay();
    }

    /**
     * If DialerState has no balance yet, this triggers a fetch instead of drawing. Otherwise it
     * shows the balance as an amount, e.g. "5.00" becomes "$5.00 USD", and tints the status icon
     * from the colour. The recharge click is set up either way.
     */
    private void refreshBalanceDisplay() {
        DialerState dialerState = DialerState.getInstance();
        if (TextUtils.isEmpty(DialerState.getInstance().getBalance())) {
            fetchBalance();
        } else {
            balanceText.setText("$" + dialerState.getBalance() + " " + "USD");
            statusIcon.setColorFilter(DialerState.colorForStatus(dialerState.getColor()));
        }
        DialerState.openRechargeOnClick(addBalanceButton, this);
    }

    /**
     * select_source and display_caller are saved at once. The notification switch saves nothing
     * here; the optin pref is written only from the promo reply in onResult.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view == selectSourceSwitch) {
            prefs.edit().putBoolean("select_source", isChecked).commit();
            AnalyticsTracker.getInstance(this).trackSettingEvent("Settings - Select source at time of call", "select_source",
                    isChecked ? "Activated" : "Deactivated", "User settings");
        } else if (view == displayCallerSwitch) {
            prefs.edit().putBoolean("display_caller", isChecked).commit();
            AnalyticsTracker.getInstance(this).trackSettingEvent("Settings - Display caller", "display_caller",
                    isChecked ? "Activated" : "Deactivated", "User settings");
            // Sends the new setting to the server; any message in the reply is shown by onResult.
            updateDisplayCaller(isChecked);
        } else if (view == notificationSwitch) {
            // The promo check uses credentials read from prefs now, not the cached fields.
            checkPromos(prefs.getString("username", ""), prefs.getString("TEMP_PIN", ""));
        }
    }

    private void updateDisplayCaller(boolean shouldCallerBeDisplayed) {

        // The flag is sent as 1 to show the caller and 0 to hide it.
        HashMap<String, String> request = SoapRequests.createDispatchCidParams(this.username, this.tempPin, shouldCallerBeDisplayed ? 1 : 0);
        new CallApiTask(TigoSettingsActivity.this, request, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onResult(Object result) {
        // For a DisplayCallerResponse, any non-empty server message is shown in a dialog.
        if (result instanceof DisplayCallerResponse) {
            DisplayCallerResponse response = (DisplayCallerResponse) result;
            Log.d(logTag, "onResponse: " + response.getMessage());
            if (!TextUtils.isEmpty(response.getMessage())) {
                showAlertDialog(response.getMessage());
            }
        } else if (result instanceof CheckPromos) {
            CheckPromos checkPromos = (CheckPromos) result;
            // Only error code "1" is acted on. optin follows "y" or "n", ignoring case, and any
            // other value leaves the pref unchanged. The notification switch itself is not moved
            // here.
            if(checkPromos.getErrorCode()!=null && checkPromos.getErrorCode().equals("1")){
                Log.i(logTag, "checkPromos.getErrorCode() = "+checkPromos.getErrorCode());
                Log.i(logTag, "checkPromos.getOptin() = "+checkPromos.getOptin());
                if(checkPromos.getOptin().equalsIgnoreCase("y")){
                    prefs.edit().putBoolean("optin", true).commit();
                }else if(checkPromos.getOptin().equalsIgnoreCase("n")){
                    prefs.edit().putBoolean("optin", false).commit();
                }
            }
        }
    }

    /**
     * Reuses the invite SMS alert layout with Yes and No hidden and only Close shown; a touch
     * outside does not close it.
     */
    public void showAlertDialog(String message) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.alert_dialog_invite_sms);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        TextView alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        alertText.setText(message);
        alertDialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);

        Button btnClose = (Button) alertDialog.findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }


    private void checkPromos(String mobileNumber, String PIN) {
        HashMap<String, String> request = SoapRequests.createCheckPromosOptParams(mobileNumber, PIN);
        Log.d(logTag, "callPromoApi: ");
        new CallApiTask(TigoSettingsActivity.this, request, false, TigoSettingsActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadConnectOptions() {
        connectOptions = getResources().getStringArray(R.array.connect_using);
    }

    /**
     * Both the closed spinner and its dropdown use connect_using_row, inflated fresh on every call
     * with convertView ignored. The option text goes into the view with id country, which the
     * item-selected listeners then tint.
     */
    public class ConnectUsingAdapter extends ArrayAdapter<String> {

        String[] connectUsingOptions;

        public ConnectUsingAdapter(Context context, int resource, String[] options) {
            super(context, resource, options);
            this.connectUsingOptions = options;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.connect_using_row, parent, false);
            // The dropdown rows' parent is checked for being a ListView, and if it is, its
            // dividers are given zero height.
            hideDividers(parent);
            TextView nameTV = (TextView) convertView.findViewById(R.id.country);
            nameTV.setText(connectUsingOptions[position]);
            return convertView;
        }

        private void hideDividers(View convertView) {
            if (convertView instanceof ListView) {
                ((ListView) convertView).setDividerHeight(0);
            }
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Delegates to getRowView, which builds the same row as the dropdown but leaves the
            // dividers alone.
            return getRowView(position, convertView, parent);
        }

        public View getRowView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.connect_using_row, parent, false);
            TextView nameTV = (TextView) convertView.findViewById(R.id.country);
            nameTV.setText(connectUsingOptions[position]);
            return convertView;
        }
    }
}
