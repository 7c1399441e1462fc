// Stand-in for Play services' API client: connection state plus the in-memory Play Games data
// (player, scores, achievements, request inbox) that the other stand-ins read and write.
package com.google.android.gms.common.api;

import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client with no server behind it. Connecting is immediate and always succeeds.
 */
public class GoogleApiClient {

    /** Account of the local player, set on connect. */
    public String accountName;

    /** Leaderboard id to best submitted score. */
    public final Map<String, Long> scores = new HashMap<String, Long>();

    /** Achievement id to steps added so far. */
    public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();

    /** Ids of unlocked achievements. */
    public final Set<String> unlockedAchievements = new HashSet<String>();

    /** Requests received and not yet accepted. */
    public final List<GameRequest> inbox = new ArrayList<GameRequest>();

    /** Listener registered through Requests.registerRequestListener, or null. */
    public OnRequestReceivedListener requestListener;

    private boolean connected;

    public void connect() {
        accountName = "player@localhost";
        connected = true;
    }

    /** Disconnects and drops the registered request listener. */
    public void disconnect() {
        connected = false;
        requestListener = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Always false: connecting is immediate here. */
    public boolean isConnecting() {
        return false;
    }
}
