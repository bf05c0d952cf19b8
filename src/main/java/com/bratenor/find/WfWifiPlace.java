package com.bratenor.find;

import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

/*
 * Implementation of WifiPlaceItf
 */
public class WfWifiPlace implements WfMutableWifiPlaceItf
{
	WfWifiPlaceRecord mRecord;
	WfOpnWifiItf      mOpnDetails;
	WfVenueItf		  mVenue;

	/*
	 * Create WifiPlace implementation instance.
	 */
	public static WfWifiPlace Create (WfWifiPlaceRecord record)
	{
		// Stays null when the record carries no venue, so GetVenue returns null for places of
		// unknown location.
		WfVenueItf venue = null;

		WfVenueRecord venueRecord = record.GetVenue();
		if (venueRecord != null)
		{
			// Create Venue implementation
			venue = WfVenue.Create(venueRecord);
		}


		// Opn details are not set here; they stay null until SetOpnDetails is called.
		WfWifiPlace self = 	new WfWifiPlace (record, venue);
		return self;
	}

	// see interface
	public String 		GetSsid()		    {return mRecord.GetSsid();}
	public TEncMode 	GetEncMode()	    {return mRecord.GetEncMode();}
	public TCategory 	GetCategory()	    {return mRecord.GetCategory();}
	public boolean		GetIsCaptive()	    {return mRecord.GetIsCaptive();}
	/**
	 * Null unless SetOpnDetails has been called.
	 */
	public WfOpnWifiItf GetOpnDetails()     {return mOpnDetails;}
	public WfVenueItf 	GetVenue()		    {return mVenue;}
	public long 		GetCreateTime()     {return mRecord.GetCreateTime();}

	/*
	 * Set optional opn details
	 */
	public void SetOpnDetails (WfOpnWifiItf opnDetails)
	{
		// Replaces any earlier value; passing null clears it.
		mOpnDetails = opnDetails;
	}

	// Get full wifi-place (place-id + venue details) record i.e. as read from the DB tables or as inserted to it.
	public WfWifiPlaceRecord GetPlaceRecord() {return mRecord;}

	//
	// Private
	//
	private WfWifiPlace (WfWifiPlaceRecord record, WfVenueItf venue)
	{
		this.mRecord    = record;
		this.mVenue = venue;
	}
}
