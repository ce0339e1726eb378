package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ModifyGenderActivity;
import com.am1105.sdkx.activity.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import dialog.PermissionDialog;

/** From the My tab: complaint and feedback, contact us; from the main screen: customer service; the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FeedbackActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    private String uid;

    @Before
    public void openMyTab() throws Exception {
        Session.newProcess();
        uid = Session.login("13800000004");
        host = new AppHost(System.out);
        Session.start(host);
        host.click(R.id.navigation_my);
        host.settle();
    }

    @Test
    public void feedbackNeedsATypeAndATextThenIsStored() {
        FeedbackActivity feedback = (FeedbackActivity) host.click(R.id.fankui);
        host.click(R.id.submitBtn);
        assertEquals("选择投诉类型", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btn2);
        assertFalse(feedback.findViewById(R.id.btn2).isEnabled());
        host.click(R.id.submitBtn);
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.Edit)).setText("资源下载很慢");
        feedback.findViewById(R.id.submitBtn).performClick();
        Session.await(feedback::isFinishing);
        assertEquals("反馈成功 ！", ShadowToast.getTextOfLatestToast());
        JSONObject stored = BackendServer.stored("feedback").getJSONObject(0);
        assertEquals("资源下载很慢", stored.getString("content"));
        assertEquals(20, stored.getIntValue("type"));
        assertEquals(10, stored.getIntValue("osType"));
        assertEquals(uid, stored.getString("userId"));
        assertNull(stored.getString("imageUrl"));
    }

    @Test
    public void contactSavesTheQrCodeOnceStorageIsAllowed() {
        ContactActivity contact = (ContactActivity) host.click(R.id.kefu);
        host.click(R.id.submitBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.submitBtn);
        Session.await(() -> "保存成功，请在相册中查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new File(contact.getExternalCacheDir(), "image").list().length);
    }

    @Test
    public void customerServiceOpensWithoutWeChatAndSavesTheQrCode() {
        host.click(R.id.navigation_home);
        KefuActivity kefu = (KefuActivity) host.click(R.id.kefuBtn);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.save);
        Session.await(() -> kefu.getString(R.string.save_to_gallery_success).equals(ShadowToast.getTextOfLatestToast()));
        host.click(R.id.newPageClose);
        assertTrue(kefu.isFinishing());
    }

    @Test
    public void screensNothingStartsOpenAndGoBack() {
        for (Class<? extends Activity> type : new Class[]{ModifyGenderActivity.class, MoreSettingActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(R.id.backBtn).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
