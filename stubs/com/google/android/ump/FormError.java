// Stand-in for the User Messaging Platform's FormError: why a consent form could not be loaded.
package com.google.android.ump;

public class FormError {

    FormError() {
    }
}
