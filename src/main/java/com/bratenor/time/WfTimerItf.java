package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

//
// WfTimerItf
// Provides timed events
//
public interface WfTimerItf	extends WfUnknownItf
{
	//
	// A one-time timeout request, optionally with a context
	//
	void	Start (long timeoutMs, WfTimerObserverItf observer, WfUnknownItf context) 
		throws WfException;
	
	//
	// Stop the timer
	//
	void	Cancel ();
}
