// Stand-in for the luozm slide captcha (not served by any registry): a picture with a square gap at a random place
// and a slider under it. Sliding the piece onto the gap passes (listener onAccess with the time taken); missing counts
// a failure (listener onFailed with the count) and, at the maximum, listener onMaxFailed. The text the listener returns
// shows below. reset(clearFailures) starts again with a new gap.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {
    private static final int SLIDER_MAX = 1000;
    private static final float PIECE = 0.16f;
    private static final float TOLERANCE = 0.03f;

    private final Random random = new Random();
    private final Puzzle puzzle;
    private final SeekBar slider;
    private final TextView message;
    private CaptchaListener listener;
    private int maxFailedCount = 3;
    private int failedCount;
    private float gap;
    private long startedAt;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        puzzle = new Puzzle(context);
        addView(puzzle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slider = new SeekBar(context);
        slider.setMax(SLIDER_MAX);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                puzzle.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startedAt = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(SystemClock.uptimeMillis() - startedAt);
            }
        });
        reset(true);
    }

    public void setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** The picture the gap is cut from (a drawable resource). */
    public void setBitmap(int drawableRes) {
        puzzle.picture = getContext().getDrawable(drawableRes);
        puzzle.invalidate();
    }

    /** Starts again: a new gap, the slider back at the start; clearFailures also zeroes the failure count. */
    public void reset(boolean clearFailures) {
        if (clearFailures) {
            failedCount = 0;
        }
        gap = PIECE + random.nextFloat() * (1f - 2 * PIECE);
        slider.setProgress(0);
        message.setText("");
        puzzle.invalidate();
    }

    private float piecePosition() {
        return slider.getProgress() / (float) SLIDER_MAX * (1f - PIECE);
    }

    private void check(long elapsed) {
        String text;
        if (Math.abs(piecePosition() - gap) <= TOLERANCE) {
            text = listener != null ? listener.onAccess(elapsed) : null;
        } else {
            failedCount++;
            text = listener != null ? listener.onFailed(failedCount) : null;
            if (failedCount >= maxFailedCount && listener != null) {
                String max = listener.onMaxFailed();
                text = max != null ? max : text;
            }
        }
        message.setText(text == null ? "" : text);
    }

    /**
     * Told of a pass (onAccess: time in ms), a failure (onFailed: failures so far) and reaching the maximum of
     * failures (onMaxFailed).
     */
    public interface CaptchaListener {
        String onMaxFailed();

        String onAccess(long time);

        String onFailed(int failedCount);
    }

    private class Puzzle extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Drawable picture;

        Puzzle(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (picture != null) {
                picture.setBounds(0, 0, w, h);
                picture.draw(canvas);
            } else {
                canvas.drawColor(Color.LTGRAY);
            }
            float size = w * PIECE;
            float top = (h - size) / 2f;
            paint.setColor(0x99000000);
            canvas.drawRect(gap * w, top, gap * w + size, top + size, paint);
            float x = piecePosition() * w;
            paint.setColor(0xccffffff);
            canvas.drawRect(x, top, x + size, top + size, paint);
        }
    }
}
