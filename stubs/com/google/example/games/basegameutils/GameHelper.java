// Stand-in for the sample library's GameHelper: signs a local player in on an in-memory
// GoogleApiClient and keeps the requests pending at sign-in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

public class GameHelper {

    /** Told of the outcome of a sign-in. */
    public interface GameHelperListener {

        void onSignInSucceeded();

        void onSignInFailed();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private ArrayList<GameRequest> pendingRequests;

    /** The activity and clientsToUse are not used here. */
    public GameHelper(Activity activity, int clientsToUse) {
    }

    /** Nothing is logged here. */
    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public boolean isConnecting() {
        return client.isConnecting();
    }

    /**
     * Connects the client as a local player, keeps a copy of its inbox as the requests pending
     * at sign-in, then calls the listener's onSignInSucceeded.
     */
    public void beginUserInitiatedSignIn() {
        client.connect();
        pendingRequests = new ArrayList<GameRequest>(client.inbox);
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public void reconnectClient() {
        client.disconnect();
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    /** The requests pending at sign-in, or null before sign-in and after clearRequests. */
    public ArrayList<GameRequest> getRequests() {
        return pendingRequests;
    }

    public void clearRequests() {
        pendingRequests = null;
    }

    /** Always null: sign-in always succeeds here. */
    public String getSignInError() {
        return null;
    }

    /** Nothing to do here. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }
}
