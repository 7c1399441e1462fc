/*
 * Checks WemeManagerActivity's Unity bridge on top of Host. It covers the static entry points,
 * device ids, geo and language codes, the Solberen ids and device info, alarms with their
 * notifications, the back button with the Chartboost interstitial, tracking queries to the
 * StandInServer, and the uncaught-exception handler. Most tests call a static method with an
 * object and method name, then wait for the matching "object.method(message)" line, because
 * replies come through the main looper. RecordingActivity overrides handlers so a test can see
 * which handler each static entry point reaches.
 */
package com.valdaria.wememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solberen.sdk.SolberenSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

public class WemeManagerActivityTest extends Host {

    @Test
    public void startSetsUpTheStaticsTheSessionAndTheHandlers() {
        assertEquals(activity, WemeManagerActivity.mainActivity);
        assertEquals(ANDROID_ID, SolberenSession.getActiveSession().getUId());
        // The naid follows "Solberen naid" with no separator.
        assertTrue(logged("Unity", "Solberen naid" + SolberenSession.getActiveSession().getNaid()));
        // The Chartboost class logs appId and signature in onCreate, so this checks the values the
        // activity passes at start.
        assertTrue(logged("Chartboost", "onCreate appId=local-chartboost-app signature=local-chartboost-signature"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        assertTrue(activity.GameHelpersetuplistener);
        assertFalse(activity.mHelper.isSignedIn());
    }

    /** Records the handler methods that Unity's messages reach. */
    public static class RecordingActivity extends WemeManagerActivity {
        /**
         * Holds calls in the order they arrive, with their arguments, for comparison as one
         * string.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public void Plugin_Initialize(String object, String method, String param) {
            calls.add("Plugin_Initialize " + object + " " + method + " " + param);
        }

        @Override
        public void Resume(String object, String method, Context context) {
            calls.add("Resume " + object + " " + method);
        }

        @Override
        public void Pause(String object, String method) {
            calls.add("Pause " + object + " " + method);
        }

        @Override
        public void SetUserIDFromSNSID(String object, String method, String id) {
            calls.add("SetUserIDFromSNSID " + object + " " + method + " " + id);
        }

        @Override
        public void SolberenResume(String object, String method, Context context) {
            calls.add("SolberenResume " + object + " " + method);
        }
    }

    @Test
    public void unityMessagesReachTheirHandlerMethods() throws Exception {
        // Only created. The recorded calls show that the static entry points below reach this
        // newer instance, not Host's activity.
        RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class).create().get();
        WemeManagerActivity.javaPluginInitialize("Obj", "Init", "v1.2");
        WemeManagerActivity.javaResume("Obj", "OnResume");
        WemeManagerActivity.javaPause("Obj", "OnPause");
        WemeManagerActivity.javaUseridForCrossPlatform("Obj", "OnUser", "fb1001");
        WemeManagerActivity.javaResumForSolberenSession("Obj", "OnSolberen");
        // Waits for all five because the handlers are reached through the looper. The Context
        // passed to Resume and SolberenResume is not recorded.
        await(() -> recording.calls.size() == 5);
        assertEquals("[Plugin_Initialize Obj Init v1.2, Resume Obj OnResume, Pause Obj OnPause, "
                + "SetUserIDFromSNSID Obj OnUser fb1001, SolberenResume Obj OnSolberen]", recording.calls.toString());
    }

    @Test
    public void macAddressReachesTheObjectAndMethodUnityNamed() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
        // The Wi-Fi manager's connection info is replaced, so the address read comes from this
        // WifiInfo.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        WemeManagerActivity.javaGetMacAddress("Device", "OnMac");
        // Replies take the form "Success:<entry point name>/<value>".
        assertUnity("Device.OnMac(Success:javaGetMacAddress/0a:1b:2c:3d:4e:5f)");
    }

    @Test
    public void deviceUniqueIdIsTheAndroidId() throws Exception {
        WemeManagerActivity.javaGetDeviceUniqueId("Device", "OnId");
        assertUnity("Device.OnId(Success:javaGetDeviceUniqueId/" + ANDROID_ID + ")");
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void geoCodeIsTheSimCountryAndLanguageCodeTheLocaleCountry() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        WemeManagerActivity.GetGeoCode();
        WemeManagerActivity.GetLanguageCode();
        assertUnity("AssetBundleManager.OnGetGeoCode(jp)");
        assertUnity("AssetBundleManager.OnGetLanguageCode(KR)");
    }

    @Test
    public void solberenIdsAndDeviceInfoComeFromTheSession() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        // Read before the calls, so the replies can be compared with it.
        Long naid = SolberenSession.getActiveSession().getNaid();
        WemeManagerActivity.GetSolberenAccountId();
        WemeManagerActivity.GetSolberenNaid();
        WemeManagerActivity.GetDeviceInfo();
        assertUnity("AssetBundleManager.OnGetSolberenAccountId(" + ANDROID_ID + ")");
        assertUnity("AssetBundleManager.OnGetSolberenNaid(" + naid + ")");
        // Device info comes as a JSON array whose first element holds GeoCode, Naid and AccountId;
        // lastMessage has already removed the wrapping parentheses.
        JSONObject info = new JSONArray(lastMessage("AssetBundleManager.OnGetDeviceInfo")).getJSONObject(0);
        assertEquals("kr", info.getString("GeoCode"));
        assertEquals(naid.longValue(), info.getLong("Naid"));
        assertEquals(ANDROID_ID, info.getString("AccountId"));
    }

    /**
     * Fetched again on each call, so the await lambdas below re-read the current alarm list.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void fuelAndDayAlarmsPostTheirNotificationsAndAreCleared() throws Exception {
        long now = System.currentTimeMillis();
        // The argument is "seconds/id/kind". The fuel alarm fires after 600 s, and its
        // notification is found under the id given. The day notification is checked under
        // 584244582, not under 7.
        WemeManagerActivity.javaAlarm("Alarm", "OnAlarm", "600/186425599/fuel");
        WemeManagerActivity.javaAlarm("Alarm", "OnAlarm", "3600/7/day");
        // Scheduling may be posted to the looper, so the test waits for both alarms.
        await(() -> alarms().getScheduledAlarms().size() == 2);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            // The intent's action tells the alarms apart; any action other than the fuel one is
            // taken as the 3600-second day alarm.
            long seconds = action.equals("com.weme.dogfight.fuelalarm") ? 600 : 3600;
            // The trigger must be at least now plus the delay, e.g. 600 s gives now + 600000 ms.
            assertTrue(action, alarm.triggerAtTime >= now + seconds * 1000);
            // Sending the PendingIntent fires its receiver at once, without waiting for the
            // trigger time.
            alarm.operation.send();
        }
        await(() -> shadowOf(notifications()).getNotification(186425599) != null
                && shadowOf(notifications()).getNotification(584244582) != null);

        // Several ids can be cleared in one call, separated by "/", and this call removes both
        // alarms.
        WemeManagerActivity.javaClearAlarm("Alarm", "OnClear", "186425599/7");
        await(() -> alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void genericAlarmsGoToTheDayReceiver() throws Exception {
        // The instance method schedules at once. Kind "generic" uses the com.weme.dogfight.alarm
        // action and leads to the same notification id as the day alarm.
        activity.RegisteAlarm("Alarm", "OnAlarm", "60/5/generic");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals("com.weme.dogfight.alarm", shadowOf(alarm.operation).getSavedIntent().getAction());
        alarm.operation.send();
        await(() -> shadowOf(notifications()).getNotification(584244582) != null);
        activity.RegisteAlarm("Alarm", "OnAlarm", "60/5/generic");
        // Asserted without await, so clearing by id 5 takes effect synchronously.
        activity.ClearAlarm("Alarm", "OnClear", "5");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void backGoesToTheChartboostInterstitialFirst() {
        // The Chartboost class closes an open interstitial on the first back press and returns
        // true, so the activity keeps running. With none open, the second press finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nanigansSendsInstallThenDauOrTutorialWithTheNaid() throws Exception {
        // The stored nan_url points tracking at the StandInServer and must be written before
        // tracking is called.
        app.getSharedPreferences("nanTrackingPrefs", 0).edit().putString("nan_url", server.getTrackingUrl()).commit();
        String userId = "user_id=" + SolberenSession.getActiveSession().getNaid();
        // The server is shared by every test in the class, so only queries after this count are
        // checked.
        int before = server.getTrackingQueries().size();
        // The first "main" sends an install. The second "main" sends a visit named dau, and
        // "tutorial" sends a visit named tutorial. Each carries user_id set to the naid.
        WemeManagerActivity.NanigansTracking("main");
        await(() -> server.getTrackingQueries().size() == before + 1);
        WemeManagerActivity.NanigansTracking("main");
        await(() -> server.getTrackingQueries().size() == before + 2);
        WemeManagerActivity.NanigansTracking("tutorial");
        await(() -> server.getTrackingQueries().size() == before + 3);
        List<String> queries = server.getTrackingQueries().subList(before, before + 3);
        String[] expected = {"type=install", "name=main", "type=visit", "name=dau", "type=visit", "name=tutorial"};
        for (int i = 0; i < 3; i++) {
            // Wrapping in "&" keeps "name=main" from matching a longer value; expected holds a
            // type and a name for each query at 2i and 2i+1.
            assertTrue(queries.get(i), queries.get(i).contains("&" + expected[2 * i] + "&"));
            assertTrue(queries.get(i), queries.get(i).contains("&" + expected[2 * i + 1] + "&"));
            assertTrue(queries.get(i), queries.get(i).contains("&" + userId + "&"));
        }
    }

    @Test
    public void aTrackedEventResolvesToItsUrlAndABlankOneToNull() throws Exception {
        app.getSharedPreferences("nanTrackingPrefs", 0).edit().putString("nan_url", server.getTrackingUrl()).commit();
        Nanigans.Instance().Initialize("fb-app", activity);
        // The future resolves to the URL sent. It starts with the tracking URL and then
        // value=9.99&unique=, and its query part after '?' is what the server recorded.
        String url = Nanigans.Instance().trackNanigansEventValue("42", "purchase", "gold", "9.99").get();
        assertTrue(url, url.startsWith(server.getTrackingUrl() + "value=9.99&unique="));
        assertTrue(url, url.contains("&fb_app_id=fb-app&user_id=42&name=gold&"));
        assertTrue(server.getTrackingQueries().contains(url.substring(url.indexOf('?') + 1)));
        // A blank event type, or a null name as in the next line, sends nothing and resolves to
        // null.
        assertNull(Nanigans.Instance().trackNanigansEvent("42", " ", "gold").get());
        assertNull(Nanigans.Instance().trackNanigansEvent("42", "visit", null).get());
    }

    @Test
    public void uncaughtExceptionsAreLoggedAndPassedOnAndMessagesPassThrough() throws Exception {
        // Saved and restored in finally, so later tests keep the handler installed at start.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // Installed before two activities are created. The assertion below expects the exception
        // to reach it exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        IllegalStateException stalled = new IllegalStateException("engine stalled");
        try {
            Robolectric.buildActivity(WemeManagerActivity.class).create();
            Robolectric.buildActivity(WemeManagerActivity.class).create();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), stalled);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // The log holds the exception's toString followed by its stack trace.
        assertTrue(logged("Android Plugin Exception", "java.lang.IllegalStateException: engine stalled\n\tat "));
        assertEquals(Arrays.asList(stalled), passedOn);
        // The message passes through unchanged as "Obj.OnEcho(ping)".
        activity.SendMessageForUnity("Obj", "OnEcho", "ping");
        assertUnity("Obj.OnEcho(ping)");
        activity.PlatformLog("from unity");
        assertTrue(logged("Unity", "from unity"));
    }
}
