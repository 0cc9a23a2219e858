/*
 * Exercises MWGameCenterManager through the activity. Sign-in, achievement and leaderboard screens
 * are started for a result, and Robolectric's shadow hands back their answers, which
 * CarFabricBox2D forwards to the manager in onActivityResult. Before each test the Google sign-in
 * client signs out and the cached icon URL is emptied. Outcomes are read from the recorded
 * onSignInJNI, onSignOutJNI and onLoadProfileIconJNI calls. Each screen has its own request code:
 * 9001 for sign-in, 9002 for achievements and 9003 for a single leaderboard.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class GameCenterTest extends AppTest {

    private static final String ICON_URL = "https://images.example/rider.png";

    @Before
    public void signedOut() throws Exception {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        setStatic(MWGameCenterManager.class, "sIconUrl", "");
    }

    /** connect with no account: the sign-in screen is started, and it answers with this player (no request extras). */
    private void signInAs(String playerId, String iconUrl, long callback) {
        MWGameCenterManager.connect(callback);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        assertEquals(callback, started.intent.getLongExtra("callback", 0));
        // The answer supplies the player's id, display name and photo URL as extras, and the
        // manager's getters read these back.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", playerId).putExtra("displayName", "Rider " + playerId).putExtra("photoUrl", iconUrl));
    }

    @Test
    public void signInLoadsThePlayerAndSignOutReports() {
        // Before any connect attempt, neither signIn nor autoConnect starts a sign-in screen.
        MWGameCenterManager.signIn(4, true);
        MWGameCenterManager.autoConnect(4);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signInAs("p1", ICON_URL, 5);
        assertEquals(List.of(5L), calls("onSignInJNI").get(0).args);
        assertEquals("p1", MWGameCenterManager.getGooglePlayId());
        assertEquals("Rider p1", MWGameCenterManager.getCurrentUsername());
        assertEquals(ICON_URL, MWGameCenterManager.getCurrentIconUrl());

        // With a player already loaded, a silent sign-in reports success at once under its own
        // callback id.
        MWGameCenterManager.signInSilently(6);
        assertEquals(List.of(6L), calls("onSignInJNI").get(1).args);

        MWGameCenterManager.disconnect(7);
        assertEquals(List.of(7L), calls("onSignOutJNI").get(0).args);
        assertNull(MWGameCenterManager.getGoogleAccount());
        // After disconnect, signIn again starts nothing, which matches the state before the first
        // connect.
        MWGameCenterManager.signIn(8, false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void savedFlagLetsSignInAndAutoConnectRetry() {
        // An unanswered connect is enough: afterwards signIn and autoConnect each start a new
        // sign-in screen that carries their own callback id.
        MWGameCenterManager.connect(1);
        shadowOf(activity).getNextStartedActivityForResult();
        MWGameCenterManager.signIn(2, false);
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("callback", 0));
        MWGameCenterManager.autoConnect(3);
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("callback", 0));
    }

    @Test
    public void cancelledSignInLeavesNoPlayer() {
        MWGameCenterManager.connect(5);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled sign-in leaves no account and reports nothing to native code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("statusMessage", "cancelled"));
        assertNull(MWGameCenterManager.getGoogleAccount());
        assertTrue(calls("onSignInJNI").isEmpty());
    }

    @Test
    public void achievementsAreUnlockedThroughTheirMappedIds() {
        // An achievement posted before sign-in is dropped, not kept: the first list shown after
        // signing in is empty.
        MWGameCenterManager.postAchievement("first_win");
        signInAs("p2", ICON_URL, 1);
        MWGameCenterManager.showAchievements();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("unlocked").isEmpty());

        MWGameCenterManager.postAchievement("first_win");
        // A name with no mapped resource id unlocks nothing, so only the first_win mapping
        // appears.
        MWGameCenterManager.postAchievement("no_such_achievement");
        MWGameCenterManager.showAchievements();
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9002, shown.requestCode);
        assertEquals(List.of(activity.getString(R.string.ggp_first_win)), shown.intent.getStringArrayListExtra("unlocked"));
    }

    @Test
    public void scoresAreSubmittedAndLeaderboardsShown() {
        signInAs("p3", ICON_URL, 1);
        // The leaderboard screen carries the resource-mapped leaderboard id and the score
        // submitted just before.
        MWGameCenterManager.submitScore("best_score", 120);
        MWGameCenterManager.showLeaderboard("best_score");
        IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, one.requestCode);
        assertEquals(activity.getString(R.string.ggp_best_score), one.intent.getStringExtra("leaderboardId"));
        assertEquals(120, one.intent.getLongExtra("score", 0));

        // An empty name opens the list of all leaderboards instead of a single one.
        MWGameCenterManager.showLeaderboard("");
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void profileIconIsDownloadedOnceAPlayerIsLoaded() throws Exception {
        // With no icon URL yet, the load reports false at once.
        MWGameCenterManager.loadProfileIcon(1, "unused");
        assertEquals(List.of(1L, false), calls("onLoadProfileIconJNI").get(0).args);

        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("icon bytes"));
            signInAs("p4", server.url("/icon.png").toString(), 1);
            File icon = new File(activity.getFilesDir(), "icon.png");
            // The download runs off the main thread, so the test loops the main looper until the
            // second report arrives.
            MWGameCenterManager.loadProfileIcon(2, icon.getPath());
            waitFor(() -> calls("onLoadProfileIconJNI").size() == 2);
            assertEquals(List.of(2L, true), calls("onLoadProfileIconJNI").get(1).args);
            assertEquals("icon bytes", new String(Files.readAllBytes(icon.toPath())));
        }
    }
}
