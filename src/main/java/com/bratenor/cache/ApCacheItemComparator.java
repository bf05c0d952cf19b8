/*
 * Orders cache items newest first by GetTimeStamp: stamps of 200 against 100 return -1, so the 200
 * item sorts ahead.
 */
package com.bratenor.cache;

import java.util.Comparator;

public class ApCacheItemComparator implements Comparator<ApCacheItem> 
{

	@Override
	public int compare(ApCacheItem item1, ApCacheItem item2) 
	{
		long tm1 = item1.GetTimeStamp();
		long tm2 = item2.GetTimeStamp();
		//
		// Produce an ordering of latest-leading
		//		
		return (tm1 < tm2) ? 1 : ((tm1 > tm2 ) ? -1 : 0);
	}

}
