/*
 * Setter interface for configuring server-talker traffic limits. It takes a limit checker, a
 * minimum time and per-connection maximum times between conversations in minutes, and a maximum
 * distance in meters.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;

public interface WfServerTalkerLimitsAndCountersItf extends WfUnknownItf {

	void SetServerTalkerLimitsItf( WfServerTalkerLimitsItf aServerTalkerLimitsItf );
	
	void SetMinTimeSinceLastTalkMins(int aMinTimeSinceLastTalk);
	void SetMaxTimeSinceLastTalkCellMins(int aMaxTimeSinceLastTalk);
	void SetMaxTimeSinceLastTalkWifiMins(int aMaxTimeSinceLastTalk);

	// in meters
    void SetMaxDstSinceLastTalkMeters(int aMaxLocationSinceLastTalk);

}
