/*
 * Checks that RechargeWEBActivity posts the signed-in account to the validation page of the
 * configured server after a one-second delay. Robolectric's ShadowWebView does not record postUrl,
 * so the nested PostRecordingWebView shadow, installed for the whole class through @Config, keeps
 * the last URL and body. The test reads those fields before and after advancing the main looper's
 * clock.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import backend.DialerBackend;

/** Recharge web page: the stored number and token posted to the validation page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RechargeWEBActivityTest.PostRecordingWebView.class)
public class RechargeWEBActivityTest {

    /** Records postUrl, which ShadowWebView does not. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both fields stay null until postUrl runs, which lets the test tell whether the post has
         * happened yet.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** After a second the page is posted, through the dialer.server setting, with the account's number and token. */
    @Test
    public void postsAccountToValidationPage() {
        TestSupport.signIn();
        RechargeWEBActivity activity = Robolectric.buildActivity(RechargeWEBActivity.class).setup().get();
        PostRecordingWebView web = Shadow.extract(activity.findViewById(R.id.webView1));
        // Right after setup nothing has been posted, because the post is delayed.
        assertNull(web.postedUrl);

        // Advancing the paused main looper by one second runs the delayed post; with less time
        // postedUrl would stay null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The URL carries the running backend's port, showing that the address comes from the
        // server setting rather than a fixed host.
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/validation/", web.postedUrl);
        // The body is compared as one form-encoded string, so the field order and the fixed Domain
        // and Language values all matter.
        assertEquals("PhoneNumber=3055550100&Token=1234&Domain=tigo&Language=EN", new String(web.postedData));
    }
}
