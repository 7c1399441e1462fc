/*
 * Tests the activity's Facebook calls as Unity would make them. Each test logs in first, calls an
 * activity method, and checks the messages sent back to Unity, read through the inherited helpers,
 * along with the Facebook session state. Graph answers are set up with Request.putGraphObject
 * before the call that reads them.
 */
package com.valdaria.wememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookTest extends Host {

    @Before
    public void login() throws Exception {
        // Clears any session left by an earlier test, so fbInit starts with none.
        Session.setActiveSession(null);
        activity.fbInit();
        activity.fbLogin();
        assertUnity("SocialManager.fbOpenSessionResult(open)");
    }

    @Test
    public void sessionIsCheckedOpenedSavedRestoredAndClosed() throws Exception {
        // fbInit's session check, made before the login, is expected to have reported Close.
        assertUnity("SocialManager.fbSessionCheckResult(Close)");
        Bundle saved = new Bundle();
        // The open session goes into the saved instance state.
        controller.saveInstanceState(saved);

        // The process is gone: the next activity restores the session from its saved state.
        Session.setActiveSession(null);
        WemeManagerActivity recreated = Robolectric.buildActivity(WemeManagerActivity.class).create(saved).get();
        // Message count before the new calls, so each answer can be read by its position.
        int lines = unity().size();
        recreated.fbInit();
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals("SocialManager.fbOpenSessionResult(open)", unity().get(lines));

        recreated.fbLogout();
        assertTrue(Session.getActiveSession().isClosed());
        assertEquals("SocialManager.fbOpenSessionResult(Close)", unity().get(lines + 1));
    }

    @Test
    public void meIsSentAsIdNameAndPicture() throws Exception {
        Request.putGraphObject("me", new JSONObject("{\"id\":\"1001\",\"name\":\"Mina\"}"));
        activity.requestMe_U();
        await(() -> lastMessage("SocialManager.ResultMe") != null);
        JSONObject me = new JSONObject(lastMessage("SocialManager.ResultMe"));
        assertEquals("1001", me.getString("FacebookId"));
        assertEquals("Mina", me.getString("Name"));
        // The picture URL is built from the id, since the graph answer has no picture field.
        assertEquals("http://graph.facebook.com/1001/picture?type=large", me.getString("PictureUrl"));
    }

    @Test
    public void friendsAndTaggableFriendsAreSentAsArrays() throws Exception {
        // Plain friends get a picture URL built from their id; taggable friends keep the URL
        // nested in their picture data.
        Request.putGraphObject("me/friends", new JSONObject("{\"data\":[{\"id\":\"2\",\"name\":\"Jun\"}]}"));
        Request.putGraphObject("me/taggable_friends", new JSONObject(
                "{\"data\":[{\"id\":\"t3\",\"name\":\"Ara\",\"picture\":{\"data\":{\"url\":\"http://pic/3\"}}}]}"));
        activity.requestFriends_U();
        // The two lists are answered by separate messages, so the test waits for both.
        await(() -> lastMessage("SocialManager.ResultTaggableFriendsInfo") != null
                && lastMessage("SocialManager.ResultFriendsInfo") != null);
        JSONObject friend = new JSONArray(lastMessage("SocialManager.ResultFriendsInfo")).getJSONObject(0);
        assertEquals("2 Jun http://graph.facebook.com/2/picture?type=large", friend.getString("FacebookId") + " "
                + friend.getString("Name") + " " + friend.getString("PictureUrl"));
        JSONObject taggable = new JSONArray(lastMessage("SocialManager.ResultTaggableFriendsInfo")).getJSONObject(0);
        assertEquals("t3 Ara http://pic/3", taggable.getString("FacebookId") + " " + taggable.getString("Name")
                + " " + taggable.getString("PictureUrl"));
    }

    @Test
    public void requestDialogsAnswerWithTheirResultsAndFailOnAnError() throws Exception {
        // While logged in, each dialog answers: the two messages with their recipient id, and the
        // brag with Success.
        activity.RequestSendMessage("join me", "2002");
        activity.RequestChallengeMessage("beat me", "2003");
        activity.RequestBragMessage("I won");
        assertUnity("SocialManager.ResultSendMessage(2002)");
        assertUnity("SocialManager.ResultChallengeMessage(2003)");
        assertUnity("SocialManager.ResultBragMessage(Success)");

        activity.fbLogout();
        int lines = unity().size();
        activity.RequestSendMessage("join me", "2002");
        activity.RequestChallengeMessage("beat me", "2003");
        activity.RequestBragMessage("I won");
        // After logout only two answers come, both Fail; the send dialog reports nothing.
        await(() -> unity().size() == lines + 2);
        assertEquals("[SocialManager.ResultChallengeMessage(Fail), SocialManager.ResultBragMessage(Fail)]",
                unity().subList(lines, lines + 2).toString());
    }

    @Test
    public void inviteAsksForPublishPermissionAndIsPostedToTheFeed() throws Exception {
        activity.requestInviteFriends("fly with me", "2004");
        assertUnity("SocialManager.ResultInviteFriends(success)");
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        JSONObject[] feed = new JSONObject[1];
        // Reads the feed back to check that the invite was posted with its message and tags.
        new Request(Session.getActiveSession(), "/me/feed", null, HttpMethod.GET,
                response -> feed[0] = response.getGraphObject().getInnerJSONObject()).executeAsync();
        await(() -> feed[0] != null);
        JSONObject post = feed[0].getJSONArray("data").getJSONObject(0);
        // The post joins the invite text and the friend id 2004.
        assertEquals("fly with me 2004", post.getString("message") + " " + post.getString("tags"));
    }
}
