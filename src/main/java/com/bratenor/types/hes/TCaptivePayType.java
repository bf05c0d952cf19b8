/*
 * Encodes a captive payment kind as 0 (unknown), 1 (paid), 2 (free) or 3 (membership).
 * FromIntToEnum returns the constant whose code matches. Otherwise, for example for 4, it throws a
 * WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCaptivePayType 
{
	PYT_UNKNOWN             (0),
	PYT_PAID                (1),
	PYT_FREE                (2),
	PYT_MEMBERSHIP          (3);
	
	private int		mId;
	
	private TCaptivePayType( final int n )
	{
		mId = n;
	}
	
	public static TCaptivePayType FromIntToEnum( final int n ) throws WfException
	{
		TCaptivePayType[] as = TCaptivePayType.values();
		
		for( TCaptivePayType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCaptivePayType", new WfException( "Illegal TCaptivePayType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
