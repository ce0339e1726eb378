package scratch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import java.util.function.BooleanSupplier;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.am1105.sdkx.application.DemoApplication.class)
public class LoginScratchTest {
    static void poll(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); if (c.getAsBoolean()) return; Thread.sleep(20); }
        throw new AssertionError("timeout");
    }
    @Test
    public void login() throws Exception {
        int port = backend.BackendServer.start(0);
        com.am1105.sdkx.Web.ApiUrls.useServer("http://127.0.0.1:" + port);
        final boolean[] ok = new boolean[2];
        UserApi.sendSmsCodeByType("13800000001", "10", (t, m, s) -> { ok[0] = s; System.out.println("SMS " + m); });
        poll(() -> backend.BackendServer.lastCode("13800000001") != null);
        UserApi.registerByPhone("13800000001", "abc123", backend.BackendServer.lastCode("13800000001"), "", (t, m, s) -> { ok[1] = true; System.out.println("REG " + s + " " + m); });
        poll(() -> ok[1]);
        Activity type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        type.findViewById(R.id.phoneLoginBtn).performClick();
        Intent i = shadowOf(type).getNextStartedActivity();
        System.out.println("STARTED " + i);
        Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.nav_host_fragment).findViewById(R.id.phoneinput)).setText("13800000001");
        ((EditText) login.findViewById(R.id.nav_host_fragment).findViewById(R.id.psdinput)).setText("abc123");
        login.findViewById(R.id.protacalBtn).performClick();
        Thread.sleep(850);
        login.findViewById(R.id.loginBtn).performClick();
        poll(() -> shadowOf(login).peekNextStartedActivity() != null);
        System.out.println("AFTER " + shadowOf(login).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("TOKEN " + app.storage.SettingsStore.getInstance().getToken());
    }
}
