/*
 * Starts RootActivity, the launcher, with and without a saved account, against the backend started
 * in setUp and stopped in tearDown. With an account signed in through TestSupport it must stay
 * open, show the recent tab and register with SIPProvider. Without one it must hand over to
 * SignupActivity and finish.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DialerBackend;

/** Starts the launcher activity against the backend stand-in (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    @Test
    public void withAccountShowsTabsAndRegisters() {
        TestSupport.signIn();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();

        TabHost.TabSpec recent = shadowOf(root.getTabHost()).getSpecByTag("recent");
        // The recent tab's content is an intent for CallLogActivity, looked up by tag through the
        // TabHost shadow.
        assertEquals(CallLogActivity.class.getName(), shadowOf(recent).getContentAsIntent().getComponent().getClassName());
        // SIPProvider.registered is a static flag, so it reflects the registration done while
        // RootActivity was set up.
        assertTrue(SIPProvider.registered);
        assertTrue(!root.isFinishing());
    }

    @Test
    public void withoutAccountOpensSignup() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();

        // There is no signIn here, so the launcher finds no account and the first activity it
        // starts is SignupActivity.
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(root.isFinishing());
    }
}
