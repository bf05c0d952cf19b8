package com.bratenor.cache.findwifi;

import java.util.Comparator;

/**
 * Orders records by ascending venue distance in meters; both venues must be non-null.
 */
public class WfWifiPlaceRecordByDistance implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByDistance Create()
	{
		WfWifiPlaceRecordByDistance self = new WfWifiPlaceRecordByDistance();
		return( self );
	}
	
	private WfWifiPlaceRecordByDistance()
	{
	}

	@Override
	public int compare(WfWifiPlaceRecord rec1, WfWifiPlaceRecord rec2)
	{
		WfVenueRecord sight1 = rec1.GetVenue();
		WfVenueRecord sight2 = rec2.GetVenue();

		double d1 = sight1.GetDistanceInMeters();
		double d2 = sight2.GetDistanceInMeters();

		// Distances are compared exactly, so even those less than one meter apart are ordered,
		// e.g. 10.4 comes before 10.9.
		return( Double.compare(d1, d2) );
	}

}
