/*
 * Tests SolberenSession through its static entry points, using the server, activity and await
 * helper inherited from Host, and follows session states through a recording callback. The tests
 * cover requesting and reusing a naid, the play event and recovery on resume, queuing and pricing
 * payment logs, and destroy and stop.
 */
package com.solberen.sdk;

import static com.solberen.sdk.SessionState.BI_EVENT_FAILED;
import static com.solberen.sdk.SessionState.BI_EVENT_SENT;
import static com.solberen.sdk.SessionState.CLOSED;
import static com.solberen.sdk.SessionState.NAID_SET;
import static com.solberen.sdk.SessionState.REQUESTING_NAID;
import static com.solberen.sdk.SessionState.SENDING_BI_EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.solberen.server.StandInServer;
import com.valdaria.wememanager.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;

public class SolberenSessionTest extends Host {

    /**
     * The tests store a last play event one second older than this, so that the next resume finds
     * one due.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000;

    private final List<SessionState> states = new ArrayList<SessionState>();
    /**
     * Records every state in order, so a test can compare the whole sequence; tests clear it
     * between phases.
     */
    private final StatusCallback record = (session, state, exception) -> states.add(state);

    private void awaitState(SessionState state) throws Exception {
        await(() -> states.contains(state));
    }

    @Test
    public void initGetsANaidReusesItForTheSameUidAndWipesItForAnother() throws Exception {
        // An empty uid is refused.
        assertThrows(SolberenException.class, () -> SolberenSession.init(activity, "", null, record));
        SolberenSession first = SolberenSession.init(activity, "pilot-a", 1700000000L, record);
        // Refused because the first session is still requesting its naid.
        assertThrows(SolberenException.class, () -> SolberenSession.init(activity, "pilot-a", null, record));
        awaitState(NAID_SET);
        // A first init starts from CLOSED, asks the server for a naid, then sets it.
        assertEquals(Arrays.asList(CLOSED, REQUESTING_NAID, NAID_SET), states);

        states.clear();
        // The same uid finds its cached account and goes straight to NAID_SET, with no request.
        SolberenSession again = SolberenSession.init(activity, "pilot-a", null, record);
        assertEquals(Arrays.asList(NAID_SET), states);
        assertEquals(first.getNaid(), again.getNaid());
        assertEquals(first.getToken(), again.getToken());

        states.clear();
        SolberenSession other = SolberenSession.init(activity, "pilot-b", null, record);
        // A different uid drops the cached account and requests a new one, after which the cache
        // holds the new uid.
        assertEquals(Arrays.asList(CLOSED, REQUESTING_NAID), states);
        awaitState(NAID_SET);
        assertNotEquals(first.getNaid(), other.getNaid());
        assertEquals("pilot-b", new TokenCache().createAccessToken(new TokenCache().load(activity)).getUniqueId());
    }

    @Test
    public void resumeSendsADuePlayEventAndStartsOverOn401OrWhenClosed() throws Exception {
        SolberenSession session = SolberenSession.init(activity, "pilot-r", null, record);
        awaitState(NAID_SET);
        states.clear();
        // Right after the naid is set, resume reports no state change, so no play event is sent.
        SolberenSession.resume();
        assertEquals(Arrays.asList(), states);

        // A last play event six hours and one second ago makes the next resume send one.
        new TokenCache().savePlayEvent(activity, System.currentTimeMillis() - SIX_HOURS - 1000);
        SolberenSession.resume();
        awaitState(BI_EVENT_SENT);
        JSONObject event = server.getPlayEvents().get(server.getPlayEvents().size() - 1);
        assertEquals(session.getNaid().longValue(), event.getLong("naid"));
        // Sending the event stores a new play-event time, less than six hours old.
        assertTrue(new TokenCache().getPlayEvent(activity) > System.currentTimeMillis() - SIX_HOURS);

        // A server that no longer knows the token answers 401, and a new naid is asked for.
        server.stop();
        // A new server instance replaces the one that issued the session's token.
        server = StandInServer.start(new Settings(activity));
        new TokenCache().savePlayEvent(activity, System.currentTimeMillis() - SIX_HOURS - 1000);
        states.clear();
        SolberenSession.resume();
        awaitState(NAID_SET);
        // The failed event closes the session, and a new naid is requested within the same resume.
        assertEquals(Arrays.asList(SENDING_BI_EVENT, BI_EVENT_FAILED, CLOSED, REQUESTING_NAID, NAID_SET), states);

        // destroy runs before the states are cleared, so only the new request and its result are
        // recorded.
        session.destroy(false);
        states.clear();
        SolberenSession.resume();
        awaitState(NAID_SET);
        assertEquals(Arrays.asList(REQUESTING_NAID, NAID_SET), states);
    }

    @Test
    public void paymentsAreQueuedPricedFromBillingAndSent() throws Exception {
        String purchase = "{\"orderId\":\"GPA.7\",\"packageName\":\"com.valdaria.wememanager\",\"productId\":\"fuel_pack\"}";
        // Truncated JSON and a purchase with an empty productId are both refused; the full
        // purchase is accepted.
        assertFalse(SolberenSession.logPayment(activity, "{\"orderId\":"));
        assertFalse(SolberenSession.logPayment(activity, purchase.replace("fuel_pack", "")));
        assertTrue(SolberenSession.logPayment(activity, purchase));
        // No billing service is bound: the log has no price, so it stays queued in the preferences.
        await(() -> !SolberenSession.paymentLogsInTransit && !PaymentLogCollection.make(activity).isEmpty());
        assertTrue(server.getPaymentLogs().isEmpty());

        // lookup tells the test that the SKU query has begun, and answer holds the query open
        // until the test releases it, so the in-transit state can be checked while the batch is
        // still running.
        CountDownLatch lookup = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                lookup.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                Bundle details = new Bundle();
                details.putInt("RESPONSE", 0);
                // Answers with the first requested SKU priced at 4990000 micros in USD.
                details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList("{\"productId\":\""
                        + skus.getStringArrayList("ITEM_ID_LIST").get(0)
                        + "\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}")));
                return details;
            }
        };
        // As on Android, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // Unbind count before the batch; exactly one more unbind is expected when the batch ends.
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        SolberenSession.resume();
        try {
            await(() -> lookup.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The service stays bound, and the batch in transit, while the SKU lookup runs.
            assertTrue(SolberenSession.paymentLogsInTransit);
            assertEquals(unbound, shadowOf(app).getUnboundServiceConnections().size());
        } finally {
            // Released in finally, so the billing thread is never left waiting when an assertion
            // fails.
            answer.countDown();
        }
        await(() -> server.getPaymentLogs().size() == 1 && PaymentLogCollection.make(activity).isEmpty());
        assertFalse(SolberenSession.paymentLogsInTransit);
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        JSONObject log = server.getPaymentLogs().get(0);
        // The asserted cents follow from the micros: 4990000 / 10000 = 499.
        assertEquals("GPA.7 fuel_pack 499 USD $4.99", log.getString("orderId") + " " + log.getString("productId") + " "
                + log.getLong("priceAmountCents") + " " + log.getString("priceCurrencyCode") + " " + log.getString("freeFormatPrice"));
        assertEquals(SolberenSession.getActiveSession().getNaid().longValue(), log.getLong("naid"));

        SolberenSession.getActiveSession().destroy(false);
        // With the session destroyed, logging a payment throws instead of returning false.
        assertThrows(SolberenException.class, () -> SolberenSession.logPayment(activity, purchase));
    }

    @Test
    public void destroyDropsTheNaidAndWipesTheCacheAndStopUnbindsBilling() {
        SolberenSession session = SolberenSession.getActiveSession();
        TokenCache cache = new TokenCache();
        // destroy(false) drops the naid but keeps the cached account; destroy(true) also wipes the
        // cache.
        session.destroy(false);
        assertNull(session.getNaid());
        assertTrue(cache.hasTokenInformation(cache.load(activity)));
        session.destroy(true);
        assertFalse(cache.hasTokenInformation(cache.load(activity)));

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // A connection placed in serviceConn is unbound by stop, which also clears the reference.
        SolberenSession.serviceConn.set(connection);
        SolberenSession.stop();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        assertNull(SolberenSession.serviceConn.get());
    }
}
