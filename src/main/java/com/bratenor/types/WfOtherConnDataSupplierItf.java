/*
 * Supplies a WfOtherConnItf snapshot and an integer quality value for it.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

public interface WfOtherConnDataSupplierItf extends WfUnknownItf
{
	WfOtherConnItf GetOtherConnData();
	int GetOtherConnQuality();
}
