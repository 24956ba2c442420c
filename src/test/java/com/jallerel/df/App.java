package com.jallerel.df;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.jallerel.df.ui.activities.DrumloopListActivity;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.ShopActivity;
import com.jallerel.df.ui.activities.SplashScreenActivity;
import com.jallerel.df.ui.managers.DrumloopManager;
import com.jallerel.df.ui.managers.HapticManager;
import com.jallerel.df.ui.managers.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Drives the app the way Android would: the main looper runs while the app's threads work. */
final class App {

    private App() {
    }

    /**
     * Every test runs in one sandbox, so the app's singletons would outlive the test's application:
     * this starts each test as a new process of the app would start.
     */
    static void freshProcess() throws Exception {
        stopLoop();
        SoundManager soundManager = (SoundManager) getStatic(SoundManager.class, "instance");
        if (soundManager != null) {
            soundManager.releaseSoundPool();
        }
        setStatic(SoundManager.class, "instance", null);
        setStatic(DrumloopManager.class, "instance", null);
        setStatic(HapticManager.class, "instance", null);
        HapticManager.setHapticEffect(MenuActivity.defaultHapticFeedback);
        setStatic(MenuActivity.class, "mDevicesInitialized", false);
        MenuActivity.isPremiumVersion = false;
        MenuActivity.isSoundPoolModeWanted = false;
        MenuActivity.isNonCPlusPlusSoundsNeeded = false;
        MenuActivity.isShorterShopTitle = true;
        MenuActivity.isFirstTime = false;
        SoundManager.setDrumKit(MenuActivity.defaultDrumKitIdx);
        SplashScreenActivity.mFirebaseAnalytics = null;
        ShopActivity.setProductDetailsMonthly(null, "");
        ShopActivity.setProductDetailsAnnual(null, "");
        DrumloopListActivity.admobRewardedAd = null;
        BillingClient.heldPurchases.clear();
        ShadowLog.clear();
    }

    /** Stops a playing loop or sample and waits for the loop thread to end. */
    static void stopLoop() throws Exception {
        SoundManager soundManager = (SoundManager) getStatic(SoundManager.class, "instance");
        if (soundManager != null) {
            soundManager.stopDrumloop();
        }
        if (loopThread() != null) {
            loopThread().join(3000);
        }
    }

    static Thread loopThread() throws Exception {
        return (Thread) getStatic(SoundManager.class, "drumloopThread");
    }

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName() + MenuActivity.PREF_SUFFIX,
                Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the activity starts another screen, or fails after timeoutMs. */
    static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertNotNull("no screen started after " + activity.getClass().getSimpleName(), next);
        return next;
    }

    /** Lets the app's threads run for ms, then runs what they posted to the main looper. */
    static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a screen by its class, as Android does for an explicit intent. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The messages logged under a tag since the test began, in order. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
