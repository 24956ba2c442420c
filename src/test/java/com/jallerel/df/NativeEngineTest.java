/*
 * Drives the menu, settings, mixer and drum kit screens under Robolectric and checks the audio
 * engine behind them. It covers which assets the native stream loads and how mixer and settings
 * changes read back as gain and pan from SoundManager. It also checks how Quality Sounds mode
 * plays taps and loop ticks through SoundPool with the mixer's ratio, and how an output device
 * change restarts the stream after a delay. Each test starts from App.freshProcess, reaches
 * screens through App.open and App.nextStarted, and reads the engine's calls from the lines logged
 * under the drumthumper tag. tearDown undoes the static state a test can leave behind: the
 * SoundPool mode flag and the snare slider's ratio.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.SeekBar;

import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.MixerActivity;
import com.jallerel.df.ui.managers.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The drumthumper stand-in and the SoundManager joins, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class NativeEngineTest {

    /**
     * Tolerance for float comparisons of gains, pans and volumes, each expected value being a
     * product of a few small factors.
     */
    private static final float EPS = 1e-6f;

    private MenuActivity menu;
    /**
     * Stays null unless a test opens the mixer; tearDown then resets the snare slider through it.
     */
    private MixerActivity mixer;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @After
    public void tearDown() {
        // A static flag, so a Quality Sounds test would otherwise leave the tests after it in
        // SoundPool mode.
        MenuActivity.isSoundPoolModeWanted = false;
        if (mixer != null) {
            // The snare slider's ratio (a static map) and native gains outlive the test
            ((SeekBar) mixer.findViewById(R.id.snareVolumeSeekBar)).setProgress(100);
        }
    }

    @Test
    public void menuStartsSmoothBeatsWithEveryAssetLoaded() {
        App.open(MenuActivity.class);

        // With no mode stored yet, opening the menu writes Smooth Beats and asks for no sounds
        // outside the native engine.
        assertEquals(MenuActivity.MODE_SMOOTH_BEATS, App.prefs().getString(MenuActivity.KEY_CPP_MODE, null));
        assertFalse(MenuActivity.isNonCPlusPlusSoundsNeeded);
        List<String> log = App.log("drumthumper");
        // The stream is set up before any asset loads, so its setup is the first line logged.
        assertEquals("setupAudioStream 2", log.get(0));
        // Each load line has the asset as its second space-separated word; a set keeps a repeated
        // load from counting twice.
        Set<String> loaded = new HashSet<>();
        for (String line : log) {
            if (line.startsWith("load ")) {
                assertTrue(line, line.contains(" ok "));
                loaded.add(line.split(" ")[1]);
            }
        }
        // Buffer ids run from 0 to the last soft variant's, one asset each, then the stream starts
        assertEquals(SoundManager.BUFFER_ID_STD_KIT_COW_SOFT + 1, loaded.size());
        // Index 0 is the setup and indexes 1 to N are the N loads, so the start sits at N + 1;
        // with 20 assets it would be log.get(21).
        assertEquals("startAudioStream", log.get(loaded.size() + 1));
    }

    @Test
    public void mixerAndSettingsGainAndPanReadBackFromEngine() throws Exception {
        Activity settings = openFromMenu(R.id.settings_button);
        // Settings and mixer change the engine the menu built, so their effects read back through
        // menu.soundManager.
        SoundManager engine = menu.soundManager;
        settings.findViewById(R.id.mixerSettingsChangebutton).performClick();
        mixer = App.open(App.nextStarted(settings, 1000));
        // The snare slider's gain is read at this index; progress 4 alone would give 0.04, but the
        // gain comes back as 0.10.
        int rockSnare = SoundManager.getDrumIndex(SoundManager.SN, SoundManager.NATIVE_ROCK_KIT_PREFIX);

        ((SeekBar) mixer.findViewById(R.id.snareVolumeSeekBar)).setProgress(4);
        assertEquals(0.10f, engine.getGain(rockSnare), EPS); // the mixer's 10% floor

        // Left-handed mirrors the kit: the CC buffer's pan flips sign while the clap keeps its own
        // pan.
        settings.findViewById(R.id.leftHandedDrumKitCheckBox).performClick();
        assertEquals(-SoundManager.PAN_CC, engine.getPan(SoundManager.BUFFER_ID_STD_KIT_CC), EPS);
        assertEquals(SoundManager.PAN_CLAP, engine.getPan(SoundManager.BUFFER_ID_STD_KIT_CLAP), EPS);

        // Reset brings the pans back and the rock snare's native gain back to 1, undoing the
        // slider's 0.10.
        settings.findViewById(R.id.resetButton).performClick();
        assertEquals(SoundManager.PAN_CC, engine.getPan(SoundManager.BUFFER_ID_STD_KIT_CC), EPS);
        assertEquals(1f, MenuActivity.getGainNative(rockSnare), EPS);
    }

    @Test
    public void qualitySoundsPlaysThroughSoundPoolWithMixerRatio() throws Exception {
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_INTRO_WANTED, false).commit();
        Activity settings = openFromMenu(R.id.settings_button);
        settings.findViewById(R.id.performanceModeChangebutton).performClick();
        // Item 1 of the performance mode dialog is Quality Sounds, which sets the static SoundPool
        // flag and stores the mode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(MenuActivity.isSoundPoolModeWanted);
        assertEquals(MenuActivity.MODE_QUALITY_SOUNDS, App.prefs().getString(MenuActivity.KEY_CPP_MODE, null));

        // The default is a percent string, so "25", say, gives 0.25.
        float backing = Integer.parseInt(MenuActivity.defaultBackingLoopVolume) / 100f;

        // No loop playing: each pad tap sounds its own sample at the loop's volume rule
        Activity kit = fromMenu(R.id.play_button);
        kit.findViewById(R.id.snare_pad).performClick();
        kit.findViewById(R.id.bass_pad).performClick();
        // With the slider still at its full ratio, each tap's left volume equals that fraction
        // exactly.
        assertEquals(backing, last(R.raw.std_kit_sn), EPS);
        assertEquals(backing, last(R.raw.std_kit_b), EPS);

        settings.findViewById(R.id.mixerSettingsChangebutton).performClick();
        mixer = App.open(App.nextStarted(settings, 1000));
        ((SeekBar) mixer.findViewById(R.id.snareVolumeSeekBar)).setProgress(50);
        // Progress 50 is a ratio of 0.5, so the next snare tap plays at backing * 0.5, 0.125 for a
        // backing of 0.25.
        fromMenu(R.id.play_button).findViewById(R.id.snare_pad).performClick();
        assertEquals(backing * 0.5f, last(R.raw.std_kit_sn), EPS);
        mixer.findViewById(R.id.snare_soft).performClick();
        // The kit is opened again so its snare pad picks up the soft type chosen in the mixer.
        kit = fromMenu(R.id.play_button);
        kit.findViewById(R.id.snare_pad).performClick();
        // The soft snare pad (mixer's soft type) takes the snare's ratio and the 0.3 soft factor
        assertEquals(backing * 0.3f * 0.5f, last(R.raw.std_kit_sn_soft), EPS);

        // Level 1's first loop has SN on ticks 1 and 3
        int taps = playbacks(R.raw.std_kit_sn).size();
        // Clearing the log lets the last check see whether anything reached the native engine
        // while the loop played.
        ShadowLog.clear();
        kit.findViewById(R.id.play_button).performClick();
        // Polls in steps of App.idle(50) until the loop thread adds a snare playback past the
        // taps' count, giving up after five seconds.
        for (long end = System.currentTimeMillis() + 5000;
                playbacks(R.raw.std_kit_sn).size() == taps && System.currentTimeMillis() < end; ) {
            App.idle(50);
        }
        kit.findViewById(R.id.stop_button).performClick();

        // A loop tick takes the mixer ratio once, as a pad tap does
        assertEquals(backing * 0.5f, last(R.raw.std_kit_sn), EPS);
        // An empty drumthumper log shows the loop played through SoundPool only.
        assertTrue(App.log("drumthumper").isEmpty());
    }

    @Test
    public void outputDeviceChangeRestartsStreamAfter500Ms() throws Exception {
        menu = App.open(MenuActivity.class);
        // The shadow lets the test add and remove output devices and fire the registered device
        // callbacks.
        ShadowAudioManager audio = shadowOf((AudioManager) menu.getSystemService(Context.AUDIO_SERVICE));
        AudioDeviceInfo headphones = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build();

        long start = System.currentTimeMillis();
        audio.addOutputDevice(headphones, true);
        // One restart in all: the report the listener got on registering restarts nothing
        long ms = msUntilRestarts(start, 1);
        // The restart waits mSwitchTimerMs after the device report, so at least that long passes
        // before it is logged.
        assertTrue(ms + " ms", ms >= MenuActivity.mSwitchTimerMs);

        start = System.currentTimeMillis();
        audio.removeOutputDevice(headphones, true);
        // The count runs over the whole log, so the removal's restart is the second one.
        ms = msUntilRestarts(start, 2);
        assertTrue(ms + " ms", ms >= MenuActivity.mSwitchTimerMs);
    }

    private Activity openFromMenu(int buttonId) throws Exception {
        menu = App.open(MenuActivity.class);
        return fromMenu(buttonId);
    }

    /** Taps a button of the menu already open and opens the screen that it starts. */
    private Activity fromMenu(int buttonId) throws Exception {
        menu.findViewById(buttonId).performClick();
        return App.open(App.nextStarted(menu, 1000));
    }

    /** The left volume of the app's SoundPool's latest playback of the raw resource. */
    private static float last(int rawId) throws Exception {
        List<ShadowSoundPool.Playback> playbacks = playbacks(rawId);
        // Throws if the resource was never played, so callers tap or wait for a playback first.
        return playbacks.get(playbacks.size() - 1).leftVolume;
    }

    private static List<ShadowSoundPool.Playback> playbacks(int rawId) throws Exception {
        // The pool is read from SoundManager's private static field, the one the app plays
        // through.
        ShadowSoundPool pool = shadowOf((SoundPool) App.getStatic(SoundManager.class, "mSoundPool"));
        while (true) {
            try {
                // The copy iterates the playback list while the loop thread can add to it; a
                // ConcurrentModificationException means retry until a clean snapshot is taken.
                return new ArrayList<>(pool.getResourcePlaybacks(rawId));
            } catch (ConcurrentModificationException playing) {
                // the loop thread played meanwhile: read again
            }
        }
    }

    /** Waits until the engine has logged n stream restarts in all; returns the ms since start. */
    private static long msUntilRestarts(long start, int n) throws InterruptedException {
        // Polls every 10 ms for up to five seconds from start.
        while (Collections.frequency(App.log("drumthumper"), "restartStream") < n
                && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(10);
        }
        // Elapsed time is taken before the count check, so it marks when the nth restart appeared,
        // to within about 10 ms.
        long elapsed = System.currentTimeMillis() - start;
        // An exact match, so a restart too many fails as well as one too few.
        assertEquals(n, Collections.frequency(App.log("drumthumper"), "restartStream"));
        return elapsed;
    }
}
