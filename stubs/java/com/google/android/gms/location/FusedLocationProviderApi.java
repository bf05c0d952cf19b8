package com.google.android.gms.location;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi (play-services-location, which no
 * registry serves). Locations come from android.location: the provider of the request's priority,
 * or the passive provider where the device lacks it.
 */
public class FusedLocationProviderApi
{
	private final IdentityHashMap<LocationListener, android.location.LocationListener> m_listeners =
			new IdentityHashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi()
	{
	}

	/**
	 * @return the newest last known location of the device's providers, or null
	 */
	public Location getLastLocation(GoogleApiClient client)
	{
		LocationManager lm = client.locationManager();
		Location newest = null;
		for (String provider : lm.getProviders(true))
		{
			Location loc = lm.getLastKnownLocation(provider);
			if (loc != null && (newest == null || loc.getTime() > newest.getTime()))
			{
				newest = loc;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener)
	{
		requestLocationUpdates(client, request, listener, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener, Looper looper)
	{
		android.location.LocationListener adapter;
		synchronized (m_listeners)
		{
			adapter = m_listeners.get(listener);
			if (adapter == null)
			{
				adapter = new android.location.LocationListener()
				{
					@Override
					public void onLocationChanged(Location location)
					{
						listener.onLocationChanged(location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras)
					{
					}

					@Override
					public void onProviderEnabled(String provider)
					{
					}

					@Override
					public void onProviderDisabled(String provider)
					{
					}
				};
				m_listeners.put(listener, adapter);
			}
		}
		LocationManager lm = client.locationManager();
		lm.requestLocationUpdates(provider(lm, request), request.getFastestInterval(), 0, adapter, looper);
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent)
	{
		LocationManager lm = client.locationManager();
		lm.requestLocationUpdates(provider(lm, request), request.getFastestInterval(), 0, intent);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener)
	{
		android.location.LocationListener adapter;
		synchronized (m_listeners)
		{
			adapter = m_listeners.remove(listener);
		}
		if (adapter != null)
		{
			client.locationManager().removeUpdates(adapter);
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent)
	{
		client.locationManager().removeUpdates(intent);
	}

	private static String provider(LocationManager lm, LocationRequest request)
	{
		String provider = request.provider();
		return lm.getAllProviders().contains(provider) ? provider : LocationManager.PASSIVE_PROVIDER;
	}
}
