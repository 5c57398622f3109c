/*
 * Sends one mpmain SOAP request on a background thread and only logs the outcome, with no dialog
 * and no callback. The constructor stores the parameter map, and doInBackground hands off to
 * postRequest. postRequest builds the request body from that stored map with
 * SoapRequests.buildMpMainXml, posts it, reads the whole reply and returns what
 * ResponseParser.extractMpMainResult makes of it. Any I/O failure gives null instead.
 * onPostExecute then logs either a ResponseError's message or the result as text.
 */
package com.elvalio.itelmobiledialer.api;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ApiLogTask extends AsyncTask<String, Void, Object> {

    /**
     * The address is not used directly; it is passed through SoapRequests.serviceUrl, so the final
     * URL is whatever that method returns for it.
     */
    private String serviceUrl = "https://www.dialer-service.example/secure/mws2/mws2.asmx?op=mpmain";
    private HashMap<String, String> params;
    private String logTag = "ApiLogTask";

    public ApiLogTask(HashMap<String, String> logparams) {
        this.params = logparams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
        // The varargs given to execute are forwarded, but postRequest builds its body only from
        // this.params, so they have no effect.
        return postRequest(params);
    }

    protected Object postRequest(String... params) {
        try {
            URL url = new URL(SoapRequests.serviceUrl(serviceUrl));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            String xmlString = SoapRequests.buildMpMainXml(this.params);
            // An empty body returns null before anything is written, so nothing is sent.
            if (TextUtils.isEmpty(xmlString)) {
                return null;
            }

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(xmlString.getBytes());
            out.flush();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // Lines are joined with no separator, so line breaks in the reply are dropped; a reply
            // of "a" and "b" on two lines becomes "ab".
            String inputString = "";
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    inputString += line;
                }
                Log.d(logTag, "doInBackground: " + inputString);
                return ResponseParser.getInstance().extractMpMainResult(inputString);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object s) {
        super.onPostExecute(s);

        if (s instanceof ResponseError) {
            ResponseError error = (ResponseError) s;
            Log.d(logTag, "onPostExecute: " + error.getMessage());

        } else {
            // Every result that is not a ResponseError is cast to String; a null result passes the
            // cast and is logged as "null".
            String response = (String) s;
            Log.d(logTag, "onPostExecute: log entered" + response);
            if (!this.params.containsKey("par01")) {
                return;
            }
        }
    }
}
