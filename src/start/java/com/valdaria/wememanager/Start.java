/*
 * Runs the app once under Robolectric against a StandInServer. It sets the device state that an
 * install would give, starts WemeManagerActivity and waits until the SDK session has a naid. It
 * then makes four of Unity's calls and prints every line logged under UnityPlayer's tag, followed
 * by each scheduled alarm with its delay in seconds. The server is stopped even when a step
 * throws.
 */
package com.valdaria.wememanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.solberen.sdk.SolberenSession;
import com.solberen.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the Android host that starts WemeManagerActivity, and this class
 * makes a few of the calls that Unity makes, then prints every UnitySendMessage line.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(new com.solberen.sdk.Settings(app));
        try {
            // What installing the app gives it: its permissions, and the device's ANDROID_ID.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b7a8");
            Robolectric.buildActivity(WemeManagerActivity.class).create().start().resume();
            // Up to 1000 rounds of running queued main-thread work and sleeping 10 ms, so about 10
            // s at most; the loop ends as soon as the active session has a naid.
            for (int i = 0; i < 1000 && SolberenSession.getActiveSession().getNaid() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            WemeManagerActivity.javaGetDeviceUniqueId("AssetBundleManager", "OnGetDeviceUniqueId");
            WemeManagerActivity.GetSolberenNaid();
            WemeManagerActivity.GetDeviceInfo();
            WemeManagerActivity.javaAlarm("AssetBundleManager", "OnAlarm", "600/186425599/fuel");
            // Runs any main-thread work these calls posted, before the log is read.
            shadowOf(Looper.getMainLooper()).idle();

            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
                System.out.println("UnitySendMessage " + item.msg);
            }
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // Adding 500 ms before dividing rounds to the nearest second: 599700 ms left
                // prints 600.
                System.out.println("Alarm " + shadowOf(alarm.operation).getSavedIntent().getAction() + " in "
                        + (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000 + " s");
            }
        } finally {
            server.stop();
        }
    }
}
