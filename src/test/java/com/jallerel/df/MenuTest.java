/*
 * Exercises MenuActivity under Robolectric: the navigation buttons, the rate button, the
 * back-press exit dialog and the sound reload on resume. The rate button appears only once more
 * than a day has passed since the first-play timestamp. The exit test installs a SecurityManager
 * so that System.exit surfaces as an exception, then checks the teardown messages logged by
 * SoundManager and the drum engine. Steps hand state to each other through preferences read with
 * App.prefs.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jallerel.df.ui.activities.DrumKitActivity;
import com.jallerel.df.ui.activities.GeneralHelpActivity;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.SettingsActivity;
import com.jallerel.df.ui.managers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis; used to set timestamps 23
     * and 25 hours back.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void playSettingsAndHelpOpenTheirScreens() {
        MenuActivity menu = App.open(MenuActivity.class);
        int[] buttons = {R.id.play_button, R.id.settings_button, R.id.help_button};
        Class<?>[] screens = {DrumKitActivity.class, SettingsActivity.class, GeneralHelpActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateIsHiddenOnTheFirstDayThenOpensTheStore() {
        long start = System.currentTimeMillis();
        // The first open stores KEY_FIRST_PLAY_TIMESTAMP at or after start and hides the rate
        // button.
        assertEquals(View.GONE, App.open(MenuActivity.class).findViewById(R.id.rate_button).getVisibility());
        assertTrue(App.prefs().getLong(MenuActivity.KEY_FIRST_PLAY_TIMESTAMP, 0) >= start);

        // 23 hours ago is still under a day, so rate stays GONE. At 25 hours ago the day has
        // passed and rate is VISIBLE.
        App.prefs().edit().putLong(MenuActivity.KEY_FIRST_PLAY_TIMESTAMP, start - 23 * HOUR).commit();
        assertEquals(View.GONE, App.open(MenuActivity.class).findViewById(R.id.rate_button).getVisibility());

        App.prefs().edit().putLong(MenuActivity.KEY_FIRST_PLAY_TIMESTAMP, start - 25 * HOUR).commit();
        MenuActivity menu = App.open(MenuActivity.class);
        View rate = menu.findViewById(R.id.rate_button);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/details?id=com.jallerel.df", store.getDataString());
    }

    @Test
    public void backDialogCancelsOrOpensOtherApps() throws Exception {
        MenuActivity menu = App.open(MenuActivity.class);
        // Negative closes the dialog and starts nothing. Neutral closes it and opens the store
        // search for the publisher's apps.
        AlertDialog dialog = backDialog(menu);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // App.idle(0) lets queued main-looper work run before isShowing is checked.
        App.idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        dialog = backDialog(menu);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        App.idle(0);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/search?q=pub:Example Publisher", store.getDataString());
    }

    /** Exit ends the process with System.exit(0): a security manager turns that call into an exception. */
    @Test
    public void exitReleasesTheSoundsAndTheEngine() throws Exception {
        MenuActivity menu = App.open(MenuActivity.class);
        AlertDialog dialog = backDialog(menu);
        ShadowLog.clear();
        // One-element array so the anonymous manager can record the exit status; -1 means
        // checkExit never ran.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // checkPermission is overridden to allow every other check, including setting the
            // manager back to null in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing here stops the exit and unwinds to the catch below with the status
                // already recorded.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching fail means the positive button never called System.exit.
            fail("Exit did not end the process");
        } catch (SecurityException expected) {
            assertEquals(0, exitStatus[0]);
        } finally {
            // The manager is removed even when the test fails, so it does not affect later tests.
            System.setSecurityManager(null);
        }
        // ShadowLog was cleared before the click, so these entries come only from the exit path.
        // The engine log must contain exactly these two calls, in this order.
        assertTrue(App.log("SoundManager").contains("releasing soundPool"));
        assertEquals(Arrays.asList("teardownAudioStream", "unloadWavAssets"), App.log("drumthumper"));
    }

    @Test
    public void resumeReloadsTheSoundsOnlyAfterAnHour() throws Exception {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        // setup() creates the activity's SoundManager. After idling, the static
        // SoundManager.instance must still be that same object.
        SoundManager loaded = controller.get().soundManager;
        App.idle(500);
        assertSame(loaded, App.getStatic(SoundManager.class, "instance"));

        // Back-dates the last load to an hour and a minute ago, so the next resume sees the sounds
        // as more than an hour old.
        App.prefs().edit().putLong(MenuActivity.KEY_LAST_LOADED_SOUNDS_TIMESTAMP,
                System.currentTimeMillis() - HOUR - 60000).commit();
        controller.pause().resume();
        // The new instance appears only after idling, so the loop idles up to 100 times, waiting
        // for the static field to change.
        for (int i = 0; i < 100 && App.getStatic(SoundManager.class, "instance") == loaded; i++) {
            App.idle(100);
        }
        Object reloaded = App.getStatic(SoundManager.class, "instance");
        assertNotSame(loaded, reloaded);
        assertTrue(App.log("jallerel").contains("SoundManager forceNewInstance called"));

        // The reload stamped its time, so the next resume keeps the sounds
        controller.pause().resume();
        // After the idle the instance must be the same object, so this resume did not reload.
        App.idle(500);
        assertSame(reloaded, App.getStatic(SoundManager.class, "instance"));
    }

    private static AlertDialog backDialog(MenuActivity menu) {
        // Opens the exit dialog through onBackPressed and checks its message before returning it.
        menu.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you wish to exit?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
