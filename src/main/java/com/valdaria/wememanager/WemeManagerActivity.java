/*
 * Bridges a Unity game to Android services: Facebook login, friends and request dialogs, Google
 * Play Games sign-in, gifts, leaderboards and achievements, Chartboost ads, SolberenSession and
 * Nanigans tracking, device identifiers and local alarms. onCreate sets the shared statics
 * mainActivity, context and mHandler and starts Google Play setup, so it has to run before Unity
 * calls anything here. The static java* methods pack a message:object:method string into a
 * Message, and a main-thread handler splits it and dispatches on its what code. Several other
 * public methods move their SDK work onto the UI thread with runOnUiThread. Results return
 * asynchronously through UnityPlayer.UnitySendMessage, mostly to SocialManager and
 * AssetBundleManager or to the object and method named in the message.
 */
package com.valdaria.wememanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.example.games.basegameutils.GameHelper;
import com.solberen.sdk.DefaultStatusCallback;
import com.solberen.sdk.SolberenException;
import com.solberen.sdk.SolberenSession;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.valdaria.weme.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that connects the game to Facebook, Google Play Games, Chartboost, Solberen and
 * local alarms. Unity calls the public and static methods here and gets answers back through
 * UnityPlayer.UnitySendMessage.
 */
public class WemeManagerActivity extends UnityPlayerActivity{

    /**
     * Static handle to the running instance, set in onCreate. The static Nanigans entry passes it
     * as the Context, and the Facebook request dialogs and the publish-permission request use it
     * as their owning activity, so it is only valid once onCreate has run.
     */
    public static WemeManagerActivity mainActivity;
    
    /**
     * Kept from onCreate so that fbInit can later restore a Facebook session from it. On a fresh
     * start it stays null, and fbInit then builds a new session from strAppId instead.
     */
    private Bundle savedInstanceState;
    
    /**
     * Log tags with the same value: TAG is read only by the first logs in onCreate and strTag by
     * everything else, so all of this class's output filters under one tag.
     */
    private static String TAG = "Unity";
	private static String strTag = "Unity";
    
	// Custom Message Const
    protected static final int alarm_Notification   = 32;
    /**
     * These what codes must stay distinct: handleMessage uses them as case labels, and two equal
     * constant labels would not compile.
     */
    protected static final int plugin_init 		    = 16;
    protected static final int app_Resume 			= 64;
    protected static final int app_Pause 			= 80;
    protected static final int alarm_Clear 		 	= 48;
    protected static final int UserIDForCrossPlateform = 96;
    protected static final int device_MacAddress 	= 112;
    protected static final int device_DeviceUniqueId 	= 256;
    protected static final int solberen_Resume 	= 512;
    /**
     * Application context, set in onCreate. The static device-info methods fetch the telephony
     * service and the locale through it, so they depend on onCreate having run.
     */
    static Context context;
    
    // Custom Message Handler
    private static Handler mHandler = null;
    /**
     * Shared static slot that each device-info method refills with a fresh getSystemService lookup
     * before using it, so it carries nothing from one call to the next.
     */
    private static TelephonyManager telMgr;

    //Chartboost Class
    private Chartboost cb;
    
    // Current Exception Handler
    private ExceptionHandler mExceptionHandler = null;
    
    // face book app id
    private String strAppId  = "YOUR_FACEBOOK_APP_ID"; // APP ID
    /**
     * ANDROID_ID, filled in onCreate before Solberen init, which uses it as the device id.
     */
    private String strDeviceId = "";
    /**
     * The Play Games player id that SendGift last passed in. handleRequests and mRequestListener
     * compare every decoded sender against it, so a request whose payload is the local player's
     * own id is not reported to Unity. It stays empty until SendGift runs, and no non-empty sender
     * matches an empty string.
     */
    private String strLocalUserId = "";
    
	/**
	 * REQUEST_ACHIEVEMENTS, REQUEST_LEADERBOARD and SEND_GIFT_CODE go to startActivityForResult
	 * and are matched again in onActivityResult, so all three must stay distinct.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 100;
	public static final int REQUEST_LEADERBOARD = 101;
	/**
	 * Created in initGooglePlay. Every Google Play call in this class first checks isSignedIn, and
	 * most also check that its api client is connected, so a call made before sign-in does
	 * nothing.
	 */
	GameHelper mHelper;
	
	/**
	 * Guard that makes the GameHelper listener get created and setup run only once per activity
	 * instance.
	 */
	boolean GameHelpersetuplistener = false;
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false;
	
	/**
	 * Held only so onCreate can look up the gift icon by name.
	 */
	private Resources contentResource;
    public static final int SEND_GIFT_CODE = 102;
    /**
     * Icon decoded from the drawable named ic_send_gift in onCreate. SendGift passes it to the
     * Play Games send-request screen for both gifts and wishes.
     */
    private Bitmap mGiftIcon;
    /**
     * Lifetime in days that SendGift gives each gift or wish request it sends.
     */
    public static final int DEFAULT_LIFETIME = 14;
    
    private String strHash;
	/**
	 * One callback instance shared by every Facebook open path (restore in fbInit, fbInit's token
	 * open and both fbLogin branches), so all of them report through fbOpenSessionResult.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * Sets the static handles first, then reads the device id, initialises Solberen and
	 * Chartboost, installs the crash handler and the Unity message handler, and starts Google Play
	 * setup last. The static java* entry points use mHandler, so they fail if called before this
	 * method assigns it.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {

        Log.d(TAG, "=== onCreate() ===");   
        super.onCreate(savedInstanceState);
        
        // Stored for fbInit, which runs later when Unity asks and has no other access to the
        // bundle.
        this.savedInstanceState = savedInstanceState;
        if( savedInstanceState == null)
        {
        	Log.d(TAG, "savedInstanceState Is Null ___________WHy???????????");
        }
		if( this.savedInstanceState == null)
		{
			Log.d(TAG, "this.savedInstanceState Is Null ___________WHy???????????");
		}
        
        // The application context outlives this activity, so the static device-info methods can
        // keep using it after a recreation.
        context = getApplicationContext();
        
        mainActivity = this;
        contentResource = getResources();
		if(contentResource != null) {
			Log.d(strTag, "Success Resource Get ");
			// The drawable is looked up by name at runtime rather than through a generated R
			// constant.
			int id = contentResource.getIdentifier("ic_send_gift", "drawable", getPackageName());
			mGiftIcon = BitmapFactory.decodeResource(contentResource, id);
		}

        // Read before Solberen init because it is passed to it as the device id.
        strDeviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

        // Solberen initialize
        Long uidCreationDate  = System.currentTimeMillis()/1000; //Epoch time in seconds
        // A SolberenException is logged and not rethrown, so the activity keeps starting without
        // Solberen. The later calls to SolberenSession.getActiveSession in this class then depend
        // on whether this init succeeded.
        try{
            // Initialize Solberen SDK
            com.solberen.sdk.SolberenSession.init(this, strDeviceId, uidCreationDate, new DefaultStatusCallback() {

             // Called as soon as the NAID is retrieved successfully
             @Override
             public void onNaidSet(Long naid) {
         		 // Only logs. The NAID is read later through
         		 // SolberenSession.getActiveSession().getNaid() by GetSolberenNaid, GetDeviceInfo
         		 // and the Nanigans tracking.
         		 Log.w(strTag,"Solberen naid"+ naid);

             }

            });
         }catch(SolberenException ke)
         {
        	 Log.w(strTag,"Solberen Exception Cause : " + ke.getCause());
        	 Log.w(strTag,"Solberen Exception Message : " + ke.getMessage());
         }
        
        // Chartboost initialize
        cb = Chartboost.sharedChartboost();
        
		// with chartboost Policy
        final String  CHARTBOOST_APP_ID_STRING = "YOUR_CHARTBOOST_APP_ID"; // chartboost app id
        final String CHARTBOOST_APP_SIGNATURE_STRING = "YOUR_CHARTBOOST_APP_SIGNATURE"; // chartboost app signature

        // The Chartboost id and signature come through ResourceUtil from the two key strings. Any
        // exception, such as a missing resource, is logged and skips the rest of Chartboost init,
        // but cb is already assigned, so the lifecycle methods still call into it.
        try
        {
        	String strChartAppId = ResourceUtil.getString(this,CHARTBOOST_APP_ID_STRING);
        	String strChartSig = ResourceUtil.getString(this, CHARTBOOST_APP_SIGNATURE_STRING);
            cb.onCreate(this, strChartAppId,strChartSig,null);
            Log.d(strTag, "");
            Log.d(strTag, "*************************************************************");
            Log.d(strTag, "Chartboost Success");
            Log.d(strTag, "*************************************************************");
            Log.d(strTag, "");
            
            // An interstitial is requested right after init, and onStart requests another on every
            // start.
            cb.showInterstitial();
        }
        catch(Exception e)
        {
        	Log.e(strTag, "Chartboost Exception : " + e.getMessage());
        }
        
        // Register Java Exception Exception Handler
        mExceptionHandler = new ExceptionHandler();
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just this activity's.
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
		
        // Unity Send Message Handler
        mHandler =new Handler()
        {
            // Runs on the main thread, because the Handler was created in onCreate on that
            // thread's looper. Example: javaAlarm("Obj","Cb","3600/7/Hi") posts
            // "3600/7/Hi:Obj:Cb", which splits into the message "3600/7/Hi", the object "Obj" and
            // the method "Cb". A colon inside the message would shift the object and method names.
            @Override
            public void handleMessage(Message msg)
            {
                // msg.obj format: "message:unityObjectName:unityMethodName"
            	String[] strArray = ((String)msg.obj).split(":");
            	String strMsg = strArray[0];
            	String strUnityObjectName = strArray[1];
            	String strUnityMethodName = strArray[2];
            	
                // Only alarm, clear-alarm, cross-platform id and plugin-init messages carry a real
                // payload. The others send "Empty" just to keep three fields, and a code without a
                // case only reaches super.handleMessage.
                switch(msg.what)
                {
                case alarm_Notification:
                	// Alarm messages go to the underscore variants, which pick the fuel or day
                	// action from the request code.
                	_RegisteAlarm(strUnityObjectName, strUnityMethodName, strMsg);
                	break;
                case plugin_init:
                	Plugin_Initialize(strUnityObjectName, strUnityMethodName, strMsg);
                	break;
                case app_Resume:
                	// The Resume and Pause handlers only write to the log.
                	Resume(strUnityObjectName, strUnityMethodName, getApplicationContext());
                	break;
                case app_Pause:
                	Pause(strUnityObjectName, strUnityMethodName);
                	break;
              
                case alarm_Clear:
                	_ClearAlarm(strUnityObjectName, strUnityMethodName, strMsg);
                	break;
                   
                case UserIDForCrossPlateform :
                	SetUserIDFromSNSID(strUnityObjectName, strUnityMethodName, strMsg);
                	break;
                    
                case device_MacAddress :
                	GetMacAddress(strUnityObjectName, strUnityMethodName);
                	break;
                	
                case device_DeviceUniqueId:
                	GetDeviceUniqueId(strUnityObjectName, strUnityMethodName);
                	break;
                	
                case solberen_Resume:
                	SolberenResume(strUnityObjectName, strUnityMethodName, getApplicationContext());
                	break;
                }
                super.handleMessage(msg);
            }
        };
        
        // Started last, after the handler exists, so sign-in callbacks that reach Unity come after
        // the rest of the bridge is ready.
        initGooglePlay();
    }
    
    /**
     * Builds a GameHelper for this activity and, the first time only, attaches a listener and
     * calls setup. The listener carries everything done on sign-in: request handling, request
     * counts and the SignIn message to Unity.
     */
    private void initGooglePlay()
    {
    	Log.d(strTag,"Google Play First");
    	
    	mHelper =  new GameHelper(this, 7); // games | plus | appstate clients
    	
        // Enable verbose GameHelper logging
        mHelper.enableDebugLog(true);
        
        if(!GameHelpersetuplistener)
        {
        	GameHelpersetuplistener = true;
        	Log.d(strTag, "Google Play Create Listener");
            GameHelper.GameHelperListener gameHelpListener = new GameHelper.GameHelperListener() {
                @Override
                public void onSignInSucceeded(){
                    // Order matters here: the live request listener is registered first, then the
                    // requests delivered with the connection are handled and cleared so the same
                    // list is not handed over again, then the counts reload, and Unity is told
                    // SignIn last.
                    Log.d(strTag, "Google Play onSignInSucceeded : "+Games.getCurrentAccountName(mHelper.getApiClient()));
                    
   	     			Games.Requests.registerRequestListener(mHelper.getApiClient(), mRequestListener);
                    ArrayList<GameRequest> requests = mHelper.getRequests();
                    handleRequests(requests);
                    mHelper.clearRequests();
                    
                    updateRequestCounts();
                    
                    UnityPlayer.UnitySendMessage("AssetBundleManager","HandleAuthenticated","SignIn");
        			mInSignInFlow = true;
                }

                @Override
                public void onSignInFailed(){
                	
                    
                    // A failed sign-in only writes to the log. Unity gets no message, so it sees
                    // no SignIn until a later attempt through googleplaylogin succeeds.
                    Log.d(strTag, "Google Play onSignInFailed : "+mHelper.getSignInError());
                 
        			mInSignInFlow = true;
                }
            };
        
            mHelper.setup(gameHelpListener);
        }
    }
    
    /**
     * Runs on every start, including a return from the background, so each one starts a Chartboost
     * session and requests an interstitial.
     */
    @Override
    protected void onStart(){
        super.onStart();
        cb.onStart(this);
        cb.startSession();
        cb.showInterstitial();
    }
    @Override
    protected void onStop() {
        super.onStop();
        cb.onStop(this);
        
    }
    
    /**
     * The names passed are empty because SolberenResume reads only the static session, not its
     * arguments.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Solberen resumes on every activity resume, and again when Unity sends solberen_Resume.
    	SolberenResume("","",this);
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cb.onDestroy(this);
    }
    
    /**
     * Chartboost gets the back press first. If it reports a view it handled, the press goes no
     * further, so the activity is not closed while an ad is showing.
     */
    @Override
    public void onBackPressed()
    {
        if(cb.onBackPressed())
        {
            // If a Chartboost view exists, close it and return
            return;
        }
        else
        {
            super.onBackPressed();
        }
    }

	/**
	 * Every result passes first to the active Facebook session and then to the activity. For the
	 * Play Games request codes it is also checked while signed in: response code 10001 from the
	 * achievements or leaderboard screen sends SignOut to Unity and disconnects the helper instead
	 * of forwarding the result to it.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
		Intent intent) {
		Log.d(strTag, "Android ____ onActivityResult("+requestCode+" , "+responseCode+" ,"+intent+")");
		// This dereferences the active Facebook session, so fbInit or fbLogin must have set one
		// before any activity result arrives.
		Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);

		super.onActivityResult(requestCode, responseCode, intent);

		boolean bDisconnect = false;
		// When not signed in, no Play Games code is checked and the result always goes on to
		// mHelper.onActivityResult.
		if( mHelper.isSignedIn())
		{
			switch (requestCode)
			{
				case REQUEST_ACHIEVEMENTS:		// 업적 관련 Acitivtiy 처리
					Log.d(strTag, "Displaying achievements");
					if(10001 == responseCode )
					{
						UnityPlayer.UnitySendMessage("AssetBundleManager","HandleAuthenticated","SignOut");
						bDisconnect = true;
					}
					break;
				case REQUEST_LEADERBOARD:		// 리더보드 관련 Acitivtiy 처리
					Log.d(strTag, "Displaying LEADERBOARD");
					if(10001 == responseCode )
					{
						UnityPlayer.UnitySendMessage("AssetBundleManager","HandleAuthenticated","SignOut");
						bDisconnect = true;
					}
					break;

				// Any response code other than 10007, including a cancelled send screen, reports
				// "gpg" to SocialManager.OnSetgiftingTime.
				case SEND_GIFT_CODE:
					if(responseCode == 10007) { // sending the request failed
						Toast.makeText(this, "FAILED TO SEND GIFT!", Toast.LENGTH_LONG).show();
					} else {
						Log.d(strTag, "SEND_GIFT_CODE");
						UnityPlayer.UnitySendMessage("SocialManager","OnSetgiftingTime","gpg");
					}
				default:
					break;
			}

		}
	   
		// Disconnecting and forwarding exclude each other: after a SignOut the helper never sees
		// that result.
		if( bDisconnect)
		{
			mHelper.disconnect();
		}
		else
		{
			mHelper.onActivityResult(requestCode, responseCode, intent);
		}
	}
    
    


	
	/**
	 * Lets Unity write a line to logcat under this class's tag.
	 */
	public void PlatformLog(String log){
		Log.d(strTag, log);
	}


    /**
     * The Facebook session is written into the bundle so that, on recreation, onCreate keeps it as
     * savedInstanceState and fbInit can restore it from there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(strTag, "Android ____ onSaveInstanceState");
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
        super.onSaveInstanceState(outState);
    }

   
  //------------------------
  // Facebook SDK
  //------------------------

  // 페이스북 세션 초기화
  public void fbInit(){
	  
	  // Acts only when no session is active: it restores one from the saved bundle if it can,
	  // otherwise builds one with strAppId, makes it active, and opens it for read only when a
	  // cached token was loaded. In any other state Unity gets fbSessionCheckResult "Close" and
	  // has to call fbLogin. If a session is already active, nothing is opened and nothing is
	  // sent.
	  Log.d(strTag, "Android ____ InitFacebook_U");

	  Session session = Session.getActiveSession();
	  if(session != null){
		  Log.d(strTag, "Session state = " + session.toString());
		  
	  }
	  else if(session == null){
		  Log.d(strTag, "Session is null");
	  }
	  

	  if (session == null) 
	  {
		  if (savedInstanceState != null) 
		  {
			  session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			  Log.d(strTag, "Session restoreSession");
		  }
		  else
		  {
			  Log.d(strTag, "savedInstanceState IS Null");
		  }
		  
		  if (session == null) 
		  {
			  Session.Builder fbBuild = new Session.Builder(this);
			  fbBuild.setApplicationId(strAppId);

			  session = fbBuild.build();
			  Log.d(strTag, "Session Builder appId:" + strAppId);
		  }

		  Session.setActiveSession(session);
		  // CREATED_TOKEN_LOADED means the new session found a cached token, so it is opened here
		  // with the same three read permissions that fbLogin asks for.
		  if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
		  {
			  session.openForRead(new Session.OpenRequest(this)
			  .setCallback(statusCallback)
			  .
			  setPermissions(Arrays.asList("public_profile", "email","user_friends")));

			  Log.d(strTag, "Session openForRead");
		  }
		  else
		  {
			  Log.d(strTag, "Session State = " + session.getState());
			  UnityPlayer.UnitySendMessage("SocialManager","fbSessionCheckResult","Close");

		  }
	  }
	  
	  
  }
	
	// 페이스북 로그인창 유니티 등장
	public void fbLogin(){
		// Opens the active session for read if it is neither opened nor closed. Otherwise it
		// replaces it with a new session built from strAppId and opens that one, so an open or
		// closed session is never reopened. The outcome reaches Unity only through statusCallback,
		// and an active session must already exist because it is dereferenced at once.
		Log.d(strTag, "Android ____ Login_U");
		Session session = Session.getActiveSession();
		if(session != null){
			Log.d(strTag, "Session state = " + session.toString());
		}
		else if(session == null){
			Log.d(strTag, "Session is null");
		}
		
		// Create New Session
		if (!session.isOpened() && !session.isClosed()) 
		{
			session.openForRead(new Session.OpenRequest(this)
			.setCallback(statusCallback)
			.setPermissions(Arrays.asList("public_profile", "email","user_friends")));
			Log.d(strTag, "Login openForRead");
		}
		else
		{
			if(session != null)
			{
				 Session.Builder fbBuild = new Session.Builder(this);
				 fbBuild.setApplicationId(strAppId);

				 Session newSession = fbBuild.build();
				 Session.setActiveSession(newSession);
				newSession.openForRead(new Session.OpenRequest(this).setCallback(statusCallback)
				.setPermissions(Arrays.asList("public_profile", "email","user_friends")));
				Log.d(strTag, "Login new Session appId : " + strAppId);
			}
			else
			{
				Log.d(strTag, "Error Session is null");
			}
		}
		
	}
	
	// 페이스북 로그아웃
	public void fbLogout(){
		// Closing also clears the cached token. The closed session stays active, which is why
		// fbLogin builds a fresh session when it finds one closed.
		Log.d(strTag, "Android ____ Logout_U");
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
			Log.d(strTag, "Logout ClearTokenInfo");
		}
	}
	
	// 자기 자신 정보 얻어오기
	public void requestMe_U(){
		// The Graph request is built on the UI thread and runs asynchronously. On success ResultMe
		// receives {"FacebookId":id,"Name":name,"PictureUrl":large picture URL built from the id},
		// and a null user sends nothing to Unity.
		Log.d(strTag, "requestMe_U");
		
		runOnUiThread(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();
				Log.d(strTag, "User Permissions = " + session.getPermissions());
				Request.newMeRequest(session, new Request.GraphUserCallback() {

					public void onCompleted(GraphUser user, Response response) {
						if (user != null) 
						{
							Log.d(strTag, "User ID = " + user.getId());
							Log.d(strTag, "User name = " + user.getName());
							Log.d(strTag, "User Detail Info  = " + user.toString());
							JSONObject jsonObj = new JSONObject();
							try {
								String useImageURL = "http://graph.facebook.com/"+ user.getId() + "/picture?type=large";
								jsonObj.put("FacebookId", user.getId());
								jsonObj.put("Name", user.getName());
								jsonObj.put("PictureUrl", useImageURL);
								UnityPlayer.UnitySendMessage("SocialManager","ResultMe",jsonObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						else 
						{
							Log.d("strTag", "User Info == Null");
						}
					}
				}).executeAsync();
			}
		});
		
	}
	
	//유저 페이스북 친구정보 얻어오기
	public void requestFriends_U(){
		// Sends ResultFriendsInfo as a JSON array of the same three fields as requestMe_U. A
		// failed put for one friend drops only that friend, and a null list sends nothing. It also
		// always starts requestTaggableFriends, so Unity receives two separate, asynchronous
		// results in either order.
		Log.d(strTag, "requestFriends_U");
		
		runOnUiThread(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();
				Request.newMyFriendsRequest(session,
					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users,
								Response response) {
							if (users != null) {
								Log.d(strTag, "User size = " + users.size());
								JSONArray jsonArr = new JSONArray();
								for (GraphUser user : users) {
									Log.d(strTag, "User ID = " + user.getId());
									Log.d(strTag,"User name = " + user.getName());
									Log.d(strTag,"User Detail Info  = "+ user.toString());
									Log.d(strTag, "");

									try {
										JSONObject jsonObj = new JSONObject();
										String useImageURL = "http://graph.facebook.com/"
												+ user.getId() + "/picture?type=large";
										jsonObj.put("FacebookId", user.getId());
										jsonObj.put("Name", user.getName());
										jsonObj.put("PictureUrl", useImageURL);
										jsonArr.put(jsonObj);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								UnityPlayer.UnitySendMessage("SocialManager","ResultFriendsInfo",jsonArr.toString());
							} // End If
						}
					}).executeAsync();
			}
		});
		// This runs as soon as the friends request has been posted to the UI thread, without
		// waiting for its answer.
		requestTaggableFriends();
	}
	
	/**
	 * Maps each entry of the taggable_friends data array to FacebookId, Name and PictureUrl.
	 * Example: {"data":[{"id":"1","name":"N","picture":{"data":{"url":"u"}}}]} becomes
	 * [{"FacebookId":"1","Name":"N","PictureUrl":"u"}]. A missing field in any entry throws, and
	 * then nothing is sent for the whole call; a null graph object also sends nothing.
	 */
	public void requestTaggableFriends(){
		Log.d(strTag, "*************requestTaggableFriends***********");
		
		runOnUiThread(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();
				Request request = new Request(
						session,
						"/me/taggable_friends",
						null,
						HttpMethod.GET,
						new Request.Callback(){ 
				    public void onCompleted(Response response) {
				        /* handle the result */
				    	GraphObject graphObject = response.getGraphObject();
				    	JSONArray result = new JSONArray();
				    	if(graphObject != null)
				    	{
				          JSONObject jsonObject = graphObject.getInnerJSONObject();
				          try 
				          {
				        	JSONArray jsonArray = new JSONArray();				            
				            JSONArray data = jsonObject.getJSONArray("data");
				            for(int i = 0  ; i <data.length() ;i++)
				            {
				            	JSONObject userinfo = new JSONObject();
				            	userinfo.put("FacebookId", data.getJSONObject(i).get("id"));
				            	userinfo.put("Name", data.getJSONObject(i).get("name"));
				            	userinfo.put("PictureUrl", data.getJSONObject(i).getJSONObject("picture").getJSONObject("data").get("url"));
				            	Log.d(strTag, "requestTaggableFriends***********"+data.getJSONObject(i));
				            	result.put(userinfo);
				            }					            
				    		UnityPlayer.UnitySendMessage("SocialManager","ResultTaggableFriendsInfo",result.toString());
				          } catch (JSONException e) 
				          {
				            e.printStackTrace();
				          }
				    	}
				   	}
					});
				request.executeAsync();	
			}
		});
	}

	// 친구 초대
	public void RequestSendMessage(final String Msg,final String UserID){
		// Shows the Facebook requests dialog addressed to UserID. ResultSendMessage receives
		// UserID only when the dialog returns a request id; errors and cancels are only logged, so
		// Unity gets no reply for them.
		Log.d(strTag, "RequestSendMessage("+Msg+","+UserID+")");
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", Msg);
				params.putString("to", UserID);

				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mainActivity,	Session.getActiveSession(), params)).setOnCompleteListener(
							new WebDialog.OnCompleteListener() {
			
								@Override
								public void onComplete(Bundle values,FacebookException error) {
									if (error != null) {
			
										Log.d(strTag,"RequestSendMessage error" + error);
									} 
									else {
										final String requestId = values.getString("request");
										Log.d(strTag,"RequestSendMessage values" + values);
										if (requestId != null) 
										{
											UnityPlayer.UnitySendMessage("SocialManager","ResultSendMessage",UserID);
										} 
									} // End Else
								} // End onComplete
							}) // End OnCompleteListener
							.build();
				requestsDialog.show();
			}//End RUN
		});
	}
	
		// Request dialog for a challenge
		public void RequestChallengeMessage(final String Msg,final String UserID){
			// Same dialog as RequestSendMessage, but a non-cancel error sends "Fail" to
			// ResultChallengeMessage, success sends UserID, and a cancel sends nothing.
			Log.d(strTag, "RequestChallengeMessage("+Msg+","+UserID+")");
			runOnUiThread(new Runnable() {
				public void run() {
					Bundle params = new Bundle();
					params.putString("message", Msg);
					params.putString("to", UserID);
	
					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mainActivity,	Session.getActiveSession(), params)).setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
				
									@Override
									public void onComplete(Bundle values,FacebookException error) {
										if (error != null) 
										{
											Log.d(strTag,"RequestChallengeMessage error" + error);
				
											// A user cancel arrives as
											// FacebookOperationCanceledException, and the empty
											// branch keeps it from being reported as "Fail".
											if (error instanceof FacebookOperationCanceledException) 
											{
											} 
											else
											{
												UnityPlayer.UnitySendMessage("SocialManager","ResultChallengeMessage","Fail");
											}
										} 
										else {
											final String requestId = values.getString("request");
											Log.d(strTag,"ResultChallengeMessage values" + values);
											if (requestId != null) 
											{
												UnityPlayer.UnitySendMessage("SocialManager","ResultChallengeMessage",UserID);
											} 
										} // End Else
									} // End onComplete
								}) // End OnCompleteListener
								.build();
					requestsDialog.show();
				}//End RUN
			});
		}
		/**
		 * No "to" is set, so the dialog leaves the choice of recipients to the player. Unity gets
		 * "Success" when a request id comes back, "Fail" on a non-cancel error, and nothing on
		 * cancel.
		 */
		public void RequestBragMessage(final String Msg){
			Log.d(strTag, "RequestBragMessage("+Msg);
			runOnUiThread(new Runnable() {
				public void run() {
					Bundle params = new Bundle();
					params.putString("message", Msg);
					
					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mainActivity,	Session.getActiveSession(), params)).setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
				
									@Override
									public void onComplete(Bundle values,FacebookException error) {
										if (error != null) {
				
											Log.d(strTag,"RequestSendMessage error" + error);
				
											if (error instanceof FacebookOperationCanceledException) 
											{
											} 
											else
											{
												UnityPlayer.UnitySendMessage("SocialManager","ResultBragMessage","Fail");
											}
										} 
										else {
											final String requestId = values.getString("request");
											Log.d(strTag,"RequestSendMessage values" + values);
											if (requestId != null) 
											{
												UnityPlayer.UnitySendMessage("SocialManager","ResultBragMessage","Success");
											} 
										} // End Else
									} // End onComplete
								}) // End OnCompleteListener
								.build();
					requestsDialog.show();
				}//End RUN
			});
		}
		
	//유저 친구 초대 삼아..
	public void requestInviteFriends(final String MSG,final String User){
		// Posts MSG to /me/feed with a fixed place and User as tags, and reports only "success" to
		// ResultInviteFriends. When publish_actions is missing, the permission request and the
		// post are issued in the same run, so the post does not wait for the permission result.
		// Without an active session nothing happens.
		Log.d(strTag, "requestInviteFriends ___"+MSG+","+User);

		runOnUiThread(new Runnable() {
			public void run() {
				//Function = Feed.me + Tage.user
				Session session = Session.getActiveSession();
				
				if (session != null) {
					// Check for publish permissions
					Log.d(strTag, "permissions : " + session.getPermissions());
					if (!session.getPermissions().contains("publish_actions")) 
					{
						List<String> publishPERMISSIONS = Arrays.asList("publish_actions");
						Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(mainActivity, publishPERMISSIONS);
						session.requestNewPublishPermissions(reauthRequest);
					}
					Bundle postParams = new Bundle();
					postParams.putString("message", MSG);
					postParams.putString("place", "155021662189");
					postParams.putString("tags", User);
					Request request = new Request(session, "/me/feed", postParams, HttpMethod.POST,new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							Log.d(strTag, "requestInviteFriends response"+ response);
							if (response.getError() == null) 
							{
								UnityPlayer.UnitySendMessage("SocialManager","ResultInviteFriends","success");
							}
						}
					});
					request.executeAsync();
				}
			}//End RUN
		});
	}
	
    //------------------
    // Java Call For Unity
    //------------------
    public static void javaPluginInitialize(String UnityObjectName, String UnityMethodName, String strMsg)
    {
    	// Like every java* method below, this returns at once: the work runs later on the main
    	// thread when mHandler delivers the message. mHandler stays null until onCreate has run.
    	Message msg = new Message();
    	msg.what = plugin_init;
    	msg.obj = strMsg + ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaAlarm(String UnityObjectName, String UnityMethodName, String strMsg)
    {
    	Message msg = new Message();
    	msg.what = alarm_Notification;
    	msg.obj = strMsg + ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaClearAlarm(String UnityObjectName, String UnityMethodName, String strMsg)
    {
    	Message msg = new Message();
    	msg.what = alarm_Clear;
    	msg.obj = strMsg + ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaResume(String UnityObjectName, String UnityMethodName)
    {
    	Message msg = new Message();
    	msg.what = app_Resume;
    	// "Empty" fills the message slot so the handler's split still yields three fields.
    	msg.obj = "Empty"+ ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaPause(String UnityObjectName, String UnityMethodName)
    {
    	Message msg = new Message();
    	msg.what = app_Pause;
    	msg.obj = "Empty"+ ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    
    public static void javaUseridForCrossPlatform(String UnityObjectName, String UnityMethodName,String strUserID)
    {
    	Message msg = new Message();
    	msg.what = UserIDForCrossPlateform;
    	// The user id becomes the first field, so it must contain no colon or the object and
    	// method names shift.
    	msg.obj = strUserID + ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaGetMacAddress(String UnityObjectName, String UnityMethodName)
    {
    	Message msg = new Message();
    	msg.what = device_MacAddress;
    	msg.obj = "Empty"+ ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaGetDeviceUniqueId(String UnityObjectName, String UnityMethodName)
    {
    	Log.w(WemeManagerActivity.strTag, "javaGetDeviceUniqueId : " + UnityObjectName + "/" + UnityMethodName);
    	Message msg = new Message();
    	msg.what = device_DeviceUniqueId;
    	msg.obj = "Empty"+ ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }
    
    public static void javaResumForSolberenSession(String UnityObjectName, String UnityMethodName)
    {
    	Log.w(WemeManagerActivity.strTag, "javaResumForSolberenSession : " + UnityObjectName + "/" + UnityMethodName);
    	Message msg = new Message();
    	msg.what = solberen_Resume;
    	msg.obj = "Empty"+ ":" + UnityObjectName + ":" + UnityMethodName;
    	
    	mHandler.sendMessage(msg);
    }

	/**
	 * Exceptions from UnitySendMessage are caught and logged here, so a failed delivery does not
	 * propagate into the message handler that called this.
	 */
	public void SendMessageForUnity(String strUnityObjName, String strMethodName, String Param)
	{
		try
		{
			Log.d(strTag, strUnityObjName+"/"+strMethodName+"/"+Param);
			UnityPlayer.UnitySendMessage(strUnityObjName, strMethodName, Param);
		}
		catch(Exception e)
		{
			Log.e(strTag, "SendMessage Exception ["+strUnityObjName+"/"+strMethodName+"/"+Param+"] : " + e.getMessage());
		}
	}
    /**
     * Only logs the payload; nothing is sent back to Unity.
     */
    public void Plugin_Initialize(String strUnityObjName, String strMethodName, String Param)
    {
        Log.d(strTag, "================================================================");
        Log.d(strTag, "Plugin Initialize Start : " + Param);
        Log.d(strTag, "================================================================");

    }
    

    
    /**
     * Reads the MAC of the current Wi-Fi connection and replies to the object and method Unity
     * named with "Success:javaGetMacAddress/<mac>", so the caller splits on the slash to get the
     * address.
     */
    public void GetMacAddress(String strUnityObjName, String strMethodName)
    {
    	WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
    	WifiInfo wifi=wifiMgr.getConnectionInfo();
    	String strAddressMac = wifi.getMacAddress();
    	 
        Log.d(strTag, "================================================================");
        Log.d(strTag, "Mac Address : " + strAddressMac);
    	String strResult = "Success:javaGetMacAddress/" + strAddressMac;
        SendMessageForUnity(strUnityObjName, strMethodName, strResult);
        Log.d(strTag, "================================================================");

    }
    
    /**
     * Prefers ANDROID_ID and falls back to the telephony device id. Example: strDeviceId "abc"
     * gives "Success:javaGetDeviceUniqueId/abc". With an empty ANDROID_ID and getDeviceId
     * returning null, string concatenation makes the reply end in "/null".
     */
    public void GetDeviceUniqueId(String strUnityObjectName, String strMethodName)
    {
    	Log.d(strTag, "================================================================");
    	Log.w(strTag, "GetDeviceUniqueId Start");
    	String strResult = "";
    	telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if( telMgr != null)
    	{
	    	try
	    	{
	    		// Any exception here, such as a missing phone-state permission, is logged and
	    		// leaves strResult empty.
	    		strResult = telMgr.getDeviceId();
	    	}
	    	catch(Exception e)
	    	{
	    		Log.w(strTag, "GetDeviceUniqueId :: DeviceId Exception Msg = " + e.getMessage());
	    	}
    	}
    	else
    	{
    		Log.w(strTag, "GetDeviceUniqueId :: TelephonyManger is nullptr");
    	}
    	Log.w(strTag, "GetDeviceUniqueId End : " + strResult + "/" + strDeviceId);
    	// The Android ID takes precedence over the telephony device id
    	strResult = "Success:javaGetDeviceUniqueId/" + ((strDeviceId == null || strDeviceId.isEmpty())?strResult:strDeviceId);
        SendMessageForUnity(strUnityObjectName, strMethodName, strResult);
        Log.w(strTag, "================================================================");
    }
    /**
     * 폰의 SIMCARD가 설치된 나라의 국가코드를 Unity로 보내는 함수
     */
    public static void GetGeoCode()
    {
	  // Sends the SIM country ISO code to OnGetGeoCode. If anything throws, it sends to
	  // OnGetGeoCodeFail with a second lookup of the same value, and that second lookup can throw
	  // again.
	  Log.d(strTag, "======================GetGeoCode==========================================");
	
	  try{
		  telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetGeoCode",telMgr.getSimCountryIso());
	  }catch(Exception e)
	  {
		  Log.d(strTag, "=========GetGeoCode Fail="+e.toString());
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetGeoCodeFail",telMgr.getSimCountryIso());
	  }
	  Log.d(strTag, "================================================================");
    }
    public static void GetLanguageCode()
    {
	  Log.d(strTag, "======================GetLanguageCode==========================================");
	
	  try{
		  telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  // Sends the country part of the configured locale, for example "US" for en-US, not the
		  // language part.
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetLanguageCode", context.getResources().getConfiguration().locale.getCountry());
	  }catch(Exception e)
	  {
		  Log.d(strTag, "=========GetLanguageCode Fail="+e.toString());
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetLanguageCodeFail",  context.getResources().getConfiguration().locale.getCountry());
	  }
	  Log.d(strTag, "================================================================");
    }
    public static void GetSolberenAccountId()
    {
	  Log.d(strTag, "======================GetKabamAccountId==========================================");
	  // Needs SolberenSession init in onCreate to have succeeded, since the active session is
	  // dereferenced directly.
	  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetSolberenAccountId",SolberenSession.getActiveSession().getUId());
	  Log.d(strTag, "================================================================");
    }
    public static void GetSolberenNaid()
    {
	  Log.d(strTag, "======================GetKabamNaid==========================================");
	  // Needs a NAID to be set already, since toString is called on the value returned.
	  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetSolberenNaid",SolberenSession.getActiveSession().getNaid().toString());
	  Log.d(strTag, "================================================================");
    }
    public static void GetDeviceInfo()
    {
	  Log.d(strTag, "======================into GetDeviceInfo======================");
	
	  // Only JSONException is caught, so only a failed put reaches OnGetDeviceInfoFailed; any
	  // other exception leaves the method with nothing sent.
	  JSONArray jsonArr = new JSONArray();
	  try{
		  Log.d(strTag, "======================GetDeviceInfo try start======================");
		  JSONObject jsonObj = new JSONObject();
		
		  telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  jsonObj.put("GeoCode", telMgr.getSimCountryIso());
		  // Needs an active Solberen session with a NAID already set. Unity receives a one-element
		  // array like [{"GeoCode":..,"Naid":..,"AccountId":..}].
		  jsonObj.put("Naid", SolberenSession.getActiveSession().getNaid());
		  jsonObj.put("AccountId", SolberenSession.getActiveSession().getUId());
		  jsonArr.put(jsonObj);
		
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetDeviceInfo",jsonArr.toString());
		  Log.d(strTag, "======================GetDeviceInfo try end======================"+jsonArr.toString());
	  }catch(JSONException e)
	  {
		  Log.d(strTag, "======================GetDeviceInfo try except======================");
		  UnityPlayer.UnitySendMessage("AssetBundleManager","OnGetDeviceInfoFailed",e.toString());

		  e.printStackTrace();
	  }
    }
    /**
     * Does nothing when already signed in. Otherwise it starts a user sign-in, or reconnects the
     * client if a connection is already in progress, and the result arrives through the GameHelper
     * listener.
     */
    public void googleplaylogin(){
	
    	Log.d(strTag,"googleplaylogin");
    	
    	runOnUiThread(new Runnable() {
			public void run() {
				Log.d(strTag,"googleplaylogin");
				// 구글 업적 및 리더보드등 인증이 안되었을경우
				if (!mHelper.isSignedIn()) {
					if( !mHelper.isConnecting())
					{
						Log.d(strTag, "== try signin googleplaylogin");
						mHelper.beginUserInitiatedSignIn();
					}
					else
					{
						Log.d(strTag, "== try reconn googleplaylogin");
						mHelper.reconnectClient();
					}
				}
			}
    	});
    }
	    
	public void Setachievements(String jsondata) 
	{
		try {
				JSONObject json = new JSONObject(jsondata);
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
	}
	    
	/**
	 * Opens the Play Games achievements screen with REQUEST_ACHIEVEMENTS so that onActivityResult
	 * can recognise its result. When not signed in and connected, nothing opens and Unity is not
	 * told.
	 */
	public void Showachievements(){
		runOnUiThread(new Runnable() {
			public void run() {
				
				Log.d(strTag, "Showachievements___"+mHelper.isSignedIn());
				
				if( mHelper.isSignedIn() && mHelper.getApiClient().isConnected() )
				{
					startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
				}
	
			}
		});
	}
	    
	public void Setleaderboard(String jsondata)
	{		
		try {
					JSONObject json = new JSONObject(jsondata);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
	}
	    
	/**
	 * Same as Showachievements, with the all-leaderboards screen and REQUEST_LEADERBOARD.
	 */
	public void Showleaderboard()
	{		
		runOnUiThread(new Runnable() {
			public void run() {
				
				Log.d(strTag, "Showleaderboard___"+mHelper.isSignedIn());
				
				if( mHelper.isSignedIn() && mHelper.getApiClient().isConnected() )
				{
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARD);
				}

			}
		});
	}
	/**
	 * Sends a Play Games gift, or a wish when strtype is exactly "Wish"; any other string sends a
	 * gift. The payload is userid's bytes in the platform charset, and receivers decode it as
	 * UTF-8 to learn the sender.
	 */
	public void SendGift(final String strtype, final String userid)
	{
		Log.d(strTag, "SendGift(" + strtype + "  _by   " + userid + ")");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Recorded even when not signed in, so the self-check in the request handlers uses
				// the last id passed in here.
				strLocalUserId = userid;

				if (mHelper.isSignedIn() && mHelper.getApiClient().isConnected()) {
					Intent intent = Games.Requests.getSendIntent(mHelper.getApiClient(), GameRequest.TYPE_GIFT, userid.getBytes(), DEFAULT_LIFETIME, mGiftIcon, "Send Gift");
					if (strtype.equals("Wish")) {
						Log.d(strTag, "SendGiftType = TYPE_WISH");
						intent = Games.Requests.getSendIntent(mHelper.getApiClient(), GameRequest.TYPE_WISH, userid.getBytes(), DEFAULT_LIFETIME, mGiftIcon, "Request Fuel");
					}

					if (intent != null) {
						startActivityForResult(intent, SEND_GIFT_CODE);
					}
				}
			}//End RUN
		});
	}

	/**
	 * Accepts every pending request in one call. In the result, only ids this call asked for that
	 * were accepted are counted. A gift adds its decoded sender to a comma list unless the sender
	 * is empty or the local user; a wish is only counted. Example: accepted gifts from "A" and "B"
	 * with local user "C" send "A,B" to OnReceiveGift and then reload the counts.
	 */
	private void handleRequests(ArrayList<GameRequest> requests) {
   		Log.d(strTag, "handleRequests");

		if(requests != null)
		{
			final GoogleApiClient client = mHelper.getApiClient();
			final ArrayList<String> requestIds = new ArrayList<String>();
			final HashMap<String, GameRequest> gameRequestMap = new HashMap<String, GameRequest>();
			for (GameRequest request: requests) {
	   			String requestId = request.getRequestId();
	   			requestIds.add(requestId);
	   			gameRequestMap.put(requestId, request);
			}
			Games.Requests.acceptRequests(client, requestIds).setResultCallback
    		(
				new ResultCallback<Requests.UpdateRequestsResult>() {
	    			@Override
	    			public void onResult(Requests.UpdateRequestsResult result) {
	    				int giftCount = 0;
	    				int wishCount = 0;
	    				String SenderUserList = "";

	    				for (String requestId: result.getRequestIds()) {
	    					if (!gameRequestMap.containsKey(requestId))
	    					continue;
	    					// 0 = request was accepted successfully
	    					if (result.getRequestOutcome(requestId) != 0)
	    						continue;

	    					switch (gameRequestMap.get(requestId).getType()) {
		    					case GameRequest.TYPE_GIFT:
		    						Log.d(strTag, requestId + "+++++++++++++++++++++++++++" + " Process the game gifts request ");
		    						try
		    						{
		    							String SenderUser = new String(gameRequestMap.get(requestId).getData(), "UTF-8");
		    							Log.d(strTag, "Sender ID ++++" + SenderUser + " / " + strLocalUserId);
		    							Log.d(strTag, "Sender Info+++++++++++++++++++++++++++ " + gameRequestMap.get(requestId).getSender());
		    							if(SenderUser != null && !SenderUser.isEmpty() && !strLocalUserId.equals(SenderUser))
		    							{
		    								// giftCount doubles as the first-entry test, which
		    								// works because it only grows when a name has been
		    								// appended.
		    								if(giftCount == 0)
		    								{
		    									SenderUserList = SenderUserList + SenderUser;
		    								}
		    								else
		    								{
		    									SenderUserList = SenderUserList + "," +SenderUser;
		    								}
		    							giftCount++;
		    							}
		    						} catch (UnsupportedEncodingException e1) {
			    						e1.printStackTrace();
		    						}
		    						break;
		    					case GameRequest.TYPE_WISH:
		    						Log.d(strTag, requestId + "+++++++++++++++++++++++++++" + " Process the game wish request ");
		    						wishCount++;
		    						break;
	    					}
	    				}
	    				if(giftCount > 0) {
	    					UnityPlayer.UnitySendMessage("SocialManager", "OnReceiveGift", SenderUserList);
	    					updateRequestCounts();
	    				}
	    			}
	    		}
	    	);
   		} else {
   			Log.d(strTag, "handleRequests_requests is null");
   		}
    }
	    
	// Submit Google Play leaderboard scores
	public void SetGCScore(String scorejsondata) {
		// Expects JSON with the ten integer keys read below. Any missing or non-integer key throws
		// before the first submit, so then no score is sent at all. Example:
		// {"WinningStreakinLegionMatch":5,...} submits 5 to the first leaderboard id.
		Log.d(strTag,"SetGCScore+" + scorejsondata);
		if (mHelper.isSignedIn() && mHelper.getApiClient().isConnected()) {
			
			
			try {
				JSONObject jdata = new JSONObject(scorejsondata);
				
				//Rank Scores ..
				int WinningStreakinLegionMatch= jdata.getInt("WinningStreakinLegionMatch");
				int WinningStreakinLeagueMatch = jdata.getInt("WinningStreakinLeagueMatch");
				int WinningStreakinTopgunLeagueMatch = jdata.getInt("WinningStreakinTopgunLeagueMatch");
				int TheWarContributionLevel= jdata.getInt("TheWarContributionLevel");
				//Achi Scores ..
				int NumberofEnemyPlanesDestroyed= jdata.getInt("NumberofEnemyPlanesDestroyed");
				int NumberofMissileLandedSuccessfully = jdata.getInt("NumberofMissileLandedSuccessfully");
				int TotalDamageDealt = jdata.getInt("TotalDamageDealt");
				int  TotalBulletLanded= jdata.getInt("TotalBulletLanded");
				int  NumberofSuccessfulEvasions= jdata.getInt("NumberofSuccessfulEvasions");
				int  NumberofFriends= jdata.getInt("NumberofFriends");
				
			    Log.d(strTag, "WinningStreakinLegionMatch = " + WinningStreakinLegionMatch);    
			    Log.d(strTag, "WinningStreakinLeagueMatch = " + WinningStreakinLeagueMatch);    
			    Log.d(strTag, "WinningStreakinTopgunLeagueMatch = " + WinningStreakinTopgunLeagueMatch);    
			    Log.d(strTag, "TheWarContributionLevel = " + TheWarContributionLevel);    
			        
			    Log.d(strTag, "NumberofEnemyPlanesDestroyed = " + NumberofEnemyPlanesDestroyed);    
			    Log.d(strTag, "NumberofMissileLandedSuccessfully = " + NumberofMissileLandedSuccessfully);   
			    Log.d(strTag, "TotalDamageDealt = " + TotalDamageDealt);    
			    Log.d(strTag, "TotalBulletLanded = " + TotalBulletLanded);    
			    Log.d(strTag, "NumberofSuccessfulEvasions = " + NumberofSuccessfulEvasions);    
			    Log.d(strTag, "NumberofFriends = " + NumberofFriends);    
				
				// Each value goes to a fixed leaderboard id, matched one to one in the order the
				// values were read.
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQGg", WinningStreakinLegionMatch);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQGw", WinningStreakinLeagueMatch);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQHA", WinningStreakinTopgunLeagueMatch);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQHQ", TheWarContributionLevel);
				
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQHg", NumberofEnemyPlanesDestroyed);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQHw", NumberofMissileLandedSuccessfully);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQIA", TotalDamageDealt);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQIQ", TotalBulletLanded);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQIg", NumberofSuccessfulEvasions);
				Games.Leaderboards.submitScore(mHelper.getApiClient(), "CgkIn-Lxt_YCEAIQIw", NumberofFriends);
			
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(strTag,"SetGCScore Error" + e.getMessage());
			}
		}
	}
	
	/**
	 * Unlocks the achievement with the given id. When not signed in and connected, the call is
	 * skipped without telling Unity.
	 */
	public void SetAchievements(String AchievementID)
	{
		Log.d(strTag,"SetAchievements = " + AchievementID);
		if (mHelper.isSignedIn() && mHelper.getApiClient().isConnected()) 
		{
			Games.Achievements.unlock(mHelper.getApiClient(), AchievementID);
		}
	}
	
	/**
	 * Parses "aid,cmd,param": cmd "unlock" unlocks aid, any other cmd is parsed as the step count
	 * for increment, and param is only logged. Example: "ACH1,3,x" increments ACH1 by 3. A
	 * non-numeric cmd is caught and logged, but fewer than three comma fields throws an array
	 * index exception out of this method.
	 */
	public void GooglePlayAchievement(String data)
	{
		
		Log.d(strTag,"GooglePlayAchievement : " + data);
		try {
			String[] datas = data.split(",");

			final String aid = datas[0];
			final String cmd= datas[1];
			final String param = datas[2];
		
			Log.d(strTag,"aid : " + aid);
			Log.d(strTag,"cmd : " + cmd);
			Log.d(strTag,"param : " + param);
	
			if("unlock".equals(cmd))
			{
				if (mHelper.isSignedIn() && mHelper.getApiClient().isConnected()) 
				{
					Log.d(strTag, " call unlock");
					Games.Achievements.unlock(mHelper.getApiClient(), aid);
				}
			}
			else
			{
				if (mHelper.isSignedIn() && mHelper.getApiClient().isConnected())
				{
					Log.d(strTag, " call increment");
					Games.Achievements.increment(mHelper.getApiClient(), aid, Integer.parseInt(cmd));
				}
			}
		} catch (NumberFormatException e) {
			Log.d(strTag, " number except");
		}
	
	}

    public void Resume(String strUnityObjName, String strMethodName, Context context)
    {
        Log.d(strTag, "================================================================");
	    
        Log.d(strTag, "================================================================");
    }
    
    /**
     * Resumes the static Solberen session, which needs SolberenSession init in onCreate to have
     * been reached.
     */
    public void SolberenResume(String strUnityObjName, String strMethodName , Context context)
    {
        Log.d(strTag, "================================================================");
	    Log.d(strTag, "solberenResume");    
        SolberenSession.resume();
	    Log.d(strTag, "================================================================");
    	
    }

    public void Pause(String strUnityObjName, String strMethodName)
    {
    	Log.d(strTag, "================================================================");
        Log.d(strTag, "================================================================");
    }
    

    public void SetUserIDFromSNSID(String strUnityObjName, String strMethodName, String strID)
    {
        Log.d(strTag, "================================================================");
        Log.d(strTag, "================================================================");
    }
//------------------------
 // Facebook SDK Session Status Call back Function
 //------------------------
	
	private class SessionStatusCallback implements Session.StatusCallback {
	/**
	 * Any state that is not opened, including transitional ones, reports "Close", so during one
	 * login Unity can see "Close" before "open".
	 */
	public void call(Session session, SessionState state, Exception exception) 
	{
		if(state.isOpened())
		{
			Log.d(strTag, "Session state opened");	        
			UnityPlayer.UnitySendMessage("SocialManager","fbOpenSessionResult","open");
		}
		else 
		{
			UnityPlayer.UnitySendMessage("SocialManager","fbOpenSessionResult","Close");
			Log.d(strTag, "Session state" + state);
			Log.d(strTag, "Session exception" + exception);
			Log.d(strTag, "Session state closed");
		}
	}
	}
	
/******************************************************************************************************************
	 * Nanigans Call Back Function
	 ******************************************************************************************************************/
	public static void NanigansTracking(String nanigansState)
	{
		// Initialises Nanigans on every call with the Facebook app id and mainActivity, then
		// tracks, so onCreate must have set mainActivity first.
		Log.d(strTag,"NanigansTracking("+ nanigansState +")");
		
		Nanigans.Instance().Initialize("YOUR_FACEBOOK_APP_ID",mainActivity);

		OnNanigansTracking(nanigansState,mainActivity);
	}
	
	public static void OnNanigansTracking(String nanigansState, Context cntxt)
	{
		Log.d(strTag,"OnNanigansTracking("+ nanigansState +")");
		
		// The flag is read and then cleared at once, so only the first call on an install sees
		// true. If that first call carries "tutorial", the tutorial branch wins and the flag is
		// still cleared, so no install event follows.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(cntxt);		
		boolean firstRun = p.getBoolean("PREFERENCE_FIRST_RUN",true);
	 
	    // Mark the first run as done
	    p.edit().putBoolean("PREFERENCE_FIRST_RUN", false).commit();
	    
	    // The event timestamp is in seconds since the epoch, sent as a decimal string.
	    Long unixTime = System.currentTimeMillis() / 1000L;
	    String ts =  unixTime.toString();
	    // Branch order is tutorial visit, then install on first run, then a daily "dau" visit on
	    // every later call.
	    if( nanigansState.equals("tutorial"))
	    {
	    	Log.d(strTag,"OnNanigansTracking tutorial State");
	    	// Each event is keyed by the Solberen NAID, so an active Solberen session with a NAID is
	    	// required.
	    	Nanigans.Instance().trackNanigansEvent(
	        		SolberenSession.getActiveSession().getNaid().toString(), 
	        		"visit",
	        		"tutorial",
	        		Nanigans.Instance().new NanigansEventParameter("app_id", "YOUR_NANIGANS_APP_ID"),
	        		Nanigans.Instance().new NanigansEventParameter("e_ts", ts));
	    }
	    else if( firstRun )
	    {	    		    	
	    	Nanigans.Instance().trackNanigansEvent(
	        		SolberenSession.getActiveSession().getNaid().toString(), 
	        		"install",
	        		"main",
	        		Nanigans.Instance().new NanigansEventParameter("app_id", "YOUR_NANIGANS_APP_ID"),
	        		Nanigans.Instance().new NanigansEventParameter("e_ts", ts));
	    }
	    else
	    {
	       
	    	Nanigans.Instance().trackNanigansEvent(
	        		SolberenSession.getActiveSession().getNaid().toString(), 
	        		"visit",
	        		"dau",
	        		Nanigans.Instance().new NanigansEventParameter("app_id", "YOUR_NANIGANS_APP_ID"),
	        		Nanigans.Instance().new NanigansEventParameter("e_ts", ts));
	    }
	}
	
	/******************************************************************************************************************
	 * Alarm Call Back Function
	 ******************************************************************************************************************/
	public void RegisteAlarm(String strUnityObjName, String strMethodName, String strMsg)
	{
		// Variant that always uses the single "alarm" action. The message handler calls
		// _RegisteAlarm instead. Its payload format and defaults are the same.
		Log.d("Alarm", "RegisteAlarm : Start -> " + strMsg);
		
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Intent _Intent = new Intent("com.weme.dogfight.alarm");
		

		// strMsg format: "seconds/requestCode/alarmMessage"
		String[] strMsgArray = strMsg.split("/");
		String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
		long nTime = 0;
		long nRequestCode = 0;
		if(strMsgArray.length > 0)
		{
			
		    for( int i = 0; i < strMsgArray.length; i++)
		    {
		    	
		    	switch(i)
		    	{
		    	case 0:
		    		// Long.parseLong throws on a non-numeric field, and nothing here catches it.
		    		// Missing fields keep their defaults: "60" alone fires in 60 seconds with
		    		// request code 0 and the default message.
		    		nTime = Long.parseLong(strMsgArray[i]);
		    		break;
		    	case 1:
		    		nRequestCode = Long.parseLong(strMsgArray[i]);
		    		break;
		    	case 2:
		    		strAlarmMsg = strMsgArray[i];
		    		break;
		    	default:
		    		break;
		    	}
		    	Log.d("Alarm", "RegisteAlarm : strMsgArray[ "+i+" ] : " + strMsgArray[i]);
		    }
		    
		}
		_Intent.putExtra("Key", strAlarmMsg);
	    
	    // The request code, cast to int, together with the action identifies the PendingIntent.
	    // Registering the same code again replaces the earlier alarm and its message.
	    PendingIntent pIntent = PendingIntent.getBroadcast(this,(int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    Calendar calen = Calendar.getInstance();
	    //Alarm Period Difine
	    calen.setTimeInMillis(System.currentTimeMillis());
	    // The offset is cast to int, so only offsets within int range are added correctly.
	    calen.add(Calendar.SECOND, (int)nTime);
	    
	    Log.d("Alarm", "Add Current Time  " + nTime + " Sec");
	    Log.d("Alarm", "Alarm Date : " +calen.toString() );
	    
	    // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
	    Alarm.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);
        Log.d("Alarm", "RegisteAlarm : Complet");
	}
	
	/**
	 * Same parsing as RegisteAlarm, but the action depends on the request code: the fuel code gets
	 * the fuelalarm action and every other code dayalarm. Example: "3600/7/Hi" sets a dayalarm
	 * broadcast with code 7 and extra Key="Hi" one hour from now. Only the third slash field is
	 * kept, so a message containing "/" is cut at its first slash.
	 */
	public void _RegisteAlarm(String strUnityObjName, String strMethodName, String strMsg)
	{
		Log.d("Alarm", "RegisteAlarm : Start -> " + strMsg);
		
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent _Intent = null;

		String[] strMsgArray = strMsg.split("/");
		String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
		long nTime = 0;
		long nRequestCode = 0;
		if(strMsgArray.length > 0)
		{
			
		    for( int i = 0; i < strMsgArray.length; i++)
		    {
		    	
		    	switch(i)
		    	{
		    	case 0:
		    		nTime = Long.parseLong(strMsgArray[i]);
		    		break;
		    	case 1:
		    		nRequestCode = Long.parseLong(strMsgArray[i]);
		    		break;
		    	case 2:
		    		strAlarmMsg = strMsgArray[i];
		    		break;
		    	default:
		    		break;
		    	}
		    	Log.d("Alarm", "RegisteAlarm : strMsgArray[ "+i+" ] : " + strMsgArray[i]);
		    }
		    
		    // This request code marks the fuel alarm
		    if( nRequestCode == 186425599)
		    {
		    	_Intent = new Intent("com.weme.dogfight.fuelalarm");
		    }
		    else
		    {
		    	_Intent = new Intent("com.weme.dogfight.dayalarm");
		    }
		    
		}
		// String.split always returns at least one element, so whenever parsing succeeds the
		// branch above has run and _Intent is set.
		_Intent.putExtra("Key", strAlarmMsg);
	    
	    // Request code and action together identify the PendingIntent, so re-registering the same
	    // code replaces both the time and the message of the earlier alarm.
	    PendingIntent pIntent = PendingIntent.getBroadcast(this,(int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    Calendar calen = Calendar.getInstance();
	    //Alarm Period Difine
	    calen.setTimeInMillis(System.currentTimeMillis());
	    calen.add(Calendar.SECOND, (int)nTime);
	    
	    Log.d("Alarm", "Add Current Time  " + nTime + " Sec");
	    Log.d("Alarm", "Alarm Date : " +calen.toString() );
	    
	    Alarm.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);
        Log.d("Alarm", "RegisteAlarm : Complet");
	}
	
	/**
	 * Cancels one alarm per slash-separated request code, always with the single "alarm" action.
	 * The cancel intent needs no Key extra, because PendingIntent matching ignores extras.
	 */
	public void ClearAlarm(String strUnityObjName, String strMethodName, String strMsg)
	{
		Log.d("Alarm", "Clear Alarm : Start");
		
		String[] strMsgArray = strMsg.split("/");
	    AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
	    Intent _Intent = new Intent("com.weme.dogfight.alarm");
	    
	    if(strMsgArray.length > 0)
	    {
	    	for( int i = 0; i < strMsgArray.length; i++)
	    	{
	    		Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
	    		PendingIntent pIntent = PendingIntent.getBroadcast(this,nRequestCode, _Intent, 0);
	    		Alarm.cancel(pIntent);
	    		Log.d("Alarm", "ClearAlarm : strMsgArray[ "+i+" ] : " + strMsgArray[i]);
	    	}
	    	
	    }
	    else
	    {
	    	PendingIntent pIntent = PendingIntent.getBroadcast(this,0, _Intent, 0);
	    	Alarm.cancel(pIntent);
	    }
	    Log.d("Alarm", "Clear Alarm :  Complet");
	}
	
	/**
	 * Chooses the action per code with the same rule as _RegisteAlarm, so each code cancels the
	 * alarm that _RegisteAlarm registered under it. Example: "7/12" cancels the day alarms with
	 * codes 7 and 12. A non-numeric field throws partway through, after the earlier codes have
	 * already been cancelled.
	 */
	public void _ClearAlarm(String strUnityObjName, String strMethodName, String strMsg)
	{
		Log.d("Alarm", "Clear Alarm : Start");
		
		String[] strMsgArray = strMsg.split("/");
	    AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
	    Intent _Intent = null;
	    
	    if(strMsgArray.length > 0)
	    {
	    	for( int i = 0; i < strMsgArray.length; i++)
	    	{
	    		Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
	    		if(nRequestCode == 186425599)
	    		{
	    			_Intent = new Intent("com.weme.dogfight.fuelalarm");
	    		}
	    		else
	    		{
	    			_Intent = new Intent("com.weme.dogfight.dayalarm");
	    		}
	    		PendingIntent pIntent = PendingIntent.getBroadcast(this,nRequestCode, _Intent, 0);
	    		Alarm.cancel(pIntent);
	    		Log.d("Alarm", "ClearAlarm : strMsgArray[ "+i+" ] : " + strMsgArray[i]);
	    	}
	    	
	    }
	    else
	    {
	    	PendingIntent pIntent = PendingIntent.getBroadcast(this,0, _Intent, 0);
	    	Alarm.cancel(pIntent);
	    }
	    Log.d("Alarm", "Clear Alarm :  Complet");
	}
	
    //------------------------
    // Google Play Request Listener
    //------------------------
	
	private final ResultCallback<Requests.LoadRequestsResult>
    mLoadRequestsCallback = new ResultCallback<Requests.LoadRequestsResult>() {

    // Counts the loaded gifts and wishes and releases each buffer after counting, as Play Games
    // data buffers require. The counts are written to the log.
    @Override
	public void onResult(Requests.LoadRequestsResult result) {
		Log.d(strTag, "mLoadRequestsCallback onResult_____"+result);
		
		int giftCount = 0, wishCount = 0;
		GameRequestBuffer buf = result.getRequests(GameRequest.TYPE_GIFT);
		if (buf != null) {
			giftCount = buf.getCount();
			Log.d(strTag, "TYPE_GIFT" + buf.toString());
			buf.release();
		}
		
		buf = result.getRequests(GameRequest.TYPE_WISH);
		if (buf != null) {
			wishCount = buf.getCount();
			buf.release();
		}
		Log.d(strTag, "+++++++++++++++++++++++++++giftCount = "+giftCount);
		Log.d(strTag, "+++++++++++++++++++++++++++wishCount = "+wishCount);
	  }
	};
	
	 // The listener interface for receiving onRequestReceived events.
	private final OnRequestReceivedListener mRequestListener = new OnRequestReceivedListener()
	 {
		@Override
		public void onRequestReceived(GameRequest request) 
		{
			 // Handles a single request that arrives while connected: it is accepted on its own,
			 // and the counts reload right after the accept is posted, without waiting for its
			 // result.
			 Log.d(strTag, "Google Play onRequestReceived"); 
			 final HashMap<String, GameRequest> gameRequestMap = new HashMap<String, GameRequest>();
			 final ArrayList<String> requestIds = new ArrayList<String>();
			 final String requestId = request.getRequestId();
			 requestIds.add(requestId);
			 gameRequestMap.put(requestId, request);
			 
			 // A request that arrives while the app runs is accepted on its own. Once accepted,
			 // gifts and wishes both send OnReceiveGift with the decoded sender, unless the
			 // sender is the local user.
			 Games.Requests.acceptRequests(mHelper.getApiClient(), requestIds).
	                setResultCallback(new
                ResultCallback<Requests.UpdateRequestsResult>() {
                @Override
                public void onResult(Requests.UpdateRequestsResult result) {
                    Log.d(strTag, "Google Play onRequestReceived_ result : " + result.toString());
                    // 0 = request was accepted successfully
                    if (result.getRequestOutcome(requestId) != 0)
                        return;
                    switch (gameRequestMap.get(requestId).getType()) {
                        case GameRequest.TYPE_GIFT:
                        case GameRequest.TYPE_WISH:
                            try {
                                String SenderUser = new String(gameRequestMap.get(requestId).getData(), "UTF-8");
                                Log.d(strTag, "Sender ID ++++" + SenderUser + " / " + strLocalUserId);
                                Log.d(strTag, "Sender Info+++++++++++++++++++++++++++ " + gameRequestMap.get(requestId).getSender());
                                if (SenderUser != null && !SenderUser.isEmpty()) {
                                    if (!strLocalUserId.equals(SenderUser)) {
                                        UnityPlayer.UnitySendMessage("SocialManager", "OnReceiveGift", SenderUser);
                                    }
                                }
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
                });
			 updateRequestCounts();
		}

		@Override
		public void onRequestRemoved(String requestId) {
				// Only logs the id of the removed request.
				Log.d(strTag, "onRequestRemoved_"+requestId);
		}
	 };

	 
	    
    /**
     * Loads the inbound requests asynchronously and hands the result to mLoadRequestsCallback. It
     * runs after sign-in, after handled gifts and after each live request, and it needs a
     * connected api client.
     */
    private void updateRequestCounts() {
		Log.d(strTag, "updateRequestCounts_____");
		// inbound requests, all request types, expiring soonest first
		PendingResult<Requests.LoadRequestsResult> result=Games.Requests.loadRequests(mHelper.getApiClient(),	
		0, 65535, 0);
		result.setResultCallback(mLoadRequestsCallback);
	}
}
