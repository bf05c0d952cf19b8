package com.bratenor.core.impl;

/*
 * AccessPointComparatorSmallerRssiFirst
 * 
 * Comparator which sorts by a smaller RSSI first
 */
class AccessPointComparatorSmallerRssiFirst extends AccessPointComparator
{
	public AccessPointComparatorSmallerRssiFirst()
	{
	}

	/**
	 * The base ordering, except that within the same group and quality the smaller RSSI sorts
	 * first.
	 */
	@Override
	public int compare(AccessPoint first, AccessPoint second)
	{
		int result = super.compare(first, second);

		if (first.GetPreferenceGroup() == second.GetPreferenceGroup() && first.GetWiFiQuality() == second.GetWiFiQuality())
		{
			result = first.GetRssi_dBm() - second.GetRssi_dBm();
		}

		return result;
	}
}
