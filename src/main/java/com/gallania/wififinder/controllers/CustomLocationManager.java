package com.gallania.wififinder.controllers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/** This class wraps the system Location Manager.
 * This class will handle all the Location related tasks.
 */
public class CustomLocationManager {
	/**
	 * Best fix known so far; release() clears it to null.
	 */
	private Location mCurrentBestLocation;

	private LocationManager mLocationManager;
	
	/**
	 * Set back to false on release so a reused instance does not carry over an earlier request.
	 */
	private boolean isToFinishUponEnable = false;
	
	private Activity mActivityContext = null;
	
	private int mRequestCode = 0;
	
	/**
	 * Sixty seconds and ten metres, the usual minimum time and distance between location updates.
	 */
	static private final long MIN_TIME = 60000;
	static private final float MIN_DISTANCE = 10;
	/**
	 * Sixty-second window, the same length as MIN_TIME.
	 */
	private final static long TIME_DELTA = 60000;
	
	/**
	 * In this Constructor the system location manager is obtained */
	public CustomLocationManager(Context caller) {
		Log.v("WifiFinder__Controller", "CustomLocationManager : CustomLocationManager() START");

		mLocationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
		
		Log.v("WifiFinder__Controller", "CustomLocationManager : CustomLocationManager() END");
	}
	
	/** This methods sends Status of location providers 
	 * whether they are available or not */
	public boolean isLocationProvidersAvailable() {
		Log.v("WifiFinder__Controller", "CustomLocationManager : isLocationProvidersDisabled() START");

		boolean status = false;

		// A provider counts only if the device has it and it is enabled. GPS is checked first, and
		// the network provider is only a fallback.
		if ((mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
				&& (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			status = true;
			Log.v("WifiFinder__Controller", "CustomLocationManager : GPS provider is available");
		} else if ((mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
				&& (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			status = true;
			Log.v("WifiFinder__Controller", "CustomLocationManager : Network provider is available");
		} else {
			status = false;
			Log.v("WifiFinder__Controller", "CustomLocationManager : No provider is available");
		}
		
		Log.v("WifiFinder__Controller", "CustomLocationManager : isLocationProvidersDisabled() END");
		return status;
	}

	/** This methods is used to release all class members and
	 * making them null */
	public void release() {
		Log.v("WifiFinder__Controller", "CustomLocationManager : release() START");

		// After release, mLocationManager is null, so calling isLocationProvidersAvailable would
		// throw until a new instance is made.
		mCurrentBestLocation = null;
		mLocationManager = null;
		isToFinishUponEnable = false;
		mActivityContext = null;
				
		Log.v("WifiFinder__Controller", "CustomLocationManager : release() END");
	}
	
}
