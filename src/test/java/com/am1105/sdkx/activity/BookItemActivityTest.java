/*
 * Robolectric tests of BookItemActivity for one book, whose detail (resource 1051) is fetched from
 * the BackendRule server after a new process, a skipped first start and a login. Setup parses the
 * reply's content object into a BookItemBean and launches the page from the application context,
 * which needs FLAG_ACTIVITY_NEW_TASK. Scans are not driven through the scanner screen. Instead,
 * onActivityResult is fed request code 1111 with a RESULT_QRCODE_STRING extra. Each test then
 * checks the activation label, the dialogs or the toasts that follow.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.ui.arbook.ARBookFragmentTest;
import com.am1105.sdkx.bean.BookItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A type-20 book's page: activation by the code in the book, and what a code that doesn't serve shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookItemActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);
    private BookItemActivity page;

    private BookItemBean book;

    @Before
    public void openBook() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        HomeSteps.login("13800000002");
        // The detail comes through the app's own ResourceApi, so the bean holds what the app would
        // parse. Only the content object is passed to the bean.
        String json = HomeSteps.call(cb -> ResourceApi.getResourceDetail(1, 1051, cb));
        book = new BookItemBean();
        book.parseJsonObject(JSON.parseObject(json).getJSONObject("content"));
        open();
    }

    /**
     * Called again after a test edits the bean, so the page is rebuilt from the changed data. The
     * page is whatever activity is on top once the host settles.
     */
    private void open() {
        RuntimeEnvironment.getApplication().startActivity(BookItemActivity.newIntent(RuntimeEnvironment.getApplication(), book)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        page = (BookItemActivity) host.top();
    }

    private void scan(String result) {
        // 1111 is the request code the start button is asserted to use below, so a result fed here
        // takes the same path as a finished scan.
        page.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("RESULT_QRCODE_STRING", result));
        host.settle();
    }

    @Test
    public void codeInTheBookActivatesItOnThisDevice() {
        assertEquals("未激活", ((TextView) page.findViewById(R.id.jihuostate)).getText().toString());
        page.onBackPressed();
        // The click must open ScanActivity and toast the book-specific prompt, even after the back
        // press just before it.
        Activity scanner = host.click(R.id.startBtn);
        assertTrue(ShadowToast.showedToast("请扫描《AR物理八年级上册》图书中内页授权二维码"));
        assertTrue(scanner instanceof ScanActivity);
        assertEquals(1111, shadowOf(page).getNextStartedActivityForResult().requestCode);
        scanner.finish();

        BackendServer.addActivationCode("PHY-7", 1, 3);
        // The code sits in the activecode query parameter of a URL, while the other tests scan
        // bare codes, so the page must accept both forms.
        scan("http://book.example/a?qrtype=book&activecode=PHY-7");
        assertTrue(host.top() instanceof ActiveSuccessWindow);
        assertTrue(AppHost.texts(host.top()).contains("2"));
        host.click(R.id.confirmBtn);
        // Only after the success window is confirmed and result 1112 arrives with no data must the
        // label switch to the activated text.
        page.onActivityResult(1112, Activity.RESULT_OK, null);
        assertEquals("已激活", ((TextView) page.findViewById(R.id.jihuostate)).getText().toString());
    }

    @Test
    public void unknownOrOtherBooksCodeIsRefused() {
        // SCI-1 is registered for book 2. Both an unknown code and another book's valid code must
        // therefore give the same mismatch dialog and leave the label unchanged.
        BackendServer.addActivationCode("SCI-1", 2, 3);
        String refused = "抱歉，激活失败！激活码与图书不匹配，请使用正确的激活码。";
        scan("NO-SUCH-CODE");
        assertTrue(HomeSteps.dialogTexts().toString(), HomeSteps.dialogTexts().contains(refused));
        scan("SCI-1");
        assertTrue(HomeSteps.dialogTexts().contains(refused));
        assertEquals("未激活", ((TextView) page.findViewById(R.id.jihuostate)).getText().toString());
    }

    @Test
    public void codeUsedUpOnOtherDevicesShowsItsLimit() {
        // PHY-8 is added with 1 as its last argument and then activated once under another device
        // number. The scan from this device must then be refused with the one-device message.
        BackendServer.addActivationCode("PHY-8", 1, 1);
        ApiHelper.deviceNo = "another-pad";
        HomeSteps.call(cb -> UserApi.activateBook("PHY-8", "1", 1030, cb));
        // deviceNo is a static field shared with the app code, so it is cleared first; otherwise
        // the page's own request would also go out as another-pad.
        ApiHelper.deviceNo = "";
        scan("PHY-8");
        assertTrue(HomeSteps.dialogTexts().toString(),
                HomeSteps.dialogTexts().contains("您图书上的激活码仅支持激活1台设备，您可以通过购买配套图书获得激活码。"));
    }

    @Test
    public void resourceForANewerAppAsksToUpdate() {
        // The page is finished and reopened because it takes the bean when it starts. With
        // minAndroidVersion at 99.0, tapping the first list item must show only the update dialog
        // and leave the page on top.
        page.finish();
        book.minAndroidVersion = "99.0";
        open();
        ARBookFragmentTest.clickItem(page, R.id.list_RecycleView, 0, 0);
        host.settle();
        assertTrue(HomeSteps.dialogTexts().contains("使用《AR物理八年级上册》AR配套资源，需要将程序更新至最新客户端"));
        assertTrue(host.top() == page);
    }
}
