/*
 * Resolves the package's launch intent, builds the launcher activity from it through Robolectric,
 * then runs the main looper through App.nextStarted until that activity starts another screen.
 * setUp first resets the process-wide singletons and static flags, so the launch sees the state of
 * a fresh install. Every logged line except DrumloopManager's is printed. The screen started next
 * must be the onboarding activity.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallerel.df.ui.activities.OnBoardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (README): resolves the manifest's launcher activity, launches it the way Android
 * does, drives the main looper until the splash hands on, and prints the screen and the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void launcherHandsOnToOnboardingOnFirstLaunch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Waits up to 20 s of wall time, sleeping 50 ms between looper runs, because the splash
        // hands on only after work on its own threads is posted back to the main looper.
        Intent next = App.nextStarted(splash, 20000);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!"DrumloopManager".equals(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("Launched " + launcher.getSimpleName() + ", now showing "
                + next.getComponent().getShortClassName());
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
