/*
 * Classifies the cellular network as unknown, home or roaming using the codes 0 to 4.
 * FromIntToEnum scans values() for the code and throws a WfException through WfLog.LogThrowable
 * when no constant matches.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TCellNetworkType 
{
	CNT_UNKNOWN                         (0),
	CNT_HOME_NETWORK                    (1),
	CNT_ROAMING_UNKNOWN_TYPE            (2),
	CNT_ROAMING_NATIONAL                (3),
	CNT_ROAMING_INTERNATIONAL           (4);
	
	private int		mId;
	
	private TCellNetworkType( final int n )
	{
		mId = n;
	}
	
	/**
	 * Roaming is split across three codes: 2 when its kind is unknown, 3 for national and 4 for
	 * international. A caller that only needs to know "roaming or not" must treat all three as
	 * roaming.
	 */
	public static TCellNetworkType FromIntToEnum( final int n ) throws WfException
	{
		TCellNetworkType[] as = TCellNetworkType.values();
		
		for( TCellNetworkType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellNetworkType", new WfException( "Illegal TCellNetworkType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
