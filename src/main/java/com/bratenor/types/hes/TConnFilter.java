/*
 * Assigns the codes 1 to 4 to connection filters, where CFR_NONE is 1. Because the codes start at
 * 1, FromIntToEnum(0) throws a WfException through WfLog.LogThrowable rather than returning
 * CFR_NONE.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TConnFilter 
{
	CFR_NONE								(1),
	CFR_WESPOT      						(2),
	CFR_OPN             					(3),
	CFR_FAVORITE							(4);
	
	private int		mId;
	
	private TConnFilter( final int n )
	{
		mId = n;
	}
	
	public static TConnFilter FromIntToEnum( final int n ) throws WfException
	{
		TConnFilter[] as = TConnFilter.values();
		
		for( TConnFilter a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TConnFilter", new WfException( "Illegal TConnFilter: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
