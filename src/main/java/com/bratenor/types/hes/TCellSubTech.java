/*
 * Maps cellular sub-technologies to the contiguous codes 0 to 15 and back. FromIntToEnum scans
 * values() in declaration order and throws a WfException through WfLog.LogThrowable for any code
 * outside that range.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TCellSubTech 
{
	CST_UNKNOWN 				(0),
	CST_GPRS					(1),
	CST_EDGE            		(2),
	CST_UMTS     				(3),
	CST_CDMA     				(4),
	CST_EVDO_0                  (5),
	CST_EVDO_A                  (6),
	CST_TYPE_1xRTT              (7), 			
	CST_HSDPA                   (8),
	CST_HSUPA                   (9),
	CST_HSPA                    (10),
	CST_IDEN                    (11),		
	CST_EVDO_B                  (12),
	CST_LTE                     (13),
	CST_EHRPD                   (14),
	CST_HSPAP                   (15);
	
	private int		mId;
	
	private TCellSubTech( final int n )
	{
		mId = n;
	}
	
	/**
	 * For example, 13 returns CST_LTE and 7 returns CST_TYPE_1xRTT, while 16 or -1 throws. The
	 * cost is a linear scan over sixteen constants on each call.
	 */
	public static TCellSubTech FromIntToEnum( final int n ) throws WfException
	{
		TCellSubTech[] as = TCellSubTech.values();
		
		for( TCellSubTech a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCellSubTech", new WfException( "Illegal TCellSubTech: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
