// Stand-in for zuo.biao.library's BaseBroadcastReceiver (the library is served by no registry), written from
// its callers: registers a receiver for the app's own actions and unregisters it (register = d, unregister = e).
package zuo.biao.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class BaseBroadcastReceiver {

    public static void register(Context context, BroadcastReceiver receiver, String[] actions) {
        if (context == null || receiver == null || actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            if (action != null) {
                filter.addAction(action);
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void d(Context context, BroadcastReceiver receiver, String[] actions) {
        register(context, receiver, actions);
    }

    /** Unregisters the receiver; one that is null or not registered is left alone. */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // nothing to do
        }
    }

    public static void e(Context context, BroadcastReceiver receiver) {
        unregister(context, receiver);
    }
}
