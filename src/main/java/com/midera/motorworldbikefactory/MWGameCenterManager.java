/*
 * Bridges native game code to Google Play Games sign-in, achievements and leaderboards, with every
 * call made against CarFabricBox2D.sCurrentActivity. Sign-in runs as a chain: signIn or
 * autoConnect checks a saved flag, and connect then tries a silent sign-in. If that fails, the
 * interactive sign-in screen is opened and its result arrives through onActivityResult. Each
 * success ends in startGetPlayerId, which caches the player's id, name and icon URL and reports
 * back through onSignInJNI. Signed-in state is read from the last Google account. Achievement and
 * leaderboard ids are mapped to Play Games keys through "ggp_"-prefixed string resources.
 */
package com.midera.motorworldbikefactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class MWGameCenterManager {

    private static final String TAG = "MWGameCenterManager";

    /**
     * Filled only by a successful startGetPlayerId and empty until then; signOut does not clear
     * them.
     */
    private static String sPlayerId = "";
    private static String sPlayerName = "";
    private static String sIconUrl = "";

    /**
     * Request codes for startActivityForResult; only RC_SIGN_IN is acted on in onActivityResult.
     */
    private static int RC_SIGN_IN = 9001;
    private static int REQUEST_ACHIEVEMENTS = 9002;
    private static int REQUEST_LEADERBOARD = 9003;

    /**
     * The callback of the last sign-in screen started, for a result intent that does not carry it.
     */
    private static long sSignInCallback = 0;

    /**
     * Implemented in native code; each receives back the long callback value that was passed to
     * signIn, connect, disconnect or loadProfileIcon.
     */
    public static native void onSignInJNI(long callback);
    public static native void onSignOutJNI(long callback);
    public static native void onLoadProfileIconJNI(long callback, boolean loaded);

    /**
     * Used both as a log prefix and as the prefix of the string-resource names that hold Play
     * Games ids.
     */
    private static final String GGP_IDENTIFIER = "ggp_";

    //----------------------------------------------------------------------------------------------
    public static boolean isGPGSupported() {
        // Reports support unconditionally; no device or service check is made here.
        return true;
    }

    //----------------------------------------------------------------------------------------------
    // Achievements //////////////////////////////////////////////////////////////////////////////////
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    public static void postAchievement(String achievementId){

        Log.d(TAG, GGP_IDENTIFIER + " postAchievement " + achievementId);

        // Unlocks only when an account is signed in; otherwise the call is dropped after the debug
        // log and is not queued.
        if(isSignedIn()) {

            Activity activity = CarFabricBox2D.sCurrentActivity;
            // The resource name is the prefix plus the id, e.g. achievement "firstRace" looks up
            // the string resource "ggp_firstRace". getIdentifier returns 0 when no such resource
            // exists, and getString(0) then throws, which the catch below only logs.
            int resourceId = activity.getResources().getIdentifier(GGP_IDENTIFIER + achievementId, "string", activity.getPackageName());
            try {
                String achId = activity.getResources().getString(resourceId);

                // No listener is attached to unlock, so success or failure is not reported back.
                Games.getAchievementsClient(CarFabricBox2D.sCurrentActivity, getGoogleAccount())
                        .unlock(achId);
            }
            catch(Exception e)
            {
                Log.e(TAG, GGP_IDENTIFIER + " " + e.getMessage());
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void showAchievements(){

        Log.d(TAG, GGP_IDENTIFIER + " showAchievements");

        final Activity activity = CarFabricBox2D.sCurrentActivity;
        // The achievements screen opens only when fetching its intent succeeds; a failed task is
        // ignored without any log.
        Games.getAchievementsClient(activity, getGoogleAccount())
                .getAchievementsIntent()
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            Intent i = task.getResult();
                            activity.startActivityForResult(i, REQUEST_ACHIEVEMENTS);
                        }
                    }
                });
    }

    //----------------------------------------------------------------------------------------------
    // Leaderboard ///////////////////////////////////////////////////////////////////////////////////
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    public static void submitScore(String leaderboardId, int score) {

        Log.d(TAG, GGP_IDENTIFIER + " submitScore " + leaderboardId + " " + score);

        // Same resource mapping as postAchievement; scores are dropped when no account is signed
        // in.
        if(isSignedIn()) {
            Activity activity = CarFabricBox2D.sCurrentActivity;
            int resourceId = activity.getResources().getIdentifier(GGP_IDENTIFIER + leaderboardId, "string", activity.getPackageName());
            try {
                String leaderboardKey = activity.getResources().getString(resourceId);

                // No listener is attached, so the outcome of the submission is not reported.
                Games.getLeaderboardsClient(CarFabricBox2D.sCurrentActivity, getGoogleAccount())
                        .submitScore(leaderboardKey, score);
            }
            catch(Exception e)
            {
                Log.e(TAG, GGP_IDENTIFIER + " " + e.getMessage());
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void showLeaderboard(String leaderboardId) {

        Log.d(TAG, GGP_IDENTIFIER + " showLeaderboard " + leaderboardId);

        final Activity activity = CarFabricBox2D.sCurrentActivity;

        // An empty id opens the list of all leaderboards, and any other id opens that single
        // leaderboard after the "ggp_" resource lookup. A null id throws here, outside the try.
        if (leaderboardId.isEmpty()) {
            Games.getLeaderboardsClient(activity, getGoogleAccount())
                    .getAllLeaderboardsIntent()
                    .addOnCompleteListener(new OnCompleteListener<Intent>() {
                        @Override
                        public void onComplete(Task<Intent> task) {
                            if (task.isSuccessful()) {
                                Intent i = task.getResult();
                                activity.startActivityForResult(i, REQUEST_LEADERBOARD);
                            }
                        }
                    });
        }
        else {
            int resourceId = activity.getResources().getIdentifier(GGP_IDENTIFIER + leaderboardId, "string", activity.getPackageName());
            try {
                String leaderboardKey = activity.getResources().getString(resourceId);

                Games.getLeaderboardsClient(activity, getGoogleAccount())
                        .getLeaderboardIntent(leaderboardKey)
                        .addOnCompleteListener(new OnCompleteListener<Intent>() {
                            @Override
                            public void onComplete(Task<Intent> task) {
                                if (task.isSuccessful()) {
                                    Intent i = task.getResult();
                                    activity.startActivityForResult(i, REQUEST_LEADERBOARD);
                                }
                            }
                        });
            }
            catch(Exception e)
            {
                Log.e(TAG, GGP_IDENTIFIER + " " + e.getMessage());
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Sign-in ///////////////////////////////////////////////////////////////////////////////////////
    //----------------------------------------------------------------------------------------------

    private static void saveSignInPreferences(boolean signin){

        Activity activity = CarFabricBox2D.sCurrentActivity;
        // getPreferences uses a file named after the activity class, so the flag is read from and
        // written to that activity's own store.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is set to true when connect starts a sign-in and to false when signOut runs,
        // and it persists across restarts.
        editor.putBoolean(activity.getString(R.string.ggp_signed), signin);
        editor.apply();
    }

    private static boolean isSignInPreferences(){

        Activity activity = CarFabricBox2D.sCurrentActivity;
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install neither signIn nor autoConnect does anything
        // until connect has been called directly once.
        return preferences.getBoolean(activity.getString(R.string.ggp_signed), false);
    }

    //----------------------------------------------------------------------------------------------
    public static void signIn(long loginCallback, boolean firstConnection) {

        Log.d(TAG, GGP_IDENTIFIER + " signIn " + loginCallback);

        // Goes on to connect only when the saved flag is true; otherwise it returns without
        // invoking the callback.
        if (isSignInPreferences())
        {
            connect(loginCallback);
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void autoConnect(long loginCallback){

        Log.d(TAG, GGP_IDENTIFIER + " autoConnect " + loginCallback);

        if (isSignInPreferences())
        {
            // Refreshes the cached profile first with callback 0, which startGetPlayerId treats as
            // nobody to notify. This acts only if an account is already signed in, in which case
            // connect below does nothing further.
            startGetPlayerId(0);
            connect(loginCallback);
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void connect(long loginCallback){

        Log.d(TAG, GGP_IDENTIFIER + " connect " + loginCallback);

        // When an account is already signed in, this returns without invoking loginCallback.
        if (!isSignedIn())
        {
            signInSilently(loginCallback);
            // The flag is saved right after the asynchronous sign-in starts, so it is true even if
            // that sign-in later fails or is cancelled.
            saveSignInPreferences(true);
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void disconnect(long logoutCallback){

        Log.d(TAG, GGP_IDENTIFIER + " disconnect " + logoutCallback);
        // Logs and delegates straight to signOut.
        signOut(logoutCallback);
    }

    //----------------------------------------------------------------------------------------------
    public static GoogleSignInAccount getGoogleAccount(){

        Activity activity = CarFabricBox2D.sCurrentActivity;
        // Returns null when no account has signed in on this device; isSignedIn and the Games
        // clients depend on that value.
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    //----------------------------------------------------------------------------------------------
    public static void startGetPlayerId(long loginCallback){

        Log.d(TAG, GGP_IDENTIFIER + " startGetPlayerId " + loginCallback);

        // Does nothing when no account is signed in, and loginCallback is not invoked in that
        // case.
        if (isSignedIn()) {
            Games.getPlayersClient(CarFabricBox2D.sCurrentActivity, getGoogleAccount())
                    .getCurrentPlayer()
                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            // All three cached fields are overwritten together from the same
                            // Player result.
                            if (task.isSuccessful()) {
                                sPlayerId = task.getResult().getPlayerId();
                                sPlayerName = task.getResult().getDisplayName();
                                sIconUrl = task.getResult().getIconImageUrl();

                                Log.d(TAG, GGP_IDENTIFIER + " playerId = " + sPlayerId);

                                // A callback value of 0 means no native caller is waiting, as used
                                // by autoConnect.
                                if (loginCallback != 0) {
                                    onSignInJNI(loginCallback);
                                }
                            } else {
                                // On failure the cached fields keep their previous values and the
                                // callback is not invoked.
                                Log.d(TAG, GGP_IDENTIFIER + " playerId = " + sPlayerId);
                            }
                        }
                    });
        }
    }

    //----------------------------------------------------------------------------------------------
    private static boolean isSignedIn(){

        boolean isSigned = getGoogleAccount() != null;
        Log.d(TAG, GGP_IDENTIFIER + " isSignedIn = " + isSigned);

        return isSigned;
    }

    //----------------------------------------------------------------------------------------------
    public static void signInSilently(final long loginCallback) {

        Log.d(TAG, GGP_IDENTIFIER + " signInSilently " + loginCallback);

        Activity activity = CarFabricBox2D.sCurrentActivity;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        // The listener is bound to the activity, so Play Services drops it if that activity stops
        // before the task completes.
        signInClient.silentSignIn().addOnCompleteListener(CarFabricBox2D.sCurrentActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, GGP_IDENTIFIER + " signInSilently success");
                            startGetPlayerId(loginCallback);

                        } else {
                            Log.d(TAG, GGP_IDENTIFIER + " signInSilently fail");
                            // A failed silent sign-in falls through to the interactive screen, and
                            // the chain resumes in onActivityResult.
                            startSignInIntent(loginCallback);
                        }
                    }
                });
    }

    //----------------------------------------------------------------------------------------------
    public static void startSignInIntent(long loginCallback) {

        Log.d(TAG, GGP_IDENTIFIER + " startSignInIntent " + loginCallback);

        Activity activity = CarFabricBox2D.sCurrentActivity;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        Intent intent = signInClient.getSignInIntent();
        // The callback travels in the intent and is kept here too, as the sign-in screen's result
        // need not carry it back.
        intent.putExtra("callback", loginCallback);
        sSignInCallback = loginCallback;
        // The result reaches the activity's onActivityResult, and sign-in completes only once it
        // is forwarded to this class's onActivityResult with the same request code.
        CarFabricBox2D.sCurrentActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    //----------------------------------------------------------------------------------------------
    public static void onActivityResult(int requestCode, int result, Intent intent)
    {
        // Results for other request codes, including the achievements and leaderboard screens, are
        // ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // A null result leaves the callback uncalled with nothing logged; a failed result is
            // logged and also leaves it uncalled.
            if (googleSignInResult != null && googleSignInResult.isSuccess()) {
                // Sign in succeeded, proceed with account
                Log.d(TAG, GGP_IDENTIFIER + " RC_SIGN_IN success");
                // The sign-in screen's result need not echo the extra, so this falls back to the
                // callback kept when that screen was started.
                long loginCallback = intent != null ? intent.getLongExtra("callback", sSignInCallback) : sSignInCallback;

                // Follows the same completion path as a silent sign-in: the profile is fetched,
                // then onSignInJNI fires.
                startGetPlayerId(loginCallback);
            } else if (googleSignInResult != null) {
                Log.d(TAG, GGP_IDENTIFIER + " RC_SIGN_IN fail " + googleSignInResult.getStatus().getStatusMessage());
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void signOut(final long logoutCallback) {

        Log.d(TAG, GGP_IDENTIFIER + " signOut " + logoutCallback);

        // When no account is signed in, neither the flag nor the callback is touched, so
        // onSignOutJNI is not called.
        if (isSignedIn()) {

            // The flag is cleared before the asynchronous sign-out, so later signIn and
            // autoConnect calls stay idle whatever the sign-out's outcome.
            saveSignInPreferences(false);

            Activity activity = CarFabricBox2D.sCurrentActivity;
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

            signInClient.signOut().addOnCompleteListener(CarFabricBox2D.sCurrentActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Fires on completion whether or not the sign-out task succeeded.
                            onSignOutJNI(logoutCallback);
                        }
                    });
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void loadProfileIcon(final long callback, final String filePath)
    {
        // An empty URL, as before any successful profile fetch, reports false at once on the
        // calling thread.
        if(!sIconUrl.isEmpty()) {

            // The download runs on AsyncTask's background executor. onLoadProfileIconJNI therefore
            // fires on a worker thread after loadFile returns, and it passes true without reading
            // any result from loadFile.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    PlatformInterface.loadFile(sIconUrl, filePath);

                    onLoadProfileIconJNI(callback, true);
                }
            });
        }
        else{
            onLoadProfileIconJNI(callback, false);
        }
    }

    //----------------------------------------------------------------------------------------------
    public static String getCurrentIconUrl()
    {
        return sIconUrl;
    }

    //----------------------------------------------------------------------------------------------
    public static String getCurrentUsername()
    {
        return sPlayerName;
    }

    //----------------------------------------------------------------------------------------------
    public static String getGooglePlayId()
    {
        return sPlayerId;
    }
}
