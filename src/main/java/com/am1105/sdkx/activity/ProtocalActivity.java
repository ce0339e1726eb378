/*
 * Shows one of four fixed texts: a membership agreement, a user agreement, a privacy policy or
 * institutional borrowing instructions. The caller picks the text by passing one of the title
 * constants through createIntent. onCreate chooses a compact or a full layout from the boolean
 * "smallview" extra. initView then binds the title, text and web views, and showContent matches
 * the extra against the title constants to fill them. Any other extra value leaves the views as
 * the layout defines them.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.common.AppConstants;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseActivity;

public class ProtocalActivity extends BaseActivity {
    /**
     * Each title constant is both the text shown in the title bar and the key that showContent
     * compares with equals, so renaming one changes the value callers must pass.
     */
    public static String membershipTitle = "会员服务协议";
    public static String protocolTitleTwo = "用户协议";
    public static String privacyPolicyTitle = "隐私政策";
    public static String institutionTitle = "机构借阅说明";
    public static String scienceCoinIntro = "一、什么是科学币<br>" +
            "1、科学币是生动科学ARapp功能应用的代币；<br>" +
            "2、科学币为虚拟币，充值后的科学币不会过期，但无法提现或转增他人；<br>" +
            "3、Andriod系统和IOS系统的科学币只能在相应系统使用，不能互通；<br><br>" +
            "二、科学币用途<br>" +
            "科学币可用购买生动科学ARApp内AR知识版块的付费知识；<br><br>" +
            "三、如何获取科学币<br>" +
            "1、注册得科学币：新用户注册成功后可获得科学币；<br>" +
            "2、充值得科学币：在我的钱包页面选择充值可获得科学币；<br>" +
            "3、签到得科学币：每日登陆签到即可获得科学币；<br>" +
            "4、分享得科学币：根据分享活动规则分享可获取科学币；";
    /**
     * Html.fromHtml turns each <br> into a line break, so two in a row give a blank line between
     * sections.
     */
    public static String borrowingSteps = "借阅步骤：<br>" +
            "点击生动科学ARapp右上角的\"扫一扫\"按钮，进入扫码页面，扫描机构大屏的资源详情页二维码即可借阅资源，借阅成功的资源显示在机构借阅页面；<br><br>" +
            "资源归还：<br>" +
            "借阅天数到期后会自动归还资源，也可点击\"提前归还\"按钮归还资源；<br><br>" +
            "借阅天数：<br>" +
            "借阅成功后资源会显示资源归还时间，不同的大屏资源可借阅天数不同；<br><br>";

    /** Texts of the three agreements shown in contentView (the privacy policy is also loaded as a web page). */
    public static String protocolText = "会员服务协议<br><br>" +
            "1、会员权益自开通之日起生效，有效期以开通时选择的时长为准；<br>" +
            "2、会员为虚拟服务，开通后不支持退款或转让；<br>" +
            "3、会员可在有效期内学习对应科目的全部知识。";
    public static String protocolBodyHtml = "用户协议<br><br>" +
            "1、用户注册并登录后方可使用账号相关功能，请妥善保管账号与密码；<br>" +
            "2、用户不得利用本应用从事违法活动；<br>" +
            "3、应用内的知识内容仅供个人学习使用。";
    public static String privacyPolicyHtml = "隐私政策<br><br>" +
            "1、我们仅收集提供服务所必需的信息；<br>" +
            "2、相机、存储等权限只在您授权后用于对应功能，您可随时在系统设置中关闭；<br>" +
            "3、我们不会向第三方出售您的个人信息。";

    private TextView titleView;
    private WebView webView;
    private TextView contentView;

    /**
     * Defaults isSmallView to false, which selects the full-screen layout.
     */
    public static Intent createIntent(Context context, String protocolType) {
        return createIntent(context, protocolType, false);
    }

    /**
     * The "smallview" key written here must match the key read in onCreate, or the compact layout
     * is never chosen.
     */
    public static Intent createIntent(Context context, String protocolType, boolean isSmallView) {
        return new Intent(context, ProtocalActivity.class)
                .putExtra(AppConstants.PROTOCOL_KEY, protocolType)
                .putExtra("smallview", isSmallView);
    }

    // life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 小弹层
        if (getIntent().getBooleanExtra("smallview", false)) {
            // The compact layout is used when the extra is true, and the full layout otherwise.
            setContentView(R.layout.activity_protocal_small);
        } else {
            setContentView(R.layout.activity_protocal);
        }
        // The views must be bound before showContent runs, because it dereferences them.
        initView();
        showContent();
        initData();
    }

    public void showContent() {
        // This is null when the extra is absent; each check calls equals on the constant, so null
        // simply matches no branch.
        String protocolType = getIntent().getStringExtra(AppConstants.PROTOCOL_KEY);
        // The four checks are separate ifs rather than else-ifs, but the constants differ, so at
        // most one branch runs.
        if (membershipTitle.equals(protocolType)) {
            titleView.setText(membershipTitle);
            contentView.setText(Html.fromHtml(protocolText));
            setWebViewShown(false);
        }
        if (protocolTitleTwo.equals(protocolType)) {
            titleView.setText(protocolTitleTwo);
            contentView.setText(Html.fromHtml(protocolBodyHtml));
            setWebViewShown(false);
        }
        if (privacyPolicyTitle.equals(protocolType)) {
            titleView.setText(privacyPolicyTitle);
            contentView.setText(Html.fromHtml(privacyPolicyHtml));
            // The web view is made visible and the text is hidden before the page loads, although
            // the text is still set.
            setWebViewShown(true);
            webView.loadUrl("http://"+"privacy.vendor.example"+"/");
        }
        if (institutionTitle.equals(protocolType)) {
            titleView.setText(institutionTitle);
            contentView.setText(Html.fromHtml(borrowingSteps));
            setWebViewShown(false);
        }
    }


    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = I(R.id.tvBaseTitle);
        contentView = I(R.id.content);
        webView = I(R.id.mWebView);
    }

    /** Shows either the web view or the plain text content, never both. */
    public void setWebViewShown(boolean shown) {
        // GONE, unlike INVISIBLE, also frees the view's space in the layout.
        webView.setVisibility(shown ? View.VISIBLE : View.GONE);
        contentView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs last in onCreate, after showContent; its body is empty.
     */
    public void initData() {

    }
}
