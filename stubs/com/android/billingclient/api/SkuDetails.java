/* Stand-in for Play Billing's SkuDetails: the listing of one SKU, handed on to BillingFlowParams. */
package com.android.billingclient.api;

public final class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
