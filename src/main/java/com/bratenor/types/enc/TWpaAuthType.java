/*
 * Gives each WPA authentication method an integer id and a display string, and converts in both
 * directions between the enum and either form. Both reverse lookups scan values() linearly and
 * return the first match. When nothing matches they throw a checked WfException passed through
 * WfLog.LogThrowable, so callers must handle that exception.
 */
package com.bratenor.types.enc;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TWpaAuthType 
{
	WAT_DONT_CONNECT		( 0, "No"),
	WAT_PEAPv0_EAP_MSCHAPv2	( 1, "PEAP-MSCHAPv2"), 
	WAT_EAP_TTLS			( 2, "EAP-TTLS"),
	WAT_EAP_SIM             ( 3, "EAP-SIM"),
	WAT_EAP_PEAPv0 			( 4, "PEAP"),  					 	
	WAT_EAP_PEAPv0_PAP 		( 5, "PEAP-PAP"),   		
	WAT_EAP_PEAPv0_MSCHAP 	( 6, "PEAP-MSCHAP"), 				
	WAT_EAP_PEAPv0_GTC 		( 7, "PEAP-GTC"),   			
	WAT_EAP_TTLS_PAP 		( 8, "TTLS-PAP"),   		
	WAT_EAP_TTLS_MSCHAP 	( 9, "TTLS-MSCHAP"), 			
	WAT_EAP_TTLS_MSCHAPv2   (10, "TTLS-MSCHAPv2"),	
	WAT_EAP_TTLS_GTC 		(11, "TTLS-GTC"),   	 
	WAT_EAP_AKA             (12, "EAP-AKA");

	/**
	 * The constructor sets mId and mWebString, and nothing else in the shown code changes them.
	 */
	private int		mId;
	private String	mWebString;

	private TWpaAuthType( final int n, final String webString )
	{
		mId = n;
		mWebString = webString;
	}

	/**
	 * The ids run from 0 to 12 with no gaps. For example, 3 returns WAT_EAP_SIM, while 13 or -1
	 * throws.
	 */
	public static TWpaAuthType FromIntToEnum( final int n ) throws WfException
	{
		TWpaAuthType[] as = TWpaAuthType.values();

		for( TWpaAuthType a : as )
		{
			if( a.mId == n )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TWpaAuthType", new WfException( "Illegal TWpaAuthType: " + n ) );
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public String FromEnumToWebString()
	{
		return mWebString;
	}
	
	public static TWpaAuthType FromWebStringToEnum( final String c ) throws WfException
	{
		TWpaAuthType[] as = TWpaAuthType.values();

		for( TWpaAuthType a : as )
		{
			// The match ignores case, so "peap" and "PEAP" both give WAT_EAP_PEAPv0. A null
			// argument makes equalsIgnoreCase false for every constant, so null ends in the
			// exception.
			if( a.mWebString.equalsIgnoreCase(c) )
			{
				return a;
			}
		}
		throw WfLog.LogThrowable( "TWpaAuthType", new WfException( "Illegal TWpaAuthType: " + c ) );
	}
}
