/*
 * Fetches a list through the mpmain SOAP call on a background thread and stores the parsed result
 * in the shared RateCache instead of handing it back. The constructor builds the request
 * parameters from the operation name. doInBackground posts them and, depending on the par01 value,
 * parses either countries, which are also saved through CountryStore, or destinations.
 * onPostExecute closes any loading dialog, turns -1000 into the no-network dialog, and otherwise
 * just notifies the listener, which must read RateCache to see the data.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.Country;
import com.elvalio.itelmobiledialer.responsemodels.Destination;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.elvalio.itelmobiledialer.util.CountryStore;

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
import java.util.ArrayList;
import java.util.HashMap;

public class CountryListTask extends AsyncTask<String,Void,Object>{
  /**
   * Used only as the log tag for the empty-result message.
   */
  private String operationName="GetCountryList";
    private HashMap<String,String> params;
    private Activity activity;
    private OnCompleteListener2 listener;
    private LoadingDialog progressDialog;
    /**
     * Also gates the network pre-check in sendRequest: only the listener constructor sets it, so
     * the other form always attempts the request.
     */
    private boolean showProgress=false;

    /**
     * Interactive form: shows a LoadingDialog during the request and calls the listener when it
     * ends; activity serves both the dialog and the network check.
     */
    public CountryListTask(Activity activity, OnCompleteListener2 listener, String operation){
        this.activity=activity;
        this.listener=listener;
        this.params=SoapRequests.createProductParams(operation);
        progressDialog=new LoadingDialog(activity);
        this.showProgress=true;
    }
    /**
     * Silent form with no dialog, no listener and no pre-check; results only reach RateCache and
     * CountryStore, though an unreachable host still yields -1000 and the no-network dialog.
     */
    public CountryListTask(String operation, Activity activity){
        this.params=SoapRequests.createProductParams(operation);
        showProgress=false;
        this.activity=activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog!=null)progressDialog.show();
    }
    @Override
    protected Object doInBackground(String... voids) {
        // The varargs given to execute are forwarded but never read; the request is built from the
        // params field.
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // -1000 signals that the network is unreachable
        if (o instanceof Integer){
            int errCode=(int)o;
            if (errCode==-1000){
                AppUtils.showNoNetworkDialog(activity);
                return;
            }
        }
        // Runs for every result other than -1000, including null, so completion does not mean data
        // arrived; callers read RateCache for the outcome.
        if (listener!=null)listener.onComplete();

    }

    /**
     * Runs on the worker thread and returns -1000 when the pre-check fails or the host cannot be
     * resolved or routed, otherwise null; parsed data is delivered by side effect into RateCache,
     * not through the return value.
     */
    protected Object sendRequest(String...params) {


        if (activity!=null && showProgress && !AppUtils.isNetworkAvailable(activity)){
            return -1000;
        }

        long startTime = System.currentTimeMillis();
        try {

            URL url=new URL(SoapRequests.serviceUrl(CallApiTask.serviceUrl));
            HttpURLConnection httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Built after the connection is configured but before any stream is opened, so an
            // empty body returns null without sending anything.
            String request = SoapRequests.buildMpMainXml(this.params);
            if (TextUtils.isEmpty(request)){
                return null;
            }

            OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
            os.write(request.getBytes());
            os.flush();

            BufferedInputStream bis=new BufferedInputStream(httpURLConnection.getInputStream());


            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(bis));
            String line = "";
            String stringResponse="";
            try {
                // readLine strips line terminators, so the parser receives the whole reply as one
                // string without newlines.
                while (((line = bufferedReader.readLine()) != null))
                    stringResponse += line;

                // Yields either a ResponseError or the inner result string, which the else branch
                // casts to String.
                Object obj=ResponseParser.getInstance().extractMpMainResult(stringResponse);
                if (obj==null){
                    Log.d(operationName, "onPostExecute: someproblem");
                }
                if (obj instanceof ResponseError){
                    ResponseError error=(ResponseError)obj;
                    AppUtils.showErrorDialog(this.params.get("par01"),error.getMessage(),"ErrorCode:"+error.getErrorCode(),activity);
                }else{

                    // #LCC selects the country list and #PFRATES the destination rates; any other
                    // operation is fetched but its result is discarded.
                    if (this.params.get("par01").equals("#LCC")){
                        ArrayList<Country> countries= ResponseParser.getInstance().parseCountries((String)obj);
                        RateCache.getInstance().setCountries(countries);
                        // Saves what RateCache holds right after the set, which is the list just
                        // parsed, so the cache and the persisted copy match.
                        CountryStore.save(RateCache.getInstance().getCountries());
                    }else if (this.params.get("par01").equals("#PFRATES")){
                        ArrayList<Destination> destinations= ResponseParser.getInstance().parseDestinations((String)obj);
                        RateCache.getInstance().setDestinations(destinations);
                    }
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
}
