/*
 * Shared setup for study-plan and class tests, built on HomeSteps and AccountSteps. signedIn gives
 * a fresh process with the main screen open and a user registered and signed in through the app's
 * own account calls. openPlanPage then puts the plan fragment over that screen. row lays a list
 * out so its rows exist before tapRow clicks one, and await waits for a value that a callback
 * fills.
 */
package com.am1105.sdkx.activity.newui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.activity.AccountSteps;

import java.util.concurrent.atomic.AtomicReference;

import com.am1105.sdkx.activity.newui.ui.studyplan.StudyPlanFragment;

/** For the study-plan and class tests: a fresh process past the start, a user signed in through the app's own calls. */
public class PlanRig {

    /** A new process past the first start, the main screen launched in this host, this phone registered and signed in. */
    public static void signedIn(AppHost host, String phone) {
        // The order matters: the process is reset and the first-start flow skipped before
        // launching, and the account calls come after launch.
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        host.launch();
        signIn(phone);
    }

    /** A user registered and signed in through the app's own calls. */
    public static void signIn(String phone) {
        // Registration and login share one fixed password, so signIn can be repeated for several
        // phones in one test.
        AccountSteps.registerUser(phone, "study123");
        AccountSteps.login(phone, "study123");
    }

    /** The study-plan page on the main screen (nothing in the app attaches it: it goes where the tabs go). */
    public static StudyPlanFragment openPlanPage(AppHost host) {
        // Assumes the main screen is in front; the cast fails if another activity is on top.
        NewFirstActivity main = (NewFirstActivity) host.top();
        StudyPlanFragment page = new StudyPlanFragment();
        // commitNow attaches the fragment at once, so its views exist when this returns and settle
        // lets its first loads run.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.settle();
        return page;
    }

    /** Taps the row at this position of a list. */
    public static void tapRow(AppHost host, RecyclerView list, int position) {
        row(list, position).performClick();
        host.settle();
    }

    /** The row at this position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView makes no rows until it is measured and laid out: the width is fixed at
        // 1080 and the height capped at 2000, so only rows within that height get a holder and
        // others give null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the answer has come. */
    public static <T> T await(AtomicReference<T> answer) {
        // Returns the value once a callback has stored it; a callback that never stores one leaves
        // the wait to HomeSteps.
        HomeSteps.await(() -> answer.get() != null);
        return answer.get();
    }
}
