/*
 * Receives each change in the soft keyboard's state; true means it is shown.
 */
package keyboard;

/**
 * 软键盘弹出/收起回调。
 */
public interface KeyboardListener {

    void onVisibilityChanged(boolean isOpen);
}
