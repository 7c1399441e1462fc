package com.solberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The queue of payment logs not yet sent, by orderId. It is kept in the app's preferences, so the
 * logs survive a restart.
 */
public class PaymentLogCollection {

    private static final String PREFS = "com.solberen.sdk.PaymentLogs";
    private static final String LOGS = "logs";

    private final Map<String, PaymentLog> logs = new LinkedHashMap<String, PaymentLog>();

    public static PaymentLogCollection make(Context context) {
        PaymentLogCollection collection = new PaymentLogCollection();
        try {
            JSONArray stored = new JSONArray(prefs(context).getString(LOGS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                PaymentLog log = new PaymentLog(stored.getJSONObject(i));
                collection.logs.put(log.getOrderId(), log);
            }
        } catch (JSONException e) {
            // An unreadable queue starts empty.
        }
        return collection;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A sent log leaves the queue; any other is added, or replaces the one of the same orderId.
     */
    public synchronized void update(Context context, List<PaymentLog> changed) {
        for (PaymentLog log : changed) {
            if (log.isSent()) {
                logs.remove(log.getOrderId());
            } else {
                logs.put(log.getOrderId(), log);
            }
        }
        JSONArray stored = new JSONArray();
        for (PaymentLog log : logs.values()) {
            stored.put(log.toJson());
        }
        prefs(context).edit().putString(LOGS, stored.toString()).commit();
    }

    public synchronized boolean isEmpty() {
        return logs.isEmpty();
    }

    public synchronized List<PaymentLog> getList() {
        return new ArrayList<PaymentLog>(logs.values());
    }
}
