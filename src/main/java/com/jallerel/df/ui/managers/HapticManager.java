package com.jallerel.df.ui.managers;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.jallerel.df.ui.activities.MenuActivity;

import java.util.Arrays;

/*
 * Vibrates the device when a drum pad is hit, with the strength chosen in Settings.
 */
public class HapticManager {

    private static final String LOG_TAG = "HapticManager";

    private static HapticManager instance = null;
    /**
     * One of MenuActivity.hapticSettingValues; "Off", or any other text, doesn't vibrate.
     */
    private static String hapticEffect = MenuActivity.defaultHapticFeedback;
    private final Vibrator mVibrator;

    @SuppressWarnings("deprecation")
    private HapticManager(Context context) {
        mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static HapticManager getInstance(Context context) {
        if (instance == null) {
            instance = new HapticManager(context);
        }
        return instance;
    }

    public static void setHapticEffect(String effect) {
        Log.v(LOG_TAG, "setHapticEffect " + effect);
        hapticEffect = effect;
    }

    /**
     * Levels 1 ("Very Light") to 4 ("Strong") vibrate 20 to 50 ms at amplitude 63 to 255.
     */
    public void vibrate() {
        int level = Arrays.asList(MenuActivity.hapticSettingValues).indexOf(hapticEffect);
        if (level > 0 && mVibrator != null) {
            mVibrator.vibrate(VibrationEffect.createOneShot(10 + 10 * level, 64 * level - 1));
        }
    }
}
