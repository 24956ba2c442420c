/*
 * Drives the premium shop under Robolectric against the billing stub, which prices products from
 * billing-catalog.properties and sells only what is in BillingClient.heldPurchases. Most tests
 * start in shopFromCrown: it sets up MenuActivity, polls until the menu's billing query has filled
 * ShopActivity's static productDetailsAnnual field, taps the crown and opens the activity that tap
 * started. plan() then reads those static fields by name, so a test sees exactly the details the
 * shop got. The menu controller is kept in a field so the purchase test can pause and resume the
 * menu that sits under the shop.
 */
package com.jallerel.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** The premium shop, opened from the menu's crown with the plans that the menu's billing query found. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Set only by shopFromCrown, so it is null in tests that open the shop directly.
     */
    private ActivityController<MenuActivity> menu;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void crownOpensTheShopWithTheMenusPlans() throws Exception {
        ShopActivity shop = shopFromCrown();

        // The stub's product ids must name their plan, so a monthly and annual swap in the menu's
        // query fails here.
        assertTrue(plan("productDetailsMonthly").getProductId().contains("monthly"));
        assertTrue(plan("productDetailsAnnual").getProductId().contains("annual"));
        assertEquals("Go Premium", text(shop, R.id.shop_title));
        // Prices come from the same resource the stub prices from: if the catalog lists the
        // monthly id at 1.99, the button must read "Monthly 1.99".
        Properties catalog = new Properties();
        catalog.load(getClass().getResourceAsStream("/billing-catalog.properties"));
        assertEquals("Monthly " + catalog.getProperty(plan("productDetailsMonthly").getProductId()),
                text(shop, R.id.monthly_button));
        assertEquals("Annual " + catalog.getProperty(plan("productDetailsAnnual").getProductId()),
                text(shop, R.id.annual_button));
    }

    @Test
    public void closeReturnsToTheMenuBelow() throws Exception {
        ShopActivity shop = shopFromCrown();
        // Android's task: the menu that opened the shop lies below it
        shadowOf(shop).setIsTaskRoot(false);

        shop.findViewById(R.id.close_button).performClick();

        // Closing only finishes the shop and starts nothing, so the user lands back on the menu
        // below.
        assertTrue(shop.isFinishing());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void planButtonEndsUnpaid() throws Exception {
        ShopActivity shop = shopFromCrown();

        shop.findViewById(R.id.monthly_button).performClick();
        // Gives the main looper a turn so the stub's posted onPurchasesUpdated callback has run
        // before the toast is read.
        App.idle(0);

        // The store takes the flow only with the plan's offer token, then the user has no purchase
        assertEquals("Purchase cancelled. You are still on the free version.", ShadowToast.getTextOfLatestToast());
        // Both the saved preference and the static flag stay false, because heldPurchases is empty
        // and the stub answers USER_CANCELED.
        assertFalse(App.prefs().getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false));
        assertFalse(MenuActivity.isPremiumVersion);
    }

    @Test
    public void planWithNoDetailsHandedOverIsNotAvailable() throws Exception {
        // Opened without the menu, so no billing query has run to hand the annual plan over.
        ShopActivity shop = App.open(ShopActivity.class);

        shop.findViewById(R.id.annual_button).performClick();
        App.idle(0);

        assertEquals("This plan isn't available yet. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heldPurchaseMakesTheUserPremiumAndTheMenuHidesTheShop() throws Exception {
        ShopActivity shop = shopFromCrown();
        // acknowledged is set to false because the stub reads a missing flag as true; the token
        // "t" is what the stub matches when acknowledging.
        Purchase purchase = new Purchase("{\"productId\":\"" + plan("productDetailsAnnual").getProductId()
                + "\",\"purchaseToken\":\"t\",\"orderId\":\"o\",\"acknowledged\":false}", "sig");
        // Added after the menu has set up, so the first to find it is the shop's billing flow,
        // which returns held purchases whose product id matches the annual plan.
        BillingClient.heldPurchases.add(purchase);

        shop.findViewById(R.id.annual_button).performClick();
        App.idle(0);

        assertEquals("Thank you! You now have the Premium Version.", ShadowToast.getTextOfLatestToast());
        assertTrue(App.prefs().getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false));
        assertTrue(MenuActivity.isPremiumVersion);
        // The stub sets this only when acknowledgePurchase gets this purchase's token, so it shows
        // that the shop acknowledged the purchase.
        assertTrue(purchase.isAcknowledged());

        // Pausing and resuming makes the menu show its premium state again, and then both the
        // crown and the premium button must be gone.
        menu.pause().resume();
        assertEquals(View.GONE, menu.get().findViewById(R.id.premium_crown_view).getVisibility());
        assertEquals(View.GONE, menu.get().findViewById(R.id.premium_button).getVisibility());
        // The daily check that the resumed menu starts finds the purchase and keeps premium.
        for (int i = 0; i < 100 && !App.prefs().contains(MenuActivity.KEY_LAST_CHECKED_SUB_STATE_TIMESTAMP); i++) {
            App.idle(50);
        }
        // The check's purchase query still finds the held purchase, so premium stays true. Without
        // the wait above, this could run before the check and pass without testing it.
        assertTrue(App.prefs().getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false));
    }

    /** Opens the menu, waits until its billing query has handed the plans over, then taps the crown. */
    private ShopActivity shopFromCrown() throws Exception {
        // Setup starts the menu's billing connection and product query, and the stub posts its
        // answers to the main looper, hence the polling below.
        menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup();
        // If the field is still null after 100 rounds, the crown is tapped anyway and the later
        // assertions fail instead.
        for (int i = 0; i < 100 && App.getStatic(ShopActivity.class, "productDetailsAnnual") == null; i++) {
            App.idle(50);
        }
        menu.get().findViewById(R.id.premium_crown_view).performClick();
        return App.open(App.nextStarted(menu.get(), 1000));
    }

    /** The plan that the menu's billing query handed to the shop. */
    private static ProductDetails plan(String field) throws Exception {
        // Null until the menu's query has delivered that plan.
        return (ProductDetails) App.getStatic(ShopActivity.class, field);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
