package com.gallania.wififinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: starts the activity that the manifest names MAIN/LAUNCHER,
 * runs the main looper as a device does, starts each activity that the app asks for and closes
 * each one that finishes. Run alone, it starts the app and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

    @Test
    public void start() {
        launch();
        print();
        run(Duration.ofSeconds(3));
        print();
    }

    /** Starts the launcher activity, found through the package manager. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return shown();
    }

    /** Runs the main looper for the given time, in steps of 100 ms as its clock advances. */
    public Activity run(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return shown();
    }

    /** Leaves the app for the home screen: the shown activity pauses and stops, as on a device. */
    public void home() {
        mStack.get(mStack.size() - 1).pause().stop();
    }

    /** The activity on top, or null when all have finished. */
    public Activity shown() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The texts on the shown activity, and on the dialog over it, as a user sees them. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (shown() != null) {
            collect(shown().getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public void print() {
        System.out.println("Showing " + (shown() == null ? "nothing" : shown().getClass().getName()));
        for (String text : texts()) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void start(Intent intent) {
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            mStack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts what the app asked for and closes what finished, as the system does. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = mStack.remove(i);
                if (i == mStack.size()) {
                    done.pause().stop().destroy();
                    if (i > 0) {
                        mStack.get(i - 1).restart().resume();
                    }
                } else {
                    done.destroy();
                }
            }
        }
    }
}
