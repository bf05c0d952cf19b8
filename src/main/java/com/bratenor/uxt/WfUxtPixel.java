package com.bratenor.uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What UXT collected in one place during one period: the networks used there with their apps,
 * the custom counters, the events, the precise locations, the calls and the motion. A pixel is
 * identified by the start of its period and its location tile (a hundredth of a degree).
 */
public class WfUxtPixel implements WfUnknownItf
{
	/**
	 * Tile of a pixel whose location is not known.
	 */
	public static final int NO_TILE = Integer.MAX_VALUE;

	private final long mStartTimestamp;
	private final int mLatitudeTile;
	private final int mLongitudeTile;

	private final HashMap<WfUxtCustomCounter, WfUxtCustomCounter> mCustomCounters = new HashMap<WfUxtCustomCounter, WfUxtCustomCounter>();
	private final HashMap<WfUxtNetwork, WfUxtNetwork> mNetworks = new HashMap<WfUxtNetwork, WfUxtNetwork>();
	private final ArrayList<WfUxtEvent> mEvents = new ArrayList<WfUxtEvent>();
	private final ArrayList<WfUxtPreciseLocation> mPreciseLocations = new ArrayList<WfUxtPreciseLocation>();

	byte mMotionType = 0;
	byte mMotionConfidence = 0;
	int mBarPressure = 0;
	short mIncomingCalls = 0;
	short mOutgoingCalls = 0;
	short mUnansweredCalls = 0;

	public static WfUxtPixel Create(long startTimestamp, int latitudeTile, int longitudeTile)
	{
		return new WfUxtPixel(startTimestamp, latitudeTile, longitudeTile);
	}

	private WfUxtPixel(long startTimestamp, int latitudeTile, int longitudeTile)
	{
		mStartTimestamp = startTimestamp;
		mLatitudeTile = latitudeTile;
		mLongitudeTile = longitudeTile;
	}

	public static int Tile(double degrees)
	{
		return (int) Math.floor(degrees * 100);
	}

	public HashMap<WfUxtCustomCounter, WfUxtCustomCounter> GetCustomCounters()
	{
		return mCustomCounters;
	}

	public HashMap<WfUxtNetwork, WfUxtNetwork> GetNetworks()
	{
		return mNetworks;
	}

	public ArrayList<WfUxtEvent> GetEvents()
	{
		return mEvents;
	}

	public ArrayList<WfUxtPreciseLocation> GetPreciseLocations()
	{
		return mPreciseLocations;
	}

	/**
	 * Writes the pixel's own fields, then the number of each kind of record that follows it in the
	 * file (counters, networks, events, precise locations); the records themselves carry no count.
	 * 
	 * @return the number of bytes written
	 */
	public int SerializeNonDynamicData(byte[] buf, int offset, int size) throws IOException
	{
		// 8 + 4 + 4 + 1 + 1 + 4 + 2 * 3 + 4 * 4
		if (size - offset < 44)
			throw WfLog.LogThrowable("WfUxtPixel", new IOException("WfUxtPixel: Serialization buffer is too small"));
		int pos = WfFileFormat.SerializeInt64(mStartTimestamp, buf, offset);
		pos = WfFileFormat.SerializeInt32(mLatitudeTile, buf, pos);
		pos = WfFileFormat.SerializeInt32(mLongitudeTile, buf, pos);
		pos = WfFileFormat.SerializeInt8(mMotionType, buf, pos);
		pos = WfFileFormat.SerializeInt8(mMotionConfidence, buf, pos);
		pos = WfFileFormat.SerializeInt32(mBarPressure, buf, pos);
		pos = WfFileFormat.SerializeInt16(mIncomingCalls, buf, pos);
		pos = WfFileFormat.SerializeInt16(mOutgoingCalls, buf, pos);
		pos = WfFileFormat.SerializeInt16(mUnansweredCalls, buf, pos);
		pos = WfFileFormat.SerializeInt32(mCustomCounters.size(), buf, pos);
		pos = WfFileFormat.SerializeInt32(mNetworks.size(), buf, pos);
		pos = WfFileFormat.SerializeInt32(mEvents.size(), buf, pos);
		pos = WfFileFormat.SerializeInt32(mPreciseLocations.size(), buf, pos);
		return pos - offset;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (mStartTimestamp ^ (mStartTimestamp >>> 32));
		result = prime * result + mLatitudeTile;
		result = prime * result + mLongitudeTile;
		return result;
	}

	/**
	 * Pixels of the same period and tile are the same pixel, whatever was collected in them.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WfUxtPixel other = (WfUxtPixel) obj;
		return mStartTimestamp == other.mStartTimestamp && mLatitudeTile == other.mLatitudeTile
				&& mLongitudeTile == other.mLongitudeTile;
	}
}
