package com.solberen.sdk;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpPost;

/**
 * Signs a request with the app's mobile key: an HMAC-SHA256 of the resource, a newline and the
 * exact body, sent in hex with the app id in two headers.
 */
public class RequestSignature {

    public static final String APP_ID_HEADER = "X-Solberen-App-Id";
    public static final String SIGNATURE_HEADER = "X-Solberen-Signature";

    public void sign(HttpPost httpPost, String appId, String mobileKey, String resource, String body) {
        httpPost.addHeader(APP_ID_HEADER, appId);
        httpPost.addHeader(SIGNATURE_HEADER, signature(mobileKey, resource, body));
    }

    public static String signature(String mobileKey, String resource, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mobileKey.getBytes("UTF-8"), "HmacSHA256"));
            mac.update((resource + "\n").getBytes("UTF-8"));
            return Utility.hex(mac.doFinal(body.getBytes("UTF-8")));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
