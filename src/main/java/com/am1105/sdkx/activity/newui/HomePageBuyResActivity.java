/*
 * Shows one resource with its weekly price and the user's coin balance, and lets the user buy it
 * with coins. A successful order marks the item purchased for one week, refreshes the user record
 * and returns the updated item as the result. A reply saying the balance is too low opens the
 * charge page, and backing out returns RESULT_CANCELED.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ChargeActivity;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.bumptech.glide.Glide;

import util.Logger;

import app.common.CommonUtils;
import app.common.ResponseParser;

import transition.TransitionHelper;

import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

// 资源用科学币购买，余额不足时跳转到充值页面
public class HomePageBuyResActivity extends BlurActivity implements View.OnClickListener{
	private TextView kexueCoinText, weekPriceText, payKexueCoinText;
	private Button buyButton;
	private ZhiShiItemBean item;
	private Button chargeButton;

	/**
	 * The order goes out with the item id as text and the fixed value 20.
	 */
	private void buyItem(){
		e0("");
		com.am1105.sdkx.Web.ShopApi.createOrder(
				""+item.id, "20",
				new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String json, Boolean success) {
				H();
				if (success) {
					boolean re = ResponseParser.parseBooleanContent(json);
					Logger.debug("buyed");
					// The end time is computed on the device as one week from now, not taken from
					// the reply.
					String endTime = CommonUtils.getOneWeekLaterTime();
					item.endTime = endTime;   // 修改成结束时间
					item.purchase = true;     // 挂上购买标志
					h0("购买成功!!");
					refreshUserAndFinish(true);
				} else {
					// A failure with no reply text shows nothing and stays on the page.
					if (json == null) return;
					h0(json);
					// The charge page opens only when the error text contains this balance
					// message.
					if (json.contains("账户余额不足")){
						openCharge();
					}
				}
			}
		});
	}

	public static Intent getStartIntent(Context context, ZhiShiItemBean item){
		// Stores the blur of the calling screen in the static z first, so context must be an
		// Activity.
		z = new TransitionHelper().captureBlur((Activity) context, true);
		return new Intent(context, HomePageBuyResActivity.class).putExtra("data", item);
	}

	// 刷新用户信息
	private void refreshUserAndFinish(final boolean refresh){
		// 1004 tags this request, and the callback ignores any other code.
		com.am1105.sdkx.Web.UserApi.getUserInfo(1004, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String result, Boolean success) {
				switch (requestCode){
					case 1004 : // 刷新用户数据信息
					{
						H();
						if (success && refresh){ // 如果要刷新
							UserInfoBean userInfoBean = ResponseParser.parseUserInfo(result);
							Y(userInfoBean);
						}
						// The result is set and the page closes whether or not the refresh worked.
						HomePageBuyResActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("data", item));
						finish();
					};break;
					default : break;
				}
			}
		});
	}

	private void openCharge(){
		Intent intent = ChargeActivity.createIntent(this, FirstActivity.userInfo);
		j0(intent);
	}

	@Override
	protected void C(UserInfoBean user){
		// A price of 0 shows as free; a price of 8 shows as 8币/天.
		weekPriceText.setText(item.pricingByWeek == 0 ? "免费" : item.pricingByWeek + "币/天");
		payKexueCoinText.setText(""+ item.pricingByWeek);

		// Without a user, the balance text and charge button keep their layout visibility.
		if (user == null) return;
		{ // 余额
			chargeButton.setVisibility(View.VISIBLE);
			kexueCoinText.setVisibility(View.VISIBLE);
			// 余额是否充足
			buyButton.setEnabled(user.coins >= item.pricingByWeek);
			// For example, 5 coins against a price of 8 disables buying and shows 5科学币（余额不足）.
			kexueCoinText.setText(user.coins + "科学币" + (
					user.coins >= item.pricingByWeek ? "" : "（余额不足）"));
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.backBtn1 : setResult(RESULT_CANCELED); finish();break;
			case R.id.paybtn : {
				// When no URL is configured, the login screen opens instead of placing an order.
				if (!DemoApplication.getInstance().isUrlConfigured()){
					LoginActivity.startLogin(b);
					break;
				}
				buyItem();
			};break;
			case R.id.chargePageBtn : {
				openCharge();
			}break;
			default : break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_page_buy_res);

		// initViews must come before showItemInfo, which ends by calling C, and C writes to the
		// views bound there.
		initViews();
		initData();
		showItemInfo();
	}

	@Override
	protected int n0() {
		return R.id.outLayout;
	}

	public void showItemInfo(){
		// The item must be in the intent, since the lines below read it without a null check.
		item = (ZhiShiItemBean) getIntent().getSerializableExtra("data");
		TextView titleText = I(R.id.titleText1);
		TextView subText = I(R.id.subText);

		String url = item.iconImageUrl;
		if(url != null && !TextUtils.isEmpty(url)){
			ImageView img = I(R.id.mainModelImg1);
			Glide.with(b).load(item.iconImageUrl).into(img);
		}

		titleText.setText(CommonUtils.padToThreeDigits(item.displaySeq) + " " + item.mainTitle);
		subText.setText(item.summary);

		C(FirstActivity.userInfo);
	}

	public void initViews(){
		RelativeLayout payPageLayout = I(R.id.payPage);

		buyButton = J(R.id.paybtn, this);
		chargeButton = J(R.id.chargePageBtn, this);

		kexueCoinText = I(R.id.kexueNum);  // 科学币余额
		weekPriceText = I(R.id.priceWeek1);
		payKexueCoinText = I(R.id.paykexueNum);

		J(R.id.backBtn1 , this);
	}

	public void initData(){
	}
}
