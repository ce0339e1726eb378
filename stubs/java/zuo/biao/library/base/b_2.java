// Stand-in for zuo.biao.library's Application base (obfuscated name b_2; the library is served by no registry),
// written from its one caller, DemoApplication: an Application with a field a that the app sets to its delegate.
package zuo.biao.library.base;

import android.app.Application;

public class b_2 extends Application {

    /** Set by the app in onCreate (its ApplicationDelegate). */
    public Object a;
}
