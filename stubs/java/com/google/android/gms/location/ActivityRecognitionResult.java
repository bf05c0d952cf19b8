package com.google.android.gms.location;

import android.content.Intent;

/**
 * Stand-in for Google Play services' ActivityRecognitionResult (play-services-location, which no
 * registry serves): the most probable activity, carried in an intent's extras.
 */
public class ActivityRecognitionResult
{
	public static final String EXTRA_ACTIVITY_TYPE = "com.google.android.gms.location.ACTIVITY_TYPE";
	public static final String EXTRA_ACTIVITY_CONFIDENCE = "com.google.android.gms.location.ACTIVITY_CONFIDENCE";

	private final DetectedActivity m_mostProbable;

	private ActivityRecognitionResult(DetectedActivity mostProbable)
	{
		m_mostProbable = mostProbable;
	}

	public static boolean hasResult(Intent intent)
	{
		return intent != null && intent.hasExtra(EXTRA_ACTIVITY_TYPE);
	}

	/**
	 * @return the result the intent carries, or null when it carries none
	 */
	public static ActivityRecognitionResult extractResult(Intent intent)
	{
		if (!hasResult(intent))
		{
			return null;
		}
		return new ActivityRecognitionResult(new DetectedActivity(intent.getIntExtra(EXTRA_ACTIVITY_TYPE, 4),
				intent.getIntExtra(EXTRA_ACTIVITY_CONFIDENCE, 0)));
	}

	public DetectedActivity getMostProbableActivity()
	{
		return m_mostProbable;
	}
}
