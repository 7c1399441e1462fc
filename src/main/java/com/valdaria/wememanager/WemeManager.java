/*
 * Bridges Unity scripts to WmInterfaceBroker and WmCore. Requests arrive as strings, and async
 * results or gate info updates go back into Unity through UnitySendMessage to a named object and
 * method. Each entry point checks its arguments in order and only logs the first missing one; the
 * sync call then returns null. One static gate listener is kept so it can be removed before it is
 * replaced.
 */
package com.valdaria.wememanager;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.broker.WmInterfaceBroker;
import com.valdaria.weme.gate.info.WmGateInfo;
import com.valdaria.weme.util.JSONUtil;

import java.util.Map;

public class WemeManager extends  UnityPlayer {

	private static String TAG = WemeManager.class.getSimpleName();

	/**
	 * Holds the only listener this class registers, so removeNotification can unregister it.
	 */
	private static WmCore.WmGateInfoUpdateListener gateInfoListener = null;

	public WemeManager(ContextWrapper contextWrapper) {
		super(contextWrapper);
	}

	public static void initialize(){
	}

	/**
	 * On valid input the broker's result string is forwarded unchanged to returnMethod on
	 * returnObject.
	 */
	public static void requestAsyncBroker(Activity activity, String requestString, final String returnObject, final String returnMethod){
		if(activity == null){
			Log.e(TAG, "requestAsyncBroker : activity is null");
		}else if(TextUtils.isEmpty(requestString)){
			Log.e(TAG, "requestAsyncBroker : requestString is null");
		}else if(TextUtils.isEmpty(returnObject)){
			Log.e(TAG, "requestAsyncBroker : returnObject is null");
		}else if(TextUtils.isEmpty(returnMethod)){
			Log.e(TAG, "requestAsyncBroker : returnMethod is null");
		}else{
			Log.e(TAG, "requestAsyncBroker : request " + requestString);
			WmInterfaceBroker.requestAsync(activity, requestString, new WmInterfaceBroker.WmInterfaceBrokerCallback() {
				@Override
				public void onResponse(String resultString) {
					UnitySendMessage(returnObject, returnMethod, resultString);
				}
			});
		}
	}

	/**
	 * Returns whatever requestSync returns, or null when activity or request is missing.
	 */
	public static String requestSyncBroker(Activity activity, String requestString){
		String resultString = null;
		if(activity == null){
			Log.e(TAG, "requestAsyncBroker : activity is null");
		}else if(TextUtils.isEmpty(requestString)){
			Log.e(TAG, "requestAsyncBroker : requestString is null");
		}else{
			resultString = WmInterfaceBroker.requestSync(activity, requestString);
		}

		return resultString;
	}

	/**
	 * Each call replaces the listener of the call before.
	 */
	public static void setEnableNotification(final String returnObject, final String returnMethod) {
		if(TextUtils.isEmpty(returnObject)){
			Log.e(TAG, "requestAsyncBroker : returnObject is null");
		}else if(TextUtils.isEmpty(returnMethod)){
			Log.e(TAG, "requestAsyncBroker : returnMethod is null");
		}else{
			// Removing the old listener first keeps a single registration, so each update reaches
			// Unity once and not once per call.
			removeNotification();
			gateInfoListener = new WmCore.WmGateInfoUpdateListener() {
				@Override
				public void onGateInfoUpdated(WmGateInfo wmGateInfo) {
					Map<String, Object> resultMap = wmGateInfo.getMap();
					// Updates with no map are dropped; otherwise the map is serialized to a JSON
					// string for Unity.
					if(resultMap != null) {
						String resultString = JSONUtil.mapToJsonString(resultMap);
						UnitySendMessage(returnObject, returnMethod, resultString);
					}
				}
			};
			WmCore.getInstance().addGateInfoUpdateListener(gateInfoListener);
		}
	}

	public static void removeNotification(){
		// Does nothing until setEnableNotification has registered a listener.
		if(gateInfoListener != null){
			WmCore.getInstance().removeGateInfoUpdateListener(gateInfoListener);
		}
	}
}
