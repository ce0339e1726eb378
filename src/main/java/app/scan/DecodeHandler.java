/*
 * Decodes camera preview frames on the decode thread and reports each outcome to the activity's
 * handler. A decode message carries the raw frame in obj and its width and height in arg1 and
 * arg2. The frame is tried rotated by 90 degrees first, then unrotated, with one MultiFormatReader
 * configured from the hints. A miss is posted as decode_failed, and a hit as decode_succeeded with
 * the Result in obj and a rendered bitmap under "barcode_bitmap"; quit stops this thread's looper.
 */
package app.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ericssonlabs.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;

import app.camera.CameraManager;
import app.camera.PreviewLuminanceSource;

final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final MultiFormatReader reader;

	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		int messageReason = message.what;
		if (messageReason == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (messageReason == R.id.quit) {
			// Quitting the looper ends DecodeThread.run, which is what lets a join on that thread
			// return.
			Looper.myLooper().quit();
		}
	}

	/**
	 * Decode a preview frame, countering for rotation.
	 *
	 * @param data   The preview frame to decode.
	 * @param width  The frame's width.
	 * @param height The frame's height.
	 */
	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// 将预览数据旋转 90 度
		byte[] rotatedData = new byte[data.length];
		// Only the first width*height bytes, the luminance plane, are moved: pixel (x, y) goes to
		// row x, column height-1-y of a frame that is height pixels wide. Example with width 4,
		// height 2: source index 1 (x=1, y=0) lands at 1*2+2-0-1 = 3.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}

		// Width and height are swapped because the rotated frame is height pixels wide and width
		// pixels tall.
		PreviewLuminanceSource source = CameraManager
				.get().buildLuminanceSource(rotatedData, height, width);

		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result = null;
		try {
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 旋转后解码失败，使用原始数据再试
			try {
				source = CameraManager
						.get().buildLuminanceSource(data, width, height);
				bitmap = new BinaryBitmap(new HybridBinarizer(source));
				result = reader.decodeWithState(bitmap);
			} catch (Exception e){
				result = null;
				reader.reset();
			}
		} finally {
			// Resetting after every attempt keeps reader state from carrying over to the next
			// frame, whatever the outcome.
			reader.reset();
		}

		if (result != null) {
			rawResult = result;
		}

		if (rawResult == null) {
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		} else {
			long end = System.currentTimeMillis();
			String foundText = "Found barcode (" + (end - start) + " ms):\n"
					+ rawResult.toString();
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// source is the rotated one unless the fallback pass succeeded, so the bitmap has the
			// orientation that actually decoded.
			bundle.putParcelable("barcode_bitmap", source.renderBitmap());
			message.setData(bundle);
			message.sendToTarget();
		}
	}

}
