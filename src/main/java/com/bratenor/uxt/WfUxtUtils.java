package com.bratenor.uxt;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.util.WfCrc32;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Conversions and settings shared by the UXT classes.
 */
public class WfUxtUtils
{
	/**
	 * Apps that the community cache does not categorize are merged under this name.
	 */
	public static final String UNKNOWN_APP_CATEGORY = "UNCATEGORIZED";

	private static boolean sPartialDataCollection = false;
	private static HashMap<WfStringAdapter, WfStringAdapter> sAppCategories = new HashMap<WfStringAdapter, WfStringAdapter>();

	public static int ConvertToSeconds(long milliseconds)
	{
		return (int)(milliseconds / 1000);
	}

	/**
	 * The CRC-32 of the UTF-8 text, the same on every device; null and "" hash to 0.
	 */
	public static int Hash(String s)
	{
		if (s == null || s.length() == 0)
			return 0;
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		WfCrc32 crc = WfCrc32.Create();
		crc.update(bytes, 0, bytes.length);
		return (int)crc.getValue();
	}

	/**
	 * The number of whole periods of intervalMinutes since 1970; with 60 these are hours.
	 */
	public static long HoursSinceEpoc(long timeMillis, long intervalMinutes)
	{
		return timeMillis / (intervalMinutes * 60000L);
	}

	/**
	 * With partial data collection, apps are reported by category rather than by name.
	 */
	public static boolean IsPartialDataCollection()
	{
		return sPartialDataCollection;
	}

	public static void SetPartialDataCollection(boolean partial)
	{
		sPartialDataCollection = partial;
	}

	public static synchronized void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategories)
	{
		sAppCategories = appCategories == null ? new HashMap<WfStringAdapter, WfStringAdapter>() : appCategories;
	}

	public static synchronized String getAppCategory(String appName)
	{
		WfStringAdapter category = appName == null ? null : sAppCategories.get(WfStringAdapter.Create(appName));
		return category == null ? UNKNOWN_APP_CATEGORY : category.GetValue();
	}
}
