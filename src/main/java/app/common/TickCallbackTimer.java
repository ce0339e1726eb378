/*
 * Adapts Android's CountDownTimer to a TimerCallback by forwarding each tick's remaining
 * milliseconds and the finish event. With a null callback the timer still runs but reports
 * nothing.
 */
package app.common;

import android.os.CountDownTimer;

import timer.TimerCallback;

public class TickCallbackTimer extends CountDownTimer {
    private TimerCallback listener;

    public TickCallbackTimer(long millisInFuture, long countDownInterval, TimerCallback count) {
        super(millisInFuture, countDownInterval);
        this.listener = count;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
