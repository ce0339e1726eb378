package scratch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.am1105.sdkx.application.DemoApplication.class)
public class SmokeScratchTest {
    @Test
    public void smoke() throws Exception {
        int port = backend.BackendServer.start(0);
        com.am1105.sdkx.Web.ApiUrls.useServer("http://127.0.0.1:" + port);
        String[] names = {"newui.LoginTypeActivity","newui.ReLoginActivity","loginabout.LoginActivity","newui.MailLoginActivity",
          "loginabout.RegistActivity","newui.EmailRegistActivity","loginabout.FindPsdActivity","newui.MailFindPsdActivity",
          "SetOrChangePsdActivity","newui.PickActivity1","newui.ProtocalConfirmWindow","ProtocalActivity","ThirdBindActivity",
          "ModifyPhoneActivity","newui.EmailModifyActivity","ClearUserActivity","ClearUserSuccessActivity","newui.LoginSuccessWindow","SettingActivity"};
        for (String n : names) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.am1105.sdkx.activity." + n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                if (n.equals("loginabout.LoginActivity")) i.putExtra("bindPage", false);
                Robolectric.buildActivity(c, i).setup();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("SMOKE OK " + n);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + n + " " + t);
                Throwable c = t; while (c.getCause()!=null) c=c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                System.out.println("   cause " + c);
                for (int k=0;k<Math.min(8,st.length);k++) System.out.println("     at " + st[k]);
            }
        }
    }
}
