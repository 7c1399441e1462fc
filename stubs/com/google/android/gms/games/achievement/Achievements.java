// Stand-in for Play Games' Achievements API: unlocks and steps kept on the client in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {

    private static final String ACTION_SHOW_ACHIEVEMENTS = "standin.games.SHOW_ACHIEVEMENTS";

    public void unlock(GoogleApiClient client, String id) {
        client.unlockedAchievements.add(id);
    }

    /** Adds numSteps to the achievement's steps. */
    public void increment(GoogleApiClient client, String id, int numSteps) {
        Integer steps = client.achievementSteps.get(id);
        client.achievementSteps.put(id, (steps != null ? steps : 0) + numSteps);
    }

    /** An intent for the stand-in achievements screen. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
