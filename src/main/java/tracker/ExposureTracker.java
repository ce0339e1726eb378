/*
 * Keeps a list of views. start gives each view its own endless alpha animation, and stop clears
 * those animations and empties the list.
 */
package tracker;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 占位内容（数据未就绪的条目）的闪烁效果：start() 让加入的视图循环淡入淡出，
 * stop() 结束动画并清空视图，持有者被复用时先 stop() 再重新 add()。
 */
public class ExposureTracker {

    private final List<View> views = new ArrayList<>();

    public void add(View... targets) {
        // Null views are skipped; the same view can be added more than once.
        for (View view : targets) {
            if (view != null) {
                views.add(view);
            }
        }
    }

    public void start() {
        for (View view : views) {
            // Fades from full to 40% opacity over 800 ms and back again, without end.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
            animation.setDuration(800);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(animation);
        }
    }

    public void stop() {
        for (View view : views) {
            view.clearAnimation();
        }
        views.clear();
    }
}
