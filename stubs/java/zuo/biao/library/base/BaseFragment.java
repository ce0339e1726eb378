// Stand-in for zuo.biao.library's fragment base, BaseFragment (the library is served by no registry),
// written from its callers: onCreateView keeps the inflater and container, o(layout) inflates the root view b
// that the subclass returns; views are found (g/b/d), toasts (y/x), the progress dialog (v/a) and screens
// (z) go through the activity (field a).
package zuo.biao.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** The activity this fragment is in (the app's screens are all BaseActivity). */
    public BaseActivity a;
    /** The root view, set by o(layout). */
    public View b;
    public LayoutInflater c;
    private ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c = inflater;
        this.container = container;
        a = (BaseActivity) getActivity();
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

    public void y(String msg) {
        a.h0(msg);
    }

    public void x(int stringRes) {
        a.g0(stringRes);
    }

    /** Shows the activity's progress dialog. */
    public void v(String msg) {
        a.e0(msg);
    }

    /** Dismisses the activity's progress dialog. */
    public void a() {
        a.H();
    }

    public void z(Intent intent) {
        a.j0(intent);
    }

    /** Starts for a result that comes back to this fragment's onActivityResult. */
    public void A(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }
}
