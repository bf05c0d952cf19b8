/*
 * Gives each partition action a code from 1 to 4 and converts between action and code;
 * FromIntToEnum scans the constants and throws WfException on no match.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TPartitionAction
{
	PTA_DOWNLOAD( 1 ), PTA_REMOVE( 2 ), PTA_KEEP( 3 ), PTA_EMPTY( 4 );

	public static TPartitionAction FromIntToEnum(int _val)  throws WfException
	{
		for (TPartitionAction c: TPartitionAction.values())
		{
			if (c.mId == _val)
			{
				return c;
			}
		}
		// Zero is not a valid code here and throws too.
		throw WfLog.LogThrowable("TPartitionAction", new WfException("Illegal TPartitionAction: " + _val));
		
	}

	public int FromEnumToInt()			{	return mId;	}
	
	private int mId;
	TPartitionAction(int _id)
	{
		mId = _id;
	}
}
