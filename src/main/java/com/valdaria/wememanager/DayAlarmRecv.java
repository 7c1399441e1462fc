/*
 * Posts one notification each time this receiver gets a broadcast. onReceive builds a Notification
 * with fixed ticker, title and message text and the app icon looked up by resource name. It adds
 * sound, light and vibration alerts and a tap action that opens WemeManagerActivity, then posts it
 * under a fixed ID, so a second broadcast replaces the first notification instead of stacking.
 */
package com.valdaria.wememanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DayAlarmRecv extends BroadcastReceiver
{
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		String strTag = "Alarm";
		
		Log.d(strTag, "DayAlarmRecv :: OnReceive Start");

		// 전달 값 생성.
		String strTicker = "공습 경보";
		String strTitle = "공습 경보";
		String strMessage = "오늘은 격추왕 안했자나! 출격해야 하자나!";
		// This ID differs from FuelAlarmRecv's, so the two notifications never replace each other.
		int nNotiID = 584244582;

		// 노티 생성.
		NotificationManager NotiMgr = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification();
		noti.tickerText = strTicker;
		// The fully qualified "package:type/name" form lets the type and package arguments be
		// null; getIdentifier returns 0 when no such resource exists.
		noti.icon = _context.getResources().getIdentifier("com.valdaria.wememanager:drawable/app_icon", null, null);
		noti.when = System.currentTimeMillis();
		// Auto-cancel clears the notification when tapped; only-alert-once keeps a re-post under
		// the same ID silent while it is still showing.
		noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		noti.defaults = Notification.DEFAULT_ALL;
		// The pattern alternates off and on in milliseconds: wait 100, vibrate 50, wait 100,
		// vibrate 50.
		noti.vibrate = new long[] { 100, 50, 100, 50 };

		Intent intent = new Intent(_context, WemeManagerActivity.class);
		// Request code 0 and the same activity intent as DayAlarmRecv, so both notifications
		// resolve to one shared PendingIntent.
		PendingIntent pintent = PendingIntent.getActivity(_context, 0, intent, 0);

		// Sets the expanded view's title and text and the intent fired when it is tapped.
		noti.setLatestEventInfo(_context, strTitle, strMessage, pintent);
		NotiMgr.notify(nNotiID, noti);
		
		Log.d(strTag, "DayAlarmRecv :: OnReceive End");
	}
}
