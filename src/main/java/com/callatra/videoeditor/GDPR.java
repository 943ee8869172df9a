/*
 * Asks Google's User Messaging Platform for the user's consent status. When a consent form exists,
 * it loads the form and shows it while consent is required. updateGDPRConsentStatus must run
 * first, because loadForm reads the consentInformation it sets.
 */
package com.callatra.videoeditor;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class GDPR {

    private ConsentInformation consentInformation;
    final Activity activity;
    ConsentForm consentForm;

    public GDPR(Activity activity) {
        this.activity = activity;
    }

    public void updateGDPRConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        // Stored in a field because the load callback in loadForm checks its status later.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    // The form is loaded only when the platform reports one; update errors are
                    // ignored.
                    if (consentInformation.isConsentFormAvailable())
                        loadForm(activity);

                },
                formError -> {

                });
    }

    public void loadForm(Activity activity) {
        UserMessagingPlatform.loadConsentForm(activity,
                consentForm -> {
                    this.consentForm = consentForm;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // The listener runs when the form is dismissed and reloads the form. The
                        // form is shown again while the status stays REQUIRED.
                        consentForm.show(activity,
                                formError -> loadForm(activity));
                    }
                },
                formError -> {

                });
    }
}
