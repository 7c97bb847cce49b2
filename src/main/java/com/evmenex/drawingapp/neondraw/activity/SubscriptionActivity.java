/*
 * Shows a subscription screen with three plan cards, fills in their prices once the billing helper
 * reports product details, and starts a purchase for the card that is tapped. The activity creates
 * a BillingManager and passes itself as the PurchaseUpdateListener, so BillingManager's callbacks
 * drive the price display, the success and failure toasts, and closing the screen. Card indices 0,
 * 1 and 2 passed to launchPurchaseFlow line up with the offer positions that onProductReady reads.
 */
package com.evmenex.drawingapp.neondraw.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.ProductDetails;
import com.evmenex.drawingapp.neondraw.R;
import com.evmenex.drawingapp.neondraw.sub.BillingManager;
import com.evmenex.drawingapp.neondraw.sub.PurchaseUpdateListener;

import java.util.List;

/**
 * Serves as the listener handed to BillingManager, so billing results arrive through the
 * overridden callback methods below.
 */
public class SubscriptionActivity extends AppCompatActivity implements PurchaseUpdateListener {

    private BillingManager billingManager;
    private LinearLayout weeklyCard, monthlyCard, yearlyCard;
    /**
     * Kept as fields because onProductReady fills them later, after the billing query returns;
     * until then they show whatever the card layout defines.
     */
    private TextView weeklyPrice, monthlyPrice, yearlyPrice;
    private ImageView freeContinueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_subscription);
        // Pads the root view by the system bar insets, because EdgeToEdge lets content draw behind
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.subscriptionActivity), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });




        weeklyCard = findViewById(R.id.weekly_card);
        monthlyCard = findViewById(R.id.monthly_card);
        yearlyCard = findViewById(R.id.yearly_card);

        // Each card includes the same inner layout, so tv_price and tv_duration are looked up
        // inside the card; an activity-wide lookup would only return the first match.
        weeklyPrice = weeklyCard.findViewById(R.id.tv_price);
        monthlyPrice = monthlyCard.findViewById(R.id.tv_price);
        yearlyPrice = yearlyCard.findViewById(R.id.tv_price);

        TextView weeklyDuration = weeklyCard.findViewById(R.id.tv_duration);
        TextView monthlyDuration = monthlyCard.findViewById(R.id.tv_duration);
        TextView yearlyDuration = yearlyCard.findViewById(R.id.tv_duration);

        weeklyDuration.setText(R.string.weekly);
        monthlyDuration.setText(R.string.monthly);
        yearlyDuration.setText(R.string.yearly);
        freeContinueBtn = findViewById(R.id.btn_free_continue);
        // Leaving without buying just closes this screen and changes no billing state.
        freeContinueBtn.setOnClickListener(v->{
            finish();
        });

        // The activity is both the context and the listener, so BillingManager reports back to the
        // methods below.
        billingManager = new BillingManager(this, this);


        // Set click listeners
        weeklyCard.setOnClickListener(v -> billingManager.launchPurchaseFlow(this, 0));
        // Indices 0, 1 and 2 follow the same weekly, monthly, yearly order that onProductReady
        // uses to read offers.
        monthlyCard.setOnClickListener(v -> billingManager.launchPurchaseFlow(this, 1));
        yearlyCard.setOnClickListener(v -> billingManager.launchPurchaseFlow(this, 2));
    }

    @Override
    public void onProductReady(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers =
                productDetails.getSubscriptionOfferDetails();

        // With no offers, or fewer than three, the prices are left untouched, since each card
        // needs the offer at its own index. Each price is the first pricing phase of its offer, so
        // an offer with an introductory phase shows that first phase's price.
        if (offers != null && offers.size() >= 3) {
            // Prices
            String weeklyPrice = offers.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            String monthlyPrice = offers.get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            String yearlyPrice = offers.get(2).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

            // Update UI
            runOnUiThread(() -> {
                // The local strings shadow the fields of the same names, hence the explicit this
                // to reach the TextViews; runOnUiThread keeps these view updates on the main
                // thread whichever thread delivers the callback.
                this.weeklyPrice.setText(weeklyPrice);
                this.monthlyPrice.setText(monthlyPrice);
                this.yearlyPrice.setText(yearlyPrice);
            });
        }
    }

    @Override
    public void onPurchaseAcknowledged() {
        // A confirmed purchase closes the screen right after the toast.
        Toast.makeText(this, "Subscription Activated!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPurchaseFailed(String error) {
        // A failure keeps the screen open so the user can pick a plan again.
        Toast.makeText(this, "Purchase failed: " + error, Toast.LENGTH_LONG).show();
    }
    @Override
    public void subscriptionCheck(boolean isSubscribed) {
        // A false result does nothing, so users without a subscription stay on the screen to
        // choose a plan.
        if (isSubscribed) {
            Toast.makeText(this, "Subscription Active already!!!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
