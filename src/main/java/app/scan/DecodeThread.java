/*
 * Runs a looper thread for decoding: the constructor builds the decode hints, and run creates a
 * DecodeHandler bound to this thread's looper before looping. A latch, released once that handler
 * exists, lets getHandler block on other threads until run has reached that point.
 */
package app.scan;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch latch;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String
			characterSet, ResultPointCallback resultPointCallback) {
		this.activity = activity;
		latch = new CountDownLatch(1);

		// Capacity 3 matches the at most three hints put below.
		hints = new Hashtable<DecodeHintType, Object>(3);

		// Use the default formats when none are given.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * Blocks until run has created the handler; if the wait is interrupted it returns the field as
	 * it stands, which may still be null.
	 */
	Handler getHandler() {
		try {
			latch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Counting down only after the handler is assigned publishes it to threads waiting in
		// getHandler.
		latch.countDown();
		Looper.loop();
	}

}
