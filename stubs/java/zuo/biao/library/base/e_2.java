// Stand-in for zuo.biao.library's view presenter base (obfuscated name e_2; the library is served by no
// registry), written from its callers (BaseViewLayout, UserActivity): b() creates the view once, a(data) binds
// the data to it; a_2 is the item-click listener a view may take.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class e_2<T> {

    /** Item-click listener of a view; it has no required method. */
    public interface a_2 {
    }

    protected final Activity context;
    protected final ViewGroup parent;
    protected View view;

    public e_2(Activity context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /** Creates the view. */
    protected abstract View createView();

    /** The view, created on the first call. */
    public View b() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** Binds the data (null allowed) to the view. */
    public abstract void a(T data);
}
