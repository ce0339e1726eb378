/*
 * Checks the settings screens reached from the My tab: the account rows, the profile fields, the
 * nickname, the server choice, the about page, the business form and the cache clearing. Each test
 * signs phone 13800000002 in with Session.myTab, keeps its uid and opens SettingActivity.
 * choose(), Session.clickText, Session.find and Session.returnResult drive the popup windows and
 * pass their results back. The assertions then read what BackendServer stored. noDebug resets the
 * static ApiUrls.debugEnabled after each test so that one test's setting does not carry into the
 * next.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.newui.ServerSettingActivity;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.common.AppConstants;
import app.common.ObjectCache;
import app.storage.ExternalStorage;
import app.storage.SettingsStore;
import backend.BackendServer;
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
        host = Session.myTab("13800000002");
        // The uid is captured right after sign-in and later used to look up the stored user.
        uid = ApiHelper.userId;
        assertTrue(host.click(R.id.settingBtn) instanceof SettingActivity);
    }

    @After
    public void noDebug() {
        // The flag is static and lives for the whole JVM, so a test that sets it would leave it on
        // for the tests after it.
        ApiUrls.debugEnabled = false;
    }

    @Test
    public void showsTheMaskedPhoneAndNoBindings() {
        Activity settings = host.top();
        // The phone shows its first three and last four digits with four stars between:
        // 13800000002 gives 138****0002.
        assertEquals("138****0002", ((TextView) settings.findViewById(R.id.phoneNum)).getText().toString());
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.ThirdAccountState)).getText().toString());
        assertEquals("未设置", ((TextView) settings.findViewById(R.id.emailAddress)).getText().toString());
    }

    @Test
    public void profileSavesGenderEducationAndBirthday() {
        UserInfoActivity info = (UserInfoActivity) host.click(R.id.userInfoBtn);
        assertEquals("保密", ((TextView) info.findViewById(R.id.gender)).getText().toString());

        // choose() opens the bottom menu, taps the item and hands its result back; the change is
        // saved right away, as the success toast shows.
        choose(info, R.id.genderBtn, "女");
        assertEquals("女", ((TextView) info.findViewById(R.id.gender)).getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        choose(info, R.id.xueliBtn, "初中");
        assertEquals("初中", ((TextView) info.findViewById(R.id.xueli)).getText().toString());

        DatePickerWindow picker = (DatePickerWindow) host.click(R.id.birthdaybtn);
        // DatePicker months count from zero, so (2012, 4, 3) is 3 May 2012, shown as 2012年5月3日 and
        // stored as 2012-05-03 00:00:00.
        Session.find(picker, DatePicker.class).updateDate(2012, 4, 3);
        // The OK label comes from Android's own string resource, so the text match holds for the
        // platform's label.
        Session.clickText(host, picker, picker.getString(android.R.string.ok));
        Session.returnResult(host, info, picker);
        // The birthday save is asynchronous, so the test waits for the shown value before reading
        // the backend.
        HomeSteps.await(() -> "2012年5月3日".equals(((TextView) info.findViewById(R.id.versionValue)).getText().toString()));

        // The backend holds the two choices as the codes 20 and 30.
        assertEquals(20, Session.stored(uid).getIntValue("gender"));
        assertEquals(30, Session.stored(uid).getIntValue("education"));
        assertEquals("2012-05-03 00:00:00", Session.stored(uid).getString("birthDate"));
        // Reopening the picker shows month index 4, so the window starts from the saved date.
        DatePicker reopened = Session.find((DatePickerWindow) host.click(R.id.birthdaybtn), DatePicker.class);
        assertEquals(4, reopened.getMonth());
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneRefused() {
        host.click(R.id.userInfoBtn);
        ModifyNickActivity nick = (ModifyNickActivity) host.click(R.id.nickNameBtn);
        // Saving with the field empty only raises the prompt toast; nothing is sent.
        host.click(R.id.saveBtn);
        assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) nick.findViewById(R.id.phoneEdit)).setText("小科");
        nick.findViewById(R.id.saveBtn).performClick();
        // A successful save finishes the screen, so isFinishing is used as the signal that the
        // request has completed.
        HomeSteps.await(nick::isFinishing);
        assertEquals("小科", Session.stored(uid).getString("nickName"));

        // settle removes the finished screen, so the next click lands on the user-info screen.
        host.settle();
        nick = (ModifyNickActivity) host.click(R.id.nickNameBtn);
        ((EditText) nick.findViewById(R.id.phoneEdit)).setText("Tom & Jerry");
        nick.findViewById(R.id.saveBtn).performClick();
        HomeSteps.await(nick::isFinishing);
        assertEquals("Tom & Jerry", Session.stored(uid).getString("nickName"));
    }

    @Test
    public void serverSettingSwitchesToTheTestAddress() {
        ApiUrls.debugEnabled = true;
        // The screen is recreated after the flag is set, so it is rebuilt with debug on before
        // netBtn is clicked.
        host.top().recreate();
        ServerSettingActivity server = (ServerSettingActivity) host.click(R.id.netBtn);
        ((RadioButton) Session.find(server, RadioGroup.class).getChildAt(1)).setChecked(true);
        Session.clickText(host, server, "确定");

        assertEquals(ApiUrls.testServerUrl, SettingsStore.getInstance().getBaseUrl());
        assertEquals(ApiUrls.testServerUrl, ApiUrls.appUrl);
        assertTrue(host.top() instanceof SettingActivity);
    }

    @Test
    public void aboutUsShowsTheCompany() {
        assertTrue(host.click(R.id.aboutUsBtn) instanceof AboutUsActivity);
        assertTrue(AppHost.texts(host.top()).toString().contains("business@company.example"));
        assertTrue(host.click(R.id.backBtn) instanceof SettingActivity);
    }

    @Test
    public void accountPageShowsThePhone() {
        AccountActivity account = (AccountActivity) host.click(R.id.accountLayout);
        assertEquals("13800000002", ((TextView) account.findViewById(R.id.phoneText)).getText().toString());
    }

    @Test
    public void businessMessageIsStoredAndEmptyFieldsRefused() {
        BusinessActivity biz = (BusinessActivity) host.click(R.id.businessBtn);
        host.click(R.id.submitBtn);
        // Submitting with the fields empty is refused with the empty_error string, and nothing is
        // stored.
        assertEquals(biz.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());

        ((EditText) biz.findViewById(R.id.nameEdit)).setText("王老师");
        ((EditText) biz.findViewById(R.id.phoneEdit)).setText("13900000000");
        ((EditText) biz.findViewById(R.id.emailEdit)).setText("wang@school.example");
        ((EditText) biz.findViewById(R.id.liuyanEdit)).setText("想为学校订购AR图书");
        host.click(R.id.submitBtn);
        HomeSteps.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first stored bizCooperate record maps the name field to contactName and the message
        // to content, and carries the signed-in uid.
        JSONObject stored = BackendServer.stored("bizCooperate").getJSONObject(0);
        assertEquals("王老师", stored.getString("contactName"));
        assertEquals("想为学校订购AR图书", stored.getString("content"));
        assertEquals(uid, stored.getString("userId"));
        // After a successful submit the form is cleared.
        assertEquals("", ((EditText) biz.findViewById(R.id.nameEdit)).getText().toString());
    }

    @Test
    public void clearCacheDeletesTheSelectedDownloads() throws Exception {
        ZhiShiItemBean item = new ZhiShiItemBean();
        item.mainTitle = "太阳系";
        // The resource URL ends in solar.unity3d, the name of the file created in the external dir
        // below, and the clear screen lists the item by it.
        item.androidResourceUrl = "http://127.0.0.1/res/solar.unity3d";
        File file = new File(ExternalStorage.getInstance().getExternalDir(), "solar.unity3d");
        // createNewFile returns false when the file already exists, so the or keeps the check true
        // when the file is left from an earlier run.
        assertTrue(file.createNewFile() || file.exists());
        // The item is cached under the first subject name, which is where the clear screen reads
        // its list.
        ObjectCache.writeCache(host.top(), new ArrayList<>(Collections.singletonList(item)), AppConstants.subjectNames[0]);

        ClearCacheActivity clear = (ClearCacheActivity) host.click(R.id.clearCacheLayout);
        // The list loads asynchronously; the delete button becomes visible once it is shown.
        HomeSteps.await(() -> clear.findViewById(R.id.deleteCacheBtn).getVisibility() == View.VISIBLE);
        host.click(R.id.deleteCacheBtn);
        // With nothing selected, delete only raises a toast; after select-all the same button
        // deletes the file.
        assertEquals("没有要删除的缓存", ShadowToast.getTextOfLatestToast());
        host.click(R.id.quanxuanBtn);
        host.click(R.id.deleteCacheBtn);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    /**
     * Opens the bottom menu with the given button, taps the item by its text, then hands the
     * menu's result back to the caller.
     */
    private void choose(Activity caller, int button, String item) {
        BottomMenuWindow menu = (BottomMenuWindow) host.click(button);
        Session.clickText(host, menu, item);
        Session.returnResult(host, caller, menu);
    }
}
