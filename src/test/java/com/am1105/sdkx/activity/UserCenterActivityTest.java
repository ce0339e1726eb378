/*
 * Runs user-centre screens against the stub server. Each test starts on the My tab for a logged-in
 * phone number, with ApiHelper.userId kept as uid. State is seeded directly, through UserApi
 * calls, the object cache, a file in external storage or DataStore; then the screen is opened and
 * its texts are checked with AppHost.texts or the text helper. Server-side effects are read back
 * with BackendServer.stored, and messages are read with ShadowToast.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.common.AppConstants;
import app.common.ObjectCache;
import app.storage.ExternalStorage;
import backend.BackendServer;
import cache.DataStore;

/** Favourites and study history from the My tab; the old user centre, my downloads, the old ask popup and the business card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UserCenterActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    private String uid;

    @Before
    public void openMyTab() throws Exception {
        host = Session.myTab("13800000005");
        // Read after login so that it holds the signed-in user's id, which the old centre shows as
        // the nickname 用户 plus uid.
        uid = ApiHelper.userId;
    }

    @Test
    public void favouritesListTheFavouredResources() {
        // Both favourites are created through the API before the list is opened, so its first load
        // can already see them.
        UserApi.reportProductOp("101", "10");
        UserApi.reportProductOp("202", "10");
        host.settle();
        CollectionListActivity favs = (CollectionListActivity) host.click(R.id.shoucang);
        // The list loads asynchronously, so the test waits for the first title, then checks the
        // second title and the page heading.
        HomeSteps.await(() -> AppHost.texts(favs).contains("光的折射"));
        assertTrue(AppHost.texts(favs).contains("太阳系"));
        assertTrue(AppHost.texts(favs).contains("我的收藏"));
    }

    @Test
    public void studyHistoryShowsEachResourceOnce() {
        // Two different resources are recorded, 101 and 102.
        UserApi.recordResourceAccess(101, 30, "", "10", 0, false);
        UserApi.recordResourceAccess(102, 30, "", "10", 0, false);
        // Waits until the server holds both history records, so the history screen opens only
        // after both writes have landed.
        HomeSteps.await(() -> BackendServer.stored("history").size() == 2);
        StudyHistoryActivity history = (StudyHistoryActivity) host.click(R.id.jilu);
        HomeSteps.await(() -> AppHost.texts(history).contains("月相变化"));
        // The title must appear exactly once among all the screen's texts, so a resource is never
        // listed twice.
        assertEquals(1, Collections.frequency(AppHost.texts(history), "太阳系"));
    }

    @Test
    public void oldUserCentreCountsAndOpensMyDownloads() throws Exception {
        // One history record is what makes the centre's history counter read 1.
        UserApi.recordResourceAccess(101, 30, "", "10", 0, false);
        ZhiShiItemBean item = new ZhiShiItemBean();
        item.mainTitle = "细胞结构";
        item.androidResourceUrl = "http://127.0.0.1/res/cell.unity3d";
        // The cached item under subjectNames[1], together with a file named like the last segment
        // of its androidResourceUrl, is what the centre counts as one download. createNewFile
        // returns false if the file already exists, and that fails the test.
        assertTrue(new File(ExternalStorage.getInstance().getExternalDir(), "cell.unity3d").createNewFile());
        ObjectCache.writeCache(host.top(), new ArrayList<>(Collections.singletonList(item)), AppConstants.subjectNames[1]);

        host.top().startActivity(UserCenterActivity.newIntent(host.top(), null));
        host.settle();
        UserCenterActivity centre = (UserCenterActivity) host.top();
        // The history counter comes from the server, so the test waits on it; the download counter
        // and the nickname are then checked straight away.
        HomeSteps.await(() -> "学习过1个知识".equals(text(centre, R.id.hisValue)));
        assertEquals("已下载1个知识", text(centre, R.id.downloadValue));
        assertEquals("用户" + uid, text(centre, R.id.nickName));

        MyDownloadActivity downloads = (MyDownloadActivity) host.click(R.id.myDownloadBtn);
        assertTrue(AppHost.texts(downloads).contains("细胞结构"));
    }

    @Test
    public void oldAskPopupNeedsBothFieldsThenSubmits() {
        host.top().startActivity(QiuZhiShiWindow.newIntent(host.top()));
        host.settle();
        QiuZhiShiWindow ask = (QiuZhiShiWindow) host.top();
        // Submitting with both fields empty shows the empty_error toast.
        host.click(R.id.commit);
        assertEquals(ask.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.title)).setText("火山");
        ((EditText) ask.findViewById(R.id.content)).setText("火山喷发的模型");
        // The click goes to the view still held in ask, because the popup finishes on success. The
        // first stored question's title then shows that the text reached the server.
        ask.findViewById(R.id.commit).performClick();
        HomeSteps.await(ask::isFinishing);
        assertEquals("火山", BackendServer.stored("questions").getJSONObject(0).getString("title"));
    }

    @Test
    public void businessCardShowsTheStoredUserAndKeepsTheRemark() {
        // User 7 is saved under key 7 before the card opens, so the card can show the stored phone
        // number.
        User user = new User(7);
        user.phone = "13900000007";
        user.tag = "同学";
        DataStore.getInstance().save(User.class, user, "7");
        host.top().startActivity(new Intent(host.top(), UserActivity.class).putExtra(UserActivity.INTENT_ID, 7L));
        host.settle();
        UserActivity card = (UserActivity) host.top();
        assertTrue(AppHost.texts(card).contains("13900000007"));
        ((EditText) card.findViewById(R.id.etUserRemark)).setText("班长");
        // Finishing the card stores the typed remark, which is read back as the stored user's
        // head.
        card.finish();
        assertEquals("班长", DataStore.getInstance().load(User.class, "7").getHead());

        // Id 8 has no stored user, but a remark typed there is still saved under key 8.
        host.top().startActivity(new Intent(host.top(), UserActivity.class).putExtra(UserActivity.INTENT_ID, 8L));
        host.settle();
        card = (UserActivity) host.top();
        ((EditText) card.findViewById(R.id.etUserRemark)).setText("组长");
        card.finish();
        assertEquals("组长", DataStore.getInstance().load(User.class, "8").getHead());

        // Without INTENT_ID the card shows the user-not-found toast.
        host.top().startActivity(new Intent(host.top(), UserActivity.class));
        host.settle();
        assertEquals("用户不存在！", ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
