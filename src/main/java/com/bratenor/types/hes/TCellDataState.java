/*
 * Encodes the cell data state as -1, 0 or 1. TCellState uses the same constant names with every
 * code one higher, so 0 means disabled here but none there. Other codes throw a WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCellDataState 
{
	CLS_NONE							(-1),
	CLS_CELL_DATA_DISABLED				(0),
	CLS_CELL_DATA_ENABLED				(1);
	
	private int		mId;
	
	private TCellDataState( final int n )
	{
		mId = n;
	}
	
	public static TCellDataState FromIntToEnum( final int n ) throws WfException
	{
		TCellDataState[] as = TCellDataState.values();
		
		for( TCellDataState a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellDataState", new WfException( "Illegal TCellDataState: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
