/*
 * Takes a fresh install through the splash, the four onboarding pages and the genre choice,
 * replays the guide from the help screen, and checks that the haptic setting drives the pads'
 * vibration. Each test starts from App.freshProcess, so the stored flags KEY_IS_ON_BOARDING and
 * KEY_NEEDS_CHOICE begin unset. The splash routes by those flags, while the genre choice and the
 * guide button are what change them. nextAfterPages serves both the first launch and the guide
 * replay: it steps through the pages and returns whatever the last Next starts, which differs
 * between the two paths.
 */
package com.jallerel.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.jallerel.df.ui.activities.DrumKitActivity;
import com.jallerel.df.ui.activities.GeneralHelpActivity;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.OnBoardingActivity;
import com.jallerel.df.ui.activities.OnBoardingChoiceActivity;
import com.jallerel.df.ui.activities.SettingsActivity;
import com.jallerel.df.ui.activities.ShopActivity;
import com.jallerel.df.ui.activities.SplashScreenActivity;
import com.jallerel.df.ui.managers.DrumloopManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Arrays;

/** The onboarding pages, the genre choice, the guide replay and the pads' haptics. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Expected titles in page order; nextAfterPages checks one per Next click, so the array's
     * length is the number of pages walked.
     */
    private static final int[] PAGE_TITLES = { R.string.onboard_title1, R.string.onboard_title2,
            R.string.onboard_title3, R.string.onboard_title4 };

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }


    @Test
    public void firstLaunchGoesThroughFourPagesToTheGenreChoice() throws Exception {
        Activity splash = App.open(SplashScreenActivity.class);
        // On a first launch the splash starts the onboarding pages rather than the menu.
        OnBoardingActivity onBoarding = App.open(App.nextStarted(splash, 20000));

        // A first launch ends the pages at the genre choice, while a guide replay ends them at the
        // menu.
        assertEquals(OnBoardingChoiceActivity.class.getName(),
                nextAfterPages(onBoarding).getComponent().getClassName());
    }

    @Test
    public void pickingJazzStoresGenreKitAndFavoritesThenOpensTheShopThenTheMenu() throws Exception {
        OnBoardingChoiceActivity choice = App.open(OnBoardingChoiceActivity.class);

        choice.findViewById(R.id.jazz_button).performClick();

        SharedPreferences prefs = App.prefs();
        // Jazz stores the genre and the jazz kit and fills the favorites group with these five
        // loops in this order.
        assertEquals(MenuActivity.GENRE_JAZZ, prefs.getInt(MenuActivity.KEY_FAVOURITE_GENRE_IDX, -1));
        assertEquals(MenuActivity.JAZZ_KIT_IDX, prefs.getInt(MenuActivity.KEY_DRUM_KIT_IDX, -1));
        assertArrayEquals(new String[] { "Benny Goodman Sing Sing Sing", "Dave Brubeck Take Five",
                        "Jazz Basic One", "Shuffle Pattern One", "Swing Slow Pattern One" },
                DrumloopManager.getInstance(choice).populateDrumloopNames(DrumloopManager.GROUP_FAVORITES));
        // Both onboarding flags are cleared, so later launches skip the pages and the choice.
        assertFalse(prefs.getBoolean(MenuActivity.KEY_IS_ON_BOARDING, true));
        assertFalse(prefs.getBoolean(MenuActivity.KEY_NEEDS_CHOICE, true));
        Intent shop = shadowOf(choice).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The choice screen finishes itself, which leaves the shop alone in its task.
        assertTrue(choice.isFinishing());

        // The shop is the last screen of its task: Close opens the menu
        ShopActivity shopScreen = App.open(shop);
        // With nothing under it, closing the shop has to start the menu itself.
        shopScreen.findViewById(R.id.close_button).performClick();
        assertEquals(MenuActivity.class.getName(),
                shadowOf(shopScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpGuideReplaysThePagesThenOpensTheMenuAndLaterLaunches() throws Exception {
        // As after the genre choice
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_ON_BOARDING, false)
                .putBoolean(MenuActivity.KEY_NEEDS_CHOICE, false).commit();
        GeneralHelpActivity help = App.open(GeneralHelpActivity.class);

        help.findViewById(R.id.guide_button).performClick();

        // The guide button turns the onboarding flag back on before it starts the pages.
        assertTrue(App.prefs().getBoolean(MenuActivity.KEY_IS_ON_BOARDING, false));
        OnBoardingActivity onBoarding = App.open(shadowOf(help).getNextStartedActivity());
        // Because KEY_NEEDS_CHOICE stays false, the replayed pages end at the menu and not at the
        // genre choice.
        assertEquals(MenuActivity.class.getName(),
                nextAfterPages(onBoarding).getComponent().getClassName());

        // The last page cleared the onboarding flag again, so the next launch goes from the splash
        // straight to the menu.
        Activity nextLaunch = App.open(SplashScreenActivity.class);
        assertEquals(MenuActivity.class.getName(),
                App.nextStarted(nextLaunch, 20000).getComponent().getClassName());
    }

    @Test
    public void hapticSettingMakesAPadTapVibrateWithItsStrength() throws Exception {
        SettingsActivity settings = App.open(SettingsActivity.class);
        chooseHapticSetting(settings, "Very Light");
        DrumKitActivity kit = App.open(DrumKitActivity.class);
        // The pads vibrate through the application's Vibrator service, whose shadow records the
        // last duration.
        ShadowVibrator vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));

        kit.findViewById(R.id.snare_pad).performClick();
        assertTrue(vibrator.isVibrating());
        // Very Light maps to a 20 ms vibration; Strong below maps to 50 ms.
        assertEquals(20, vibrator.getMilliseconds());

        chooseHapticSetting(settings, "Strong");
        kit.findViewById(R.id.snare_pad).performClick();
        assertEquals(50, vibrator.getMilliseconds());

        chooseHapticSetting(settings, "Off");
        // Idling a second lets the 50 ms vibration run out, so the checks below see only what a
        // tap does under Off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrator.isVibrating());
        kit.findViewById(R.id.snare_pad).performClick();
        assertFalse(vibrator.isVibrating());
    }

    /** Clicks Next through the four pages, checking each title, and returns the screen started after. */
    private static Intent nextAfterPages(Activity onBoarding) {
        TextView title = onBoarding.findViewById(R.id.onboarding_title);
        for (int page : PAGE_TITLES) {
            assertEquals(onBoarding.getString(page), title.getText().toString());
            // No screen may start before the last page's Next; after it the activity finishes.
            assertNull(shadowOf(onBoarding).getNextStartedActivity());
            onBoarding.findViewById(R.id.onboarding_next).performClick();
        }
        assertTrue(onBoarding.isFinishing());
        return shadowOf(onBoarding).getNextStartedActivity();
    }

    private static void chooseHapticSetting(SettingsActivity settings, String setting) {
        settings.findViewById(R.id.vibrationChangebutton).performClick();
        // The dialog's items follow hapticSettingValues, so the name's index in that array is the
        // item to click; a name missing from it gives -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .clickOnItem(Arrays.asList(MenuActivity.hapticSettingValues).indexOf(setting));
        // The screen's label must show the chosen name.
        assertEquals(setting, ((TextView) settings.findViewById(R.id.vibrationTextView)).getText().toString());
    }
}
