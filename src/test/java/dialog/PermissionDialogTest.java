/*
 * Builds PermissionDialog through its different constructors on a Robolectric activity, shows it,
 * and presses buttons found by their label text. Each listener call is recorded as
 * "requestCode:confirmed". The positive button must report true and close the dialog. The second
 * button and a back-cancel must report false, and only once per dialog even when both happen.
 * Because find walks the decor view tree, the tests need no view ids.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The confirm dialog tells its listener which button closed it, with the request code it was made with. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Appends in call order, so the asserts check both the values and how many calls there were.
     */
    private final PermissionDialog.PermissionDialogListener listener =
            (requestCode, confirmed) -> results.add(requestCode + ":" + confirmed);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void positiveButtonReportsConfirmWithRequestCode() {
        PermissionDialog dialog = new PermissionDialog(activity, "更新", "下载最新客户端", "立即更新", "取消", 2, listener);
        dialog.show();
        click(dialog, "立即更新");
        assertEquals(List.of("2:true"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondButtonAndBackReportCancelOnce() {
        PermissionDialog dialog = new PermissionDialog(activity, "退出登录", "确定退出登录？", true, 0, listener);
        dialog.show();
        click(dialog, "取消");
        // This cancel comes after the cancel button was already clicked. The assert below expects
        // only one report for the pair.
        dialog.cancel();
        // Runs work posted to the main looper, so any listener call that cancel posts has happened
        // before the assert.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("0:false"), results);

        PermissionDialog notice = new PermissionDialog(activity, "", "兑换成功", false, "我知道了", 1, listener);
        notice.show();
        // This constructor takes no cancel text, so no view may carry the label 取消.
        assertNull(find(notice.getWindow().getDecorView(), "取消"));
        notice.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("0:false", "1:false"), results);
    }

    private static void click(PermissionDialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares against the CharSequence itself, so styled text that is not a
        // String still matches.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
