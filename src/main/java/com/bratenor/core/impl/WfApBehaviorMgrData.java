/*
 * Counts two kinds of failures as int counters that start at zero: internet-test failures, and
 * associate-and-DHCP failures. Each counter can be incremented by one, which returns the new
 * count, or read back, and ResetFailures zeroes both together; Clone builds a new instance
 * carrying both current counts.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;

public class WfApBehaviorMgrData implements WfUnknownItf {

	// Follows constructors
	public static WfApBehaviorMgrData Create() {
		WfApBehaviorMgrData self = new WfApBehaviorMgrData();

		return self;
	}

	public static WfApBehaviorMgrData Clone(WfApBehaviorMgrData other) {
		// A null source yields null rather than a zeroed instance.
		return (( other == null) ? null : new WfApBehaviorMgrData(other.mInternetTestFailures, other.mAssociateAndDhcpFailures));
	}


	private WfApBehaviorMgrData() {
		
	}

	private WfApBehaviorMgrData(int internetTestFailures, int associateAndDhcpFailures) {
		this.mInternetTestFailures = internetTestFailures;
		this.mAssociateAndDhcpFailures = associateAndDhcpFailures;
	}

	// Follows data members
	private int mInternetTestFailures = 0;
	private int mAssociateAndDhcpFailures = 0;

	public void ResetFailures()
	{
		mInternetTestFailures = 0;
		mAssociateAndDhcpFailures = 0;
	}

	public int IncreaseInternetTestFailures()
	{
		// Pre-increment, so the caller gets the count that includes this failure, e.g. 1 after the
		// first call following a reset.
		return ++mInternetTestFailures;
	}


	public int GetInternetTestFailures() {
		return mInternetTestFailures;
	}

	public int IncreaseAssociateAndDhcpFailures()
	{
		return ++mAssociateAndDhcpFailures;
	}


	public int GetAssociateAndDhcpFailures() {
		return mAssociateAndDhcpFailures;
	}

	
}
