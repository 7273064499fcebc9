// Stand-in for the User Messaging Platform's request parameters.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        /** The flag changes nothing here: no consent form is ever required. */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
