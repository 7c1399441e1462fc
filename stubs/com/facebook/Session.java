// Stand-in for the Facebook SDK's Session: a login session that opens at once, with no server,
// and keeps its token in the app's SharedPreferences.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A Facebook login session. There is no login screen: opening a session makes (or reuses) a
 * token at once. The token and permissions are cached in a SharedPreferences file of this
 * stand-in's own.
 */
public class Session {

    private static final String CACHE_FILE = "facebook_standin_token_cache";
    private static final String CACHE_TOKEN = "token";
    private static final String CACHE_PERMISSIONS = "permissions";

    private static final String SAVED_APP_ID = "com.facebook.standin.Session.appId";
    private static final String SAVED_STATE = "com.facebook.standin.Session.state";
    private static final String SAVED_TOKEN = "com.facebook.standin.Session.token";
    private static final String SAVED_PERMISSIONS = "com.facebook.standin.Session.permissions";

    private static Session activeSession;

    private final Context context;
    private final String applicationId;
    private StatusCallback callback;
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state;
    private String token;

    /** Told about a session's state changes. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Builds a session, loading the cached token when there is one. */
    public static class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** A session in state CREATED_TOKEN_LOADED when the cache holds a token, else CREATED. */
        public Session build() {
            SharedPreferences cache = cache(context);
            String cachedToken = cache.getString(CACHE_TOKEN, null);
            List<String> cachedPermissions = fromJson(cache.getString(CACHE_PERMISSIONS, null));
            return new Session(context, applicationId, cachedToken, cachedPermissions, null,
                    cachedToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED);
        }
    }

    /** What {@link #openForRead} asks for: a callback and read permissions. */
    public static class OpenRequest {
        private StatusCallback callback;
        private List<String> permissions;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    /** Publish permissions to add to an open session. */
    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private Session(Context context, String applicationId, String token, List<String> permissions,
            StatusCallback callback, SessionState state) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.applicationId = applicationId;
        this.token = token;
        if (permissions != null) {
            this.permissions.addAll(permissions);
        }
        this.callback = callback;
        this.state = state;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * The session saved in {@code bundle} by {@link #saveSession}, or null when it holds none.
     * It is in state CREATED_TOKEN_LOADED when a token was saved, else CREATED.
     *
     * @param tokenCachingStrategy ignored (callers pass null)
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
            return null;
        }
        String savedToken = bundle.getString(SAVED_TOKEN);
        return new Session(context, bundle.getString(SAVED_APP_ID), savedToken,
                bundle.getStringArrayList(SAVED_PERMISSIONS), callback,
                savedToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED);
    }

    /** Puts the session's app id, state, token and permissions into {@code bundle}. */
    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        bundle.putString(SAVED_APP_ID, session.applicationId);
        bundle.putString(SAVED_STATE, session.state.name());
        bundle.putString(SAVED_TOKEN, session.token);
        bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
    }

    /** True for a permission whose name starts with "publish" or "manage". */
    public static boolean isPublishPermission(String permission) {
        return permission != null
                && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /**
     * Opens the session at once: with the loaded token, or else with a new token and the
     * request's permissions, both stored in the cache. The request's callback, when it has one,
     * becomes the session's, which is called with OPENED and later changes.
     */
    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED_TOKEN_LOADED || token == null) {
            token = UUID.randomUUID().toString();
            permissions.clear();
            if (openRequest.permissions != null) {
                permissions.addAll(openRequest.permissions);
            }
        }
        writeCache();
        state = SessionState.OPENED;
        if (openRequest.callback != null) {
            callback = openRequest.callback;
        }
        if (callback != null) {
            callback.call(this, state, null);
        }
    }

    /** Clears the cache and the token, closes the session and tells the session's callback. */
    public void closeAndClearTokenInformation() {
        cache(context).edit().clear().apply();
        token = null;
        permissions.clear();
        state = SessionState.CLOSED;
        if (callback != null) {
            callback.call(this, state, null);
        }
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    /** Adds the requested permissions to an open session and to the cache. */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!isOpened() || newPermissionsRequest.permissions == null) {
            return;
        }
        for (String permission : newPermissionsRequest.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        writeCache();
    }

    /** Always false: the stand-in has no login screen whose result it could take. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    @Override
    public String toString() {
        return "{Session appId:" + applicationId + ", state:" + state
                + ", permissions:" + permissions + "}";
    }

    private void writeCache() {
        cache(context).edit()
                .putString(CACHE_TOKEN, token)
                .putString(CACHE_PERMISSIONS, new JSONArray(permissions).toString())
                .apply();
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    private static List<String> fromJson(String json) {
        List<String> list = new ArrayList<String>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A damaged cache entry counts as no permissions.
        }
        return list;
    }
}
