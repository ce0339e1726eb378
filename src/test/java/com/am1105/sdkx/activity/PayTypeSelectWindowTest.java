/*
 * Checks that the payment-type picker offers choices by the country code held in SettingsStore,
 * and that a tap hands back the chosen one as RESULT_TITLE with RESULT_OK. window() stores the
 * code first and then builds the activity, so each new window sees the code given to it.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.am1105.sdkx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class PayTypeSelectWindowTest {

    private Activity window(String countryCode) {
        // The code is stored before the activity is built, so the window built on the next line is
        // created with it.
        SettingsStore.getInstance().setCountryCode(countryCode);
        return Robolectric.buildActivity(PayTypeSelectWindow.class, PayTypeSelectWindow.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void chinaGetsAlipayAndWeChatOnlyAndEachChoiceIsReturned() {
        Activity cn = window("+86");
        assertEquals(View.GONE, cn.findViewById(R.id.googlePay).getVisibility());
        assertEquals(View.GONE, cn.findViewById(R.id.paypal).getVisibility());
        cn.findViewById(R.id.weixin).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cn).getResultCode());
        assertEquals("wx", shadowOf(cn).getResultIntent().getStringExtra("RESULT_TITLE"));

        // Each pair holds the expected RESULT_TITLE and the view id as a string, which is parsed
        // back below. A new window is built for each choice, so each result comes from a window
        // that had only one click.
        String[][] choices = {{"zfb", "" + R.id.zfb}, {"googlePay", "" + R.id.googlePay}, {"paypal", "" + R.id.paypal}};
        for (String[] choice : choices) {
            Activity abroad = window("+1");
            assertEquals(View.VISIBLE, abroad.findViewById(Integer.parseInt(choice[1])).getVisibility());
            abroad.findViewById(Integer.parseInt(choice[1])).performClick();
            assertEquals(choice[0], shadowOf(abroad).getResultIntent().getStringExtra("RESULT_TITLE"));
        }
    }
}
