// Stand-in for the User Messaging Platform (consent) SDK on this machine, where consent is never
// required: an update asked for by an activity succeeds at once, no form is available, and ads
// may be requested once the information was updated.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    private boolean updated;

    ConsentInformation() {
    }

    /**
     * Calls a listener at once, on the calling thread: the failure listener without an activity,
     * else the success listener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        if (activity == null) {
            if (onFailure != null) {
                onFailure.onConsentInfoUpdateFailure(new FormError("An activity is required"));
            }
            return;
        }
        updated = true;
        if (onSuccess != null) {
            onSuccess.onConsentInfoUpdateSuccess();
        }
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public boolean canRequestAds() {
        return updated;
    }

    /** Told when the consent information was updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Told when the consent information could not be updated. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
