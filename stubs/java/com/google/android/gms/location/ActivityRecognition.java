package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' ActivityRecognition (play-services-location, which no
 * registry serves). The device service that recognizes activities is not rebuilt: no recognizer
 * sends results to the requests.
 */
public class ActivityRecognition
{
	public static final Api API = new Api();

	public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

	private ActivityRecognition()
	{
	}
}
