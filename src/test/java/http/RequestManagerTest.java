package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import callback.ResponseCallback;

/** RequestManager against a server on 127.0.0.1: the envelope, the failures and the main-thread callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;
    /**
     * Overwritten by every request, so each assert reads only the request made just before it.
     */
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            // Drains the request body before replying, so seen holds the complete body.
            for (int b; (b = body.read()) != -1; ) in.write(b);
            seen.put("query", exchange.getRequestURI().getQuery());
            seen.put("token", exchange.getRequestHeaders().getFirst("token"));
            seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", in.toString("UTF-8"));
            String path = exchange.getRequestURI().getPath();
            // Only /expired gets a non-200 HTTP status. The business failures arrive as HTTP 200
            // with code 500 inside the JSON envelope.
            int status = path.equals("/expired") ? 401 : 200;
            String reply = path.equals("/ok") ? "{\"code\":200,\"message\":\"OK\",\"content\":{\"uid\":7}}"
                    : path.equals("/limit") ? "{\"code\":500,\"message\":\"激活设备数超出限制\",\"content\":{\"maxActivated\":3}}"
                    : path.equals("/expired") ? "{\"code\":401,\"message\":\"认证出错,请重新登录\",\"content\":{\"reason\":\"其他设备登录\"}}"
                    : "{\"code\":500,\"message\":\"账户余额不足\",\"content\":null}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * result[0] stays null until the callback fires, and that is the loop's stop condition. 500
     * rounds of 10 ms give about five seconds. After that the array is returned still holding
     * nulls, and the caller's asserts fail.
     */
    private Object[] await(java.util.function.Consumer<ResponseCallback> request) throws InterruptedException {
        final Object[] result = new Object[4];
        request.accept((code, body, success) -> {
            result[0] = code;
            result[1] = body;
            result[2] = success;
            result[3] = Looper.myLooper() == Looper.getMainLooper();
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            // Under Robolectric the main looper runs posted work only when idled. Without this, a
            // callback posted to the main thread would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void successGivesTheRawEnvelopeOnTheMainThreadWithHeadersAndQuery() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("cp", 1);
        Object[] r = await(cb -> RequestManager.getInstance().get(params,
                Collections.singletonMap("token", "7_abc"), base + "/ok", 1004, cb));
        assertEquals(1004, r[0]);
        assertEquals(true, r[2]);
        assertTrue(((String) r[1]).contains("\"uid\":7"));
        assertEquals(true, r[3]);
        assertEquals("7_abc", seen.get("token"));
        // The Integer parameter 1 reaches the server as the query cp=1.
        assertEquals("cp=1", seen.get("query"));
    }

    @Test
    public void postSendsJsonAndPostEncodedSendsAForm() throws Exception {
        Map<String, Object> params = Collections.singletonMap("phoneNum", "13800000000");
        await(cb -> RequestManager.getInstance().post(params, null, base + "/ok", false, 1, cb));
        assertEquals("{\"phoneNum\":\"13800000000\"}", seen.get("body"));
        await(cb -> RequestManager.getInstance().postEncoded(params, null, base + "/ok", true, 2, cb));
        assertEquals("phoneNum=13800000000", seen.get("body"));
        Map<String, Object> ids = Collections.singletonMap("resourceIdList", new Integer[]{1, 2});
        await(cb -> RequestManager.getInstance().postEncoded(ids, null, base + "/ok", true, 8, cb));
        // The Integer array is sent as its JSON text [1,2] and then form-encoded: %5B is "[", %2C
        // is the comma and %5D is "]".
        assertEquals("resourceIdList=%5B1%2C2%5D", seen.get("body"));
        assertTrue(seen.get("type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void businessErrorGivesTheMessageOrTheWholeBodyWhenItCarriesContent() throws Exception {
        // null params still produce a request. /pay falls to the handler's last branch, whose
        // content is null, so only the message is expected back.
        Object[] plain = await(cb -> RequestManager.getInstance().postEncoded(null, null, base + "/pay", true, 5, cb));
        assertEquals(false, plain[2]);
        assertEquals("账户余额不足", plain[1]);
        Object[] detailed = await(cb -> RequestManager.getInstance().postEncoded(null, null, base + "/limit", true, 1030, cb));
        assertEquals(false, detailed[2]);
        // When content is not null, the whole envelope comes back instead of just the message.
        assertTrue(((String) detailed[1]).contains("\"maxActivated\":3"));
    }

    @Test
    public void authFailureAndNoConnectionGiveTheTextsTheScreensTestFor() throws Exception {
        Object[] auth = await(cb -> RequestManager.getInstance().get(null, null, base + "/expired", 3, cb));
        assertFalse((Boolean) auth[2]);
        // A 401 answer is expected as the AUTH_ERROR text followed directly by the raw JSON body.
        assertTrue(((String) auth[1]).startsWith(RequestManager.AUTH_ERROR + "{"));

        int closedPort;
        // Opening and closing a ServerSocket yields a port that is very likely free, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Object[] down = await(cb -> RequestManager.getInstance().get(null, null, "http://127.0.0.1:" + closedPort + "/x", 4, cb));
        assertFalse((Boolean) down[2]);
        assertEquals("无法连接到服务器，请检查网络连接后重试", down[1]);
    }
}
