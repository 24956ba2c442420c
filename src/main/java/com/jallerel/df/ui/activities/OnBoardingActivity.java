/*
 * Runs a four-page onboarding slideshow while, in parallel, fetching subscription product details
 * for the shop. onCreate starts a background thread that connects the billing client and queries
 * the monthly and annual subscriptions. Each product and its formatted price go to ShopActivity's
 * static setters. On the main thread it reads preferences, builds the pages and hands them to
 * OnBoarder with a callback for the last page. That callback opens either the choice screen or the
 * menu, and then finishes this activity.
 */
package com.jallerel.df.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.jallerel.df.R;
import com.jallerel.df.onboarding.OnBoarder;
import com.jallerel.df.onboarding.OnBoardingPage;
import com.jallerel.df.onboarding.OnFinishLastPage;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Created on the background thread in populateProductDetailsInShop, not in onCreate itself.
     */
    private BillingClient billingClient;
    /**
     * Static and assigned in onCreate before the onboarding starts, so the finish callback can
     * read and write it.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Loaded from Key_Is_Premium_Version and false when that key was never stored.
     */
    private boolean isPremiumVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersiveStickyMode();


        // The billing connection and query run off the main thread, so building the pages is not
        // delayed. Results come back later through the billing listeners.
        Thread shopPopulatorThread = new Thread() {
            public void run() {
                populateProductDetailsInShop();
            }
        };
        shopPopulatorThread.start();

        // The file name is the package name plus _preferences, the same file GeneralHelpActivity
        // writes Key_Is_On_Boarding to.
        sharedPrefs = getApplicationContext().
                getSharedPreferences(getApplicationContext().getPackageName() + "_preferences",
                        Context.MODE_PRIVATE);

        isPremiumVersion = sharedPrefs.getBoolean("Key_Is_Premium_Version", false);

        // The pages are shown in list order, each built from a drawable, two colours, and a title
        // and description string resource.
        List<OnBoardingPage> pages = new ArrayList<>();

        // Prepare pages for onboarding
        OnBoardingPage page = new OnBoardingPage(R.drawable.ld_onboarding1,
                Color.BLACK, Color.WHITE,
                getResources().getString(R.string.onboard_title1),
                getResources().getString(R.string.onboard_description1)
        );
        pages.add(page);

        page = new OnBoardingPage(R.drawable.ld_onboarding2,
                Color.BLACK, Color.WHITE,
                getResources().getString(R.string.onboard_title2),
                getResources().getString(R.string.onboard_description2));
        pages.add(page);

        page= new OnBoardingPage(R.drawable.ld_onboarding3,
                Color.BLACK, Color.WHITE,
                getResources().getString(R.string.onboard_title3),
                getResources().getString(R.string.onboard_description3));
        pages.add(page);

        page = new OnBoardingPage(R.drawable.ld_onboarding4,
                Color.BLACK, Color.WHITE,
                getResources().getString(R.string.onboard_title4),
                getResources().getString(R.string.onboard_description4)
        );

        pages.add(page);


        // And pass your pages to onboarding intro
        OnBoarder.startOnBoarding(this, pages, new OnFinishLastPage() {
            @Override
            public void onNext() {
                Log.v("OnBoarding", "startOnBoarding onNext called");

                // When Key_Needs_Choice was never stored, MenuActivity.defaultNeedsChoice decides.
                boolean onBoardingNeedsChoice = sharedPrefs.getBoolean("Key_Needs_Choice", MenuActivity.defaultNeedsChoice);

                // When a choice is needed, the choice screen opens and Key_Is_On_Boarding is left
                // as it is. Otherwise the flag is cleared with a synchronous commit before the
                // menu starts.
                if (onBoardingNeedsChoice) {
                    Intent intent = new Intent(OnBoardingActivity.this, OnBoardingChoiceActivity.class);
                    startActivity(intent);
                } else {
                    sharedPrefs.edit().putBoolean("Key_Is_On_Boarding", false).commit();
                    Intent intent = new Intent(OnBoardingActivity.this, MenuActivity.class);
                    startActivity(intent);
                }
                // Finishing removes onboarding from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        });
    }

    public void setImmersiveStickyMode() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void populateProductDetailsInShop() {
        // this is set as the purchases listener; enablePendingPurchases is part of the builder
        // chain before build.
        billingClient = BillingClient.newBuilder(getApplicationContext()).enablePendingPurchases().
                setListener(this).build();

        // startConnection returns at once. Setup results arrive in the callbacks below, and a
        // disconnect is only logged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.v("DrumsApp", "onBillingServiceDisconnected called");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup goes on to query products. Any other response code ends here
                // without a retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready
                    Log.v("DrumsApp", "BillingClient is ready");

                    // Both subscription ids are asked for in a single query.
                    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("learn_to_master_drums_monthly_premium_version")
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("learn_to_master_drums_annual_premium_version")
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     List<ProductDetails> productDetailsList) {
                                    Log.v("DrumsApp", "onProductDetailsResponse called");

                                    // The result's debug message is logged to the Shop event
                                    // before the response code is checked, so failures are
                                    // recorded too.
                                    if (SplashScreenActivity.mFirebaseAnalytics != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("onProductDetailsResponse", billingResult.getDebugMessage());
                                        SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);
                                    }

                                    // check billingResult
                                    // process returned productDetailsList
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                            productDetailsList != null) {
                                        // Each returned product gets a price string. It stays
                                        // empty when the product has no subscription offers.
                                        for (ProductDetails productDetails : productDetailsList) {
                                            String id = productDetails.getProductId();
                                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList =
                                                    productDetails.getSubscriptionOfferDetails();
                                            String priceStr = "";

                                            if (subscriptionOfferDetailsList != null) {
                                                // The last offer is used: with two offers, index 1
                                                // is read. Its first pricing phase supplies the
                                                // formatted price.
                                                ProductDetails.PricingPhases pricingPhases =
                                                        subscriptionOfferDetailsList.get(subscriptionOfferDetailsList.size() - 1)
                                                                .getPricingPhases();
                                                if (pricingPhases != null) {
                                                    ProductDetails.PricingPhase pricingPhase =
                                                            pricingPhases.getPricingPhaseList().get(0);
                                                    if (pricingPhase != null) {
                                                        priceStr = pricingPhase.getFormattedPrice();
                                                    }
                                                }
                                            }

                                            // Products are routed by id to the matching
                                            // ShopActivity setter, and any other id is ignored.
                                            if ("learn_to_master_drums_monthly_premium_version".equals(id)) {
                                                ShopActivity.setProductDetailsMonthly(productDetails, priceStr);
                                            } else if ("learn_to_master_drums_annual_premium_version".equals(id)) {
                                                ShopActivity.setProductDetailsAnnual(productDetails, priceStr);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) { }


}
