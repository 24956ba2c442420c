// Stand-in for the User Messaging Platform SDK's entry point: consent is REQUIRED until a form has been shown and dismissed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Kept in the app's data, as the real SDK keeps the user's choice.
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences prefs = prefs(context);
        return new ConsentInformation() {
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                // Succeeds every time, ignoring params and onFailure; the real SDK asks a server
                // and can fail.
                post(onSuccess::onConsentInfoUpdateSuccess);
            }

            public boolean isConsentFormAvailable() {
                return true;
            }

            public int getConsentStatus() {
                return prefs.getBoolean("obtained", false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        // Showing displays nothing here: it just stores consent as obtained and reports dismissal
        // without error.
        ConsentForm form = (activity, onDismissed) -> post(() -> {
            prefs(activity).edit().putBoolean("obtained", true).apply();
            onDismissed.onConsentFormDismissed(null);
        });
        post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }
}
