/*
 * Declares the traffic-reduction queries and switches used to decide whether a server conversation
 * may start. Setters turn on always-talk, forced talk and an initialized state, while queries test
 * server delay, past cellular connection, distance from the last reported location and elapsed
 * time since the last talk.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

//-----------------------------------------------------------------------------------------
//Summary:
//These functionality is for traffic reduction. Sending only when truly needed to server.
//-----------------------------------------------------------------------------------------
public interface WfServerTalkerTrafficReductionItf extends WfUnknownItf 
{
	public boolean CanStartServerTalkerConversation(String toStr);
	
	public void SetTalkAlways(boolean isEnabled);
	
	public void SetInfoAndCacheInitialized(boolean isEnabled);
	
	public void SetIsForceTalk(boolean isForce);

	public boolean IsServerDelayOn();

	public void SetLastForceTalkTriggerTime(long time);
	
	public boolean GetWasConnectedToCell();
	
	public boolean LargeDistFromLastReportedLocation(double lat, double lng);
	
	public boolean MinTimeSinceLastTalkPassed(long time);
}
