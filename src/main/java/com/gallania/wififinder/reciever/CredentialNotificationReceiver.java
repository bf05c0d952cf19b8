package com.gallania.wififinder.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallania.wififinder.controllers.CustomNotificationManager;

/**
 * Target of the reminder set 15 minutes after an auto-connect to Boingo
 * (Controller.setReminderForBoingoNotification): posts the Boingo notification.
 */
public class CredentialNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.gallania.wififinder.BOINGO_CONNECTED".equals(intent.getAction())) {
			Log.d("WifiFinder_", "Boingo reminder fired");
			new CustomNotificationManager(context).showBoingoNotification();
		}
	}
}
