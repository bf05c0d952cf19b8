package com.bratenor.core.impl;

/*
 * AccessPointComparatorLargerRssiFirst
 * 
 * Comparator which sorts by a larger RSSI first
 */
class AccessPointComparatorLargerRssiFirst extends AccessPointComparator
{
	/**
	 * Adds nothing; it uses the inherited ordering as is.
	 */
	public AccessPointComparatorLargerRssiFirst()
	{
	}
}
