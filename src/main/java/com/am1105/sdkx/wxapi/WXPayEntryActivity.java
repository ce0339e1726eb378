/*
 * Activity with no layout that stays open only long enough to pass one response along: both
 * onCreate and onNewIntent hand the intent to the SDK's handleIntent, which calls back onResp.
 */
package com.am1105.sdkx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.am1105.sdkx.activity.PayBaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;

/**
 * WeChat's pay callback: WeChat opens it with the result of a payment, and it hands the result
 * code (0 paid) to the screen that asked for the payment (PayBaseActivity.payResultClass), whose
 * onNewIntent reads the extra "code".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId);
        // When the SDK cannot handle the intent, no callback will follow, so the activity closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && PayBaseActivity.payResultClass != null) {
            Intent intent = new Intent(this, PayBaseActivity.payResultClass);
            intent.putExtra("code", resp.errCode);
            // CLEAR_TOP with SINGLE_TOP brings back the existing paying screen and delivers the
            // intent to its onNewIntent instead of starting a second copy, when that screen is in
            // the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishes after every response, including responses that are not about payment and cases
        // where no result screen is set.
        finish();
    }
}
