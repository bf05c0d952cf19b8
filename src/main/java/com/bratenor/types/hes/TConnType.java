/*
 * Encodes the connection type as -1 for none and 1 to 4 for Wi-Fi, LAN, cell and WiMAX. Code 0 has
 * no constant, so FromIntToEnum(0) throws a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TConnType 
{
	CNT_NONE 					(-1),
	CNT_WIFI					(1),
	CNT_LAN            			(2),
	CNT_CELL     				(3),
	CNT_WIMAX     				(4);
	
	private int		mId;
	
	private TConnType( final int n )
	{
		mId = n;
	}
	
	public static TConnType FromIntToEnum( final int n ) throws WfException
	{
		TConnType[] as = TConnType.values();
		
		for( TConnType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TConnType", new WfException( "Illegal TConnType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
