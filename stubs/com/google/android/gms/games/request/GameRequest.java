// Stand-in for Play Games' GameRequest: a gift or wish from another player, kept in memory.
package com.google.android.gms.games.request;

public class GameRequest {

    public static final int TYPE_GIFT = 1;
    public static final int TYPE_WISH = 2;

    private final String requestId;
    private final int type;
    private final String senderPlayerId;
    private final byte[] data;

    GameRequest(String requestId, int type, String senderPlayerId, byte[] data) {
        this.requestId = requestId;
        this.type = type;
        this.senderPlayerId = senderPlayerId;
        this.data = data;
    }

    public String getRequestId() {
        return requestId;
    }

    /** TYPE_GIFT or TYPE_WISH. */
    public int getType() {
        return type;
    }

    /** The payload the sender attached. */
    public byte[] getData() {
        return data;
    }

    /** The sender's player id. */
    public String getSender() {
        return senderPlayerId;
    }

    @Override
    public String toString() {
        return "GameRequest{id=" + requestId + ", type=" + type + ", sender=" + senderPlayerId
                + "}";
    }
}
