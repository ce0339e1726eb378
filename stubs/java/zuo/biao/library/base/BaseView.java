// Stand-in for zuo.biao.library's view presenter base, BaseView (the library is served by no registry),
// written from its callers (BaseViewLayout, UserActivity): getView() creates the view once, bindView(data)
// binds the data to it; OnItemClickListener is the item-click listener a view may take.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView<T> {

    /** Item-click listener of a view; it has no required method. */
    public interface OnItemClickListener {
    }

    protected final Activity context;
    protected final ViewGroup parent;
    protected View view;

    public BaseView(Activity context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /** Creates the view. */
    protected abstract View createView();

    /** The view, created on the first call. */
    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** Binds the data (null allowed) to the view. */
    public abstract void bindView(T data);
}
