/*
 * Wraps one purchase report as a JSON object. make builds the object from the purchase and price
 * fields, and the setters fill in the price later. toJson hands out that same object for both
 * sending and storing. The sent flag is kept outside the JSON, so it is never sent or stored with
 * the log.
 */
package com.solberen.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase to report, held as the JSON object that is sent and stored.
 */
public class PaymentLog {

    private final JSONObject json;
    /**
     * Volatile, so a flag set on the thread that sends the log is seen by whichever thread reads
     * it next.
     */
    private volatile boolean sent;

    PaymentLog(JSONObject json) {
        this.json = json;
    }

    public static PaymentLog make(String appId, Long naid, String androidId, String purchaseData,
            String freeFormatPrice, Long priceAmountCents, String priceCurrencyCode, String country,
            String lang, String store, String orderId, String productId, String packageName) {
        PaymentLog log = new PaymentLog(new JSONObject());
        log.put("appId", appId);
        log.put("naid", naid);
        log.put("deviceIdentifier", androidId);
        log.put("purchaseData", purchaseData);
        log.put("freeFormatPrice", freeFormatPrice);
        log.put("priceAmountCents", priceAmountCents);
        log.put("priceCurrencyCode", priceCurrencyCode);
        log.put("country", country);
        log.put("lang", lang);
        log.put("store", store);
        log.put("orderId", orderId);
        log.put("productId", productId);
        log.put("packageName", packageName);
        return log;
    }

    /**
     * JSONObject.put throws only for a null name or a non-finite number, and that is rethrown here
     * as an unchecked exception; a null value removes the key instead.
     */
    private synchronized void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized JSONObject toJson() {
        return json;
    }

    public String getOrderId() {
        // optString gives an empty string when the key is missing; the other string getters behave
        // the same way.
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getFreeFormatPrice() {
        return json.optString("freeFormatPrice");
    }

    public void setFreeFormatPrice(String freeFormatPrice) {
        put("freeFormatPrice", freeFormatPrice);
    }

    public Long getPriceAmountCents() {
        // optLong gives 0 for a missing key, so a log that has no price yet reads 0, not null.
        return json.optLong("priceAmountCents");
    }

    public void setPriceAmountCents(Long priceAmountCents) {
        put("priceAmountCents", priceAmountCents);
    }

    public String getPriceCurrencyCode() {
        return json.optString("priceCurrencyCode");
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        put("priceCurrencyCode", priceCurrencyCode);
    }

    /**
     * Set once the payment-log server has taken the log.
     */
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
