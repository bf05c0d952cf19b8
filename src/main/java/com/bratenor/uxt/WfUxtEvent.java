package com.bratenor.uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

/**
 * An event of a UXT pixel: what happened, when, and to what (an application or network name,
 * carried as its hash, and a number such as a CNR).
 */
public class WfUxtEvent implements WfUnknownItf
{
	// id (1) + time (8) + name hash (4) + value (8)
	public static final int SERIALIZATION_SIZE = 21;

	private final TUxtEventId mId;
	private final long mTimestamp;
	private final int mNameHash;
	private final long mValue;

	public static WfUxtEvent Create(TUxtEventId id, long timestamp, String name, long value)
	{
		return new WfUxtEvent(id, timestamp, WfUxtUtils.Hash(name), value);
	}

	private WfUxtEvent(TUxtEventId id, long timestamp, int nameHash, long value)
	{
		mId = id;
		mTimestamp = timestamp;
		mNameHash = nameHash;
		mValue = value;
	}

	/**
	 * @return the number of bytes written
	 */
	public int Serialize(byte[] buf, int offset, int size) throws IOException
	{
		if (size - offset < SERIALIZATION_SIZE)
			throw WfLog.LogThrowable("WfUxtEvent", new IOException("WfUxtEvent: Serialization buffer is too small"));
		int pos = WfFileFormat.SerializeInt8((byte) mId.FromEnumToInt(), buf, offset);
		pos = WfFileFormat.SerializeInt64(mTimestamp, buf, pos);
		pos = WfFileFormat.SerializeInt32(mNameHash, buf, pos);
		pos = WfFileFormat.SerializeInt64(mValue, buf, pos);
		return pos - offset;
	}
}
