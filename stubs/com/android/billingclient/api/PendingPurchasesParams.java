// Stand-in for Google Play Billing, not served by any registry here. It answers unpaid: no purchase is owned
// and a launched flow ends unpaid. Only a test's own call to BillingClient.setOwnedProductsForTest makes it report one.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
