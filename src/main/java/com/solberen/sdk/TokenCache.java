/*
 * Keeps one account's naid, uid and token, plus the time of the last play event, in a private
 * preferences file, passing them around in a Bundle. load copies every key into a bundle, save
 * writes a bundle back, and hasTokenInformation tells whether a loaded bundle holds a usable
 * account. A missing number loads as 0 and a missing string as null.
 */
package com.solberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Keeps the naid, uid, token and last play-event time in the app's preferences.
 */
public class TokenCache {

    private static final String PREFS = "com.solberen.sdk.TokenCache";
    private static final String NAID = "naid";
    private static final String UNIQUE_ID = "unique_id";
    private static final String TOKEN = "token";
    private static final String PLAY_EVENT_TS = "play_event_ts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Bundle load(Context context) {
        SharedPreferences prefs = prefs(context);
        Bundle bundle = new Bundle();
        bundle.putLong(NAID, prefs.getLong(NAID, 0));
        bundle.putString(UNIQUE_ID, prefs.getString(UNIQUE_ID, null));
        bundle.putString(TOKEN, prefs.getString(TOKEN, null));
        bundle.putLong(PLAY_EVENT_TS, prefs.getLong(PLAY_EVENT_TS, 0));
        return bundle;
    }

    public void save(Context context, Bundle bundle) {
        // commit writes synchronously, so the values are stored by the time save returns.
        prefs(context).edit()
                .putLong(NAID, bundle.getLong(NAID))
                .putString(UNIQUE_ID, bundle.getString(UNIQUE_ID))
                .putString(TOKEN, bundle.getString(TOKEN))
                .putLong(PLAY_EVENT_TS, bundle.getLong(PLAY_EVENT_TS))
                .commit();
    }

    public void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    public boolean hasTokenInformation(Bundle bundle) {
        // A naid of 0, which is what load gives for a missing key, counts as no account, as does
        // an empty or missing token or uid.
        return bundle.getLong(NAID) > 0 && !TextUtils.isEmpty(bundle.getString(TOKEN))
                && !TextUtils.isEmpty(bundle.getString(UNIQUE_ID));
    }

    public AccessToken createAccessToken(Bundle bundle) {
        return AccessToken.create(bundle.getString(UNIQUE_ID), bundle.getLong(NAID), bundle.getString(TOKEN));
    }

    public void savePlayEvent(Context context, long timestamp) {
        prefs(context).edit().putLong(PLAY_EVENT_TS, timestamp).commit();
    }

    /**
     * Null when no play event was stored.
     */
    public Long getPlayEvent(Context context) {
        SharedPreferences prefs = prefs(context);
        // contains is checked first because getLong needs a default and can't tell a stored 0 from
        // a missing key.
        return prefs.contains(PLAY_EVENT_TS) ? prefs.getLong(PLAY_EVENT_TS, 0) : null;
    }
}
