package com.gallania.wififinder.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallania.wififinder.controllers.Controller;

/**
 * Target of the Sunday alarm (Task.setHotspotAddedAlarm): asks the engine how many hotspots were
 * added near the user since the last count. The count's answer sets the alarm for next Sunday.
 */
public class HotspotAddedReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("RANDOM_HOTSPOT_ADDED_TIME", "Hotspot added alarm fired");
		Controller.getInstance(context).sendWeFiHotspotCountRequest();
	}
}
