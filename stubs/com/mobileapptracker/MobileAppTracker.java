// Stand-in for the MobileAppTracker attribution SDK: it keeps the ids it is given and logs each
// measured session; nothing is sent.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";
    private static MobileAppTracker instance;

    private final String advertiserId;
    private String siteId;
    private String googleAdvertisingId;
    private String androidId;

    private MobileAppTracker(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * The context and conversionKey are ignored in this stub, while the SDK needs the conversion
     * key.
     */
    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId);
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public synchronized void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * The limit-ad-tracking flag is dropped in this stub; the SDK sends it with the id.
     */
    public synchronized void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
        this.googleAdvertisingId = adId;
    }

    public synchronized void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void measureSession() {
        Log.i(TAG, "measureSession advertiser=" + advertiserId + " site=" + siteId
                + " googleAid=" + googleAdvertisingId + " androidId=" + androidId);
    }
}
