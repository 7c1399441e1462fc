/*
 * Helpers for building requests: the User-Agent string, reading a stream to text, the device's
 * ANDROID_ID, and MD5 and hex text. postSigned puts these together with RequestSignature to send a
 * signed JSON body, and it returns only the HTTP status.
 */
package com.solberen.sdk;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utility {

    public static String getUserAgent(Context context, String version) {
        // The SDK version comes first, then the OS release, device model and package name in
        // parentheses.
        return "SolberenSDK/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                + context.getPackageName() + ")";
    }

    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded only after all have been read, so a UTF-8 character split across
        // two 1024-byte reads stays whole.
        return out.toString("UTF-8");
    }

    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two lower-case digits, and the formatter treats a negative
            // byte as unsigned: -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * POSTs a JSON body, signed, to a resource below the base URL and returns the HTTP status.
     */
    static int postSigned(SolberenSession session, String resource, String body) throws IOException {
        Settings settings = session.getSettings();
        HttpPost httpPost = new HttpPost(settings.getBaseUrl() + resource);
        httpPost.addHeader("User-Agent", getUserAgent(session.getActivity(), settings.getVersion()));
        StringEntity entity = new StringEntity(body, "UTF-8");
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        // The signature covers the exact string placed in the entity, so the body signed and the
        // body sent must stay the same.
        new RequestSignature().sign(httpPost, session.getAppId(), session.getMobileKey(), resource, body);

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(httpPost);
            // The response body is read to the end and dropped; only the status is returned.
            EntityUtils.consume(response.getEntity());
            return response.getStatusLine().getStatusCode();
        } finally {
            // Each call makes its own client, and shutting down its connection manager releases
            // the connection even when execute throws.
            client.getConnectionManager().shutdown();
        }
    }
}
