// Stand-in for Google Play Billing (the Play Store is not here; no served version has the obfuscated
// members that the app calls). A listener the app implements.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
