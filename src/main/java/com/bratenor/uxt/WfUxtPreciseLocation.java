package com.bratenor.uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

/**
 * A location report of a UXT pixel, kept when precise locations are collected.
 */
public class WfUxtPreciseLocation implements WfUnknownItf
{
	// time (8) + latitude (4) + longitude (4) + accuracy (4)
	public static final int SERIALIZATION_SIZE = 20;

	private final long mTimestamp;
	private final double mLatitude;
	private final double mLongitude;
	private final int mAccuracyMeters;

	public static WfUxtPreciseLocation Create(long timestamp, double latitude, double longitude, int accuracyMeters)
	{
		return new WfUxtPreciseLocation(timestamp, latitude, longitude, accuracyMeters);
	}

	private WfUxtPreciseLocation(long timestamp, double latitude, double longitude, int accuracyMeters)
	{
		mTimestamp = timestamp;
		mLatitude = latitude;
		mLongitude = longitude;
		mAccuracyMeters = accuracyMeters;
	}

	/**
	 * Coordinates are written in millionths of a degree.
	 * 
	 * @return the number of bytes written
	 */
	public int Serialize(byte[] buf, int offset, int size) throws IOException
	{
		if (size - offset < SERIALIZATION_SIZE)
			throw WfLog.LogThrowable("WfUxtPreciseLocation", new IOException("WfUxtPreciseLocation: Serialization buffer is too small"));
		int pos = WfFileFormat.SerializeInt64(mTimestamp, buf, offset);
		pos = WfFileFormat.SerializeInt32((int) Math.round(mLatitude * 1e6), buf, pos);
		pos = WfFileFormat.SerializeInt32((int) Math.round(mLongitude * 1e6), buf, pos);
		pos = WfFileFormat.SerializeInt32(mAccuracyMeters, buf, pos);
		return pos - offset;
	}
}
