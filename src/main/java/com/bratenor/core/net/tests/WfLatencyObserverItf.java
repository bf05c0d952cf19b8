/*
 * Callback for latency test results: either a measured connect duration or an unavailability code,
 * together with the caller's context.
 */
package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;

//	=======================================================================
//	Observer of latency test results 
//	=======================================================================
public interface WfLatencyObserverItf extends WfUnknownItf
{
	public void Latency_OnLatencyTestResults(long latencyDuration, WfUnknownItf context);
}
