/*
 * Opens the settings screen under Robolectric and checks that each control writes its own
 * preference and updates its label. Seek bars store clamped values, choice dialogs store an index
 * or a name, check boxes store their state, and reset puts every value back to its default. BOXES,
 * BOX_KEYS and BOX_DEFAULTS are parallel arrays, so index i pairs a check box with its key and
 * default. Other tests cover the premium gate on drum kits, the sound reload, the mixer and
 * outside links, and how the performance mode both shows the pitch bar and sets MenuActivity's
 * static SoundPool flag.
 */
package com.jallerel.df;

import static com.jallerel.df.ui.activities.MenuActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.MixerActivity;
import com.jallerel.df.ui.activities.SettingsActivity;
import com.jallerel.df.ui.activities.ShopActivity;
import com.jallerel.df.ui.managers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept in the same order as BOX_KEYS and BOX_DEFAULTS; a new box needs an entry at the same
     * index in all three.
     */
    private static final int[] BOXES = {R.id.drumTabScrollingCheckBox, R.id.drumkitAnimationCheckBox,
            R.id.keepRollOnCheckBox, R.id.highQualityGraphicsCheckBox, R.id.leftHandedDrumKitCheckBox};
    private static final String[] BOX_KEYS = {KEY_IS_DRUMTAB_SCROLLING_WANTED,
            KEY_IS_DRUM_KIT_ANIMATION_WANTED, KEY_IS_KEEP_ROLL_ON_WANTED,
            KEY_IS_HIGH_QUALITY_GRAPHICS_WANTED, KEY_IS_LEFT_HANDED_DRUMKIT_WANTED};
    private static final boolean[] BOX_DEFAULTS = {defaultIsDrumTabScrollingWanted,
            defaultIsDrumKitAnimationWanted, defaultIsKeepRollOnWanted,
            defaultIsHighQualityGraphicsWanted, defaultIsLeftHandedDrumkitWanted};

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Read after freshProcess so each test sees the new process's preferences.
        App.freshProcess();
        prefs = App.prefs();
    }


    @Test
    public void seekBarsStoreClampedValues() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Width 150 is stored as the factor "1.5" and shown as a percent.
        seek(settings, R.id.drumKitWidthSeekBar, 150);
        assertEquals("1.5", prefs.getString(KEY_DRUMKIT_WIDTH, null));
        assertEquals("150%", text(settings, R.id.drumKitWidthPercentage));
        // Height 40 is raised to the 50 floor, so "0.5" is stored and 50% shown.
        seek(settings, R.id.drumKitHeightSeekBar, 40);
        assertEquals("0.5", prefs.getString(KEY_DRUMKIT_HEIGHT, null));
        assertEquals("50%", text(settings, R.id.drumKitHeightPercentage));
        // Volume 5 is raised to 10 and stored as the percent string "10".
        seek(settings, R.id.volumeSeekBar, 5);
        assertEquals("10", prefs.getString(KEY_BACKING_LOOP_VOLUME, null));
        assertEquals("10%", text(settings, R.id.volumePercentage));
        // Pitch 30 is raised to 50 and stored as an int, while 180 passes unchanged.
        seek(settings, R.id.pitchSeekBar, 30);
        assertEquals(50, prefs.getInt(KEY_PITCH, 0));
        assertEquals("50%", text(settings, R.id.pitchValue));
        seek(settings, R.id.pitchSeekBar, 180);
        assertEquals(180, prefs.getInt(KEY_PITCH, 0));

        // Opening the screen again keeps the stored sizes
        seek(settings, R.id.drumKitWidthSeekBar, 106);
        seek(settings, R.id.drumKitHeightSeekBar, 118);
        // Reopening must not overwrite the stored factors: 106 and 118 keep their two decimals as
        // "1.06" and "1.18".
        settings = App.open(SettingsActivity.class);
        assertEquals("1.06", prefs.getString(KEY_DRUMKIT_WIDTH, null));
        assertEquals("1.18", prefs.getString(KEY_DRUMKIT_HEIGHT, null));
    }

    @Test
    public void choiceDialogsStoreTheChoice() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Beat item 2 is Claves and bar item 4 is Wood Block Low; the index itself is what gets
        // stored.
        pick(settings, R.id.metronomeBeatChangebutton, 2);
        assertEquals(2, prefs.getInt(KEY_METRONOME_BEAT_IDX, -1));
        assertEquals("Claves", text(settings, R.id.metronomeBeatTextView));
        pick(settings, R.id.metronomeBarChangebutton, 4);
        assertEquals(4, prefs.getInt(KEY_METRONOME_BAR_IDX, -1));
        assertEquals("Wood Block Low", text(settings, R.id.metronomeBarTextView));
        // The haptic setting stores the name rather than the index: item 3 is Medium.
        pick(settings, R.id.vibrationChangebutton, 3);
        assertEquals("Medium", prefs.getString(KEY_HAPTIC_FEEDBACK, null));
        assertEquals("Medium", text(settings, R.id.vibrationTextView));
    }

    @Test
    public void checkBoxesStoreTheirStates() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Each box must start at its default, then after one click show and store the opposite.
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = settings.findViewById(BOXES[i]);
            assertEquals(BOX_KEYS[i], BOX_DEFAULTS[i], box.isChecked());
            box.performClick();
            assertEquals(BOX_KEYS[i], !BOX_DEFAULTS[i], box.isChecked());
            assertEquals(BOX_KEYS[i], !BOX_DEFAULTS[i], prefs.getBoolean(BOX_KEYS[i], BOX_DEFAULTS[i]));
        }
    }

    @Test
    public void drumKitsTwoToFourNeedPremiumElseTheShopOpens() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Kit 1, Jazz, needs no premium, so it is stored and nothing else starts.
        pick(settings, R.id.drumkitChangebutton, 1);
        assertEquals(1, prefs.getInt(KEY_DRUM_KIT_IDX, -1));
        assertEquals("Jazz", text(settings, R.id.drumkitTextView));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Kit 3 without premium falls back to index 0, Standard, and opens the shop.
        pick(settings, R.id.drumkitChangebutton, 3);
        assertEquals(0, prefs.getInt(KEY_DRUM_KIT_IDX, -1));
        assertEquals("Standard", text(settings, R.id.drumkitTextView));
        assertEquals(ShopActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The static premium flag is read when the pick happens, so setting it lets the same
        // choice through on this open screen.
        MenuActivity.isPremiumVersion = true;
        pick(settings, R.id.drumkitChangebutton, 3);
        assertEquals(3, prefs.getInt(KEY_DRUM_KIT_IDX, -1));
        assertEquals("Funk", text(settings, R.id.drumkitTextView));
    }

    @Test
    public void resetRestoresEveryDefault() {
        // Every key gets a value other than its default before the screen opens, so each check
        // after reset shows a value that reset wrote.
        SharedPreferences.Editor changed = prefs.edit().putString(KEY_DRUMKIT_WIDTH, "1.5")
                .putString(KEY_DRUMKIT_HEIGHT, "0.5").putInt(KEY_METRONOME_BEAT_IDX, 0)
                .putInt(KEY_METRONOME_BAR_IDX, 1).putString(KEY_HAPTIC_FEEDBACK, "Strong")
                .putString(KEY_BACKING_LOOP_VOLUME, "60").putInt(KEY_DRUM_KIT_IDX, 2).putInt(KEY_PITCH, 150)
                .putString(KEY_SNARE_VOLUME, "40").putString(KEY_SNARE_TYPE, "SN_SOFT")
                .putInt(KEY_FAVOURITE_GENRE_IDX, GENRE_JAZZ).putBoolean(KEY_IS_ON_BOARDING, false);
        for (int i = 0; i < BOXES.length; i++) {
            changed.putBoolean(BOX_KEYS[i], !BOX_DEFAULTS[i]);
        }
        changed.commit();
        SettingsActivity settings = App.open(SettingsActivity.class);
        // The screen first shows the stored values, so the changes below come from reset.
        assertEquals("150%", text(settings, R.id.drumKitWidthPercentage));
        assertEquals("Metronome Click", text(settings, R.id.metronomeBeatTextView));
        assertEquals("Rock", text(settings, R.id.drumkitTextView));

        settings.findViewById(R.id.resetButton).performClick();
        assertEquals("1.0", prefs.getString(KEY_DRUMKIT_WIDTH, null));
        assertEquals("1.0", prefs.getString(KEY_DRUMKIT_HEIGHT, null));
        // Reset stores beat 6 and bar 5; the beat label below confirms beat 6 is Closed Hi-Hat
        // Soft.
        assertEquals(6, prefs.getInt(KEY_METRONOME_BEAT_IDX, -1));
        assertEquals(5, prefs.getInt(KEY_METRONOME_BAR_IDX, -1));
        assertEquals("Off", prefs.getString(KEY_HAPTIC_FEEDBACK, null));
        assertEquals("25", prefs.getString(KEY_BACKING_LOOP_VOLUME, null));
        assertEquals(0, prefs.getInt(KEY_DRUM_KIT_IDX, -1));
        assertEquals(100, prefs.getInt(KEY_PITCH, -1));
        assertEquals("100", prefs.getString(KEY_SNARE_VOLUME, null));
        assertEquals("SN", prefs.getString(KEY_SNARE_TYPE, null));
        assertEquals(0, prefs.getInt(KEY_FAVOURITE_GENRE_IDX, -1));
        // Reset also turns onboarding back on and sets the mode back to Smooth Beats.
        assertTrue(prefs.getBoolean(KEY_IS_ON_BOARDING, false));
        assertEquals(MODE_SMOOTH_BEATS, prefs.getString(KEY_CPP_MODE, null));
        for (int i = 0; i < BOXES.length; i++) {
            // The fallback given to getBoolean is the opposite of the default, so a key that reset
            // removed instead of rewriting fails.
            assertEquals(BOX_KEYS[i], BOX_DEFAULTS[i], prefs.getBoolean(BOX_KEYS[i], !BOX_DEFAULTS[i]));
            assertEquals(BOX_KEYS[i], BOX_DEFAULTS[i], ((CheckBox) settings.findViewById(BOXES[i])).isChecked());
        }
        assertEquals("100%", text(settings, R.id.drumKitWidthPercentage));
        assertEquals("Closed Hi-Hat Soft", text(settings, R.id.metronomeBeatTextView));
        assertEquals("Standard", text(settings, R.id.drumkitTextView));
    }

    @Test
    public void reloadSoundsBuildsANewSoundManager() throws Exception {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // The private static instance is compared by identity: reload must replace it, not reset
        // it in place.
        Object loaded = App.getStatic(SoundManager.class, "instance");
        settings.findViewById(R.id.reloadSoundsButton).performClick();
        // Polls up to 100 rounds, since the new SoundManager can appear only after the click
        // returns.
        for (int i = 0; i < 100 && App.getStatic(SoundManager.class, "instance") == loaded; i++) {
            App.idle(100);
        }
        assertNotSame(loaded, App.getStatic(SoundManager.class, "instance"));
        assertTrue(App.log("jallerel").contains("SoundManager forceNewInstance called"));
    }

    @Test
    public void buttonsOpenMixerStorePagesAndGoBack() {
        // A controller instead of App.open, so the test can drive the screen's pause, stop and
        // restart by hand.
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.mixerSettingsChangebutton).performClick();
        Intent mixerIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MixerActivity.class.getName(), mixerIntent.getComponent().getClassName());
        // The mixer covers the settings, then the app goes to the background and comes back
        controller.pause().stop();
        ActivityController<MixerActivity> mixer =
                Robolectric.buildActivity(MixerActivity.class, mixerIntent).setup();
        mixer.pause().stop();
        // Stopping the mixer in the background must not finish it; only its back button does.
        assertFalse(mixer.get().isFinishing());
        mixer.restart().start().resume();
        mixer.get().findViewById(R.id.back_button).performClick();
        assertTrue(mixer.get().isFinishing());
        // Leaving the mixer keeps the settings screen under it alive.
        assertFalse(settings.isFinishing());
        controller.restart().start().resume();
        settings.findViewById(R.id.suggestButton).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The suggest button opens the app's store page through an http market link.
        assertTrue(store.getDataString().startsWith("http://market.android.com/details?id="));
        settings.findViewById(R.id.privacyPolicyButton).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://vendor.example/privacypolicy.html", privacy.getDataString());
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.back_button).performClick();
        // The back button is what finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void performanceModeIsStoredAndShowsPitchOnlyForQualitySounds() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Smooth Beats is the fresh default, and the pitch bar stays hidden in that mode.
        assertEquals(MODE_SMOOTH_BEATS, text(settings, R.id.performanceModeTextView));
        assertEquals(View.GONE, settings.findViewById(R.id.pitchSeekBar).getVisibility());

        pick(settings, R.id.performanceModeChangebutton, 1);
        assertEquals(MODE_QUALITY_SOUNDS, prefs.getString(KEY_CPP_MODE, null));
        assertEquals(MODE_QUALITY_SOUNDS, text(settings, R.id.performanceModeTextView));
        assertTrue(MenuActivity.isSoundPoolModeWanted);
        // A newly opened screen reads the stored mode and shows the bar; the screen already open
        // is not checked.
        assertEquals(View.VISIBLE,
                App.open(SettingsActivity.class).findViewById(R.id.pitchSeekBar).getVisibility());

        pick(settings, R.id.performanceModeChangebutton, 0);
        assertEquals(MODE_SMOOTH_BEATS, prefs.getString(KEY_CPP_MODE, null));
        assertFalse(MenuActivity.isSoundPoolModeWanted);

        // Reset plays in Smooth Beats again, and Quality Sounds can then be chosen once more
        pick(settings, R.id.performanceModeChangebutton, 1);
        // Reset must clear the static flag as well as the stored mode.
        settings.findViewById(R.id.resetButton).performClick();
        assertFalse(MenuActivity.isSoundPoolModeWanted);
        // Picking Quality Sounds after a reset must still set the flag.
        pick(settings, R.id.performanceModeChangebutton, 1);
        assertTrue(MenuActivity.isSoundPoolModeWanted);
    }

    /**
     * setProgress reaches the screen's change listener, which stores and labels the value.
     */
    private static void seek(Activity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button that opens a choice dialog, clicks the item at the given index, and
     * requires the pick to close the dialog.
     */
    private static void pick(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        assertFalse(dialog.isShowing());
    }
}
