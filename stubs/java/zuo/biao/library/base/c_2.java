// Stand-in for zuo.biao.library's fragment base (obfuscated name c_2; the library is served by no registry),
// written from its callers: onCreateView keeps the inflater and container, o(layout) inflates the root view b
// that the subclass returns; views are found (g/b/d), toasts (y/x), the progress dialog (v/a) and screens
// (z/A) go through the activity.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class c_2 extends Fragment {

    /** The activity this fragment is in. */
    public Activity a;
    /** The root view, set by o(layout). */
    public View b;
    public LayoutInflater c;
    private ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c = inflater;
        this.container = container;
        a = getActivity();
        return b;
    }

    /** Inflates the fragment's root view. */
    public void o(int layoutResID) {
        b = c.inflate(layoutResID, container, false);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V g(int id) {
        return (V) b.findViewById(id);
    }

    public <V extends View> V b(int id) {
        return g(id);
    }

    public <V extends View> V d(int id, View.OnClickListener listener) {
        V v = g(id);
        v.setOnClickListener(listener);
        return v;
    }

    public void y(final String msg) {
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).h0(msg);
        } else if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(a.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void x(int stringRes) {
        if (a != null) {
            y(a.getString(stringRes));
        }
    }

    /** Shows the activity's progress dialog. */
    public void v(String msg) {
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).e0(msg);
        }
    }

    /** Dismisses the activity's progress dialog. */
    public void a() {
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).H();
        }
    }

    public void z(Intent intent) {
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).j0(intent);
        } else if (intent != null) {
            startActivity(intent);
        }
    }

    public void A(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }
}
