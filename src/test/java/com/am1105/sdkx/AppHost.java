/*
 * Simulates Android's activity back stack under Robolectric. launch resolves the manifest's
 * launcher and opens it, and settle then alternates between running the main looper and step,
 * which opens any activity the app asked to start and tears down finishing ones, resuming the one
 * underneath. Each controller on the stack is either the running top or is listed in stopped, and
 * that list decides which lifecycle calls are still owed when a screen closes. click and back act
 * on the top screen and then settle, and texts walks the view tree to report what a screen shows.
 */
package com.am1105.sdkx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * The app's host under Robolectric, for the start command and the tests: a back stack of the
 * app's activities. What the screens (or the Application) start opens on top, a finished screen
 * closes and the one below comes back, as Android does. Each screen that opens is printed (its
 * name and the texts it shows) when out is given.
 */
public class AppHost {

    /**
     * The head of the deque is the top screen; push and peek both work on that end.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Controllers that were stopped but are still on the stack; membership tells step whether a
     * closing screen still needs pause and stop, and whether a newly exposed top needs restart.
     */
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    /**
     * When null, nothing is printed, neither opened screens nor failures.
     */
    private final PrintStream out;
    /** The screens that threw while opening, with what they threw. */
    public final List<String> failures = new ArrayList<>();

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /** Opens the launcher activity that the manifest names and lets the app go on by itself. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package restriction limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(launcher);
        settle();
        // Returns whatever is on top after settling, which is a later screen if the launcher
        // started another one right away.
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Taps the view with this id on the top screen. */
    public Activity click(int id) {
        // top() is null on an empty stack, so calling click then fails before any lookup.
        View view = top().findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + id + " on " + name(top()));
        }
        view.performClick();
        settle();
        return top();
    }

    /** The back key on the top screen. */
    public Activity back() {
        top().onBackPressed();
        settle();
        return top();
    }

    /**
     * Runs the main thread's work, its clock going on (answers from the backend arrive there, views
     * lay out), and opens and closes screens as they ask, until none has for a while (at most 15 s).
     */
    public void settle() {
        // Two limits apply: 15 s in all, or an end once 600 ms pass with no screen opened or
        // closed. Each idle advances the fake clock by 20 ms.
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A change resets the quiet timer and loops again without sleeping, so chains of
            // screens open quickly.
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    // The real sleep gives background threads, such as network callbacks, time to
                    // post their results.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the caller can still see it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private boolean step() {
        // Robolectric records started intents instead of launching them, and taking the next one
        // consumes it, so each start opens once; only one opens per step, and the rest wait for
        // later steps.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            open(next);
            return true;
        }
        boolean changed = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            // A finishing controller anywhere in the stack is removed, not only the top one.
            if (c.get().isFinishing()) {
                it.remove();
                // A stopped controller only needs destroy, while a running one such as the top is
                // paused and stopped first so the lifecycle stays in order.
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                changed = true;
            }
        }
        // If the new top was stopped it is restarted and resumed; a top that is still running is
        // left as it is.
        if (changed && !stack.isEmpty() && stopped.remove(stack.peek())) {
            stack.peek().restart().resume();
            print("back to", top());
        }
        // True when anything closed, which settle counts as activity.
        return changed;
    }

    private void open(Intent intent) {
        Class<? extends Activity> type = resolve(intent);
        // Intents for other apps or unknown classes are skipped, and this is printed only when out
        // is set.
        if (type == null) {
            if (out != null) {
                out.println("(not opened here: " + intent + ")");
            }
            return;
        }
        ActivityController<? extends Activity> previous = stack.peek();
        // A previous screen that is already finishing is not paused here, because step pauses it
        // when removing it.
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> c;
        try {
            // setup takes the new screen through its start-up lifecycle up to resumed; an
            // exception thrown from its code is caught so one broken screen does not stop the run.
            c = Robolectric.buildActivity(type, intent).setup();
        } catch (RuntimeException e) {
            failures.add(type.getName() + ": " + e);
            if (out != null) {
                out.println("!! " + type.getName() + " failed to open: " + e);
            }
            // Opening failed, so the paused previous screen is resumed and stays on top.
            if (previous != null && !previous.get().isFinishing()) {
                previous.resume();
            }
            return;
        }
        if (previous != null) {
            shadowOf(c.get()).setIsTaskRoot(false); // only the screen at the bottom is its task's root
        }
        stack.push(c);
        // The previous screen is stopped only after the new one is running, which keeps the order
        // Android uses: old pause, new resume, old stop.
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
            stopped.add(previous);
        }
        print("opened", c.get());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String name = null;
        // Explicit intents name their class; implicit ones are resolved through the package
        // manager and accepted only for this app's own package.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
                // The resolved class is written into the intent, so the activity receives an
                // explicit intent.
                intent.setClassName(app, name);
            }
        }
        try {
            // An unknown class name yields null, so open skips that intent.
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints the screen: its class and the texts shown on it, one a line. */
    public void print(String what, Activity activity) {
        if (out == null || activity == null) {
            return;
        }
        // A screen that finished during its own setup is reported without its texts.
        if (activity.isFinishing()) {
            out.println("== " + what + " " + activity.getClass().getName() + " (and closed at once)");
            return;
        }
        out.println("== " + what + " " + activity.getClass().getName());
        for (String text : texts(activity)) {
            out.println("   " + text);
        }
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views, both INVISIBLE and GONE, are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Runs of whitespace, newlines included, collapse to one space: "月相\n变化 " becomes "月相
            // 变化".
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        // Depth-first, with the parent before its children, so the list follows the view tree's
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String name(Activity activity) {
        // Used only in error messages, so an empty stack still gives a readable name.
        return activity == null ? "no screen" : activity.getClass().getName();
    }
}
