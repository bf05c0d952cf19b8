/*
 * Contract for capturing one tester's log: InitNewLog starts it, KeepInLog adds bytes, and SaveLog
 * or DiscardLog ends it.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

public interface WfSpecialLogItf extends WfUnknownItf
{
	public void InitNewLog(int testerId, String ssid, long cnc, double latitude, double longitude);
	public void KeepInLog(int testerId, byte[] buf, int offset, int numBytes);
	public void SaveLog(TInternalServiceDetectorResult result, boolean isLoggedIn);
	public void DiscardLog();
}
