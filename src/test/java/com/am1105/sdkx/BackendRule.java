/*
 * Gives each test its own backend server on a free loopback port and routes the app's API base URL
 * to it. before() clears the static list of live BaseActivity screens and the pending login
 * request code, so nothing from a previous test reacts to this test's login, then starts the
 * server. after() drains the calls still running on RequestManager's OkHttp client, and stops the
 * server even when draining fails.
 */
package com.am1105.sdkx;

import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.loginabout.LoginActivity;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import http.RequestManager;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import zuo.biao.library.base.BaseActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests: starts the backend stand-in on a free port of 127.0.0.1, seeded afresh, and points the
 * app's server setting at it (ApiUrls.useServer); stops it after the test, once the app's requests still
 * on their way are answered and handed to this test's screens (not to the next test's).
 * {@code @Rule public BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    /**
     * Set by before() from BackendServer.start(0); meaningful only between before() and after().
     */
    private int port;

    @Override
    protected void before() {
        try {
            // a new process: no screen of the last test is alive to be told of a login, no resource waits for one
            Field alive = BaseActivity.class.getDeclaredField("ALIVE");
            alive.setAccessible(true);
            ((List<?>) alive.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LoginActivity.pendingRequestCode = -1;
        // Port 0 asks for any free port; the returned number is what the URL and port() report.
        port = BackendServer.start(0);
        ApiUrls.useServer("http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        try {
            Field client = RequestManager.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(RequestManager.getInstance())).dispatcher();
            // A 10 s deadline bounds the drain, so a hung request ends the wait instead of
            // blocking the run.
            long end = System.currentTimeMillis() + 10000;
            // The outer loop is needed because idling the looper can deliver a callback that sends
            // a new request; it repeats until no call runs after an idle, or the deadline passes.
            do {
                while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // In finally so the server stops even when reflection fails or the wait is
            // interrupted.
            BackendServer.stop();
        }
    }

    public int port() {
        return port;
    }
}
