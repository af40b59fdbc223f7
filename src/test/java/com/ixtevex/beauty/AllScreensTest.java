/*
 * Opens every activity that the package manager lists for the app package, after storing user 1
 * from the backend's users table as the logged-in user. A failing screen does not stop the loop:
 * each failure is kept as "name: throwable". Every screen gets the same intent extras, and
 * PlasticProjectCommonActivity also gets an empty PlasticProjectDetailsInfo as "bean". Comparing
 * the failure list with an empty list makes the assertion message name every screen that failed.
 */
package com.ixtevex.beauty;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixtevex.beauty.models.PlasticProjectDetailsInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every screen the manifest declares opens, with its layout, views and first calls, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        UserInfoKeeper.writeUserInfo(RuntimeEnvironment.getApplication(),
                User.parse(backend.backend.find("users", "uid", "1")));
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ixtevex.beauty.activity", PackageManager.GET_ACTIVITIES).activities;
        // The count floor catches a lookup that returns few or no activities, where the loop below
        // would pass with nothing checked.
        assertTrue(screens.length > 130);
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo screen : screens) {
            // what their callers always pass
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.name)
                    .putExtra("surgeryDate", "2026-12-01")
                    .putExtra("residueNum", "5").putExtra("needIntegral", "100").putExtra("myIntegral", "120");
            if (screen.name.endsWith(".PlasticProjectCommonActivity")) {
                intent.putExtra("bean", new PlasticProjectDetailsInfo());
            }
            try {
                Screens.open(intent);
                // Settling inside the try means that exceptions raised while the screen's first
                // work runs are charged to this screen.
                Screens.settle(300);
            } catch (Throwable t) {
                failed.add(screen.name + ": " + t);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
