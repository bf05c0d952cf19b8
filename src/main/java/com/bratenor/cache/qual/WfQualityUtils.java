/*
 * Maps a Wi-Fi or cell RSSI to a 0..1 factor by clamping it into -100..-75 and scaling linearly
 * over that 25-unit range.
 */
package com.bratenor.cache.qual;

public class WfQualityUtils
{
	public static final int MIN_WIFI_RSSI = -100;
	public static final int MAX_WIFI_RSSI = -75;
	public static final int RSSI_WIFI_RANGE = MAX_WIFI_RSSI - MIN_WIFI_RSSI;
	public static final int MIN_CELL_RSSI = -100;
	public static final int MAX_CELL_RSSI = -75;
	public static final int RSSI_CELL_RANGE = MAX_CELL_RSSI - MIN_CELL_RSSI;

	public static final int MAX_HEADER_SIZE = 32768;

	public static float WiFiRssiFactor(int rssi)
	{
		if (rssi < MIN_WIFI_RSSI)
		{
			rssi = MIN_WIFI_RSSI;
		}
		else if (rssi > MAX_WIFI_RSSI)
		{
			rssi = MAX_WIFI_RSSI;
		}

		// Example: -90 gives 10 / 25 = 0.4; -120 clamps to 0 and -60 clamps to 1.
		float factor = ((float)(rssi - MIN_WIFI_RSSI)) / RSSI_WIFI_RANGE;
		return factor;
	}

	public static float CellRssiFactor(int rssi)
	{
		if (rssi < MIN_CELL_RSSI)
		{
			rssi = MIN_CELL_RSSI;
		}
		else if (rssi > MAX_CELL_RSSI)
		{
			rssi = MAX_CELL_RSSI;
		}

		float factor = ((float)(rssi - MIN_CELL_RSSI)) / RSSI_CELL_RANGE;
		return factor;
	}
}
