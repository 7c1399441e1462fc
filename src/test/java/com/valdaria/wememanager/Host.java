/*
 * Gives the tests a Robolectric base in which each test starts with WemeManagerActivity resumed
 * and the active SolberenSession bound to it with a naid. A single StandInServer is kept in a
 * static field for all tests of a class and stopped after the class. The static helpers run the
 * main looper and then read Unity traffic back from ShadowLog entries under UnityPlayer.TAG. Tests
 * can therefore assert on exact "object.method(message)" lines or wait for them with await.
 */
package com.valdaria.wememanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.solberen.sdk.SolberenSession;
import com.solberen.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part for each test: the stand-in server, the installed app's permissions, an
 * ANDROID_ID, and WemeManagerActivity through create/start/resume with its naid set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    /**
     * Fixed value, so tests can compare getUId, the device-id reply and the account id against it.
     */
    public static final String ANDROID_ID = "5f3a9c21d0e4b7a8";

    /**
     * Static, so the first test of a class starts the server and later tests reuse it until
     * stopServer runs.
     */
    protected static StandInServer server;
    protected Application app;
    protected ActivityController<WemeManagerActivity> controller;
    protected WemeManagerActivity activity;

    @Before
    public void startActivity() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = StandInServer.start(new com.solberen.sdk.Settings(app));
        }
        // Granted before the activity is built, so create/start/resume run with both permissions
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        // Written before the activity is built; WemeManagerActivityTest expects the session's
        // getUId to equal it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        controller = Robolectric.buildActivity(WemeManagerActivity.class).create().start().resume();
        activity = controller.get();
        // The session's setup finishes on the main looper, so without this wait a test could see a
        // session not yet bound to this activity or a null naid.
        await(() -> SolberenSession.getActiveSession().getActivity() == activity
                && SolberenSession.getActiveSession().getNaid() != null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the next test class's first @Before starts a fresh server instead of calling
        // into a stopped one.
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round idles the looper before checking, so work posted by the code under test runs
        // first; a condition that holds after the first idle returns without sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // After the last round the condition is checked once more, so a timeout fails the test
        // with "timed out" rather than returning quietly.
        assertTrue("timed out", condition.call());
    }

    /**
     * The UnitySendMessage lines so far, as "object.method(message)".
     */
    public static List<String> unity() {
        // Idles first, so messages still queued on the main looper are logged before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Needs an exact line match; a line that only contains the text does not count.
     */
    public static void assertUnity(String line) throws Exception {
        await(() -> unity().contains(line));
    }

    /**
     * The message of the last line sent to object.method.
     */
    public static String lastMessage(String objectMethod) {
        String message = null;
        for (String line : unity()) {
            // The "(" in the prefix keeps "Broker.On" from matching "Broker.OnAnswer(...)". The
            // loop does not stop at a match, so the last match wins, and null means no line
            // matched.
            if (line.startsWith(objectMethod + "(")) {
                // For "Broker.OnAnswer(abc)" with a 15-character objectMethod, the substring runs
                // from 16 to length-1, which gives "abc" without the closing ")".
                message = line.substring(objectMethod.length() + 1, line.length() - 1);
            }
        }
        return message;
    }

    /**
     * Substring match over every entry of the tag, whatever its log level.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
