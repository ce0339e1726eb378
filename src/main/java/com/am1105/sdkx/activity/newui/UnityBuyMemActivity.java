/*
 * Lets the user buy the membership item passed in the launch Intent. On creation the price is
 * rounded, and the screen either closes at zero or opens the pay-type picker with request code 10.
 * The picker's answer creates a benefits order, and buildOrderCallback hands the returned order
 * code to a callback that starts an Alipay or WeChat payment. Results come back through
 * onPayResult, onPaySuccess or onPayFailed; success reloads the user info before finishing with
 * RESULT_OK.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.AppConstants;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.MemberActivity;
import com.am1105.sdkx.activity.PayBaseActivity;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.bean.MemBerGroupBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.Logger;

import zuo.biao.library.observer.UserInfoBean;

public class UnityBuyMemActivity extends PayBaseActivity implements PayBaseActivity.PayResultCallback {
	/**
	 * Read from the "data" extra in onCreate, and used by initViews, order creation and both
	 * payment branches.
	 */
	private MemBerGroupBean.MemberGroupItem memberItem;

	/** 获取Intent对象，供外部类启动时使用 */
	public static Intent createIntent(Context context, MemBerGroupBean.MemberGroupItem memberItem){
		return new Intent(context, UnityBuyMemActivity.class)
				.putExtra("data", memberItem);
	}

	//支付功能
    private void createMemberOrder(int payType, MemberActivity.PaymentCallback callback) {
        e0("正在生成订单...");
        ShopApi.createBenefitsOrder("" + memberItem.getId(),
                buildOrderCallback(callback, payType, false));
    }

    /**
     * On success the response is parsed into an order code; a null code leaves the screen open
     * with no payment started. On failure the screen closes with result 0, the same value as
     * RESULT_CANCELED.
     */
    private ResponseCallback buildOrderCallback(MemberActivity.PaymentCallback callback, int type, boolean euro) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int action, String url, Boolean success) {
                H();
                if (success) {
                    String orderCode = ResponseParser.parseContentText(url);
                    if (orderCode != null) callback.onPayment(orderCode, type, euro);
                } else {
                    h0(url);
                    setResult(0);
                    finish();
                }
            }
        };
    }

    /**
     * Rounds to the nearest whole unit, so 19.6 gives 20 and 19.4 gives 19. A non-positive price
     * only adds the h0 call when ApiUrls.debugEnabled is set, and the rounded value is still
     * returned.
     */
    private int getPayAmount(MemBerGroupBean.MemberGroupItem item) {
        Double price = item.getPrice();
        if (price <= 0 && ApiUrls.debugEnabled) {
            h0("此会员价格异常，请关注后台价格（小课屏价格、标准价格）");
        }
        return (int) Math.round(price);
    }

	@Override
	protected void onPaySuccess() {
		e0("刷新中...");
		// A failed refresh leaves the activity open without setting a result.
		UserApi.getUserInfo(111, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String result, Boolean flag){
				H();
				if (flag) {
					UserInfoBean userInfo = ResponseParser.parseUserInfo(result);
					Y(userInfo);
					setResult(RESULT_OK);
					finish();
				} else {
					h0(result);
				}
			}
		});
	}

	@Override
	protected void onPayFailed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void showPayTypeWindow(int price) {
		// The caller rounds first, so any price below 0.5 becomes 0 and closes the screen as
		// cancelled.
		if (price==0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		l0(PayTypeSelectWindow.createIntent(b), 10, false);
	}

	//页面方法
	@Override
	protected int n0() {
		return 0;
	}
	public void onInitView() {

	}
	public void onInitData() {

	}

	public void initViews(){
		J(R.id.backBtn,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

       showPayTypeWindow((int) Math.round(memberItem.getPrice()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unity_buy_mem);
		// Must run before initViews, which reads the item's price at once.
		memberItem = (MemBerGroupBean.MemberGroupItem) getIntent().getSerializableExtra("data");

		initViews();
		onInitView();
		onInitData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result closes the screen as cancelled, while an OK result with null data
		// returns without closing.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 10: {
				int payType = 0;
				// An unknown or missing title leaves payType at 0, so no order is created and the
				// screen stays open.
				String payTypeStr = data.getStringExtra("RESULT_TITLE");
				if("zfb".equals(payTypeStr))payType=AppConstants.requestCodeLogin;
				if("wx".equals(payTypeStr)){
					payType=AppConstants.defaultPageSize;
					IWXAPI api= WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId);
					if(!api.isWXAppInstalled()){
						h0("请安装微信客户端");
						setResult(RESULT_CANCELED);
						finish();
						return;
					}
				}
				if("googlePay".equals(payTypeStr))payType=AppConstants.requestCodePick;
				if("paypal".equals(payTypeStr))payType=AppConstants.requestCodeCrop;
				if(payType!=0)createMemberOrder(payType, new MemberActivity.PaymentCallback() {
					@Override
					public void onPayment(String orderCode, int payType,boolean bEuro) {
						e0("正在支付中...");
						if(payType==AppConstants.requestCodeLogin){
							String amount=getPayAmount(memberItem)+"";
							Logger.debug(memberItem.getName()+":"+amount);
							payWithAlipay(AppConstants.appKey, amount, memberItem.getName(), orderCode, ApiUrls.alipayNotifyUrl, UnityBuyMemActivity.this);
						}
						if(payType==AppConstants.defaultPageSize){
							String goodsName="生动科学-"+memberItem.getName();
							// WeChat gets the rounded amount times 100, while Alipay gets it
							// unscaled, so a 19.6 price sends "2000" to WeChat and "20" to Alipay.
							String amount=getPayAmount(memberItem)*100+"";
							Logger.debug(memberItem.getName()+":"+amount);
							payWithWxOrder(orderCode, goodsName, amount, UnityBuyMemActivity.class);
						}
					}
				});
			}
			break;
		}
	}

	@Override
	public void onPayResult(String orderCode, String retCode) {
		H();
		// Only the exact string "9000" counts as success; any other code, null included, closes as
		// cancelled.
		if ("9000".equals(retCode)) {
			onPaySuccess();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}
}
