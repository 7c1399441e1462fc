package com.solberen.sdk;

/**
 * The account server's answer: the naid and token of a uid.
 */
public class MobileAccountResponse {

    public final Long naid;
    public final String token;

    public MobileAccountResponse(Long naid, String token) {
        this.naid = naid;
        this.token = token;
    }
}
