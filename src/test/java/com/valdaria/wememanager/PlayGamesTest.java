/*
 * Drives the Google Play Games side of WemeManagerActivity through the GoogleApiClient held by its
 * mHelper. Each test signs in with googleplaylogin and calls the activity's Unity-facing methods
 * or onActivityResult. It then checks the client's recorded state (inbox, unlocked achievements,
 * steps, scores), the requested activity's code, toasts, or the Unity lines read through Host.
 * Games.Requests.deliverRequest puts gifts and wishes into the client's inbox, both before sign-in
 * and while signed in.
 */
package com.valdaria.wememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayGamesTest extends Host {

    /**
     * Taken from the activity's helper, so the assertions read the same client the activity
     * submits to.
     */
    private GoogleApiClient client;

    @Before
    public void facebookFirst() {
        // onActivityResult hands every result to the Facebook session first, so Unity opens it at start.
        com.facebook.Session.setActiveSession(null);
        // The active session is cleared just before, so no session left by an earlier test is in
        // place when fbInit runs.
        activity.fbInit();
        client = activity.mHelper.getApiClient();
    }

    @Test
    public void signInAcceptsTheGiftsPendingAtSignIn() throws Exception {
        // One wish sits between two gifts. The expected Unity line lists only the gift payloads,
        // comma-joined in delivery order, while the empty inbox shows the wish was taken out as
        // well.
        Games.Requests.deliverRequest(client, GameRequest.TYPE_GIFT, "p2", "pilotA".getBytes("UTF-8"));
        Games.Requests.deliverRequest(client, GameRequest.TYPE_WISH, "p3", "pilotW".getBytes("UTF-8"));
        Games.Requests.deliverRequest(client, GameRequest.TYPE_GIFT, "p4", "pilotB".getBytes("UTF-8"));
        activity.googleplaylogin();
        assertUnity("AssetBundleManager.HandleAuthenticated(SignIn)");
        assertUnity("SocialManager.OnReceiveGift(pilotA,pilotB)");
        assertTrue(client.inbox.isEmpty());
    }

    @Test
    public void screensOpenAndSignOutDisconnects() throws Exception {
        activity.googleplaylogin();
        activity.Showachievements();
        // Each screen is started for a result under its own request code, which onActivityResult
        // later uses to tell them apart.
        assertEquals(WemeManagerActivity.REQUEST_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.Showleaderboard();
        assertEquals(WemeManagerActivity.REQUEST_LEADERBOARD, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // An OK result keeps the player signed in.
        activity.onActivityResult(WemeManagerActivity.REQUEST_LEADERBOARD, Activity.RESULT_OK, null);
        assertTrue(activity.mHelper.isSignedIn());
        // The test expects result code 10001 to sign out and to tell Unity SignOut.
        activity.onActivityResult(WemeManagerActivity.REQUEST_ACHIEVEMENTS, 10001, null);
        assertUnity("AssetBundleManager.HandleAuthenticated(SignOut)");
        assertFalse(activity.mHelper.isSignedIn());
    }

    @Test
    public void achievementsAndScoresAreSubmitted() throws Exception {
        activity.googleplaylogin();
        activity.SetAchievements("ach-ace");
        // The argument is "id,value,x". "unlock" unlocks the achievement and a number adds steps,
        // so 5 and then 2 give ach-miles=7. A value that is neither, such as "many", records
        // nothing.
        activity.GooglePlayAchievement("ach-first,unlock,x");
        activity.GooglePlayAchievement("ach-miles,5,x");
        activity.GooglePlayAchievement("ach-miles,2,x");
        activity.GooglePlayAchievement("ach-bad,many,x");
        // Copied into a TreeSet so the comparison does not depend on unlock order.
        assertEquals("[ach-ace, ach-first]", new java.util.TreeSet<String>(client.unlockedAchievements).toString());
        assertEquals("{ach-miles=7}", client.achievementSteps.toString());

        // Each of the ten keys is submitted to its own leaderboard id. The checks pin the first
        // key (value 1) and the last key (value 10) to their ids.
        activity.SetGCScore("{\"WinningStreakinLegionMatch\":1,\"WinningStreakinLeagueMatch\":2,"
                + "\"WinningStreakinTopgunLeagueMatch\":3,\"TheWarContributionLevel\":4,\"NumberofEnemyPlanesDestroyed\":5,"
                + "\"NumberofMissileLandedSuccessfully\":6,\"TotalDamageDealt\":7,\"TotalBulletLanded\":8,"
                + "\"NumberofSuccessfulEvasions\":9,\"NumberofFriends\":10}");
        assertEquals(10, client.scores.size());
        assertEquals(1L, (long) client.scores.get("CgkIn-Lxt_YCEAIQGg"));
        assertEquals(10L, (long) client.scores.get("CgkIn-Lxt_YCEAIQIw"));
        // The test expects the stored score to stay 1 after 99 is submitted for the same key.
        activity.SetGCScore("{\"WinningStreakinLegionMatch\":99}");
        assertEquals(1L, (long) client.scores.get("CgkIn-Lxt_YCEAIQGg"));
    }

    @Test
    public void giftsAreSentAndReceivedWhileRunning() throws Exception {
        activity.googleplaylogin();
        activity.SendGift("Wish", "me7");
        // Sending a gift opens the request screen for a result under SEND_GIFT_CODE.
        assertEquals(WemeManagerActivity.SEND_GIFT_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(WemeManagerActivity.SEND_GIFT_CODE, Activity.RESULT_OK, null);
        assertUnity("SocialManager.OnSetgiftingTime(gpg)");
        // The test expects result code 10007 to count as a failed send and to show the toast.
        activity.onActivityResult(WemeManagerActivity.SEND_GIFT_CODE, 10007, null);
        assertEquals("FAILED TO SEND GIFT!", ShadowToast.getTextOfLatestToast());

        // Delivered while signed in, with the payload "me7" that was just sent as a gift.
        Games.Requests.deliverRequest(client, GameRequest.TYPE_GIFT, "p8", "me7".getBytes("UTF-8"));
        Games.Requests.deliverRequest(client, GameRequest.TYPE_GIFT, "p9", "pilotC".getBytes("UTF-8"));
        assertUnity("SocialManager.OnReceiveGift(pilotC)");
        // me7 was delivered before pilotC, so once pilotC's line has appeared the me7 gift has
        // been handled. Its absence shows it was not passed to Unity.
        assertFalse(unity().contains("SocialManager.OnReceiveGift(me7)"));
    }
}
