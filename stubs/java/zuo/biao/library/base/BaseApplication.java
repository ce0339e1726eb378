// Stand-in for zuo.biao.library's Application base, BaseApplication (the library is served by no registry),
// written from its one caller, DemoApplication: an Application with a field delegate that the app sets.
package zuo.biao.library.base;

import android.app.Application;

public class BaseApplication extends Application {

    /** Set by the app in onCreate (its ApplicationDelegate). */
    public Object delegate;
}
