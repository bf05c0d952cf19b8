package com.bratenor.core.loc;

/**
 * WiFi tile comparator based on timestamp (predefined first, then newest first)
 *
 */
public class WfWiFiTileTimestampComparator implements WfWiFiTileComparator
{
	
	/**
	 * Create instance
	 * @return
	 */
	public static WfWiFiTileTimestampComparator Create()
	{
		WfWiFiTileTimestampComparator self = new WfWiFiTileTimestampComparator();
		
		return(self);
	}
	
	/*************** Private Methods ***************/		
	private WfWiFiTileTimestampComparator()
	{
		
	}
	
	/*************** Public Methods ***************/		
	/**
	 * Compare
	 */
	@Override
	public int compare(WfWiFiTile tile1, WfWiFiTile tile2) 
	{
		int ret = -1;
		boolean predefined1 = tile1.IsPredefined();
		boolean predefined2 = tile2.IsPredefined();
		
		if (predefined1)
		{
			// #1 is predefined
			if (!predefined2)
			{
				// #1 is predefined, #2 not: #1 is preferred
				// Return negative (#1 comes first)
				return(ret);
			}
		}
		else if (predefined2)
		{
			// #2 is predefined, #1 not: #1 is not preferred
			return( 1 );
		}

		// If both or neither predefined, the one with newest timestamp is preferred
		long diff = tile1.GetTimestamp() - tile2.GetTimestamp();
		ret = (diff > 0)?-1:((diff<0)?1:0);
		
		return(ret);
	}

}
