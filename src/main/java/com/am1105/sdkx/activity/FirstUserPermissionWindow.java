/*
 * Shows a bottom window with a privacy consent notice and buttons that either close it or record
 * consent and move on. The ok button calls two SettingsStore marking methods, starts UnityActivity
 * and finishes. Three other views each open ProtocalActivity with a policy title. All setup runs
 * in onCreate after the layout is set, so the view lookups can find their ids.
 */
package com.am1105.sdkx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.R;

import app.storage.SettingsStore;
import zuo.biao.library.base.BaseBottomWindow;

public class FirstUserPermissionWindow extends BaseBottomWindow {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_user_permission_window);
        q0();
        o0();


        // Exit only finishes, without the SettingsStore calls the ok button makes.
        J(R.id.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both markers are written before the next activity starts and this window
                // finishes.
                SettingsStore.getInstance().markStartProtocol();
                SettingsStore.getInstance().markProtocol();
                startActivity(new Intent(FirstUserPermissionWindow.this,UnityActivity.class));
                finish();
            }
        });
        // This view and the yinsi view both pass privacyPolicyTitle, so they open the same page;
        // only xieyi passes protocolTitleTwo.
        J(R.id.protocal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j0(ProtocalActivity.createIntent(b, ProtocalActivity.privacyPolicyTitle));
            }
        });

        // contentText is assigned here so that the setText call below does not act on a null
        // field.
        contentText = I(R.id.content);
        J(R.id.xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j0(ProtocalActivity.createIntent(b, ProtocalActivity.protocolTitleTwo));
            }
        });
        J(R.id.yinsi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j0(ProtocalActivity.createIntent(b, ProtocalActivity.privacyPolicyTitle));
            }
        });
        // The notice uses br tags as line breaks, so it is rendered through Html.fromHtml rather
        // than set as plain text.
        contentText.setText(Html.fromHtml(    "尊敬的用户，感谢您对星河课堂一直以来的信任！我们依据最新的监管要求更新了星河课堂《隐私政策》，" +
                "特向您说明如下：<br>" +
                "1.为向您提供交易相关基本功能，我们会收集、使用必要信息；(详情见隐私策略第五条)<br>" +
                "2.基于您的明示授权，我们可能会获取您的相机和存储（为您提供AR知识体验和下载等）、设备号信息（以保障您账号与交易安全）等" +
                "信息，您有权拒绝或取消授权。(详情见隐私策略第五条)<br>"+
                "3.基于更换头像功能，我们会获取：读写存储权限，更换头像功能会读取您SD卡上的内容。" +
                "您如果拒绝授权提供，将无法使用相应功能，但不影响您正常使用星河课堂AR的其他功能。" +
                "我们使用的推送服务sdk和分享功能sdk也会读取您SD卡上的内容来实现对应的功能<br>"+
                                "4.为确保本应用处于关闭或后台运行状态下可正常接收到客户端推送的广播信息，本应用须使用（自启动）能力，将存" +
                                "在一定频率通过系统发送广播唤醒本应用自启动或关联启动行为，是因实现功能及服务所必要的。(隐私策略第十条)<br>"+
                                "5.为了实现某些功能，我们在应用中使用了一些第三方的sdk，会存在使用设备标识信息。(详情见隐私策略第五条)<br>"+
                                "具体内容请查阅下方隐私政策"
                                ));

    }

    private TextView contentText;
    @Override
    protected void r0() {

    }
}
