// Stand-in for com.android.billingclient:billing (not served by the registry): callback of a
// billing call. See BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
