package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * Stand-in for Google Play services' LocationRequest (play-services-location, which no registry
 * serves): how often and how precisely locations are wanted. The code asks for the balanced
 * priority only, for which the stand-in's fused API hands on to the network provider.
 */
public final class LocationRequest
{
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long m_interval = 60 * 60 * 1000;
	private long m_fastestInterval = m_interval / 6;

	private LocationRequest()
	{
	}

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority)
	{
		return this;
	}

	public LocationRequest setInterval(long millis)
	{
		m_interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		m_fastestInterval = millis;
		return this;
	}

	public long getFastestInterval()
	{
		return m_fastestInterval;
	}

	/**
	 * @return the android.location provider of the balanced priority
	 */
	String provider()
	{
		return LocationManager.NETWORK_PROVIDER;
	}
}
