package com.bratenor.types;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * 
 * <h1>Affinity for Automatic Connection</h1>
 * <h2>Automatic connection considerations for scoring and sorting candidate networks</h2> 
 * 
 * <p>
 * Following categories are currently defined:
 * <ul>
 * <li> None: either AVoid (will not be automatically considered) or no category info available(thus default scoring will be applied) </li>
 * <li> Home/friend: personal or like friend's home </li>
 * <li> Workplace: work place or like cafe </li>
 * <li> My mobile hotspot: mobile hotspot owned by the user </li>
 * <li> LocalOther: local other </li>
 * </ul>
 * </p>
 *
 */
public enum TAffinity
{
	/**
	 * These ids round-trip through FromEnumToInt, so an existing number must not be changed.
	 */
	APA_NONE                  (0),  
	APA_HOME_OR_FRIEND        (1), 
	APA_WORKPLACE           (2),  
	APA_MY_MOBILE_HOTSPOT    (3),  
	APA_LOCAL_OTHER 		     (4);
	
	private int mId;
	
	/**
	 * Matches on the stored id, not on ordinal(), so the declaration order can change freely; an
	 * unknown value is logged and thrown.
	 */
	public static TAffinity FromIntToEnum (int valueToConvert) throws WfException
	{
		TAffinity result = null;
		
		for (final TAffinity c: TAffinity.values())
		{
			if (c.mId == valueToConvert)
			{
				result = c;
				break;
			}
		}
		
		if (result == null)
			throw WfLog.LogThrowable ("TAffinity", new WfException ("Illegal TAffinity: " + valueToConvert));
		
		return result;
	}
	
	public int FromEnumToInt ()
	{
		return mId;
	}

    TAffinity (int id)
	{
		mId = id;
	}
}
