package callback;

/**
 * 底部菜单弹窗关闭时的回调
 */
public interface BottomMenuListener {
    /**
     * @param changed 菜单里是否做过改动
     */
    void onPopupDismiss(boolean changed);
}
