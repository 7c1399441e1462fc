// Stand-in for the weme platform SDK's interface broker. The platform's server is not here: the
// answer is made from the request itself. A JSON request comes back inside a JSON answer with a
// success code; any other request gets an error answer.
package com.valdaria.weme.broker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WmInterfaceBroker {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INVALID_REQUEST = -1;

    public interface WmInterfaceBrokerCallback {
        void onResponse(String resultString);
    }

    public static String requestSync(Activity activity, String requestString) {
        Map<String, Object> answer = new HashMap<String, Object>();
        try {
            answer.put("request", new JSONObject(requestString));
            answer.put("code", CODE_SUCCESS);
        } catch (JSONException e) {
            answer.put("code", CODE_INVALID_REQUEST);
            answer.put("message", "request is not JSON: " + e.getMessage());
        }
        return new JSONObject(answer).toString();
    }

    /**
     * The answer reaches the callback on the main thread.
     */
    public static void requestAsync(Activity activity, final String requestString, final WmInterfaceBrokerCallback callback) {
        final String resultString = requestSync(activity, requestString);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(resultString);
            }
        });
    }
}
