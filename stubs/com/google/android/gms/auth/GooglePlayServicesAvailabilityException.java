package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stands in for play-services-auth's "Play services missing or outdated" token error, which
 * GoogleAccountCredential (google-api-client-android) catches and reads the status code of.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
