package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;

/**
 * What others may read of the UXT collection.
 */
public interface WfUxtReadOnlyItf extends WfUnknownItf
{
	/**
	 * Null when no device data is held.
	 */
	WfDeviceAndOsItf GetDeviceAndOsData();

	/**
	 * Start of the UXT file being collected, 0 when none.
	 */
	long GetFileStartTimestamp();
}
