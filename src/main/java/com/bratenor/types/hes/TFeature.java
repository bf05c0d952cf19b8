/*
 * Identifies features by the codes 1 to 6 and converts in both directions. FromIntToEnum scans
 * values() and throws a WfException through WfLog.LogThrowable for any unmatched code. That
 * includes 0, so a zeroed field cannot stand for "no feature".
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TFeature 
{
	FTR_CONN_MGR				    				(1),
	FTR_OFFLINE_FIND_WIFI_PER_LOCATION				(2),
	FTR_OFFLINE_FIND_WIFI_PER_PROVIDER				(3),
	FTR_MEASUREMENTS								(4),
	FTR_UXT											(5),
	FTR_MEASUREMENTS_FULL							(6);  
	
	private int		mId;
	
	private TFeature( final int n )
	{
		mId = n;
	}
	
	public static TFeature FromIntToEnum( final int n ) throws WfException
	{
		TFeature[] as = TFeature.values();
		
		for( TFeature a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TFeature", new WfException( "Illegal TFeature: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
