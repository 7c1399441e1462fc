/*
 * Works like DayAlarmRecv, with its own text and notification ID. Each broadcast builds a
 * notification with the app icon, default alerts and auto-cancel. A tap opens WemeManagerActivity,
 * and the notification is posted so that a repeat replaces it rather than adding another.
 */
package com.valdaria.wememanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FuelAlarmRecv extends BroadcastReceiver
{
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		String strTag = "Alarm";
		
		Log.d(strTag, "FuelAlarmRecv :: OnReceive Start");

		// 전달 값 생성.
		String strTicker = "연료 보급 완료";
		String strTitle = "연료 보급 완료";
		String strMessage = "격추왕 제가 할께요. 연료 충전된 느낌 아니까~";
		// This ID differs from DayAlarmRecv's, so the notifications stay separate.
		int nNotiID = 186425599;

		// 노티 생성.
		NotificationManager NotiMgr = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification();
		noti.tickerText = strTicker;
		noti.icon = _context.getResources().getIdentifier("com.valdaria.wememanager:drawable/app_icon", null, null);
		noti.when = System.currentTimeMillis();
		noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		noti.defaults = Notification.DEFAULT_ALL;
		noti.vibrate = new long[] { 100, 50, 100, 50 };
		
		Intent intent = new Intent(_context, WemeManagerActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(_context, 0, intent, 0);

		noti.setLatestEventInfo(_context, strTitle, strMessage, pintent);
		NotiMgr.notify(nNotiID, noti);
		
		Log.d(strTag, "FuelAlarmRecv :: OnReceive End");
	}
}
