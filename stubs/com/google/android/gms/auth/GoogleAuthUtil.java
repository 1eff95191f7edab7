package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stands in for the token source of play-services-auth, which GoogleAccountCredential
 * (google-api-client-android) asks for each request's OAuth token. Here every account gets the
 * same fixed token; the local Drive stand-in does not check tokens.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return "stand-in-token";
    }

    public static void clearToken(Context context, String token) {
    }
}
