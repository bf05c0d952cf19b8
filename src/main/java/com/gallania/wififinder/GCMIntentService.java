package com.gallania.wififinder;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * The push library's callbacks (GCMBroadcastReceiver starts this service by its default name):
 * registration ids go to our server, messages become notifications, errors may re-register.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		new GCMServerUtility().registerDeviceWithOurServer(context, registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		new GCMServerUtility().handleError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		new GCMServerUtility().handleMessage(context, intent);
	}
}
