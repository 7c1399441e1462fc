// Stand-in for Play Games' Games entry point: the current account name and the Requests,
// Achievements and Leaderboards stand-ins.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.request.Requests;

public final class Games {

    public static final Requests Requests = new Requests();

    public static final Achievements Achievements = new Achievements();

    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /** The account name the client set when it connected. */
    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.accountName;
    }
}
