package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * Stand-in for Google Play services' LocationRequest (play-services-location, which no registry
 * serves): how often and how precisely locations are wanted. The priority picks the
 * android.location provider that the stand-in's fused API hands on to.
 */
public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	private int m_priority = PRIORITY_BALANCED_POWER_ACCURACY;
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
		m_priority = priority;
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
	 * @return the android.location provider of this request's priority
	 */
	String provider()
	{
		switch (m_priority)
		{
		case PRIORITY_HIGH_ACCURACY:
			return LocationManager.GPS_PROVIDER;
		case PRIORITY_NO_POWER:
			return LocationManager.PASSIVE_PROVIDER;
		default:
			return LocationManager.NETWORK_PROVIDER;
		}
	}
}
