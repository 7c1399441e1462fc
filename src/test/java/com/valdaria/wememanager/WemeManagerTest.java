/*
 * Checks WemeManager's static broker and gate-info calls on top of Host. Asynchronous answers go
 * to the Unity object and method named in the call, and synchronous ones come back as JSON text or
 * null. Gate info reaches Unity only through the listener registered last, and only until
 * removeNotification. Answers are read back as Unity lines with Host's helpers.
 */
package com.valdaria.wememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.gate.info.WmGateInfo;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class WemeManagerTest extends Host {

    @Test
    public void asyncBrokerAnswersOnTheReturnObjectAndMethod() throws Exception {
        WemeManager.requestAsyncBroker(activity, "{\"api\":\"gate\"}", "Broker", "OnAnswer");
        // The answer comes later through the looper, so the test waits for any line sent to
        // Broker.OnAnswer.
        await(() -> lastMessage("Broker.OnAnswer") != null);
        JSONObject answer = new JSONObject(lastMessage("Broker.OnAnswer"));
        assertEquals("gate", answer.getJSONObject("request").getString("api"));
        // The answer echoes the request under "request", and code 0 marks success.
        assertEquals(0, answer.getInt("code"));

        // An empty return method, or an empty request on the next line, is refused with a log line
        // and nothing is sent.
        WemeManager.requestAsyncBroker(activity, "{\"api\":\"gate\"}", "Broker", "");
        WemeManager.requestAsyncBroker(activity, "", "Broker", "OnAnswer");
        assertTrue(logged("WemeManager", "requestAsyncBroker : returnMethod is null"));
        assertTrue(logged("WemeManager", "requestAsyncBroker : requestString is null"));
        // Only the first answer was sent, so exactly one Unity line exists.
        assertEquals(1, unity().size());
    }

    @Test
    public void syncBrokerReturnsTheAnswerOrNull() throws Exception {
        assertEquals(0, new JSONObject(WemeManager.requestSyncBroker(activity, "{\"api\":\"user\"}")).getInt("code"));
        // Text that is not JSON still gets an answer with a nonzero code. An empty request or a
        // null activity gives null instead.
        assertTrue(new JSONObject(WemeManager.requestSyncBroker(activity, "not json")).getInt("code") != 0);
        assertNull(WemeManager.requestSyncBroker(activity, ""));
        assertNull(WemeManager.requestSyncBroker(null, "{}"));
    }

    @Test
    public void gateInfoReachesUnityUntilRemoved() throws Exception {
        // Removed before any update, or replaced by a later call, a listener hears nothing.
        WemeManager.setEnableNotification("Gate", "OnRemoved");
        WemeManager.removeNotification();
        WemeManager.setEnableNotification("Gate", "OnReplaced");
        WemeManager.setEnableNotification("Gate", "OnGateInfo");
        Map<String, Object> info = Collections.<String, Object>singletonMap("maintenance", true);
        WmCore.getInstance().deliverGateInfo(new WmGateInfo(info));
        // Only the last registered listener gets the update, with the map written as JSON.
        assertEquals("[Gate.OnGateInfo({\"maintenance\":true})]", unity().toString());
        WemeManager.removeNotification();
        WmCore.getInstance().deliverGateInfo(new WmGateInfo(info));
        // After removal the second delivery adds no line.
        assertEquals(1, unity().size());
    }
}
