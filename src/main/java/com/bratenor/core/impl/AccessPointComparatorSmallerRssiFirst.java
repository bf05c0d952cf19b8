package com.bratenor.core.impl;

/*
 * AccessPointComparatorSmallerRssiFirst
 * 
 * Comparator using the ordering of the base comparator
 */
class AccessPointComparatorSmallerRssiFirst extends AccessPointComparator
{
	/**
	 * Adds nothing; the ordering is exactly the base comparator's.
	 */
	public AccessPointComparatorSmallerRssiFirst()
	{
	}
}
