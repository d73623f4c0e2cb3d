// Stand-in for the Google Play Games services SDK (com.google.android.gms.games): only what PlayGamesHelper.java calls.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);

    void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
