/*
 * Shows a full-screen splash while sound and drumloop resources are built on a background thread,
 * then opens an interstitial ad, the menu or onboarding. onCreate starts two threads: one builds
 * the SoundManager and DrumloopManager singletons and then sets a static ready flag, and the other
 * polls until both the minimum splash time has passed and that flag is set. Stored preferences
 * decide whether an interstitial is requested at all. The ad loads alongside the wait and is
 * stored in a field that the wait's final UI-thread step reads. If that step shows the ad, the
 * ad's dismiss or show-failure callback opens the menu; otherwise the step opens the menu or
 * onboarding itself and finishes the splash.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerel.df.R;
import com.jallerel.df.ui.managers.DrumloopManager;
import com.jallerel.df.ui.managers.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen whose only outputs are starting MenuActivity or OnBoardingActivity and finishing
 * itself, plus the premium and first-time flags it writes into MenuActivity's static fields.
 */
public class SplashScreenActivity extends Activity {

    public static final String LOG_TAG = "jallerel";

    /**
     * Lower bound on how long the splash stays up, even when resources are ready sooner.
     */
    private static final long MIN_TIME_MS_TO_LOAD = 5000;
    public static boolean hasSplashInterstitialShown = false;

    /**
     * Static so the anonymous runnables reach it; each onCreate reassigns it to the newly inflated
     * bar.
     */
    private static ProgressBar progressBar;
    /**
     * Written by the resource thread and polled by the wait thread; onCreate resets it to false so
     * each splash waits for its own resource pass.
     */
    public static boolean hasResourcesBeenInstantiated = false;
    private long timeElapsedMs = 0;

    /**
     * Read once from preferences in onCreate and used again in the UI step to choose between the
     * ad, the menu and onboarding.
     */
    private Boolean isOnBoarding;

    private SharedPreferences sharedPrefs;

    /**
     * Null until onAdLoaded sets it, and set back to null when the ad shows, fails to show or
     * fails to load, so the UI step shows it only if loading finished before the wait ended.
     */
    private InterstitialAd splashAdmobInterstitial;
    /**
     * Static so the wait thread's UI step can log events; each use still checks for null.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    static {
        // Any Throwable from loading the native library is logged and swallowed, so the class
        // still initializes and the splash runs even if the library is missing.
        try {
            Log.v(LOG_TAG, "Splash - Before loading native library");
            System.loadLibrary("drumthumper");
        } catch (Throwable e) {
            Log.v(LOG_TAG, "Splash - Can't load native library Throwable:" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(LOG_TAG, "SplashActivity onCreate called");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        //** Firebase
        FirebaseApp.initializeApp(this);
        //** ADMOB
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Kept in the static field for the outcome events logged at the end of the wait.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressBar  = (ProgressBar) findViewById(R.id.progressBar);
        // The tint is applied to the indeterminate drawable only when the bar has one, avoiding a
        // null dereference on layouts without it.
        int progressBarColor = Color.parseColor("#FDD017");
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
        }

        // Reset before the thread starts; otherwise a flag left true by an earlier splash would
        // end this wait early.
        hasResourcesBeenInstantiated = false;
        Thread initializeResourceThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Only the side effect matters here: getInstance creates each singleton, and the
                // flag below is set only after both calls return.
                SoundManager.getInstance(getContext());
                DrumloopManager.getInstance(getContext());
                hasResourcesBeenInstantiated = true;
            }
        });
        initializeResourceThread.start();

        // The package name plus "_preferences" is the file PreferenceManager uses for default
        // preferences, so these keys match values stored through that API.
        sharedPrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName()+"_preferences", Context.MODE_PRIVATE);
        isOnBoarding = sharedPrefs.getBoolean("Key_Is_On_Boarding", MenuActivity.defaultIsOnBoarding);
        MenuActivity.isPremiumVersion = sharedPrefs.getBoolean("Key_Is_Premium_Version", false);
        // No ad is requested on a first launch (no stored play timestamp), for premium users or
        // during onboarding; these cases only mark MenuActivity as first time, leaving
        // splashAdmobInterstitial null.
        if (!sharedPrefs.contains("First_Play_Timestamp") || MenuActivity.isPremiumVersion || isOnBoarding) {
            MenuActivity.isFirstTime = true;
        } else {
            loadInterstitialAd();
        }
        // Captured before the wait thread starts, so time spent loading resources counts toward
        // the minimum.
        final long timestampBeforeLoading = System.currentTimeMillis();
        Thread splashWaitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop exits at the first 100 ms check where both conditions hold. If
                // resources are ready at 3 s, it leaves at about 5.0 to 5.1 s; if they are ready
                // at 7.2 s, it leaves at about 7.2 to 7.3 s.
                try {
                    // Wait until the minimum splash time has passed and the resources are ready
                    while (!(System.currentTimeMillis() - timestampBeforeLoading >= MIN_TIME_MS_TO_LOAD && hasResourcesBeenInstantiated) ) {
                        Log.v(LOG_TAG, "Splash - timeTaken while loop entered. timeElapsedMs:" + (System.currentTimeMillis() - timestampBeforeLoading) + " hasResourcesBeenInstantiated:" + hasResourcesBeenInstantiated);
                        Thread.sleep(100L);
                    }
                } catch (InterruptedException e) {
                    // Interrupted: move on to the next screen straight away
                } finally {
                    // The finally block runs after a normal exit or an interruption, and routes to
                    // the UI thread because views and activity starts must run there.
                    SplashScreenActivity.this.runOnUiThread(new Runnable()  {
                        public void run() {
                            // A splash closed by Back, or replaced when it is recreated, opens
                            // nothing and leaves the progress bar to the new one.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            Log.v(LOG_TAG, "Splash - loaded sounds. Finish and open timeElapsedMs:" + (System.currentTimeMillis() - timestampBeforeLoading) + " hasLoadedSounds:" + SoundManager.hasLoadedSounds
                                    + " hasResourcesBeenInstantiated:" + hasResourcesBeenInstantiated);
                            // Hidden before any branch, since each one either covers the splash
                            // with an ad or leaves for another activity.
                            progressBar.setVisibility(View.GONE);

                            // The splash is not finished in this branch; the ad's
                            // FullScreenContentCallback opens the menu and finishes it after the
                            // ad closes. The last-shown timestamp is saved as soon as show is
                            // called.
                            if (splashAdmobInterstitial != null && !isOnBoarding) {
                                if (!isFinishing()) {
                                    splashAdmobInterstitial.show(SplashScreenActivity.this);
                                }
                                Log.v(LOG_TAG, "Splash = Showing admob interstitial ad...");
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putLong("Interstitial_Last_Shown_Timestamp", System.currentTimeMillis());
                                editor.apply();

                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "true");
                                    mFirebaseAnalytics.logEvent("PianoMelodyFree", bundle);
                                }

                            } else if (!isOnBoarding){
                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "false - No onBoarding");
                                    mFirebaseAnalytics.logEvent("PianoMelodyFree", bundle);
                                }

                                // Reached when no ad was loaded in time, including premium users,
                                // first launches and failed loads.
                                openJustToMenu();
                                finish();
                            } else {
                                Log.v(LOG_TAG, "Splash - Not Showing admob interstitial ad. ");

                                if (mFirebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("InterstitialAd_isShown", "false - onBoarding");
                                    mFirebaseAnalytics.logEvent("PianoMelodyFree", bundle);
                                }

                                // Onboarding takes priority even if an ad happened to load,
                                // because this branch never checks the ad field.
                                openOnBoarding();
                                finish();
                            }
                        }
                    });
                }
            }
        });
        splashWaitThread.start();
    }

    @Override
    public void onResume() {
        // Reapplied on every resume so the bars stay hidden when the splash returns to the
        // foreground.
        setImmersiveStickyMode();
        super.onResume();
    }

    /**
     * Used by the ad callbacks; opens the same screen as openJustToMenu.
     */
    private void openMenu(){
        startActivity(new Intent(this, MenuActivity.class));
    }

    /**
     * Sets the global request configuration before loading, so the listed device IDs receive test
     * ads. Loading is asynchronous, and its outcome reaches the splash only through
     * splashAdmobInterstitial.
     */
    private void loadInterstitialAd() {


        // set up adrequest config
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("7B80C4BD54FECC7D557AF7E7D59C7DFB");
        testDeviceIds.add("035D69FD5B33A47624D1B3D9345DBAF8");
        testDeviceIds.add("C40EF9D10F04435A35585E6FCAEC824C");
        testDeviceIds.add("871E0B156D16CF51D9F85F0C8B2A2DAA");
        testDeviceIds.add("61475F6B97DA9C728DA495F6018B27DD");
        testDeviceIds.add("F69150B91058113558CCFC0093B60CF8");
        testDeviceIds.add("DA47D4C00291EE36B4B0519576AD790A");
        testDeviceIds.add("79A016C360A1FAA5100A03DF4637AAB0");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        Bundle extras = new Bundle();
        // The empty extras bundle is attached through AdMobAdapter, so the request carries no
        // additional network parameters.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        SplashScreenActivity.this.splashAdmobInterstitial = interstitialAd;
                        Log.i(LOG_TAG, "admob - onAdLoaded");
                        // Set on load so that whatever the ad does next (closed, or failed to
                        // show) leads to the menu and ends the splash.
                        SplashScreenActivity.this.splashAdmobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(LOG_TAG, "admob - The ad was dismissed.");
                                Log.v(LOG_TAG, "admob - closed ad, now opening play game activity");
                                // Dismissal is the normal exit when an ad was shown, because the
                                // UI step did not finish the activity in that branch.
                                openMenu();
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(LOG_TAG, "admob - The ad failed to show.");
                                // Without this path, a failed show would leave the user on a
                                // splash whose progress bar is already hidden.
                                SplashScreenActivity.this.splashAdmobInterstitial = null;
                                openMenu();
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                SplashScreenActivity.this.splashAdmobInterstitial = null;
                                Log.d(LOG_TAG, "admob - The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(LOG_TAG, loadAdError.getMessage());
                        // Keeps the field null, so the UI step falls through to opening the menu
                        // or onboarding directly.
                        SplashScreenActivity.this.splashAdmobInterstitial = null;
                    }
                });

    }

    /**
     * STICKY lets a swipe reveal the bars briefly; they then hide again without the flags being
     * cleared.
     */
    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void openJustToMenu() {
        startActivity(new Intent(this,MenuActivity.class));
    }

    private void openOnBoarding(){
        startActivity(new Intent(this, OnBoardingActivity.class));
    }

    /**
     * Lets the resource runnable pass the activity as a Context, since plain `this` there would be
     * the Runnable.
     */
    private Context getContext() {
        return this;
    }

}
