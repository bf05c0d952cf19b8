/*
 * The codes 0 to 2 tell WISPr apart from form-based captive login, with 0 as CPT_UNKNOWN. The
 * reverse lookup scans values() and throws a WfException through WfLog.LogThrowable for any code
 * outside 0 to 2.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCaptiveProtocolType 
{
	CPT_UNKNOWN                 (0),
	CPT_WISPR   				(1),
	CPT_FORM		            (2);  
	
	private int		mId;
	
	private TCaptiveProtocolType( final int n )
	{
		mId = n;
	}
	
	public static TCaptiveProtocolType FromIntToEnum( final int n ) throws WfException
	{
		TCaptiveProtocolType[] as = TCaptiveProtocolType.values();
		
		for( TCaptiveProtocolType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCaptiveProtocolType", new WfException( "Illegal TCaptiveProtocolType: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
