/*
 * Runs the app's main menu and acts as the app-wide home for settings constants: preference keys
 * with their default values, option lists and native audio entry points that other screens read
 * statically. onCreate opens the shared preferences into static fields, hides the rate button
 * during the first day, and starts consent, remote config, ad and sound setup. onResume relies on
 * those fields and starts background threads that query subscriptions through the billing library,
 * either to fill the shop's product details or to refresh the cached premium flag, and that
 * rebuild the sound manager when sounds are over an hour old. The nested DeviceListener restarts
 * the native output stream after an audio device change unless the native side has flagged a
 * reset. onCreate must run before onResume, because sharedPrefs is null until it does.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.ImmutableList;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jallerel.df.R;
import com.jallerel.df.ui.managers.SoundManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All menu views share this class's onClick, which picks the action by view id.
 * PurchasesUpdatedListener is needed because checkIfActiveSubscription passes this activity to the
 * BillingClient builder's setListener.
 */
public class MenuActivity extends Activity implements
        View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Shared by every log call in this class and in the nested DeviceListener.
     */
    public static final String LOG_TAG = "ExamplePublisher";
    /**
     * The two performance mode labels; getDefaultPerformanceMode returns one of these exact
     * strings.
     */
    public static final String MODE_SMOOTH_BEATS = "Smooth Beats";
    public static final String MODE_QUALITY_SOUNDS = "Quality Sounds";
    /**
     * Only getDefaultPerformanceMode reads this here: when true, the default mode becomes Quality
     * Sounds instead of Smooth Beats.
     */
    public static boolean isNonCPlusPlusSoundsNeeded = false;
    public static boolean isSoundPoolModeWanted = false;

    /**
     * When true, the exit path in onBackPressed unregisters the audio device listener before
     * tearing down the native stream.
     */
    public static boolean isDeviceChangeFallback = true;
    public static boolean isDrumTabUnlockable = true;
    /**
     * Starts as true and is overwritten only after a successful remote config fetch in
     * initRemoteConfiguration, so it keeps its current value while the fetch is pending or if it
     * fails.
     */
    public static boolean isShorterShopTitle = true;

    /**
     * Set in onCreate through SoundManager.getInstance(this), then used for the playback rate and
     * for releasing audio on exit.
     */
    public SoundManager soundManager;

    // Delay before restarting the audio stream after an output device change
    public static final long mSwitchTimerMs = 500;

    // Used to fix AudioDevice Changed
    private static boolean mDevicesInitialized = false;

    static {
        // The native library loads once, when the class is initialised, before any instance
        // exists. Failure is only logged, so the class still loads, but any later call to a native
        // method below then throws UnsatisfiedLinkError.
        try {
            Log.v(LOG_TAG, "MenuActivity - Before loading native library");
            // System.loadLibrary maps the name to the platform library file, libdrumthumper.so on
            // Android.
            System.loadLibrary("drumthumper");
        } catch (Throwable e) {
            // Throwable is caught rather than Exception because a failed load raises
            // UnsatisfiedLinkError, which is an Error.
            Log.v(LOG_TAG,
                    "MenuActivity - Can't load native library Throwable:"
                            + e.getMessage());
        }
    }

    /**
     * Parallel to metronomeSettingValues: index i here is the label for value i there, with 7
     * entries each. For example, index 5 pairs "Closed Hi-Hat" with "CHH".
     */
    public static String[] metronomeSettingDescriptions = {
            "Metronome Click", "Metronome Bell", "Claves", "Wood Block High",
            "Wood Block Low", "Closed Hi-Hat", "Closed Hi-Hat Soft" };

    /**
     * Stored codes for the metronome sounds; keep the same order and length as
     * metronomeSettingDescriptions.
     */
    public static String[] metronomeSettingValues = { "METRONOME_CLICK",
            "METRONOME_BELL", "CLAVES", "WOOD_BLOCK_HIGH", "WOOD_BLOCK_LOW",
            "CHH", "CHH_SOFT" };

    /**
     * Parallel to fillSoundValues, 11 entries each. Index 2 pairs "Snare" with "SN", and index 4
     * pairs "Closed High Hat" with "CHH".
     */
    public static String[] fillSoundDescriptions = { "Ride", "Bass", "Snare",
            "Medium Tom", "Closed High Hat", "Open High Hat", "Crash Cymbol",
            "Cow Bell", "Clap", "Maracas", "Snare Rim" };
    /**
     * Short sound codes. defaultSnareType "SN" and defaultClosedHiHatType "CHH" are among them,
     * and so is the "OHH" in defaultOpenHiHatType.
     */
    public static String[] fillSoundValues = { "R", "B", "SN", "MT", "CHH",
            "OHH", "CC", "COW", "CLAP", "MARACAS", "SNARE_RIM" };

    /**
     * Haptic levels from weakest to strongest; defaultHapticFeedback "Off" is entry 0.
     */
    public static String[] hapticSettingValues = { "Off", "Very Light", "Light",
            "Medium", "Strong" };

    /**
     * Kit names indexed by the saved drum kit index: defaultDrumKitIdx 0 is "Standard", and
     * JAZZ_KIT_IDX 1 is "Jazz".
     */
    public static String[] drumKitValues = { "Standard", "Jazz", "Rock",
            "Funk", "Electro" };

    /**
     * Index 0 is Smooth Beats and index 1 is Quality Sounds, so code that stores an index depends
     * on this order.
     */
    public static String[] performanceModes = { MODE_SMOOTH_BEATS,
            MODE_QUALITY_SOUNDS };

    /**
     * Derives the default from the static flag on each call, so changing
     * isNonCPlusPlusSoundsNeeded changes later results without any stored state.
     */
    public static String getDefaultPerformanceMode() {
        if (isNonCPlusPlusSoundsNeeded) {
            return MODE_QUALITY_SOUNDS;
        } else {
            return MODE_SMOOTH_BEATS;
        }
    }

    /**
     * Remote Config parameter name read in initRemoteConfiguration; the default for it comes from
     * the remote_config_defaults XML resource.
     */
    private static final String KEY_CONFIG_IS_SHORTER_SHOP_TITLE = "is_shorter_shop_title";

    /**
     * Ad unit identifiers for the rewarded, interstitial, app-open and banner formats. They are
     * public so any class can read them; this class does not use them itself.
     */
    public static final String ADMOB_REWARDED_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static final String ADMOB_INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String ADMOB_APP_OPEN_AD_UNIT_ID = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";
    public static final String ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";

    /**
     * onCreate appends this to the package name to build the preferences file name, giving
     * "com.jallerel.df_preferences" for this package. That is the same name Android's default
     * shared preferences use, so a settings screen built on those defaults reads and writes this
     * same file.
     */
    public static final String PREF_SUFFIX = "_preferences";

    // User can set Metronome Bar setting
    public static int defaultMetronomeBeatIdx = 6;
    /**
     * Each KEY_ constant below is a SharedPreferences key, and the default field next to it is the
     * fallback for when the key is absent.
     */
    public static int defaultMetronomeBarIdx = 5;
    public static final String KEY_METRONOME_BEAT_IDX = "Key_Metronome_Beat_Idx";
    public static final String KEY_METRONOME_BAR_IDX = "Key_Metronome_Bar_Idx";

    // User can set number of free choices
    public static int defaultNoFreeChoices = 1;
    /**
     * Key for the saved count of free choices; defaultNoFreeChoices 1 applies until a value is
     * stored.
     */
    public static final String KEY_NUMBER_OF_FREE_CHOICES = "Key_No_Of_Free_Choices";

    // User can choose to disabled Drum Kit Animation
    public static boolean defaultIsDrumKitAnimationWanted = true;
    public static final String KEY_IS_DRUM_KIT_ANIMATION_WANTED = "Key_Is_Drum_Kit_Animation_Wanted";

    // User can choose to scroll DrumTab while playing
    public static boolean defaultIsDrumTabScrollingWanted = false;
    public static final String KEY_IS_DRUMTAB_SCROLLING_WANTED = "Key_Is_DrumTab_Scrolling_Wanted";

    // User can disable special cymbal animations
    public static boolean defaultIsSpecialCymbalAnimationWanted = true;
    public static final String KEY_IS_SPECIAL_CYMBAL_ANIMATION_WANTED = "Key_Is_Special_Cymbal_Animation_Wanted";

    // Saved preference of currently selected Drumloop Names on Drum Kit
    // Screen
    public static int defaultDrumloopNamesIdx = 0;
    /**
     * Remembers the selected drumloop name index on the drum kit screen; starts at 0.
     */
    public static final String KEY_DRUMLOOP_NAMES_IDX = "Key_Drumloop_Names_Idx";

    // Saved preference of currently selected Drumloop Group on Drum Kit Screen
    public static int defaultDrumloopGroupIdx = 0;
    /**
     * Group index saved next to KEY_DRUMLOOP_NAMES_IDX; the default 0 equals ROOKIE_GROUP_IDX.
     */
    public static final String KEY_DRUMLOOP_GROUP_IDX = "Key_DrumLoop_Group_Idx";

    // User can choose to keep roll on or off after playing a Roll Fill
    public static boolean defaultIsKeepRollOnWanted = false;
    public static final String KEY_IS_KEEP_ROLL_ON_WANTED = "Key_Is_Keep_Roll_On_Wanted";

    // User can decide if they want to hear intros on Intro screen when
    // switching Drumloops
    public static boolean defaultIsIntroWanted = true;
    public static final String KEY_IS_INTRO_WANTED = "Key_Is_Intro_Wanted";

    // User can set the Backing Track Volume (0 to 100)
    public static String defaultBackingLoopVolume = "25";
    /**
     * The volume is kept as a String, "25" by default, so readers must parse it; the comment above
     * gives its range as 0 to 100.
     */
    public static final String KEY_BACKING_LOOP_VOLUME = "Key_Backing_Track_Volume";

    // User can choose to receive Haptic Feedback when hitting various buttons
    // on the Drum Kit Screen
    public static String defaultHapticFeedback = "Off";
    /**
     * The stored value should be one of hapticSettingValues, whose first entry matches the "Off"
     * default.
     */
    public static final String KEY_HAPTIC_FEEDBACK = "Key_Haptic_Feedback";

    // User will see high quality animations
    public static boolean defaultIsHighQualityGraphicsWanted = true;
    public static final String KEY_IS_HIGH_QUALITY_GRAPHICS_WANTED = "Key_Is_High_Quality_Graphics_Wanted";

    public static int defaultDrumKitIdx = 0;
    /**
     * Index into drumKitValues.
     */
    public static final String KEY_DRUM_KIT_IDX = "Key_Drum_Kit_Idx";

    // User can choose to display Drum Tab
    public static boolean defaultIsDrumTabWanted = false;
    public static final String KEY_IS_DRUM_TAB_WANTED = "Key_Is_Drum_Tab_Wanted";

    public static boolean defaultIsLeftHandedDrumkitWanted = false;
    public static final String KEY_IS_LEFT_HANDED_DRUMKIT_WANTED = "Key_Is_Left_Handed_Drumkit_Wanted";

    /**
     * The pitch is stored as a percentage. onCreate divides it by 100 to get the playback rate, so
     * the default 100 gives 1.0.
     */
    public static int defaultPitch = 100;
    /**
     * This key is read in onCreate with defaultPitch as the fallback.
     */
    public static final String KEY_PITCH = "Key_Rate_Pitch";
    /**
     * Points at "Jazz" in drumKitValues.
     */
    public static final int JAZZ_KIT_IDX = 1;

    /**
     * Request code that identifies the storage permission result in a permission callback.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * Same value as defaultDrumloopGroupIdx, so a fresh install starts in this group.
     */
    public static final int ROOKIE_GROUP_IDX = 0;

    /**
     * Width and height scale factors stored as Strings, defaulting to "1.0", which is the same
     * scale as drumItemRatioX and drumItemRatioY.
     */
    public static final String KEY_DRUMKIT_WIDTH = "Key_DrumKit_Width";
    public static final String KEY_DRUMKIT_HEIGHT = "Key_DrumKit_Height";

    public static String defaultDrumKitWidth = "1.0";
    public static String defaultDrumKitHeight = "1.0";

    /**
     * Onboarding and choice flags; both default to true until a stored value says otherwise.
     */
    public static boolean defaultIsOnBoarding = true;
    public static final String KEY_IS_ON_BOARDING = "Key_Is_On_Boarding";

    public static boolean defaultNeedsChoice = true;
    public static final String KEY_NEEDS_CHOICE = "Key_Needs_Choice";

    /**
     * The default 0 equals GENRE_ROCK.
     */
    public static int defaultFavouriteGenreIdx = 0;
    public static final String KEY_FAVOURITE_GENRE_IDX = "Key_Favourite_Genre_Idx";

    /**
     * Genre ids run 0 to 5 in a row, so they can serve as list indices; KEY_FAVOURITE_GENRE_IDX
     * stores one of them.
     */
    public static final int GENRE_ROCK = 0;
    public static final int GENRE_POP = 1;
    public static final int GENRE_LATIN = 2;
    public static final int GENRE_JAZZ = 3;
    public static final int GENRE_AFRICAN = 4;
    public static final int GENRE_ESSENTIAL = 5;

    /**
     * Cached premium state. It is read in onCreate and onResume, and written by the subscription
     * and acknowledgement callbacks in checkIfActiveSubscription.
     */
    public static final String KEY_IS_PREMIUM_VERSION = "Key_Is_Premium_Version";
    /**
     * Written every time the purchases query answers. onResume compares it with ONE_DAY to decide
     * whether to check the subscription again.
     */
    public static final String KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP = "Key_Last_Checked_Sub_State_Timestamp";
    /**
     * Only read here: onResume rebuilds the sound manager when this is more than ONE_HOUR old. A
     * missing key reads as 0, which always passes that test.
     */
    public static final String KEY_LAST_LOADED_SOUNDS_TIMESTAMP = "Key_Last_Loaded_Sounds_Timestamp";
    /**
     * Static copy of KEY_IS_PREMIUM_VERSION, refreshed from preferences on create and resume and
     * set directly by the billing callbacks.
     */
    public static boolean isPremiumVersion = false;

    public static final String KEY_REVIEW_LAST_SHOWN_TIMESTAMP = "Review_Last_Shown_Timestamp";
    public static final String KEY_INTERSTITIAL_LAST_SHOWN_TIMESTAMP = "Interstitial_Last_Shown_Timestamp";
    public static final String KEY_LAST_DAILY_AWARDED_FREECHOICE_TIMESTAMP = "Key_Last_Daily_Awarded_FreeChoice_Timestamp";

    /**
     * Written once, on the first onCreate that finds the key missing, and used to keep the rate
     * button hidden for the first day.
     */
    public static final String KEY_FIRST_PLAY_TIMESTAMP = "First_Play_Timestamp";
    public static final String KEY_HAS_DONE_RATINGS_DIALOG = "Key_Has_Done_Ratings_Dialog";
    public static final String KEY_HAS_SEEN_PLAYLIST_NOTICE = "Key_Has_Playlist_Notice";
    public static final String KEY_HAS_SEEN_FORM_BUT_NO_AD_PREFERENCE = "Has_Seen_Form_But_No_Ad_Pref";

    /**
     * 60 × 60 × 1000 = 3,600,000 ms. The product is computed in int and then widened, which fits
     * well within int range.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * 24 × 3,600,000 = 86,400,000 ms, computed in long because ONE_HOUR is long.
     */
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * Seven days, 604,800,000 ms, as a gap between review prompts.
     */
    public static final long LAST_REVIEW_TIME_GAP = 7 * ONE_DAY;

    /**
     * Per-instrument preference keys; the matching default fields follow below in the same order.
     */
    public static final String KEY_SNARE_TYPE = "Key_Snare_Type";
    public static final String KEY_SNARE_VOLUME = "Key_Snare_Volume";
    public static final String KEY_SNARE_RIM_VOLUME = "Key_Snare_Rim_Volume";
    public static final String KEY_CHOKE_VOLUME = "Key_Choke_Volume";
    public static final String KEY_CRASH_VOLUME = "Key_Crash_Volume";
    public static final String KEY_CLOSED_HIHAT_TYPE = "Key_Closed_HiHat_Type";
    public static final String KEY_CLOSED_HIHAT_VOLUME = "Key_Closed_HiHat_Volume";
    public static final String KEY_OPEN_HIHAT_TYPE = "Key_Open_HiHat_Type";
    public static final String KEY_OPEN_HIHAT_VOLUME = "Key_Open_HiHat_Volume";
    public static final String KEY_BASS_DRUM_VOLUME = "Key_Bass_Drum_Volume";
    public static final String KEY_HIGH_TOM_VOLUME = "Key_High_Tom_Volume";
    public static final String KEY_MEDIUM_TOM_VOLUME = "Key_Medium_Tom_Volume";
    public static final String KEY_FLOOR_TOM_VOLUME = "Key_Floor_Tom_Volume";
    public static final String KEY_RIDE_VOLUME = "Key_Ride_Volume";
    public static final String KEY_RIDE_BELL_VOLUME = "Key_Ride_Bell_Volume";
    public static final String KEY_COW_BELL_VOLUME = "Key_Cow_Bell_Volume";
    public static final String KEY_CLAVES_VOLUME = "Key_Claves_Volume";
    public static final String KEY_CLAP_VOLUME = "Key_Clap_Volume";
    /**
     * Key for the stored C++ audio mode choice.
     */
    public static final String KEY_CPP_MODE = "Key_CPP_MODE";

    /**
     * The type defaults are codes from fillSoundValues. Volumes are Strings set to "100", so
     * readers parse them.
     */
    public static String defaultSnareType = "SN";
    public static String defaultSnareVolume = "100";
    public static String defaultSnareRimVolume = "100";
    public static String defaultChokeVolume = "100";
    public static String defaultCrashVolume = "100";
    public static String defaultClosedHiHatType = "CHH";
    public static String defaultClosedHiHatVolume = "100";
    public static String defaultOpenHiHatType = "OHH";
    public static String defaultOpenHiHatVolume = "100";
    public static String defaultBassDrumVolume = "100";
    public static String defaultHighTomVolume = "100";
    public static String defaultMediumTomVolume = "100";
    public static String defaultFloorTomVolume = "100";
    public static String defaultRideVolume = "100";
    public static String defaultRideBellVolume = "100";
    public static String defaultCowBellVolume = "100";
    public static String defaultClavesVolume = "100";
    public static String defaultClapVolume = "100";

    /**
     * Static and null until onCreate assigns them. onResume, its background threads and the
     * billing callbacks all read sharedPrefs, so none of them may run before onCreate.
     */
    private static SharedPreferences sharedPrefs = null;
    private static SharedPreferences.Editor editor = null;

    /**
     * Scale factors for drum items, both starting at 1.0.
     */
    public static float drumItemRatioX = 1.0f;
    public static float drumItemRatioY = 1.0f;

    public static boolean isFirstTime = false;

    /**
     * Holds the stored first-play time once onCreate finds the key; it stays 0 on the first run.
     */
    public long firstPlayTimestamp;

    /**
     * Kept as a field so the nested consent callbacks and loadForm can query the consent status
     * later.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Replaced with a new client on each checkIfActiveSubscription call; the nested callbacks use
     * whichever client was built last.
     */
    private BillingClient billingClient;
    private Button premiumButton;
    private ImageView premiumCrownImageView;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Set to true inside the billing setup callback when only product details were wanted. It is
     * per instance, so a new MenuActivity fetches the details again on its first resume.
     */
    private boolean hasPopulatedProductDetails = false;

    /**
     * Receives audio device add and remove events and restarts the native stream so output follows
     * the current device.
     */
    public static class DeviceListener extends AudioDeviceCallback {

        /**
         * Logs the device count, then one line per device with its name, type, and whether it is a
         * source or a sink. The callbackName argument is not part of the output.
         */
        private void logDevices(String callbackName,
                AudioDeviceInfo[] audioDevices) {

            Log.i(LOG_TAG, "AudioDeviceCallback - label "
                    + audioDevices.length);

            for (AudioDeviceInfo deviceInfo : audioDevices) {
                // getProductName returns a CharSequence, so toString is needed before
                // concatenation.
                Log.i(LOG_TAG,
                        "  " + deviceInfo.getProductName().toString() + " type:"
                                + deviceInfo.getType() + " source:"
                                + deviceInfo.isSource() + " sink:"
                                + deviceInfo.isSink());
            }
        }

        /**
         * AudioManager calls onAudioDevicesAdded right after a callback is registered, listing the
         * devices already connected. The static flag skips that first report, so only later
         * additions trigger resetOutput. Because the flag is static, a second registration in the
         * same process is not skipped.
         */
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            if (mDevicesInitialized) {
                logDevices("onAudioDevicesAdded", addedDevices);
                resetOutput();
            }
            // Set after the check, so the first call sees false and every later call sees true.
            mDevicesInitialized = true;
        }

        /**
         * Unlike additions, every removal resets output, because there is no initial report to
         * skip.
         */
        @Override
        public void onAudioDevicesRemoved(
                AudioDeviceInfo[] removedDevices) {
            logDevices("onAudioDevicesRemoved", removedDevices);

            resetOutput();
        }

        // Clears a pending native reset, otherwise restarts the stream after
        // a short delay unless a reset has been flagged meanwhile.
        private void resetOutput() {

            Log.i(LOG_TAG, "resetOutput() time:" + LocalDateTime.now()
                    + " native reset:" + getOutputResetNative());

            // If the native side has already flagged a reset, the flag is cleared and no restart
            // is scheduled, so the stream is not restarted a second time.
            if (getOutputResetNative()) {
                clearOutputResetNative();
                return;
            }

            // Each call starts a new Timer with a non-daemon thread, named with the current time,
            // that fires once after mSwitchTimerMs (500 ms).
            new Timer("stream restart timer time:" + LocalDateTime.now(), false)
                    .schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The flag is checked again when the timer fires. For example, if a
                            // device is removed at t=0 and the native side flags a reset at t=200
                            // ms, the check at t=500 ms skips the restart, and the flag stays set
                            // until the next resetOutput clears it.
                            if (!getOutputResetNative()) {
                                Log.i(LOG_TAG,
                                        "restartStream() time:"
                                                + LocalDateTime.now());
                                restartStreamNative();
                            }

                        }
                    }, mSwitchTimerMs);
        }
    }

    // Audio Playback API
    public static native void triggerNative(int index);

    /**
     * Pan and gain accessors address a sample slot by the same index passed to loadWavAssetNative.
     */
    public static native float getPanNative(int index);

    public static native float getGainNative(int index);

    public static native void setPanNative(int index, float pan);

    public static native void setGainNative(int index, float gain);

    /**
     * Hands the raw WAV bytes, their length, a pan value and a target slot index to native code,
     * which returns a boolean result.
     */
    public static native boolean loadWavAssetNative(byte[] bytes, int length,
            float pan, int index);

    /**
     * Releases every loaded sample at once; the exit path calls the SoundManager wrapper for this
     * after the stream teardown.
     */
    public static native void unloadWavAssetsNative();

    // Stream Controls API
    public static native void setupAudioStreamNative(int numChannels);

    public static native void startAudioStreamNative();

    /**
     * Called from DeviceListener's timer thread after an output device change.
     */
    public static native void restartStreamNative();

    public static native void teardownAudioStreamNative();

    /**
     * The clear and get pair form the reset flag that resetOutput checks before and after its
     * delay.
     */
    public static native void clearOutputResetNative();

    public static native boolean getOutputResetNative();

    /**
     * Sets up the full-screen menu and its listeners, then opens preferences and starts the
     * asynchronous consent, remote config and ad setup before configuring sound.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu);

        // These views all route to onClick, which tells them apart by id.
        findViewById(R.id.play_button).setOnClickListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);
        findViewById(R.id.help_button).setOnClickListener(this);
        findViewById(R.id.rate_button).setOnClickListener(this);

        premiumCrownImageView = (ImageView) findViewById(R.id.premium_crown_view);
        premiumCrownImageView.setOnClickListener(this);

        premiumButton = (Button) findViewById(R.id.premium_button);
        premiumButton.setOnClickListener(this);

        // The preferences are opened on the application context and stored statically. This must
        // happen before onResume and its background threads read sharedPrefs.
        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + PREF_SUFFIX,
                Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();

        // The rate button is hidden during the first 24 hours. On the first run the key is
        // missing, so the button is hidden and the current time is stored. A launch 2 hours later
        // finds a gap below ONE_DAY and keeps it hidden, while one 25 hours later leaves it
        // visible.
        if (sharedPrefs.contains(KEY_FIRST_PLAY_TIMESTAMP)) {
            // The fallback to the current time is never used, because contains has just confirmed
            // the key exists.
            firstPlayTimestamp = sharedPrefs.getLong(KEY_FIRST_PLAY_TIMESTAMP,
                    System.currentTimeMillis());
            if ((System.currentTimeMillis() - firstPlayTimestamp) < ONE_DAY) {
                (findViewById(R.id.rate_button)).setVisibility(View.GONE);
            }
        } else {
            (findViewById(R.id.rate_button)).setVisibility(View.GONE);
            editor.putLong(KEY_FIRST_PLAY_TIMESTAMP, System.currentTimeMillis());
            // apply writes to disk asynchronously; the in-memory value is visible to readers at
            // once.
            editor.apply();
        }

        // Restores the cached premium flag, so the state is known before any billing check has
        // answered.
        isPremiumVersion = sharedPrefs.getBoolean(KEY_IS_PREMIUM_VERSION,
                false);

        // Hardware volume keys on this screen adjust the music stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Both calls only start asynchronous work and return immediately; their results arrive
        // later in callbacks.
        setGDPR();
        initRemoteConfiguration();

        soundManager = SoundManager.getInstance(this);

        // Values of 200 and above are clamped to 200, giving a rate of 2.0, while lower values
        // pass unchanged. For example, 250 becomes 200, giving 2.0, and 50 gives 0.5.
        int pitch = sharedPrefs.getInt(KEY_PITCH, defaultPitch);
        if (pitch >= 200) {
            pitch = 200;
        }
        // Casting to float before dividing avoids integer division: for a pitch of 150, int
        // division gives 1, while this gives 1.5.
        float rate = (float) pitch / 100;
        soundManager.setRate(rate);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialisation status is ignored; the SDK is only started here.
            @Override
            public void onInitializationComplete(
                    InitializationStatus initializationStatus) {
            }
        });

        // Ad audio plays at half the app's volume.
        MobileAds.setAppVolume(0.5f);
    }

    /**
     * Dispatches clicks by view id through an if-else chain; ids that match no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_button) {
            Intent intent = new Intent(this, DrumKitActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.settings_button) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if ((v.getId() == R.id.rate_button)) { // rate_button
            // Opens the app's store listing through any app that handles a VIEW intent for that
            // URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri
                    .parse("http://market.android.com/details?id=com.jallerel.df"));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle the VIEW intent, so the tap does not
                // crash the activity.
                Toast.makeText(this,
                        "Unable to perform task. No application found.",
                        Toast.LENGTH_LONG).show();
            }
        } else if ((v.getId() == R.id.help_button)) { // help_button
            Intent intent = new Intent(this, GeneralHelpActivity.class);
            startActivity(intent);
        } else if ((v.getId() == R.id.premium_crown_view)) {
            // Both analytics events are sent only when the shared analytics instance exists. The
            // "origin" value tells the crown apart from the premium button, and both open
            // ShopActivity.
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Action_onClick", "Shop_Crown");
                SplashScreenActivity.mFirebaseAnalytics.logEvent(
                        "Category_Menu", bundle);
            }
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("origin", "MenuCrownView");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);
            }
            Intent intent = new Intent(this, ShopActivity.class);
            startActivity(intent);
        } else if ((v.getId() == R.id.premium_button)) {
            // Same flow as the crown branch, with "Shop_Button" and "MenuPremiumButton" as the
            // distinguishing values.
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Action_onClick", "Shop_Button");
                SplashScreenActivity.mFirebaseAnalytics.logEvent(
                        "Category_Menu", bundle);
            }
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("origin", "MenuPremiumButton");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);
            }
            Intent intent = new Intent(this, ShopActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Refreshes the premium display, then starts background threads for the subscription check and
     * the sound reload. Each resume can start new threads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the system bars are hidden again when the screen returns.
        setImmersiveStickyMode();
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The flag is read again from preferences, so a value stored while this screen was in the
        // background shows up when it returns.
        isPremiumVersion = sharedPrefs.getBoolean(KEY_IS_PREMIUM_VERSION,
                false);

        if (isPremiumVersion) {
            premiumCrownImageView.setVisibility(View.GONE);
            premiumButton.setVisibility(View.GONE);
        } else {
            premiumCrownImageView.setVisibility(View.VISIBLE);
            premiumButton.setVisibility(View.VISIBLE);
        }

        // Check if active subscription once per day
        if (isPremiumVersion) {
            // Premium users are checked again at most once a day. For example, a last check 30
            // hours ago is more than 24 hours old, so checkIfActiveSubscription(false) runs, while
            // a missing timestamp reads as 0 and always triggers a check.
            new Thread() {
                @Override
                public void run() {
                    long lastCheckedTimestamp = sharedPrefs.getLong(
                            KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP, 0l);
                    if ((System.currentTimeMillis() - lastCheckedTimestamp) > ONE_DAY) {
                        checkIfActiveSubscription(false);
                    }
                }
            }.start();
        } else {
            // Check if active subscription once, so we can populate product
            // details

            if (!hasPopulatedProductDetails) {
                // Non-premium users get a fetch that only fills the shop's product details.
                // hasPopulatedProductDetails keeps this to one run per activity instance.
                new Thread() {
                    @Override
                    public void run() {
                        checkIfActiveSubscription(true);
                    }
                }.start();
            }
        }

        // Reload the sounds if they were last loaded more than an hour ago
        new Thread() {
            @Override
            public void run() {
                // A last load 90 minutes ago exceeds ONE_HOUR and triggers forceNewInstance, while
                // one 20 minutes ago does not. A missing key reads as 0 and always triggers it.
                long lastLoadedSoundsTimestamp = sharedPrefs.getLong(
                        KEY_LAST_LOADED_SOUNDS_TIMESTAMP, 0l);
                if ((System.currentTimeMillis() - lastLoadedSoundsTimestamp) > ONE_HOUR) {
                    SoundManager.forceNewInstance(MenuActivity.this);
                }
            }
        }.start();

    }

    /**
     * Only logs; audio release happens in the exit dialog, not here.
     */
    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "onDestroy selected");

        super.onDestroy();
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog that has three buttons:
     * Cancel, Other Apps and Exit.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.MyAlertDialogStyle);

        // set message and title
        alertDialogBuilder.setMessage("Are you sure you wish to exit?").setTitle("Notice");

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // set buttons

        // "Cancel" Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and leaves the menu running.
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss dialog
                        dialog.dismiss();
                    }
                }
        );

        // "Other Apps" Button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Other Apps",
                new DialogInterface.OnClickListener() {
                    // Closes the dialog and opens a store search for the publisher's apps, with a
                    // toast as the fallback when nothing handles the intent.
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss dialog
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("http://play.google.com/store/search?q=pub:Example Publisher"));

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(
                                    MenuActivity.this,
                                    "Unable to perform task. No application found.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        // "Exit" Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Exit",
                new DialogInterface.OnClickListener() {
                    // Releases audio resources and then ends the whole process, so the static
                    // fields and native state in this class start fresh on the next launch.
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss dialog
                        dialog.dismiss();

                        Log.v(LOG_TAG,
                                "onBackPressed pressed. Closing app and releasing soundPool");

                        // The sound pool is released before the native teardown.
                        if (soundManager != null) {
                            soundManager.releaseSoundPool();
                        }

                        // Any Throwable is caught, including UnsatisfiedLinkError from the native
                        // layer, so the process still exits if teardown fails.
                        try {

                            // Unregistering first stops new device callbacks from scheduling a
                            // stream restart while the stream is being torn down.
                            if (isDeviceChangeFallback) {
                                soundManager.unregisterAudioDeviceListener();
                            }
                            // The stream is torn down before the samples it plays are unloaded.
                            soundManager.teardownAudioStream();
                            soundManager.unloadWavAssets();
                        } catch (Throwable throwable) {
                            Log.v(LOG_TAG,
                                    "onBackPressed pressed. Exception closing native resources: "
                                            + throwable.getMessage());
                        }

                        // Ends the process with status 0 instead of just finishing the activity.
                        System.exit(0);
                    }
                }
        );

        // show dialog
        if (!isFinishing()) {
            // The dialog is shown only while the activity is not finishing, since showing it on a
            // closing activity can fail.
            alertDialog.show();
            // Replaces the dialog window's default background with the transparent rounded shape
            // from getRoundedBackgroundShape.
            alertDialog.getWindow().setBackgroundDrawable(
                    getRoundedBackgroundShape());
        }
    }

    /**
     * Required by PurchasesUpdatedListener and registered through setListener(this). It does
     * nothing, so this screen learns the purchase state only through queryPurchasesAsync.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
            List<Purchase> purchases) {
    }

    /**
     * Hides the navigation and status bars together. With the sticky flag, a swipe shows them for
     * a moment and they hide again.
     */
    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Limits server fetches to once an hour, installs XML defaults, then fetches and activates,
     * copying the shop title flag after a successful task.
     */
    private void initRemoteConfiguration() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetch configs from the server at most once per hour
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60)
                .build();
        // The settings and defaults calls are asynchronous and not awaited before fetchAndActivate
        // is called.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // fetch
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    // Registered with the activity, so the Tasks API removes this listener when
                    // the activity stops.
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A task can succeed even when no new values were activated. getBoolean
                        // then returns the active value, or the XML default for the key.
                        if (task.isSuccessful()) {
                            isShorterShopTitle = mFirebaseRemoteConfig
                                    .getBoolean(KEY_CONFIG_IS_SHORTER_SHOP_TITLE);
                        }
                    }
                });

    }

    /**
     * Requests consent information and, on success, loads the consent form when one is available.
     * Failures are ignored, so no form is shown in that case.
     */
    private void setGDPR() {
        // Consent requests are sent without tagging the user as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Stored in the field so that loadForm can read the consent status after the form loads.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Request the consent information again, then load
                        // the consent form if one is available.
                        consentInformation.requestConsentInfoUpdate(
                                MenuActivity.this,
                                params,
                                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                    @Override
                                    public void onConsentInfoUpdateSuccess() {
                                        // A form is loaded only when the messaging platform
                                        // reports one as available.
                                        if (consentInformation.isConsentFormAvailable()) {
                                            loadForm();
                                        }
                                    }
                                },
                                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                    // Failures of either request are ignored; the app continues
                                    // without showing a consent form.
                                    @Override
                                    public void onConsentInfoUpdateFailure(FormError formError) {
                                    }
                                });

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });

    }

    // Consent Information

    public void loadForm() {
        // Loads the form and shows it only while the status is REQUIRED. Each dismissal calls
        // loadForm again, which shows the form again only if consent is still REQUIRED. Once the
        // user answers, the status changes and the cycle stops.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(
                            ConsentForm consentForm) {
                        // The loaded form is kept in the field; the lambda parameter shadows the
                        // field name.
                        MenuActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm
                                    .show(MenuActivity.this,
                                            new ConsentForm.OnConsentFormDismissedListener() {
                                                @Override
                                                public void onConsentFormDismissed(
                                                        FormError formError) {
                                                    // Handle dismissal by
                                                    // reloading form.
                                                    loadForm();
                                                }
                                            }
                                    );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    // A load failure is ignored, and no form is shown.
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    // Active Subscription
    public void checkIfActiveSubscription(final boolean justPopulateProductDetails) {
        // Logs the start of each subscription check when analytics is available.
        Bundle bundle = new Bundle();
        bundle.putString("checkIfActiveSubscription", "check");
        if (SplashScreenActivity.mFirebaseAnalytics != null) {
            SplashScreenActivity.mFirebaseAnalytics.logEvent(
                    "Category_Menu", bundle);
        }

        // A new client is built on every call, with pending purchases enabled and this activity as
        // the purchase update listener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The connection is asynchronous. All of the following work happens in
        // onBillingSetupFinished, and only when the result code is OK.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code ends the check with nothing else done, so premium state
                // and product details stay as they were.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. This doesn't mean that the
                    // subscriptions are active.
                    Log.v(LOG_TAG, "BillingClient is ready");

                    // The two subscription product IDs. They must match the strings compared later
                    // when routing product details and checking purchases.
                    ImmutableList<QueryProductDetailsParams.Product> productList =
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product
                                            .newBuilder()
                                            .setProductId("learn_to_master_drums_monthly_premium_version")
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId("learn_to_master_drums_annual_premium_version")
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build()
                            );
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    // The details arrive later in the listener, so the code after this call runs
                    // before any details are delivered.
                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(
                                        BillingResult billingResult,
                                        List<ProductDetails> productDetailsList) {
                                    Log.v(LOG_TAG, "onProductDetailsResponse called");
                                    if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                        Bundle bundle = new Bundle();
                                        String s2 = billingResult.getDebugMessage();
                                        bundle.putString("onProductDetailsResponse", s2);
                                        SplashScreenActivity.mFirebaseAnalytics.logEvent(
                                                "Shop", bundle);
                                    }

                                    // Details are routed only for an OK response with a non-null
                                    // list.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && productDetailsList != null) {
                                        for (ProductDetails productDetails : productDetailsList) {
                                            String productId = productDetails.getProductId();
                                            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                                            // The price stays an empty string when a product has
                                            // no subscription offers.
                                            String price = "";
                                            if (offerDetails != null) {
                                                // Use the last offer's first pricing phase
                                                ProductDetails.SubscriptionOfferDetails offerDetail = offerDetails.get(offerDetails.size() - 1);
                                                // Takes the first pricing phase of the last offer.
                                                // With offers [A, B], the price shown comes from B's
                                                // first phase.
                                                ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
                                                if (pricingPhases != null) {
                                                    ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                                                    if (pricingPhase != null) {
                                                        price = pricingPhase.getFormattedPrice();
                                                    }
                                                }
                                            }

                                            // Routes each product to its own ShopActivity setter
                                            // by ID; any other ID is ignored.
                                            if ("learn_to_master_drums_monthly_premium_version".equals(productId)) {
                                                ShopActivity.setProductDetailsMonthly(productDetails, price);
                                            } else if ("learn_to_master_drums_annual_premium_version".equals(productId)) {
                                                ShopActivity.setProductDetailsAnnual(productDetails, price);
                                            }
                                        }
                                    }
                                }
                            }
                    );

                    // In details-only mode, the flag is set and the method returns as soon as the
                    // details query is sent, before its response arrives and without querying
                    // purchases.
                    if (justPopulateProductDetails) {
                        hasPopulatedProductDetails = true;
                        return;
                    }

                    // Asks the billing library for the user's subscription purchases.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    // The check time is stored first, whatever the result, so
                                    // onResume's daily gate counts this as a completed check.
                                    SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                                    prefsEditor.putLong(KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP, System.currentTimeMillis());
                                    prefsEditor.apply();

                                    // For each purchase that contains either premium product, the
                                    // premium flag is set and persisted, and the purchase is
                                    // acknowledged if it has not been yet.
                                    for (Purchase purchase : purchases) {
                                        Log.v(LOG_TAG,
                                                "purchase:" + (purchase != null ? purchase.getOrderId() : null));

                                        if (purchase != null) {
                                            for (String product : purchase
                                                    .getProducts()) {
                                                // A purchase counts as premium when any of its
                                                // products is the monthly or annual subscription.
                                                if ("learn_to_master_drums_monthly_premium_version"
                                                        .equals(product)
                                                        || "learn_to_master_drums_annual_premium_version"
                                                        .equals(product)) {
                                                    // grant entitlement to
                                                    // the user

                                                    Log.v(LOG_TAG,
                                                            "Customer has active premium version");
                                                    isPremiumVersion = true;

                                                    prefsEditor.putBoolean(
                                                            KEY_IS_PREMIUM_VERSION, true);
                                                    // The same editor is applied again after the flag is
                                                    // added, so the timestamp and the flag both reach
                                                    // preferences.
                                                    prefsEditor.apply();

                                                    if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString(
                                                                "checkIfActiveSubscription",
                                                                "still_active");
                                                        SplashScreenActivity.mFirebaseAnalytics
                                                                .logEvent(
                                                                        "Category_Menu",
                                                                        bundle);
                                                    }

                                                    // Acknowledge the purchase
                                                    // if it hasn't been
                                                    // acknowledged yet
                                                    if (!purchase.isAcknowledged()) {

                                                        if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                                            Bundle bundle = new Bundle();
                                                            String s = "MenuNeedToAcknowledge";
                                                            bundle.putString(
                                                                    "acknowledgePurchase",
                                                                    s);
                                                            SplashScreenActivity.mFirebaseAnalytics
                                                                    .logEvent(
                                                                            "Shop",
                                                                            bundle);
                                                        }

                                                        // Tells the user that confirmation is in progress
                                                        // before the asynchronous acknowledgement request is
                                                        // sent.
                                                        Toast.makeText(
                                                                MenuActivity.this,
                                                                "You need to confirm your subscription. Unconfirmed plans will be automatically cancelled.",
                                                                Toast.LENGTH_LONG)
                                                                .show();

                                                        // The acknowledgement is keyed by the purchase
                                                        // token.
                                                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                                                                .newBuilder()
                                                                .setPurchaseToken(
                                                                        purchase.getPurchaseToken())
                                                                .build();

                                                        // The result arrives in the listener below. Only an
                                                        // OK code counts as a confirmed subscription.
                                                        billingClient.acknowledgePurchase(
                                                                acknowledgePurchaseParams,
                                                                new AcknowledgePurchaseResponseListener() {
                                                                    @Override
                                                                    public void onAcknowledgePurchaseResponse(
                                                                            BillingResult billingResult) {
                                                                        // Check the billingResult
                                                                        int responseCode = billingResult
                                                                                .getResponseCode();
                                                                        Log.d(LOG_TAG,
                                                                                "acknowledgePurchase: "
                                                                                        + responseCode
                                                                                        + " "
                                                                                        + billingResult
                                                                                        .getDebugMessage());
                                                                        // On OK, the premium flag is stored again and a
                                                                        // confirmation toast is shown.
                                                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                                            // success
                                                                            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                                                                Bundle bundle = new Bundle();
                                                                                String s = "MenuOK";
                                                                                bundle.putString(
                                                                                        "acknowledgePurchase",
                                                                                        s);
                                                                                SplashScreenActivity.mFirebaseAnalytics
                                                                                        .logEvent(
                                                                                                "Shop",
                                                                                                bundle);
                                                                            }
                                                                            isPremiumVersion = true;
                                                                            SharedPreferences.Editor prefsEditor = sharedPrefs
                                                                                    .edit();
                                                                            prefsEditor
                                                                                    .putBoolean(
                                                                                            KEY_IS_PREMIUM_VERSION,
                                                                                            true);
                                                                            prefsEditor
                                                                                    .apply();

                                                                            Toast.makeText(
                                                                                    MenuActivity.this,
                                                                                    "Congratulations. You have confirmed the Premium Version subscription",
                                                                                    Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        } else {
                                                                            // On any other code, only an analytics event with
                                                                            // the numeric code is sent; the premium flag already
                                                                            // set above remains.
                                                                            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                                                                Bundle bundle = new Bundle();
                                                                                String s = "MenuERROR:"
                                                                                        + responseCode;
                                                                                bundle.putString(
                                                                                        "acknowledgePurchase",
                                                                                        s);
                                                                                SplashScreenActivity.mFirebaseAnalytics
                                                                                        .logEvent(
                                                                                                "Shop",
                                                                                                bundle);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A null or empty list means there is no active subscription,
                                    // so the flag is reset to false and stored. A non-empty list
                                    // with no matching product leaves the flag unchanged. For
                                    // example, a lapsed subscription returns an empty list, so the
                                    // next onResume shows the premium buttons again.
                                    if (purchases == null
                                            || purchases.size() == 0) {
                                        if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(
                                                    "checkIfActiveSubscription",
                                                    "not_active");
                                            SplashScreenActivity.mFirebaseAnalytics
                                                    .logEvent(
                                                            "Category_Menu",
                                                            bundle);
                                        }
                                        isPremiumVersion = false;
                                        prefsEditor.putBoolean(
                                                KEY_IS_PREMIUM_VERSION, false);
                                        prefsEditor.apply();
                                    }
                                }
                            }
                    );

                    // This runs right after the purchases query is sent, so it reflects
                    // isPremiumVersion as it was before that query answers. The query's result
                    // shows in the buttons on a later onResume.
                    if (isPremiumVersion) {
                        premiumCrownImageView.setVisibility(View.GONE);
                        premiumButton.setVisibility(View.GONE);
                    } else {
                        premiumCrownImageView.setVisibility(View.VISIBLE);
                        premiumButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Only logs; there is no reconnect, so the next checkIfActiveSubscription call builds
            // a new client.
            @Override
            public void onBillingServiceDisconnected() {
                Log.v(LOG_TAG, "onBillingServiceDisconnected called");
            }

        });

    }

    /**
     * Builds a transparent rounded rectangle for use as a dialog window background. It is static,
     * so it needs no activity instance.
     */
    public static ShapeDrawable getRoundedBackgroundShape() {
        // RoundRectShape reads the first 8 values as x and y radii for the four corners. Filling
        // all 16 with 64 gives every corner a radius of 64 px.
        float[] outerRadius = new float[16];
        Arrays.fill(outerRadius, 64);
        // Passing null for the inset and inner radii gives a filled shape with no inner cutout.
        RoundRectShape r = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        // The fill is transparent, so the dialog's own content and style supply the visible
        // colours.
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        return shapeDrawable;
    }

}
