// Stand-in for the sahooz country picker's letter side bar (not served by any registry): draws the index letters
// top to bottom; touching one tells the listener its letter, letting go tells it to reset.
package com.sahooz.library.countrypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    /** The index letters, A to Z to begin with. */
    public final List<String> indexes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;
    private int touched = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (char c = 'A'; c <= 'Z'; c++) {
            indexes.add(String.valueOf(c));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff666666);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Adds letter to the index at position. */
    public void addIndex(String letter, int position) {
        indexes.add(position, letter);
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        float cell = getHeight() / (float) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            paint.setFakeBoldText(i == touched);
            canvas.drawText(indexes.get(i), getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexes.isEmpty() || getHeight() == 0) {
                    return true;
                }
                int index = Math.max(0, Math.min(indexes.size() - 1, (int) (event.getY() / getHeight() * indexes.size())));
                if (index != touched) {
                    touched = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChange(indexes.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                if (listener != null) {
                    listener.onReset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Told which letter is touched (onLetterChange) and when the touch ends (onReset). */
    public interface OnLetterChangeListener {
        void onReset();

        void onLetterChange(String letter);
    }
}
