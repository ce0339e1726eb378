/*
 * Robolectric tests of PhotoSelectWindow, reached from the user info screen. A gallery pick and a
 * cut picture must each end with the update toast and a stored profile photo URL that serves the
 * uploaded bytes. The picture helper writes a 400 by 300 JPEG into the screen's cache directory.
 * The download helper reads a stored URL back over HTTP, so each upload is checked by its length
 * or its decoded size rather than by the app's state.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import zuo.biao.library.ui.CutPictureActivity;

/** The avatar: picked from the gallery (or cut to a square), uploaded through the OSS SDK to the backend stand-in, saved as the profile photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PhotoSelectWindowTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    private String uid;

    @Before
    public void openProfile() throws Exception {
        host = Session.myTab("13800000006");
        uid = ApiHelper.userId;
        host.click(R.id.settingBtn);
        host.click(R.id.userInfoBtn);
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        PhotoSelectWindow window = (PhotoSelectWindow) host.click(R.id.headImg);
        File picture = picture(window, "me.jpg");
        // All media and storage permissions are granted up front, so the select button goes
        // straight to the gallery whichever of them the app checks.
        shadowOf(window.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        host.click(R.id.selectBtn);
        // The gallery request is answered with the file's path as the intent data; the window must
        // then upload that file and save the URL.
        Intent gallery = shadowOf(window).getNextStartedActivityForResult().intent;
        shadowOf(window).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture.getAbsolutePath())));
        HomeSteps.await(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = Session.stored(uid).getString("profilePhotoUrl");
        // The expected URL is built from the BackendRule port, the uid and the original file name.
        // The downloaded length must equal the file's length.
        assertEquals("http://127.0.0.1:" + backend.port() + "/headImg/" + uid + "_me.jpg", url);
        assertEquals(picture.length(), download(url).length);
    }

    @Test
    public void pictureIsCutToASquareBeforeTheUpload() throws Exception {
        PhotoSelectWindow window = (PhotoSelectWindow) host.click(R.id.headImg);
        // Request code 20 is fed directly with a RESULT_PICTURE_PATH extra; a path with no file
        // must only toast that the picture cannot be found.
        window.onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("RESULT_PICTURE_PATH", "/no/such/picture.jpg"));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());

        // A real 400 by 300 picture must start CutPictureActivity instead. That activity is built
        // with the same intent, and its result is handed back to the window.
        window.onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("RESULT_PICTURE_PATH", picture(window, "wide.jpg").getAbsolutePath()));
        Intent cutting = shadowOf(window).getNextStartedActivityForResult().intent;
        assertEquals(CutPictureActivity.class.getName(), cutting.getComponent().getClassName());
        CutPictureActivity cut = Robolectric.buildActivity(CutPictureActivity.class, cutting).setup().get();
        Session.returnResult(host, window, cut);
        HomeSteps.await(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = Session.stored(uid).getString("profilePhotoUrl");
        // The cut upload is named photo plus digits, so it is matched by pattern. Its decoded size
        // must be 200 by 200, down from the 400 by 300 source.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/headImg/" + uid + "_photo\\d+\\.jpg"));
        Bitmap avatar = BitmapFactory.decodeByteArray(download(url), 0, download(url).length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }

    private static File picture(Activity screen, String name) throws Exception {
        File picture = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank bitmap compressed at quality 90; its non-square shape is what lets the cut
            // test see the change to a square.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
