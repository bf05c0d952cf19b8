/*
 * Tags a candidate as unknown, Wi-Fi, cell or other using the codes 0 to 3. FromIntToEnum scans
 * values() for the matching code and throws a WfException through WfLog.LogThrowable for anything
 * else, such as -1 or 4.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TCandidateType 
{
	CND_UNKNOWN					(0),
	CND_WIFI	    			(1),  
	CND_CELL	                (2),
	CND_OTHER	                (3);  
	
	private int		mId;
	
	private TCandidateType( final int n )
	{
		mId = n;
	}
	
	public static TCandidateType FromIntToEnum( final int n ) throws WfException
	{
		TCandidateType[] as = TCandidateType.values();
		
		for( TCandidateType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCandidateType", new WfException( "Illegal TCandidateType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
