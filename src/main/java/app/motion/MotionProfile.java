/*
 * Implementations also supply Interpolator.getInterpolation, so one object both drives and reports
 * an animation.
 */
package app.motion;

import android.view.animation.Interpolator;

/**
 * 运动曲线：按时间给出位置的插值器，并能报告当前速度和是否已结束。
 */
public interface MotionProfile extends Interpolator {

    boolean isFinished();

    float getVelocity();
}
