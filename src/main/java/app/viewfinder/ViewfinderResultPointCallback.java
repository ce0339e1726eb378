/*
 * Forwards each candidate point that zxing reports while decoding straight to the one
 * ViewfinderView given at construction; nothing is filtered, stored or counted here.
 */
package app.viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.zxing.view.ViewfinderView;

/**
 * Shows the points zxing finds while decoding on the scanner's viewfinder.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
