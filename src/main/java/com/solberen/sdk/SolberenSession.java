/*
 * Keeps one process-wide session that gets a numeric account id (naid) for a caller-supplied uid,
 * sends a periodic BI event, and queues and uploads in-app payment logs. init builds the session
 * and restores a cached token when its unique id matches uid. It then either reports NAID_SET and
 * plays the event, or launches the mobile-account task, whose result comes back through
 * postMobileAccountResult. resume replays the event and drains the payment-log queue, and
 * logPayment turns purchase data into a queued PaymentLog. Every state change goes through
 * updateSessionState, which notifies the status callback.
 */
package com.solberen.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SolberenSession {

    public static final String TAG = SolberenSession.class.getCanonicalName();

    /**
     * Read under STATIC_LOCK by getActiveSession, which every async task uses to reach the
     * session.
     */
    private static SolberenSession session;
    public static int matResult;
    /**
     * Supplies the account, BI-event and payment-log tasks; it can be swapped through
     * setAsyncTaskService.
     */
    private static AsyncTaskService asyncTaskService = new AsyncTaskServiceImpl();
    /**
     * Set by processPaymentLogQueue and cleared by postPaymentLogsAsyncTaskResult, so only one
     * upload of the queue runs at a time.
     */
    public volatile static boolean paymentLogsInTransit = false;
    private static final Object STATIC_LOCK = new Object();

    public static MobileAppTracker mobileAppTracker = null;
    /**
     * Shared with PaymentLogsAsyncTask; both stop and that task take it with getAndSet(null), so a
     * given connection is unbound at most once.
     */
    public static final AtomicReference<ServiceConnection> serviceConn = new AtomicReference<ServiceConnection>();

    private SessionState state;
    private AccessToken accessToken;
    private Settings settings;
    private Activity activity;
    private StatusCallback callback;
    private PaymentLogCollection payLogs;
    private TokenCache cache;
    private String uid;
    private Long uidCreationDate;

    /**
     * A null or empty uid is rejected before any state is touched. An existing session whose state
     * reports inProgress blocks a new one; otherwise the static session is replaced.
     */
    public static SolberenSession init(Activity activity, String uid, Long uidCreationDate, StatusCallback callback) throws SolberenException {
        if (uid == null || uid.length() <= 0) {
            throw new SolberenException("Invalid uid");
        }

        synchronized (STATIC_LOCK) {
            if (session != null) {
                if (session.state != null) {
                    if (session.state.inProgress()) {
                        throw new SolberenException("Existing session in progress.");
                    }
                }
            }
        }

        // The constructor reads the token cache, and loadNaid then decides from that token whether
        // a network request is needed.
        session = new SolberenSession(uid, uidCreationDate, activity, callback);
        session.initMatTracker();
        session.loadNaid();
        session.payLogs = PaymentLogCollection.make(activity);

        return session;
    }

    /**
     * Does nothing without a session or state, or while one is in progress. A closed session only
     * retries loading the naid. Otherwise it sends the BI event if its six-hour window has passed,
     * starts a queued log upload, and measures a tracker session.
     */
    public static void resume() {
        synchronized (STATIC_LOCK) {
            if (session == null) {
                return;
            }

            if (session.state == null) {
                return;
            }

            if (session.state.inProgress()) {
                return;
            }

            if (session.state.isClosed()) {
                session.loadNaid();
                return;
            }
        }

        session.playEvent();
        session.processPaymentLogQueue();
        if (mobileAppTracker != null) {
            mobileAppTracker.measureSession();
        }
    }

    public static void stop() {
        // disconnect the internal service (if any) from the Android OS
        ServiceConnection sc = serviceConn.getAndSet(null);
        if (sc != null) {
            // Unbinds through the stored activity, so this relies on init having run.
            session.activity.unbindService(sc);
        }
    }

    public static void pause() {
    }

    /**
     * Marks the session CLOSED and swaps in an empty token, so getNaid then reads from the empty
     * token; clearCache also wipes the stored token.
     */
    public void destroy(boolean clearCache) {
        updateSessionState(SessionState.CLOSED, null);
        setAccessToken(AccessToken.createEmptyToken());
        if (clearCache) {
            cache.clear(activity);
        }
    }

    /**
     * Throws unless a session exists with a positive naid. Country comes from the SIM ISO code,
     * falling back to the default locale when missing or empty. Returns false when the data is not
     * JSON, lacks orderId, packageName or productId, or any of them is empty.
     */
    public static boolean logPayment(Context context, String inAppPurchaseData) throws SolberenException {
        String appId = "";
        Long naid = null;
        String androidId = "";
        String country = "";
        String lang = Locale.getDefault().getLanguage();
        // The values are copied under the lock so the parsing below does not hold it.
        synchronized (STATIC_LOCK) {
            if (session == null) {
                throw new SolberenException("Invalid session");
            }

            if (session.getNaid() == null || session.getNaid() <= 0) {
                throw new SolberenException("Invalid naid");
            }

            appId = session.getAppId();
            naid = session.getNaid();
            androidId = Utility.getAndroidId(session.getActivity());
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }

        try {
            JSONObject jobj = new JSONObject(inAppPurchaseData);
            String orderId = jobj.getString("orderId");
            String packageName = jobj.getString("packageName");
            String productId = jobj.getString("productId");

            if (orderId.isEmpty() || packageName.isEmpty() || productId.isEmpty()) {
                return false;
            }

            // Empty price strings and 0 cents mark the log as unpriced; PaymentLogsAsyncTask fills
            // them from product details before sending.
            PaymentLog log = PaymentLog.make(appId, naid, androidId, inAppPurchaseData, "", 0L, "", country, lang, "googleapp", orderId, productId, packageName);
            List<PaymentLog> logs = new LinkedList<PaymentLog>();
            logs.add(log);
            getActiveSession().addLogsToQueue(logs);
            // Starts an upload only if none is already in transit; otherwise the log waits in the
            // queue for the next resume or payment.
            session.processPaymentLogQueue();
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    public static SolberenSession getActiveSession() {
        synchronized (STATIC_LOCK) {
            return session;
        }
    }

    public static void setAsyncTaskService(AsyncTaskService aTaskService) {
        asyncTaskService = aTaskService;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return this.settings.getAppId();
    }

    public String getMobileKey() {
        return this.settings.getMobileKey();
    }

    public Settings getSettings() {
        return this.settings;
    }

    public Long getNaid() {
        return getAccessToken().getNaid();
    }

    public String getToken() {
        return getAccessToken().getToken();
    }

    public String getUId() {
        return this.uid;
    }

    public Long getUIdCreationDate() {
        return this.uidCreationDate;
    }

    /**
     * Synchronized because the token is replaced from the constructor, destroy and
     * postMobileAccountResult.
     */
    private synchronized AccessToken getAccessToken() {
        return this.accessToken;
    }

    private synchronized void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Success needs a non-null naid above zero. The cached bundle holds naid, uid, token and the
     * current time under play_event_ts. Any other result reports CLOSED_NO_NAID with the task's
     * error.
     */
    public void postMobileAccountResult(MobileAccountResponse resp, Exception error) {
        if (resp != null && resp.naid != null && resp.naid > 0) {
            setAccessToken(AccessToken.create(this.uid, resp.naid, resp.token));
            Bundle bundle = new Bundle();
            bundle.putLong("naid", resp.naid);
            bundle.putString("unique_id", this.uid);
            bundle.putString("token", resp.token);
            bundle.putLong("play_event_ts", System.currentTimeMillis());
            cache.save(activity, bundle);
            updateSessionState(SessionState.NAID_SET, null);
        } else {
            updateSessionState(SessionState.CLOSED_NO_NAID, error);
        }
    }

    /**
     * A 2xx code stores now as the last play event and reports BI_EVENT_SENT. A 401 reports
     * failure, destroys the session with its cache cleared and requests a new naid. Any other
     * code, or a null code, reports BI_EVENT_FAILED with the error.
     */
    public void postBIEventResult(Integer responseCode, Exception error) {
        if (responseCode != null) {
            if (responseCode >= 200 && responseCode <= 299) {
                cache.savePlayEvent(activity, System.currentTimeMillis());
                updateSessionState(SessionState.BI_EVENT_SENT, null);
                return;
            } else if (responseCode == 401) {
                updateSessionState(SessionState.BI_EVENT_FAILED, null);
                // Acts on the static session rather than on this instance.
                session.destroy(true);
                session.loadNaid();
                return;
            }
        }
        updateSessionState(SessionState.BI_EVENT_FAILED, error);
    }

    /**
     * Called when PaymentLogsAsyncTask ends; it stores the list back and clears the in-transit
     * flag so a later call can start a new upload.
     */
    public void postPaymentLogsAsyncTaskResult(List<PaymentLog> logs) {
        payLogs.update(activity, logs);
        paymentLogsInTransit = false;
    }

    public void addLogsToQueue(List<PaymentLog> logs) {
        payLogs.update(activity, logs);
    }

    private SolberenSession(String uid, Long uidCreationDate, Activity activity, StatusCallback callback) {
        this.uid = uid;
        this.uidCreationDate = uidCreationDate;
        this.activity = activity;
        this.callback = callback;
        this.settings = new Settings(activity);
        this.state = SessionState.OPENING;
        // The cache and settings must be set before the load below, because destroy uses both of
        // them.
        this.cache = new TokenCache();

        Bundle tokenState = cache.load(activity);
        // A cached token is reused only if its unique id equals uid. A token for another uid is
        // cleared through destroy(true), which also reports CLOSED to the callback.
        if (cache.hasTokenInformation(tokenState)) {
            AccessToken accessTokenTmp = cache.createAccessToken(tokenState);
            if (uid.equals(accessTokenTmp.getUniqueId())) {
                setAccessToken(accessTokenTmp);
                return;
            } else {
                destroy(true);
            }
        }
        // Reached when nothing was cached or the cached token belonged to another uid.
        setAccessToken(AccessToken.createEmptyToken());
    }

    private void initMatTracker() {
        final Context applicationContext = activity.getApplicationContext();
        final ContentResolver contentResolver = activity.getContentResolver();

        // The tracker is set up with the advertiser id, conversion key and site id from settings.
        MobileAppTracker.init(applicationContext, settings.getMatAdvertiserId(), settings.getMatConversionKey());
        mobileAppTracker = MobileAppTracker.getInstance();
        mobileAppTracker.setSiteId(settings.getMatSiteId());

        // The advertising-id lookup blocks, so it runs on its own thread. If Play Services is
        // missing, the Android ID is used instead; other failures set neither. measureSession runs
        // in every case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                    mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                    mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID));
                } catch (GooglePlayServicesRepairableException e) {
                }
                mobileAppTracker.measureSession();
            }
        }).start();
    }

    private void loadNaid() {
        AccessToken accessToken = getAccessToken();
        // A cached positive naid skips the network and goes straight to the play event.
        if (accessToken.getNaid() != null && accessToken.getNaid() > 0) {
            updateSessionState(SessionState.NAID_SET, null);
            playEvent();
        } else {
            updateSessionState(SessionState.REQUESTING_NAID, null);
            asyncTaskService.getMobileAccountAsyncTask().execute();
        }
    }

    private void updateSessionState(SessionState newState, Exception exception) {
        // The callback and sandbox toast fire only on an actual change, so repeating the same
        // state stays silent.
        if (state != newState) {
            state = newState;
            if (settings.getEnv().equals("sandbox")) {
                final String text = "Sandbox Environment. Session State changed to " + newState;
                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                toast.show();
            }
            if (callback != null) {
                callback.call(this, state, exception);
            }
        }
    }

    private void playEvent() {
        Long playEventTs = cache.getPlayEvent(activity);
        if (playEventTs != null && playEventTs > 0) {
            // The window is 60*60*6*1000 = 21,600,000 ms. For example, a last event at 1,000,000
            // expires at 22,600,000, and any earlier call returns without sending.
            long expires = playEventTs + (60 * 60 * 6 * 1000);
            long now = System.currentTimeMillis();
            if (now < expires) {
                return;
            }
        }

        updateSessionState(SessionState.SENDING_BI_EVENT, null);
        asyncTaskService.getBIEventAsyncTask().execute();
    }

    private void processPaymentLogQueue() {
        if (!paymentLogsInTransit && !payLogs.isEmpty()) {
            // The flag is set before the task starts, so a call arriving while the list is
            // uploading sees it and skips.
            paymentLogsInTransit = true;
            List<PaymentLog> logs = payLogs.getList();
            asyncTaskService.getPaymentLogsAsyncTask().setPaymentLogs(logs).execute();
        }
    }
}
