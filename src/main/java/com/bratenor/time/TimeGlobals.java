package com.bratenor.time;

import com.bratenor.logger.WfLog;

//
// Global time creation access
//
public class TimeGlobals
{
	// The factory
	protected static TimeFactoryItf		mFactory = null;

	// Set the factory once when starting the application
	public static void	SetFactory (TimeFactoryItf factory)
	{
		// Overwrites any earlier factory without a check, so a second call silently replaces the
		// one GetFactory returns.
		mFactory = factory;
	}

	// Get the one and only factory
	public static	TimeFactoryItf	GetFactory ()
	{
		if (mFactory == null)
		{
			// Logged before it is thrown so a missing SetFactory call shows up in the log, not
			// only as a stack trace.
			throw WfLog.LogThrowable ("TimeGlobals",
					new NullPointerException ("Time factory is null"));
		}
		return mFactory;	
	}	
		
	
	// Get intervals for printouts etc
	//
	public static String		TimeIntervalString (String prefix, long millis)
	{
		StringBuilder	sb = new StringBuilder (prefix); 
		sb.append (millis);
		sb.append ("ms(");
		AppendTimeInterval (sb, millis);
		sb.append (')');
		return sb.toString ();
	}
		
	// Get intervals for short printouts etc
	//
	public static String		ShortTimeIntervalString (String prefix, long millis)
	{
		StringBuilder	sb = new StringBuilder (prefix); 
		AppendTimeInterval (sb, millis);
		return sb.toString ();
	}

	// Get shortened timestamp for printouts etc
	//
	public static String		ShortTimestamp (long millis)
	{
		// Zero is treated as an unset timestamp, not as the epoch.
		if (millis == 0)
		{
			return "never";
		}
		
		TimeFactoryItf	factory = GetFactory ();
		String	timeStr = factory.TimeString (millis);
		
		// Shorten to time only
		return timeStr.substring (11, 19);
	}

	// Append a time interval
	private static void		AppendTimeInterval (StringBuilder sb, long millis)
	{
		// Negative intervals print a leading minus and are formatted by magnitude, e.g. -61000
		// gives "-1m1s".
		if (millis < 0)
		{
			sb.append ('-');
			millis = -millis;
		}
		
		// Seconds
		long	total = millis / 1000;
		long	sec60 = total % 60;
		
		// Minutes
		total /= 60;
		long	min60 = total % 60;
		
		// Hours
		total /= 60;
		long	hr24 = total % 24; 
		
		// Days
		long	day = total / 24;
		
		AppendTimeItems (sb, day, hr24, min60, sec60);
	}

	// Append time items
	private static void		AppendTimeItems (StringBuilder sb, long day, long hr24, long min60, long sec60)
	{
		// Offset of this interval within sb, so a non-empty prefix does not count as an earlier
		// element.
		int		oldLen = sb.length ();
		
		int	len1 = AppendTimeElement (sb, oldLen, day, 'd');
		int	len2 = AppendTimeElement (sb, oldLen, hr24, 'h');
		int	len3 = AppendTimeElement (sb, oldLen, min60, 'm');

		sb.append (sec60).append ('s');

		// Shortening
		if (day != 0 || hr24 != 0 || min60 != 0 || sec60 != 0)
		{
			if (sec60 == 0)
			{
				sb.setLength (len3);
				if (min60 == 0)
				{
					sb.setLength (len2);
					if (hr24 == 0)
					{
						sb.setLength (len1);
					}
				}
			}
		}		
	}

	// Append time element
	private static int		AppendTimeElement (StringBuilder sb, int oldLen, long val, char unit)
	{
		// Once a larger unit has been written, smaller ones are written even when zero, so 3600000
		// ms first becomes "1h0m0s".
		boolean		append = sb.length () > oldLen;
		
		if (append || val > 0)
		{
			sb.append (val).append (unit);
		}
		// Length after this element, used by the caller as the cut point when all smaller units
		// are zero.
		return sb.length ();		// For an optional cut without unnecessary zeros
	}

}
