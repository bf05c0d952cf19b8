package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

// 
// TimeFactoryItf
// Creates time objects (such as timer)
//
public interface TimeFactoryItf extends WfUnknownItf
{
	//
	// Get the local time. Local means that it is adjusted to the current time zone
	//
	long LocalTime ();

	//
	// Get GMT time standard time 
	//
	long GmtTime ();
	
	//
	// Create a time string,
	//	mostly used for debugging and logging
	//
	String TimeString (long timeMillis);
	
	//
	// Get a system timer
	//	Use the timer but don't destroy it!
	//
	WfTimerItf CreateTimer () throws WfException;
	

	//
	// Calendar access for this factory
	//
	WfCalendarItf GetCalendar ();
	
	// Register time polling thread observer (to get time regularly)
	long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf observer);

	
	//
	//	Convert a time string to time in milliseconds
	//
	
	long TimeInMillis(String timeString) throws Exception;
}
