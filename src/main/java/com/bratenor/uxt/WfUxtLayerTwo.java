package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * The link layer connection of one kind (cellular, WiFi ...) as UXT follows it: whether it is
 * connected, to which network, and its last RSSI.
 */
public class WfUxtLayerTwo implements WfUnknownItf
{
	protected TConnType mConnType;
	protected boolean mIsConnected = false;
	protected byte mLastRssi = 0;
	protected WfUxtNetId mNetId;
	// Scratch id for comparisons, so that mNetId is not disturbed
	protected WfUxtNetId mTempNetId;
	protected byte mNetProp6 = 0;
	protected byte mNetProp7 = 0;
	protected byte mNetProp8 = 0;

	protected WfUxtLayerTwo(TConnType connType)
	{
		mConnType = connType;
	}

	protected void ConstructId()
	{
		mNetId = new WfUxtNetId((byte) 0, 0, 0, 0L, (byte) 0, (byte) 0);
		mTempNetId = new WfUxtNetId((byte) 0, 0, 0, 0L, (byte) 0, (byte) 0);
	}
}
