// Stand-in for the User Messaging Platform (consent) SDK on this machine, where consent is never
// required: an error of the consent flow, reported here only for a request without an activity.
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
