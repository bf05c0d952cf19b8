package com.bratenor.find;

import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.loc.WfCoordinates;

/*
 * Wifi Venue information:
 * Location information characterizes place location if the latter is known
 * Not valid (NULL instance) when the location is unknown
 */
public interface WfVenueItf extends WfUnknownItf
{
	// Get Venue's name
	String GetName();

	// Get Venue's Geo-location Coordinates
	WfCoordinates GetCoordinates();

	// Get Venue's Country
	String GetCountry();

	// Get Venue's State
	String GetState();

	// Get Venue's City
	String GetCity();

	// Get Venue's Street
	String GetStreet();

	// Get Venue's Zip Code
	String GetZipCode();

	// Get location type
	TLocationType GetLocationType();

	// Get Venue distance from device in meters.
	double GetDistanceInMeters();
}
