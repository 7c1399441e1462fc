package com.solberen.sdk;

/**
 * Told of every change of a session's state, with the exception that caused it, if any.
 */
public interface StatusCallback {
    void call(SolberenSession session, SessionState state, Exception exception);
}
