// Stand-in for the Facebook SDK's Request: answers graph requests from a small in-memory graph
// instead of a server.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A graph request. The graph is a static map from path (without a leading '/', e.g. "me" or
 * "me/friends") to JSON object, filled with {@link #putGraphObject}. Answers come on the main
 * looper.
 */
public class Request {

    private static final Map<String, JSONObject> GRAPH = new HashMap<String, JSONObject>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    /** Told the answer to a request. */
    public interface Callback {
        void onCompleted(Response response);
    }

    /** Told the answer to {@link #newMeRequest}. */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /** Told the answer to {@link #newMyFriendsRequest}. */
    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method,
            Callback callback) {
        this.session = session;
        this.graphPath = normalize(graphPath);
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    /** Stores {@code object} at {@code graphPath} in the in-memory graph. */
    public static void putGraphObject(String graphPath, JSONObject object) {
        synchronized (GRAPH) {
            GRAPH.put(normalize(graphPath), object);
        }
    }

    /** Asks for "me"; the callback gets the user, or null on error. */
    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject object = response.getGraphObject();
                GraphUser user = object != null ? new GraphUser(object.getInnerJSONObject()) : null;
                if (callback != null) {
                    callback.onCompleted(user, response);
                }
            }
        });
    }

    /** Asks for "me/friends"; the callback gets the users of its "data" array, or null on error. */
    public static Request newMyFriendsRequest(Session session,
            final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                GraphObject object = response.getGraphObject();
                if (object != null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = object.getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject entry = data.optJSONObject(i);
                        if (entry != null) {
                            users.add(new GraphUser(entry));
                        }
                    }
                }
                if (callback != null) {
                    callback.onCompleted(users, response);
                }
            }
        });
    }

    /** Answers the request on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return error("Session is not open");
        }
        synchronized (GRAPH) {
            if (method == HttpMethod.POST) {
                return post();
            }
            JSONObject object = GRAPH.get(graphPath);
            if (object == null) {
                return error("Unknown graph path: " + graphPath);
            }
            return new Response(new GraphObject(object), null);
        }
    }

    /** Appends the parameters, with a new id, to the "data" array of the path's object. */
    @SuppressWarnings("deprecation") // Bundle.get: the parameters may hold any type
    private Response post() {
        try {
            String id = UUID.randomUUID().toString();
            JSONObject posted = new JSONObject();
            posted.put("id", id);
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    posted.put(key, String.valueOf(parameters.get(key)));
                }
            }
            JSONObject object = GRAPH.get(graphPath);
            if (object == null) {
                object = new JSONObject();
                GRAPH.put(graphPath, object);
            }
            JSONArray data = object.optJSONArray("data");
            if (data == null) {
                data = new JSONArray();
                object.put("data", data);
            }
            data.put(posted);
            return new Response(new GraphObject(new JSONObject().put("id", id)), null);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static Response error(String message) {
        return new Response(null, new FacebookException(message));
    }

    private static String normalize(String graphPath) {
        if (graphPath == null) {
            return "";
        }
        return graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
    }
}
