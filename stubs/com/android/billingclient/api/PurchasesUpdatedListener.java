// Stand-in for com.android.billingclient:billing (not served by the registry): callback of a
// billing call. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
