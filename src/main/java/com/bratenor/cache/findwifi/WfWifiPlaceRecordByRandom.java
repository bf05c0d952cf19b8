/*
 * Orders place records by their pseudo-random value reduced mod 500, which gives a scrambled but
 * repeatable order.
 */
package com.bratenor.cache.findwifi;

import java.util.Comparator;

public class WfWifiPlaceRecordByRandom implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByRandom Create()
	{
		WfWifiPlaceRecordByRandom self = new WfWifiPlaceRecordByRandom();
		return( self );
	}

	
	private WfWifiPlaceRecordByRandom()
	{
	}

	@Override
	public int compare(WfWifiPlaceRecord rec1, WfWifiPlaceRecord rec2)
	{
		// reduce by mod 500 so the difference cannot overflow
		int ps1 = rec1.GetPsueoRandom() % 500;
		// Java's % keeps the sign, so each value lies in -499..499, and records with equal
		// residues compare as ties.
		int ps2 = rec2.GetPsueoRandom() % 500;

		return( ps1 - ps2 );
	}

}
