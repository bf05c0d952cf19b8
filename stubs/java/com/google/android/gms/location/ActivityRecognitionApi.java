package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' ActivityRecognitionApi (play-services-location, which no
 * registry serves). There is no recognizer on the device to send results to the PendingIntents
 * that activity updates are asked for, so requests and removals have nothing to act on.
 */
public class ActivityRecognitionApi
{
	ActivityRecognitionApi()
	{
	}

	public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent)
	{
	}

	public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent)
	{
	}
}
