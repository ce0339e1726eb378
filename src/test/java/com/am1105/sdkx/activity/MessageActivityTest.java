/*
 * Robolectric tests of screens reached from the My tab, each starting from Session.myTab with a
 * login and keeping that user's id from ApiHelper. They cover the message centre's tabs and notice
 * popup, and a class application whose system message opens ClassActivity. They also cover
 * submitting and deleting a knowledge request, the red point on an answered request, and the
 * welcome notice that pops up on the AR tab only the first time. Assertions check both screen
 * texts and the records BackendServer stores, with await wherever a reply arrives asynchronously.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.ClassActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.NewMemberActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** From the My tab: the messages centre with its notice popup, and asking for knowledge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessageActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private AppHost host;
    private String uid;

    @Before
    public void openMyTab() throws Exception {
        host = Session.myTab("13800000003");
        // Read straight after login because userId is a static field on ApiHelper; a later test
        // compares it with the userId stored on a submitted question.
        uid = ApiHelper.userId;
    }

    @Test
    public void noticesOpenInThePopup() {
        MessageActivity messages = (MessageActivity) host.click(R.id.message);
        RecyclerView list = messages.findViewById(R.id.recycle);
        // The list fills from a network reply, so the test waits for the welcome notice before
        // tapping it.
        HomeSteps.await(() -> AppHost.texts(messages).contains("欢迎使用"));

        Session.clickText(host, messages, "欢迎使用");
        MessageWindow popup = (MessageWindow) host.top();
        assertEquals("欢迎使用", ((TextView) popup.findViewById(R.id.titleText)).getText().toString());
        host.click(R.id.closebtn);

        // The activity tab must show the winter event with its image visible and the notice layout
        // gone, with the list cut to one item. Tapping the image must open NewMemberActivity.
        host.click(R.id.huodongbtn);
        assertTrue(AppHost.texts(messages).contains("寒假活动"));
        Session.clickText(host, messages, "寒假活动");
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.huodongImg).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.tongzhilayout).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(host.click(R.id.huodongImg) instanceof NewMemberActivity);
    }

    @Test
    public void systemMessageOfAClassOpensTheClasses() {
        // The class application goes through UserApi directly. The test waits until the server has
        // stored a question notice, so the system tab has the class name to list.
        UserApi.applyClass("700101", "", (c, json, ok) -> { });
        HomeSteps.await(() -> !BackendServer.stored("questionNotices").isEmpty());
        MessageActivity messages = (MessageActivity) host.click(R.id.message);
        host.click(R.id.xitongbtn);
        HomeSteps.await(() -> AppHost.texts(messages).toString().contains("七年级一班"));

        Session.clickText(host, messages, "七年级一班");
        assertTrue(host.top() instanceof ClassActivity);
    }

    @Test
    public void askForKnowledgeSubmitsListsAndDeletes() {
        QiuZhishiActivity ask = (QiuZhishiActivity) host.click(R.id.qiuzhishiBtn);
        // Committing with both fields empty must only toast empty_error.
        host.click(R.id.commit);
        assertEquals(ask.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.title)).setText("黑洞");
        ((EditText) ask.findViewById(R.id.content)).setText("想看黑洞的AR模型");
        host.click(R.id.commit);
        HomeSteps.await(() -> AppHost.texts(ask).contains("黑洞"));
        assertEquals("提交成功，该知识上架后将通知您", ShadowToast.getTextOfLatestToast());
        // The stored question's userId must equal the logged-in uid, which shows the request
        // carried the session.
        assertEquals(uid, BackendServer.stored("questions").getJSONObject(0).getString("userId"));

        // Deleting is asynchronous on both sides, so the test waits first for the server record to
        // go and then for the row to leave the list.
        host.click(R.id.delete);
        HomeSteps.await(() -> BackendServer.stored("questions").isEmpty());
        HomeSteps.await(() -> !AppHost.texts(ask).contains("黑洞"));
    }

    @Test
    public void anAnswerShowsTheRedPointUntilItIsRead() {
        // The question is submitted and answered on the server before HomeSteps.main reopens the
        // main screen. The My tab then loads with an unread answer, and its red point must appear.
        UserApi.submitQuestion("恐龙", "恐龙骨架", (c, json, ok) -> { });
        HomeSteps.await(() -> !BackendServer.stored("questions").isEmpty());
        int id = BackendServer.stored("questions").getJSONObject(0).getIntValue("id");
        BackendServer.answerQuestion(id, "恐龙骨架下月上架");
        host = HomeSteps.main();
        Activity main = host.top();
        host.click(R.id.navigation_my);
        HomeSteps.await(() -> main.findViewById(R.id.qiuzhishiRedPoint).getVisibility() == View.VISIBLE);

        QiuZhishiActivity ask = (QiuZhishiActivity) host.click(R.id.qiuzhishiBtn);
        HomeSteps.await(() -> AppHost.texts(ask).contains("恐龙"));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.weidudian).getVisibility());
        // Expanding the row must reveal the answer text and hide the unread dot.
        host.click(R.id.extend);
        assertTrue(AppHost.texts(ask).contains("恐龙骨架下月上架"));
        assertEquals(View.GONE, ask.findViewById(R.id.weidudian).getVisibility());
        HomeSteps.await(() -> BackendServer.stored("questions").getJSONObject(0).getIntValue("userReadStatus") == 20);
        ViewGroup rows = ask.findViewById(R.id.recycle);
        // The reply input is the last child of the list. Sending a single space must toast a
        // failure and add no record, so the server still holds one question.
        View input = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) input.findViewById(R.id.userinput)).setText(" ");
        input.findViewById(R.id.send).performClick();
        host.settle();
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendServer.stored("questions").size());

        ask.finish();
        // The main screen's red point must clear only once the finished request screen's result is
        // handed back to it.
        Session.returnResult(host, main, ask);
        assertEquals(View.GONE, main.findViewById(R.id.qiuzhishiRedPoint).getVisibility());
    }

    @Test
    public void firstNoticePopsUpOncePerVersionOnTheArTab() {
        // The first AR-tab tap opens the welcome popup. After it is closed and the home tab is
        // chosen, a second tap must open NewFirstActivity instead.
        assertTrue(host.click(R.id.navigation_mellelor) instanceof MessageWindow);
        assertTrue(AppHost.texts(host.top()).contains("欢迎使用"));
        host.click(R.id.closebtn);
        host.click(R.id.navigation_home);
        assertTrue(host.click(R.id.navigation_mellelor) instanceof NewFirstActivity);
    }
}
