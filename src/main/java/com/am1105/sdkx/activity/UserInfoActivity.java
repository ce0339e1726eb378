/*
 * Shows the profile fields of a UserInfoBean passed in the intent and lets nickname, avatar,
 * birthday, gender and education be changed. Birthday, gender and education are chosen in windows
 * started under request codes 33, 32 and 31; onActivityResult turns the returned date or index
 * into the arguments for UserApi.updateUserField and, on success, sets the bean's display field
 * and passes the bean to Y. Without a bean onCreate wires only the back button and stops, so the
 * field views stay null. refreshView and the overridden C redraw the screen from the bean.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppConstants;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.view.CircleImageView;
import com.bumptech.glide.Glide;

import util.DateUtils;

import java.util.ArrayList;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BottomMenuWindow;
import zuo.biao.library.observer.UserInfoBean;
import zuo.biao.library.ui.DatePickerWindow;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    private CircleImageView headImageView;
    private TextView nickNameView;
    private TextView kexueNumView;
    private TextView phoneView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView educationView;

    private UserInfoBean userInfo;

    /**
     * The bean goes under USER_DATA_KEY, the key onCreate reads it back from.
     */
    public static Intent newIntent(Context c, UserInfoBean userinfo) {
        Intent intent = new Intent(c, UserInfoActivity.class);
        intent.putExtra(AppConstants.USER_DATA_KEY, userinfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        // Wired before the null check so the back button works even when no bean was passed.
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a bean the remaining setup is skipped and the other field views are never
        // assigned.
        if (userInfo == null) {
            return;
        }
        initView();
        refreshView();
        initData();
    }

    @Override
    protected void C(UserInfoBean ubi) {
        // Overridden to store the given bean and redraw all fields from it.
        userInfo = ubi;
        refreshView();
    }


    public void refreshView() {
        // Each text field that is null or empty shows "未设置"; the number and phone fields are set
        // directly without that fallback.
        if (userInfo != null) {
            kexueNumView.setText(userInfo.KXnumber);
            if (TextUtils.isEmpty(userInfo.aliasname)) {
                nickNameView.setText("未设置");
            } else {
                nickNameView.setText(userInfo.aliasname);
            }

            if (TextUtils.isEmpty(userInfo.usersex)) {
                genderView.setText("未设置");
            } else {
                genderView.setText(userInfo.usersex);
            }

            if (TextUtils.isEmpty(userInfo.education)) {
                educationView.setText("未设置");
            } else {
                educationView.setText(userInfo.education);
            }

            if (TextUtils.isEmpty(userInfo.formatedBirthday)) {
                birthdayView.setText("未设置");
            } else {
                birthdayView.setText(userInfo.formatedBirthday);
            }
            phoneView.setText(userInfo.telphone);

            // Glide shows the headimg drawable until the avatar loads.
            Glide.with(b).load(userInfo.avatar).
                    placeholder(R.drawable.headimg).
                    into(headImageView);
        }

    }

    public void initView() {
        J(R.id.nickNameBtn, this);
        J(R.id.genderBtn, this);
        J(R.id.birthdaybtn, this);
        J(R.id.xueliBtn, this);
        headImageView = J(R.id.headImg, this);
        nickNameView = I(R.id.nickName);
        kexueNumView = I(R.id.kexueNum);
        phoneView = I(R.id.phoneNum);
        genderView = I(R.id.gender);
        birthdayView = I(R.id.versionValue);
        educationView = I(R.id.xueli);
    }

    public void initData() {

    }


    /**
     * Parallel arrays: index i of educationOptions pairs with index i of ageCodes, so index 2
     * shows "初中" and sends "30"; both have five entries.
     */
    String[] educationOptions = new String[]{"幼儿园", "小学", "初中", "高中", "其他"};
    String[] ageCodes = new String[]{"10", "20", "30", "40", "90"};

    /**
     * Same pairing for gender: index 1 shows "女" and sends "20".
     */
    String[] genderOptions = new String[]{"男", "女"};
    String[] genderCodes = new String[]{"10", "20"};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null && requestCode == 33) {
            // The list holds year, zero-based month and day at positions 0 to 2; a missing or
            // shorter list is ignored.
            ArrayList<Integer> dateList = data.getIntegerArrayListExtra("RESULT_DATE_DETAIL_LIST");
            if (dateList == null || dateList.size() < 3) {
                return;
            }

            int[] date = new int[dateList.size()];
            for (int i = 0; i < dateList.size(); i++) {
                date[i] = dateList.get(i);
            }

            // A list of 1990, 4, 7 gives the display text "1990年5月7日" and the sent value "1990-5-7
            // 0:0:0"; the display layout is the one the birthday click parses back.
            final String txt = date[0] + "年" + (date[1] + 1) + "月" + date[2] + "日";

            String birthday = date[0] + "-" + (date[1] + 1) + "-" + date[2] + " 0:0:0";
            e0("");

            // The birthday is the fourth argument and the other text arguments are empty; on
            // success the display text, not the sent value, is stored in formatedBirthday.
            UserApi.updateUserField("", "", "", birthday, null,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
                            H();
                            if (isSuccess) {
                                h0("修改成功");
                                userInfo.formatedBirthday = txt;
                                Y(userInfo);
                            } else {
                                h0(resultJson);
                            }
                        }
                    });
        }

        if (data != null && requestCode == 31) {
            // A missing extra gives -1, which is ignored.
            int idx = data.getIntExtra("RESULT_ITEM_ID", -1);
            if (idx < 0) {
                return;
            }

            // Out-of-range indices are clamped to the last entry, so 7 becomes 4, showing "其他" and
            // sending "90".
            idx = idx >= educationOptions.length ? educationOptions.length - 1 : idx;

            String id = ageCodes[idx];
            final String name = educationOptions[idx];

            e0("");

            // The education code is sent as the third argument; on success only the display name
            // is stored in the bean.
            UserApi.updateUserField("", "", id, "", null,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
                            H();
                            if (isSuccess) {
                                h0("修改成功");
                                userInfo.education = name;
                                Y(userInfo);
                            } else {
                                h0(resultJson);
                            }
                        }
                    });

        }

        if (data != null && requestCode == 32) {
            int idx = data.getIntExtra("RESULT_ITEM_ID", -1);

            if (idx < 0) {
                return;
            }
            // Clamped the same way, so index 3 becomes 1.
            idx = idx >= genderOptions.length ? genderOptions.length - 1 : idx;

            String id = genderCodes[idx];

            final String name = genderOptions[idx];

            e0("");

            // The gender code is sent as the second argument.
            UserApi.updateUserField("", id, "", "", null,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
                            H();
                            if (isSuccess) {
                                h0("修改成功");
                                userInfo.usersex = name;
                                Y(userInfo);
                            } else {
                                h0(resultJson);
                            }
                        }
                    });


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImg:
                m0(PhotoSelectWindow.createIntent(this, userInfo), false);
                break;

            case R.id.nickNameBtn:
                j0(ModifyNickActivity.createIntent(this, userInfo));
                break;

            case R.id.birthdaybtn:
                // With no stored birthday the picker starts on today's date parts from DateUtils.
                int[] choices = DateUtils.toDateParts(System.currentTimeMillis());
                int[] curChoices = choices;
                if (!TextUtils.isEmpty(userInfo.formatedBirthday)) {
                    // Expects the "年/月/日" layout built in onActivityResult: "1990年5月7日" gives year
                    // 1990, month 5 turned back to zero-based 4, and day 7, so the picker starts
                    // on 1990, 4, 7; any other layout makes parseInt throw NumberFormatException.
                    int year = Integer.parseInt(userInfo.formatedBirthday.split("年")[0]);
                    int month =Integer.parseInt(userInfo.formatedBirthday.split("年")[1].split("月")[0]);
                    int day =Integer.parseInt(userInfo.formatedBirthday.split("年")[1].split("月")[1].replace("日", ""));
                    curChoices = new int[]{year, month - 1, day};
                }
                // The result returns under code 33, where the chosen date is turned into the
                // birthday update.
                l0(DatePickerWindow.J0(b, new int[]{1971, 0, 1}, curChoices),
                        33, false);

                break;

            case R.id.genderBtn:
                // The gender menu returns under code 32 and the education menu under code 31; both
                // return the chosen index as RESULT_ITEM_ID.
                l0(BottomMenuWindow.t0(b, genderOptions)
                                .putExtra("INTENT_TITLE", "选择性别"),
                        32, false);
                break;
            case R.id.xueliBtn:
                l0(BottomMenuWindow.t0(b, educationOptions)
                                .putExtra("INTENT_TITLE", "选择学历"),
                        31, false);

                break;

            default:
                break;
        }
    }
}
