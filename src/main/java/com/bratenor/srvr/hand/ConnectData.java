/*
 * Collects the connect-time data set through DataSetterConnectItf into public fields that callers
 * read directly. Data-channel and setup flags become bits in the masks, and OS details are turned
 * into an OsInfoV10 through HandlerUtils.
 */
package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TDataChannelFlag;
import com.bratenor.srvr.TSetupFlag;

import wefi.cl.OsInfoV10;

public class ConnectData implements DataSetterConnectItf
{
	// variables:
	private ServerTalkerDataSupplierItf mDataSupplier; // dynamic data supplier
	public int mDataChannelMask;
	public long mFlags;
	public String mCellOperator;
	public OsInfoV10 mOsInfo;

	// implementation:
	public static ConnectData Create(ServerTalkerDataSupplierItf dataSupplier)
	{
		ConnectData self = new ConnectData(dataSupplier);
		return self;
	}
	public void RaiseDataChannelFlag(TDataChannelFlag flag)
	{
		// Each flag sets the bit at its enum value, e.g. value 3 ORs in 8; an int shift uses only
		// the low 5 bits, so values of 32 or more wrap.
		mDataChannelMask |= (1 << flag.FromEnumToInt());
	}
	/**
	 * The long literal gives a 64-bit shift, e.g. value 40 sets bit 40.
	 */
	public void RaiseSetupFlag(TSetupFlag flag)
	{
		// We have up to 64 flags here.
		mFlags |= (1L << flag.FromEnumToInt());
	}
	public void SetCellOperator(String value)
	{
		mCellOperator = value;
	}
	public void SetOsInfo(int osMajor, int osMinor, short osServicePack, int osBuild, int osRevision, String osEdition, int osLanguage)
	{
		// May store null when HandlerUtils rejects the OS code or the resulting major version.
		mOsInfo = HandlerUtils.CreateOsInfo(mDataSupplier, osMajor, osMinor, osServicePack, osBuild, osRevision, osEdition, osLanguage);
	}
	// implementation:
	private ConnectData(ServerTalkerDataSupplierItf dataSupplier)
	{
		mDataSupplier = dataSupplier;
		mDataChannelMask = 0;
		mFlags = 0;
		mCellOperator = null;
		mOsInfo = null;
	}
}
