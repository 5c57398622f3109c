/*
 * Performs one of four top-up SOAP operations, chosen by mode, against a separate service
 * endpoint, and reports the outcome through a TopUpListener or through dialogs. mode drives three
 * places in step: buildRequestBody picks the XML builder, sendRequest picks the response
 * extractor, and handleResponse picks the typed parser and how to react to its response code. The
 * loading dialog is optional through showProgress. onPostExecute handles -1000, null,
 * ResponseError and result strings in that order.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.GetLastAttemptByPhoneNumberResult;
import com.elvalio.itelmobiledialer.responsemodels.GetTopUpInfoResult;
import com.elvalio.itelmobiledialer.responsemodels.MakeTopUpResult;
import com.elvalio.itelmobiledialer.responsemodels.PhoneNumberTestResult;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TopUpApiTask extends AsyncTask<String,Void,Object> {
    private HashMap<String,String> params;
    private String serviceUrl="https://www.api.example/WSTopUp/Service.asmx?WSDL";
    private Activity activity;
    private LoadingDialog progressDialog;
    private String tag="CallTopUpApi";
    private boolean showProgress;
    private TopUpListener listener;
    /**
     * Values 1 to 4 select top-up info, last attempt, phone number test and make top-up; any other
     * value builds an empty body, so sendRequest returns null before sending and the user sees the
     * try-later toast.
     */
    private int mode=-1;

    /**
     * The dialog is always created but shown only when showProgress is true.
     */
    public TopUpApiTask(Activity activity, HashMap<String,String> params, boolean showProgress, TopUpListener listener,int mode){
        this.params=params;
        this.activity=activity;
        this.progressDialog=new LoadingDialog(activity);
        this.showProgress=showProgress;
        this.listener=listener;
        this.mode=mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress)showDialog();
    }
    /**
     * The isShowing check keeps a repeated call from showing the dialog twice.
     */
    private void showDialog(){
        if (progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    private void hideDialog(){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(String... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (showProgress)hideDialog();
        // -1000 signals that the network is unreachable
        if (o instanceof Integer){
            Integer errCode=(Integer)o;
            if (errCode==-1000){
                AppUtils.showNoNetworkDialog(activity);
                return;
            }
        }
        // null means an empty body, an IO error or an extractor returning null; here, unlike the
        // other tasks, the user gets a try-later toast.
        if (o==null){
            Toast.makeText(activity,activity.getString(R.string.please_try_later),Toast.LENGTH_SHORT).show();
            return;
        }
        if (o instanceof ResponseError){
            ResponseError error=(ResponseError)o;
            AppUtils.showErrorDialog(params.get("par01"),error.getMessage(),"ErrorCode:"+error.getErrorCode(),activity);
        }else if (o instanceof String){
            handleResponse((String) o);
        }
    }
    private void handleResponse(String response){

        // Each case uses the parser that matches the extractor sendRequest used for the same mode;
        // response codes not listed get no feedback at all.
        switch (mode){
            case 1:
                GetTopUpInfoResult result1= ResponseParser.getInstance().parseTopUpInfo(response);
                // Codes 0 and 200 both show the server message; code 1 calls back with the mode
                // number rather than the parsed result.
                switch (result1.getResponseCode()){
                    case "0":
                    case "200":
                        AppUtils.showAlertDialog(activity,"",result1.getResponseMessage());
                        break;
                    case "1":
                        listener.onTopUpResult(mode);
                        break;
                }
                break;
            case 2:

                GetLastAttemptByPhoneNumberResult result2=ResponseParser.getInstance().parseLastAttemptByPhoneNumber(response);
                switch (result2.getResponseCode()){
                    // Same convention as mode 1, but without a 200 case.
                    case "1":
                        listener.onTopUpResult(mode);
                        break;
                    case "0":
                        AppUtils.showAlertDialog(activity,"",result2.getResponseMessage());
                        break;
                }
                break;
            case 3:
                PhoneNumberTestResult result3=ResponseParser.getInstance().parsePhoneNumberTest(response);
                switch (result3.getResponseCode()){
                    case "1":
                        // Here the listener gets the parsed object itself, so implementations must
                        // check the argument's type, which may be an Integer mode or a result
                        // object.
                        listener.onTopUpResult(result3);
                        break;
                    case "100":
                        // Code 100 shows fixed localized text, while 101 shows the server's own
                        // message.
                        AppUtils.showAlertDialog(activity,activity.getString(R.string.invalid_tigo_number),activity.getString(R.string.enter_valid_tigo_number));
                        break;
                    case "101":
                        AppUtils.showAlertDialog(activity,"",result3.getResponseMessage());
                        break;
                }
                break;
            case 4:
                MakeTopUpResult result4=ResponseParser.getInstance().parseMakeTopUp(response);
                // No code is checked: every make-top-up result goes to the listener, which must
                // inspect it.
                listener.onTopUpResult(result4);
                break;
        }
    }


    /**
     * Returns -1000 when offline or when the host is unknown or unroutable, the mode-specific
     * extracted result on success, and null otherwise.
     */
    protected Object sendRequest(String...params) {


        if (!AppUtils.isNetworkAvailable(activity)){
            return -1000;
        }

        long startTime = System.currentTimeMillis();
        try {

            URL url=new URL(SoapRequests.serviceUrl(serviceUrl));
            HttpURLConnection httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // An empty string here stops the request before any bytes are written.
            String request = buildRequestBody();
            if (TextUtils.isEmpty(request)){
                return null;
            }

            OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
            os.write(request.getBytes());
            os.flush();

            BufferedInputStream bis=new BufferedInputStream(httpURLConnection.getInputStream());
            long endTime = System.currentTimeMillis() - startTime;
            Log.d(tag, "doInBackground: elapsedtime" + (endTime / 1000f));

            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(bis));
            String line = "";
            String stringResponse="";
            try {
                while (((line = bufferedReader.readLine()) != null))
                    stringResponse += line;
                // Each extractor pairs with the builder of the same mode; an unknown mode never
                // reaches this switch because its empty body already returned null.
                switch (mode){
                    case 1:
                        return ResponseParser.getInstance().extractTopUpInfoResponse(stringResponse);
                    case 2:
                        return ResponseParser.getInstance().extractLastAttemptResponse(stringResponse);
                    case 3:
                        return ResponseParser.getInstance().extractPhoneNumberTestResponse(stringResponse);
                    case 4:
                        return ResponseParser.getInstance().extractMakeTopUpResponse(stringResponse);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (UnknownHostException | NoRouteToHostException e){
            e.printStackTrace();
            return -1000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The default empty string is the signal sendRequest uses to abort the request.
     */
    private String buildRequestBody(){
        switch (mode){
            case 1:
                return SoapRequests.buildGetTopUpInfoXml(params);
            case 2:
                return SoapRequests.buildGetLastAttemptXml(params);
            case 3:
                return SoapRequests.buildPhoneNumberTestXml(params);
            case 4:
                return SoapRequests.buildMakeTopUpXml(params);
            default:
                return "";
        }
    }
}
