package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

//
// Events from Timer 
//
public interface WfTimerObserverItf
{
	//
	// Arrived at expected time
	//	context - timer's observer context
	//
	void	Timer_OnTime (WfUnknownItf context);
}
