/*
 * Runs the splash and the menu with the ad, billing, consent and analytics libraries and checks
 * what each leaves behind: log lines, stored preferences, static flags and toasts. Several of the
 * menu's checks answer later on the main looper, so tests poll it with waitForProductDetails and
 * waitForSubscriptionCheck until a log line or a stored timestamp shows up. The purchase test
 * depends on that order: the menu must first hand the subscription plans to ShopActivity before a
 * purchase of the monthly plan can be built from them.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.ShopActivity;
import com.jallerel.df.ui.activities.SplashScreenActivity;

import org.junit.Before;
import com.android.billingclient.api.ProductDetails;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The ad, billing, consent and analytics stand-ins, as the splash and the menu use them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }


    @Test
    public void secondLaunchShowsTheInterstitialThenTheMenu() throws Exception {
        // A stored first-play time and finished onboarding make this a returning user's launch,
        // which shows the interstitial before the menu.
        App.prefs().edit().putLong(MenuActivity.KEY_FIRST_PLAY_TIMESTAMP, System.currentTimeMillis())
                .putBoolean(MenuActivity.KEY_IS_ON_BOARDING, false).commit();
        SplashScreenActivity splash = App.open(SplashScreenActivity.class);

        Intent next = App.nextStarted(splash, 20000);

        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        List<String> log = App.log(SplashScreenActivity.LOG_TAG);
        // indexOf returns -1 for a missing line, so the check needs shown >= 0 and the dismissal
        // logged after the showing.
        int shown = log.indexOf("admob - The ad was shown.");
        assertTrue(shown >= 0 && shown < log.indexOf("admob - The ad was dismissed."));
        assertTrue(App.prefs().contains(MenuActivity.KEY_INTERSTITIAL_LAST_SHOWN_TIMESTAMP));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuShowsTheConsentFormOnceAndItsLoopEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh process starts with consent required, so the menu has a form to show.
        assertEquals(ConsentStatus.REQUIRED,
                UserMessagingPlatform.getConsentInformation(context).getConsentStatus());

        MenuActivity menu = App.open(MenuActivity.class);
        // The consent flow runs on the main looper while the test idles for the billing answer.
        waitForProductDetails();
        assertEquals(ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(context).getConsentStatus());

        // Its reload after the dismissal finds consent given: it shows no form and posts nothing more.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // An idle looper means nothing further was queued after the dismissal.
        assertTrue(looper.isIdle());
        menu.loadForm();
        // Running the one task loadForm leads to must leave the queue empty again.
        looper.runOneTask();
        assertTrue(looper.isIdle());
    }

    @Test
    public void dailyCheckWithNoPurchaseClearsPremium() throws Exception {
        // Premium is stored as on; with no purchase held, the check must turn both the preference
        // and the static flag off.
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, true).commit();

        App.open(MenuActivity.class);
        waitForSubscriptionCheck();

        assertFalse(App.prefs().getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, true));
        assertFalse(MenuActivity.isPremiumVersion);
    }

    @Test
    public void dailyCheckKeepsPremiumAndAcknowledgesAnUnacknowledgedPurchase() throws Exception {
        // A free user's menu hands the plans over; the held purchase is of the monthly one
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        waitForProductDetails();
        // A NullPointerException here would mean the menu's billing answer had not filled
        // ShopActivity's static plan yet.
        String monthly = ((ProductDetails) App.getStatic(ShopActivity.class, "productDetailsMonthly")).getProductId();
        // A purchase of the monthly plan with acknowledged false, the case the check has to
        // acknowledge.
        Purchase purchase = new Purchase("{\"productId\":\"" + monthly
                + "\",\"purchaseToken\":\"t\",\"orderId\":\"o\",\"acknowledged\":false}", "sig");
        // Added after the menu's first check, so only the check the resume below runs sees it.
        BillingClient.heldPurchases.add(purchase);
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, true).commit();

        // Pausing and resuming the menu runs the subscription check again, now with the purchase
        // held.
        menu.pause().resume();
        waitForSubscriptionCheck();

        assertTrue(purchase.isAcknowledged());
        assertTrue(App.prefs().getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false));
        assertTrue(MenuActivity.isPremiumVersion);
        assertEquals("Congratulations. You have confirmed the Premium Version subscription",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsEventsReachTheLog() throws Exception {
        // As the splash sets it up for the screens after it
        SplashScreenActivity.mFirebaseAnalytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        MenuActivity menu = App.open(MenuActivity.class);
        waitForProductDetails();

        // Tapping the crown opens the shop, so the shop's events are logged next to the menu's.
        menu.findViewById(R.id.premium_crown_view).performClick();

        // Each line is a category or screen, then key=value; containsAll ignores order and any
        // other events.
        assertTrue(App.log("FirebaseAnalytics").containsAll(Arrays.asList(
                "Category_Menu checkIfActiveSubscription=check", "Shop onProductDetailsResponse=",
                "Category_Menu Action_onClick=Shop_Crown", "Shop origin=MenuCrownView")));
    }

    /** Runs the main looper until the menu's daily subscription check has answered. */
    private static void waitForSubscriptionCheck() throws InterruptedException {
        // Polls up to 100 rounds of App.idle(50); the check stores this timestamp once it has
        // answered, whatever it found.
        for (int i = 0; i < 100 && !App.prefs().contains(MenuActivity.KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP); i++) {
            App.idle(50);
        }
        assertTrue(App.prefs().contains(MenuActivity.KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP));
    }

    /** Runs the main looper until the menu's billing query of a free user has handed the plans over. */
    private static void waitForProductDetails() throws InterruptedException {
        String answered = "onProductDetailsResponse called";
        // The menu logs this line once the billing query answers, so its presence marks the plans
        // as handed over.
        for (int i = 0; i < 100 && !App.log(MenuActivity.LOG_TAG).contains(answered); i++) {
            App.idle(50);
        }
        assertTrue(App.log(MenuActivity.LOG_TAG).contains(answered));
    }
}
