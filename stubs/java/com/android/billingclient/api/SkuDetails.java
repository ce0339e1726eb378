// Stand-in for Google Play Billing (the Play Store is not here; no served version has the obfuscated
// members that the app calls). A product of the store's catalogue.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    /**
     * This takes the sku itself, whereas Play Billing's constructor parses the product's JSON.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
