/*
 * Opens a validation page in an embedded WebView by POSTing the stored phone number and token as a
 * form body. onCreate turns on JavaScript, wide viewport and zoom in the WebView and shows the
 * progress bar. It then schedules loadValidationPage one second later on the main-thread handler,
 * and onDestroy removes that pending runnable. Navigation inside the page stays in the same
 * WebView through RechargeWebViewClient, which toggles the shared progress bar.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.SoapRequests;

import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class RechargeWEBActivity extends Activity {

    private WebView webView;

    Runnable loadRunnable;
    Handler handler;
    private ProgressBar progressBar = null;

    private SharedPreferences prefs;
    private ProgressDialog pd = null;
    final String contentType = "text/html";
    final String encoding = "UTF-8";
    private TextView pageTitle;
    private String accountPageName = "MYACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.recharge_web_activity_new);
        handler = new Handler();

        prefs = getApplicationContext().getSharedPreferences(
                "MobileDialer", MODE_PRIVATE);
        String userName = prefs.getString("username", "");
        String password = prefs.getString("password", "");

        pageTitle = (TextView) findViewById(R.id.page_title);

        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.webView = (WebView) this.findViewById(R.id.webView1);
        this.webView.setWebViewClient(new RechargeWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        progressBar = (ProgressBar) findViewById(R.id.rn_progress);
        progressBar.setVisibility(View.VISIBLE);
        // Permitting everything in the thread policy means StrictMode no longer flags disk or
        // network work done on this main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        loadRunnable = new Runnable() {

            @Override
            public void run() {
                loadValidationPage();
            }
        };

        // The page load runs one second after onCreate on the main thread, where WebView calls
        // must happen. The progress bar stays visible until the first page finishes.
        handler.postDelayed(loadRunnable, 1000);

    }

    public void loadValidationPage() {
        String lang = Locale.getDefault().getLanguage().equalsIgnoreCase("es") ? "ES" : "EN";
        // The preferences are read again here rather than reusing the values from onCreate, so
        // anything saved during the one-second wait is used.
        String phoneNumber = prefs.getString("username", "");
        String token = prefs.getString("TEMP_PIN", "");
        // Empty preferences still produce every field, just with empty values. The values are
        // encoded, so a "+" or "&" in them reaches the server as typed.
        String loadString = "PhoneNumber=" + Uri.encode(phoneNumber) + "&Token=" + Uri.encode(token) + "&Domain=tigo&Language=" + lang;
        // With phone "+1 555", token "a&b" and a Spanish locale, the posted body is
        // PhoneNumber=%2B1%20555&Token=a%26b&Domain=tigo&Language=ES.
        webView.postUrl(SoapRequests.serviceUrl("https://api.recharge.example/validation/"), EncodingUtils.getBytes(loadString, "BASE64"));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A load still waiting for its second is dropped with the screen.
        handler.removeCallbacks(loadRunnable);
        super.onDestroy();
    }

    // Shows the progress bar while a page loads inside the web view
    public class RechargeWebViewClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps every followed link inside this WebView
         * and shows the progress bar for it. onPageFinished hides the bar again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

    }

}
