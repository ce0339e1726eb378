package com.am1105.sdkx;

import com.am1105.sdkx.Web.ApiUrls;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * For tests: starts the backend stand-in on a free port of 127.0.0.1, seeded afresh, and points the
 * app's server setting at it (ApiUrls.useServer); stops it after the test.
 * {@code @Rule public BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    private int port;

    @Override
    protected void before() {
        port = BackendServer.start(0);
        ApiUrls.useServer("http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        BackendServer.stop();
    }

    public int port() {
        return port;
    }
}
