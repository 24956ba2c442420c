/*
 * Sells the premium subscriptions. Other screens store each plan's product details and price
 * through the static setters before this screen opens, and onCreate labels the two plan buttons
 * with those prices. A plan button builds a new billing client, connects it, and launches the
 * purchase flow with the plan's last offer token. This activity is the client's purchases
 * listener, so results, and a failed connection, arrive in onPurchasesUpdated. A matching purchase
 * is saved as premium and acknowledged if needed; any other outcome shows a toast.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;
import com.jallerel.df.R;

import java.util.List;

/**
 * The premium shop: the monthly and annual subscriptions that MenuActivity or OnBoardingActivity
 * handed over, bought through the billing client.
 */
public class ShopActivity extends Activity implements View.OnClickListener,
        PurchasesUpdatedListener {

    private static final String LOG_TAG = "ShopActivity";

    /**
     * Static, so details set before the activity starts are available in onCreate and onClick.
     * Each stays null until its setter runs, and a null plan shows a toast instead of a purchase.
     */
    private static ProductDetails productDetailsMonthly;
    private static ProductDetails productDetailsAnnual;
    private static String priceMonthly = "";
    private static String priceAnnual = "";

    /**
     * The client of the latest purchase attempt. grantPremium acknowledges through it, so it is
     * the client that delivered the purchase.
     */
    private BillingClient billingClient;

    public static void setProductDetailsMonthly(ProductDetails productDetails, String price) {
        productDetailsMonthly = productDetails;
        priceMonthly = price;
    }

    public static void setProductDetailsAnnual(ProductDetails productDetails, String price) {
        productDetailsAnnual = productDetails;
        priceAnnual = price;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shop);

        ((TextView) findViewById(R.id.shop_title)).setText(MenuActivity.isShorterShopTitle
                ? "Go Premium" : "Upgrade to the Premium Version");
        // The same benefits as the pro dialog of the loop list.
        ((TextView) findViewById(R.id.shop_benefits)).setText("\n \u2714 All the Drum Sets"
                + "\n \u2714 No ads" + "\n \u2714 All the Rhythms\n");

        Button monthlyButton = findViewById(R.id.monthly_button);
        // An unset price is empty, and trim drops the trailing space, so the label reads just
        // "Monthly".
        monthlyButton.setText(("Monthly " + priceMonthly).trim());
        monthlyButton.setOnClickListener(this);
        Button annualButton = findViewById(R.id.annual_button);
        annualButton.setText(("Annual " + priceAnnual).trim());
        annualButton.setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.monthly_button) {
            launchPurchase(productDetailsMonthly);
        } else if (v.getId() == R.id.annual_button) {
            launchPurchase(productDetailsAnnual);
        } else if (v.getId() == R.id.close_button) {
            // Opened by the genre choice, which has finished: the menu comes next
            if (isTaskRoot()) {
                startActivity(new Intent(this, MenuActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImmersiveStickyMode();
    }

    private void launchPurchase(final ProductDetails productDetails) {
        if (productDetails == null) {
            Toast.makeText(this, "This plan isn't available yet. Please try again later.",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // A new client is built for each attempt. setListener(this) routes purchase results to
        // onPurchasesUpdated, and the billing library requires enablePendingPurchases before
        // build.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup is reported through onPurchasesUpdated with no purchases, so the
                // user sees a failure toast.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onPurchasesUpdated(billingResult, null);
                    return;
                }
                BillingFlowParams.ProductDetailsParams.Builder detailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails);
                // A subscription needs an offer token: the last offer's, whose price is shown.
                List<ProductDetails.SubscriptionOfferDetails> offers =
                        productDetails.getSubscriptionOfferDetails();
                // With no offers no token is set; with several, for example three, the token at
                // index 2 is used.
                if (offers != null && !offers.isEmpty()) {
                    detailsParams.setOfferToken(offers.get(offers.size() - 1).getOfferToken());
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(detailsParams.build()))
                        .build();
                billingClient.launchBillingFlow(ShopActivity.this, billingFlowParams);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.v(LOG_TAG, "onBillingServiceDisconnected called");
            }
        });
    }

    /**
     * A purchase of either plan makes the user premium; any other answer leaves the user unpaid.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        Log.v(LOG_TAG, "onPurchasesUpdated: " + responseCode);
        // Only an OK answer with a purchase list can grant premium. The first purchase matching
        // either plan grants it and returns before the toast below.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (isPremiumPurchase(purchase)) {
                    grantPremium(purchase);
                    return;
                }
            }
        }
        // USER_CANCELED gets its own message; every other code, and an OK answer with no matching
        // purchase, gets the general one.
        Toast.makeText(this, responseCode == BillingClient.BillingResponseCode.USER_CANCELED
                        ? "Purchase cancelled. You are still on the free version."
                        : "The purchase didn't go through. You are still on the free version.",
                Toast.LENGTH_LONG).show();
    }

    // The product ids are those of the details that MenuActivity or OnBoardingActivity handed
    // over; a purchase can only be launched for one of them.
    private static boolean isPremiumPurchase(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        // Matches by product id against whichever plan details are set, so a purchase that lists
        // either id counts.
        for (ProductDetails details : new ProductDetails[] {productDetailsMonthly, productDetailsAnnual}) {
            if (details != null && purchase.getProducts().contains(details.getProductId())) {
                return true;
            }
        }
        return false;
    }

    private void grantPremium(Purchase purchase) {
        // Saved in the preferences for later launches and set on MenuActivity for the running app.
        getSharedPreferences(getPackageName() + MenuActivity.PREF_SUFFIX, Context.MODE_PRIVATE)
                .edit().putBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, true).apply();
        MenuActivity.isPremiumVersion = true;

        // The billing service refunds purchases that stay unacknowledged, so a new purchase is
        // acknowledged here; the result of that call is only logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.v(LOG_TAG, "acknowledgePurchase: "
                                    + billingResult.getResponseCode());
                        }
                    });
        }
        Toast.makeText(this, "Thank you! You now have the Premium Version.",
                Toast.LENGTH_LONG).show();
    }

    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
