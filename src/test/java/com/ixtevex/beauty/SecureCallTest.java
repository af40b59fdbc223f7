/*
 * Opens the topic list screen against the test backend and checks three things. The backend's
 * request log must show that the feed call arrived. The screen must end up neither loading nor
 * showing its failure view.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.TopicIndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A call the app makes over https reaches the backend stand-in through CONNECT and its trusted key. */
@RunWith(RobolectricTestRunner.class)
public class SecureCallTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theTopicListIsFetchedOverHttps() throws Exception {
        Activity topics = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TopicIndexActivity.class));
        Screens.settle(2000);
        // The log text doubles as the failure message, so a failing run prints every request the
        // backend received.
        assertTrue(backend.backend.log.toString(), backend.backend.log.toString().contains("Circle/getFeedList"));
        assertEquals(View.GONE, topics.findViewById(R.id.view_loading).getVisibility());
        assertEquals(View.GONE, topics.findViewById(R.id.view_load_failed).getVisibility());
    }
}
