package com.ixtevex.beauty;

import org.junit.rules.ExternalResource;

import backend.Backend;

/** Starts the backend stand-in on a free port with fresh state for one test, and routes the app to it. */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend().start();
    }

    @Override
    protected void after() {
        try {
            backend.stop();
        } catch (Exception ignored) {
        }
    }
}
