// Stand-in for the User Messaging Platform SDK's ConsentRequestParameters.
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
