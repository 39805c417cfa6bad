// Stand-in for Google Play Billing, not served by any registry here. It answers unpaid: no purchase is owned
// and a launched flow ends unpaid. Only a test's own call to BillingClient.setOwnedProductsForTest makes it report one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** An owned, acknowledged purchase of one product. */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return true;
    }

    public String getPurchaseToken() {
        return productId;
    }
}
