/*
 * Stand-in for Google Play services' GoogleSignInOptions (stubs/, not the real library).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
