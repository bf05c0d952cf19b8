/*
 * Returned by ApMgrItf.WiFiAvailability; gives the most important availability value and one
 * recommended access point.
 */
package com.bratenor.core;

import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;

public interface WfWiFiAvailabilityItf extends WfUnknownItf
{
	public TWiFiAvailability	MostImportant();
	public AccessPointItf 		RecommendedAccessPoint();
}
