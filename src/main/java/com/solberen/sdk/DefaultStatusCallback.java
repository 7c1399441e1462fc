package com.solberen.sdk;

/**
 * Passes NAID_SET on to onNaidSet; subclasses override what they need.
 */
public class DefaultStatusCallback implements StatusCallback {

    @Override
    public void call(SolberenSession session, SessionState state, Exception exception) {
        if (state == SessionState.NAID_SET) {
            onNaidSet(session.getNaid());
        }
    }

    public void onNaidSet(Long naid) {
    }
}
