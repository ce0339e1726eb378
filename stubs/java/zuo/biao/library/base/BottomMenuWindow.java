// Stand-in for zuo.biao.library's BottomMenuWindow (the library is served by no registry), written from its
// caller UserInfoActivity: a bottom window listing the items given to t0, titled by the INTENT_TITLE extra;
// the chosen item's index goes back as RESULT_ITEM_ID.
package zuo.biao.library.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomMenuWindow extends BaseBottomWindow {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_ITEMS = "INTENT_ITEMS";
    public static final String RESULT_ITEM_ID = "RESULT_ITEM_ID";

    private int selected = -1;

    public static Intent t0(Context context, String[] items) {
        return new Intent(context, BottomMenuWindow.class).putExtra(INTENT_ITEMS, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        setContentView(menu);

        String title = getIntent().getStringExtra(INTENT_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title);
            titleView.setTextColor(Color.GRAY);
            menu.addView(titleView);
        }
        String[] items = getIntent().getStringArrayExtra(INTENT_ITEMS);
        for (int i = 0; items != null && i < items.length; i++) {
            final int position = i;
            TextView item = row(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    r0();
                    finish();
                }
            });
            menu.addView(item);
        }
        q0();
        o0();
        p0();
    }

    private TextView row(String text) {
        TextView v = new TextView(this);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(16);
        v.setText(text);
        return v;
    }

    @Override
    protected void r0() {
        o = new Intent().putExtra(RESULT_ITEM_ID, selected);
        setResult(RESULT_OK, o);
    }
}
