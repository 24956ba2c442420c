// Stand-in for the Play Billing Library's BillingClient: no store; answers on the main thread from
// the listing in billing-catalog.properties and from heldPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /** The purchases the store holds for this user: none, so the app stays unpaid. Only tests add to it. */
    public static final List<Purchase> heldPurchases = new CopyOnWriteArrayList<>();

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, whereas the library's client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports OK and never calls onBillingServiceDisconnected, whereas the library's
        // connection can fail or drop.
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /** The store's listing: the formatted price of each product id that it sells. */
    private static Properties catalog() {
        Properties catalog = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.properties")) {
            catalog.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return catalog;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Properties catalog = catalog();
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String price = catalog.getProperty(product.productId);
            if (price != null) {
                details.add(new ProductDetails(product.productId, "offer-" + product.productId, price));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // Every held purchase comes back whatever the product type in the params, whereas the
        // library returns only purchases of the queried type.
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(heldPurchases)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: held purchases come back as OK, and with none the listener
        // gets USER_CANCELED.
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            // A subscription is bought through one of its offers
            boolean isOffered = false;
            for (ProductDetails.SubscriptionOfferDetails offer : item.productDetails.getSubscriptionOfferDetails()) {
                isOffered |= offer.getOfferToken().equals(item.offerToken);
            }
            if (!isOffered) {
                BillingResult error = result(BillingResponseCode.DEVELOPER_ERROR);
                post(() -> listener.onPurchasesUpdated(error, null));
                return error;
            }
            for (Purchase purchase : heldPurchases) {
                if (purchase.getProducts().contains(item.productDetails.getProductId())) {
                    bought.add(purchase);
                }
            }
        }
        post(() -> listener.onPurchasesUpdated(bought.isEmpty() ? result(BillingResponseCode.USER_CANCELED)
                : result(BillingResponseCode.OK), bought.isEmpty() ? null : bought));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> {
            for (Purchase purchase : heldPurchases) {
                if (Objects.equals(purchase.getPurchaseToken(), params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                }
            }
            responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        });
    }
}
