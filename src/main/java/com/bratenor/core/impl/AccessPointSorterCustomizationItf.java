/*
 * Declares the single check that reports whether an access point is prohibited.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;

public interface AccessPointSorterCustomizationItf extends WfUnknownItf
{
	boolean IsAccessPointProhibited(AccessPoint apToTest);
}
