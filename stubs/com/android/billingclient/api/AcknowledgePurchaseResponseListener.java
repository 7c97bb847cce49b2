// Stand-in for the Play Billing client library on this machine, where no Google Play store exists:
// answer to acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
