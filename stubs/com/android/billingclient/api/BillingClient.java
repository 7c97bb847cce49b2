// Stand-in for the Play Billing client library on this machine, where no Google Play store exists:
// a client of the in-memory store of this device (see DeviceStore). It connects at once, offers
// every subscription at three fixed prices, and can't take payment, so a billing flow always
// ends unpaid. Only purchaseForTest puts a purchase in the store. Callbacks run at once, on the
// calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes of a BillingResult. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private final DeviceStore store;
    private final PurchasesUpdatedListener listener;

    private BillingClient(DeviceStore store, PurchasesUpdatedListener listener) {
        this.store = store;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: records a PURCHASED, not yet acknowledged subscription of productId for
     * the application of context, and hands it to the PurchasesUpdatedListener of each of that
     * application's connected clients through onPurchasesUpdated(OK, [purchase]), at once on
     * the calling thread.
     */
    public static void purchaseForTest(Context context, String productId) {
        DeviceStore store = DeviceStore.of(context);
        Purchase purchase = store.addPurchase(productId);
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        for (BillingClient client : store.connectedClients()) {
            if (client.listener != null) {
                client.listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
            }
        }
    }

    /** Connects at once and answers OK. */
    public void startConnection(BillingClientStateListener stateListener) {
        store.connect(this);
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /** Answers a ProductDetails with the store's three offers for each requested subscription. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (ProductType.SUBS.equals(product.getProductType())) {
                found.add(DeviceStore.subscriptionDetails(product.getProductId()));
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** No store can take payment: tells this client's listener and returns BILLING_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "No store on this device");
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    /** Marks the purchase with that token acknowledged; ITEM_NOT_OWNED for an unknown token. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = store.acknowledge(params.getPurchaseToken())
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with that token");
        responseListener.onAcknowledgePurchaseResponse(result);
    }

    /** Answers the purchases the store holds for this application, of the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params,
            PurchasesResponseListener responseListener) {
        List<Purchase> purchases = ProductType.SUBS.equals(params.getProductType())
                ? store.purchases()
                : new ArrayList<Purchase>();
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(DeviceStore.of(context), listener);
        }
    }
}
