// Stand-in for the Facebook SDK's SessionState: the states a stand-in Session goes through.
package com.facebook;

/** State of a {@link Session}. */
public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED;

    /** True for {@link #OPENED}. */
    public boolean isOpened() {
        return this == OPENED;
    }

    /** True for {@link #CLOSED}. */
    public boolean isClosed() {
        return this == CLOSED;
    }
}
