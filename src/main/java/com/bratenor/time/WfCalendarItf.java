package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

//
// Calendar
//
public interface WfCalendarItf extends WfUnknownItf
{
	// Get the day of month
	public int	GetDayOfMonth ();
	
	// Get the month
	public int	GetMonth ();
	
	// Get the day of year
	public int	GetDayOfYear ();
	
	// Get the week of year
	public int	GetWeekOfYear ();
}
