/*
 * Callback carrying the position of the chosen entry as a boxed Integer.
 */
package listener;

/**
 * 会员类型列表里选中一项时的回调
 */
public interface MemberSelectListener {
    void onMemberSelected(Integer index);
}
