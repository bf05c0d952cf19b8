/*
 * Supplies the current WiMAX snapshot and an integer quality value for it.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

public interface WfWimaxDataSupplierItf extends WfUnknownItf
{
	WfWimaxItf GetWimaxData();
	int GetWimaxQuality();
}
