/*
 * Tests the play screen by opening the menu, clicking its Play button and building DrumKitActivity
 * from the intent that click starts (kit). Playback is observed through the log: each "trigger N"
 * line under the tag "drumthumper" names a buffer index, and triggers(n) polls those lines while
 * running the main looper. Expected sounds are turned into buffer indexes with
 * SoundManager.getDrumIndex, so comparisons are between indexes and not sound names. setUp resets
 * the process, and tearDown stops any loop so that a loop thread does not run on after a test.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.activities.DrumKitActivity;
import com.jallerel.df.ui.activities.DrumloopListActivity;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.managers.DrumloopManager;
import com.jallerel.df.ui.managers.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The play screen, opened from the menu and driven through its own buttons. */
@RunWith(RobolectricTestRunner.class)
public class DrumKitTest {

    /**
     * Kit prefix used both when turning sound names into buffer indexes in ids and when a loop is
     * started directly.
     */
    private static final String STD = SoundManager.NATIVE_STD_KIT_PREFIX;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Also covers a test that failed while a loop played: the loop is stopped and its thread
        // is joined for up to 3 s.
        App.stopLoop();
    }

    @Test
    public void playOnTheMenuOpensTheKit() throws Exception {
        DrumKitActivity kit = kit().get();

        assertEquals("The White Stripes Seven Nation Army", text(kit, R.id.loop_title));
        assertEquals("BPM: 116", text(kit, R.id.loop_bpm));
    }

    /** The kit is held in landscape; on a landscape phone each control and pad lies inside the window. */
    @Test
    public void landscapeKitShowsEveryControlAndPadWithAndWithoutTheTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest declares sensor landscape, which is why only landscape qualifiers are tried
        // below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, context.getPackageManager()
                .getActivityInfo(new ComponentName(context, DrumKitActivity.class), 0).screenOrientation);
        for (String phone : new String[] {"w780dp-h360dp-land", "w731dp-h411dp-land"}) {
            // Qualifiers take effect for activities built afterwards, so kit() is called after
            // each change.
            RuntimeEnvironment.setQualifiers(phone);
            DrumKitActivity kit = kit().get();
            View window = kit.getWindow().getDecorView();
            // Each size is checked with the tab hidden and then after tab_button shows it; the
            // first assertion ties the tab's visibility to the round.
            for (boolean isTabShown : new boolean[] {false, true}) {
                assertEquals(phone, isTabShown, kit.findViewById(R.id.drum_tab).isShown());
                List<TextView> shown = new ArrayList<>();
                shownTexts(window, shown);
                // 10 buttons, the loop title and BPM, and 15 pads
                assertEquals(phone, 27, shown.size());
                for (TextView view : shown) {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    // A view passes when its left and top are at least 0 and its right and bottom
                    // edges lie within the decor view's width and height.
                    assertTrue(phone + " " + view.getText(), at[0] >= 0 && at[1] >= 0
                            && at[0] + view.getWidth() <= window.getWidth()
                            && at[1] + view.getHeight() <= window.getHeight());
                }
                click(kit, R.id.tab_button);
                // Runs what the click posted to the main looper before the next round checks
                // visibility and bounds.
                App.idle(0);
            }
        }
    }

    /**
     * Buttons are TextViews too, so they are counted alongside the title, the BPM and the pad
     * labels. A hidden group is still walked, but none of its children report isShown.
     */
    private static void shownTexts(View view, List<TextView> shown) {
        if (view instanceof TextView && view.isShown()) {
            shown.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @Test
    public void padTapTriggersItsSoundAndUsesSoundPoolInQualitySoundsMode() throws Exception {
        DrumKitActivity kit = kit().get();

        // Crash, not snare: the snare's buffer 1 is also what getDrumIndex gives an unknown sound
        click(kit, R.id.crash_pad);
        // triggers(1) waits for the first logged trigger, which must be the CC buffer.
        assertEquals(ids(SoundManager.CC), triggers(1));

        // Setting the static flag while the kit is open switches the next tap to SoundPool. The
        // bass pad must add exactly one playback of its raw resource, and the native log must
        // still hold only the crash's trigger.
        MenuActivity.isSoundPoolModeWanted = true;
        SoundPool pool = (SoundPool) App.getStatic(SoundManager.class, "mSoundPool");
        // Counted before the tap, so that only this tap's playback is measured.
        int before = shadowOf(pool).getResourcePlaybacks(R.raw.std_kit_b).size();
        click(kit, R.id.bass_pad);
        assertEquals(before + 1, shadowOf(pool).getResourcePlaybacks(R.raw.std_kit_b).size());
        assertEquals(1, triggers(0).size());
    }

    @Test
    public void playingALoopRunsPassesThatFlashThePads() throws Exception {
        // Saved before kit() so that the setting is already stored when the screens read
        // preferences.
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_HIGH_QUALITY_GRAPHICS_WANTED, false).commit();
        DrumKitActivity kit = kit().get();
        faster(kit);
        Drumloop loop = loop(kit);
        // Frames take no time, so a blinked pad stays dimmed until the clock moves
        ShadowChoreographer.setFrameDelay(Duration.ZERO);

        click(kit, R.id.play_button);
        // Waits for 12 triggers, which the expected list below fills with the intro ticks and then
        // the main loop; by then the tab must show the main loop.
        List<Integer> played = triggers(12);
        assertEquals(loop.getMainLoop(), tab(kit));
        stop(kit);

        // The intro is rebuilt from the loop's title, ticks in loop, ticks in beat and time, and
        // is followed by the main loop's buffers.
        List<Integer> expected = ids(SoundManager.constructIntroTicks(loop.getTitle(),
                loop.getTicksInLoop(), loop.getTicksInBeat(), loop.getTime()));
        expected.addAll(ids(loop.getMainLoop()));
        assertEquals(expected, played.subList(0, 12));
        int[] pads = { R.id.bass_pad, R.id.snare_pad, R.id.hihat_pad, R.id.crash_pad };
        for (int pad : pads) {
            // After stop, crash is at full alpha and the other pads stay dimmed at 0.3. Advancing
            // the looper clock by 100 ms must bring the bass pad back to 1.
            assertEquals(pad == R.id.crash_pad ? 1f : 0.3f, kit.findViewById(pad).getAlpha(), 0f);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1f, kit.findViewById(R.id.bass_pad).getAlpha(), 0f);
    }

    @Test
    public void startingALoopWhileOneRunsEndsTheRunningOne() throws Exception {
        DrumKitActivity kit = kit().get();
        Drumloop loop = loop(kit);
        click(kit, R.id.play_button);
        // One trigger shows that the loop thread is running before the second start begins.
        triggers(1);
        Thread running = App.loopThread();
        SoundManager soundManager = (SoundManager) App.getStatic(SoundManager.class, "instance");

        // No stop is asked for first: startDrumloop itself must end the running loop
        Thread start = new Thread(() -> soundManager.startDrumloop(loop, 200, false, STD));
        start.setDaemon(true);
        start.start();
        start.join(5000);
        assertFalse("startDrumloop still waits for the running loop", start.isAlive());
        // The old thread has ended, and drumloopThread now refers to a new live thread.
        assertFalse(running.isAlive());
        assertTrue(App.loopThread().isAlive());
        // The pool rebuilt on the way keeps the kit's backing volume
        assertTrue(App.log("jallerel").contains("SoundManager forceNewInstance called"));
        // The setting is a percentage: a value of 80, for example, would have to give 0.8f.
        assertEquals(Integer.parseInt(MenuActivity.defaultBackingLoopVolume) / 100f,
                (float) App.getStatic(SoundManager.class, "musicStreamVolume"), 0f);
        stop(kit);
    }

    @Test
    public void rollOnePlaysOneRollPassUnlessKeepRollIsOn() throws Exception {
        // Runs the same scenario with keep-roll off and then on. The intro is off, so the first
        // triggers belong to the main loop.
        for (boolean keep : new boolean[] { false, true }) {
            App.prefs().edit().putBoolean(MenuActivity.KEY_IS_INTRO_WANTED, false)
                    .putBoolean(MenuActivity.KEY_IS_KEEP_ROLL_ON_WANTED, keep).commit();
            // Clears the log so that triggers counts only this round's lines.
            ShadowLog.clear();
            ActivityController<DrumKitActivity> controller = kit();
            DrumKitActivity kit = controller.get();
            faster(kit);
            Drumloop loop = loop(kit);
            View rollOne = kit.findViewById(R.id.roll_one_button);

            click(kit, R.id.play_button);
            triggers(1);
            click(kit, R.id.roll_one_button);
            // Nine triggers means the roll pass is under way, so the button is selected and the
            // tab shows the roll.
            triggers(9);
            assertTrue(rollOne.isSelected());
            assertEquals(loop.getDrumRoll1(), tab(kit));
            List<Integer> played = triggers(14);
            // Once 14 triggers have played, the roll pass is over: the button stays selected, and
            // the tab stays on the roll, only when keep-roll is on.
            assertEquals(keep, rollOne.isSelected());
            assertEquals(keep ? loop.getDrumRoll1() : loop.getMainLoop(), tab(kit));
            stop(kit);
            controller.pause();

            List<Integer> expected = ids(loop.getMainLoop());
            expected.addAll(ids(loop.getDrumRoll1()));
            // Only the first two buffers of the third pass are compared, because 14 triggers reach
            // no further into it.
            expected.addAll(ids(keep ? loop.getDrumRoll1() : loop.getMainLoop()).subList(0, 2));
            assertEquals(expected, played.subList(0, 14));
        }
    }

    @Test
    public void bpmUpWhilePlayingChangesTheTempoFromTheNextPass() throws Exception {
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_INTRO_WANTED, false).commit();
        // Each log item gets the wall-clock milliseconds as its time string, so the spacing
        // between ticks can be measured.
        ShadowLog.setTimeSupplier(() -> Long.toString(System.currentTimeMillis()));
        DrumKitActivity kit = kit().get();
        // The bass and snare buffers; a trigger of either one marks a tick.
        List<Integer> onEachTick = ids(SoundManager.B, SoundManager.SN);

        click(kit, R.id.play_button);
        triggers(1);
        // 124 taps take 116 BPM to 240.
        for (int i = 0; i < 240 - 116; i++) {
            click(kit, R.id.bpm_up_button);
        }
        // Fewer than 8 triggers so far shows that the taps landed before the first pass ended, so
        // the new tempo must show only from the second pass.
        assertTrue("the first pass had ended", triggers(0).size() < 8);
        triggers(16);
        stop(kit);

        assertEquals("BPM: 240", text(kit, R.id.loop_bpm));
        List<Long> ticks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drumthumper")) {
            if (onEachTick.contains(id(item.msg))) {
                ticks.add(Long.parseLong(item.timeString));
            }
        }
        // 116 BPM, one tick a beat: 517 ms a tick; then 240 BPM: 250 ms
        long firstPass = (ticks.get(4) - ticks.get(0)) / 4;
        // Ticks 4 to 7 span three intervals of the second pass: 750 ms over them is 250 ms a tick,
        // under the 350 ms bound, while 517 ms clears the first pass's 420 ms bound.
        long secondPass = (ticks.get(7) - ticks.get(4)) / 3;
        assertTrue("first pass ticks " + firstPass + " ms", firstPass > 420);
        assertTrue("second pass ticks " + secondPass + " ms", secondPass < 350);
    }

    @Test
    public void metronomeLoopPlaysTheMetronomeBarAndBeatSounds() throws Exception {
        String title = "Metronome 4/4";
        DrumloopManager manager = DrumloopManager.getInstance(RuntimeEnvironment.getApplication());
        // Stores the metronome's index among the names of all groups, so the kit opens on it.
        App.prefs().edit().putInt(MenuActivity.KEY_DRUMLOOP_GROUP_IDX, DrumloopManager.GROUP_ALL)
                .putInt(MenuActivity.KEY_DRUMLOOP_NAMES_IDX, Arrays.asList(
                        manager.populateDrumloopNames(DrumloopManager.GROUP_ALL)).indexOf(title))
                .commit();
        DrumKitActivity kit = kit().get();
        assertEquals(title, text(kit, R.id.loop_title));
        faster(kit);

        click(kit, R.id.play_button);
        List<Integer> played = triggers(4);
        stop(kit);

        String bar = MenuActivity.metronomeSettingValues[MenuActivity.defaultMetronomeBarIdx];
        String beat = MenuActivity.metronomeSettingValues[MenuActivity.defaultMetronomeBeatIdx];
        // Under the default bar and beat sounds, a 4/4 pass plays the bar sound on its first tick
        // and the beat sound on the next three.
        assertEquals(ids(bar, beat, beat, beat), played.subList(0, 4));
    }

    @Test
    public void choosingAGroupAndALoopInTheListComesBackWithThatLoop() throws Exception {
        String chosen = DrumloopManager.getInstance(RuntimeEnvironment.getApplication())
                .populateDrumloopNames(DrumloopManager.GROUP_LEVEL2_NOVICE)[2];
        // Stores 1 under the loop's key, the value the first beginner loop holds in the later
        // test, so that this title can be chosen from the list.
        App.prefs().edit().putInt("drumloop_" + chosen, 1).commit();
        ActivityController<DrumKitActivity> controller = kit();
        DrumKitActivity kit = controller.get();

        click(kit, R.id.group_button);
        // The dialog item's position equals the group constant, so clicking that position picks
        // the group.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(DrumloopManager.GROUP_LEVEL2_NOVICE);
        click(kit, R.id.loops_button);
        // The loops button must start the list screen, with the group's name as an extra.
        Intent next = App.nextStarted(kit, 1000);
        assertEquals(DrumKitActivity.DRUMLOOPS_LEVEL2,
                next.getStringExtra(DrumKitActivity.EXTRA_GROUP_NAME));
        // Pausing the kit, opening the list, then resuming the kit mirrors leaving for the list
        // and coming back; after the resume the kit must show the chosen loop and have stored
        // group and index 2.
        controller.pause();
        DrumloopListActivity list = App.open(next);
        ListView rows = list.findViewById(R.id.drumloop_list_view);
        // Row 2 is the chosen title; clicking it must finish the list.
        rows.getAdapter().getView(2, null, rows).performClick();
        assertTrue(list.isFinishing());
        controller.resume();

        assertEquals(chosen, text(kit, R.id.loop_title));
        assertEquals(DrumloopManager.GROUP_LEVEL2_NOVICE,
                App.prefs().getInt(MenuActivity.KEY_DRUMLOOP_GROUP_IDX, -1));
        assertEquals(2, App.prefs().getInt(MenuActivity.KEY_DRUMLOOP_NAMES_IDX, -1));
    }

    @Test
    public void freeLoopsBpmFloorAndAGroupWithoutTitles() throws Exception {
        DrumKitActivity kit = kit().get();
        String[] beginner = DrumloopManager.getInstance(kit)
                .populateDrumloopNames(DrumloopManager.GROUP_LEVEL1_BEGINNER);
        // From the start, only the first beginner title holds 1.
        assertEquals(1, App.prefs().getInt("drumloop_" + beginner[0], 0));
        assertEquals(0, App.prefs().getInt("drumloop_" + beginner[1], 0));

        // 120 taps from 116 would go below zero, yet the display stops at 1, so the tempo has a
        // floor of 1.
        for (int i = 0; i < 120; i++) {
            click(kit, R.id.bpm_down_button);
        }
        assertEquals("BPM: 1", text(kit, R.id.loop_bpm));

        click(kit, R.id.group_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(DrumloopManager.GROUP_FAVORITES);
        // The favorites group has no titles here, so the title is blank. After that, neither BPM +
        // nor Play may show a BPM or trigger anything, even after 300 ms for a loop thread to log.
        assertEquals("", text(kit, R.id.loop_title));
        click(kit, R.id.bpm_up_button);
        click(kit, R.id.play_button);
        App.idle(300);
        assertEquals("", text(kit, R.id.loop_bpm));
        assertTrue(triggers(0).isEmpty());
    }

    /** The kit as the menu's Play button opens it. */
    private static ActivityController<DrumKitActivity> kit() throws Exception {
        MenuActivity menu = App.open(MenuActivity.class);
        click(menu, R.id.play_button);
        // The kit is built from the intent the menu started, so it gets the same extras the menu
        // put in.
        return Robolectric.buildActivity(DrumKitActivity.class, App.nextStarted(menu, 5000)).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 100 taps on BPM + so that passes are short. */
    private static void faster(DrumKitActivity kit) {
        // From 116 BPM this gives 216.
        for (int i = 0; i < 100; i++) {
            click(kit, R.id.bpm_up_button);
        }
    }

    private static Drumloop loop(DrumKitActivity kit) {
        // The loop is looked up by the title the screen shows.
        return DrumloopManager.getInstance(kit).getDrumloop(text(kit, R.id.loop_title));
    }

    /** The section that the drum tab shows. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, List<String>> tab(DrumKitActivity kit) throws Exception {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) kit.findViewById(R.id.drum_tab)).getAdapter();
        // Reads the adapter's private mTicks by reflection: a map keyed by tick number to the
        // sounds each tick plays.
        Field ticks = adapter.getClass().getDeclaredField("mTicks");
        ticks.setAccessible(true);
        return (Map<Integer, List<String>>) ticks.get(adapter);
    }

    /** Clicks Stop and waits for the loop thread to end. */
    private static void stop(DrumKitActivity kit) throws Exception {
        click(kit, R.id.stop_button);
        // join waits at most 3 s; the assertion then fails rather than leaving a live thread to
        // run on.
        App.loopThread().join(3000);
        assertFalse("the loop thread still runs", App.loopThread().isAlive());
    }

    private static List<Integer> ids(String... sounds) {
        List<Integer> ids = new ArrayList<>();
        for (String sound : sounds) {
            ids.add(SoundManager.getDrumIndex(sound, STD));
        }
        return ids;
    }

    /** The buffers that a pass plays, tick by tick. */
    private static List<Integer> ids(Map<Integer, List<String>> pass) {
        List<Integer> ids = new ArrayList<>();
        // Flattens the ticks in the map's iteration order, with each tick's sounds in list order.
        for (List<String> tick : pass.values()) {
            ids.addAll(ids(tick.toArray(new String[0])));
        }
        return ids;
    }

    private static Integer id(String line) {
        // Cuts the 8 characters of "trigger " and parses the rest; any other line gives null.
        return line.startsWith("trigger ") ? Integer.valueOf(line.substring(8)) : null;
    }

    /** The engine's triggered buffers, once at least n have been, or fails after 10 s. */
    private static List<Integer> triggers(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<Integer> played;
        do {
            // Polls every 20 ms, reading the whole drumthumper log each time, until at least n
            // triggers are logged or 10 s pass. With n of 0 it makes one pass with no sleep and
            // returns what is logged so far.
            App.idle(n == 0 ? 0 : 20);
            played = new ArrayList<>();
            for (String line : App.log("drumthumper")) {
                if (id(line) != null) {
                    played.add(id(line));
                }
            }
        } while (played.size() < n && System.currentTimeMillis() < end);
        // Runs what the last triggers posted to the main looper before callers check views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("only " + played.size() + " of " + n + " triggers", played.size() >= n);
        return played;
    }
}
