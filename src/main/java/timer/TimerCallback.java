/*
 * Receives a tick with the time left in milliseconds, then one final call.
 */
package timer;

/**
 * 倒计时回调（TickCallbackTimer）。
 */
public interface TimerCallback {

    void onTick(long millisUntilFinished);

    void onFinish();
}
