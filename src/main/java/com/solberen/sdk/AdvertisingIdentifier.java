package com.solberen.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The id sent with an account request: Play services' advertising id, or the Android ID where
 * the id can't be read. The lookup blocks, so it is made off the main thread.
 */
public class AdvertisingIdentifier {

    public enum Type {
        GOOGLEPLAY_ADVERTISING_ID,
        ANDROID_ID
    }

    private final String id;
    private final Type type;

    private AdvertisingIdentifier(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    public static AdvertisingIdentifier getInstance(Context context) {
        try {
            return new AdvertisingIdentifier(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(),
                    Type.GOOGLEPLAY_ADVERTISING_ID);
        } catch (Exception e) {
            return new AdvertisingIdentifier(Utility.getAndroidId(context), Type.ANDROID_ID);
        }
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }
}
