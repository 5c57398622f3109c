/*
 * Starts a local backend before each test, runs an ApiLogTask with four parameters, waits for it
 * to finish and checks that the backend received exactly those parameters; the backend is stopped
 * after each test.
 */
package com.elvalio.itelmobiledialer.api;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.DialerBackend;

/** The log task posts its parameters to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiLogTaskTest {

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
    public void postsItsParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("par01", "*UTTLOG");
        params.put("par02", TestSupport.USER);
        params.put("par03", TestSupport.PIN);
        params.put("par04", "recharge opened");
        ApiLogTask task = new ApiLogTask(params);
        task.execute();
        // execute() runs the request in the background, so the check waits for FINISHED; asserting
        // earlier could find no parameters recorded yet.
        TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Only the received parameters are compared, not the reply, so the test holds whatever the
        // backend answers.
        assertEquals(params, backend.getLastParams());
    }
}
