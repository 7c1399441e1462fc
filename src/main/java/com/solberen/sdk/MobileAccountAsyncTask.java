/*
 * Registers the device with a backend account endpoint off the UI thread and hands the returned
 * numeric id and token to the active session. doInBackground builds a JSON body from session
 * values and device identifiers: getPostBody embeds the string from getBiParams, which uses
 * getMacAddress. It then signs and sends the POST and parses naid and token from the JSON reply.
 * Any failure is kept in the exception field and the task yields null. onPostExecute passes the
 * response and that exception to postMobileAccountResult. An active session must exist before
 * execute.
 */
package com.solberen.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccountAsyncTask extends AsyncTask<Void, Void, MobileAccountResponse> {

    public static final String TAG = MobileAccountAsyncTask.class.getSimpleName();

    /**
     * Set on the background thread and read in onPostExecute. It stays null on success, and also
     * when the reply has no entity, so the session then gets a null response with a null error.
     */
    private Exception exception;

    @Override
    protected MobileAccountResponse doInBackground(Void... voids) {
        // Declared before the try so the JSON catch can attach the raw reply text; it stays empty
        // if the request fails before the reply is read.
        String responseText = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            SolberenSession session = SolberenSession.getActiveSession();
            Settings settings = session.getSettings();

            // The resource path is added to the base URL here and also passed on its own to the
            // signer.
            final String url = settings.getBaseUrl() + settings.getMobileAccountResource();
            HttpPost httpPost = new HttpPost(url);

            // Add User-Agent
            String userAgent = Utility.getUserAgent(session.getActivity(), settings.getVersion());
            httpPost.addHeader("User-Agent", userAgent);

            // Create POST Body
            String body = getPostBody();
            // The body string is built once and used both as the entity and as the signing input,
            // so both see the same text.
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);

            // Signing request
            RequestSignature reqSign = new RequestSignature();
            reqSign.sign(httpPost, session.getAppId(), session.getMobileKey(), settings.getMobileAccountResource(), body);

            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity respEntity = response.getEntity();

            if (respEntity == null) {
                // Returns without setting the exception, so the session sees no error for an empty
                // reply.
                return null;
            }

            responseText = Utility.inputStreamToString(respEntity.getContent());
            JSONObject jObj = new JSONObject(responseText);

            // Unpack data
            Long naid = jObj.getLong("naid");
            String token = jObj.getString("token");

            // Return Naid Response
            return new MobileAccountResponse(naid, token);

        } catch (ClientProtocolException e) {
            exception = e;
        } catch (JSONException e) {
            // The raw reply becomes the message, so the status callback can show what the server
            // actually sent.
            exception = new Exception(responseText, e);
        } catch (IOException e) {
            exception = e;
        } finally {
            // Closes the connection, whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }

        // Reached only after one of the catch branches ran.
        return null;
    }

    @Override
    protected void onPostExecute(MobileAccountResponse response) {
        // Runs on the UI thread; postMobileAccountResult treats any response without a positive
        // naid as failure.
        SolberenSession.getActiveSession().postMobileAccountResult(response, exception);
    }

    /**
     * biParams is a JSON string nested as a string value, not as an object. creationDate is sent
     * as a decimal string only when non-null and positive, e.g. 1400000000000 becomes
     * "1400000000000". On JSONException the body is an empty string.
     */
    private String getPostBody() {
        SolberenSession session = SolberenSession.getActiveSession();
        String uniqueAccountId = session.getUId();
        Long creationDate = session.getUIdCreationDate();
        String androidId = Utility.getAndroidId(session.getActivity());
        AdvertisingIdentifier adId = AdvertisingIdentifier.getInstance(session.getActivity());
        String biParams = getBiParams(adId);
        String jsonString;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uniqueAccountId", uniqueAccountId);
            if (creationDate != null && creationDate > 0) {
                jsonObj.put("creationDate", String.valueOf(creationDate));
            }
            jsonObj.put("biParams", biParams);
            jsonObj.put("appId", session.getAppId());
            jsonObj.put("network", session.getSettings().getNetwork());
            jsonObj.put("deviceIdentifier", androidId);
            jsonString = jsonObj.toString();
        } catch (JSONException ex) {
            jsonString = "";
            Log.e(TAG, "Error creating JSON request: " + ex);
        }

        return jsonString;
    }

    /**
     * mac_hash is the MD5 of the MAC only when the MAC is non-empty, otherwise empty; open_udid
     * and udid are always empty. A Google Play advertising id goes under
     * googleplay_advertising_id, and any other id type goes under device_id. Returns an empty
     * string if building the JSON fails.
     */
    private String getBiParams(AdvertisingIdentifier adId) {
        String mac = getMacAddress();
        String macMd5 = "";
        if (mac.length() > 0) {
            macMd5 = Utility.md5(mac);
        }

        JSONObject jsonObj = new JSONObject();
        String jsonString = "";
        try {
            jsonObj.put("open_udid", "");
            jsonObj.put("udid", "");
            jsonObj.put("mac", mac);
            jsonObj.put("mac_hash", macMd5);

            switch (adId.getType()) {
                case GOOGLEPLAY_ADVERTISING_ID:
                    jsonObj.put("googleplay_advertising_id", adId.getId());
                    break;
                default:
                    jsonObj.put("device_id", adId.getId());
                    break;
            }
            jsonString = jsonObj.toString();
        } catch (JSONException ex) {
        }

        return jsonString;
    }

    /**
     * A null MAC from WifiInfo is turned into an empty string so getBiParams can test its length.
     */
    private String getMacAddress() {
        WifiManager wifiMan = (WifiManager) SolberenSession.getActiveSession().getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }

}
