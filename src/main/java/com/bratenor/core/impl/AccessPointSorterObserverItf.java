/*
 * Declares the callback an observer receives when sorter parameters change.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;

public interface AccessPointSorterObserverItf extends WfUnknownItf
{
	public void AccessPointSorter_OnParamsChanged();
}
