// Stand-in for com.android.billingclient:billing (not served by the registry): the outcome of a
// billing call. Billing is a service that is not rebuilt; see BillingClient.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    static BillingResult unavailable() {
        return new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing is not available in this build");
    }
}
