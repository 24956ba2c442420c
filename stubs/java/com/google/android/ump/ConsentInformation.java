// Stand-in for the User Messaging Platform SDK's ConsentInformation.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    /**
     * Only two of the SDK's four statuses; UNKNOWN and NOT_REQUIRED are absent.
     */
    @interface ConsentStatus {
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    boolean isConsentFormAvailable();

    int getConsentStatus();
}
