package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics' EasyTracker (analytics library v2/v3, which no registry
 * serves). The engine names the type only as the return of IAnalyticsManager.getTracker, whose
 * one implementation, StubAnalyticsManager, returns null.
 */
public class EasyTracker
{
	private EasyTracker()
	{
	}
}
