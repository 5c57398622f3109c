/*
 * Shows the user's call and top-up history in three pager pages (all, calls, top-ups), keeps a
 * header balance and registration status in step with local broadcasts and SharedPreferences, and
 * redials numbers from past calls. A redial runs makeCall, then a route dialog or the saved route,
 * then placeCall, which sends a SOAP request through CallApiTask; onResult receives the answer and
 * startCall hands the number to the parent RootActivity and remembers a new CallLogEntry. On the
 * next resume the last call's cost and minutes are requested, and onResult fills in that entry,
 * saves it to CallLogDatabase and refreshes the lists. Top-up entries open detail dialogs with
 * retry, edit and resend actions. Call state is passed between steps through static fields of
 * ITelMobileDialerGUI, and pending top-up details through this class's own static fields.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.responsemodels.CallIDResponse;
import com.elvalio.itelmobiledialer.responsemodels.LastCallResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResendPurResponse;
import com.elvalio.itelmobiledialer.responsemodels.SetDialerResponse;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.elvalio.itelmobiledialer.util.ContactPhotoLoader;
import com.elvalio.itelmobiledialer.util.LocalBroadcastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Must run as a child of a RootActivity: resume, back, dial and top-up navigation all cast
 * getParent() to RootActivity and call it.
 */
public class CallLogActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener,
        OnResultListener {

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private TextView allTab;
    private TextView voipCallTab;
    private TextView topUpsTab;
    private Button deleteCallLogButton;
    private RelativeLayout topTransactionLayout;
    private TextView transactionStatusText;
    private ImageView closeTopMessageIcon;

    /**
     * Created once in setupFragments during onCreate; onResume, the page listener and onClick call
     * into them, so they must exist before the first resume.
     */
    private VoipCallFragment voipCallFragment = null;
    private TopUpFragment topUpFragment = null;
    private AllCallsFragment allCallsFragment = null;
    /**
     * Pages of the view pager, in tab order.
     */
    ArrayList<androidx.fragment.app.Fragment> fragments = new ArrayList<>();

    TextView balanceView = null;
    TextView statusView = null;
    public String TAG = CallLogActivity.class.getSimpleName();

    /**
     * Set by startCall when a call is handed to RootActivity; onResume checks its callStarted flag
     * to request the last-call result once, and onResult completes and saves it.
     */
    private CallLogEntry lastCallEntry;
    /**
     * The route (13 or 14) of the call in lastCallEntry.
     */
    private int lastCallType;
    private SharedPreferences prefs;
    private String username;
    private String tempPin;
    private String countryCode;

    /**
     * Read and cleared in onResume: when true, the next resume shows the details dialog and status
     * banner for pendingTopUpEntry.
     */
    public static boolean pendingTopUpDetail;
    public static CallLogEntry pendingTopUpEntry;

    /**
     * The header and tab views are looked up before setupViews and setupPageListener run, because
     * both use them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.calllog_activity_layout);

        // Every value defaults to an empty string, so a missing login gives empty username and pin
        // to the later SOAP requests.
        prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        tempPin = prefs.getString("TEMP_PIN", "");

        // Registered here and unregistered in onDestroy, so balance and status broadcasts are
        // received for the whole life of the activity, paused or not.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        balanceView = (TextView) findViewById(R.id.tv_header_balance);
        // The saved balance is HTML ("<b>BALANCE</b>" plus the amount, as written by
        // updateBalance), so fromHtml renders the label in bold.
        balanceView.setText(Html.fromHtml(prefs.getString("balance_amount", "")));
        statusView = (TextView) findViewById(R.id.status);
        statusView.setText(prefs.getString("display_status", ""));

        topTransactionLayout = (RelativeLayout) findViewById(R.id.top_transaction_status_layout);

        closeTopMessageIcon = (ImageView) findViewById(R.id.cross_top_message);
        transactionStatusText = (TextView) findViewById(R.id.transaction_status_text);

        // An empty listener makes the banner clickable, which keeps taps on it from reaching the
        // views underneath.
        topTransactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        allTab = (TextView) findViewById(R.id.all_tab);
        voipCallTab = (TextView) findViewById(R.id.voip_call_tab);
        topUpsTab = (TextView) findViewById(R.id.top_ups);
        deleteCallLogButton = (Button) findViewById(R.id.delete_call_log);

        // The activity's onClick routes this button to the list on the page currently shown.
        deleteCallLogButton.setOnClickListener(this);

        // setupViews must come first: it creates the fragments and the pager that
        // setupPageListener attaches to.
        setupViews();
        setupPageListener();
    }

    @Override
    protected void onResume() {
        // Called before super.onResume, ahead of every other resume step.
        LocalBroadcastHelper.getInstance(this).refresh();
        super.onResume();

        refreshRootActivity();

        Log.d(TAG, "onResume: ");

        // Reloads from prefs because updateBalance and updateDisplayStatus persist each new value;
        // this shows whatever was last saved.
        if (balanceView != null)
            balanceView.setText(Html.fromHtml(prefs.getString("balance_amount", "")));
        if (statusView != null)
            statusView.setText(prefs.getString("display_status", ""));

        // The flag is cleared before use so the dialog appears only once; only entries with
        // viewType 1 get the dialog, the banner and the jump to page 0, any other view type just
        // clears the flag.
        if (pendingTopUpDetail) {
            pendingTopUpDetail = false;
            if (pendingTopUpEntry.viewType == 1) {
                showTopUpDetails(pendingTopUpEntry);
                showTransactionStatus(pendingTopUpEntry.topUpStatus);
                viewPager.setCurrentItem(0);
            }
        }

        // All three lists are reloaded on each resume.
        refreshCallLog();

        // The field read here is the country code that requestCallId and requestLastCall send.
        countryCode = prefs.getString("signup_country_code", "");

        // Back from a call placed here: its cost and minutes are asked for once.
        if (lastCallEntry != null && lastCallEntry.callStarted) {
            // Cleared before the request so a later resume does not ask again for the same call.
            lastCallEntry.callStarted = false;
            new CallApiTask(CallLogActivity.this, SoapRequests.createLastCallParams(username, tempPin), true, this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Needs all three fragments to be non-null, which holds once setupFragments has run.
     */
    void refreshCallLog() {
        allCallsFragment.refreshList();
        voipCallFragment.refreshList();
        topUpFragment.refreshList();
    }

    public void refreshRootActivity() {
        ((RootActivity) getParent()).onTabResumed();
    }

    /**
     * The string "1" means success; any other value shows the failure colour and text.
     * showResendResult passes "1" for a resend with error code "0" and "0" otherwise.
     */
    private void showTransactionStatus(String status) {
        topTransactionLayout.setVisibility(View.VISIBLE);
        closeTopMessageIcon.setColorFilter(Color.WHITE);
        // A new listener replaces the previous one on each call; the cross only hides the banner.
        closeTopMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTransactionLayout.setVisibility(View.GONE);
            }
        });
        if (status.equals("1")) {
            topTransactionLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.successful_transaction_color));
            transactionStatusText.setText(getString(R.string.transaction_success));

        } else {
            topTransactionLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.failed_transaction_color));
            transactionStatusText.setText(getString(R.string.transaction_failed));
        }
    }

    /**
     * Builds the dialog for a top-up shown after returning to this screen: success shows Done,
     * failure shows Retry, and each outcome sends its own analytics event.
     */
    private void showTopUpDetails(final CallLogEntry entry) {

        final Dialog dialog = new Dialog(CallLogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_new_top_up_details);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView transactionStatus = (TextView) dialog.findViewById(R.id.transaction_status);

        TextView transactionId = (TextView) dialog.findViewById(R.id.transaction_id);

        TextView phoneNumberText = (TextView) dialog.findViewById(R.id.phone_number);

        TextView productName = (TextView) dialog.findViewById(R.id.product_name);

        TextView costText = (TextView) dialog.findViewById(R.id.cost);

        TextView topUpDetails = (TextView) dialog.findViewById(R.id.details);

        TextView dateText = (TextView) dialog.findViewById(R.id.date);

        TextView name = (TextView) dialog.findViewById(R.id.contact_name);
        final ImageView contactImage = (ImageView) dialog.findViewById(R.id.contact_image);

        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.cross);
        closeIcon.setColorFilter(Color.parseColor("#828282"));

        String phnNumber = entry.number;
        phoneNumberText.setText(phnNumber);

        String productNameText = entry.topUpProdName;
        productName.setText(productNameText);

        costText.setText(entry.topUpAmount);

        // Example: validity "30" gets the days string appended directly after the number, while a
        // non-numeric validity such as "Unlimited" gets no suffix (see dayUnitSuffix).
        topUpDetails.setText(entry.topUpDetails + " (" + getString(R.string.validity) + ": " + entry.topUpValidity + dayUnitSuffix(entry.topUpValidity) + ")");

        // HH is the 24-hour hour followed by a marker, so a 2:05 pm time prints as "14:05" plus
        // the marker; the replace turns locales that print "a.m." or "p.m." into "AM" or "PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a MM/dd/yyyy");
        String callDate = simpleDateFormat.format(new Date(entry.time));
        String displayDate = callDate.replace("a.m.", "AM").replace("p.m.", "PM");
        dateText.setText(displayDate);

        transactionId.setText(entry.transactionId);

        // The name row is shown only when the contact lookup returns a non-empty name; otherwise
        // it is hidden.
        String nameFromContact = ContactPhotoLoader.getContactName(CallLogActivity.this, entry.number);
        if (nameFromContact != null && !nameFromContact.equals("")) {
            name.setText(nameFromContact);
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }

        Bitmap bm = ContactPhotoLoader.getContactPhoto(CallLogActivity.this, entry.number);

        if (bm == null)
            contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        else {
            RoundedBitmapDrawable rdb = RoundedBitmapDrawableFactory.create(getResources(), bm);
            // A radius of half the longer side rounds a square photo into a circle; for a 100x80
            // bitmap the radius is 50.
            rdb.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight()) / 2.0f);

            contactImage.setImageDrawable(rdb);
        }

        Button buttonDone = (Button) dialog.findViewById(R.id.buttonDone);
        Button buttonRetry = (Button) dialog.findViewById(R.id.buttonRetry);

        // Same rule as the banner: only "1" counts as success, and only the failure branch also
        // logs a failed transaction with the product and amount.
        if (entry.topUpStatus.equals("1")) {
            transactionStatus.setText(getString(R.string.successful_transaction));
            buttonDone.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.GONE);

            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("Send Top-up - Top-up Order completed");

        } else {
            transactionStatus.setText(getString(R.string.failed_transaction));
            buttonDone.setVisibility(View.GONE);
            buttonRetry.setVisibility(View.VISIBLE);

            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("Send Top-up - Top-up Order failed");
            AnalyticsTracker.getInstance(getApplicationContext()).logTransaction("Order Failed", "TopUp", "TopUp", entry.topUpProdName, entry.topUpAmount, "BALANCE");
        }

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry opens top-up for the static pendingTopUpEntry, not the entry argument;
                // when called from onResume these are the same object.
                callEntry(pendingTopUpEntry);
                dialog.dismiss();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Whichever button closes the dialog, dismissing it also hides the status banner.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                topTransactionLayout.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
    }

    private BroadcastReceiver dialpadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only one key is handled per broadcast; if both are present, the balance wins and the
            // status is ignored.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                    updateBalance(extras.getString("com.elvalio.itelmobiledialer.message.update_balance"));
                } else if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_display_status")) {
                    updateDisplayStatus(extras.getString("com.elvalio.itelmobiledialer.message.update_display_status"));
                }
            }
        }
    };

    /**
     * One reusable Runnable reads balanceText when it runs, so several quick posts all show the
     * latest text.
     */
    private CallLogActivity.BalanceUpdater balanceUpdater = new CallLogActivity.BalanceUpdater();
    private String balanceText = null;

    private final class BalanceUpdater implements java.lang.Runnable {
        @Override
        public void run() {
            if (balanceView != null) {
                balanceView.setText(Html.fromHtml(balanceText));
            }
        }
    }

    /**
     * Example: balance "$5.00" is stored as "<b>BALANCE</b>  $5.00"; commit writes it
     * synchronously before the view update is posted.
     */
    public void updateBalance(String balance) {
        balanceText = "<b>BALANCE</b>" + "  " + balance;
        prefs.edit().putString("balance_amount", balanceText).commit();
        scheduleBalanceUpdate();
    }

    private void scheduleBalanceUpdate() {
        // Posting through the handler moves the view change onto the handler's thread, so callers
        // may run on other threads.
        handler.post(balanceUpdater);
    }

    /**
     * A Handler built with no arguments uses the looper of the constructing thread, which for an
     * activity is the main thread.
     */
    private Handler handler = new Handler();

    private CallLogActivity.StatusUpdater statusUpdater = new CallLogActivity.StatusUpdater();
    /**
     * Read by StatusUpdater when it runs, so the newest status is the one shown.
     */
    private String pendingDisplayStatus;

    private final class StatusUpdater implements java.lang.Runnable {
        @Override
        public void run() {
            if (statusView != null)
                statusView.setText(pendingDisplayStatus);
        }
    }

    /**
     * Saves the status first so onResume and onCreate show it later, then posts the view update.
     */
    public void updateDisplayStatus(String newStatus) {
        Log.i("registration-operator", "[CallLogActivity] updateDisplayStatus ++ newStatus = " + newStatus);
        pendingDisplayStatus = newStatus;
        prefs.edit().putString("display_status", newStatus).commit();
        handler.post(statusUpdater);
        Log.i("registration-operator", "[CallLogActivity] updateDisplayStatus --");
    }

    /**
     * The insertion order fixes the page indexes: all is 0, calls is 1, top-ups is 2.
     * onPageSelected, onClick and the tab argument of showPastTopUpDetail all depend on this
     * order.
     */
    private void setupFragments() {

        allCallsFragment = new AllCallsFragment();
        fragments.add(allCallsFragment);

        voipCallFragment = new VoipCallFragment();
        fragments.add(voipCallFragment);

        topUpFragment = new TopUpFragment();
        fragments.add(topUpFragment);

        // The adapter gets the same list, so page positions match the fragment order above.
        pagerAdapter = new CallLogPagerAdapter(getSupportFragmentManager(), fragments);

    }

    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupFragments();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With a single page the plain history header is shown; with more, the tab strip.
        if (fragments.size() == 1) {
            findViewById(R.id.call_history).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.calllog_tabs).setVisibility(View.VISIBLE);
        }
        // The listener is added after this, so onPageSelected never runs for the starting page;
        // the All tab's selected look is set here by hand.
        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_selected);
        allTab.setTextColor(getResources().getColor(R.color.white));
    }

    private void setupPageListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Each scroll state reloads a different list: idle reloads all (or calls when the
                // all fragment is absent), dragging reloads calls, settling reloads top-ups.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (allCallsFragment != null)
                            allCallsFragment.refreshList();
                        else
                            voipCallFragment.refreshList();

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        voipCallFragment.refreshList();

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        topUpFragment.refreshList();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the tab matching the new page; moving to pages 1 and 2 also logs an
                // analytics action.
                switch (position) {
                    case 0:
                        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_selected);
                        voipCallTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);
                        topUpsTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);
                        break;
                    case 1:
                        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);
                        voipCallTab.setBackgroundResource(R.drawable.viewpager_tab_background_selected);
                        topUpsTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);

                        AnalyticsTracker.getInstance(getApplicationContext()).logAction("Call filter button", "Interactive action");
                        break;
                    case 2:
                        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);
                        voipCallTab.setBackgroundResource(R.drawable.viewpager_tab_background_normal);
                        topUpsTab.setBackgroundResource(R.drawable.viewpager_tab_background_selected);

                        AnalyticsTracker.getInstance(getApplicationContext()).logAction("Top-up filter button", "Interactive action");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.all_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.voip_call_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.top_ups:
                viewPager.setCurrentItem(2);
                break;
            case R.id.delete_call_log:
                // Delete acts on the list of the visible page; any page other than 0 or 1 goes to
                // the top-up list.
                int page = viewPager.getCurrentItem();

                if (page == 0) {
                    if (allCallsFragment != null)
                        allCallsFragment.deleteCallLog();
                    else
                        voipCallFragment.deleteCallLog();
                } else if (page == 1) {
                    voipCallFragment.deleteCallLog();
                } else {
                    topUpFragment.deleteCallLog();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and forwarded to the parent; other keys return false without reaching
        // super.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            handled = true;
        }

        return handled;
    }

    private void navigateBack() {
        ((RootActivity) getParent()).onTabBackPressed();
    }

    /**
     * Hands the entry to the parent, which opens the top-up screen for it.
     */
    public void callEntry(CallLogEntry entry) {
        ((RootActivity) getParent()).openTopUp(entry);
    }

    /**
     * Builds the dialog for a past top-up. The tab argument (0 for all, 2 for top-ups) tells
     * resend which fragment to use; other tab values record no selected entry.
     */
    public void showPastTopUpDetail(final CallLogEntry entry, final int tab) {

        AnalyticsTracker.getInstance(getApplicationContext()).logEvent("Recent - Past Top Up Detail");

        if (tab == 0)
            allCallsFragment.selectedEntry = entry;
        else if (tab == 2)
            topUpFragment.selectedEntry = entry;

        final Dialog dialog = new Dialog(CallLogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_top_up_details);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView transactionStatus = (TextView) dialog.findViewById(R.id.transaction_status);

        TextView transactionId = (TextView) dialog.findViewById(R.id.transaction_id);

        TextView phoneNumberText = (TextView) dialog.findViewById(R.id.phone_number);

        TextView productName = (TextView) dialog.findViewById(R.id.product_name);

        TextView costText = (TextView) dialog.findViewById(R.id.cost);

        TextView topUpDetails = (TextView) dialog.findViewById(R.id.details);

        TextView dateText = (TextView) dialog.findViewById(R.id.date);

        TextView name = (TextView) dialog.findViewById(R.id.contact_name);
        final ImageView contactImage = (ImageView) dialog.findViewById(R.id.contact_image);

        final LinearLayout successfulTransButtons = (LinearLayout) dialog.findViewById(R.id.successful_trans_buttons);
        final LinearLayout failedTransButtons = (LinearLayout) dialog.findViewById(R.id.failed_trans_buttons);

        phoneNumberText.setText(entry.number);

        String productNameText = entry.topUpProdName;
        productName.setText(productNameText);

        costText.setText(entry.topUpAmount);

        // The label and the details are one string so a single bold span can cover just the label.
        SpannableStringBuilder detailsText = new SpannableStringBuilder(getString(R.string.top_up_details) + entry.topUpDetails + " (" + getString(R.string.validity) + ": " + entry.topUpValidity + dayUnitSuffix(entry.topUpValidity) + ")");
        // The span ends at the label's length, so only the label is bold; for a label of 9
        // characters, indexes 0 to 9 are bold.
        detailsText.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.top_up_details).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        topUpDetails.setText(detailsText);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a MM/dd/yyyy");
        String callDate = simpleDateFormat.format(new Date(entry.time));
        String displayDate = callDate.replace("a.m.", "AM").replace("p.m.", "PM");
        dateText.setText(displayDate);

        transactionId.setText(entry.transactionId);

        // Successful top-ups get the edit and resend buttons, failed ones the retry and cancel
        // group.
        if (entry.topUpStatus.equals("1")) {
            transactionStatus.setText(getString(R.string.successful_transaction));
            successfulTransButtons.setVisibility(View.VISIBLE);
            failedTransButtons.setVisibility(View.GONE);
        } else {
            transactionStatus.setText(getString(R.string.failed_transaction));
            successfulTransButtons.setVisibility(View.GONE);
            failedTransButtons.setVisibility(View.VISIBLE);
        }

        String nameFromContact = ContactPhotoLoader.getContactName(CallLogActivity.this, entry.number);
        if (nameFromContact != null && !nameFromContact.equals("")) {
            name.setText(nameFromContact);
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }

        Bitmap bm = ContactPhotoLoader.getContactPhoto(CallLogActivity.this, entry.number);

        if (bm == null)
            contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        else {
            RoundedBitmapDrawable rdb = RoundedBitmapDrawableFactory.create(getResources(), bm);
            rdb.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight()) / 2.0f);

            contactImage.setImageDrawable(rdb);
        }


        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        Button buttonRetry = (Button) dialog.findViewById(R.id.buttonRetry);
        Button buttonEdit = (Button) dialog.findViewById(R.id.buttonEdit);
        Button buttonResend = (Button) dialog.findViewById(R.id.buttonResend);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Retry and Edit both reopen top-up for this entry; Edit also logs an analytics action.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callEntry(entry);
            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance(getApplicationContext()).logTopUpAction("Top-up edit button", entry);
                callEntry(entry);
            }
        });

        buttonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details dialog closes first; resend only happens after the confirmation
                // dialog's Yes.
                dialog.dismiss();
                showResendConfirm(tab, entry);
            }
        });

        dialog.show();
    }

    /**
     * Reuses the invite SMS layout: the close button is hidden so only Yes and No remain, and Yes
     * triggers resendTopUp.
     */
    private void showResendConfirm(final int tab, final CallLogEntry entry) {
        final Dialog dialog = new Dialog(CallLogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView alertText = (TextView) dialog.findViewById(R.id.alert_text);
        // The Spanish text names the product before the amount.
        if (SoapRequests.getLanguageCode().equals("SP")) {
            // The same format string takes three arguments; only the order of product and amount
            // changes with the language code.
            alertText.setText(String.format(getString(R.string.confirm_resend_text), entry.topUpProdName, entry.topUpAmount, entry.number));
        } else {
            alertText.setText(String.format(getString(R.string.confirm_resend_text), entry.topUpAmount, entry.topUpProdName, entry.number));
        }
        alertText.setTextSize(getResources().getInteger(R.integer.alert_font_size));
        AppUtils.applyTextSize(alertText, R.dimen.text_dimen_16);
        alertText.setVisibility(View.VISIBLE);

        TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
        // Title is the resend button text followed by the product name.
        alertTitle.setText(getString(R.string.button_resend) + " " + entry.topUpProdName);
        AppUtils.applyTextSize(alertTitle, R.dimen.text_dimen_18);
        alertTitle.setVisibility(View.VISIBLE);

        Button yesButton = (Button) dialog.findViewById(R.id.buttonYes);

        Button noButton = (Button) dialog.findViewById(R.id.buttonNo);

        Button closeButton = (Button) dialog.findViewById(R.id.buttonClose);
        closeButton.setVisibility(View.GONE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendTopUp(tab, entry);
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Tab 0 resends through the all fragment, tab 2 through the top-up fragment, both by
     * transaction id; any other tab sends nothing but the analytics action is still logged.
     */
    private void resendTopUp(int tab, CallLogEntry entry) {
        if (tab == 0)
            allCallsFragment.resendTopUp(entry.transactionId);
        else if (tab == 2)
            topUpFragment.resendTopUp(entry.transactionId);

        AnalyticsTracker.getInstance(getApplicationContext()).logTopUpAction("Top-up resend button", entry);
    }

    /**
     * Shows a past call and offers to redial it. Unlike the top-up dialogs, the name row is always
     * visible and falls back to the number.
     */
    public void showCallDetails(final CallHistory.CallDetail detail) {
        final Dialog dialog = new Dialog(CallLogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_call_details);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView phoneNumberText = (TextView) dialog.findViewById(R.id.phone_number);

        TextView durationText = (TextView) dialog.findViewById(R.id.duration);

        TextView costText = (TextView) dialog.findViewById(R.id.cost);

        TextView callTypeText = (TextView) dialog.findViewById(R.id.call_type);

        TextView dateText = (TextView) dialog.findViewById(R.id.date);

        TextView name = (TextView) dialog.findViewById(R.id.contact_name);
        final ImageView contactImage = (ImageView) dialog.findViewById(R.id.contact_image);

        phoneNumberText.setText(detail.number);
        // Duration is shown with a " min" suffix and cost with a "$" prefix, both as stored in the
        // detail.
        durationText.setText(detail.duration + " min");
        costText.setText("$" + detail.cost);
        callTypeText.setText(detail.callType);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a MM/dd/yyyy");
        String callDate = simpleDateFormat.format(new Date(detail.time));
        String displayDate = callDate.replace("a.m.", "AM").replace("p.m.", "PM");

        dateText.setText(displayDate);

        // Captured so Yes can set the call's country code before redialing; onResult later copies
        // it into the saved entry.
        final String countryCode = detail.countryCode;

        String nameFromContact = ContactPhotoLoader.getContactName(CallLogActivity.this, detail.number);
        if (nameFromContact != null && !nameFromContact.equals("")) {
            name.setText(nameFromContact);
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(detail.number);
        }

        Bitmap bm = ContactPhotoLoader.getContactPhoto(CallLogActivity.this, detail.number);

        if (bm == null)
            contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        else {
            RoundedBitmapDrawable rdb = RoundedBitmapDrawableFactory.create(getResources(), bm);
            rdb.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight()) / 2.0f);

            contactImage.setImageDrawable(rdb);
        }

        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);
        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This static value is read back in onResult when the finished call is saved.
                ITelMobileDialerGUI.callCountryCode = countryCode;
                makeCall(detail.number);
                dialog.dismiss();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Chooses the route for a redial: the route dialog, or the saved "connect_using" choice when
     * the user has turned the dialog off.
     */
    private void makeCall(String dialedNumber) {

        // Defaults to true, so the route dialog is shown unless "select_source" was saved as
        // false.
        boolean showSource = prefs.getBoolean("select_source", true);

        if (showSource) {
            showCallRouteOption(dialedNumber);
        } else {
            // 13 routes over Wi-Fi or data, 14 as a local call
            int call_route = prefs.getInt("connect_using", 1);

            if (call_route == 0) {
                Log.d(TAG, "makeCall: WifiOrData");
                placeCall(dialedNumber, 13);
            } else if (call_route == 1) {
                Log.d(TAG, "makeCall: OnlyWifi");
                // Without Wi-Fi an alert is shown and no call is placed.
                if (isWifiConnected()) {
                    placeCall(dialedNumber, 13);
                } else
                    AppUtils.showAlert(CallLogActivity.this, getString(R.string.wifi_not_found), getString(R.string.wifi_not_found_message));
            } else {
                Log.d(TAG, "makeCall: LocalCall");
                placeCall(dialedNumber, 14);
            }
        }
    }

    /**
     * True only when the Wi-Fi network reports connected; mobile data does not count.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Both route buttons dismiss the dialog before placing the call; the cross closes it without
     * calling.
     */
    private void showCallRouteOption(final String dialedNumber) {
        final Dialog callRouteOptionDialog = new Dialog(this);
        callRouteOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callRouteOptionDialog.setContentView(R.layout.tigo_call_route_option);
        callRouteOptionDialog.setCanceledOnTouchOutside(false);
        callRouteOptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button wifiData = (Button) callRouteOptionDialog.findViewById(R.id.wifi_data);
        wifiData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callRouteOptionDialog.dismiss();
                placeCall(dialedNumber, 13);
            }
        });

        Button localCall = (Button) callRouteOptionDialog.findViewById(R.id.local_call);
        localCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callRouteOptionDialog.dismiss();
                placeCall(dialedNumber, 14);
            }
        });

        final ImageView closeDialogView = (ImageView) callRouteOptionDialog.findViewById(R.id.cross);
        closeDialogView.setColorFilter(Color.parseColor("#838383"));
        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callRouteOptionDialog.dismiss();
            }
        });

        callRouteOptionDialog.show();
    }

    /**
     * Handles every CallApiTask answer here by its response type; each type uses error code "0"
     * for success.
     */
    @Override
    public void onResult(Object response) {
        if (response instanceof CallIDResponse) {
            CallIDResponse callIDResponse = (CallIDResponse) response;
            if (callIDResponse.getErrorCode().equals("0")) {
                // The call starts only when a number and route are still pending; a callType of -1
                // means none is.
                if (!ITelMobileDialerGUI.dialedNumber.isEmpty() && ITelMobileDialerGUI.callType != -1) {
                    ITelMobileDialerGUI.callId = callIDResponse.getCallID();
                    startCall(ITelMobileDialerGUI.dialedNumber, ITelMobileDialerGUI.callType);
                }
            } else {
                // The server's message is preferred; without one a generic server-not-ready alert
                // is shown.
                if (callIDResponse.getMessage() != null) {
                    AppUtils.showAlert(CallLogActivity.this, "", callIDResponse.getMessage());
                } else {
                    AppUtils.showAlert(CallLogActivity.this, getString(R.string.server_not_ready), getString(R.string.server_not_ready_message));
                }
            }
        } else if (response instanceof LastCallResponse) {
            LastCallResponse lastCallResponse = (LastCallResponse) response;
            Log.d(TAG, "onResponse: last call cost " + lastCallResponse.getAmount());
            Log.d(TAG, "onResponse: last call message " + lastCallResponse.getMessage());

            // Ignored when no call was started from this screen.
            if (lastCallEntry != null) {
                if (lastCallResponse.getErrorCode().equals("0")) {
                    lastCallEntry.callCost = lastCallResponse.getAmount();
                    // On an error answer the entry is still saved, with cost "0" and duration 0.
                    lastCallEntry.duration = AppUtils.minutesToDuration(lastCallResponse.getTotalMinutes());
                } else {
                    lastCallEntry.callCost = "0";
                    lastCallEntry.duration = 0;
                }
                // Route 14 is labelled a local call; every other route is labelled Wi-Fi/data.
                if (lastCallType == 14) {
                    lastCallEntry.callType = getString(R.string.local_call);
                } else {
                    lastCallEntry.callType = getString(R.string.wifi_data);
                }

                // The call id and country code come from the static fields set by the requests and
                // by showCallDetails.
                lastCallEntry.callId = ITelMobileDialerGUI.callId;
                lastCallEntry.countryCode = ITelMobileDialerGUI.callCountryCode;

                // The completed call is written to the call log database only here, after the
                // last-call answer has filled in the cost, duration and route.
                CallLogDatabase.getInstance(getApplicationContext()).saveEntry(lastCallEntry);
                refreshCallLog();
            }
        } else if (response instanceof SetDialerResponse) {
            SetDialerResponse dialerResponse = (SetDialerResponse) response;
            // On success the access number is saved in prefs and to the app's contact, the call
            // starts, and callType is reset to -1 so the CallIDResponse branch sees no pending
            // route.
            if (dialerResponse.getErrorCode().equals("0")) {
                Log.d(TAG, "onResponse: set dialer " + dialerResponse.getAccessNumber());
                prefs.edit().putString("access", dialerResponse.getAccessNumber()).commit();
                ITelMobileDialerGUI.callId = dialerResponse.getCallID();
                // The id found here is only logged; saveContact looks it up again itself.
                long contactId = ContactPhotoLoader.getRawContactId(getApplicationContext(), getString(R.string.app_name));
                Log.d(TAG, "onResponse: " + contactId);
                saveContact(dialerResponse.getAccessNumber(), null);
                startCall(ITelMobileDialerGUI.dialedNumber, ITelMobileDialerGUI.callType);
                ITelMobileDialerGUI.callType = -1;
            } else {
                if (dialerResponse.getMessage() != null) {
                    AppUtils.showAlert(CallLogActivity.this, "", dialerResponse.getMessage());
                } else {
                    AppUtils.showAlert(CallLogActivity.this, getString(R.string.server_not_ready), getString(R.string.server_not_ready_message));

                }
            }
        }
    }

    /**
     * Adds the number as a phone row on the raw contact found by the app's name. A null number
     * does nothing, and a null type becomes TYPE_OTHER.
     */
    public void saveContact(String number, Object type) {
        if (number == null)
            return;

        try {
            if (type == null)
                type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            ops.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID,
                            ContactPhotoLoader.getRawContactId(getApplicationContext(), getString(R.string.app_name)))
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA1, number)
                    .withValue(ContactsContract.Data.DATA2, type)
                    .build());

            // Any failure of this batch is swallowed by the catch below.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // Saving the access number is best effort.
        }
    }

    /**
     * The number and route are kept in static fields because onResult reads them when the answer
     * arrives. Route 14 goes to requestLastCall, any other route to requestCallId.
     */
    private void placeCall(String dialedNumber, int calltype) {
        ITelMobileDialerGUI.callType = calltype;
        ITelMobileDialerGUI.dialedNumber = dialedNumber;

        if (ITelMobileDialerGUI.callType == 14) {
            requestLastCall();
        } else {
            requestCallId(ITelMobileDialerGUI.dialedNumber);
        }
    }

    /**
     * Asks the server for a call id; a CallIDResponse starts the call in onResult.
     */
    private void requestCallId(String normalizedPhoneNumber) {
        HashMap<String, String> params = SoapRequests.buildCallIdParams(username, tempPin, normalizedPhoneNumber, countryCode);

        CallApiTask task = new CallApiTask(CallLogActivity.this, params, true, this);
        // Runs on the shared thread pool so requests do not queue behind other AsyncTasks; the
        // result comes back through onResult.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void requestLastCall() {
        // Sends the local-call parameters for the pending number and the country code read in
        // onResume.
        HashMap<String, String> params = SoapRequests.buildLocalCallParams(username, tempPin, ITelMobileDialerGUI.dialedNumber, countryCode);

        CallApiTask task = new CallApiTask(CallLogActivity.this, params, true, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Route 14 skips the SIP registration check; any other route needs registration, and otherwise
     * an alert is shown and no entry is recorded.
     */
    private void startCall(String dialedNumber, int callType) {
        if (!SIPProvider.registered && callType != 14) {
            AppUtils.showAlert(CallLogActivity.this, getString(R.string.server_not_found), getString(R.string.server_not_found_message));
            return;
        }

        // Reloaded so the number is normalized with the latest saved country code.
        countryCode = prefs.getString("signup_country_code", "");

        String normalizedPhoneNumber = AppUtils.normalizeNumber(dialedNumber, countryCode);

        ((RootActivity) getParent()).dial(normalizedPhoneNumber, callType);

        // A new entry replaces any earlier one; callStarted set to true makes the next onResume
        // request this call's cost and minutes.
        lastCallEntry = new CallLogEntry();
        lastCallEntry.number = dialedNumber;
        lastCallEntry.time = System.currentTimeMillis();
        lastCallEntry.callStarted = true;
        lastCallType = callType;
    }

    /**
     * Example: "30" returns the days string and "Unlimited" returns "", so only numeric validity
     * gets a unit.
     */
    private String dayUnitSuffix(String value) {
        if (isNumeric(value))
            return getString(R.string.days);
        else
            return "";
    }

    /**
     * Parses as a whole int: "30" and "-5" are numeric, while "30.5", " 30", null and values past
     * the int range are not.
     */
    private boolean isNumeric(String value) {
        try {
            int i = Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shows a resend result with only the close button. Error code "0" gives Done and the success
     * banner; any other code gives Close and the failure banner.
     */
    public void showResendResult(ResendPurResponse response) {

        final Dialog dialog = new Dialog(CallLogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView alertText = (TextView) dialog.findViewById(R.id.alert_text);
        alertText.setText(response.getMessage());
        AppUtils.applyTextSize(alertText, R.dimen.text_dimen_16);
        alertText.setVisibility(View.VISIBLE);

        Button yesButton = (Button) dialog.findViewById(R.id.buttonYes);

        Button noButton = (Button) dialog.findViewById(R.id.buttonNo);

        Button closeButton = (Button) dialog.findViewById(R.id.buttonClose);

        noButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        if (response.getErrorCode().equals("0")) {
            closeButton.setText(getString(R.string.done));
            showTransactionStatus("1");
        } else {
            closeButton.setText(getString(R.string.close));
            showTransactionStatus("0");
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismissing the result also hides the banner that was shown with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                topTransactionLayout.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }
}
