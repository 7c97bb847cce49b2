// Stand-in for the Play Billing client library on this machine, where no Google Play store exists:
// the in-memory store of one application. It lives as long as the application object, so each
// new Application (as each Robolectric test gets) starts with an empty store. Only
// BillingClient.purchaseForTest adds purchases.
package com.android.billingclient.api;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class DeviceStore {

    /** Offer name and formatted price of each subscription offer, in this order. */
    private static final String[][] OFFERS = {
        {"weekly", "$1.99"},
        {"monthly", "$4.99"},
        {"yearly", "$29.99"},
    };

    private static final Map<Context, DeviceStore> STORES = new WeakHashMap<>();

    private final List<Purchase> purchases = new ArrayList<>();
    private final List<WeakReference<BillingClient>> clients = new ArrayList<>();
    private int nextToken = 1;

    private DeviceStore() {
    }

    static DeviceStore of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (STORES) {
            DeviceStore store = STORES.get(app);
            if (store == null) {
                store = new DeviceStore();
                STORES.put(app, store);
            }
            return store;
        }
    }

    static ProductDetails subscriptionDetails(String productId) {
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        for (String[] offer : OFFERS) {
            offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":" + offer[0], offer[1]));
        }
        return new ProductDetails(offers);
    }

    synchronized void connect(BillingClient client) {
        for (WeakReference<BillingClient> ref : clients) {
            if (ref.get() == client) {
                return;
            }
        }
        clients.add(new WeakReference<>(client));
    }

    synchronized List<BillingClient> connectedClients() {
        List<BillingClient> live = new ArrayList<>();
        for (WeakReference<BillingClient> ref : clients) {
            BillingClient client = ref.get();
            if (client != null) {
                live.add(client);
            }
        }
        return live;
    }

    synchronized Purchase addPurchase(String productId) {
        Purchase purchase = new Purchase(productId, "test-purchase-token-" + nextToken++, false);
        purchases.add(purchase);
        return purchase;
    }

    synchronized boolean acknowledge(String token) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(token)) {
                purchases.set(i, new Purchase(purchase.getProductId(), token, true));
                return true;
            }
        }
        return false;
    }

    synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }
}
