/*
 * Turns a URL, phone number, mail address or text into a system Intent and starts it through one
 * shared start routine. That routine adds the new-task flag when the context is not an Activity,
 * and it logs a warning instead of throwing when no app can handle the Intent. Clipboard copying
 * and toasts sit beside the navigation calls, and every toast is posted to the main looper so
 * callers may use it from any thread.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 打开系统页面的 Intent 封装：浏览器、拨号、短信、邮件、分享、剪贴板，以及在主线程提示。
 */
public class ActivityNavigator {

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtil.normalize(url))));
    }

    public static void dial(Context context, String phone) {
        // Example: "138 0000 0000" is passed as "tel:13800000000"; ACTION_DIAL fills in the
        // dialler and places no call by itself.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtil.normalize(phone))));
    }

    public static void sendSms(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtil.normalize(phone))));
    }

    public static void sendEmail(Context context, String address) {
        // SENDTO with a mailto: Uri limits the choice to apps that handle that scheme.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + StringUtil.normalize(address))));
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send Intent so the user picks the target app each time; its title
        // is null.
        start(context, Intent.createChooser(intent, null));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(context, "已复制");
        }
    }

    public static void showToast(final Context context, final String message) {
        // Posting through the main looper lets background callbacks show a toast; it appears after
        // the main thread's current work, not at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, while Activity contexts keep the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityNavigator", "no activity for " + intent);
        }
    }
}
