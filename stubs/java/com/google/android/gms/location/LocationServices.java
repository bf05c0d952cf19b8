package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' LocationServices (play-services-location, which no registry
 * serves): the location API and its fused provider, which hands on to android.location.
 */
public class LocationServices
{
	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices()
	{
	}
}
