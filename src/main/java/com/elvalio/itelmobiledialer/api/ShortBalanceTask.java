/*
 * Fetches a short balance over the mpmain SOAP call without any progress dialog or network
 * pre-check, then copies balance, color and status into the shared DialerState. sendRequest
 * returns the extracted result or null. onPostExecute shows an error dialog for a ResponseError;
 * otherwise it parses the result string and notifies the OnBalanceUpdatedListener only when
 * parsing yields a ShortBalance.
 */
package com.elvalio.itelmobiledialer.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.responsemodels.ShortBalance;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ShortBalanceTask extends AsyncTask<String,Void,Object> {

    private HashMap<String,String> params;
    private String serviceUrl="https://www.api.example/secure/mws2/mws2.asmx?op=mpmain";
    private Activity activity;
    private OnBalanceUpdatedListener listener;
    private String tag="ShortBalanceApi";

    /**
     * params should contain par01, or the reply is ignored; listener may be null, and activity is
     * used only for the error dialog.
     */
    public ShortBalanceTask(HashMap<String,String> params, OnBalanceUpdatedListener listener,Activity activity){
        this.params=params;
        this.listener=listener;
        this.activity=activity;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
    @Override
    protected Object doInBackground(String... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // There is no -1000 branch because sendRequest never returns that value.
        if (o instanceof ResponseError){
            ResponseError error=(ResponseError)o;
            AppUtils.showErrorDialog(params.get("par01"),error.getMessage(),"ErrorCode:"+error.getErrorCode(),activity);
        }else {
            String rawResponse = (String) o;
            // par01 is only checked for presence, not for its value, unlike ProfileTask, which
            // dispatches on it.
            if (params.containsKey("par01")) {
                ShortBalance shortBalance = ResponseParser.getInstance().parseShortBalance(rawResponse);
                // A null parse leaves DialerState untouched and skips the listener.
                if (shortBalance!=null){
                    // All three fields are set before the listener runs, so onUpdated sees the new
                    // balance, color and status together.
                    DialerState.getInstance().setBalance(shortBalance.getBalance());
                    DialerState.getInstance().setColor(shortBalance.getColor());
                    DialerState.getInstance().setStatus(shortBalance.getStatus());
                    if (this.listener!=null)this.listener.onUpdated();
                }
            }
        }



    }


    /**
     * With no pre-check and no -1000 result, an unreachable host surfaces as an IOException and
     * yields null.
     */
    protected Object sendRequest(String...params) {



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

            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(bis));
            String line = "";
            String stringResponse="";
            try {
                while (((line = bufferedReader.readLine()) != null))
                    stringResponse += line;

                return ResponseParser.getInstance().extractMpMainResult(stringResponse);


            } catch (IOException e) {
                e.printStackTrace();
            }


        }  catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
