package com.bratenor.infra;

import android.content.Context;

/**
 * Holds the analytics manager of the process and the time of the last keep-alive event. The
 * analytics library is not bundled, so the manager is the StubAnalyticsManager.
 */
public class AnalyticsManager
{
	private static IAnalyticsManager s_instance = null;

	/** Time of the last keep-alive event sent; -1 while unknown. */
	private static long s_lastKeepAliveEventTime = -1;

	private AnalyticsManager()
	{
	}

	public static synchronized IAnalyticsManager getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new StubAnalyticsManager();
		}
		return s_instance;
	}

	/**
	 * Gives the analytics of the process what they report with: its preferences, context and
	 * version. The stub analytics report nothing, so they take none of it.
	 */
	public static void setParams(IAnalyticsPrefs prefs, Context ctx, String version)
	{
	}

	public static long getLastKeepAliveEventTime()
	{
		return s_lastKeepAliveEventTime;
	}

	public static void setLastKeepAliveEventTime(long time)
	{
		s_lastKeepAliveEventTime = time;
	}
}
