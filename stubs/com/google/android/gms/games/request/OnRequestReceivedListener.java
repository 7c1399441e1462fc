// Stand-in for Play Games' OnRequestReceivedListener: told of requests that arrive while connected.
package com.google.android.gms.games.request;

public interface OnRequestReceivedListener {

    void onRequestReceived(GameRequest request);

    void onRequestRemoved(String requestId);
}
