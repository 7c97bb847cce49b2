/*
 * Handles one subscription product through the Play Billing client, which is built and connected
 * as soon as the manager is constructed. Once the connection reports OK, it fetches the product's
 * details and checks existing purchases. The details must have arrived before launchPurchaseFlow
 * does anything. Completed purchases come back through onPurchasesUpdated and are acknowledged.
 * The subscribed flag is then written to preferences and reported to the PurchaseUpdateListener.
 */
package com.evmenex.drawingapp.neondraw.sub;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class BillingManager implements PurchasesUpdatedListener {
    private final Context context;
    private final PurchaseUpdateListener listener;
    private BillingClient billingClient;
    /**
     * Null until the product query succeeds; launchPurchaseFlow returns without action while it is
     * null.
     */
    private ProductDetails productDetails;

    public BillingManager(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;

        setupBillingClient();
    }

    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // Only an OK setup triggers the two queries; any other setup result leaves
                // productDetails null and the stored subscription flag unchanged.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                    // The stored flag is overwritten with the result of the purchase query at each
                    // successful connection, true or false.
                    checkSubscriptionStatus(BillingManager.this::saveSubscriptionStatus);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProductDetails() {
        QueryProductDetailsParams.Product product =
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(context.getString(R.string.subscription_id))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();

        billingClient.queryProductDetailsAsync(params, (result, products) -> {
            // An empty product list or a failed query leaves productDetails unchanged and calls no
            // listener method.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !products.isEmpty()) {
                productDetails = products.get(0);  // assuming one product
                listener.onProductReady(productDetails);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, int offerIndex) {
        if (productDetails == null) return;

        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        // An index at or past the end returns silently.
        if (offers == null || offerIndex >= offers.size()) return;

        // The offer index picks which offer of the subscription is bought, in the order returned
        // by getSubscriptionOfferDetails.
        String offerToken = offers.get(offerIndex).getOfferToken();

        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build();

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .build();

        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Every non-OK result, including a cancelled purchase flow, and an OK result with a null
        // list go to onPurchaseFailed with the debug message.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped here, so they are neither acknowledged nor
                // reported.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase);
                }
            }
        } else {
            listener.onPurchaseFailed(result.getDebugMessage());
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            // Already acknowledged, no need to call again
            saveSubscriptionStatus(true);
            listener.onPurchaseAcknowledged();
            return;
        }

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // A failed acknowledgement only skips the save and the callback; no failure is reported to
        // the listener.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                saveSubscriptionStatus(true);
                listener.onPurchaseAcknowledged();
            }
        });
    }

    /**
     * Queries current subscription purchases and passes true only when one of them is both
     * PURCHASED and acknowledged; an empty list gives false. The callback arrives asynchronously,
     * after this method has returned.
     */
    public void checkSubscriptionStatus(Consumer<Boolean> callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            boolean isSubscribed = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.isAcknowledged()) {
                    isSubscribed = true;
                    break;
                }
            }

            callback.accept(isSubscribed);
        });
    }

    /**
     * Persists the flag through PreferenceUtils before notifying the listener, so a listener
     * reading the preference sees the new value.
     */
    private void saveSubscriptionStatus(boolean isSubscribed) {
        PreferenceUtils.setSubscribed(context, isSubscribed);
        listener.subscriptionCheck(isSubscribed);
    }
}
