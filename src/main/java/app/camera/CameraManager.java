/*
 * Wraps one shared android.hardware.Camera behind synchronized methods. startPreview opens and
 * starts it, and the request methods each arm one callback that forwards a frame or a focus result
 * to a Handler. stopPreview cancels the pending frame request, stops the preview and releases the
 * camera, so the next startPreview opens a new one.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * The scanner's camera: one for the whole app. startPreview opens it, stopPreview closes it;
 * preview frames and focus results go to the handler given, as messages of the "what" given.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/** Time between two focus requests while scanning. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static final CameraManager INSTANCE = new CameraManager();

	private Camera camera;
	private boolean previewing;

	private CameraManager() {
	}

	public static CameraManager get() {
		return INSTANCE;
	}

	public synchronized void startPreview() {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open gives null on a device without a back camera; returning here leaves
			// previewing false, so the request methods stay no-ops.
			if (camera == null) {
				return;
			}
		}
		if (!previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera == null) {
			return;
		}
		// Drops a pending frame request before the camera is released.
		camera.setOneShotPreviewCallback(null);
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		camera.release();
		camera = null;
	}

	/** The next preview frame goes to handler as message what with arg1 width, arg2 height, obj the bytes. */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing || handler == null) {
			return;
		}
		// One-shot: each call delivers at most one frame, so the caller asks again for every frame
		// it wants.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/** When focusing ends, message what goes to handler after AUTO_FOCUS_INTERVAL_MS, to focus again. */
	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (camera == null || !previewing || handler == null) {
			return;
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera cam) {
				// success is ignored; the next focus message is scheduled whether or not focus
				// locked.
				handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
			}
		});
	}

	public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PreviewLuminanceSource(data, width, height);
	}
}
