package com.bratenor.find;

import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

/*
 * Wifi Place information, combined with Venue information.
 * Encryption mode may be EM_UNRECOGNIZED that indicates that it was not possible to recognize its encryption mode.
 * PlaceInfo and Venue information is not valid when place not found.
 */
public interface WfWifiPlaceItf extends WfUnknownItf
{
	// Get Wifi SSID
	String GetSsid();

	// Get encryption mode.
	// Note: EM_UNRECOGNIZED - is not recognized encryption
	TEncMode GetEncMode();

	// Get place category.
	// Note: C_UNDEFINED - stands for "undefined category"
	TCategory GetCategory();

	// Is Wifi is Captive
	boolean GetIsCaptive();

	// Opn feature details. Present when place's security=OPN and feature enabled.
	WfOpnWifiItf GetOpnDetails();

	// Wifi Venue information. Present when location is known
	WfVenueItf GetVenue();

	// Get place's creation time
	long GetCreateTime();

	// Get full wifi-place (place-id + venue details) record i.e. as read from the DB tables or as inserted to it.
	WfWifiPlaceRecord GetPlaceRecord();

}
