// Stand-in for the User Messaging Platform (consent) SDK on this machine, where consent is never
// required, so no form is ever shown. This type only holds the listener told when a form flow ends.
package com.google.android.ump;

public interface ConsentForm {

    /** Told when the form flow ends; the error is null when nothing went wrong. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
