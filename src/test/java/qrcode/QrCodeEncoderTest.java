/*
 * Encodes a share link at size 240 and checks the bitmap width. It then reads the pixels back
 * through ZXing's RGBLuminanceSource, HybridBinarizer and QRCodeReader, and expects the decoded
 * text to equal the link exactly, query string included.
 */
package qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share QR code holds the link it was made from. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

    @Test
    public void encodedTextDecodesBack() throws Exception {
        String link = "http://127.0.0.1:8080/regist4share?phone=13800000000&shareUserId=7&shareUserOsType=10";
        Bitmap bitmap = QrCodeEncoder.encode(link, 240);
        assertEquals(240, bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed end to end as RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(binary).getText());
    }
}
