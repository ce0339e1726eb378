/*
 * Drives barcode capture on the thread that created it: the constructor starts a DecodeThread,
 * starts the camera preview and asks for the first frame, then handleMessage reacts to focus and
 * decode results. Frames go to the decode thread's handler, and the outcome comes back here as
 * decode_succeeded or decode_failed. A failure immediately requests another frame, while a success
 * stops the loop until restart_preview arrives. The state field gates this loop, and quitSync must
 * be called to stop the camera and end the decode thread.
 */
package app.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ericssonlabs.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.activity.CaptureActivity;
import com.zxing.view.ViewfinderView;

import java.util.Vector;

import app.camera.CameraManager;
import app.viewfinder.ViewfinderResultPointCallback;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final Activity activity;
	private final DecodeThread decodeThread;
	private State state;
	private CaptureCallback callback;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet, ViewfinderView viewfinderView, CaptureCallback callback) {
		this.activity = activity;
		this.callback = callback;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
				viewfinderView));
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreview call below pass its guard and issue the
		// first frame and focus requests.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		int what = message.what;
		if (what == R.id.auto_focus) {
			// Autofocus re-requests itself only while previewing, so once a decode succeeds or
			// quitSync sets DONE the focus loop lapses on its next callback.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (what == R.id.restart_preview) {
			restartPreview();
		} else if (what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap is optional: a message without data yields null, which is passed to
			// onDecoded as is.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle
					.getParcelable("barcode_bitmap");
			callback.onDecoded((Result) message.obj, barcode);
		} else if (what == R.id.decode_failed) {
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		} else if (what == R.id.return_scan_result) {
			// Hands the Intent carried in obj back as the activity's result and closes it.
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		} else if (what == R.id.launch_product_query) {
			String url = (String) message.obj;

			// obj must be a String URL; it is opened by whatever app handles ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			activity.startActivity(intent);
		}
	}

	public void quitSync() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// Sends quit to the decode looper, then joins so no decode runs after this returns; an
		// interrupt during the join is swallowed and the method carries on.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Wait for the decode thread to finish
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreview() {
		// Acts only after a success or at construction; in PREVIEW or DONE a restart_preview
		// message is ignored, so repeated restarts don't queue extra frame requests.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			callback.onRestartPreview();
		}
	}

	/**
	 * Both callbacks run on the thread this handler runs on, from handleMessage or from
	 * restartPreview.
	 */
	public interface CaptureCallback {
		public void onDecoded(Result result, Bitmap barcode);

		public void onRestartPreview();
	}

}
