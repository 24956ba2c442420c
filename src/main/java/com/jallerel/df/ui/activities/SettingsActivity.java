/*
 * Lets the user view and change app settings and saves every change at once to the app's shared
 * preferences. onCreate reads each stored value into its seek bar, check box or label, then
 * registers this activity as the listener for all of them. The click, check and seek-bar handlers
 * each write their own key through one shared editor and commit it, and some also push the value
 * straight into SoundManager or HapticManager. The reset button restores defaults for this
 * screen's keys and for the mixer's per-drum volumes, and recomputes the gains for every kit.
 * Every exit goes through onBackPressed, which reapplies the stored pitch as the playback rate and
 * stops the drum loop unless the mixer was just opened.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.jallerel.df.R;
import com.jallerel.df.ui.managers.HapticManager;
import com.jallerel.df.ui.managers.SoundManager;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the one listener for its clicks, check boxes and seek bars. Each callback tells the
 * controls apart by comparing view ids, so any new control must get its own id branch in the
 * matching handler or its events will be ignored.
 */
public class SettingsActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Top-left arrow whose click runs onBackPressed, so it shares the exit steps of the system
     * back key.
     */
    private ImageView backNavigationButton;

    /**
     * The width and height bars encode a size factor as progress / max × 2. The volume bar's
     * progress is a backing-track percentage. The pitch bar's progress is the playback rate in
     * percent.
     */
    private SeekBar drumKitWidthSeekBar, drumKitHeightSeekBar, volumeSeekBar, pitchSeekBar;
    /**
     * Labels that echo the current value of the control next to them. The performance-mode and
     * pitch labels are also shown or hidden as a group with their controls.
     */
    private TextView drumKitWidthPercentageTV, drumKitHeightPercentageTV,
            drumKitHeightTextViewLabel,
            drumkitTV, vibrationTV, volumePercentageTV, pitchLabelTV, pitchPercentageTV,
            metronomeOnBeatTV, metronomeOnBarTV,
            performanceModeLabel, performanceModeTV;
    /**
     * Buttons that open choice dialogs, open other screens or run the reset and reload actions.
     * All of them route to onClick, which picks the action by view id.
     */
    private Button vibrationChangeButton, drumkitChangeButton, suggestButton, privacyPolicyButton,
            metronomeBeatChangeButton,
            metronomeBarChangeButton, resetButton, reloadSoundsButton,
            mixerSettingsButton, performanceModeChangeButton;
    /**
     * Each box mirrors one boolean preference key. Its listener writes the new state through the
     * shared editor as soon as it changes.
     */
    private CheckBox drumTabScrollingCheckBox,
            drumkitAnimationCheckBox, keepRollOnCheckBox, highQualityCheckBox,
            leftHandedDrumKitCheckBox;

    /**
     * Assigned in onCreate and used by the left-handed handler to re-pan the drums. The reset,
     * pitch and exit code fetch their own local SoundManager through getInstance, which hides this
     * field inside those methods.
     */
    private static SoundManager soundManager;

    /**
     * Cached copies of the stored booleans. They are read only when the key exists, so a key that
     * was never written leaves the field false and the box keeps its layout state.
     */
    private boolean isDrumTabScrollingWantedFromPrefs, isDrumkitAnimationWantedFromPrefs,
            isKeepRollOnFromPrefs, isHighQualityGraphicsFromPrefs, isLeftHandedFromPrefs;

    /**
     * Set when the user toggles the left-handed box and cleared again in each onCreate.
     */
    private boolean hasPressedLeftHandedCheck = false;
    /**
     * Cached stored strings. vibrationFromPrefs and performanceModeFromPrefs pick the preselected
     * row in their dialogs through indexOf. A value that is null or missing from the array gives
     * -1, which shows the dialog with no row checked.
     */
    private String drumKitHeightFromPrefs, drumKitWidthFromPrefs, vibrationFromPrefs, volumeFromPrefs, performanceModeFromPrefs;
    /**
     * Cached stored indexes. They stay 0 when their key is absent, and they serve both as the
     * checked row in their dialogs and as array indexes for the labels.
     */
    private int metronomeBeatIdxFromPrefs, metronomeBarIdxFromPrefs, drumKitIdxFromPrefs, pitchFromPrefs;
    /**
     * Same file name that PreferenceManager uses for an app's default shared preferences, so other
     * screens reading the defaults see the same keys.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Created once and reused by every handler. Each change is followed by commit, which writes
     * synchronously, so a value is on disk before the next screen reads it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set just before the mixer screen starts so the exit path leaves the drum loop playing.
     * onResume clears it, so once the user is back on this screen a later exit stops the loop
     * again.
     */
    private boolean isMixerActivityWanted = false;

    static {
        // Runs once when the class loads. Any Throwable, including a missing or broken native
        // library, is only logged, so the activity can still start without the library.
        try {
            Log.v("DrumApp", "SettingsActivity - Before loading native library");
            System.loadLibrary("drumthumper");
        } catch (Throwable throwable) {
            Log.v("DrumApp", "SettingsActivity - Can't load native library Throwable:"
                    + throwable.getMessage());
        }
    }

    /**
     * Order matters here. Every view is looked up and given its listener before the stored values
     * are applied. setProgress and setChecked then call the handlers, which compare ids against
     * these fields and commit the value back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        // Kept in a field for later use. No other method in this class reads it.
        resources = getResources();

        // Fetched here so onCheckedChanged can re-pan the kit without looking the instance up
        // again.
        soundManager = SoundManager.getInstance(this);

        // Cleared on every creation, so a value from an earlier instance of this screen does not
        // carry over.
        hasPressedLeftHandedCheck = false;

        // Reads the file through the application context, so the handle does not depend on this
        // activity's lifetime.
        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + "_preferences",
                MODE_PRIVATE);

        // The single editor that every handler below writes through.
        editor = sharedPrefs.edit();

        backNavigationButton = (ImageView) findViewById(R.id.back_button);
        backNavigationButton.setOnClickListener(this);

        // The listener is attached before the stored width is applied. The setProgress below
        // therefore runs onProgressChanged, which fills in the percentage label and stores the
        // clamped width.
        drumKitWidthSeekBar = (SeekBar) findViewById(R.id.drumKitWidthSeekBar);
        drumKitWidthSeekBar.setOnSeekBarChangeListener(this);

        // Filled in by onProgressChanged, for example "150%" for a factor of 1.5.
        drumKitWidthPercentageTV = (TextView) findViewById(R.id.drumKitWidthPercentage);

        // Same setup as the width bar. Height uses the identical progress-to-factor mapping and
        // the 0.5 to 2.0 clamp.
        drumKitHeightSeekBar = (SeekBar) findViewById(R.id.drumKitHeightSeekBar);
        drumKitHeightSeekBar.setOnSeekBarChangeListener(this);

        drumKitHeightPercentageTV = (TextView) findViewById(R.id.drumKitHeightPercentage);

        drumKitHeightTextViewLabel = (TextView) findViewById(R.id.drumKitHeightTextViewLabel);

        // Show the chosen metronome sound names, looked up in
        // MenuActivity.metronomeSettingDescriptions by index.
        metronomeOnBeatTV = (TextView) findViewById(R.id.metronomeBeatTextView);
        metronomeOnBarTV = (TextView) findViewById(R.id.metronomeBarTextView);

        metronomeBeatChangeButton = (Button) findViewById(R.id.metronomeBeatChangebutton);
        metronomeBeatChangeButton.setOnClickListener(this);

        metronomeBarChangeButton = (Button) findViewById(R.id.metronomeBarChangebutton);
        metronomeBarChangeButton.setOnClickListener(this);

        // These five boxes get their listeners before their stored states are applied below.
        // Restoring a stored state that differs from the layout default therefore commits the same
        // value back. The left-handed box is the exception, handled further down.
        drumTabScrollingCheckBox = (CheckBox) findViewById(R.id.drumTabScrollingCheckBox);
        drumTabScrollingCheckBox.setOnCheckedChangeListener(this);

        drumkitAnimationCheckBox = (CheckBox) findViewById(R.id.drumkitAnimationCheckBox);
        drumkitAnimationCheckBox.setOnCheckedChangeListener(this);

        keepRollOnCheckBox = (CheckBox) findViewById(R.id.keepRollOnCheckBox);
        keepRollOnCheckBox.setOnCheckedChangeListener(this);

        highQualityCheckBox = (CheckBox) findViewById(R.id.highQualityGraphicsCheckBox);
        highQualityCheckBox.setOnCheckedChangeListener(this);

        leftHandedDrumKitCheckBox = (CheckBox) findViewById(R.id.leftHandedDrumKitCheckBox);
        leftHandedDrumKitCheckBox.setOnCheckedChangeListener(this);

        // Opens the haptic dialog, whose choice is applied at once through HapticManager.
        vibrationChangeButton = (Button) findViewById(R.id.vibrationChangebutton);
        vibrationChangeButton.setOnClickListener(this);

        drumkitChangeButton = (Button) findViewById(R.id.drumkitChangebutton);
        drumkitChangeButton.setOnClickListener(this);

        drumkitTV = (TextView) findViewById(R.id.drumkitTextView);
        vibrationTV = (TextView) findViewById(R.id.vibrationTextView);

        // Its progress is the backing-track volume in percent. onProgressChanged never lets it be
        // stored below 10.
        volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
        volumePercentageTV = (TextView) findViewById(R.id.volumePercentage);

        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Opens MixerActivity and sets isMixerActivityWanted first, so the drum loop keeps
        // playing.
        mixerSettingsButton = (Button) findViewById(R.id.mixerSettingsChangebutton);
        mixerSettingsButton.setOnClickListener(this);

        pitchLabelTV = (TextView) findViewById(R.id.pitchTextViewLabel);
        // Progress is the playback rate in percent. onProgressChanged clamps it to 50–200 and
        // applies it to SoundManager right away.
        pitchSeekBar = (SeekBar) findViewById(R.id.pitchSeekBar);
        pitchPercentageTV = (TextView) findViewById(R.id.pitchValue);
        pitchSeekBar.setOnSeekBarChangeListener(this);

        resetButton = (Button) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);

        // Rebuilds SoundManager on a background thread.
        reloadSoundsButton = (Button) findViewById(R.id.reloadSoundsButton);
        reloadSoundsButton.setOnClickListener(this);

        suggestButton = (Button) findViewById(R.id.suggestButton);
        suggestButton.setOnClickListener(this);

        privacyPolicyButton = (Button) findViewById(R.id.privacyPolicyButton);
        privacyPolicyButton.setOnClickListener(this);

        // These three views are hidden together when MenuActivity.isNonCPlusPlusSoundsNeeded is
        // set.
        performanceModeTV = (TextView) findViewById(R.id.performanceModeTextView);
        performanceModeLabel = (TextView) findViewById(R.id.performanceModeLabel);
        performanceModeChangeButton = (Button) findViewById(R.id.performanceModeChangebutton);
        performanceModeChangeButton.setOnClickListener(this);

        // The stored width is a decimal string such as "1.5", written by onProgressChanged.
        String widthString;
        if (sharedPrefs.contains("Key_DrumKit_Width")) {
            drumKitWidthFromPrefs = sharedPrefs.getString("Key_DrumKit_Width", MenuActivity.defaultDrumKitWidth);
            widthString = drumKitWidthFromPrefs;
            float width = Float.parseFloat(widthString);
            // Stored width w is written as progress 100 × w, but onProgressChanged reads it back
            // as progress / max × 2. The two agree only when the bar's max is 200: width 1.5 gives
            // progress 150, and 150 / 200 × 2 gives 1.5. Rounded, as 100 × 1.06f falls just short
            // of 106. The string must parse as a float, or Float.parseFloat throws.
            drumKitWidthSeekBar.setProgress(Math.round(100 * width));
        } else {
            // With no stored width, the bar is seeded from MenuActivity.defaultDrumKitWidth. That
            // string must also parse as a float.
            drumKitWidthFromPrefs = MenuActivity.defaultDrumKitWidth;
            widthString = drumKitWidthFromPrefs;
            float width = Float.parseFloat(widthString);
            drumKitWidthSeekBar.setProgress((int) (100 * width));
        }

        // Height follows the same path as width. The stored string is parsed, scaled by 100, and
        // set as progress. onProgressChanged then maps it back through progress / max × 2 and
        // clamps it to 0.5–2.0.
        String heightString;
        if (sharedPrefs.contains("Key_DrumKit_Height")) {
            drumKitHeightFromPrefs = sharedPrefs.getString("Key_DrumKit_Height", MenuActivity.defaultDrumKitHeight);
            heightString = drumKitHeightFromPrefs;
            float height = Float.parseFloat(heightString);
            drumKitHeightSeekBar.setProgress(Math.round(100 * height));
        } else {
            drumKitHeightFromPrefs = MenuActivity.defaultDrumKitHeight;
            heightString = drumKitHeightFromPrefs;
            float height = Float.parseFloat(heightString);
            drumKitHeightSeekBar.setProgress((int) (100 * height));
        }

        // The stored index is used directly as an array index. A value at or past the length of
        // metronomeSettingDescriptions throws ArrayIndexOutOfBoundsException. With no key, the
        // label keeps its layout text and the field stays 0.
        if (sharedPrefs.contains("Key_Metronome_Beat_Idx")) {
            metronomeBeatIdxFromPrefs = sharedPrefs.getInt("Key_Metronome_Beat_Idx", MenuActivity.defaultMetronomeBeatIdx);
            metronomeOnBeatTV.setText(MenuActivity.metronomeSettingDescriptions[metronomeBeatIdxFromPrefs]);
        }

        // Same as the beat setting, under its own key and with its own default.
        if (sharedPrefs.contains("Key_Metronome_Bar_Idx")) {
            metronomeBarIdxFromPrefs = sharedPrefs.getInt("Key_Metronome_Bar_Idx", MenuActivity.defaultMetronomeBarIdx);
            metronomeOnBarTV.setText(MenuActivity.metronomeSettingDescriptions[metronomeBarIdxFromPrefs]);
        }

        // Each stored flag is copied into its field and its box. The listener fires only if the
        // stored state differs from the box's current state.
        if (sharedPrefs.contains("Key_Is_DrumTab_Scrolling_Wanted")) {
            isDrumTabScrollingWantedFromPrefs = sharedPrefs.getBoolean("Key_Is_DrumTab_Scrolling_Wanted", MenuActivity.defaultIsDrumTabScrollingWanted);
            drumTabScrollingCheckBox.setChecked(isDrumTabScrollingWantedFromPrefs);
        }

        if (sharedPrefs.contains("Key_Is_Drum_Kit_Animation_Wanted")) {
            isDrumkitAnimationWantedFromPrefs = sharedPrefs.getBoolean("Key_Is_Drum_Kit_Animation_Wanted", MenuActivity.defaultIsDrumKitAnimationWanted);
            drumkitAnimationCheckBox.setChecked(isDrumkitAnimationWantedFromPrefs);
        }

        if (sharedPrefs.contains("Key_Is_Keep_Roll_On_Wanted")) {
            isKeepRollOnFromPrefs = sharedPrefs.getBoolean("Key_Is_Keep_Roll_On_Wanted", MenuActivity.defaultIsKeepRollOnWanted);
            keepRollOnCheckBox.setChecked(isKeepRollOnFromPrefs);
        }

        if (sharedPrefs.contains("Key_Is_High_Quality_Graphics_Wanted")) {
            isHighQualityGraphicsFromPrefs = sharedPrefs.getBoolean(
                    "Key_Is_High_Quality_Graphics_Wanted", MenuActivity.defaultIsHighQualityGraphicsWanted);
            highQualityCheckBox.setChecked(isHighQualityGraphicsFromPrefs);
        }

        if (sharedPrefs.contains("Key_Is_Left_Handed_Drumkit_Wanted")) {
            isLeftHandedFromPrefs = sharedPrefs.getBoolean("Key_Is_Left_Handed_Drumkit_Wanted", MenuActivity.defaultIsLeftHandedDrumkitWanted);

            // Set the stored state without triggering the pan change
            this.leftHandedDrumKitCheckBox.setOnCheckedChangeListener(null);
            leftHandedDrumKitCheckBox.setChecked(isLeftHandedFromPrefs);
            this.leftHandedDrumKitCheckBox.setOnCheckedChangeListener(this);
        }

        // The stored label is shown as is. Its position in MenuActivity.hapticSettingValues is
        // looked up only when the dialog opens.
        if (sharedPrefs.contains("Key_Haptic_Feedback")) {
            vibrationFromPrefs = sharedPrefs.getString("Key_Haptic_Feedback", MenuActivity.defaultHapticFeedback);
            vibrationTV.setText(vibrationFromPrefs);
        }

        // Stored as an integer string such as "80". Integer.parseInt throws on anything else, for
        // example "80.0". The setProgress call also runs onProgressChanged, which raises values
        // below 10 to 10 before storing.
        if (sharedPrefs.contains("Key_Backing_Track_Volume")) {
            volumeFromPrefs = sharedPrefs.getString("Key_Backing_Track_Volume", MenuActivity.defaultBackingLoopVolume);

            int volumeInt = Integer.parseInt(volumeFromPrefs);
            volumeSeekBar.setProgress(volumeInt);
        }

        // The index selects the label from MenuActivity.drumKitValues. An index past the end of
        // that array throws, just as with the metronome indexes.
        if (sharedPrefs.contains("Key_Drum_Kit_Idx")) {
            drumKitIdxFromPrefs = sharedPrefs.getInt("Key_Drum_Kit_Idx", MenuActivity.defaultDrumKitIdx);
            drumkitTV.setText(MenuActivity.drumKitValues[drumKitIdxFromPrefs]);
        }

        // Unlike most values here, pitch is stored as an int and goes straight into progress.
        if (sharedPrefs.contains("Key_Rate_Pitch")) {
            pitchFromPrefs = sharedPrefs.getInt("Key_Rate_Pitch", MenuActivity.defaultPitch);
            pitchSeekBar.setProgress(pitchFromPrefs);
        }
        // Read without a contains check. An absent key falls back to
        // MenuActivity.getDefaultPerformanceMode(), so both the label and the dialog's preselected
        // row always have a value to work from.
        performanceModeFromPrefs = sharedPrefs.getString("Key_CPP_MODE", MenuActivity.getDefaultPerformanceMode());
        performanceModeTV.setText(performanceModeFromPrefs);
        // The pitch controls are shown only outside the "Smooth Beats" mode. The stored mode is
        // fetched again here with the same default, so this test sees the same value as
        // performanceModeFromPrefs.
        if ("Smooth Beats".equals(
                sharedPrefs.getString("Key_CPP_MODE", MenuActivity.getDefaultPerformanceMode()))) {
            pitchLabelTV.setVisibility(View.GONE);
            pitchSeekBar.setVisibility(View.GONE);
            pitchPercentageTV.setVisibility(View.GONE);
        } else {
            pitchLabelTV.setVisibility(View.VISIBLE);
            pitchSeekBar.setVisibility(View.VISIBLE);
            pitchPercentageTV.setVisibility(View.VISIBLE);
        }
        // When MenuActivity.isNonCPlusPlusSoundsNeeded is true, the user cannot see or change the
        // performance mode from this screen.
        if (MenuActivity.isNonCPlusPlusSoundsNeeded) {
            performanceModeTV.setVisibility(View.GONE);
            performanceModeChangeButton.setVisibility(View.GONE);
            performanceModeLabel.setVisibility(View.GONE);
        } else {
            performanceModeTV.setVisibility(View.VISIBLE);
            performanceModeChangeButton.setVisibility(View.VISIBLE);
            performanceModeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs every time the screen comes to the front, including the return from the mixer screen.
     */
    @Override
    public void onResume() {
        // Applied here rather than only in onCreate, so the bars are hidden again each time the
        // screen comes back.
        setImmersiveStickyMode();
        // Back from the mixer, a later exit stops the drum loop again.
        isMixerActivityWanted = false;
        super.onResume();
    }

    /**
     * Each branch handles one control by view id, and at most one runs per click. The dialog
     * branches save their choice from inside the dialog callback, not here.
     */
    @Override
    public void onClick(View v) {
        // Uses the same path as the system back key, so the rate reset and drum-loop stop also
        // apply to this button.
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.resetButton) {
            metronomeOnBeatTV.setText(MenuActivity.metronomeSettingDescriptions[MenuActivity.defaultMetronomeBeatIdx]);
            editor.putInt("Key_Metronome_Beat_Idx", MenuActivity.defaultMetronomeBeatIdx);
            metronomeOnBarTV.setText(MenuActivity.metronomeSettingDescriptions[MenuActivity.defaultMetronomeBarIdx]);
            editor.putInt("Key_Metronome_Bar_Idx", MenuActivity.defaultMetronomeBarIdx);
            drumTabScrollingCheckBox.setChecked(MenuActivity.defaultIsDrumTabScrollingWanted);
            editor.putBoolean("Key_Is_DrumTab_Scrolling_Wanted", MenuActivity.defaultIsDrumTabScrollingWanted);
            drumkitAnimationCheckBox.setChecked(MenuActivity.defaultIsDrumKitAnimationWanted);
            editor.putBoolean("Key_Is_Drum_Kit_Animation_Wanted", MenuActivity.defaultIsDrumKitAnimationWanted);
            keepRollOnCheckBox.setChecked(MenuActivity.defaultIsKeepRollOnWanted);
            editor.putBoolean("Key_Is_Keep_Roll_On_Wanted", MenuActivity.defaultIsKeepRollOnWanted);
            highQualityCheckBox.setChecked(MenuActivity.defaultIsHighQualityGraphicsWanted);
            editor.putBoolean("Key_Is_High_Quality_Graphics_Wanted", MenuActivity.defaultIsHighQualityGraphicsWanted);
            leftHandedDrumKitCheckBox.setChecked(MenuActivity.defaultIsLeftHandedDrumkitWanted);
            editor.putBoolean("Key_Is_Left_Handed_Drumkit_Wanted", MenuActivity.defaultIsLeftHandedDrumkitWanted);

            // The default width reaches storage only through onProgressChanged. A default of "1.0"
            // gives progress 100, and with a max of 200 the listener stores 100 / 200 × 2 = 1.0.
            float defaultWidthFloat = Float.parseFloat(MenuActivity.defaultDrumKitWidth);
            int defaultWidthInt = (int) (100 * defaultWidthFloat);
            drumKitWidthSeekBar.setProgress(defaultWidthInt);

            // Height is restored the same way. The listener writes the default height back through
            // the editor.
            float defaultHeightFloat = Float.parseFloat(MenuActivity.defaultDrumKitHeight);
            int defaultHeightInt = (int) (100 * defaultHeightFloat);
            drumKitHeightSeekBar.setProgress(defaultHeightInt);

            // The default volume must parse as an integer. The listener stores it as a string,
            // raised to at least 10.
            int defaultVolumeInt = Integer.parseInt(MenuActivity.defaultBackingLoopVolume);
            volumeSeekBar.setProgress(defaultVolumeInt);

            // Label, stored value and live effect are all set, so haptics change without a
            // restart.
            vibrationTV.setText(MenuActivity.defaultHapticFeedback);
            editor.putString("Key_Haptic_Feedback", MenuActivity.defaultHapticFeedback);
            HapticManager.setHapticEffect(MenuActivity.defaultHapticFeedback);

            // setProgress runs the pitch listener, which clamps, stores and applies the rate. The
            // explicit setRate below applies the default again without the clamp. A default of 100
            // gives rate 1.0 both ways.
            pitchSeekBar.setProgress(MenuActivity.defaultPitch);
            float ratePitchFloat = MenuActivity.defaultPitch / 100f;

            // A local instance that hides the static field for the rest of this branch. All gain
            // and ratio calls below go to it.
            SoundManager soundManager = SoundManager.getInstance(this);
            soundManager.setRate(ratePitchFloat);

            // The field is reset too, so the next kit dialog opens with the default row checked.
            // The live kit is switched by the STD_KIT_IDX constant, not by the default index.
            drumKitIdxFromPrefs = MenuActivity.defaultDrumKitIdx;
            drumkitTV.setText(MenuActivity.drumKitValues[drumKitIdxFromPrefs]);
            editor.putInt("Key_Drum_Kit_Idx", MenuActivity.defaultDrumKitIdx);
            SoundManager.setDrumKit(SoundManager.STD_KIT_IDX);

            // These keys are not shown on this screen but are still reset: the drum-loop
            // selection, intro and onboarding flags, and further down the favourite genre.
            editor.putInt("Key_Drumloop_Names_Idx", MenuActivity.defaultDrumloopNamesIdx);
            editor.putInt("Key_DrumLoop_Group_Idx", MenuActivity.defaultDrumloopGroupIdx);

            editor.putBoolean("Key_Is_Intro_Wanted", MenuActivity.defaultIsIntroWanted);
            editor.putBoolean("Key_Is_On_Boarding", MenuActivity.defaultIsOnBoarding);

            // The mixer's volumes are stored as percentage strings. Reset writes them back here,
            // and the block below applies the matching gains live.
            editor.putString("Key_Snare_Type", MenuActivity.defaultSnareType);
            editor.putString("Key_Snare_Volume", MenuActivity.defaultSnareVolume);
            editor.putString("Key_Snare_Rim_Volume", MenuActivity.defaultSnareRimVolume);
            editor.putString("Key_Choke_Volume", MenuActivity.defaultChokeVolume);
            editor.putString("Key_Crash_Volume", MenuActivity.defaultCrashVolume);
            editor.putString("Key_Closed_HiHat_Type", MenuActivity.defaultClosedHiHatType);
            editor.putString("Key_Closed_HiHat_Volume", MenuActivity.defaultClosedHiHatVolume);
            editor.putString("Key_Open_HiHat_Type", MenuActivity.defaultOpenHiHatType);
            editor.putString("Key_Open_HiHat_Volume", MenuActivity.defaultOpenHiHatVolume);
            editor.putString("Key_Bass_Drum_Volume", MenuActivity.defaultBassDrumVolume);
            editor.putString("Key_High_Tom_Volume", MenuActivity.defaultHighTomVolume);
            editor.putString("Key_Medium_Tom_Volume", MenuActivity.defaultMediumTomVolume);
            editor.putString("Key_Floor_Tom_Volume", MenuActivity.defaultFloorTomVolume);
            editor.putString("Key_Ride_Volume", MenuActivity.defaultRideVolume);
            editor.putString("Key_Ride_Bell_Volume", MenuActivity.defaultRideBellVolume);
            editor.putString("Key_Cow_Bell_Volume", MenuActivity.defaultCowBellVolume);
            editor.putString("Key_Claves_Volume", MenuActivity.defaultClavesVolume);
            editor.putString("Key_Clap_Volume", MenuActivity.defaultClapVolume);

            // Each multiplier is the default percentage divided by 100, so "80" gives 0.8. Each
            // string must parse as a float, or the reset stops here with an exception before
            // anything is committed.
            float snareMult = Float.parseFloat(MenuActivity.defaultSnareVolume) / 100;
            float snareRimMult = Float.parseFloat(MenuActivity.defaultSnareRimVolume) / 100;
            float chokeMult = Float.parseFloat(MenuActivity.defaultChokeVolume) / 100;
            float crashMult = Float.parseFloat(MenuActivity.defaultCrashVolume) / 100;
            float closedHiHatMult = Float.parseFloat(MenuActivity.defaultClosedHiHatVolume) / 100;
            float openHiHatMult = Float.parseFloat(MenuActivity.defaultOpenHiHatVolume) / 100;
            float bassDrumMult = Float.parseFloat(MenuActivity.defaultBassDrumVolume) / 100;
            float highTomMult = Float.parseFloat(MenuActivity.defaultHighTomVolume) / 100;
            float mediumTomMult = Float.parseFloat(MenuActivity.defaultMediumTomVolume) / 100;
            float floorTomMult = Float.parseFloat(MenuActivity.defaultFloorTomVolume) / 100;
            float rideMult = Float.parseFloat(MenuActivity.defaultRideVolume) / 100;
            float rideBellMult = Float.parseFloat(MenuActivity.defaultRideBellVolume) / 100;
            float cowBellMult = Float.parseFloat(MenuActivity.defaultCowBellVolume) / 100;
            float clavesMult = Float.parseFloat(MenuActivity.defaultClavesVolume) / 100;
            float clapMult = Float.parseFloat(MenuActivity.defaultClapVolume) / 100;

            {
                // For each instrument, the volume ratio is stored on SoundManager first, and then
                // the native gain is set for every kit index as MAX_NATIVE_GAIN × multiplier. For
                // instruments with a soft variant, that variant gets a fixed fraction of the same
                // multiplier.
                soundManager.setCHOKEVolumeRatio(chokeMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHOKE", "STD"), chokeMult * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setGain(SoundManager.getDrumIndex("CHOKE", "JAZZ"), chokeMult * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setGain(SoundManager.getDrumIndex("CHOKE", "ROCK"), chokeMult * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setGain(SoundManager.getDrumIndex("CHOKE", "FUNK"), chokeMult * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setGain(SoundManager.getDrumIndex("CHOKE", "ELECTRO"), chokeMult * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setCCVolumeRatio(crashMult);
                soundManager.setGain(SoundManager.getDrumIndex("CC", "STD"), SoundManager.MAX_NATIVE_GAIN * crashMult);
                soundManager.setGain(SoundManager.getDrumIndex("CC", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * crashMult);
                soundManager.setGain(SoundManager.getDrumIndex("CC", "ROCK"), SoundManager.MAX_NATIVE_GAIN * crashMult);
                soundManager.setGain(SoundManager.getDrumIndex("CC", "FUNK"), SoundManager.MAX_NATIVE_GAIN * crashMult);
                soundManager.setGain(SoundManager.getDrumIndex("CC", "ELECTRO"), crashMult * SoundManager.MAX_NATIVE_GAIN);
                // The soft hi-hat samples get half the closed or open multiplier. With a
                // multiplier of 0.8, CHH gets 0.8 × MAX_NATIVE_GAIN and CHH_SOFT gets 0.4 ×
                // MAX_NATIVE_GAIN.
                soundManager.setCHHVolumeRatio(closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH", "STD"), SoundManager.MAX_NATIVE_GAIN * closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH", "ROCK"), SoundManager.MAX_NATIVE_GAIN * closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH", "FUNK"), SoundManager.MAX_NATIVE_GAIN * closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * closedHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("CHH_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (closedHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("CHH_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (closedHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("CHH_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (closedHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("CHH_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (closedHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("CHH_SOFT", "ELECTRO"), (closedHiHatMult / 2) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setOHHVolumeRatio(openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH", "STD"), SoundManager.MAX_NATIVE_GAIN * openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH", "ROCK"), SoundManager.MAX_NATIVE_GAIN * openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH", "FUNK"), SoundManager.MAX_NATIVE_GAIN * openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * openHiHatMult);
                soundManager.setGain(SoundManager.getDrumIndex("OHH_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (openHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("OHH_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (openHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("OHH_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (openHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("OHH_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (openHiHatMult / 2));
                soundManager.setGain(SoundManager.getDrumIndex("OHH_SOFT", "ELECTRO"), (openHiHatMult / 2) * SoundManager.MAX_NATIVE_GAIN);
                // The soft snare gets 0.3 of the snare multiplier, for example 0.8 → 0.24 ×
                // MAX_NATIVE_GAIN. The SN_GST sample exists only in the STD kit and gets the full
                // snare gain.
                soundManager.setSNVolumeRatio(snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN", "STD"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN", "ROCK"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN", "FUNK"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                soundManager.setGain(SoundManager.getDrumIndex("SN_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (snareMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("SN_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (snareMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("SN_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (snareMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("SN_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (snareMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("SN_SOFT", "ELECTRO"), (snareMult * 0.3f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setGain(SoundManager.getDrumIndex("SN_GST", "STD"), SoundManager.MAX_NATIVE_GAIN * snareMult);
                // The snare rim has its own volume key and ratio, separate from the snare, and has
                // no soft variant.
                soundManager.setSNARE_RIMVolumeRatio(snareRimMult);
                soundManager.setGain(SoundManager.getDrumIndex("SNARE_RIM", "STD"), SoundManager.MAX_NATIVE_GAIN * snareRimMult);
                soundManager.setGain(SoundManager.getDrumIndex("SNARE_RIM", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * snareRimMult);
                soundManager.setGain(SoundManager.getDrumIndex("SNARE_RIM", "ROCK"), SoundManager.MAX_NATIVE_GAIN * snareRimMult);
                soundManager.setGain(SoundManager.getDrumIndex("SNARE_RIM", "FUNK"), SoundManager.MAX_NATIVE_GAIN * snareRimMult);
                soundManager.setGain(SoundManager.getDrumIndex("SNARE_RIM", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * snareRimMult);
                // The soft bass drum and the soft toms below all get half of their instrument's
                // multiplier.
                soundManager.setBVolumeRatio(bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B", "STD"), SoundManager.MAX_NATIVE_GAIN * bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B", "ROCK"), SoundManager.MAX_NATIVE_GAIN * bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B", "FUNK"), SoundManager.MAX_NATIVE_GAIN * bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * bassDrumMult);
                soundManager.setGain(SoundManager.getDrumIndex("B_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (bassDrumMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("B_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (bassDrumMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("B_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (bassDrumMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("B_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (bassDrumMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("B_SOFT", "ELECTRO"), (bassDrumMult * 0.5f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setHTVolumeRatio(highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT", "STD"), SoundManager.MAX_NATIVE_GAIN * highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * highTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("HT_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (highTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("HT_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (highTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("HT_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (highTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("HT_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (highTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("HT_SOFT", "ELECTRO"), (highTomMult * 0.5f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setMTVolumeRatio(mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT", "STD"), SoundManager.MAX_NATIVE_GAIN * mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * mediumTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("MT_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (mediumTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("MT_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (mediumTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("MT_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (mediumTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("MT_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (mediumTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("MT_SOFT", "ELECTRO"), (mediumTomMult * 0.5f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setFTVolumeRatio(floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT", "STD"), SoundManager.MAX_NATIVE_GAIN * floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * floorTomMult);
                soundManager.setGain(SoundManager.getDrumIndex("FT_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (floorTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("FT_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (floorTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("FT_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (floorTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("FT_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (floorTomMult * 0.5f));
                soundManager.setGain(SoundManager.getDrumIndex("FT_SOFT", "ELECTRO"), (floorTomMult * 0.5f) * SoundManager.MAX_NATIVE_GAIN);
                // The soft ride and ride-bell samples get 0.3 of their multiplier, so a multiplier
                // of 0.5 gives 0.15 × MAX_NATIVE_GAIN.
                soundManager.setRVolumeRatio(rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R", "STD"), SoundManager.MAX_NATIVE_GAIN * rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R", "ROCK"), SoundManager.MAX_NATIVE_GAIN * rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R", "FUNK"), SoundManager.MAX_NATIVE_GAIN * rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * rideMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (rideMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (rideMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (rideMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (rideMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_SOFT", "ELECTRO"), (rideMult * 0.3f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setR_BELLVolumeRatio(rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL", "STD"), SoundManager.MAX_NATIVE_GAIN * rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL", "ROCK"), SoundManager.MAX_NATIVE_GAIN * rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL", "FUNK"), SoundManager.MAX_NATIVE_GAIN * rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * rideBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL_SOFT", "STD"), SoundManager.MAX_NATIVE_GAIN * (rideBellMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL_SOFT", "JAZZ"), SoundManager.MAX_NATIVE_GAIN * (rideBellMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL_SOFT", "ROCK"), SoundManager.MAX_NATIVE_GAIN * (rideBellMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL_SOFT", "FUNK"), SoundManager.MAX_NATIVE_GAIN * (rideBellMult * 0.3f));
                soundManager.setGain(SoundManager.getDrumIndex("R_BELL_SOFT", "ELECTRO"), (rideBellMult * 0.3f) * SoundManager.MAX_NATIVE_GAIN);
                // Cowbell and claves have STD indexes only, and their soft variants also get 0.3
                // of the multiplier. Clap is set for the STD and ELECTRO kits.
                soundManager.setCOWVolumeRatio(cowBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("COW", "STD"), SoundManager.MAX_NATIVE_GAIN * cowBellMult);
                soundManager.setGain(SoundManager.getDrumIndex("COW_SOFT", "STD"), (cowBellMult * 0.3f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setCLAVESVolumeRatio(clavesMult);
                soundManager.setGain(SoundManager.getDrumIndex("CLAVES", "STD"), SoundManager.MAX_NATIVE_GAIN * clavesMult);
                soundManager.setGain(SoundManager.getDrumIndex("CLAVES_SOFT", "STD"), (clavesMult * 0.3f) * SoundManager.MAX_NATIVE_GAIN);
                soundManager.setCLAPVolumeRatio(clapMult);
                soundManager.setGain(SoundManager.getDrumIndex("CLAP", "STD"), SoundManager.MAX_NATIVE_GAIN * clapMult);
                soundManager.setGain(SoundManager.getDrumIndex("CLAP", "ELECTRO"), SoundManager.MAX_NATIVE_GAIN * clapMult);
            }
            // The default performance mode goes to the label, the stored key and the cached field.
            // The pitch controls' visibility is set only in onCreate.
            performanceModeTV.setText(MenuActivity.getDefaultPerformanceMode());
            editor.putString("Key_CPP_MODE", MenuActivity.getDefaultPerformanceMode());
            // Playback and the mode dialog follow the reset mode as well.
            performanceModeFromPrefs = MenuActivity.getDefaultPerformanceMode();
            // Reset always clears the sound-pool flag, whatever the default performance mode is.
            MenuActivity.isSoundPoolModeWanted = false;
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.defaultFavouriteGenreIdx);
            // This commit writes everything put since the last commit in one synchronous step.
            // That includes the metronome, haptic, drum-kit, mixer and mode keys, which have no
            // listener of their own to commit them.
            editor.commit();
        } else if (v.getId() == R.id.metronomeBeatChangebutton) {
            // The dialog opens with the stored beat index checked. Tapping a row saves it and
            // closes the dialog, so there is no separate confirm button.
            final CharSequence[] items = MenuActivity.metronomeSettingDescriptions;
            int defaultSelection = metronomeBeatIdxFromPrefs;

            AlertDialog alertDialog = new AlertDialog.Builder(this,
                    R.style.MyAlertDialogStyle).setTitle("Select Metronome on Beat Sound")
                    .setSingleChoiceItems(items, defaultSelection,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    metronomeBeatIdxFromPrefs = whichButton;
                                    String metronomeSetting = MenuActivity.metronomeSettingDescriptions[whichButton];
                                    metronomeOnBeatTV.setText(metronomeSetting);

                                    // Committed inside the callback, so the choice is saved even
                                    // if the screen is closed right after.
                                    editor.putInt("Key_Metronome_Beat_Idx", whichButton);
                                    editor.commit();
                                    dialog.dismiss();
                                }
                            }).create();
            // Showing a dialog on an activity that is finishing can throw a BadTokenException, so
            // it is skipped then. The rounded background is set after show, once the dialog's
            // window is in place.
            if (!this.isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(
                        MenuActivity.getRoundedBackgroundShape());
            }
        } else if (v.getId() == R.id.metronomeBarChangebutton) {
            // Same flow as the beat dialog, with its own cached index and preference key.
            final CharSequence[] items = MenuActivity.metronomeSettingDescriptions;
            int defaultSelection = metronomeBarIdxFromPrefs;

            AlertDialog alertDialog = new AlertDialog.Builder(this,
                    R.style.MyAlertDialogStyle).setTitle("Select Metronome on Bar Sound")
                    .setSingleChoiceItems(items, defaultSelection,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    metronomeBarIdxFromPrefs = whichButton;
                                    String metronomeSetting = MenuActivity.metronomeSettingDescriptions[whichButton];
                                    metronomeOnBarTV.setText(metronomeSetting);
                                    editor.putInt("Key_Metronome_Bar_Idx", whichButton);
                                    editor.commit();
                                    dialog.dismiss();
                                }
                            }).create();
            if (!this.isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(
                        MenuActivity.getRoundedBackgroundShape());
            }
        } else if (v.getId() == R.id.vibrationChangebutton) {
            // The stored label is matched against MenuActivity.hapticSettingValues to preselect a
            // row. A label that is missing from that array, or a null one when the key was never
            // saved, gives -1, and the dialog opens with nothing checked.
            List<String> hapticSettingValuesList = Arrays.asList(MenuActivity.hapticSettingValues);
            int defaultSelection = hapticSettingValuesList.indexOf(vibrationFromPrefs);

            final CharSequence[] items = MenuActivity.hapticSettingValues;

            AlertDialog alertDialog = new AlertDialog.Builder(this,
                    R.style.MyAlertDialogStyle).setTitle("Select Haptic Setting")
                    .setSingleChoiceItems(items, defaultSelection,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Looked up by the tapped row. The label, the cached field,
                                    // the stored key and the live HapticManager effect are all
                                    // updated before the dialog closes.
                                    String vibrationSetting = MenuActivity.hapticSettingValues[whichButton];
                                    vibrationTV.setText(vibrationSetting);
                                    vibrationFromPrefs = vibrationSetting;
                                    editor.putString("Key_Haptic_Feedback", vibrationSetting);
                                    editor.commit();
                                    HapticManager.setHapticEffect(vibrationSetting);
                                    dialog.dismiss();
                                }
                            }).create();
            if (!this.isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(
                        MenuActivity.getRoundedBackgroundShape());
            }
        } else if (v.getId() == R.id.mixerSettingsChangebutton) {
            // Must be set before startActivity, so the exit path leaves the drum loop playing
            // while the mixer is being opened.
            isMixerActivityWanted = true;
            Intent intent = new Intent(this, MixerActivity.class);

            startActivity(intent);
        } else if (v.getId() == R.id.drumkitChangebutton) {

            // Opens with the stored kit checked. The callback below decides between accepting the
            // choice and sending the user to the shop.
            int defaultSelection = drumKitIdxFromPrefs;

            AlertDialog alertDialog = new AlertDialog.Builder(this,
                    R.style.MyAlertDialogStyle)
                    .setTitle("Select Drum Kit")
                    .setSingleChoiceItems(MenuActivity.drumKitValues, defaultSelection,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    Log.v("DrumApp", "SettingsActivity drumkit whichButton:" + whichButton);
                                    // Kits from index 2 on need the premium version
                                    if (whichButton >= 2 && !MenuActivity.isPremiumVersion) {
                                        // A locked kit is not kept. Index 0 is stored and applied
                                        // instead, so choosing index 3 on a free version leaves
                                        // kit 0 active. The shop is then opened, with a "Shop"
                                        // analytics event first when analytics is available.
                                        drumKitIdxFromPrefs = 0;
                                        String drumkitSetting = MenuActivity.drumKitValues[drumKitIdxFromPrefs];
                                        drumkitTV.setText(drumkitSetting);
                                        editor.putInt("Key_Drum_Kit_Idx", drumKitIdxFromPrefs);
                                        editor.commit();

                                        SoundManager.setDrumKit(drumKitIdxFromPrefs);
                                        dialog.dismiss();
                                        // The dialog callback already runs on the UI thread, so
                                        // runOnUiThread runs this Runnable right away.
                                        SettingsActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                if (SplashScreenActivity.mFirebaseAnalytics != null) {

                                                    Bundle params = new Bundle();
                                                    params.putString("origin", "SettingsActivity");

                                                    SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", params);
                                                }

                                                Intent intent = new Intent(SettingsActivity.this, ShopActivity.class);
                                                startActivity(intent);
                                            }
                                        });

                                    } else {
                                        // An allowed kit is stored, shown and made live through
                                        // SoundManager.setDrumKit. The Play in-app review flow is
                                        // then requested.
                                        drumKitIdxFromPrefs = whichButton;
                                        String drumkitSetting = MenuActivity.drumKitValues[whichButton];
                                        drumkitTV.setText(drumkitSetting);
                                        editor.putInt("Key_Drum_Kit_Idx", whichButton);
                                        editor.commit();

                                        SoundManager.setDrumKit(drumKitIdxFromPrefs);
                                        SettingsActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                showReview(SettingsActivity.this);
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
            if (!this.isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(
                        MenuActivity.getRoundedBackgroundShape());
            }
        } else if (v.getId() == R.id.suggestButton) {
            // Opens the store listing with ACTION_VIEW. A device with no app to handle the link
            // gets a toast instead of a crash.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://market.android.com/details?id=YOUR_APP_ID"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast toast = Toast.makeText(this, "Unable to perform task. No application found.", Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (v.getId() == R.id.privacyPolicyButton) {
            // Opens the privacy policy page with the same fallback toast when no app can handle
            // the link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://vendor.example/privacypolicy.html"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast toast = Toast.makeText(this, "Unable to perform task. No application found.", Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (v.getId() == R.id.reloadSoundsButton) {

            // SoundManager is rebuilt on a new thread, so the UI stays responsive while sounds
            // reload. Nothing here waits for the thread or reports back when it finishes.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    SoundManager.forceNewInstance(SettingsActivity.this);
                }
            };

            thread.start();
        } else if (v.getId() == R.id.performanceModeChangebutton) {

            // Preselects the cached mode in MenuActivity.performanceModes. A mode not in that
            // array gives -1, and the dialog opens with nothing checked.
            List<String> performanceModesList = Arrays.asList(MenuActivity.performanceModes);
            int defaultSelection = performanceModesList.indexOf(performanceModeFromPrefs);

            final CharSequence[] items = MenuActivity.performanceModes;

            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle("Select Performance Mode")
                    .setSingleChoiceItems(items, defaultSelection,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String performanceModeSetting = MenuActivity.performanceModes[whichButton];
                                    // Choosing the mode that is already active only closes the
                                    // dialog, with no write and no analytics event.
                                    if (!performanceModeFromPrefs.equals(performanceModeSetting)) {
                                        performanceModeTV.setText(performanceModeSetting);
                                        performanceModeFromPrefs = performanceModeSetting;
                                        editor.putString("Key_CPP_MODE", performanceModeSetting);
                                        editor.commit();
                                        // The native path is chosen only by the exact label
                                        // "Smooth Beats". Any other label turns on sound-pool
                                        // mode.
                                        if (performanceModeSetting.equals("Smooth Beats")) {
                                            MenuActivity.isSoundPoolModeWanted = false;

                                            if (SplashScreenActivity.mFirebaseAnalytics != null) {

                                                Bundle params = new Bundle();
                                                params.putString("Choose", "Native");
                                                SplashScreenActivity.mFirebaseAnalytics.logEvent("Native_Sounds", params);
                                            }
                                        } else {
                                            // Both static flags in MenuActivity are changed for
                                            // the rest of the app. A second local editor then
                                            // overwrites the key with "Quality Sounds" through
                                            // apply, whatever label was chosen, while the label on
                                            // screen keeps the chosen text.
                                            Log.v("DrumApp", "Loading sounds from SoundPool");
                                            MenuActivity.isNonCPlusPlusSoundsNeeded = false;
                                            MenuActivity.isSoundPoolModeWanted = true;
                                            SharedPreferences.Editor editor = sharedPrefs.edit();
                                            editor.putString("Key_CPP_MODE", "Quality Sounds");
                                            editor.apply();
                                            if (SplashScreenActivity.mFirebaseAnalytics != null) {

                                                Bundle params = new Bundle();
                                                params.putString("Choose", "SoundPool");
                                                SplashScreenActivity.mFirebaseAnalytics.logEvent("Native_Sounds", params);
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).create();
            if (!this.isFinishing()) {
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(
                        MenuActivity.getRoundedBackgroundShape());
            }
        }
    }

    /**
     * Asks Play for a ReviewInfo asynchronously and, only on success, launches the review flow.
     * The context is cast to SettingsActivity, so it must be an instance of this class. A failed
     * request is ignored, and Play decides whether any prompt appears.
     */
    private static void showReview(final Context context) {
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow((SettingsActivity) context, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.v("DrumApp", "Review completed");
                    }
                });
            }
        });
    }

    /**
     * Each box writes its key and commits. The setChecked call on the same box passes the state it
     * already has, and CompoundButton does not call the listener again for an unchanged state, so
     * this does not recurse.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.drumTabScrollingCheckBox) {
            drumTabScrollingCheckBox.setChecked(isChecked);
            isDrumTabScrollingWantedFromPrefs = isChecked;
            editor.putBoolean("Key_Is_DrumTab_Scrolling_Wanted", isDrumTabScrollingWantedFromPrefs);
            editor.commit();
        } else if (buttonView.getId() == R.id.drumkitAnimationCheckBox) {
            drumkitAnimationCheckBox.setChecked(isChecked);
            isDrumkitAnimationWantedFromPrefs = isChecked;
            editor.putBoolean("Key_Is_Drum_Kit_Animation_Wanted", isDrumkitAnimationWantedFromPrefs);
            editor.commit();
        } else if (buttonView.getId() == R.id.keepRollOnCheckBox) {
            keepRollOnCheckBox.setChecked(isChecked);
            isKeepRollOnFromPrefs = isChecked;
            editor.putBoolean("Key_Is_Keep_Roll_On_Wanted", isKeepRollOnFromPrefs);
            editor.commit();
        } else if (buttonView.getId() == R.id.highQualityGraphicsCheckBox) {
            highQualityCheckBox.setChecked(isChecked);
            isHighQualityGraphicsFromPrefs = isChecked;
            editor.putBoolean("Key_Is_High_Quality_Graphics_Wanted", isHighQualityGraphicsFromPrefs);
            editor.commit();
        } else if (buttonView.getId() == R.id.leftHandedDrumKitCheckBox) {
            Log.v("SettingsActivity", "Left-Handed Drum Kit Pressed");
            leftHandedDrumKitCheckBox.setChecked(isChecked);
            isLeftHandedFromPrefs = isChecked;
            editor.putBoolean("Key_Is_Left_Handed_Drumkit_Wanted", isLeftHandedFromPrefs);
            editor.commit();
            soundManager.setPanAllDrumItems(isLeftHandedFromPrefs);
            hasPressedLeftHandedCheck = true;
        }
    }

    /**
     * Holds the last pitch value after it was clamped to 50–200. It is set only by the pitch
     * branch of onProgressChanged.
     */
    private int adjustedPitchProgress;

    /**
     * Runs for user drags and for setProgress calls alike, because fromUser is not checked.
     * onCreate and reset therefore store every value they restore through this method.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == drumKitWidthSeekBar.getId()) {
            int seekBarId = seekBar.getId();
            int max = seekBar.getMax();
            // The factor is the fraction of the bar times 2. With a max of 200, progress 150 gives
            // 0.75 × 2 = 1.5.
            float progressRatio = (1f * progress / max);
            // Size factor between 0.5 and 2.0
            float sizeRatio = progressRatio * 2f;
            // Clamped to 0.5–2.0. Progress 30 of 200 gives 0.3, which is raised to 0.5, so "0.5"
            // is stored and the label shows "50%" while the thumb stays at 30.
            if (sizeRatio < 0.5) {
                sizeRatio = 0.5f;
            }
            if (sizeRatio > 2.0) {
                sizeRatio = 2.0f;
            }
            Log.v("SettingsActivity", "SettingsActivity drumKitWidthSizeSeekBar seekBarId:"
                    + seekBarId + " max:" + max + " progressRatio:"
                    + progressRatio);
            // The label truncates toward zero, so a factor of 1.255 shows "125%". The stored
            // string keeps the full float text, for example "1.255".
            drumKitWidthPercentageTV.setText((int) (sizeRatio * 100f) + "%");
            String drumKitWidthString = "" + sizeRatio;
            editor.putString("Key_DrumKit_Width", drumKitWidthString);
            editor.commit();

        } else if (seekBar.getId() == drumKitHeightSeekBar.getId()) {
            int seekBarId = seekBar.getId();
            int max = seekBar.getMax();
            float progressRatio = (1f * progress / max);
            float sizeRatio = progressRatio * 2f;
            if (sizeRatio < 0.5) {
                sizeRatio = 0.5f;
            }
            if (sizeRatio > 2.0) {
                sizeRatio = 2.0f;
            }
            Log.v("SettingsActivity", "SettingsActivity drumKitHeightSeekBar seekBarId:"
                    + seekBarId + " max:" + max + " progressRatio:"
                    + progressRatio);
            drumKitHeightPercentageTV.setText((int) (sizeRatio * 100f) + "%");
            String drumKitHeightString = "" + sizeRatio;
            editor.putString("Key_DrumKit_Height", drumKitHeightString);
            editor.commit();
        } else if (seekBar.getId() == volumeSeekBar.getId()) {
            // Volume under 10 is raised to 10 for both the label and the stored value, while the
            // thumb can still sit lower. Progress 4 stores "10".
            int percentage = seekBar.getProgress();
            if (percentage < 10) {
                percentage = 10;
            }
            volumePercentageTV.setText(percentage + "%");
            String volumeIntString = "" + percentage;
            editor.putString("Key_Backing_Track_Volume", volumeIntString);
            editor.commit();
        } else if (seekBar.getId() == pitchSeekBar.getId()) {
            // Clamped to 50–200 percent, then divided by 100 to give the rate. Progress 75 gives
            // rate 0.75, and progress 20 is raised to 50, giving rate 0.5.
            adjustedPitchProgress = seekBar.getProgress();
            if (adjustedPitchProgress < 50) {
                adjustedPitchProgress = 50;
            }
            if (adjustedPitchProgress > 200) {
                adjustedPitchProgress = 200;
            }

            pitchPercentageTV.setText(adjustedPitchProgress + "%");
            editor.putInt("Key_Rate_Pitch", adjustedPitchProgress);
            editor.commit();
            float rate = (adjustedPitchProgress / 100f);
            SoundManager soundManager = SoundManager.getInstance(this);
            soundManager.setRate(rate);

        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener. Values are saved on every progress change, so
     * nothing is needed when a drag starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing happens when a drag ends, because each step was already committed in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Leaving this screen for good always lands here, because onPause and onStop both call this
     * method once the activity is finishing. The pitch stored under "Key_Rate_Pitch" is reapplied
     * as the playback rate, capped at 200 (rate 2.0) but with no lower cap here, so a stored 150
     * gives rate 1.5.
     */
    @Override
    public void onBackPressed() {
        SoundManager soundManager = SoundManager.getInstance(this);
        int cacheAdjustedPitchProgress = sharedPrefs.getInt("Key_Rate_Pitch", MenuActivity.defaultPitch);
        if (cacheAdjustedPitchProgress >= 200) {
            cacheAdjustedPitchProgress = 200;
        }

        float rate = (cacheAdjustedPitchProgress / 100f);
        soundManager.setRate(rate);

        // The mixer flag decides whether the drum loop stops. It is false unless the mixer button
        // was tapped and onResume has not run since.
        if (soundManager != null) {
            if (!isMixerActivityWanted) {
                soundManager.stopDrumloop();
            }
        }
        // The system back handling then finishes the activity. On its way out, onPause and onStop
        // each run this method once more.
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        Log.v("DrumloopListActivity", "onPause called.");
        // When this activity is finishing, this runs the same exit steps as the back button: the
        // rate is restored and the drum loop stops unless the mixer was requested. A pause for
        // another screen or the background keeps this screen to come back to.
        if (isFinishing()) {
            onBackPressed();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v("DrumloopListActivity", "onStop called.");
        // Reaching onStop while finishing repeats the onBackPressed steps, even after onPause has
        // already run them.
        if (isFinishing()) {
            onBackPressed();
        }
        super.onStop();
    }

    /**
     * Assigned in onCreate.
     */
    private Resources resources;

    /**
     * Sets the mode for immersive sticky.
     */
    public void setImmersiveStickyMode() {
        // Hides the navigation and status bars. With the sticky flag, a swipe shows them only for
        // a moment before they hide again. onResume calls this so the mode is restored whenever
        // the screen returns.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
