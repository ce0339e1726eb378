// Stand-in for Google Play Billing (the Play Store is not here; no served version has the obfuscated
// members that the app calls). A purchase the store reports as owned; made only by a test's own call. a() and d() are
// the obfuscated names the app calls: the account identifiers and the purchase as JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class Purchase {
    final String productType;
    private final String orderId;
    private final String sku;
    private final String purchaseToken;
    private final String accountId;

    public Purchase(String productType, String orderId, String sku, String purchaseToken, String accountId) {
        this.productType = productType;
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.accountId = accountId;
    }

    /** 1: purchased. */
    public int getPurchaseState() {
        // This is always 1 here, whereas Play Billing reads the store's state, which is 2 for a
        // pending purchase.
        return 1;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * This is never null here, whereas Play Billing gives null when the purchase carries no
     * account id.
     */
    public AccountIdentifiers a() {
        return new AccountIdentifiers(accountId);
    }

    public String d() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("purchaseToken", purchaseToken).put("obfuscatedAccountId", accountId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String a() {
            return obfuscatedAccountId;
        }
    }
}
