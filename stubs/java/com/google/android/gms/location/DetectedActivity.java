package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' DetectedActivity (play-services-location, which no registry
 * serves): an activity type, as numbered by WeFiMotionType, with the confidence in it (0-100).
 */
public class DetectedActivity
{
	private final int m_type;
	private final int m_confidence;

	public DetectedActivity(int type, int confidence)
	{
		m_type = type;
		m_confidence = confidence;
	}

	public int getType()
	{
		return m_type;
	}

	public int getConfidence()
	{
		return m_confidence;
	}
}
