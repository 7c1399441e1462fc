// Stand-in for Play Games' GameRequestBuffer: a fixed list of requests returned by a load.
package com.google.android.gms.games.request;

import java.util.ArrayList;
import java.util.List;

public class GameRequestBuffer {

    private final List<GameRequest> requests;

    GameRequestBuffer(List<GameRequest> requests) {
        this.requests = new ArrayList<GameRequest>(requests);
    }

    public int getCount() {
        return requests.size();
    }

    /** Frees the buffer: it holds no requests afterwards. */
    public void release() {
        requests.clear();
    }

    @Override
    public String toString() {
        return "GameRequestBuffer" + requests;
    }
}
