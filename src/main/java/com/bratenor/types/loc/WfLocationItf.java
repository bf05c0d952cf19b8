/*
 * Read-only view of one location: latitude, longitude and the map type it belongs to.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TMapType;

public interface WfLocationItf extends WfUnknownItf
{
	public double GetLatitude();
	public double GetLongitude();
	public TMapType GetMapType();
}
