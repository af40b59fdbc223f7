package com.ixtevex.beauty;

import android.os.Environment;

import org.junit.rules.ExternalResource;

import java.io.File;

import backend.Backend;

/**
 * Starts the backend stand-in on a free port with fresh state for one test, and routes the app to it. Also lays
 * out the device's /data/data/&lt;package&gt; folder, where SQLiteManager copies its database as on a phone.
 */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend().start();
        File data = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.ixtevex.beauty.activity");
        data.mkdirs();
        new File(data, "daye.db").delete();
    }

    /** The backend stops answering: calls still go to its port, which now refuses them, as with no network. */
    public void offline() throws Exception {
        String port = System.getProperty("http.proxyPort");
        backend.stop();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    @Override
    protected void after() {
        try {
            backend.stop();
        } catch (Exception ignored) {
        }
    }
}
