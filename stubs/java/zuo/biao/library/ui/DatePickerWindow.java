// Stand-in for zuo.biao.library's DatePickerWindow (the library is served by no registry), written from its
// caller UserInfoActivity: a bottom window with a date picker from the given earliest date up to today, preset
// to the given date; the picked date goes back as RESULT_DATE_DETAIL_LIST (year, zero-based month, day).
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import zuo.biao.library.base.BaseBottomWindow;

/**
 * Builds the picker and OK button in code. It sets the earliest date from INTENT_MIN_DATE and
 * today as the latest before presetting INTENT_SELECTED_DATE. A bound is skipped when its array is
 * missing or shorter than three. Pressing OK calls r0, which sets RESULT_OK with the picked year,
 * month and day, then finishes.
 */
public class DatePickerWindow extends BaseBottomWindow {

    public static final String INTENT_MIN_DATE = "INTENT_MIN_DATE";
    public static final String INTENT_SELECTED_DATE = "INTENT_SELECTED_DATE";
    public static final String RESULT_DATE_DETAIL_LIST = "RESULT_DATE_DETAIL_LIST";

    private DatePicker picker;

    /** minDate and selectedDate: {year, zero-based month, day}. */
    public static Intent J0(Context context, int[] minDate, int[] selectedDate) {
        return new Intent(context, DatePickerWindow.class)
                .putExtra(INTENT_MIN_DATE, minDate)
                .putExtra(INTENT_SELECTED_DATE, selectedDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        picker = new DatePicker(this);
        layout.addView(picker);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r0();
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);

        Calendar today = Calendar.getInstance();
        int[] min = getIntent().getIntArrayExtra(INTENT_MIN_DATE);
        if (min != null && min.length >= 3) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(min[0], min[1], min[2]);
            picker.setMinDate(c.getTimeInMillis());
        }
        picker.setMaxDate(today.getTimeInMillis());
        int[] sel = getIntent().getIntArrayExtra(INTENT_SELECTED_DATE);
        if (sel != null && sel.length >= 3) {
            picker.updateDate(sel[0], sel[1], sel[2]);
        }
        q0();
        o0();
        p0();
    }

    @Override
    protected void r0() {
        ArrayList<Integer> date = new ArrayList<>();
        date.add(picker.getYear());
        date.add(picker.getMonth());
        date.add(picker.getDayOfMonth());
        o = new Intent().putIntegerArrayListExtra(RESULT_DATE_DETAIL_LIST, date);
        setResult(RESULT_OK, o);
    }
}
