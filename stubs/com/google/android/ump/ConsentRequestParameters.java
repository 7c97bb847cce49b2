// Stand-in for the User Messaging Platform (consent) SDK on this machine, where consent is never
// required: the parameters of a consent request. They hold nothing.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
