/*
 * Gives screens one way to check connectivity and report trouble: the network, offline and
 * server-error helpers all end in showAlert, which builds one custom dialog on the activity's UI
 * thread. The other static helpers share no state and work on plain values: pulling a tag's text
 * out of a raw reply, checking an email, sizing text, turning minutes into seconds, and
 * normalising or formatting phone numbers.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;

/**
 * Network checks, the app's alert dialogs and small number and text helpers.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * True only when there is an active network and it reports itself connected; having no active
     * network counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static void showNoNetworkDialog(Activity activity) {
        showAlert(activity, activity.getString(R.string.network_unavailable_title), activity.getString(R.string.network_unavailable_message));
    }

    public static void showOfflineDialog(Activity activity) {
        showAlert(activity, activity.getString(R.string.offline_title), activity.getString(R.string.offline_message));
    }

    /**
     * Shows the server's message with the code below it, e.g. "Invalid PIN\nErrorCode:5". The
     * command is only logged.
     */
    public static void showErrorDialog(String command, String message, String code, Activity activity) {
        Log.d(TAG, "showErrorDialog: " + command + " " + code + " " + message);
        // A null message leaves the code alone. The empty title makes showAlert hide the title
        // view, so the dialog shows only the text.
        showAlert(activity, "", (message == null ? "" : message + "\n") + code);
    }

    public static void showAlertDialog(Activity activity, String title, String message) {
        showAlert(activity, title, message);
    }

    public static void showAlert(final Activity activity, final String title, final String message) {
        showAlert(activity, title, message, false);
    }

    /**
     * Shows alert_dialog_invite_sms with only Close visible; an empty title is hidden. With
     * finishOnClose, Close also finishes the activity. Safe to call from any thread: the dialog is
     * built on the activity's UI thread, and not at all once the activity is finishing.
     */
    public static void showAlert(final Activity activity, final String title, final String message,
                                 final boolean finishOnClose) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked inside the posted runnable, not before posting, because the
                // activity may start finishing before the UI thread gets to run it.
                if (activity.isFinishing()) return;

                final Dialog dialog = new Dialog(activity);
                // Android only accepts the no-title window feature if it is requested before
                // setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_dialog_invite_sms);
                // The transparent window background leaves only the layout's own drawing visible,
                // not the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Outside taps do nothing, but the dialog stays cancelable. The back key still
                // closes it, skipping the Close handler, so finishOnClose does not apply then.
                dialog.setCanceledOnTouchOutside(false);

                TextView titleText = (TextView) dialog.findViewById(R.id.alert_title);
                titleText.setText(title);
                titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

                TextView alertText = (TextView) dialog.findViewById(R.id.alert_text);
                alertText.setText(message);
                alertText.setVisibility(View.VISIBLE);

                // The shared layout also has Yes and No buttons; hiding them leaves Close as the
                // only button.
                dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
                dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
                Button close = (Button) dialog.findViewById(R.id.buttonClose);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The text between <tag> and </tag> of a raw reply, or "" if either is missing.
     */
    public static String getXmlValue(String response, String tag) {
        int startIndex = response.indexOf("<" + tag + ">");
        int endIndex = response.indexOf("</" + tag + ">");
        if (startIndex != -1 && endIndex != -1) {
            // The start index points at '<', so adding the tag length plus two for '<' and '>'
            // lands on the value: for tag "a" in "x<a>5</a>", start is 1, the value starts at 4
            // and ends at 5, giving "5".
            return response.substring(startIndex + tag.length() + 2, endIndex);
        }
        return "";
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sets the text size in pixels from a dimension resource.
     */
    public static void applyTextSize(TextView textView, int dimenId) {
        // getDimension already returns pixels scaled for the screen, so PX units keep the size
        // from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(dimenId));
    }

    /**
     * The server's minutes text as whole seconds, rounded: "2.5" gives 150. Empty or non-numeric text
     * gives 0.
     */
    public static long minutesToDuration(String minutes) {
        try {
            // Rounds to the nearest second: "2.51" is 150.6 seconds and gives 151.
            return Math.round(Double.parseDouble(minutes.trim()) * 60);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Digits only. A number dialled with "+" or "00" is already international and is returned
     * without that prefix; any other number gets the country code in front unless it already
     * starts with it. E.g. ("(305) 555-0100", "1") gives "13055550100", ("+34 911 23 45 67", "1")
     * gives "34911234567".
     */
    public static String normalizeNumber(String number, String countryCode) {
        String trimmed = number.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        // The '+' test uses the trimmed text, because stripping non-digits would remove the sign
        // itself.
        if (trimmed.startsWith("+")) {
            return digits;
        }
        if (digits.startsWith("00")) {
            return digits.substring(2);
        }
        // A null code counts as empty. An empty code is a prefix of every string, so the digits
        // then come back without a prefix.
        String code = countryCode == null ? "" : countryCode.replaceAll("[^0-9]", "");
        // "3055550100" with code "1" becomes "13055550100", while "13055550100" is left as it is.
        if (!digits.startsWith(code)) {
            digits = code + digits;
        }
        return digits;
    }

    /**
     * "3055550100" gives "(305) 555-0100"; anything that is not exactly ten digits is returned as
     * it is.
     */
    public static String formatPhone(String phone) {
        // Eleven digits that include a country code, such as "13055550100", fail the ten-digit
        // match and come back unformatted.
        if (phone == null || !phone.matches("\\d{10}")) return phone;
        return "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
    }
}
