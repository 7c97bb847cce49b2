// Stand-in for the Play Billing client library on this machine, where no Google Play store exists:
// told when a purchase is made or a billing flow fails.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
