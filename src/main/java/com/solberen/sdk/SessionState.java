package com.solberen.sdk;

/**
 * The steps of a session. While a step is in progress, init refuses a new session and resume
 * waits.
 */
public enum SessionState {
    OPENING,
    REQUESTING_NAID,
    NAID_SET,
    SENDING_BI_EVENT,
    BI_EVENT_SENT,
    BI_EVENT_FAILED,
    CLOSED,
    CLOSED_NO_NAID;

    public boolean inProgress() {
        return this == OPENING || this == REQUESTING_NAID || this == SENDING_BI_EVENT;
    }

    public boolean isClosed() {
        return this == CLOSED || this == CLOSED_NO_NAID;
    }
}
