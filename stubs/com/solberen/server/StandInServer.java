// Stand-in for the Solberen account, BI-event and payment-log server, and for the Nanigans tracking
// endpoint, on this machine: a small HTTP server for the start example and the tests.
package com.solberen.server;

import com.solberen.sdk.RequestSignature;
import com.solberen.sdk.Settings;
import com.solberen.sdk.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks each POST's signature with the app's mobile key, gives each uniqueAccountId one naid and
 * a new token on every account request, answers a play event 200 for a naid's current token and
 * 401 otherwise, and keeps the payment logs and tracking queries it gets.
 */
public class StandInServer implements HttpHandler {

    public static final String TRACKING_PATH = "/mobile.php";

    private final String appId;
    private final String mobileKey;
    private final String accountResource;
    private final String playEventResource;
    private final String paymentLogResource;
    private final HttpServer server;
    private final Map<String, Long> naids = new HashMap<String, Long>();
    private final Map<Long, String> tokens = new HashMap<Long, String>();
    private final List<JSONObject> playEvents = new ArrayList<JSONObject>();
    private final List<JSONObject> paymentLogs = new ArrayList<JSONObject>();
    private final List<String> trackingQueries = new ArrayList<String>();
    private long nextNaid = 100001;

    /**
     * Listens on the loopback address at the port of the app's base URL.
     */
    public static StandInServer start(Settings settings) throws IOException {
        StandInServer standIn = new StandInServer(settings, URI.create(settings.getBaseUrl()).getPort());
        standIn.server.start();
        return standIn;
    }

    private StandInServer(Settings settings, int port) throws IOException {
        appId = settings.getAppId();
        mobileKey = settings.getMobileKey();
        accountResource = settings.getMobileAccountResource();
        playEventResource = settings.getBIEventResource();
        paymentLogResource = settings.getPaymentLogResource();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The tracking address to give Nanigans, ending in '?'.
     */
    public String getTrackingUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + TRACKING_PATH + "?";
    }

    public synchronized List<JSONObject> getPlayEvents() {
        return new ArrayList<JSONObject>(playEvents);
    }

    public synchronized List<JSONObject> getPaymentLogs() {
        return new ArrayList<JSONObject>(paymentLogs);
    }

    public synchronized List<String> getTrackingQueries() {
        return new ArrayList<String>(trackingQueries);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        String answer = "";
        try {
            if ("GET".equals(exchange.getRequestMethod()) && TRACKING_PATH.equals(path)) {
                synchronized (this) {
                    trackingQueries.add(exchange.getRequestURI().getRawQuery());
                }
                status = 200;
                answer = "OK";
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else {
                String resource = path.substring(1);
                String body = Utility.inputStreamToString(exchange.getRequestBody());
                String signature = RequestSignature.signature(mobileKey, resource, body);
                if (!appId.equals(exchange.getRequestHeaders().getFirst(RequestSignature.APP_ID_HEADER))
                        || !signature.equals(exchange.getRequestHeaders().getFirst(RequestSignature.SIGNATURE_HEADER))) {
                    status = 401;
                } else {
                    JSONObject request = new JSONObject(body);
                    JSONObject result = new JSONObject();
                    status = answer(resource, request, result);
                    answer = result.toString();
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.getMessage();
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized int answer(String resource, JSONObject request, JSONObject result) throws JSONException {
        if (resource.equals(accountResource)) {
            String uid = request.getString("uniqueAccountId");
            Long naid = naids.get(uid);
            if (naid == null) {
                naid = nextNaid++;
                naids.put(uid, naid);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(naid, token);
            result.put("naid", naid);
            result.put("token", token);
            return 200;
        } else if (resource.equals(playEventResource)) {
            if (!request.optString("token").equals(tokens.get(request.optLong("naid")))) {
                return 401;
            }
            playEvents.add(request);
            return 200;
        } else if (resource.equals(paymentLogResource)) {
            paymentLogs.add(request);
            result.put("orderId", request.optString("orderId"));
            return 200;
        }
        return 404;
    }
}
