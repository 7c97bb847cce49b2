// Stand-in for the User Messaging Platform (consent) SDK on this machine, where consent is never
// required: the consent information of an app is always updated at once and no form is shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class UserMessagingPlatform {

    private static final Map<Context, ConsentInformation> INFO_BY_APP = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    /** One ConsentInformation per application. */
    public static ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INFO_BY_APP) {
            ConsentInformation info = INFO_BY_APP.get(app);
            if (info == null) {
                info = new ConsentInformation();
                INFO_BY_APP.put(app, info);
            }
            return info;
        }
    }

    /** No form is ever required: calls the listener back at once with a null error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }
}
