/*
 * Holds one bandwidth sample under code EBandwidth: a connection type, the kind of bandwidth
 * measured, a rate in bits per second, and the event time.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

// Reports the current network bandwidth for a connection type
public class Bandwidth extends BaseNotif
{
	// negative values for errors and reasons
	public static final int BW_GENERAL_ERROR 	= -2;
	public static final int BW_TRAFFIC_REDUCTION= -3;
	public static final int BW_LOW_RSSI 		= -4;

	public Bandwidth(long localTimeMsSince1970, TConnType connType, 
			TBandwidthType bandwidthType, int bitsPerSecond)
	{
		super(TCode.EBandwidth);
		Set(localTimeMsSince1970, connType, bandwidthType, bitsPerSecond);
	}
	
	public void Set(long localTimeMsSince1970, 
			TConnType connType, TBandwidthType bandwidthType, int bitsPerSecond)
	{
		super.DoSet(localTimeMsSince1970);
		mConnType = connType;
		mBandwidthType = bandwidthType;
		mBitsPerSecond = bitsPerSecond;
	}

	/**
	 * A negative result is one of the error codes above, not a rate, so check for a value below
	 * zero before using it; for example, -4 means low RSSI.
	 */
	public int BitsPerSecond()
	{
		return mBitsPerSecond;
	}
	public TConnType ConnType()
	{
		return mConnType;
	}
	public TBandwidthType GetBandwidthType()
	{
		return mBandwidthType;
	}

	/**
	 * CNT_NONE and BTP_ACTIVE apply only until the constructor's Set call replaces them.
	 */
	private TConnType 			mConnType = TConnType.CNT_NONE;
	private TBandwidthType	mBandwidthType = TBandwidthType.BTP_ACTIVE;
	private int				mBitsPerSecond;
}
