/*
 * Stand-in for Google Play services' GoogleSignInAccount (stubs/, not the real library).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Keeps only an id, display name and photo URL, unlike Play services' account, which also offers
 * email.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final Uri mPhotoUrl;

    GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        mId = id;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
