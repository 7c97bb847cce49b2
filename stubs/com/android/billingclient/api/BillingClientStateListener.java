// Stand-in for the Play Billing client library on this machine, where no Google Play store exists:
// told when a client's connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
