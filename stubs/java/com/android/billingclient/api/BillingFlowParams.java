// Stand-in for Google Play Billing (the Play Store is not here; no served version has the obfuscated
// members that the app calls). What a purchase flow asks for; b(String) is the obfuscated name the app calls for the
// account id that the purchase will carry.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final String accountId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String accountId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Nothing is checked here, whereas Play Billing's build throws IllegalArgumentException
         * when no SkuDetails are set.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, accountId);
        }
    }
}
