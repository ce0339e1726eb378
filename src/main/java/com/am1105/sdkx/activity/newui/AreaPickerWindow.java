/*
 * A bottom window that shows a province, city and area wheel and hands the picked place back to
 * the caller as its result. A tap on z first stores the result through r0 and then closes the
 * window.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker;
import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseBottomWindow;

public class AreaPickerWindow extends BaseBottomWindow {

    private WheelAreaPicker wheelAreaPicker;

    public static Intent newIntent(Context context) {
        return new Intent(context, AreaPickerWindow.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_picker_window);

        q0();
        o0();

        // The picker is looked up only after setContentView, because the view with this id belongs
        // to that layout.
        wheelAreaPicker = I(R.id.wheelPick);

        z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r0();
                finish();
            }
        });
    }

    @Override
    protected void r0() {
        // The three wheel values are joined with single spaces, in the order province, city, area,
        // and stored as a string under Intent.EXTRA_INTENT with RESULT_OK.
        setResult(RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_INTENT, wheelAreaPicker.getProvince() + " " + wheelAreaPicker.getCity() + " " + wheelAreaPicker.getArea()));
    }
}
