/*
 * Shows one stored user, picked by the id in the launching intent, with an editable remark and a
 * bottom menu of share and contact actions. onCreate reads INTENT_ID and stops early if it is not
 * positive; otherwise initView builds the card and menu views, initData loads the User from
 * DataStore keyed by the id as a string and passes it to setUser, and initListeners wires the
 * clicks. The user field is shared by setUser, the menu handler, onActivityResult and finish.
 * finish copies the remark text into the user's head field and saves it under the same key
 * initData loads from. onResponse parses a "data" object from a JSON reply into a User and sends
 * it through the same setUser path.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.model.User;
import com.am1105.sdkx.view.BusinessCardView;

import callback.BottomMenuListener;
import callback.ResponseCallback;

import app.common.ClearButtonWatcher;
import app.common.ShareActions;

import cache.DataStore;

import widget.BottomMenuView;

import util.ActivityNavigator;
import util.Logger;
import util.JsonUtils;
import util.StringUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;

public class UserActivity extends BaseActivity implements View.OnClickListener, BottomMenuListener, BottomMenuView.OnMenuItemClickListener, ResponseCallback {
    private static final String TAG = "UserActivity";

    /**
     * Intent key for the long user id; a missing extra leaves id at its default of 0, which
     * onCreate rejects.
     */
    public static final String INTENT_ID = "INTENT_ID";

    /**
     * Any value of 0 or less ends onCreate before initView, initData and initListeners, so every
     * view field below stays null.
     */
    private long id = 0;
    /**
     * Null until setUser runs; the menu handler ignores clicks while it is null, and finish saves
     * only a non-null user.
     */
    private User user;

    private ViewGroup businessCardContainer;
    private BusinessCardView businessCardView;
    private EditText remarkEdit;
    private TextView tagView;
    private ViewGroup bottomMenuContainer;
    private BottomMenuView bottomMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        c0(R.layout.user_activity, this);

        o = getIntent();
        // The current id (0) is the default, so an intent without the extra takes the early-return
        // branch.
        id = o.getLongExtra(INTENT_ID, id);
        if (id <= 0) {
            L("用户不存在！");
            return;
        }

        // The order matters: initData calls bottomMenu.setItems and setUser binds
        // businessCardView, remarkEdit and tagView, and initListeners uses bottomMenu and
        // businessCardView, so all of them must be created first.
        initView();
        initData();
        initListeners();
    }


    /**
     * A null user is replaced by a User carrying only this screen's id, so the bindings below and
     * finish() always have an object to read.
     */
    private void setUser(User user) {
        this.user = user;
        if (user == null) {
            Logger.d(TAG, "setUser  user == null >> user = new User(id);");
            this.user = new User(id);
        }

        // The bindings read UserActivity.this.user, the replaced value, not the parameter, so they
        // never see the null passed in.
        a0(new Runnable() {

            @Override
            public void run() {
                businessCardView.bind(UserActivity.this.user);
                // The remark box is filled from the head field, and finish writes the edited text
                // back to that same field, so the remark survives a round trip through DataStore.
                remarkEdit.setText(StringUtil.nullToEmpty(UserActivity.this.user.getHead()));
                tagView.setText(StringUtil.nullToEmpty(UserActivity.this.user.getTag()));
            }
        });
    }

    @Override
    public void finish() {
        // The save key is the id turned into text, for example id 42 gives "42", the same form
        // initData loads with.
        super.finish();
        if (user != null) {
            user.setHead(StringUtil.getText(remarkEdit));
            DataStore.getInstance().save(User.class, user, user.getId() + "");
        }
    }

    @Override
    public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
            // Stays null if parsing throws or the reply has no "data" object; in those cases the
            // isCorrect check decides whether setUser still runs.
            User user = null;
            try {
                JSONObject result = JsonUtils.parseObject(resultJson);
                // A null parse result hands null to parseBean instead of calling getJSONObject on
                // it.
                user = JsonUtils.parseBean(result == null ? null : result.getJSONObject("data"), User.class);
            } catch (Exception e) {
                Logger.e(TAG,
                        "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e.getMessage());
            }

            // With isSuccess null the result is applied even when user fails the check, and
            // setUser then turns a null into a User carrying only this screen's id.
            if (BaseModel.isCorrect(user) || isSuccess == null) {
                setUser(user);
            } else {
                // A rejected user leaves the current one in place; only the string resource is
                // passed to g0.
                g0(R.string.get_failed);
            }
    }

    //UI显示区(操作UI)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /**初始化控件
     */
    public void initView() {
        // The containers are emptied before the new view is added, so each holds exactly one card
        // or one menu.
        businessCardContainer = I(R.id.llUserBusinessCardContainer);
        businessCardContainer.removeAllViews();
        businessCardView = new BusinessCardView(b, null);
        businessCardContainer.addView(businessCardView.createView());

        remarkEdit = I(R.id.etUserRemark);
        tagView = I(R.id.tvUserTag);

        bottomMenuContainer = I(R.id.llUserBottomMenuContainer);
        bottomMenuContainer.removeAllViews();
        bottomMenu = new BottomMenuView(b, 1);
        bottomMenuContainer.addView(bottomMenu.createView());
    }

    /**初始化数据
     */
    public void initData() {
        bottomMenu.setItems(ShareActions.listItems(1));

        // The DataStore load runs inside the Runnable handed to Z; setUser then wraps its view
        // bindings in a Runnable for a0.
        Z("UserActivityinitData", new Runnable() {
            @Override
            public void run() {
                setUser(DataStore.getInstance().load(User.class, id + ""));
            }
        });
    }
    //UI显示区(操作UI)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //Event事件区(只要存在事件监听代码就是)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /**初始化监听器
     */
    public void initListeners() {
        I(R.id.llUserTag).setOnClickListener(this);

        new ClearButtonWatcher(b, remarkEdit, I(R.id.ivUserRemarkClear), null);
        bottomMenu.setOnMenuItemClickListener(this);
        businessCardView.setOnItemClickListener(new BaseView.OnItemClickListener() {});
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPopupDismiss(boolean changed) {
        // The screen closes only when the dismissal reports no change; changed == true keeps it
        // open.
        if (! changed) {
            finish();
        }
    }

    @Override
    public void onBottomMenuItemClick(int actionId) {

        if (user == null) {
            Logger.e(TAG, "onBottomMenuItemClick  user == null >> return;");
            return;
        }

        // The QR code and send actions need no phone number; the QR code screen gets this screen's
        // id rather than user.getId().
        switch (actionId) {
            case ShareActions.ACTION_QRCODE:
                j0(QRCodeActivity.createIntent(b, id));
                break;
            case ShareActions.ACTION_SEND:
                ActivityNavigator.share(b, JsonUtils.toShareJson(user));
                break;
            default:
                // The message, call and email actions all need a phone that passes isValidPhone after
                // normalize; an invalid one ends the click without any message.
                String phonenumber = StringUtil.normalize(user.getPhone());

                if(! StringUtil.isValidPhone(phonenumber, true)){
                    return;
                }

                switch (actionId) {
                    case ShareActions.ACTION_MESSAGE:
                        ActivityNavigator.sendSms(b, user.getPhone());
                        break;
                    case ShareActions.ACTION_CALL:
                        ActivityNavigator.dial(b, phonenumber);
                        break;
                    case ShareActions.ACTION_EMAIL:
                        // The address is the normalized number with a fixed mail domain appended.
                        ActivityNavigator.sendEmail(b, phonenumber + "@qq.com");
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled windows change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Request 1 replays the chosen item through the menu handler; a missing extra
                    // gives -1, which reaches the phone check in the default branch and then
                    // matches no inner case.
                    onBottomMenuItemClick(data.getIntExtra("RESULT_ITEM_ID", -1));
                }
                break;
            case 2:
                // Request 2 makes sure finish has a User, carrying only this screen's id, to save.
                if (user == null) {
                    user = new User(id);
                }
                break;
            default:
                break;
        }
    }
    //Event事件区(只要存在事件监听代码就是)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


}
