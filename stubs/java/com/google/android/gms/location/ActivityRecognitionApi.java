package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' ActivityRecognitionApi (play-services-location, which no
 * registry serves): keeps the PendingIntents that activity updates are asked for, with their
 * intervals. There is no recognizer on the device to send results to them.
 */
public class ActivityRecognitionApi
{
	private final Map<PendingIntent, Long> m_requests = new HashMap<PendingIntent, Long>();

	ActivityRecognitionApi()
	{
	}

	public synchronized void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent)
	{
		m_requests.put(callbackIntent, detectionIntervalMillis);
	}

	public synchronized void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent)
	{
		m_requests.remove(callbackIntent);
	}
}
