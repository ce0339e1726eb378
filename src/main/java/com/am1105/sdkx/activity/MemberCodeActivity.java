/*
 * Lets the user redeem a membership code that is typed in, passed in through the "dhm" extra, or
 * read from a scanned QR code. A tap on the redeem button sends the field's text to
 * ShopApi.buyMemberByCdKey. On success a PermissionDialog names the membership type. The dialog's
 * result then takes one of two paths: if the screen was started with a code, it refreshes the user
 * profile and opens NewMemberActivity; otherwise it returns RESULT_OK with RESULT_TITLE
 * "duihuanok" to the caller. Scanning goes through ScanActivity under request code 1111, and
 * onActivityResult turns the scanned text into a code in the field, resolving bare links over the
 * network first.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.bean.MemBerTypeBean;

import app.common.CommonUtils;
import app.common.ResponseParser;

import dialog.PermissionDialog;

import util.StringUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class MemberCodeActivity extends BaseActivity {

    private EditText codeEdit;
    /**
     * Code handed in by the caller under the "dhm" extra; null or empty when the screen is opened
     * through createIntent. After a successful redemption, whether it is non-empty decides between
     * the profile-refresh path and returning a result.
     */
    private String exchangeCode;

    /**
     * Reads the "codeStr" URL parameter from scanned or resolved text through
     * CommonUtils.getUrlParam and replaces the field's contents with it, so the field holds the
     * parsed value rather than the raw scan.
     */
    private void showCode(String code) {
        String finalCode = CommonUtils.getUrlParam(code, "codeStr");
        codeEdit.setText(finalCode);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MemberCodeActivity.class);
    }

    /**
     * The code travels under the key "dhm", the same key onCreate reads back.
     */
    public static Intent createIntentWithCode(Context context, String code) {
        return new Intent(context, MemberCodeActivity.class).putExtra("dhm", code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_code);

        // Read before initView, which uses it to prefill the input field.
        exchangeCode = getIntent().getStringExtra("dhm");

        initView();
        initData();
        initEvent();
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeEdit = I(R.id.xjqEdit);

        if (!TextUtils.isEmpty(exchangeCode)) {
            codeEdit.setText(exchangeCode);
        }

        J(R.id.duihuanBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // An empty field sends no request at all.
                if (TextUtils.isEmpty(code)) {
                    return;
                }

                e0("");
                com.am1105.sdkx.Web.ShopApi.buyMemberByCdKey(code, new ResponseCallback() {

                    @Override
                    public void onResponse(int statusCode, final String response, Boolean succeed) {
                        H();
                        if (succeed) {
                            // If no type bean can be parsed from the response, the dialog message
                            // leaves out the membership name.
                            final MemBerTypeBean data = ResponseParser.parseMemberType(response);
                            Dialog memberUpDialog = new PermissionDialog(b, "",
                                    "恭喜您" + (data == null ? "" : data.name) + "兑换成功！", false, 1,
                                    new PermissionDialog.PermissionDialogListener() {

                                        @Override
                                        public void onDialogResult(int type, boolean isPermanent) {

                                            // Launched with a code: the field is cleared before
                                            // the refresh starts, so any later dialog result takes
                                            // the other branch. The user info is then fetched
                                            // under request code 111, and the activity finishes
                                            // whether that fetch succeeds or not.
                                            if (!TextUtils.isEmpty(exchangeCode)) {
                                                exchangeCode = "";
                                                e0("刷新中...");
                                                com.am1105.sdkx.Web.UserApi.getUserInfo(111, new ResponseCallback() {

                                                    @Override
                                                    public void onResponse(int statusCode, final String response, Boolean succeed) {

                                                        H();
                                                        if (succeed) {
                                                            UserInfoBean infoBean = ResponseParser.parseUserInfo(response);
                                                            Y(infoBean);

                                                            // Only a successful refresh leads on to the
                                                            // membership screen.
                                                            j0(NewMemberActivity.newIntent(b));
                                                        } else {
                                                            h0(response);
                                                        }
                                                        finish();
                                                    }
                                                });

                                            } else {
                                                // Without a preset code, the caller learns of the
                                                // redemption through the result intent instead of a
                                                // new screen.
                                                o = new Intent().putExtra("RESULT_TITLE", "duihuanok");
                                                setResult(RESULT_OK, o);

                                                finish();
                                            }
                                        }
                                    });

                            memberUpDialog.show();
                        } else {
                            h0(response);
                        }
                    }
                });
            }
        });

        J(R.id.scanBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1111 must match the case in onActivityResult.
                k0(ScanActivity.createIntent(b, false), 1111);
            }
        });
    }

    public void initData() {

    }

    public void initEvent() {

    }

    @Override
    public void finish() {
        TextUtils.isEmpty(exchangeCode);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed scans leave the field untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 1111:

                if (data != null) {

                    final String qrText = StringUtil.getTrimmedString(data.getStringExtra("RESULT_QRCODE_STRING"));
                    // A bare link is resolved first; its content holds the code
                    if (qrText.startsWith("http") && !qrText.contains("?")) {
                        // The text starts with http and has no query string, so there is no
                        // codeStr to read yet. The server resolves the link, and the content
                        // string of its reply goes through showCode.
                        ResourceApi.resolveShortUrl(qrText, new ResponseCallback() {
                            @Override
                            public void onResponse(int statusCode, final String response, Boolean succeed) {
                                if (succeed) {
                                    showCode(ResponseParser.getContentString(response));
                                } else {
                                    // If resolving fails, the parameter is read from the raw
                                    // scanned text instead.
                                    codeEdit.setText(CommonUtils.getUrlParam(qrText, "codeStr"));
                                }
                            }
                        });
                    } else {
                        // Anything else, such as a link that already carries a query or plain
                        // text, is parsed directly.
                        showCode(qrText);
                    }
                }
                break;
        }
    }
}
