/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which needs the Play Store: a
 * store that answers unpaid. The connection succeeds; product queries list each id asked for, priced
 * from the store's catalogue below (an id it doesn't hold has an empty price), SKU queries each id
 * asked for; purchase queries answer the purchases owned, which is none; a purchase flow ends with
 * USER_CANCELED. Every answer comes on the main looper, as the store's would. Only tests may hand it
 * owned purchases (setPurchasesForTest).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    private static final int ITEM_NOT_OWNED = 8;
    /** The subscriptions the store prices: product id -> formatted price. */
    private static final Map<String, String> CATALOGUE = Map.of(
            "bulanan_adfree_15", "IDR 15.000",
            "tiga_bulanan_adfree_new", "IDR 36.000",
            "enam_bulanan_adfree_new", "IDR 67.000");
    private static List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class SkuType {
        public static final String SUBS = ProductType.SUBS;

        private SkuType() {}
    }

    /**
     * For tests only (no app code calls it): the purchases the store owns from now on, in every
     * client; a purchase flow for one of their products ends with OK and that purchase. No
     * arguments: owns none again.
     */
    public static void setPurchasesForTest(Purchase... purchases) {
        owned = new ArrayList<>(Arrays.asList(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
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

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, CATALOGUE.getOrDefault(product.productId, "")));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** The flow opens (OK) and its outcome comes to the builder's listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = null;
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(params.skuDetails.sku)) {
                bought = new ArrayList<>(Arrays.asList(purchase));
            }
        }
        BillingResult result = new BillingResult(bought != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        List<Purchase> answer = bought;
        main.post(() -> listener.onPurchasesUpdated(result, answer));
        return new BillingResult(BillingResponseCode.OK);
    }
}
