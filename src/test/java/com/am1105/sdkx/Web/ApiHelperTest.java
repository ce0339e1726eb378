/*
 * Checks ApiHelper's session handling through UserApi against a small JDK HttpServer started per
 * test instead of BackendRule's server. The handler records each request's token header and picks
 * its reply from the path and that token: login returns a uid and token, "42_t1" gets a user,
 * "42_old" gets a 401 with a reason, and any other token a 401 without one. Each test primes the
 * saved token, sends one request, pumps the main looper, then checks SettingsStore, the latest
 * dialog or toast, and the next started activity.
 */
package com.am1105.sdkx.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.storage.SettingsStore;
import dialog.PermissionDialog;

/** ApiHelper through UserApi against a server on 127.0.0.1: the saved session, its token header, the kick-out path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class ApiHelperTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read by the test after idleUntil returns.
     */
    private String lastToken;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastToken = exchange.getRequestHeaders().getFirst("token");
            String path = exchange.getRequestURI().getPath();
            String reply = path.equals("/app/v1/portal/login")
                    ? "{\"code\":200,\"message\":\"OK\",\"content\":{\"uid\":\"42\",\"token\":\"t1\"}}"
                    : "42_t1".equals(lastToken)
                    ? "{\"code\":200,\"message\":\"OK\",\"content\":{\"id\":42,\"nickName\":\"小明\"}}"
                    : "42_old".equals(lastToken)
                    ? "{\"code\":401,\"message\":\"认证出错,请重新登录\",\"content\":{\"reason\":\"其他设备登录\"}}"
                    : "{\"code\":401,\"message\":\"认证出错,请重新登录\",\"content\":{}}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Every reply is HTTP 200; the auth failure is carried only in the JSON code field.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiUrls.useServer("http://127.0.0.1:" + server.getAddress().getPort());
        // Called after useServer so the application reads the new base URL.
        DemoApplication.getInstance().initBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss();  // ApiHelper keeps its kick-out dialog and shows no other while it is up
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; unlike HomeSteps.await it does not fail on
        // timeout and leaves that to the assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginSavesTheSessionAndLaterRequestsCarryItsToken() throws Exception {
        final String[] body = new String[1];
        UserApi.loginByPassword("13800000000", "secret", 1003, (code, result, success) -> body[0] = result);
        idleUntil(() -> body[0] != null);
        // The saved session joins the reply's uid and token with an underscore: 42 and t1 give
        // "42_t1".
        assertEquals("42_t1", SettingsStore.getInstance().getToken());

        body[0] = null;
        UserApi.getUserInfo(1004, (code, result, success) -> body[0] = success + " " + code);
        idleUntil(() -> body[0] != null);
        // The callback's code is the request code passed in, 1004.
        assertEquals("true 1004", body[0]);
        // The later request carries the saved session in its "token" header, which picks the
        // success reply.
        assertEquals("42_t1", lastToken);
    }

    @Test
    public void aTokenRefusedAsLoggedInElsewhereClearsTheSessionAndShowsTheKickOutDialog() throws Exception {
        DemoApplication.getInstance().saveValue("42_old");
        // NewFirstActivity.appContext is given a bare, started activity before the request.
        NewFirstActivity.appContext = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] body = new String[1];
        UserApi.getUserInfo(1004, (code, result, success) -> body[0] = result);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        assertEquals("", SettingsStore.getInstance().getToken());
        // On this path the caller's callback is never called, and the session is cleared.
        assertNull(body[0]);

        HomeSteps.tapDialog("暂不登录");
        // Tapping the decline button starts NewFirstActivity.
        assertEquals(NewFirstActivity.class.getName(),
                shadowOf(DemoApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenWithoutAReasonToastsAndOpensTheLogin() throws Exception {
        DemoApplication.getInstance().saveValue("42_expired");
        NewFirstActivity.appContext = Robolectric.buildActivity(Activity.class).setup().get();
        // "42_expired" matches neither known token, so the reply is a 401 with empty content: a
        // toast with the server's message and the login screen, with the session cleared.
        UserApi.getUserInfo(1004, (code, result, success) -> { });
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("认证出错,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.getLoginIntent(DemoApplication.getInstance()).getComponent(),
                shadowOf(DemoApplication.getInstance()).getNextStartedActivity().getComponent());
        assertEquals("", SettingsStore.getInstance().getToken());
    }
}
