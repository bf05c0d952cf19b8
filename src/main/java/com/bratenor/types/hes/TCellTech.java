/*
 * Encodes the cellular technology family as 0 (unknown), 1 (GSM) or 2 (CDMA). FromIntToEnum
 * reverses this and throws a WfException through WfLog.LogThrowable for any other code.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCellTech 
{
	CTC_UNKNOWN 			(0),
	CTC_GSM					(1),
	CTC_CDMA				(2);
	
	private int		mId;
	
	private TCellTech( final int n )
	{
		mId = n;
	}
	
	public static TCellTech FromIntToEnum( final int n ) throws WfException
	{
		TCellTech[] as = TCellTech.values();
		
		for( TCellTech a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellTech", new WfException( "Illegal TCellTech: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
