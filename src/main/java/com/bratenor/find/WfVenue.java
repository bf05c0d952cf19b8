package com.bratenor.find;

import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.types.loc.WfCoordinates;

/*
 * Implementation of WfVenueItf
 */
public class WfVenue implements WfVenueItf
{
	/**
	 * Every getter reads through this record, so a null record fails on the first getter call.
	 */
	private WfVenueRecord mRecord;

	/*
	 * Create Venue implementation instance.
	 */
	public static WfVenue Create (WfVenueRecord record)
	{
		WfVenue self = new WfVenue (record);
		return self;
	}

	// Get Venue's name
	public String GetName() {return mRecord.GetName();}

	// Get Venue's Geo-location Coordinates
	public WfCoordinates GetCoordinates() {return WfCoordinates.Create(mRecord.GetLatitude(), mRecord.GetLongitude());}

	// Get Venue's Country
	public String GetCountry() {return mRecord.GetCountry();}

	// Get Venue's State
	public String GetState() {return mRecord.GetState();}

	// Get Venue's City
	public String GetCity() {return mRecord.GetCity();}

	// Get Venue's Street
	public String GetStreet() {return mRecord.GetStreet();}

	// Get Venue's Zip Code
	public String GetZipCode() {return mRecord.GetZipCode();}

	// Get location type
	public TLocationType GetLocationType()    {return mRecord.GetLocationType();}

	// Get Venue distance from device in meters.
	public double GetDistanceInMeters() {return mRecord.GetDistanceInMeters();}

	/*
	 * Init
	 */
	private WfVenue (WfVenueRecord record)
	{
		// The record is kept by reference, so later changes to it show through this venue.
		this.mRecord = record;
	}
}
