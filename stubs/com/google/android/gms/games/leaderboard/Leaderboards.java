// Stand-in for Play Games' Leaderboards API: best scores kept on the client in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {

    private static final String ACTION_SHOW_LEADERBOARDS = "standin.games.SHOW_LEADERBOARDS";

    /** Keeps the score if it beats the best one stored for the leaderboard. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = client.scores.get(leaderboardId);
        if (best == null || score > best) {
            client.scores.put(leaderboardId, score);
        }
    }

    /** An intent for the stand-in leaderboards screen. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }
}
