// Stand-in for Google Play Billing, not served by any registry here. It answers unpaid: no purchase is owned
// and a launched flow ends unpaid. Only a test's own call to BillingClient.setOwnedProductsForTest makes it report one.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "Play Billing stand-in";
    }
}
