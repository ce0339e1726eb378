/*
 * Adds a global-layout listener to the activity's decor view. On every layout pass it compares the
 * visible frame with the root height and calls the listener only when the open state flips.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听 Activity 的软键盘弹出/收起：内容区可见高度比根视图少四分之一以上即视为键盘弹出，
 * 状态改变时回调一次。
 */
public class KeyboardHelper {

    public static void attach(Activity activity, final KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts closed, so nothing is reported until the keyboard first opens.
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // E.g. a root of 2000px with a visible frame of 1200px: 800 exceeds 500, so the
                // keyboard counts as open. A zero height counts as closed.
                boolean nowOpen = height > 0 && height - visible.height() > height / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onVisibilityChanged(nowOpen);
                }
            }
        });
    }
}
