/*
 * Encodes Wi-Fi encryption modes as 0 to 5, with 0 meaning no encryption and 1 meaning unknown, so
 * an unknown mode is not code 0. FromIntToEnum throws a WfException through WfLog.LogThrowable
 * outside 0 to 5.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TEncMode 
{
	ENC_NONE								(0),
	ENC_UNKNOWN             				(1),
	ENC_WEP		            				(2),
	ENC_WPA	            					(3),
	ENC_WPA2            					(4),	 
	ENC_WPA2_ENTERPRISE            			(5);	 
	
	private int		mId;
	
	private TEncMode( final int n )
	{
		mId = n;
	}
	
	public static TEncMode FromIntToEnum( final int n ) throws WfException
	{
		TEncMode[] as = TEncMode.values();
		
		for( TEncMode a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TEncMode", new WfException( "Illegal TEncMode: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
