/*
 * Checks the scanner opened for a book (createIntent with false). It checks the tip text and the
 * hidden left area, that empty scan results leave the screen open, and that the AR button opens
 * UnityActivity. The app starts as a new process past its first start, and the scanner is launched
 * through the application, so AppHost finds it as the top screen.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner: what it shows when started for a book, empty reads, and its AR button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScanActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void bookScanIgnoresEmptyReadsAndOffersTheArScan() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        AppHost host = new AppHost(null);
        RuntimeEnvironment.getApplication().startActivity(ScanActivity.createIntent(RuntimeEnvironment.getApplication(), false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        ScanActivity scanner = (ScanActivity) host.top();
        assertEquals("放图框内自动扫描", ((TextView) scanner.findViewById(R.id.tipText)).getText().toString());
        assertEquals(View.GONE, scanner.findViewById(R.id.leftArea).getVisibility());

        ViewGroup rim = scanner.findViewById(R.id.scan_qr_rim);
        // No camera runs here, so the last child of scan_qr_rim is taken as the scanning view, and
        // its private callback field is read by reflection to feed results in directly.
        OnResultCallback reader = ReflectionHelpers.getField(rim.getChildAt(rim.getChildCount() - 1), "callback");
        // One result holding an empty string and one empty result array; neither may finish the
        // scanner.
        reader.onResult(new HmsScan[]{new HmsScan("")});
        reader.onResult(new HmsScan[0]);
        assertFalse(scanner.isFinishing());

        assertTrue(host.click(R.id.arImage) instanceof UnityActivity);
    }
}
