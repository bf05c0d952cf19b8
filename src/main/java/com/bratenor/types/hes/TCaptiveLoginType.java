/*
 * Uses the codes 0 to 3 for captive login kinds, with 0 as CLT_UNKNOWN. Converting from an int is
 * a linear scan over values(). It throws a WfException through WfLog.LogThrowable when no code
 * matches, for example for 4 or -1.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCaptiveLoginType 
{
	CLT_UNKNOWN						(0),
	CLT_ACCEPT_TERMS   				(1),
	CLT_CREDENTIALS		            (2),
	CLT_FORM			            (3);  
	
	private int		mId;
	
	private TCaptiveLoginType( final int n )
	{
		mId = n;
	}
	
	public static TCaptiveLoginType FromIntToEnum( final int n ) throws WfException
	{
		TCaptiveLoginType[] as = TCaptiveLoginType.values();
		
		for( TCaptiveLoginType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCaptiveLoginType", new WfException( "Illegal TCaptiveLoginType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
