/*
 * Immutable once built: all three fields are public and final, and iconRes holds a resource id.
 */
package menu;

/**
 * 菜单项：标题、图标和点击时回传的动作 id
 */
public class ShareItem {

    public final String title;
    public final int iconRes;
    public final int actionId;

    public ShareItem(String title, int iconRes, int actionId) {
        this.title = title;
        this.iconRes = iconRes;
        this.actionId = actionId;
    }
}
