package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.uxt.TAppRecordReason;

import java.io.IOException;

/** Record in the Geo file, related to specific application */
public class WfGeoAppRecord implements WfUnknownItf
{
	/**
	 * @param appName
	 * @param startTime
	 * @param startReason
	 * @param engagementId
	 * @return new WfGeoAppRecord
	 */
	public static WfGeoAppRecord Create(String appName, long startTime, TAppRecordReason startReason, long engagementId)
	{
		WfGeoAppRecord self = new WfGeoAppRecord(appName, startTime, startReason, 
				engagementId);
		return self;
	}

	public static WfGeoAppRecord Clone(WfGeoAppRecord other)
	{
		if (other == null)
			return null;
		
		// Copies the traffic totals but not mPrevRx and mPrevTx, so the clone treats its next
		// OnTraffic sample as the first.
		WfGeoAppRecord clone = Create(other.mAppName, other.mRecordStartTime, other.mStartReason, other.mEngagementId);
		clone.mRecordDuration = other.mRecordDuration;
		clone.mEndReason = other.mEndReason;
		clone.mTotalTx = other.mTotalTx;
		clone.mTotalRx = other.mTotalRx;
		return clone;
	}

	private WfGeoAppRecord(String appName, long startTime, TAppRecordReason startReason, long engagementId)
	{
		mAppName = appName;
		mRecordStartTime = startTime;
		mStartReason = startReason;
		mEngagementId = engagementId;	
	}
	
	/**
	 * called regularly by UXT to update the application traffic
	 * 
	 * @param currTime
	 * @param appTraffic
	 */
	public void OnTraffic(long currTime, ApplicationTraffic appTraffic)
	{
		// Samples for other applications or with no name are ignored, so one traffic list can be
		// offered to every record.
		String appName = appTraffic.ApplicationName();
		if (appName == null || !appName.equals(mAppName))
			return; // this is not our application
		
		long currRx = appTraffic.Rx();
		long currTx = appTraffic.Tx();		
		OnTraffic(currRx, currTx);
	}
	
	public void OnTraffic(long currRx, long currTx)
	{
		boolean changed = false;
		
		// The first sample only sets the baseline; totals start at 0, so traffic before this
		// sample is never counted.
		if (mPrevRx < 0 || mPrevTx < 0)
		{
			// the first time we get here
			mTotalRx = 0;
			mTotalTx = 0;
			changed = true;
		} 
		else if (currRx < mPrevRx || currTx < mPrevTx)
		{
			// counters went backwards
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mAppName, new StringBuilder("GeoRecord invalid traffic: ").append("currRx=").append(currRx)
						.append(", currTx=").append(currTx).append(", prevRx=").append(mPrevRx)
						.append(", prevTx=").append(mPrevTx));
			mPrevRx = currRx;
			mPrevTx = currTx;
		}
		else if (currRx > mPrevRx || currTx > mPrevTx)
		{
			// Adds only the growth since the last accepted sample, e.g. previous 1000, current
			// 1500 adds 500.
			mTotalRx += (currRx - mPrevRx);
			mTotalTx += (currTx - mPrevTx);
			changed = true;
		}
		
		if (changed)
		{
            if (WfLog.mLevel >= 4)
                WfLog.Debug(module, new StringBuilder("WfGeoAppRecord.OnTraffic:      ").append(toString())
            		.append(". currRx=").append(currRx).append(", currTx=").append(currTx)
            		.append(", prevRx=").append(mPrevRx).append(", prevTx=").append(mPrevTx));
			
			// The baseline only advances when a sample was accepted; unchanged samples leave it as
			// is.
			mPrevRx = currRx;
			mPrevTx = currTx;
		}
		
	}
	
	public long GetRx()
	{
		return mTotalRx;
	}
	
	public long GetTx()
	{
		return mTotalTx;
	}
	
	/**
	 * @param buf
	 * @param offset
	 *            position in buf to start writing at
	 * @param size
	 *            total buffer size, buf[size] is not touched
	 * @return the number of bytes serialized
	 * @throws IOException 
	 */
	public int Serialize(byte[] buf, int offset, int size) throws IOException
	{
		// Makes sure the cached fixed size is computed before the name bytes are added to it and
		// the sum is compared against the free space.
		SerializationSize();
		int needed = mSerializationSize + (mAppName == null ? 0 : mAppName.getBytes("UTF-8").length);
		// Free space is size minus offset; writing stops at buf[size - 1].
		if (size - offset < needed)
		{
			throw WfLog.LogThrowable("WfGeoAppRecord", new IOException("WfGeoAppRecord: Serialization buffer is too small"));
		}
		int len = SerialializeWithoutCheckingSize(buf, offset, size);
		return len;
	}

	/**
	 * Compute the number of bytes needed for serializing this
	 *
	 * @return number of bytes
	 */
	public static int SerializationSize()
	{
		// Measures the size once by serializing a dummy record with an empty name and caching the
		// byte count; 0 means not yet computed.
		if (mSerializationSize == 0)
		{
			WfGeoAppRecord counter = WfGeoAppRecord
					.Create("", 0, TAppRecordReason.NOT_VALID, -1);
			WfByteArray arrObj = WfByteArray.Create(512);
			byte[] arr = arrObj.GetArray();
			int len = arrObj.GetLength();
			int size = counter.SerialializeWithoutCheckingSize(arr, 0, len);
			mSerializationSize = size;
		}
		return mSerializationSize;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the start time (truncated to int) and the app name are used, matching equals;
		// traffic and reasons do not affect equality.
		result = prime * result + (int) mRecordStartTime;
		result = prime * result + ((mAppName == null) ? 0
				: mAppName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (other == null)
		{
			return false;
		}
		if (getClass() != other.getClass())
		{
			return false;
		}
		WfGeoAppRecord otherObj = (WfGeoAppRecord) other;
		if (mRecordStartTime != otherObj.mRecordStartTime)
		{
			return false;
		}
		if (mAppName == null)
		{
			if (otherObj.mAppName != null)
			{
				return false;
			}
		}
		else if (!mAppName.equals(otherObj.mAppName))
		{
			return false;
		}
		return true;
	}

	/**
	 * called by UXT at the end of an application record
	 * 
	 * @param timestamp
	 * @param endReason
	 */
	public void OnAppRecordEnd(long timestamp, TAppRecordReason endReason)
	{
		// A start time of 0 or less counts as invalid, so no duration or end reason is recorded
		// for it.
		if (mRecordStartTime > 0)
		{
			// Accumulates rather than assigns, so repeated ends add their spans to the total
			// duration.
			mRecordDuration += timestamp - mRecordStartTime;
			mEndReason = endReason;
		}
		
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, new StringBuilder("WfGeoAppRecord.OnAppRecordEnd: ").append(toString()));
	}

	public String GetAppName()
	{
		return mAppName;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("AppRecord: ");
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		String timeStr = timeFactory.TimeString(mRecordStartTime);
		sb.append("sessionId=").append(mEngagementId).append(", appName=").append(mAppName)
				.append(", recordStart=").append(mRecordStartTime).append("(").append(timeStr).append(")")
				.append(", durationMilli=").append(mRecordDuration).append(", totalRx=").append(mTotalRx)
				.append(", totalTx=").append(mTotalTx).append(", startRes=").append(mStartReason)
				.append(", endRes=").append(mEndReason);
		return sb.toString();
	}

	/***** PRIVATE ***/
	
	private void SerializeInt8(byte[] buf, byte value)
	{
		buf[mOffset++] = value;
	}

	/** Writes the string as UTF-8 after a 16-bit length prefix at mOffset in buf */
	private void SerializeString(byte[] buf, String s)
	{
		// A null name is written as an empty string.
		String safe = s;
		if (safe == null)
			safe = "";

		int start = mOffset;
		try
		{
			// Writes the 16-bit byte length at mOffset and the string right after it. On failure
			// mOffset is not updated.
			mOffset = WfFileFormat.SerializeUTF8(safe, buf, start + 2,
					510);
			WfFileFormat.SerializeInt16((short) (mOffset - start - 2), buf, start);
		} catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "SerializeUTF8: buffer too small");
		}
	}

	private void SerializeInt64(byte[] buf, long value)
	{
		mOffset = WfFileFormat.SerializeInt64(value, buf, mOffset);
	}
	
	/**
	 * Clamps a value into 0 to 127 so it fits a signed byte without turning negative.
	 */
	private static byte PositiveByte(int intVal)
	{
		byte b;
		if (intVal < 0)
			b = 0;
		else if (intVal > 127)
			b = 127;
		else
			b = (byte) intVal;

		return b;
	}
	
	/**
	 * Field order is the record format: name, engagement id, start, duration, rx, tx, start
	 * reason, end reason. Changing it changes the file layout.
	 */
	private int SerialializeWithoutCheckingSize(byte[] buf, int offset, int size)
	{
		mOffset = offset;
		SerializeString(buf, mAppName);
		SerializeInt64(buf, mEngagementId);
		SerializeInt64(buf, mRecordStartTime);
		SerializeInt64(buf, mRecordDuration);
		SerializeInt64(buf, mTotalRx);
		SerializeInt64(buf, mTotalTx);
		SerializeInt8(buf, PositiveByte(mStartReason.FromEnumToInt()));
		SerializeInt8(buf, PositiveByte(mEndReason.FromEnumToInt()));
		
		// Returns the bytes written, measured from offset.
		return mOffset - offset;
	}
	
	/*** DATA MEMBERS ***/

	private static final String module = "UXT";
	
	private String mAppName;
	private long mRecordStartTime;
	private long mRecordDuration;
	/**
	 * -1 until the first traffic sample sets the totals to 0.
	 */
	private long mTotalRx = -1;
	private long mTotalTx = -1;
	private TAppRecordReason mStartReason = TAppRecordReason.NOT_VALID;
	private TAppRecordReason mEndReason = TAppRecordReason.NOT_VALID;
	private long mEngagementId;
	
	// for internal use
	private long mPrevRx = -1;
	private long mPrevTx = -1;
	/**
	 * Write cursor shared by the Serialize helpers, which makes serializing one instance from two
	 * threads at once unsound.
	 */
	private int mOffset;
	
	/**
	 * Cached size of a serialized record; shared by all instances and filled in lazily.
	 */
	private static int mSerializationSize = 0;
	
}
