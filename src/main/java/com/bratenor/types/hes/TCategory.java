/*
 * Maps venue categories to integer codes and back. The codes are not contiguous: 2, 4, 6 and many
 * others have no constant. FromIntToEnum scans all twenty constants and returns the one whose code
 * matches. Otherwise it throws a WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public  enum TCategory 
{
	CTG_NONE                    (0),
	CTG_RESTAURANT              (1),
	CTG_TRANSPORTATION          (3),
	CTG_LIBRARY                 (5),
	CTG_HOTEL                   (7),
	CTG_CAFE                    (8),
	CTG_OTHER                   (14),
	CTG_EDUCATION               (18),
	CTG_AIRPORT                 (20),
	CTG_LEISURE                 (22),
	CTG_SHOP                    (26),
	CTG_MEDICAL                 (28),
	CTG_TOURIST                 (29),
	CTG_BIZ_CENTER              (31),
	CTG_WEFI_PREMIUM            (32),
	CTG_MUNICIPAL               (33),
	CTG_PORTABLE                (34),
	CTG_RESIDENTIAL_SHARED      (36),
	CTG_WORKPLACE_SHARED        (37),
	CTG_ONBOARD                 (39);
	
	private int		mId;
	
	private TCategory( final int n )
	{
		mId = n;
	}
	
	/**
	 * Because of the gaps, a code must be one of the listed values exactly. For example, 7 returns
	 * CTG_HOTEL and 8 returns CTG_CAFE, but 6 and 9 both throw.
	 */
	public static TCategory FromIntToEnum( final int n ) throws WfException
	{
		TCategory[] as = TCategory.values();
		
		for( TCategory a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TCategory", new WfException( "Illegal TCategory: " + n) );
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
}
