/*
 * Stand-in for Google Play services' GoogleSignInResult (stubs/, not the real library).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount mSignInAccount;
    private final Status mStatus;

    private GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        mSignInAccount = signInAccount;
        mStatus = status;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        String id = data.getStringExtra("id");
        if (id == null) {
            return new GoogleSignInResult(null, new Status(data.getStringExtra("statusMessage")));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("displayName"), photoUrl == null ? null : Uri.parse(photoUrl));
        GoogleSignIn.sLastSignedInAccount = account;
        return new GoogleSignInResult(account, new Status("Success"));
    }

    /**
     * Success here means an account id was read from the intent; the Status carries only a message
     * and no status code to test.
     */
    public boolean isSuccess() {
        return mSignInAccount != null;
    }

    public Status getStatus() {
        return mStatus;
    }
}
