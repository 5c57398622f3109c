/*
 * Runs one mpmain SOAP request in the background for an Activity and routes the reply to alerts or
 * to an OnResultListener. onPreExecute can show a LoadingDialog. postRequest then checks
 * connectivity, posts XML built from the stored params and returns ResponseParser's extracted
 * result. It returns the Integer marker -1000 when the device is offline or the host is
 * unreachable, and null on other failures. onPostExecute dismisses the dialog and branches on that
 * value: -1000 opens the offline dialog, null and ResponseError raise alerts for some commands,
 * and a String goes to dispatchResult. The same "par01" entry picks both the request content and
 * how the reply is parsed and delivered.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.CallIDResponse;
import com.elvalio.itelmobiledialer.responsemodels.CallSupResponse;
import com.elvalio.itelmobiledialer.responsemodels.CheckPromos;
import com.elvalio.itelmobiledialer.responsemodels.DestinationCTRATE;
import com.elvalio.itelmobiledialer.responsemodels.DisplayCallerResponse;
import com.elvalio.itelmobiledialer.responsemodels.Faq;
import com.elvalio.itelmobiledialer.responsemodels.LastCallResponse;
import com.elvalio.itelmobiledialer.responsemodels.PinRechargeResponse;
import com.elvalio.itelmobiledialer.responsemodels.Product;
import com.elvalio.itelmobiledialer.responsemodels.ResendPurResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.responsemodels.SetDialerResponse;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class CallApiTask extends AsyncTask<String, Void, Object> {

    /**
     * Public and static, so a change here affects every task created afterwards. Like ApiLogTask,
     * it is passed through SoapRequests.serviceUrl before use.
     */
    public static String serviceUrl = "https://www.dialer-service.example/secure/mws2/mws2.asmx?op=mpmain";
    private HashMap<String, String> params;
    private LoadingDialog progressDialog;
    private Activity activity;
    private boolean showProgress;
    private OnResultListener callback;
    private String logTag = "CallApiTask";

    /**
     * When false, the connectivity check is skipped, and host-lookup or no-route failures fall
     * through to null instead of -1000. The offline dialog then never appears, and the null-result
     * handling runs instead.
     */
    private boolean showErrors;

    /**
     * This constructor always sets showErrors to true. The dialog is built even when showProgress
     * is false, so onPostExecute can test it without a null check.
     */
    public CallApiTask(Activity activity, HashMap<String, String> params, boolean showProgress, OnResultListener callback) {
        this.activity = activity;
        this.params = params;
        progressDialog = new LoadingDialog(activity);
        this.showProgress = showProgress;
        this.callback = callback;

        showErrors = true;
    }
    public CallApiTask(Activity activity, HashMap<String, String> params, boolean showProgress, OnResultListener callback, boolean showErrors) {
        this.activity = activity;
        this.params = params;
        progressDialog = new LoadingDialog(activity);
        this.showProgress = showProgress;
        this.callback = callback;

        this.showErrors = showErrors;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        return postRequest(params);
    }

    protected Object postRequest(String... params) {

        // -1000 is boxed as an Integer, and onPostExecute matches that exact value to show the
        // offline dialog.
        if(showErrors && !AppUtils.isOnline(activity)) return -1000;

        // The elapsed time runs from here until getInputStream returns, so it covers connecting,
        // sending and waiting for the reply. It is only logged.
        long start = System.currentTimeMillis();
        try {
            URL url = new URL(SoapRequests.serviceUrl(serviceUrl));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            String xmlString = SoapRequests.buildMpMainXml(this.params);
            // An empty body returns null with no request sent, which onPostExecute treats like a
            // failed request.
            if (TextUtils.isEmpty(xmlString)) {
                return null;
            }

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(xmlString.getBytes());
            out.flush();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            long time = System.currentTimeMillis() - start;
            Log.d(logTag, "doInBackground: elapsedtime" + time / (1000f));
            String inputString = "";
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so the parser receives the reply with
                    // its line breaks removed.
                    inputString += line;
                }
                // onPostExecute expects this to be either a ResponseError or a String; anything
                // else fails the String cast in its last branch.
                return ResponseParser.getInstance().extractMpMainResult(inputString);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            // With showErrors false, this catch returns nothing, and the method ends with null.
            if(showErrors){
                return -1000;
            }
        } catch (NoRouteToHostException e1){
            e1.printStackTrace();
            if(showErrors){
                return  -1000;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Object s) {
        super.onPostExecute(s);

        // The dialog is dismissed only while the activity is alive; if the activity is finishing,
        // the dialog is left as it is.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


        // Only the Integer -1000 from postRequest reaches this branch; any other Integer would
        // fall to the String cast at the end.
        if (!(s instanceof ResponseError) && s instanceof Integer && ((int)s) == -1000) {
            AppUtils.showOfflineDialog(activity);
        } else if (!(s instanceof ResponseError) && s == null) {
            // For a null result, only four commands react. The caller-ID, last-call and set-dialer
            // commands get a server-not-ready alert, and *UTTLSTCC still sends the listener a map
            // with an empty response. Any other command gets no feedback.
            if (this.params.containsKey("par01")) {
                // "*UTTCALLID " is matched with its trailing space, so the caller's par01 must
                // carry that space too.
                if (this.params.get("par01").equals("*UTTCALLID ") || this.params.get("par01").equals("*UTTLASTCALL") || this.params.get("par01").equals("*UTTSETDIALER")) {
                    AppUtils.showAlert(activity, activity.getString(R.string.server_not_ready), activity.getString(R.string.server_not_ready_message));
                } else if (this.params.get("par01").equals("*UTTLSTCC")) {
                    if (callback != null) {
                        HashMap<String, String> resultMap = new HashMap<>();
                        resultMap.put("par01", "*UTTLSTCC");
                        resultMap.put("response", "");
                        callback.onResult(resultMap);
                    }
                }
            }
        } else if (s instanceof ResponseError) {
            ResponseError error = (ResponseError) s;


            // Every ResponseError opens this generic error dialog first; the command checks below
            // add further handling for some commands.
            AppUtils.showErrorDialog(this.params.get("par01"), error.getMessage(), "ErrorCode:" + error.getErrorCode(), activity);
            if (this.params.containsKey("par01")) {
                if (this.params.get("par01").equals("#PDLIST")) {
                    AnalyticsTracker.getInstance(activity).trackEvent("Fetch Products failed", "reason", error.getMessage(), "Errors");
                } else if (this.params.get("par01").equals("*UTTCALLID ") || this.params.get("par01").equals("*UTTLASTCALL") || this.params.get("par01").equals("*UTTSETDIALER")) {
                    // A ResponseError with no message falls back to the same server-not-ready
                    // strings used for a null result.
                    if (error.getMessage() != null) {
                        AppUtils.showAlert(activity, "", error.getMessage());
                    } else {
                        AppUtils.showAlert(activity, activity.getString(R.string.server_not_ready), activity.getString(R.string.server_not_ready_message));
                    }
                } else if (this.params.get("par01").equals("*UTTLSTCC")) {
                    if (callback != null) {
                        HashMap<String, String> resultMap = new HashMap<>();
                        resultMap.put("par01", "*UTTLSTCC");
                        resultMap.put("response", "");
                        callback.onResult(resultMap);
                    }
                }
            }

        } else {
            // Anything that is neither -1000, null nor a ResponseError is treated as the raw reply
            // text.
            String response = (String) s;
            Log.d(logTag, "onPostExecute: " + response);
            // Without a par01 command there is nothing to route the reply by, so it is only
            // logged.
            if (!this.params.containsKey("par01")) {
                return;
            }
            dispatchResult(response);
        }
    }

    private void dispatchResult(String response) {
        // Picks a parser by the command string. The first eight cases, from *UTTBAL to #PROMOS,
        // only call the parser and never use the callback. Every later case except *UTTUPAPPTOKEN
        // passes its parsed object to callback, which must then be non-null. Commands not listed
        // here are ignored.
        switch (this.params.get("par01")) {
            case "*UTTBAL": {
                ResponseParser.getInstance().parseBalance(response);
            }
            break;
            case "*UTTPURCHASES":
                ResponseParser.getInstance().parseTransactions(response);
                break;
            // Purchase details use the same parser as the purchase list.
            case "*UTTPURCHDET":
                ResponseParser.getInstance().parseTransactions(response);
                break;
            case "*UTTPROFILE":
                ResponseParser.getInstance().parseProfile(response);
                break;
            case "*UTTUPDMASTER":
                ResponseParser.getInstance().parseProfileUpdate(response);
                break;
            case "*UTTTAR": {
                ResponseParser.getInstance().parseRate(response);
            }
            break;
            case "#PFRATES": {
                ResponseParser.getInstance().parseDestinationCountries(response);
            }
            break;

            case "*UTTCTRATE": {
                ArrayList<DestinationCTRATE> ctrates =
                        ResponseParser.getInstance().parseDestinationCtRates(response);
                // Unlike the null and error branches, this path and the other callback cases do
                // not check callback for null.
                callback.onResult(ctrates);
            }
            break;

            case "#FAQ": {
                ArrayList<Faq> faqs =
                        ResponseParser.getInstance().parseFaqs(response);

                callback.onResult(faqs);
            }
            break;

            case "#PROMOS": {
                ResponseParser.getInstance().parsePromos(response);
            }
            break;

            case "*UTTCHECKPROMOS": {
                CheckPromos checkPromos = ResponseParser.getInstance().parseCheckPromos(response);
                callback.onResult(checkPromos);
            }
            break;

            case "*UTTRESENDPUR": {
                // This reply is parsed in two steps: the MMPLS section is extracted first, and
                // only that section is given to parseResendPur.
                String mpmainXml = ResponseParser.getInstance().extractMMPLS(response);
                ResendPurResponse resendPurResponse = ResponseParser.getInstance().parseResendPur(mpmainXml);
                callback.onResult(resendPurResponse);
            }
            break;

            case "*UTTRECHPIN": {
                PinRechargeResponse pinRechargeResponse = ResponseParser.getInstance().parsePinRecharge(response);
                callback.onResult(pinRechargeResponse);
            }
            break;

            case "#PDLIST": {
                ArrayList<Product> products = ResponseParser.getInstance().parseProducts(response);
                callback.onResult(products);
            }
            break;

            case "#CALLSUP": {
                CallSupResponse callSupResponse = ResponseParser.getInstance().parseCallSup(response);
                callback.onResult(callSupResponse);
            }
            break;

            case "*UTTDISPCID": {
                // The *UTTDISPCID reply is handled in two steps as well: extractDispCid cuts out a
                // section, and parseDisplayCaller parses only that.
                String displayCallerResponse = ResponseParser.getInstance().extractDispCid(response);
                DisplayCallerResponse response1 = ResponseParser.getInstance().parseDisplayCaller(displayCallerResponse);
                callback.onResult(response1);
            }
            break;

            // Returning here has the same effect as break, since nothing follows the switch.
            case "*UTTLSTCC": {
                // These map results carry their command next to the raw reply, so one listener can
                // tell *UTTLSTCC, *UTTUPDCC, #AUTORECMIN and #AUTORECAMT apart by par01.
                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("par01", "*UTTLSTCC");
                resultMap.put("response", response);
                callback.onResult(resultMap);
                return;
            }

            case "*UTTUPDCC":
                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("par01", "*UTTUPDCC");
                resultMap.put("response", response);
                callback.onResult(resultMap);
                break;

            case "#AUTORECMIN":
                HashMap<String, String> resultMap3 = new HashMap<>();
                resultMap3.put("par01", "#AUTORECMIN");
                resultMap3.put("response", response);
                callback.onResult(resultMap3);
                break;

            case "#AUTORECAMT": {
                HashMap<String, String> resultMap2 = new HashMap<>();
                resultMap2.put("par01", "#AUTORECAMT");
                resultMap2.put("response", response);
                callback.onResult(resultMap2);
            }
            break;

            // The trailing space in this label must match the caller's par01 exactly.
            case "*UTTCALLID ": {
                CallIDResponse callIDResponse = ResponseParser.getInstance().parseCallId(response);
                callback.onResult(callIDResponse);
            }
            break;

            case "*UTTLASTCALL":
                LastCallResponse lastCallResponse = ResponseParser.getInstance().parseLastCall(response);
                callback.onResult(lastCallResponse);
                break;

            case "*UTTSETDIALER":
                SetDialerResponse setDialerResponse = ResponseParser.getInstance().parseSetDialer(response);
                callback.onResult(setDialerResponse);
                break;

            case "*UTTUPAPPTOKEN":
                // extractXmlValue returns "" rather than null when the tag is missing, so the
                // equals call below is always safe to make.
                String errorCode = extractXmlValue(response, "ErrorCode");
                Log.d(logTag, "parseMpMain: apptoken errorcode " + errorCode);

                // Only ErrorCode "0" triggers the token swap. The old "pushwoosh_token" is copied
                // to "pushwoosh_token_previous" before par09 overwrites it. Reversing the two
                // writes would store the new token as the previous one too.
                if (errorCode.equals("0")) {
                    Log.i("devuser-carrier-pushwoosh", "[CallApiTask]update previous pushwoosh token...");
                    SharedPreferences prefs = activity.getSharedPreferences("MobileDialer", Activity.MODE_PRIVATE);
                    String prevPushwooshToken = prefs.getString("pushwoosh_token", "");
                    Log.d(logTag, "parseMpMain: previous token " + prevPushwooshToken);
                    Log.d(logTag, "parseMpMain: new token " + params.get("par09"));
                    prefs.edit().putString("pushwoosh_token_previous", prevPushwooshToken).commit();
                    prefs.edit().putString("pushwoosh_token", params.get("par09")).commit();
                }
                break;
        }
    }

    /**
     * Returns the text between the first opening tag and the first closing tag, or "" if either is
     * missing. Example: for "<ErrorCode>0</ErrorCode>" the tag length is 9, so the value starts at
     * 0 + 9 + 2 = 11, just past "<ErrorCode>". The value ends at 12, which gives "0". A tag with
     * attributes does not match.
     */
    private String extractXmlValue(String response, String tag) {
        int startIndex = response.indexOf("<" + tag + ">");
        int endIndex = response.indexOf("</" + tag + ">");

        if (startIndex == -1 || endIndex == -1) {
            return "";
        }

        int tokenSize = tag.length();
        return response.substring(startIndex + tokenSize + 2, endIndex);
    }
}
