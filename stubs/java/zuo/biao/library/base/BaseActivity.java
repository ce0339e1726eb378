// Stand-in for zuo.biao.library's BaseActivity (the library is served by no registry): the base of the
// app's screens, written from its callers. Views are found (I/J), toasts (h0/g0) and a progress dialog
// (e0/H) shown, activities started (j0/k0/l0/m0), work run in the background (Z) or on the UI thread (a0),
// user-info (Y -> C) and login (X -> B) changes passed to every live screen, and the screen closed on
// the app's ACTION_EXIT_APP broadcast (receiver w).
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.R;
import zuo.biao.library.observer.UserInfoBean;

public abstract class BaseActivity extends FragmentActivity {

    /** Every created and not yet destroyed screen, for Y and X. */
    private static final List<BaseActivity> ALIVE = new ArrayList<>();

    /** This activity, as the context of the subclasses. */
    public BaseActivity b = this;
    public BaseActivity context = this;
    public LayoutInflater d;
    public FragmentManager e;
    public FragmentManager fragmentManager;
    /** The intent a screen reads or hands back with setResult. */
    public Intent o;
    /** Closes this screen on ACTION_EXIT_APP (registered in onCreate); a screen that stays unregisters it: BaseBroadcastReceiver.e(b, w). */
    public BroadcastReceiver w = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_EXIT_APP".equals(intent.getAction())) {
                finish();
            }
        }
    };
    /** Animations applied on finish (enter of the screen below, exit of this one); 0 and 0 = the system's. */
    public int q = android.R.anim.slide_in_left;
    public int p_3 = android.R.anim.slide_out_right;

    private ProgressDialog progressDialog;
    private boolean alive;
    private boolean fullScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d = getLayoutInflater();
        e = getSupportFragmentManager();
        fragmentManager = e;
        alive = true;
        synchronized (ALIVE) {
            ALIVE.add(this);
        }
        BaseBroadcastReceiver.register(this, w, new String[]{"ACTION_EXIT_APP"});
    }

    @Override
    protected void onDestroy() {
        alive = false;
        synchronized (ALIVE) {
            ALIVE.remove(this);
        }
        BaseBroadcastReceiver.unregister(this, w);
        H();
        super.onDestroy();
    }

    public boolean isAlive() {
        return alive && !isFinishing();
    }

    public Activity O() {
        return this;
    }

    public Activity getActivity() {
        return O();
    }

    public Activity getActivityContext() {
        return O();
    }

    // views

    @SuppressWarnings("unchecked")
    public <V extends View> V I(int id) {
        return (V) findViewById(id);
    }

    public <V extends View> V findView(int id) {
        return I(id);
    }

    public <V extends View> V J(int id, View.OnClickListener listener) {
        V v = I(id);
        v.setOnClickListener(listener);
        return v;
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        return J(id, listener);
    }

    public <V extends View> V findViewWithClick(int id, View.OnClickListener listener) {
        return J(id, listener);
    }

    public <V extends View> V findClickableView(int id, View.OnClickListener listener) {
        return J(id, listener);
    }

    public <V extends View> V findAndClick(int id, View.OnClickListener listener) {
        return J(id, listener);
    }

    /** setContentView, with the listener taking clicks on the title view (tvBaseTitle) if the layout has one. */
    public void c0(int layoutResID, View.OnClickListener listener) {
        setContentView(layoutResID);
        View title = findViewById(R.id.tvBaseTitle);
        if (title != null) {
            title.setOnClickListener(listener);
        }
    }

    /** Sets the text of the title view (tvBaseTitle) if the layout has one. */
    public void d0(String title) {
        View v = findViewById(R.id.tvBaseTitle);
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }

    // toasts and progress

    public void h0(final String msg) {
        a0(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showShortToast(String msg) {
        h0(msg);
    }

    public void showToast(String msg) {
        h0(msg);
    }

    public void g0(int stringRes) {
        h0(getString(stringRes));
    }

    public void ToaShow(int stringRes) {
        g0(stringRes);
    }

    public void e0(final String msg) {
        a0(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(msg);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void showProgressDialog(String msg) {
        e0(msg);
    }

    public void showProgress(String msg) {
        e0(msg);
    }

    public void H() {
        a0(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        H();
    }

    public void dismissProgress() {
        H();
    }

    // starting screens

    public void j0(Intent intent) {
        m0(intent, true);
    }

    public void toActivity(Intent intent) {
        j0(intent);
    }

    public void openActivity(Intent intent) {
        j0(intent);
    }

    public void startPage(Intent intent) {
        j0(intent);
    }

    public void k0(Intent intent, int requestCode) {
        l0(intent, requestCode, true);
    }

    public void toActivity(Intent intent, int requestCode) {
        k0(intent, requestCode);
    }

    public void toActivityForResult(Intent intent, int requestCode) {
        k0(intent, requestCode);
    }

    public void launchForResult(Intent intent, int requestCode) {
        k0(intent, requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        k0(intent, requestCode);
    }

    public void startPageForResult(Intent intent, int requestCode) {
        k0(intent, requestCode);
    }

    /** Starts for a result; without anim (windows) the started screen runs its own animation. */
    public void l0(Intent intent, int requestCode, boolean anim) {
        if (intent == null) {
            return;
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(anim ? android.R.anim.fade_in : 0, anim ? android.R.anim.fade_out : 0);
    }

    public void toActivity(Intent intent, int requestCode, boolean anim) {
        l0(intent, requestCode, anim);
    }

    public void openWindowForResult(Intent intent, int requestCode, boolean anim) {
        l0(intent, requestCode, anim);
    }

    public void launchForResultWithMode(Intent intent, int requestCode, boolean anim) {
        l0(intent, requestCode, anim);
    }

    public void startWindowForResult(Intent intent, int requestCode, boolean anim) {
        l0(intent, requestCode, anim);
    }

    public void m0(Intent intent, boolean anim) {
        if (intent == null) {
            return;
        }
        startActivity(intent);
        overridePendingTransition(anim ? android.R.anim.fade_in : 0, anim ? android.R.anim.fade_out : 0);
    }

    public void launchActivity(Intent intent, boolean anim) {
        m0(intent, anim);
    }

    public void openWindow(Intent intent, boolean anim) {
        m0(intent, anim);
    }

    /** Closes this screen. */
    public void M() {
        finish();
    }

    public void goBack() {
        M();
    }

    /** Shows the message and closes this screen. */
    public void L(String msg) {
        h0(msg);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (q != 0 || p_3 != 0) {
            overridePendingTransition(q, p_3);
        }
    }

    // threads

    public void Z(String name, Runnable runnable) {
        new Thread(runnable, name).start();
    }

    public void a0(Runnable runnable) {
        runOnUiThread(runnable);
    }

    // user info and login, passed to every live screen

    public void Y(final UserInfoBean user) {
        for (final BaseActivity a : aliveScreens()) {
            a.a0(new Runnable() {
                @Override
                public void run() {
                    a.C(user);
                }
            });
        }
    }

    public void updateUserInfo(UserInfoBean user) {
        Y(user);
    }

    public void setUserInfo(UserInfoBean user) {
        Y(user);
    }

    /** Hook: the user info changed. */
    protected void C(UserInfoBean user) {
        onUserInfoUpdated(user);
    }

    protected void onUserInfoUpdated(UserInfoBean user) {
    }

    /** Tells every live screen that the user logged in. */
    public void X() {
        for (final BaseActivity a : aliveScreens()) {
            a.a0(new Runnable() {
                @Override
                public void run() {
                    a.B();
                }
            });
        }
    }

    /** Hook: the user logged in; the screen reloads what depends on the user. */
    protected void B() {
        refreshPage();
    }

    protected void refreshPage() {
    }

    private static List<BaseActivity> aliveScreens() {
        synchronized (ALIVE) {
            return new ArrayList<>(ALIVE);
        }
    }

    // full screen and dialog windows

    /** Whether the system bars are hidden while this screen shows (default: hidden). */
    public void b0(boolean fullScreen) {
        this.fullScreen = fullScreen;
        Q(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Q(getWindow());
        }
    }

    /** Lays the window out again after the keyboard or a dialog showed: system bars hidden if this screen is full screen. */
    @SuppressWarnings("deprecation")
    public void Q(Window window) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void applyDialogWindow(Window window) {
        Q(window);
    }

    /** Lets the window take focus again (after prepareDialogWindow). */
    public void G(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void finishDialogWindow(Window window) {
        G(window);
    }

    /** Before a dialog shows: its window takes no focus, so showing it does not bring the system bars back. */
    public void prepareDialogWindow(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
