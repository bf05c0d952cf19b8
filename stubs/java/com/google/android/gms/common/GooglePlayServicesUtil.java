package com.google.android.gms.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (play-services, which no registry
 * serves). The stand-in's location services hand on to android.location, so they are available
 * wherever the device has a location manager.
 */
public class GooglePlayServicesUtil
{
	/** Version of this stand-in; at the level of the GoogleApiClient-based location API. */
	public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 8115000;

	private GooglePlayServicesUtil()
	{
	}

	public static int isGooglePlayServicesAvailable(Context context)
	{
		return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager
				? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	public static String getErrorString(int errorCode)
	{
		switch (errorCode)
		{
		case ConnectionResult.SUCCESS:
			return "SUCCESS";
		case ConnectionResult.SERVICE_MISSING:
			return "SERVICE_MISSING";
		case ConnectionResult.NETWORK_ERROR:
			return "NETWORK_ERROR";
		case ConnectionResult.INTERNAL_ERROR:
			return "INTERNAL_ERROR";
		case ConnectionResult.DEVELOPER_ERROR:
			return "DEVELOPER_ERROR";
		default:
			return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
		}
	}
}
