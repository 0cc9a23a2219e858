/*
 * Stand-in for Google Play services' Auth (stubs/, not the real library). The sign-in screen is
 * not rebuilt: its result intent carries the chosen account as the extras "id", "displayName" and
 * "photoUrl", or no "id" and a "statusMessage" when sign-in failed or was cancelled.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /**
         * Null without an intent. A result that carries an account makes it the last signed-in
         * account.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return data == null ? null : GoogleSignInResult.fromIntent(data);
        }
    }
}
