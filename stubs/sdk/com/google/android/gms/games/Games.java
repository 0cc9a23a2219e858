/*
 * Stand-in for Google Play Games' Games and its clients (stubs/, not the real library). Unlocked
 * achievements and best scores are kept per player; the screens that show them are not rebuilt:
 * their intents carry what they would show. Without an account each task fails.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class Games {
    private static final Map<String, Set<String>> sUnlockedAchievements = new HashMap<>();
    private static final Map<String, Map<String, Long>> sBestScores = new HashMap<>();

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account);
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    private static <T> Task<T> forAccount(GoogleSignInAccount account, Supplier<T> result) {
        return account != null ? Task.succeeded(result.get()) : Task.failed();
    }

    public static class AchievementsClient {
        private final GoogleSignInAccount mAccount;

        AchievementsClient(GoogleSignInAccount account) {
            mAccount = account;
        }

        /**
         * Unlocks are held in memory for this process only, keyed by account id, and nothing
         * reaches a server; with a null account this throws rather than giving a failed task.
         */
        public void unlock(String id) {
            sUnlockedAchievements.computeIfAbsent(mAccount.getId(), player -> new LinkedHashSet<>()).add(id);
        }

        public Task<Intent> getAchievementsIntent() {
            return forAccount(mAccount, () -> new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<>(sUnlockedAchievements.getOrDefault(mAccount.getId(), new LinkedHashSet<>()))));
        }
    }

    public static class LeaderboardsClient {
        private final GoogleSignInAccount mAccount;

        LeaderboardsClient(GoogleSignInAccount account) {
            mAccount = account;
        }

        public void submitScore(String leaderboardId, long score) {
            // The highest score is always kept for each leaderboard, while a real leaderboard can
            // be set to rank lower scores as better.
            sBestScores.computeIfAbsent(mAccount.getId(), player -> new HashMap<>()).merge(leaderboardId, score, Math::max);
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return forAccount(mAccount, () -> new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return forAccount(mAccount, () -> {
                Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
                Long best = sBestScores.getOrDefault(mAccount.getId(), new HashMap<>()).get(leaderboardId);
                if (best != null) {
                    intent.putExtra("score", best.longValue());
                }
                return intent;
            });
        }
    }

    public static class PlayersClient {
        private final GoogleSignInAccount mAccount;

        PlayersClient(GoogleSignInAccount account) {
            mAccount = account;
        }

        public Task<Player> getCurrentPlayer() {
            return forAccount(mAccount, () -> new Player(mAccount));
        }
    }
}
