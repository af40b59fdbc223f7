/*
 * Hands an exception straight to GlobalException's uncaught handler with a null thread, then calls
 * init as an app start would. It checks that the backend's exceptions table gains exactly one row
 * whose log holds the message. A second init must add nothing, so the kept crash must be gone once
 * it has been sent.
 */
package com.ixtevex.beauty;

import com.lidroid.xutils.ext.globalexception.GlobalException;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A crash is kept on the device and reported to the backend at the next start, once. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aKeptCrashIsReportedAtTheNextStartOnlyOnce() throws Exception {
        GlobalException.getInstance().uncaughtException(null, new IllegalStateException("picture list broke"));
        GlobalException.getInstance().init(RuntimeEnvironment.getApplication());
        // The 1.5 s pause gives the report time to reach the backend before the table is read.
        Screens.settle(1500);
        JSONArray reports = backend.backend.table("exceptions");
        assertEquals(1, reports.length());
        assertTrue(reports.getJSONObject(0).getString("log").contains("picture list broke"));
        // The second start runs against the same backend, so any resend would show up as a second
        // row.
        GlobalException.getInstance().init(RuntimeEnvironment.getApplication());
        Screens.settle(1000);
        assertEquals(1, backend.backend.table("exceptions").length());
    }
}
