/*
 * Builds the play event from the active session on a background thread and posts it signed. The
 * HTTP status goes to the session on the main thread, or null with the caught exception if sending
 * failed.
 */
package com.solberen.sdk;

import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signed play event for the active session's naid and token. The HTTP status, or null
 * plus the stored exception, goes to postBIEventResult.
 */
public class BIEventAsyncTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Set only in doInBackground, before onPostExecute reads it; AsyncTask orders the two calls.
     */
    private Exception exception;

    @Override
    protected Integer doInBackground(Void... voids) {
        SolberenSession session = SolberenSession.getActiveSession();
        try {
            JSONObject event = new JSONObject();
            event.put("event", "play");
            event.put("appId", session.getAppId());
            event.put("naid", session.getNaid());
            event.put("token", session.getToken());
            event.put("deviceIdentifier", Utility.getAndroidId(session.getActivity()));
            // Seconds since the epoch, so 1700000000123 ms becomes 1700000000.
            event.put("ts", System.currentTimeMillis() / 1000);
            return Utility.postSigned(session, session.getSettings().getBIEventResource(), event.toString());
        } catch (JSONException | IOException e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        SolberenSession.getActiveSession().postBIEventResult(responseCode, exception);
    }
}
