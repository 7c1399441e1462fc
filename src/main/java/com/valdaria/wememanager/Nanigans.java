/*
 * Sends tracking events as HTTP GET requests on a background thread pool. The single shared
 * instance must first get an activity and app id through Initialize, because trackNanigansEvent
 * reads the activity's application context. Each event runs as a Callable that gathers device
 * identifiers, timezone, a persisted per-install hash and optional attribution and advertising
 * ids. It merges these with the caller's parameters into a query string and requests it. The
 * returned Future yields the request URL, or null when validation or the request fails.
 */
package com.valdaria.wememanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Nanigans
{
	/**
	 * Created eagerly; Instance always returns this object.
	 */
	private static Nanigans sTracker = new Nanigans();
	
	/**
	 * Sent as fb_app_id; static, so the value from the latest Initialize call applies to every
	 * event.
	 */
	private static String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * A cached pool starts threads as needed and reuses idle ones, so several events can be in
	 * flight at once.
	 */
	private static final ExecutorService executorService = Executors.newCachedThreadPool();
	private Activity mActivity = null;
	
	/**
	 * Sent as avers, formatted by Double.toString as "1.0".
	 */
	private static final double CLIENT_VERSION = 1.0;
	
	public static Nanigans Instance()
	{
		return sTracker;
	}
	
	public void Initialize(String _fbAppId, Activity _activity)
	{
		this.mActivity = _activity;
		FB_APP_ID = _fbAppId;
	}
	
	public Future<String> trackNanigansEventValue(String _strUniqId, String _strType, String _strName, String _strValue)
	{
		// Wraps the single value in a parameter named "value".
		return trackNanigansEvent(_strUniqId, _strType, _strName, new NanigansEventParameter("value", _strValue));
	}
	
	/**
	 * Returns at once; _strUniqId is sent as user_id only when non-null, and caller parameters
	 * with a null name or value are dropped.
	 */
	public Future<String> trackNanigansEvent(String _strUniqId, final String _strType, final String _strName, NanigansEventParameter... _params)
	{
		class RequestCallable implements Callable<String>
		{
			private final Context context;
			
			RequestCallable(Context context)
			{
				this.context = context;
			}
			
			@Override
			public String call()
			{
				// get the android id
				String andId = null;
				// On failure andId stays null and nan_aid is left out; the same pattern applies to
				// devId and timezone below.
				try
				{
					andId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				catch (Exception ignore)
				{
					ignore.printStackTrace();
				}
				
				
				String devId = null;
				try
				{
					// Checking the permission first means the device id is read only when granted;
					// otherwise nan_did is omitted.
					if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
						devId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				}
				catch (Exception ignore) {}
				
				// get current timezone
				String timezone = null;
				try
				{
					java.util.Calendar cal = java.util.Calendar.getInstance();
					java.util.TimeZone tz = cal.getTimeZone();
					// Short standard-time name, used whether or not daylight saving is in effect.
					timezone = tz.getDisplayName(false,  java.util.TimeZone.SHORT);
				}
				catch (Exception ignore) {}
				
				// nan_hash is generated once and persisted, so it stays the same across events
				// until the preferences are cleared. commit blocks, which is acceptable here off
				// the main thread. "nan_url", when set, replaces the tracking address.
				SharedPreferences settings = context.getSharedPreferences("nanTrackingPrefs", Context.MODE_PRIVATE);
				String nanHash = settings.getString("nan_hash", null);
				if (nanHash == null)
				{
					// if no local tracking id is found, create one
					nanHash = UUID.randomUUID().toString().replaceAll("-", "");
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("nan_hash", nanHash);
					editor.commit();
				}
				
				String sTrackEventURL = null;
				ByteArrayOutputStream baos = null;
				InputStream is = null;
				// Type and name must both be non-blank; otherwise the error is logged and null is
				// returned with no network call.
				if (_strType != null && _strType.trim().length() != 0)
				{
					if (_strName != null && _strName.trim().length() != 0)
					{
						// get the fb attribution id if this is install or visit event
						String attributionId = null;
						// Attribution is looked up only for install or visit events, compared
						// case-insensitively.
						if (_strType.equalsIgnoreCase("install") || _strType.equalsIgnoreCase("visit"))
						{
							try
							{
								// A missing or empty aid is only logged; the event is still sent
								// without fb_attr_id.
								Cursor c = mActivity.getApplicationContext().getContentResolver().query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), new String[] {"aid"}, null, null, null);
								if (c != null && c.moveToFirst())
								{
									attributionId = c.getString(c.getColumnIndex("aid"));
									if (attributionId == null  || attributionId.trim().length() ==0)
									{
										System.out.println("TRACK EVENT : attribution is null/empty?!");
									}
								}
								else
								{
									System.out.println("TRACK EVENT ERROR: attribution id could not be found?!");
								}
								if (c != null)
									c.close();
							}
							catch (Exception e)
							{
								System.out.println("Error getting FB attribution id!");
								e.printStackTrace();
							}
						}
						
						// Caller count plus 6 is only the starting capacity; the list grows past
						// it as needed.
						java.util.List<NanigansEventParameter> params = new java.util.ArrayList<NanigansEventParameter>((_params == null ? 0 : _params.length) + 6);
						
						// Runs here on the pool thread, which suits getAdvertisingIdInfo because
						// it blocks.
						String advertisingId = getAdvertisingID(context);
						if (advertisingId != null)
							params.add(new NanigansEventParameter("nan_advert", advertisingId));
						
						// if no unique was passed in, generate one
						boolean bHasUnique = false;
						// Caller parameters keep their order after nan_advert; any one named
						// "unique" suppresses the random unique value.
						if (_params != null)
							for (NanigansEventParameter p : _params)
								if (p != null && p.name != null && p.value != null)
								{
									params.add(p);
									if (!bHasUnique)
										bHasUnique = p.name.equals("unique");
								}
						if (!bHasUnique)
							params.add(new NanigansEventParameter("unique", UUID.randomUUID().toString().replaceAll("-", "")));
						
						if (andId != null)
							params.add(new NanigansEventParameter("nan_aid", andId));
						
						if (devId != null)
							params.add(new NanigansEventParameter("nan_did", devId));
						
						if (timezone != null)
							params.add(new NanigansEventParameter("nan_tz", timezone));
						
						// The SDK level as text, e.g. API 19 gives "19".
						params.add(new NanigansEventParameter("nan_os", Integer.toString(android.os.Build.VERSION.SDK_INT)));
						params.add(new NanigansEventParameter("nan_dt", "and"));
						params.add(new NanigansEventParameter("type", _strType));
						params.add(new NanigansEventParameter("fb_app_id", FB_APP_ID));
						
						if (attributionId != null)
							params.add(new NanigansEventParameter("fb_attr_id", attributionId));
						
						if (_strUniqId != null)
							params.add(new NanigansEventParameter("user_id", _strUniqId));
						
						params.add(new NanigansEventParameter("name", _strName));
						params.add(new NanigansEventParameter("nan_hash", nanHash));
						params.add(new NanigansEventParameter("avers", Double.toString(CLIENT_VERSION)));
						
						try
						{
							StringBuilder buf = null;
							// The first accepted parameter starts the buffer with the base address
							// (the "nan_url" preference or the default, which ends in "?"); each
							// later one is preceded by "&".
							for (NanigansEventParameter p : params)
								if (p != null && p.name != null && p.value != null)
								{
									if (buf == null)
										buf = new StringBuilder(settings.getString("nan_url", "https://api.nanigans.com/mobile.php?"));
									else
										buf.append("&");
									if (p.value.length == 1)
									{
										// UTF-8 form encoding, so a space becomes "+" and "&"
										// becomes "%26".
										buf.append(p.name).append("=").append(URLEncoder.encode(p.value[0], "UTF-8"));
									}
									else
									{
										// multiple values are sent as name[i]=value
										for (int i = 0; i < p.value.length; i++)
										{
											if (i != 0)
												buf.append("&");
											buf.append(p.name).append("[").append(i).append("]=").append(URLEncoder.encode(p.value[i], "UTF-8"));
										}
									}
								}
							
							sTrackEventURL = buf.toString();
							
							// open the connection and read the response
							URL url = new URL(sTrackEventURL);
							is = url.openStream();
							baos = new ByteArrayOutputStream();
							byte[]	byData	= new byte[1024];
							int nRead;
							while ((nRead = is.read(byData)) != -1)
							{
								baos.write(byData, 0, nRead);
							}
							
							System.out.println("TRACK EVENT REQUEST " + sTrackEventURL + ",RESPONSE: " + baos.toString("UTF-8"));
							Log.d("Unity", "TRACK EVENT REQUEST " + sTrackEventURL + ",RESPONSE: " + baos.toString("UTF-8"));
							// The Future yields the request URL; the response body is only logged.
							return sTrackEventURL;
						}
						catch (Exception e)
						{
							// Any failure, such as a malformed URL or an I/O error, is logged and
							// falls through to return null.
							e.printStackTrace();
						}
						finally
						{
							// Either stream may still be null if the failure came before it was
							// assigned; the catch absorbs that.
							try { is.close(); } catch (Exception ignore) {}
							try { baos.close(); } catch (Exception ignore) {}
						}
					}
					else
					{
						System.out.println("TRACK EVENT ERROR: name required");
					}
				}
				else
				{
					System.out.println("TRACK EVENT ERROR: type required");
				}
				return null;
			} // call()
		}
		// The application context is taken at submit time, so Initialize must have set mActivity
		// before this call.
		return executorService.submit(new RequestCallable(mActivity.getApplicationContext()));
	}
	
	/**
	 * An inner, non-static class, so creating one needs an enclosing Nanigans; one value is sent
	 * as name=v, several as indexed entries.
	 */
	public class NanigansEventParameter
	{
		private final String name;
		private final String[] value;
		 
		public NanigansEventParameter(String _name, String... _value)
		{
			name = _name;
			value = _value;
		}
	}
	
	/**
	* Provides access to the Google Play advertising identifier, or null when it
	* cannot be read.
	*/
	private static String getAdvertisingID(Context context)
	{
		try
		{
		    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		    adInfo.isLimitAdTrackingEnabled();
		    return adInfo.getId();
		}
		catch (NoClassDefFoundError cndfeerr) {
			/*
			 * The Google Play services library is missing
			 */
			Log.w("Error extracting advertising ID (note that event will still be sent), you likely need to include the google play lib in your project (http://developer.android.com/google/play-services/setup.html)", cndfeerr);
		}
		catch (Throwable t)
		{
			/*
			 * Events are still sent, with a null advertising ID
			*/
			Log.w("Error extracting advertising ID, note that event should still be sent", t);
		}
		return null;
	}
}
