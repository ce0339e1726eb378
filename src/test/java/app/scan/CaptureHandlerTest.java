/*
 * Exercises the zxing capture path end to end under Robolectric. A test activity installs a
 * CaptureHandler whose callback records the decoded text, and a QR code is rendered into a
 * grey-scale preview frame and pushed through the shadow camera's preview callback. The test then
 * polls the main looper until the result arrives from the decode thread, stops the handler and
 * compares the decoded text.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import com.zxing.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.camera.CameraManager;

/** The zxing capture pipeline: a camera preview frame holding a QR code is decoded on the decode thread and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureHandlerTest {

    /** The local zxing module's scan screen, holding the capture handler as its handler. */
    public static class Capture extends CaptureActivity {
        /**
         * A one-element array, so the anonymous callback can store the result; it stays null until
         * decoding succeeds.
         */
        final String[] decoded = new String[1];

        void scan() {
            // Assigns the activity's handler field, which getHandler later returns; the two null
            // arguments are passed as they stand.
            handler = new CaptureHandler(this, null, null, new ViewfinderView(this, null), new CaptureHandler.CaptureCallback() {
                @Override
                public void onDecoded(Result result, Bitmap barcode) {
                    decoded[0] = result.getText();
                }

                @Override
                public void onRestartPreview() {
                }
            });
        }
    }

    @Test
    public void previewFrameWithAQrCodeIsDecoded() throws Exception {
        Capture capture = Robolectric.buildActivity(Capture.class).setup().get();
        capture.scan();
        // The camera is read from a private field of the CameraManager singleton, so this line
        // depends on that field being named "camera".
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        BitMatrix code = new QRCodeWriter().encode("http://book.example/a?qrtype=book&activecode=PHY-1", BarcodeFormat.QR_CODE, 200, 200);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 200 by 200 frame below, or the decoder would read the
        // bytes with the wrong row width.
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        // 200 × 200 = 40000 bytes, one luminance byte per pixel.
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become 0, which is black, and light ones become 255, which is
                // white; x selects the column and y the row.
                frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Polls up to 200 times with 20 ms sleeps, about 4 s, running the main looper each time so
        // a result posted from the decode thread is delivered.
        for (int i = 0; i < 200 && capture.decoded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((CaptureHandler) capture.getHandler()).quitSync();
        assertEquals("http://book.example/a?qrtype=book&activecode=PHY-1", capture.decoded[0]);
    }
}
