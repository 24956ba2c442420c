package com.jallerel.df;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/** Drives the app the way Android would: the main looper runs while the app's threads work. */
final class App {

    private App() {
    }

    /** Runs the main looper until the activity starts another screen, or fails after timeoutMs. */
    static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertNotNull("no screen started after " + activity.getClass().getSimpleName(), next);
        return next;
    }

    /** Lets the app's threads run for ms, then runs what they posted to the main looper. */
    static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that an intent names, as Android does. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
