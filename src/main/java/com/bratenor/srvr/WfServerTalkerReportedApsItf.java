/*
 * Exposes clearing of every reported-ap record, in memory and on disk.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

public interface WfServerTalkerReportedApsItf extends WfUnknownItf 
{
	public void CleanAllReportedAps();
}
