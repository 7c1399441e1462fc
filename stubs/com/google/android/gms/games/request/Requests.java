// Stand-in for Play Games' Requests API: gifts and wishes kept in the client's in-memory inbox.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Requests {

    private static final String ACTION_SEND_REQUEST = "standin.games.SEND_REQUEST";

    /** Outcome of an accepted request. Any other value means the id was not in the inbox. */
    private static final int OUTCOME_ACCEPTED = 0;
    private static final int OUTCOME_NOT_FOUND = 1;

    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Stores the listener on the client, to be told of requests delivered while connected. */
    public void registerRequestListener(GoogleApiClient client,
            OnRequestReceivedListener listener) {
        client.requestListener = listener;
    }

    /**
     * Removes each id found in the client's inbox (outcome 0). Ids not in the inbox get a
     * non-zero outcome.
     */
    public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client,
            List<String> requestIds) {
        Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
        for (String requestId : requestIds) {
            boolean removed = removeFromInbox(client, requestId);
            outcomes.put(requestId, removed ? OUTCOME_ACCEPTED : OUTCOME_NOT_FOUND);
        }
        return new PendingResult<UpdateRequestsResult>(new UpdateRequestsResult(outcomes));
    }

    /**
     * Loads the client's inbox as it is now. Direction, types and sort order are not applied:
     * every request here is inbound.
     */
    public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client,
            int requestDirection, int types, int sortOrder) {
        return new PendingResult<LoadRequestsResult>(new LoadRequestsResult(client.inbox));
    }

    /** An intent for the stand-in send screen, with the arguments as extras. */
    public Intent getSendIntent(GoogleApiClient client, int type, byte[] data,
            int requestLifetimeDays, Bitmap icon, String description) {
        Intent intent = new Intent(ACTION_SEND_REQUEST);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        intent.putExtra("requestLifetimeDays", requestLifetimeDays);
        intent.putExtra("icon", icon);
        intent.putExtra("description", description);
        return intent;
    }

    /**
     * Delivers a request from another player: puts it in the client's inbox and, when the client
     * is connected with a listener registered, posts onRequestReceived on the main looper.
     */
    public GameRequest deliverRequest(GoogleApiClient client, int type, String senderPlayerId,
            byte[] data) {
        final GameRequest request = new GameRequest("request-" + nextId.getAndIncrement(), type,
                senderPlayerId, data);
        client.inbox.add(request);
        final OnRequestReceivedListener listener = client.requestListener;
        if (client.isConnected() && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestReceived(request);
                }
            });
        }
        return request;
    }

    private static boolean removeFromInbox(GoogleApiClient client, String requestId) {
        for (Iterator<GameRequest> it = client.inbox.iterator(); it.hasNext(); ) {
            if (it.next().getRequestId().equals(requestId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Outcome per request id of an acceptRequests call. */
    public static class UpdateRequestsResult {

        private final Map<String, Integer> outcomes;

        UpdateRequestsResult(Map<String, Integer> outcomes) {
            this.outcomes = outcomes;
        }

        public Set<String> getRequestIds() {
            return outcomes.keySet();
        }

        /** 0 when the request was accepted; non-zero otherwise, also for ids not in this call. */
        public int getRequestOutcome(String requestId) {
            Integer outcome = outcomes.get(requestId);
            return outcome != null ? outcome : OUTCOME_NOT_FOUND;
        }
    }

    /** The inbox as loaded by loadRequests. */
    public static class LoadRequestsResult {

        private final List<GameRequest> requests;

        LoadRequestsResult(List<GameRequest> requests) {
            this.requests = new ArrayList<GameRequest>(requests);
        }

        /** The loaded requests of the given type. */
        public GameRequestBuffer getRequests(int type) {
            List<GameRequest> ofType = new ArrayList<GameRequest>();
            for (GameRequest request : requests) {
                if (request.getType() == type) {
                    ofType.add(request);
                }
            }
            return new GameRequestBuffer(ofType);
        }
    }
}
