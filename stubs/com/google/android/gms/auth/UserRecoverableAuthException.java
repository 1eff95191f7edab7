package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stands in for play-services-auth's token error that the user can resolve through an intent;
 * GoogleAccountCredential (google-api-client-android) catches it and reads the intent.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
