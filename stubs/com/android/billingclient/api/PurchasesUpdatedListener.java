// Stand-in for Google Play Billing, not served by any registry here. It answers unpaid: no purchase is owned
// and a launched flow ends unpaid. Only a test's own call to BillingClient.setOwnedProductsForTest makes it report one.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
