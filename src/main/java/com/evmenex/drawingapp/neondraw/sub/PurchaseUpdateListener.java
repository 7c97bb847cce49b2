/*
 * Callbacks BillingManager uses to report product details, subscription state, acknowledged
 * purchases and purchase failures.
 */
package com.evmenex.drawingapp.neondraw.sub;

import com.android.billingclient.api.ProductDetails;

public interface PurchaseUpdateListener {
    void onProductReady(ProductDetails productDetails);
    void subscriptionCheck(boolean isSubscribed);
    void onPurchaseAcknowledged();
    void onPurchaseFailed(String error);
}
