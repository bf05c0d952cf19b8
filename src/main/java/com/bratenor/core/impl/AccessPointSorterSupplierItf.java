/*
 * Declares the supplier method that hands over the current access points keyed by their BSSID.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;

import java.util.HashMap;

public interface AccessPointSorterSupplierItf extends WfUnknownItf
{
	public HashMap<Bssid, AccessPoint> AccessPointSorter_GetAccessPointMap();
}
