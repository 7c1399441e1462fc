/*
 * An immutable record of one account answer, holding the uid, naid and token. create fills all
 * three fields; createEmptyToken leaves all three null, so code that reads the getters must handle
 * null.
 */
package com.solberen.sdk;

/**
 * The naid and token the account server gave a uid. The empty token has neither.
 */
public class AccessToken {

    private final String uniqueId;
    private final Long naid;
    private final String token;

    private AccessToken(String uniqueId, Long naid, String token) {
        this.uniqueId = uniqueId;
        this.naid = naid;
        this.token = token;
    }

    public static AccessToken create(String uniqueId, Long naid, String token) {
        return new AccessToken(uniqueId, naid, token);
    }

    public static AccessToken createEmptyToken() {
        // All three getters return null for this token.
        return new AccessToken(null, null, null);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Long getNaid() {
        return naid;
    }

    public String getToken() {
        return token;
    }
}
