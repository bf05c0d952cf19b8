/*
 * Assigns the integer codes 1 to 5 to affinity kinds and converts in both directions.
 * FromIntToEnum scans values() linearly. The codes start at 1, so 0 is not a default value and
 * throws a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TAffinityType 
{
	AFT_NOT_ASSIGNED		(1),
	AFT_RESIDENCE			(2),  
	AFT_OFFICE	            (3),
	AFT_MY_MOBILE_HOTSPOT   (4),
	AFT_LOCAL_OTHER			(5);  
	
	private int		mId;
	
	private TAffinityType( final int n )
	{
		mId = n;
	}
	
	public static TAffinityType FromIntToEnum( final int n ) throws WfException
	{
		TAffinityType[] as = TAffinityType.values();
		
		for( TAffinityType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TAffinityType", new WfException( "Illegal TAffinityType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
