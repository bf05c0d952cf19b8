/*
 * Encodes the cell state as 0, 1 or 2. The names match TCellDataState, but every code here is one
 * higher, so 1 means disabled here and enabled there. Unmatched codes throw a WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCellState 
{
	CLS_NONE							(0),
	CLS_CELL_DATA_DISABLED				(1),
	CLS_CELL_DATA_ENABLED				(2);
	
	private int		mId;
	
	private TCellState( final int n )
	{
		mId = n;
	}
	
	public static TCellState FromIntToEnum( final int n ) throws WfException
	{
		TCellState[] as = TCellState.values();
		
		for( TCellState a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellState", new WfException( "Illegal TCellState: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
