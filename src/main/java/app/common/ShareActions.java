/*
 * Defines numeric action codes and shared menu entries, each made of a label, an icon and an
 * action code. It also builds the list of entries shown for a given menu type.
 */
package app.common;

import com.am1105.sdkx.R;

import java.util.ArrayList;
import java.util.List;

import menu.ShareItem;

public class ShareActions {
    public static final int ACTION_MESSAGE = 1;
    public static final int ACTION_CALL = 2;
    public static final int ACTION_SEND = 3;
    public static final int ACTION_QRCODE = 4;
    /**
     * Codes are told apart by value, so each must stay distinct. Email uses 10, and no action uses
     * 5.
     */
    public static final int ACTION_EMAIL = 10;
    public static final int ACTION_ADD = 6;
    public static final int ACTION_EDIT = 7;
    public static final int ACTION_EDIT_ALL = 8;
    public static final int ACTION_DELETE = 9;

    /**
     * Every list built by listItems holds these same static instances, not fresh copies.
     */
    public static ShareItem messageItem = new ShareItem("发信息", R.drawable.mail_light, ACTION_MESSAGE);
    public static ShareItem callItem = new ShareItem("呼叫", R.drawable.call_light, ACTION_CALL);
    public static ShareItem sendItem = new ShareItem("发送", R.drawable.send_light, ACTION_SEND);
    public static ShareItem qrCodeItem = new ShareItem("二维码", R.drawable.qrcode, ACTION_QRCODE);
    public static ShareItem emailItem;

    static {
        new ShareItem("添加至", R.drawable.add_light, ACTION_ADD);
        new ShareItem("编辑", R.drawable.edit_light, ACTION_EDIT);
        new ShareItem("编辑所有", R.drawable.edit_light, ACTION_EDIT_ALL);
        new ShareItem("删除", R.drawable.delete_light, ACTION_DELETE);
        // emailItem is assigned in the static block, which runs after the field initializers above
        // in textual order.
        emailItem = new ShareItem("发邮件", R.drawable.mail_light, ACTION_EMAIL);
    }

    /**
     * Only type 1 yields entries, in the order message, call, email, send, QR code. Any other type
     * gets a new empty list.
     */
    public static List<ShareItem> listItems(int type){
        List<ShareItem> items = new ArrayList<>();
        if(type == 1){
            items.add(messageItem);
            items.add(callItem);
            items.add(emailItem);
            items.add(sendItem);
            items.add(qrCodeItem);
        }
        return items;
    }
}
