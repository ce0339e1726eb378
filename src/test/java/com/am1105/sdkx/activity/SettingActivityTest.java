package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.newui.ServerSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.storage.SettingsStore;
import zuo.biao.library.base.BottomMenuWindow;
import zuo.biao.library.ui.DatePickerWindow;

/** Settings from the My tab: the user's rows, the profile (gender, education, birthday), the nickname, the server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    private String uid;

    @Before
    public void openSettings() throws Exception {
        Session.newProcess();
        uid = Session.login("13800000002");
        host = new AppHost(System.out);
        Session.start(host);
        host.click(R.id.navigation_my);
        host.settle();
        assertTrue(host.click(R.id.settingBtn) instanceof SettingActivity);
    }

    @After
    public void noDebug() {
        ApiUrls.debugEnabled = false;
    }

    @Test
    public void showsTheMaskedPhoneAndNoBindings() {
        Activity settings = host.top();
        assertEquals("138****0002", ((TextView) settings.findViewById(R.id.phoneNum)).getText().toString());
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.ThirdAccountState)).getText().toString());
        assertEquals("未设置", ((TextView) settings.findViewById(R.id.emailAddress)).getText().toString());
    }

    @Test
    public void profileSavesGenderEducationAndBirthday() {
        UserInfoActivity info = (UserInfoActivity) host.click(R.id.userInfoBtn);
        assertEquals("保密", ((TextView) info.findViewById(R.id.gender)).getText().toString());

        choose(info, R.id.genderBtn, "女");
        assertEquals("女", ((TextView) info.findViewById(R.id.gender)).getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        choose(info, R.id.xueliBtn, "初中");
        assertEquals("初中", ((TextView) info.findViewById(R.id.xueli)).getText().toString());

        DatePickerWindow picker = (DatePickerWindow) host.click(R.id.birthdaybtn);
        Session.find(picker, DatePicker.class).updateDate(2012, 4, 3);
        Session.clickText(host, picker, picker.getString(android.R.string.ok));
        Session.returnResult(host, info, picker);
        Session.await(() -> "2012年5月3日".equals(((TextView) info.findViewById(R.id.versionValue)).getText().toString()));

        assertEquals(20, Session.stored(uid).getIntValue("gender"));
        assertEquals(30, Session.stored(uid).getIntValue("education"));
        assertEquals("2012-05-03 00:00:00", Session.stored(uid).getString("birthDate"));
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneRefused() {
        host.click(R.id.userInfoBtn);
        ModifyNickActivity nick = (ModifyNickActivity) host.click(R.id.nickNameBtn);
        host.click(R.id.saveBtn);
        assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) nick.findViewById(R.id.phoneEdit)).setText("小科");
        nick.findViewById(R.id.saveBtn).performClick();
        Session.await(nick::isFinishing);
        assertEquals("小科", Session.stored(uid).getString("nickName"));
    }

    @Test
    public void serverSettingSwitchesToTheTestAddress() {
        ApiUrls.debugEnabled = true;
        host.top().recreate();
        ServerSettingActivity server = (ServerSettingActivity) host.click(R.id.netBtn);
        ((RadioButton) Session.find(server, RadioGroup.class).getChildAt(1)).setChecked(true);
        Session.clickText(host, server, "确定");

        assertEquals(ApiUrls.testServerUrl, SettingsStore.getInstance().getBaseUrl());
        assertEquals(ApiUrls.testServerUrl, ApiUrls.appUrl);
        assertTrue(host.top() instanceof SettingActivity);
    }

    private void choose(Activity caller, int button, String item) {
        BottomMenuWindow menu = (BottomMenuWindow) host.click(button);
        Session.clickText(host, menu, item);
        Session.returnResult(host, caller, menu);
    }
}
