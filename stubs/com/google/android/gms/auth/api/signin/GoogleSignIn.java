package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stands in for Google Sign-In's entry point (play-services-auth, a sign-in service that can't be
 * had here). The signed-in account is the one the sign-in result names: its email is kept in this
 * app's preferences until sign-out.
 */
public final class GoogleSignIn {

    static final String PREFERENCES = "com.google.android.gms.signin";
    static final String ACCOUNT_KEY = "defaultGoogleSignInAccount";

    /** The context of the last client asked for: the sign-in result of its intent is stored there. */
    private static Context signInContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        signInContext = context.getApplicationContext();
        return new GoogleSignInClient(signInContext);
    }

    /** The account signed in last, or null when none is. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCOUNT_KEY, null);
        if (email == null) return null;
        return GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
    }

    /**
     * Reads the result of the sign-in intent: the account name chosen there
     * ({@link AccountManager#KEY_ACCOUNT_NAME}) becomes the signed-in account. A result without
     * one fails the task. The result comes from a client's sign-in intent, so that client's
     * context stores it.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        signInContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(ACCOUNT_KEY, email).commit();
        return Tasks.forResult(GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
    }
}
