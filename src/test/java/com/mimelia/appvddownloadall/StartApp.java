/*
 * Starts the app under Robolectric and prints its screen. It builds MainActivity, polls until
 * FinishedFragment's first load has finished, then walks the window's view tree depth first. A
 * line is printed only for visible views with an id or text, and each line is indented under its
 * nearest printed ancestor. waitForLoad is also shared with FinishedFragmentTest.
 */
package com.mimelia.appvddownloadall;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelia.appvddownloadall.activity.MainActivity;
import com.mimelia.appvddownloadall.fragment.FinishedFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: builds MainActivity as Android does, waits for the first load, and prints
 * what the screen shows, a visible view a line (its id name, then its text). Run it with
 * mvn -q -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume and makes it visible, as
        // launching it would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoad(activity);
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Runs the main looper until the fragment's load task has finished and its spinner is hidden,
     * 20 seconds at the most; the load runs on AsyncTask's thread pool.
     */
    public static FinishedFragment waitForLoad(MainActivity activity) {
        // MainActivity placed the fragment in android.R.id.content; the cast fails if another
        // fragment sits there.
        FinishedFragment fragment = (FinishedFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (int i = 0; i < 2000; i++) {
            // Each round advances the paused main looper's clock by 20 ms, running due work such
            // as the load task's result delivery.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Both the task's FINISHED status and the hidden spinner are required, so the caller
            // sees the list and views as the finished load left them.
            if (fragment.loadTask.getStatus() == AsyncTask.Status.FINISHED
                    && activity.findViewById(R.id.pbLoading).getVisibility() == View.GONE) {
                return fragment;
            }
            try {
                // Real time passes here, because the load's background thread does not follow the
                // simulated clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Failing with a message instead of returning a half-loaded screen.
        throw new AssertionError("the list did not finish loading");
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the bare entry name without package or type, e.g. "txtVideoName".
                line = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Ids made at runtime have no resource entry, so the number itself is printed
                // after '#'.
                line = "#" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += ": " + ((TextView) view).getText();
        }
        // Views with neither id nor text print nothing, and their children keep the same indent.
        // For example, rlFinish with a child TextView reading "newer.zip" prints "rlFinish" and
        // then "  txtVideoName: newer.zip".
        if (!line.isEmpty()) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), line.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
