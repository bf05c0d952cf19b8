package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

//
// A polling observer for time change
//
public interface WfTimePollingThreadObserverItf extends WfUnknownItf
{
	// A regular system time check is made
	void	 TimePollingThread_OnPolling (long timeChangeMs);
}
