/*
 * Tests the member-code redeem screen. Codes come either from the scan screen or from the intent
 * that opens the screen, and they are sent only when the redeem button is tapped. Coupons are set
 * up in BackendServer first. The test then walks through a refused cash coupon, an empty field,
 * one successful redeem that opens the member page, and a second use of the same code.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewMemberActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCodeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void scannedCodeRedeemsOnceThenOpensTheMemberPage() {
        ShopSession.login("13800000025");
        BackendServer.addCoupon("CDKEY0005", 10, 12, 0);
        BackendServer.addCoupon("CASH00000000000005", 20, 0, 30);
        AppHost host = new AppHost(null);
        Activity code = ShopSession.open(host, MemberCodeActivity.createIntent(RuntimeEnvironment.getApplication()));

        // a cash coupon is not a member code; an empty field sends nothing
        host.click(R.id.scanBtn);
        // host.top() after the click is the scan screen that the button started.
        Activity scan = host.top();
        assertTrue(scan instanceof ScanActivity);
        // the scanner sees this code (there is no camera here)
        scan.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_QRCODE_STRING", " http://www.example/member?codeStr=CASH00000000000005"));
        // Finishing the scanner and passing its result back fills the code field, as a real scan
        // would.
        scan.finish();
        ShopSession.answer(host, scan);
        // The leading space and the URL around the code are dropped, so only the codeStr value
        // lands in the field.
        assertEquals("CASH00000000000005", ((EditText) code.findViewById(R.id.xjqEdit)).getText().toString());
        host.click(R.id.duihuanBtn);
        HomeSteps.await(() -> "这是代金券，请在购买会员时使用".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.xjqEdit)).setText("");
        host.click(R.id.duihuanBtn);
        // With an empty field the tap starts nothing, so this screen is still on top.
        assertTrue(host.top() == code);
        host.back();

        Activity withCode = ShopSession.open(host, MemberCodeActivity.createIntentWithCode(RuntimeEnvironment.getApplication(), "CDKEY0005"));
        host.click(R.id.duihuanBtn);
        HomeSteps.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        HomeSteps.tapDialog("确定");
        // The screen closes itself after the confirm dialog, so the wait is on isFinishing.
        HomeSteps.await(withCode::isFinishing);
        host.settle();
        assertTrue(host.top() instanceof NewMemberActivity);
        assertTrue(withCode.isFinishing());
        // The redeemed code added one membership to the user held in FirstActivity.userInfo.
        assertEquals(1, FirstActivity.userInfo.memberInfoList.size());

        Activity again = ShopSession.open(host, MemberCodeActivity.createIntentWithCode(RuntimeEnvironment.getApplication(), "CDKEY0005"));
        host.click(R.id.duihuanBtn);
        HomeSteps.await(() -> "此券码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // A code already redeemed gets the used-code toast, and this screen stays open.
        assertFalse(again.isFinishing());
    }
}
