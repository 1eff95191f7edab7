package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stands in for Google Sign-In's client (play-services-auth). Its sign-in intent is the system
 * account chooser for Google accounts, whose result names the chosen account; sign-out forgets
 * the signed-in account.
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    public Task<Void> signOut() {
        context.getSharedPreferences(GoogleSignIn.PREFERENCES, Context.MODE_PRIVATE).edit().remove(GoogleSignIn.ACCOUNT_KEY).commit();
        return Tasks.forResult(null);
    }
}
