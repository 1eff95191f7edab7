package com.google.android.gms.auth;

/**
 * Stands in for play-services-auth's token error, which GoogleAccountCredential
 * (google-api-client-android) catches.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
