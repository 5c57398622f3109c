/*
 * Runs one mpmainfull SOAP request in the background and hands the raw reply text to an
 * OnResultListener for four payment commands. It follows the same pattern as CallApiTask, but the
 * body comes from SoapRequests.buildMpMainFullXml and the reply is returned unparsed. postRequest
 * always checks connectivity first and returns -1000 when the device is offline or the host is
 * unreachable, or null on other failures. onPostExecute dismisses the dialog, then shows the
 * offline dialog for -1000 or a try-later toast for null. A String result goes to the callback
 * when par01 names one of the four commands.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.juvomobileinc.tigorecargas.us.R;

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
import java.util.HashMap;

public class CallPaymentApiTask extends AsyncTask<String, Void, Object> {

    /**
     * Public and static, so a change here applies to every later payment task. It is passed
     * through SoapRequests.serviceUrl before use.
     */
    public static String serviceUrl = "https://www.dialer-service.example/secure/mws2/mws2.asmx?op=mpmainfull";
    private HashMap<String, String> params;
    private LoadingDialog progressDialog;
    private Activity activity;
    private boolean showProgress;
    private OnResultListener callback;
    private String logTag = "CallPaymentApi";

    public CallPaymentApiTask(Activity activity, HashMap<String, String> params, boolean showProgress, OnResultListener callback) {
        this.activity = activity;
        this.params = params;
        progressDialog = new LoadingDialog(activity);
        this.showProgress = showProgress;
        this.callback = callback;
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

        // There is no showErrors switch here: an offline device always gets -1000 and the offline
        // dialog.
        if(!AppUtils.isOnline(activity)) return -1000;

        long start = System.currentTimeMillis();

        try {
            URL url = new URL(SoapRequests.serviceUrl(serviceUrl));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            String xmlString = SoapRequests.buildMpMainFullXml(this.params);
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
                    inputString += line;
                }
                // The raw reply text is returned without going through ResponseParser, so
                // listeners receive the whole SOAP response.
                return inputString;
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        catch (UnknownHostException | NoRouteToHostException e) {
            // Both network failures map to -1000. This multi-catch must come before the
            // IOException catch, since both types are IOException subclasses and Java rejects a
            // subclass catch that follows its superclass.
            e.printStackTrace();
            return -1000;
        }
        catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Object s) {
        super.onPostExecute(s);

        // The dialog is dismissed whenever it is showing, whatever the state of the activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        if (s instanceof Integer && ((int)s) == -1000) {
            AppUtils.showOfflineDialog(activity);
        }

        else if (s == null) {
            // A null result, from an empty request or another I/O error, gets the try-later toast
            // and no callback.
            Toast.makeText(activity, activity.getString(R.string.please_try_later), Toast.LENGTH_SHORT).show();
            return;
        }

        else {

            // A non-null result that is not a String, such as an Integer other than -1000, is
            // ignored.
            if (s instanceof String) {
                String response = (String) s;
                Log.d(logTag, "onPostExecute: " + response);
                if (!this.params.containsKey("par01")) {
                    return;
                }

                // All four payment commands get the same raw-string callback, and any other par01
                // gets nothing. The callback is called without a null check.
                if (this.params.get("par01").equals("*UTTMMPLSPPA")) {

                    callback.onResult(response);

                } else if (this.params.get("par01").equals("*UTTMMPLSCCA")) {
                    callback.onResult(response);

                } else if (this.params.get("par01").equals("*UTTAUTOREC")) {

                    callback.onResult(response);

                } else if (this.params.get("par01").equals("*UTTMMPLSGP")) {

                    callback.onResult(response);

                }
            }

        }
    }
}
