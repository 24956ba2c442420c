/*
 * Shows a full-screen onboarding screen where the user picks one of six music genres, and stores
 * that choice in the app's private preferences. onCreate loads the preferences and the premium
 * flag, gets the DrumloopManager and points all six genre buttons at onClick. A click does several
 * things in turn. It stores the genre index and logs an "onBoarding" analytics event when the
 * splash screen's analytics object is set. It marks a fixed list of that genre's patterns as
 * favourites, keyed by their XML titles, and resets the selected loop indices and onboarding
 * flags. Finally it opens the shop or the menu, depending on premium status, and closes itself.
 */
package com.jallerel.df.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerel.df.R;
import com.jallerel.df.ui.managers.DrumloopManager;

public class OnBoardingChoiceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the reference outlives any one instance; it is reassigned in every onCreate,
     * before any click can read it.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Read only once, in onCreate, so a premium change made while this screen is open is not seen
     * by onClick.
     */
    private boolean isPremiumVersion = false;
    public static final String LOG_TAG = "drumtutor";
    private Button rockButton;
    private Button popButton;
    private Button latinButton;
    private Button jazzButton;
    private Button africanButton;
    private Button essentialButton;
    private DrumloopManager drumloopManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.onboarding_choice);
        // The file name is the package name plus "_preferences", which is the name Android uses
        // for the app's default shared preferences. Values written here therefore land in the same
        // store that default-preference readers use.
        sharedPrefs = getApplicationContext().getSharedPreferences(
                getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE
        );
        isPremiumVersion = sharedPrefs.getBoolean("Key_Is_Premium_Version", false);
        // The manager is only used here to turn pattern XML resources into the titles that
        // favourite keys are built from.
        drumloopManager = DrumloopManager.getInstance(this);
        rockButton = findViewById(R.id.rock_button);
        rockButton.setOnClickListener(this);
        popButton = findViewById(R.id.pop_button);
        popButton.setOnClickListener(this);
        latinButton = findViewById(R.id.latin_button);
        latinButton.setOnClickListener(this);
        jazzButton = findViewById(R.id.jazz_button);
        jazzButton.setOnClickListener(this);
        africanButton = findViewById(R.id.african_button);
        africanButton.setOnClickListener(this);
        essentialButton = findViewById(R.id.essential_button);
        essentialButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor;
        String fullDrumPatternName;
        drumloopManager.readXmlTitle(R.xml.the_white_stripes_seven_nation_army);
        // Every genre branch follows the same order: store and commit the genre index, log
        // analytics if possible, put the favourite entries, then commit again.
        if (v.getId() == R.id.rock_button) {
            editor = sharedPrefs.edit();
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_ROCK);
            editor.commit();
            // The analytics object is a static field owned by another activity; when it is null,
            // logging is skipped instead of failing.
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "Rock");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
            // Each favourite is an int entry set to 1 under "favorite_" followed by the title
            // readXmlTitle returns. For example, a pattern titled "Walk This Way" would give the
            // key "favorite_Walk This Way". Two resources with the same title would share one key.
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.aerosmith_walk_this_way);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.alice_cooper_schools_out);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.asking_alexandria_moving_on);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.basic_eight_beat);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.blues_rock);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.country_rock);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            // The editor is reused after the earlier commit, so this commit writes the favourite
            // entries put since then.
            editor.commit();
        } else if (v.getId() == R.id.pop_button) {
            editor = sharedPrefs.edit();
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_POP);
            editor.commit();
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "Pop");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
            // Some patterns also appear in the Essential list, so choosing either genre sets the
            // same keys.
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.alanis_morissette_you_oughta_know);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.amy_winehouse_valerie);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.ballad_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.disco_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.dua_lipa_dont_start_now);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.black_eyed_peas_boom_boom_pow);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            editor.commit();
        } else if (v.getId() == R.id.latin_button) {
            editor = sharedPrefs.edit();
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_LATIN);
            editor.commit();
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "Latin");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.afoxe);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.baiao_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.bachata);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.beguine);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.bossa_nova_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            editor.commit();
        } else if (v.getId() == R.id.jazz_button) {
            editor = sharedPrefs.edit();
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_JAZZ);
            editor.commit();
            // Only the jazz choice also changes the drum kit index, switching it to the jazz kit
            // alongside the genre.
            editor.putInt("Key_Drum_Kit_Idx", MenuActivity.JAZZ_KIT_IDX);
            editor.commit();
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "Jazz");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
            // These titles become favourites only for the jazz choice; the slow swing pattern is
            // shared with Essential.
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.benny_goodman_sing_sing_sing);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.dave_brubeck_take_five);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.jazz_basic_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.shuffle_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.swing_slow_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            editor.commit();
        } else if (v.getId() == R.id.african_button) {
            editor = sharedPrefs.edit();
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_AFRICAN);
            editor.commit();
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "African");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
                // The African list follows the same key scheme, with five patterns.
                fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.abaqua);
                editor.putInt("favorite_" + fullDrumPatternName, 1);
                fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.afrobeat);
                editor.putInt("favorite_" + fullDrumPatternName, 1);
                fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.afrocuban);
                editor.putInt("favorite_" + fullDrumPatternName, 1);
                fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.afrocuban_bembe_claves);
                editor.putInt("favorite_" + fullDrumPatternName, 1);
                fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.afro_rock);
                editor.putInt("favorite_" + fullDrumPatternName, 1);
                editor.commit();
        } else if (v.getId() == R.id.essential_button) {
            editor = sharedPrefs.edit();
            // The essential choice stores its own genre index but takes its favourites from
            // patterns that other genres also use.
            editor.putInt("Key_Favourite_Genre_Idx", MenuActivity.GENRE_ESSENTIAL);
            editor.commit();
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle drumLoopGenre = new Bundle();
                drumLoopGenre.putString("genre", "Essential");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("onBoarding", drumLoopGenre);
            }
            // This list mixes patterns that also appear under Pop, Rock and Jazz, so their
            // favourite keys may already be set.
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.alanis_morissette_you_oughta_know);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.basic_eight_beat);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.country_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.disco_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            fullDrumPatternName = drumloopManager.readXmlTitle(R.xml.swing_slow_pattern_one);
            editor.putInt("favorite_" + fullDrumPatternName, 1);
            editor.commit();
        }
        // This runs after every click, even one whose id matches no branch. The loop group and
        // name selections are reset to MenuActivity's static defaults whichever genre was chosen.
        editor = sharedPrefs.edit();
        editor.putInt( "Key_DrumLoop_Group_Idx", MenuActivity.defaultDrumloopGroupIdx );
        editor.apply();
        editor.putInt("Key_Drumloop_Names_Idx", MenuActivity.defaultDrumloopNamesIdx);
        editor.apply();
        // Both onboarding flags are cleared with commit, which writes to disk before returning, so
        // they are saved before the next screen starts.
        editor.putBoolean("Key_Is_On_Boarding", false );
        editor.commit();
        editor.putBoolean("Key_Needs_Choice", false );
        editor.commit();
        // Non-premium users go to the shop first; premium users go straight to the menu.
        if( !isPremiumVersion ) { //If not premium user
            startActivity(new Intent(this, ShopActivity.class));
        } else {
            startActivity(new Intent(this, MenuActivity.class));
        }
        // Finishing removes this screen from the back stack, so pressing Back from the next screen
        // does not return to the genre choice.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            setImmersiveStickyMode();
    }

    /**
     * Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly, and
     * they hide again by themselves.
     */
    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
