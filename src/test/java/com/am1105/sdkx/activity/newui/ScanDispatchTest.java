/*
 * Feeds scanned codes into the scan flow started from the AR book tab and checks where each one
 * leads. A test taps scan, then the helper hands the code straight to the scanner view's result
 * callback. It delivers the scanner's result to the main screen as the answer to its scan request,
 * so NewFirstActivity's own dispatch runs. The codes are links whose query parameters pick the
 * kind: book activation, book resource, institution device, member code. Bare coupon codes and a
 * short link resolved by the backend are also used. Each test then checks the page, dialog or
 * toast that results, often against backend state set up first.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.activity.MemberCodeActivity;
import com.am1105.sdkx.activity.ScanActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.newui.ui.arbook.ARBookFragmentTest;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** A code scanned from the AR book tab, as NewFirstActivity dispatches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScanDispatchTest {

    /**
     * The backend holds the activation codes, coupons, books and short links the scans refer to.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);
    private NewFirstActivity main;

    /**
     * Permissions are granted up front so tapping scan opens the scanner rather than a permission
     * request.
     */
    @Before
    public void openBookTab() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeSteps.login("13800000003");
        host.launch();
        // Tapping the book tab keeps the main screen on top, and that activity is the one
        // receiving scan results.
        main = (NewFirstActivity) host.click(R.id.navigation_arbook);
    }

    /** Taps scan, the scanner reads the code and closes, and its result comes back to the main screen. */
    private Activity scan(String code) {
        return read((ScanActivity) host.click(R.id.scanBtn), code);
    }

    /**
     * Works for any scanner, including one opened from a shelf book rather than the scan button.
     */
    private Activity read(ScanActivity scanner, String code) {
        ViewGroup rim = scanner.findViewById(R.id.scan_qr_rim);
        // The last child of the scan rim is taken as the scan view, and its private callback field
        // is read by reflection to feed it a result.
        OnResultCallback reader = ReflectionHelpers.getField(rim.getChildAt(rim.getChildCount() - 1), "callback");
        reader.onResult(new HmsScan[]{new HmsScan(code)});
        ShadowActivity shadow = shadowOf(scanner);
        // The result is delivered to the main screen by hand, as the answer to the scan request it
        // started, since Robolectric does not do this.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        host.settle();
        return host.top();
    }

    @Test
    public void activationCodeActivatesTheBookAndTellsWhatIsLeft() {
        // Scanning the code activates the book on this device; the dialog tells how many more
        // devices it can activate and the book appears on the shelf.
        BackendServer.addActivationCode("PHY-9", 1, 3);
        scan("http://book.example/a?qrtype=book&activecode=PHY-9&bookId=1");
        assertTrue(HomeSteps.dialogTexts().contains("您图书上的激活码还可以激活2台设备哦。您可进入AR图书模块查看激活的图书。"));
        assertTrue(AppHost.texts(main).contains("AR物理八年级上册"));
    }

    @Test
    public void activationCodeRefusalsTellWhy() {
        BackendServer.addActivationCode("PHY-10", 1, 1);
        scan("http://book.example/a?qrtype=book&activecode=PHY-10&bookId=1");
        // A second scan of the same code on the same device is refused as already activated.
        scan("http://book.example/a?qrtype=book&activecode=PHY-10&bookId=1");
        assertTrue(HomeSteps.dialogTexts().contains("您已经激活了此AR图书"));
        // Changing the device number makes the third scan look like it comes from another device,
        // over the code's device limit; it is set back before the assertion.
        ApiHelper.deviceNo = "another-pad";
        scan("http://book.example/a?qrtype=book&activecode=PHY-10&bookId=1");
        ApiHelper.deviceNo = "";
        assertTrue(HomeSteps.dialogTexts().toString(),
                HomeSteps.dialogTexts().contains("超出可激活设备数！您图书上的激活码仅支持激活1台设备。您可以通过重新购买配套图书获得激活码。"));
    }

    @Test
    public void bookResourceUsesTheFreeTrialThenAsksToBuy() {
        // The first scan of a book resource uses its free trial and activates the book; scanning
        // it again opens the AR screen.
        scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=101");
        assertEquals("图书激活成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(main).contains("AR科普图鉴"));
        assertTrue(scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=101") instanceof UnityActivity);
        host.back();

        // Another resource of the same book, with no trial left to use, opens the buy page with
        // its price.
        assertTrue(scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=102") instanceof BookBResBuyActivity);
        assertTrue(AppHost.texts(host.top()).toString(), AppHost.texts(host.top()).contains("￥30"));
    }

    @Test
    public void resourcePurchaseStaysUnpaidWithoutAPayment() {
        scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=101");
        BookBResBuyActivity buy = (BookBResBuyActivity) scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=102");
        assertTrue(AppHost.texts(buy).containsAll(java.util.Arrays.asList("AR科普图鉴", "《AR科普图鉴》", "￥5", "￥30")));

        // Buying with nothing chosen stays on the buy page; choosing the book option and WeChat
        // then fails only because WeChat is missing.
        host.click(R.id.buyBtn);
        assertTrue(host.top() == buy);
        host.click(R.id.bookToggle);
        host.click(R.id.weixinToggle);
        host.click(R.id.buyBtn);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        host.click(R.id.closebtn);
        // Nothing was paid, so scanning the resource again still leads to the buy page.
        assertTrue(scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=102") instanceof BookBResBuyActivity);
    }

    @Test
    public void institutionDeviceLendsTheResourceUntilItIsReturned() {
        // An institution device code lends the resource: a toast tells the loan period and the
        // borrow page lists it.
        Activity borrowed = scan("http://org.example/d?qrtype=device_resource&deviceId=jg501&productId=102");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("识别成功，此资源您可借"));
        assertTrue(borrowed instanceof BorrowActivity);
        assertTrue(AppHost.texts(borrowed).toString(), AppHost.texts(borrowed).contains("月相变化"));
        // Tapping the borrowed row opens it in AR; its return button asks to confirm an early
        // return, after which the row is gone.
        ARBookFragmentTest.clickItem(borrowed, R.id.rv_sort_right, 0, R.id.clickLayout);
        host.settle();
        assertTrue(host.top() instanceof UnityActivity);
        host.back();

        ARBookFragmentTest.clickItem(borrowed, R.id.rv_sort_right, 0, R.id.returnbtn);
        assertEquals("提前归还", HomeSteps.dialogTexts().get(0));
        HomeSteps.tapDialog("确定");
        host.settle();
        assertFalse(AppHost.texts(borrowed).contains("月相变化"));
    }

    @Test
    public void institutionDeviceLendsOnlyUpToItsLimit() {
        // Two loans are taken from the same device, backing out each time, so the third hits the
        // device's loan limit.
        scan("http://org.example/d?qrtype=device_resource&deviceId=jg501&productId=102");
        host.back();
        scan("http://org.example/d?qrtype=device_resource&deviceId=jg501&productId=103");
        host.back();
        // A refused loan opens nothing: the main screen stays on top and a dialog explains.
        assertTrue(scan("http://org.example/d?qrtype=device_resource&deviceId=jg501&productId=201") == main);
        assertTrue(HomeSteps.dialogTexts().contains("借阅数量已达最大限制"));
    }

    @Test
    public void couponCodesOpenTheirPages() {
        // A member coupon opens the member-code page with its code in the extra read back here; a
        // cash coupon opens the member page.
        BackendServer.addCoupon("VIP-2", 10, 1, 0);
        BackendServer.addCoupon("CASH-1", 20, 0, 10);
        assertEquals("VIP-2", scan("VIP-2").getIntent().getStringExtra("dhm"));
        host.back();
        assertTrue(scan("CASH-1") instanceof NewMemberActivity);
    }

    @Test
    public void scanForAShelfBookRefusesAnotherBooksCode() {
        // With a book on the shelf, tapping its row opens a scanner tied to that book, so read is
        // called on it directly.
        scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=101");
        ARBookFragmentTest.clickItem(main, R.id.recycleview, 0, 0);
        host.settle();
        read((ScanActivity) host.top(), "http://book.example/r?qrtype=bookresource&bookId=1&productId=201");
        assertEquals("二维码与图书不匹配，请确认扫描的二维码是否属于当前图书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortUrlIsResolvedThenDispatched() {
        // The short link points at the local backend's port; it is resolved there first and the
        // resulting member code is dispatched.
        Activity opened = scan("http://127.0.0.1:" + backend.port() + "/s1");
        assertTrue(opened instanceof MemberCodeActivity);
        assertEquals("VIP-1", opened.getIntent().getStringExtra("dhm"));
    }

    @Test
    public void unknownResultsAreRefused() {
        // An unknown type and text that is not a link both give the invalid-code toast; a resource
        // not belonging to its book gets its own message.
        scan("http://book.example/x?qrtype=other&id=1");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        scan("NOT-A-CODE");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        scan("http://book.example/r?qrtype=bookresource&bookId=2&productId=201");
        assertEquals("此资源不属于该图书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParameterWithoutValueIsReadAsEmpty() {
        // A parameter given with no value still dispatches, with an empty string as the code.
        Activity opened = scan("http://book.example/m?qrtype=dhm&codeStr=");
        assertTrue(String.valueOf(opened), opened instanceof MemberCodeActivity);
        assertEquals("", opened.getIntent().getStringExtra("dhm"));
    }
}
