/*
 * Runs the drum kit screen. onCreate reads the settings, tags and sizes the pads, mirrors them for
 * left-handed players and loads the saved group; onResume clamps the saved index and shows that
 * loop with its tab. Tapping a pad plays its sound, vibrates and flashes it. Play hands the
 * selected loop, BPM and kit prefix to SoundManager, while the BPM and roll buttons pass changes
 * through updateClick only while a loop plays. The group's title lists are static, so they can be
 * replaced through the public setters between visits. onPause stops any playing loop.
 */
package com.jallerel.df.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerel.df.R;
import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.managers.DrumTabAdapter;
import com.jallerel.df.ui.managers.DrumloopManager;
import com.jallerel.df.ui.managers.HapticManager;
import com.jallerel.df.ui.managers.SoundManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The play screen: drum pads, the selected loop with its controls, and the drum tab. SoundManager's
 * loop thread calls the public callbacks below on every pass; they do their view work on the UI
 * thread.
 */
public class DrumKitActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "DrumKitActivity";
    public static final String EXTRA_GROUP_NAME = "groupName";

    // Group names, indexed by DrumloopManager's group ids
    public static final String DRUMLOOPS_LEVEL1 = "Beginner";
    public static final String DRUMLOOPS_LEVEL2 = "Novice";
    public static final String DRUMLOOPS_LEVEL3 = "Basic Beats Guy";
    public static final String DRUMLOOPS_LEVEL4 = "Garage Drummer";
    public static final String DRUMLOOPS_LEVEL5 = "Pub Circuit Drummer";
    public static final String DRUMLOOPS_LEVEL6 = "Teacher";
    public static final String DRUMLOOPS_LEVEL7 = "Session Drummer";
    public static final String DRUMLOOPS_LEVEL8 = "Arena Drummer";
    public static final String DRUMLOOPS_LEVEL9 = "Stadium Drummer";
    public static final String DRUMLOOPS_ALL = "All";
    public static final String DRUMLOOPS_FAVORITES = "Favorites";
    public static final String DRUMLOOPS_NEW = "New";
    /**
     * The dialog passes its chosen position straight to loadGroup as the group id, and groupIdx
     * indexes back here for the checked item and for the list screen's extra, so each name's
     * position must equal its group id.
     */
    private static final String[] GROUP_NAMES = { DRUMLOOPS_LEVEL1, DRUMLOOPS_LEVEL2,
            DRUMLOOPS_LEVEL3, DRUMLOOPS_LEVEL4, DRUMLOOPS_LEVEL5, DRUMLOOPS_LEVEL6,
            DRUMLOOPS_LEVEL7, DRUMLOOPS_LEVEL8, DRUMLOOPS_LEVEL9, DRUMLOOPS_ALL,
            DRUMLOOPS_FAVORITES, DRUMLOOPS_NEW };

    public static boolean isStopDesired = false;

    // The chosen group's titles, with each title's style and time at the same index
    private static String[] drumloopNames = new String[0];
    private static String[] drumloopStyles = new String[0];
    private static String[] drumloopTimes = new String[0];
    /**
     * The position in drumloopNames of the selected loop. It is static, so a value set through
     * setDrumloopNamesIdx is kept until onResume, which resets it to 0 when it is out of range.
     */
    private static int drumloopNamesIdx = 0;
    // Title -> { style, time } of every loop, read once
    private static final Map<String, String[]> loopInfo = new HashMap<>();

    /**
     * Parallel to padSounds in onCreate: the pad at index i gets the sound at index i as its tag.
     */
    private static final int[] PAD_IDS = { R.id.crash_pad, R.id.choke_pad, R.id.hihat_pad,
            R.id.open_hihat_pad, R.id.ride_pad, R.id.ride_bell_pad, R.id.snare_pad, R.id.rim_pad,
            R.id.high_tom_pad, R.id.mid_tom_pad, R.id.floor_tom_pad, R.id.bass_pad,
            R.id.cow_bell_pad, R.id.claves_pad, R.id.clap_pad };

    private SharedPreferences sharedPrefs;
    private SoundManager soundManager;
    private DrumloopManager drumloopManager;
    private String kitPrefix;
    private boolean isIntroWanted, isKeepRollOnWanted, isAnimationWanted,
            isTabScrollingWanted, isHighQualityGraphicsWanted;
    /**
     * Keyed by baseSound of each pad's sound, so a loop's soft or snare-variant sound finds the
     * pad to flash. If two pads reduce to the same base sound, the map keeps only the later one.
     */
    private final Map<String, View> padBySound = new HashMap<>();
    private TextView titleTV, bpmTV;
    private Button rollOneButton, rollTwoButton;
    private RecyclerView drumTab;
    private DrumTabAdapter drumTabAdapter;
    /**
     * The tab scroll of the current pass. It is cancelled before the next pass starts and when the
     * loop stops.
     */
    private ValueAnimator tabScroller;
    private int groupIdx;
    private Drumloop selectedLoop;
    // Set while a loop plays: the loop thread's callbacks and the BPM and roll buttons act on it
    private volatile Drumloop playingLoop;
    /**
     * Reset to the loop's recommended BPM only when a different title is selected, so BPM-button
     * changes last while the same loop stays selected. The BPM buttons keep it at 1 or more.
     */
    private int bpm;

    /**
     * Replaces the titles and rebuilds the styles and times at the same indexes from loopInfo. A
     * title that loopInfo lacks, for example before onCreate has filled it, gets an empty style
     * and time.
     */
    public static void setDrumloopNames(String[] names) {
        drumloopNames = names;
        drumloopStyles = new String[names.length];
        drumloopTimes = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String[] info = loopInfo.get(names[i]);
            drumloopStyles[i] = info != null ? info[0] : "";
            drumloopTimes[i] = info != null ? info[1] : "";
        }
    }

    public static String[] getDrumloopNames() {
        return drumloopNames;
    }

    public static String[] getDrumloopStyles() {
        return drumloopStyles;
    }

    public static String[] getDrumloopTimes() {
        return drumloopTimes;
    }

    public static void setDrumloopNamesIdx(int idx) {
        drumloopNamesIdx = idx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, because requestWindowFeature throws
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drum_kit);

        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + MenuActivity.PREF_SUFFIX, MODE_PRIVATE);
        soundManager = SoundManager.getInstance(this);
        drumloopManager = DrumloopManager.getInstance(this);
        SoundManager.setDrumKitActivityVariable(this);

        int kitIdx = sharedPrefs.getInt(MenuActivity.KEY_DRUM_KIT_IDX, MenuActivity.defaultDrumKitIdx);
        SoundManager.setDrumKit(kitIdx);
        kitPrefix = SoundManager.getDrumKitPrefix(kitIdx);
        // The volume setting is stored as a percent string, so "80" becomes 0.8f; a non-numeric
        // value makes parseInt throw NumberFormatException.
        soundManager.setMusicStreamVolume(Integer.parseInt(sharedPrefs.getString(
                MenuActivity.KEY_BACKING_LOOP_VOLUME, MenuActivity.defaultBackingLoopVolume)) / 100f);
        HapticManager.setHapticEffect(sharedPrefs.getString(
                MenuActivity.KEY_HAPTIC_FEEDBACK, MenuActivity.defaultHapticFeedback));
        isIntroWanted = sharedPrefs.getBoolean(MenuActivity.KEY_IS_INTRO_WANTED,
                MenuActivity.defaultIsIntroWanted);
        isKeepRollOnWanted = sharedPrefs.getBoolean(MenuActivity.KEY_IS_KEEP_ROLL_ON_WANTED,
                MenuActivity.defaultIsKeepRollOnWanted);
        isAnimationWanted = sharedPrefs.getBoolean(MenuActivity.KEY_IS_DRUM_KIT_ANIMATION_WANTED,
                MenuActivity.defaultIsDrumKitAnimationWanted);
        isTabScrollingWanted = sharedPrefs.getBoolean(MenuActivity.KEY_IS_DRUMTAB_SCROLLING_WANTED,
                MenuActivity.defaultIsDrumTabScrollingWanted);
        isHighQualityGraphicsWanted = sharedPrefs.getBoolean(
                MenuActivity.KEY_IS_HIGH_QUALITY_GRAPHICS_WANTED,
                MenuActivity.defaultIsHighQualityGraphicsWanted);

        // Pads, in the order of PAD_IDS, sized by the kit width and height settings
        MenuActivity.drumItemRatioX = Float.parseFloat(sharedPrefs.getString(
                MenuActivity.KEY_DRUMKIT_WIDTH, MenuActivity.defaultDrumKitWidth));
        MenuActivity.drumItemRatioY = Float.parseFloat(sharedPrefs.getString(
                MenuActivity.KEY_DRUMKIT_HEIGHT, MenuActivity.defaultDrumKitHeight));
        String[] padSounds = { SoundManager.CC, SoundManager.CHOKE,
                sharedPrefs.getString(MenuActivity.KEY_CLOSED_HIHAT_TYPE, MenuActivity.defaultClosedHiHatType),
                sharedPrefs.getString(MenuActivity.KEY_OPEN_HIHAT_TYPE, MenuActivity.defaultOpenHiHatType),
                SoundManager.RIDE, SoundManager.R_BELL,
                sharedPrefs.getString(MenuActivity.KEY_SNARE_TYPE, MenuActivity.defaultSnareType),
                SoundManager.SNARE_RIM, SoundManager.HT, SoundManager.MT, SoundManager.FT,
                SoundManager.B, SoundManager.COW, SoundManager.CLAVES, SoundManager.CLAP };
        // 64 dp converted to pixels, then scaled by the width and height ratios. At density 2 this
        // is 128 px, and a width ratio of 1.5 makes the pad 192 px wide.
        int padSize = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PAD_IDS.length; i++) {
            View pad = findViewById(PAD_IDS[i]);
            pad.setTag(padSounds[i]);
            pad.setOnClickListener(this);
            pad.getLayoutParams().width = (int) (padSize * MenuActivity.drumItemRatioX);
            pad.getLayoutParams().height = (int) (padSize * MenuActivity.drumItemRatioY);
            padBySound.put(baseSound(padSounds[i]), pad);
        }
        boolean isLeftHanded = sharedPrefs.getBoolean(
                MenuActivity.KEY_IS_LEFT_HANDED_DRUMKIT_WANTED,
                MenuActivity.defaultIsLeftHandedDrumkitWanted);
        if (isLeftHanded) {
            // Mirrors each row by moving its children, last but one first, to the end
            ViewGroup rows = findViewById(R.id.pad_rows);
            // Every child of pad_rows must be a ViewGroup, or the cast throws.
            for (int r = 0; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                // Starting at the last child but one and moving each child to the end reverses the
                // row: A B C D becomes A B D C, then A D C B, then D C B A. A row with one child
                // is left as it is.
                for (int i = row.getChildCount() - 2; i >= 0; i--) {
                    View child = row.getChildAt(i);
                    row.removeViewAt(i);
                    row.addView(child);
                }
            }
        }
        // A panning failure is only logged, so the screen still opens and the pads still play.
        try {
            soundManager.setPanAllDrumItems(isLeftHanded);
        } catch (Throwable throwable) {
            Log.v(LOG_TAG, "setPanAllDrumItems failed: " + throwable.getMessage());
        }

        titleTV = findViewById(R.id.loop_title);
        bpmTV = findViewById(R.id.loop_bpm);
        rollOneButton = findViewById(R.id.roll_one_button);
        rollTwoButton = findViewById(R.id.roll_two_button);
        int[] controlIds = { R.id.play_button, R.id.stop_button, R.id.bpm_down_button,
                R.id.bpm_up_button, R.id.roll_one_button, R.id.roll_two_button,
                R.id.group_button, R.id.loops_button, R.id.tab_button, R.id.back_button };
        for (int id : controlIds) {
            findViewById(id).setOnClickListener(this);
        }
        drumTab = findViewById(R.id.drum_tab);
        drumTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        drumTab.setVisibility(sharedPrefs.getBoolean(MenuActivity.KEY_IS_DRUM_TAB_WANTED,
                MenuActivity.defaultIsDrumTabWanted) ? View.VISIBLE : View.GONE);

        // loopInfo is static and filled only once per process. The three arrays are expected to be
        // parallel, holding the style and time of names[i] at index i.
        if (loopInfo.isEmpty()) {
            String[] names = drumloopManager.populateAllDrumloopNames();
            String[] styles = drumloopManager.populateAllDrumloopStyles();
            String[] times = drumloopManager.populateAllDrumloopTimes();
            for (int i = 0; i < names.length; i++) {
                loopInfo.put(names[i], new String[] { styles[i], times[i] });
            }
        }
        // loadGroup runs after loopInfo is filled, because setDrumloopNames reads loopInfo for the
        // styles and times.
        loadGroup(sharedPrefs.getInt(MenuActivity.KEY_DRUMLOOP_GROUP_IDX,
                MenuActivity.defaultDrumloopGroupIdx));
        // Read after loadGroup; onResume clamps it if the stored index no longer fits the group's
        // titles.
        drumloopNamesIdx = sharedPrefs.getInt(MenuActivity.KEY_DRUMLOOP_NAMES_IDX,
                MenuActivity.defaultDrumloopNamesIdx);
    }

    /**
     * Publishes the group's titles and unlocks its free loops: index 0 always, every loop for a
     * premium user.
     */
    private void loadGroup(int group) {
        groupIdx = group;
        setDrumloopNames(drumloopManager.populateDrumloopNames(group));
        boolean isPremium = sharedPrefs.getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // For a user who isn't premium the loop ends after index 0; for a premium user it covers
        // every title. A stored value other than 0 is kept, so a title marked earlier isn't
        // overwritten.
        for (int i = 0; i < drumloopNames.length && (i == 0 || isPremium); i++) {
            if (sharedPrefs.getInt("drumloop_" + drumloopNames[i], 0) == 0) {
                editor.putInt("drumloop_" + drumloopNames[i], 1);
            }
        }
        // All the marks are written in one asynchronous commit.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImmersiveStickyMode();
        // The index may have changed while the screen was away. An out-of-range value falls back
        // to the first title, and an empty group also ends at 0, which showSelectedLoop then
        // skips.
        if (drumloopNamesIdx < 0 || drumloopNamesIdx >= drumloopNames.length) {
            drumloopNamesIdx = 0;
        }
        // Saves the clamped index so the next onCreate starts from it.
        sharedPrefs.edit().putInt(MenuActivity.KEY_DRUMLOOP_NAMES_IDX, drumloopNamesIdx).apply();
        showSelectedLoop();
    }

    @Override
    protected void onPause() {
        // Stopping here ends the loop, the tab scroll and the roll highlights whenever the screen
        // leaves the foreground.
        stopLoop();
        super.onPause();
    }

    /**
     * Shows the title at drumloopNamesIdx; a newly selected loop starts at its recommended BPM.
     */
    private void showSelectedLoop() {
        // An empty group gives no title, which clears the loop and blanks the title and BPM texts.
        String title = drumloopNames.length > 0 ? drumloopNames[drumloopNamesIdx] : null;
        if (title == null) {
            selectedLoop = null;
        } else if (selectedLoop == null || !title.equals(selectedLoop.getTitle())) {
            selectedLoop = drumloopManager.getDrumloop(title);
            if (selectedLoop != null) {
                bpm = selectedLoop.getRecommendedBPM();
            }
        }
        titleTV.setText(selectedLoop != null ? selectedLoop.getTitle() : "");
        bpmTV.setText(selectedLoop != null ? "BPM: " + bpm : "");
        // Always shows the main section. While a loop plays, showDrumTab shows playingLoop instead
        // of selectedLoop.
        showDrumTab(DrumloopManager.MAIN_LOOP);
    }

    private void stopLoop() {
        soundManager.stopDrumloop();
        // Cleared after stopDrumloop, so the BPM and roll buttons stop calling updateClick and the
        // tab falls back to selectedLoop.
        playingLoop = null;
        if (tabScroller != null) {
            tabScroller.cancel();
        }
        setOn(rollOneButton, false);
        setOn(rollTwoButton, false);
        showDrumTab(DrumloopManager.MAIN_LOOP);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the pads carry a String tag, set in onCreate, so a tagged view is a pad and the
        // control buttons fall through to the id checks.
        if (v.getTag() instanceof String) {
            String sound = (String) v.getTag();
            soundManager.playSound(sound, 1f);
            HapticManager.getInstance(this).vibrate();
            // true marks a tap, which flashes the pad even when kit animation is turned off.
            doAnimationFromLoop(sound, true);
        } else if (id == R.id.play_button) {
            if (selectedLoop != null) {
                Log.v(LOG_TAG, "Play " + selectedLoop.getTitle() + " bpm:" + bpm);
                // The running loop ends before the new one starts
                soundManager.stopDrumloop();
                playingLoop = drumloopManager.getDrumloop(selectedLoop.getTitle());
                // A kept or pending roll of the last run would otherwise play first
                soundManager.setLoopType(DrumloopManager.MAIN_LOOP);
                soundManager.startDrumloop(playingLoop, bpm, isIntroWanted, kitPrefix);
            }
        } else if (id == R.id.stop_button) {
            stopLoop();
        } else if (id == R.id.bpm_down_button || id == R.id.bpm_up_button) {
            if (selectedLoop != null) {
                // Moves one step per press, with a floor of 1, so down at 1 stays at 1. This keeps
                // the divisor in doAnimationDrumTabMarker positive.
                bpm = Math.max(1, bpm + (id == R.id.bpm_up_button ? 1 : -1));
                bpmTV.setText("BPM: " + bpm);
                if (playingLoop != null) {
                    soundManager.updateClick(playingLoop, bpm, DrumloopManager.NO_CHANGE_IN_LOOP,
                            isKeepRollOnWanted, kitPrefix);
                }
            }
        } else if (id == R.id.roll_one_button || id == R.id.roll_two_button) {
            // Rolls are ignored when nothing plays. The button is not lit here; rollOneStarted or
            // rollTwoStarted lights it later.
            if (playingLoop != null) {
                soundManager.updateClick(playingLoop, bpm, id == R.id.roll_one_button
                        ? DrumloopManager.ROLL_ONE_LOOP : DrumloopManager.ROLL_TWO_LOOP,
                        isKeepRollOnWanted, kitPrefix);
            }
        } else if (id == R.id.group_button) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle("Select Group")
                    .setSingleChoiceItems(GROUP_NAMES, groupIdx, (dialog, which) -> {
                        // Saves the group and resets the saved loop index in one write, so a
                        // restart opens the first loop of the new group.
                        sharedPrefs.edit().putInt(MenuActivity.KEY_DRUMLOOP_GROUP_IDX, which)
                                .putInt(MenuActivity.KEY_DRUMLOOP_NAMES_IDX, 0).apply();
                        loadGroup(which);
                        drumloopNamesIdx = 0;
                        showSelectedLoop();
                        dialog.dismiss();
                    }).create();
            // The dialog is not shown for an activity that is already going away.
            if (!isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(MenuActivity.getRoundedBackgroundShape());
            }
        } else if (id == R.id.loops_button) {
            Intent intent = new Intent(this, DrumloopListActivity.class);
            // The list screen receives the group's name, not its index.
            intent.putExtra(EXTRA_GROUP_NAME, GROUP_NAMES[groupIdx]);
            startActivity(intent);
        } else if (id == R.id.tab_button) {
            // Toggles the tab and saves the choice; onCreate reads it next time to set the tab's
            // starting visibility.
            boolean isTabWanted = drumTab.getVisibility() != View.VISIBLE;
            drumTab.setVisibility(isTabWanted ? View.VISIBLE : View.GONE);
            sharedPrefs.edit().putBoolean(MenuActivity.KEY_IS_DRUM_TAB_WANTED, isTabWanted).apply();
        } else if (id == R.id.back_button) {
            finish();
        }
    }

    /**
     * Called from the loop thread. The button change is posted to the UI thread, and showDrumTab
     * posts its own work after it, so both run there in that order.
     */
    public void rollOneStarted() {
        runOnUiThread(() -> setOn(rollOneButton, true));
        showDrumTab(DrumloopManager.ROLL_ONE_LOOP);
    }

    public void rollTwoStarted() {
        runOnUiThread(() -> setOn(rollTwoButton, true));
        showDrumTab(DrumloopManager.ROLL_TWO_LOOP);
    }

    public void turnOffDrumRollOneButton() {
        runOnUiThread(() -> setOn(rollOneButton, false));
    }

    public void turnOffDrumRollTwoButton() {
        runOnUiThread(() -> setOn(rollTwoButton, false));
    }

    /**
     * Must run on the UI thread. A lit roll button is selected and tinted yellow; a null tint list
     * restores the button's default look.
     */
    private static void setOn(Button button, boolean isOn) {
        button.setSelected(isOn);
        button.setBackgroundTintList(isOn ? ColorStateList.valueOf(Color.YELLOW) : null);
    }

    /**
     * Shows section 0 (main), 1 (roll one) or 2 (roll two) of the playing loop, or of the
     * selected one when none plays.
     */
    public void showDrumTab(final int section) {
        // Everything is read inside the posted block, so playingLoop and selectedLoop are taken
        // when it runs, not when showDrumTab was called.
        runOnUiThread(() -> {
            Drumloop loop = playingLoop != null ? playingLoop : selectedLoop;
            // With no loop, the tab gets an empty map, one tick per beat and a null time.
            TreeMap<Integer, List<String>> ticks = new TreeMap<>();
            int ticksInBeat = 1;
            String time = null;
            if (loop != null) {
                // Any section other than the two roll ids shows the main loop.
                ticks = section == DrumloopManager.ROLL_ONE_LOOP ? loop.getDrumRoll1()
                        : section == DrumloopManager.ROLL_TWO_LOOP ? loop.getDrumRoll2()
                        : loop.getMainLoop();
                ticksInBeat = loop.getTicksInBeat();
                time = loop.getTime();
            }
            // The adapter is created on the first call and updated afterwards, so the RecyclerView
            // keeps a single adapter.
            if (drumTabAdapter == null) {
                drumTabAdapter = new DrumTabAdapter(this, ticks, ticksInBeat, time);
                drumTab.setAdapter(drumTabAdapter);
            } else {
                drumTabAdapter.update(ticks, ticksInBeat, time);
            }
        });
    }

    /**
     * Called at the start of each pass: scrolls the tab from its start to its end over the pass.
     */
    public void doAnimationDrumTabMarker() {
        // Read once into a local, so a stopLoop that clears playingLoop on the UI thread can't
        // null it partway through.
        final Drumloop loop = playingLoop;
        if (!isTabScrollingWanted || loop == null) {
            return;
        }
        runOnUiThread(() -> {
            if (tabScroller != null) {
                tabScroller.cancel();
            }
            // The earlier scroller is always cancelled, but a hidden tab or a missing adapter
            // leaves nothing scrolling for this pass.
            if (drumTab.getVisibility() != View.VISIBLE || drumTabAdapter == null) {
                return;
            }
            final LinearLayoutManager layoutManager = (LinearLayoutManager) drumTab.getLayoutManager();
            // Animates the first visible item from position 0 to the last one, for example from 0
            // to 15 for 16 items.
            tabScroller = ValueAnimator.ofInt(0, drumTabAdapter.getItemCount() - 1);
            // The pass length in milliseconds: ticksInLoop / ticksInBeat beats at 60000 / bpm ms
            // each. With 16 ticks, 4 per beat and 120 BPM, 60000 × 16 / 120 / 4 gives 2000 ms.
            tabScroller.setDuration((long) (60000f * loop.getTicksInLoop() / bpm / loop.getTicksInBeat()));
            // A linear interpolator moves the scroll at an even rate across the pass.
            tabScroller.setInterpolator(new LinearInterpolator());
            tabScroller.addUpdateListener(animator -> layoutManager.scrollToPositionWithOffset(
                    (Integer) animator.getAnimatedValue(), 0));
            tabScroller.start();
        });
    }

    /**
     * Flashes the pad that plays the sound: always for a tap, for a loop's sound when the kit
     * animation is wanted. The flash fades with high-quality graphics, else it blinks.
     */
    public void doAnimationFromLoop(String sound, boolean isTap) {
        final View pad = padBySound.get(baseSound(sound));
        // A sound with no matching pad returns at once, and so does a loop's sound when kit
        // animation is off.
        if (pad == null || !(isTap || isAnimationWanted)) {
            return;
        }
        runOnUiThread(() -> {
            if (isHighQualityGraphicsWanted) {
                ObjectAnimator.ofFloat(pad, View.ALPHA, 0.3f, 1f).setDuration(250).start();
            } else {
                pad.setAlpha(0.3f);
                // The posted reset brings the pad back to full opacity 100 ms after the dim.
                pad.postDelayed(() -> pad.setAlpha(1f), 100);
            }
        });
    }

    /**
     * The pad's sound name for a loop's sound: soft, ghost and swish notes flash their drum.
     */
    private static String baseSound(String sound) {
        // Every "_SOFT" is removed, so "X_SOFT" becomes "X", and any name starting with "SN_" maps
        // to SoundManager.SN; all other names pass through unchanged.
        String base = sound.replace("_SOFT", "");
        return base.startsWith("SN_") ? SoundManager.SN : base;
    }

    public void setImmersiveStickyMode() {
        // Hides the status and navigation bars. In sticky immersive mode a swipe shows them only
        // briefly; onResume calls this again each time the screen returns.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
