package com.bratenor.types;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Ids start at 1, so 0 is not a valid connection mode and FromIntToEnum throws for it.
 */
public enum TConnMode
{
	/// WeFi decides on network switching automatically
	WCM_AUTOMATIC (1),

	/// WeFi asks the user whether to switch network
	WCM_MANUAL (2),

	/// WeFi does not disconnect the current network even if a better one exists
	WCM_MONITOR_MODE  (3);
	
	private int mId;
	
	public static TConnMode FromIntToEnum (int valueToConvert) throws WfException
	{
		TConnMode result = null;
		
		for (final TConnMode c: TConnMode.values())
		{
			if (c.mId == valueToConvert)
			{
				result = c;
				break;
			}
		}
		
		if (result == null)
			throw WfLog.LogThrowable ("TConnMode", new WfException ("Illegal TConnMode: " + valueToConvert));
		
		return result;
	}
	
	public int FromEnumToInt ()
	{
		return mId;
	}

    TConnMode (int id)
	{
		mId = id;
	}
}
