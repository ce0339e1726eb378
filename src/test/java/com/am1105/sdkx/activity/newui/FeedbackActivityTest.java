/*
 * Covers screens reached from the My tab and the home tab: feedback, contact, customer service,
 * and two activities built directly because no flow starts them. Feedback is checked end to end.
 * The form asks for a type, then a text, then submits, and the record is read back from
 * BackendServer's stored "feedback" list with its type code, osType, user id and optional image
 * URL. The picture path grants media permissions, answers the picker request by hand, and waits
 * for the upload hint before submitting. Saving a QR code depends on write-storage permission;
 * until it is granted, PermissionDialog is shown instead.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import dialog.PermissionDialog;

/** From the My tab: complaint and feedback, contact us; from the main screen: customer service; the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FeedbackActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Both fields are set in openMyTab. uid is captured from ApiHelper.userId right after
     * Session.myTab signs in, so it can be compared with the stored record.
     */
    private AppHost host;
    private String uid;

    @Before
    public void openMyTab() throws Exception {
        host = Session.myTab("13800000004");
        uid = ApiHelper.userId;
    }

    @Test
    public void feedbackNeedsATypeAndATextThenIsStored() {
        FeedbackActivity feedback = (FeedbackActivity) host.click(R.id.fankui);
        // Submitting with nothing chosen asks for a type before anything else.
        host.click(R.id.submitBtn);
        assertEquals("选择投诉类型", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btn2);
        // The chosen type's button turns disabled, which is how the selection shows.
        assertFalse(feedback.findViewById(R.id.btn2).isEnabled());
        host.click(R.id.submitBtn);
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.Edit)).setText("资源下载很慢");
        // Clicked directly, and completion is awaited through isFinishing because the submit
        // finishes asynchronously.
        feedback.findViewById(R.id.submitBtn).performClick();
        HomeSteps.await(feedback::isFinishing);
        assertEquals("反馈成功 ！", ShadowToast.getTextOfLatestToast());
        JSONObject stored = BackendServer.stored("feedback").getJSONObject(0);
        assertEquals("资源下载很慢", stored.getString("content"));
        // btn2 is stored as type 20; btn1 in the picture test is stored as 10.
        assertEquals(20, stored.getIntValue("type"));
        assertEquals(10, stored.getIntValue("osType"));
        assertEquals(uid, stored.getString("userId"));
        // Without a picture, the stored record carries no imageUrl.
        assertNull(stored.getString("imageUrl"));
    }

    @Test
    public void feedbackWithAPictureUploadsItFirst() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) host.click(R.id.fankui);
        File picture = new File(feedback.getCacheDir(), "screen.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 300x500 JPEG into the cache directory so the faked picker result
            // points at a readable image.
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Grants both the newer per-media read permissions and the legacy storage pair, so the
        // picker opens whatever the running SDK level requires.
        shadowOf(feedback.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        host.click(R.id.addImgbtn);
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The captured picker intent is answered with RESULT_OK and the plain absolute path parsed
        // as the data Uri.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture.getAbsolutePath())));
        // This hint text appears once the upload is done, and the add button is hidden by then.
        HomeSteps.await(() -> "点击左侧图片可重新上传".equals(((TextView) feedback.findViewById(R.id.picText)).getText().toString()));
        assertEquals(View.GONE, feedback.findViewById(R.id.addImgbtn).getVisibility());

        host.click(R.id.btn1);
        ((EditText) feedback.findViewById(R.id.Edit)).setText("图片里的按钮点不动");
        feedback.findViewById(R.id.submitBtn).performClick();
        HomeSteps.await(feedback::isFinishing);
        JSONObject stored = BackendServer.stored("feedback").getJSONObject(0);
        // The stored URL points at the rule's local port under /headImg/ and keeps the picture's
        // file name.
        assertEquals("http://127.0.0.1:" + backend.port() + "/headImg/screen.jpg", stored.getString("imageUrl"));
        assertEquals(10, stored.getIntValue("type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactSavesTheQrCodeOnceStorageIsAllowed() {
        ContactActivity contact = (ContactActivity) host.click(R.id.kefu);
        host.click(R.id.submitBtn);
        // Without write permission the first submit opens PermissionDialog rather than saving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.submitBtn);
        HomeSteps.await(() -> "保存成功，请在相册中查看".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is written to the "image" folder of the external cache directory.
        assertEquals(1, new File(contact.getExternalCacheDir(), "image").list().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerServiceOpensWithoutWeChatAndSavesTheQrCode() {
        host.click(R.id.navigation_home);
        KefuActivity kefu = (KefuActivity) host.click(R.id.kefuBtn);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.save);
        // Compared with the string resource rather than a literal, then the close button must
        // finish the screen.
        HomeSteps.await(() -> kefu.getString(R.string.save_to_gallery_success).equals(ShadowToast.getTextOfLatestToast()));
        host.click(R.id.newPageClose);
        assertTrue(kefu.isFinishing());
    }

    @Test
    public void screensNothingStartsOpenAndGoBack() {
        for (Class<? extends Activity> type : new Class[]{ModifyGenderActivity.class, MoreSettingActivity.class}) {
            // Each type is built and set up directly; pressing its backBtn has to finish it.
            Activity screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(R.id.backBtn).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenWithoutItsOwnPictureOpensAfterABlurredOneHasClosed() {
        host.click(R.id.fankui);
        host.click(R.id.backBtn);
        // Feedback is opened and closed first; MoreSettingActivity built afterwards must still
        // open without finishing itself.
        Activity screen = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertFalse(screen.isFinishing());
    }
}
