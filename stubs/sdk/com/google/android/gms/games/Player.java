/*
 * Stand-in for Google Play Games' Player (stubs/, not the real library): the signed-in account's
 * id, name and photo URL.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player {
    private final GoogleSignInAccount mAccount;

    Player(GoogleSignInAccount account) {
        mAccount = account;
    }

    public String getPlayerId() {
        return mAccount.getId();
    }

    public String getDisplayName() {
        return mAccount.getDisplayName();
    }

    public String getIconImageUrl() {
        return mAccount.getPhotoUrl() == null ? null : mAccount.getPhotoUrl().toString();
    }
}
