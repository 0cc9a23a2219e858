/*
 * Stand-in for Google Play services' GoogleSignInClient (stubs/, not the real library). Silent
 * sign-in succeeds only for the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.sLastSignedInAccount;
        return account != null ? Task.succeeded(account) : Task.failed();
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastSignedInAccount = null;
        return Task.succeeded(null);
    }
}
