/*
 * Reads each setting by looking up the string resource of that name in the app's own package and
 * returning its text. Every call goes back to the resources; nothing is cached here.
 */
package com.solberen.sdk;

import android.content.Context;

/**
 * The SDK's settings, read from the app's string resources of the same names
 * (res/values/solberen.xml).
 */
public class Settings {

    private final Context context;

    public Settings(Context context) {
        this.context = context;
    }

    private String get(String name) {
        // getIdentifier returns 0 for a name the app does not define, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public String getAppId() {
        return get("solberen_app_id");
    }

    public String getMobileKey() {
        return get("solberen_mobile_key");
    }

    /**
     * Ends with '/', and the resources below are appended to it.
     */
    public String getBaseUrl() {
        return get("solberen_base_url");
    }

    /**
     * Like the two resources below, this is a path that Utility.postSigned appends to the base URL
     * to form the address it posts to.
     */
    public String getMobileAccountResource() {
        return get("solberen_mobile_account_resource");
    }

    public String getBIEventResource() {
        return get("solberen_bi_event_resource");
    }

    public String getPaymentLogResource() {
        return get("solberen_payment_log_resource");
    }

    /**
     * Goes into the User-Agent that Utility builds for each signed post.
     */
    public String getVersion() {
        return get("solberen_version");
    }

    public String getNetwork() {
        return get("solberen_network");
    }

    /**
     * "sandbox" or "production".
     */
    public String getEnv() {
        return get("solberen_env");
    }

    public String getMatAdvertiserId() {
        return get("solberen_mat_advertiser_id");
    }

    public String getMatConversionKey() {
        return get("solberen_mat_conversion_key");
    }

    public String getMatSiteId() {
        return get("solberen_mat_site_id");
    }
}
