/*
 * Treats a click as too fast when it comes within 800 ms of the last accepted click; only accepted
 * clicks move the shared timestamp.
 */
package app.common;

public class ClickThrottle {
	private static long lastClickTime;
	public static boolean isFastClick() {
	    long time = System.currentTimeMillis();
	    long delta = time - lastClickTime;
	    if (delta > 0 && delta < 800) {
	        return true;
	    }
	    lastClickTime = System.currentTimeMillis();
	    return false;
	}
}
