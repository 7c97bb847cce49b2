/*
 * Drives SubscriptionActivity against the in-memory billing client. It checks the prices shown
 * from the product query and the toast when a billing flow cannot take payment. It also checks
 * that a test purchase is acknowledged and closes the screen, and that continuing free closes it
 * unsubscribed. Each Robolectric test gets a new Application, so the store and the saved flag
 * start empty.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.evmenex.drawingapp.neondraw.activity.DrawingAreaActivity;
import com.evmenex.drawingapp.neondraw.activity.SubscriptionActivity;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * This is the application context, the same one the billing store and PreferenceUtils are
     * keyed by.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(SubscriptionActivity sub, int card, int view) {
        // Each card contains the same child ids, so the search is scoped to the card first.
        return ((TextView) sub.findViewById(card).findViewById(view)).getText().toString();
    }

    @Test
    public void lockedToolSubscribeShowsBillingPricesAndUnpaidPurchaseFails() {
        DrawingAreaActivity drawing = Robolectric.buildActivity(DrawingAreaActivity.class).setup().get();
        // Clears activities started during setup, so the next started activity is the one from the
        // dialog.
        shadowOf(drawing).clearNextStartedActivities();
        drawing.findViewById(R.id.iv_color_wheel).performClick();
        // The locked tool opens a dialog, and its no button starts the subscription screen, as the
        // next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
        Intent intent = shadowOf(drawing).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        // Billing callbacks run at once on the calling thread; idling runs any UI work they
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        // The three offers come back weekly, monthly and yearly at fixed prices, one per card.
        assertEquals("$1.99", text(sub, R.id.weekly_card, R.id.tv_price));
        assertEquals("$4.99", text(sub, R.id.monthly_card, R.id.tv_price));
        assertEquals("$29.99", text(sub, R.id.yearly_card, R.id.tv_price));
        assertEquals(sub.getString(R.string.weekly), text(sub, R.id.weekly_card, R.id.tv_duration));
        assertEquals(sub.getString(R.string.monthly), text(sub, R.id.monthly_card, R.id.tv_duration));
        assertEquals(sub.getString(R.string.yearly), text(sub, R.id.yearly_card, R.id.tv_duration));

        sub.findViewById(R.id.monthly_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // launchBillingFlow answers BILLING_UNAVAILABLE with the debug message "No store on this
        // device", which the screen shows after "Purchase failed: ".
        assertEquals("Purchase failed: No store on this device", ShadowToast.getTextOfLatestToast());
        // A failed purchase leaves the screen open and saves no subscription.
        assertFalse(sub.isFinishing());
        assertFalse(PreferenceUtils.isSubscribed(app));
    }

    @Test
    public void purchaseIsAcknowledgedAndClosesLaterScreensToo() {
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // The screen's client connected during setup, so its listener receives the new
        // unacknowledged purchase at once, and the screen acknowledges it.
        BillingClient.purchaseForTest(sub, sub.getString(R.string.subscription_id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.isSubscribed(app));
        assertTrue(sub.isFinishing());
        assertEquals("Subscription Activated!", ShadowToast.getTextOfLatestToast());

        // The store, not the saved flag, tells a later screen that the subscription is active.
        PreferenceUtils.setSubscribed(app, false);
        // The new screen shares the same application's store, where its purchase query finds the
        // acknowledged purchase.
        SubscriptionActivity again = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subscription Active already!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertTrue(PreferenceUtils.isSubscribed(app));
    }

    @Test
    public void continueFreeCloses() {
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Leaving by the free button closes the screen without touching the billing store.
        sub.findViewById(R.id.btn_free_continue).performClick();
        assertTrue(sub.isFinishing());
        assertFalse(PreferenceUtils.isSubscribed(app));
    }
}
