/*
 * Builds the whole dialog in code. build lays out an optional title, the message and a row of
 * equal-width buttons. Every exit goes through report, which calls the listener at most once per
 * showing: a button reports its own choice and then dismisses, and a cancel reports false.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: a title, a message and one or two buttons. The button pressed is
 * reported to the listener with the request code given, so one handler can tell dialogs apart;
 * dismissing it by back or an outside touch counts as the second button.
 */
public class PermissionDialog extends Dialog {

    public interface PermissionDialogListener {
        void onDialogResult(int requestCode, boolean confirmed);
    }

    private final int requestCode;
    private final PermissionDialogListener listener;
    /**
     * Set by the first report of a showing, so a second result cannot reach the listener during
     * that showing.
     */
    private boolean reported;

    public PermissionDialog(Context context, String title, String message, String positiveText, String negativeText,
                            int requestCode, PermissionDialogListener listener) {
        super(context);
        this.requestCode = requestCode;
        this.listener = listener;
        build(context, title, message, positiveText, negativeText);
    }

    public PermissionDialog(Context context, String title, String message, boolean showCancel, String buttonText,
                            int requestCode, PermissionDialogListener listener) {
        // When showCancel is true, a second button labelled 取消 is added; when it is false, only
        // the confirm button is shown.
        this(context, title, message, buttonText, showCancel ? "取消" : null, requestCode, listener);
    }

    public PermissionDialog(Context context, String title, String message, boolean showCancel, int requestCode,
                            PermissionDialogListener listener) {
        // Same as above, with the confirm button labelled 确定.
        this(context, title, message, "确定", showCancel ? "取消" : null, requestCode, listener);
    }

    private void build(Context context, String title, String message, String positiveText, String negativeText) {
        // This must run before setContentView for the title-less window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 18, Color.BLACK);
            titleView.setPadding(0, 0, 0, dp(10));
            root.addView(titleView);
        }
        root.addView(text(context, message, 15, Color.DKGRAY));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, dp(16), 0, 0);
        // A null negativeText means one button. With two buttons, the negative one is on the left
        // and each takes half the row.
        if (negativeText != null) {
            buttons.addView(button(context, negativeText, Color.GRAY, false), weighted());
        }
        buttons.addView(button(context, positiveText, Color.rgb(0x2F, 0x80, 0xED), true), weighted());
        root.addView(buttons);
        setContentView(root);
        // A back press or an outside touch cancels the dialog, and that reports false.
        setOnCancelListener(d -> report(false));
    }

    /** Widens the dialog to most of the screen's width, as the other dialogs of the app are laid out. */
    public void adjustLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is four fifths of the screen width, e.g. 1080px gives 864px; the height
        // follows the content.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Reports at most once per showing; with a null listener the result is still marked as
     * reported.
     */
    private void report(boolean confirmed) {
        if (reported) {
            return;
        }
        reported = true;
        if (listener != null) {
            listener.onDialogResult(requestCode, confirmed);
        }
    }

    private TextView button(Context context, String label, int color, boolean confirmed) {
        TextView b = text(context, label, 16, color);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, dp(10), 0, dp(10));
        b.setOnClickListener(v -> {
            report(confirmed);
            dismiss();
        });
        return b;
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView t = new TextView(context);
        t.setText(s);
        // Sizes are in sp, so they follow the user's font scale.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private static LinearLayout.LayoutParams weighted() {
        // A width of 0 with weight 1 splits the row evenly among the buttons.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private int dp(int v) {
        // Converts dp to whole pixels, e.g. 20dp at density 2.75 gives 55px.
        return Math.round(v * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void show() {
        // Clears the flag so that a dialog shown again after closing can report its new result.
        reported = false;
        super.show();
    }
}
