// Stand-in for the Google Play Games services SDK (com.google.android.gms.games): only what PlayGamesHelper.java calls.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;

public class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    /** Best (highest) score submitted per leaderboard id, kept in memory only. */
    static final Map<String, Long> bestScores = new HashMap<>();

    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
            intent.putExtra("leaderboardId", leaderboardId);
            return intent;
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    };

    /**
     * This stub only disconnects the client and returns nothing, unlike Play Games, whose signOut
     * returns a pending result.
     */
    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }
}
