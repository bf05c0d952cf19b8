package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.loc.WfCoordinates;

/**
 * Information regarding last switch 
 *
 */
public interface WfWiFiLastSwitchItf extends WfUnknownItf {
	/**
	 * @return true if last switch was issued manually
	 */
	boolean WasManual();
	/**
	 * @return Location of the last switch
	 */
	WfCoordinates Location();
	/**
	 * @return Accuracy in meters of the location of the last switch
	 */
	int AccuracyMeters();
	/**
	 * @return Milliseconds since last switch
	 */
	long MillisecondsSince();
	/**
	 * @return Milliseconds to suspend next switch
	 */
	long SuspendMilliseconds();
}
