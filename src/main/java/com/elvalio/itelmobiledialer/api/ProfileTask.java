/*
 * Runs a profile request over the mpmain SOAP call with caller-supplied parameters and routes the
 * parsed reply to a ProfileListener. A LoadingDialog is shown in onPreExecute and dismissed in
 * onPostExecute. sendRequest, on the worker thread, posts the XML body and returns the extracted
 * result, -1000 when offline, or null. onPostExecute maps -1000 to the no-network dialog, a
 * ResponseError to an error dialog and a result string to handleResponse, which picks the parser
 * and the callback from par01.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.Profile;
import com.elvalio.itelmobiledialer.responsemodels.ProfileUpdateResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

public class ProfileTask extends AsyncTask<String,Void,Object> {

    private HashMap<String,String> params;
    /**
     * Passed through SoapRequests.serviceUrl before use, so the final endpoint is whatever that
     * helper derives from this value.
     */
    private String serviceUrl="https://www.api.example/secure/mws2/mws2.asmx?op=mpmain";
    private Activity activity;
    private LoadingDialog progressDialog;
    private String tag="ProfileApiTask";
    private ProfileListener listener;

    /**
     * params needs par01 for a result to reach the listener, and listener is called without a null
     * check, so it must be non-null whenever par01 matches a handled case.
     */
    public ProfileTask(Activity activity, HashMap<String,String> params, ProfileListener listener){
        this.params=params;
        this.activity=activity;
        progressDialog=new LoadingDialog(activity);
        this.listener=listener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
    @Override
    protected Object doInBackground(String... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if ( progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // -1000 signals that the network is unreachable
        if (o instanceof Integer){
            Integer errCode=(Integer)o;
            if (errCode==-1000){
                AppUtils.showNoNetworkDialog(activity);
                return;
            }
        }
        // null covers an empty request body, IO failures and a null from the parser; it is only
        // logged, so the user sees nothing beyond the closed dialog.
        if (o==null){
            Log.d(tag, "onPostExecute: someproblem");
            return;
        }
        Log.d(tag, "onPostExecute: "+(o instanceof Error));
        if (o instanceof ResponseError){
            ResponseError error=(ResponseError)o;
            AppUtils.showErrorDialog(params.get("par01"),error.getMessage(),"ErrorCode:"+error.getErrorCode(),activity);
        }else {
            String rawResponse=(String) o;
            Log.d(tag, "onPostExecute: "+rawResponse);
            // Without par01 the response is logged and dropped.
            if (params.containsKey("par01")){
                handleResponse(rawResponse);
            }
        }



    }
    /**
     * par01 selects both the parser and the callback: *UTTPROFILE loads a Profile, *UTTUPDMASTER
     * delivers an update response, and any other value matches no case, so nothing is delivered.
     */
    private void handleResponse(String response){

        switch (params.get("par01")){

            case "*UTTPROFILE":
                Profile profile= ResponseParser.getInstance().parseProfile(response);
                listener.onProfileLoaded(profile);
                break;
            case "*UTTUPDMASTER":
                ProfileUpdateResponse updateResponse=ResponseParser.getInstance().parseProfileUpdate(response);
                listener.onProfileUpdated(updateResponse);
                break;
        }
    }


    /**
     * The network pre-check always runs here, returning -1000 before any connection; an unknown
     * host also gives -1000, and other IO errors give null.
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
            String request = SoapRequests.buildMpMainXml(this.params);
            if (TextUtils.isEmpty(request)){
                return null;
            }

            OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
            os.write(request.getBytes());
            os.flush();

            BufferedInputStream bis=new BufferedInputStream(httpURLConnection.getInputStream());
            // Measures until the response stream is available, meaning the request was sent and
            // headers received, not until the body is read.
            long endTime = System.currentTimeMillis() - startTime;
            Log.d(tag, "doInBackground: elapsedtime" + (endTime / 1000f));

            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(bis));
            String line = "";
            String stringResponse="";
            try {
                while (((line = bufferedReader.readLine()) != null))
                    stringResponse += line;

               // Returns from inside the inner try, so the trailing null is reached only on an
               // exception or an empty request.
               return ResponseParser.getInstance().extractMpMainResult(stringResponse);


            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (UnknownHostException e){
            e.printStackTrace();
            return -1000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
