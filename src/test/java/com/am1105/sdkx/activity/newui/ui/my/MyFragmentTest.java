package com.am1105.sdkx.activity.newui.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.Session;
import com.am1105.sdkx.activity.newui.NewFirstActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The My tab: the signed-in user's name, coins and the member cards from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() throws Exception {
        Session.newProcess();
    }

    @Test
    public void showsTheUserAndTheMemberCards() {
        String uid = Session.login("13800000001");
        AppHost host = new AppHost(System.out);
        NewFirstActivity main = Session.start(host);
        host.click(R.id.navigation_my);

        TextView name = main.findViewById(R.id.nickName);
        Session.await(() -> name.getText().toString().equals("用户" + uid));
        assertEquals("0", ((TextView) main.findViewById(R.id.coinText)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.notLoginShow).getVisibility());
        RecyclerView cards = main.findViewById(R.id.memberList);
        Session.await(() -> cards.getAdapter().getItemCount() > 0);
        assertTrue(host.failures.isEmpty());
    }
}
