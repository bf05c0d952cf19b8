/*
 * Abstract base that holds a CNR value with the BSSID and SSID it belongs to, plus the event time;
 * each subclass supplies its own code.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

//Base class for various CNR events. 
public abstract class CnrEventBase extends BaseNotif
{
	public CnrEventBase(TCode code, long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid)
	{
		super(code);
		DoSet1(localTimeMsSince1970, cnr, bssid, ssid);
	}
	/**
	 * Public and separate from DoSet, it first stamps the time through the base DoSet and then
	 * stores the three values, so an existing object can be refilled.
	 */
	public void DoSet1(long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid)
	{
		super.DoSet(localTimeMsSince1970);
		mCnr = cnr;
		mBssid = bssid;
		mSsid = ssid;
	}
	/**
	 * Not final, unlike the two getters below, so a subclass may override it.
	 */
	public long GetCnr()
	{
		return mCnr;
	}
	public final Bssid GetBssid()
	{
		return mBssid;
	}
	public final Ssid GetSsid()
	{
		return mSsid;
	}
	private long mCnr;
	private Bssid mBssid;
	private Ssid mSsid;
}
