/*
 * Notification that an Opn connect attempt failed on a BSSID and SSID, with a WISPr status code
 * and a fail reason. The constructor calls Set, so construction and reuse store fields
 * identically.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public class OpnConnectFailed extends BaseNotif 
{
	private Bssid mBssid;
	private Ssid mSsid;
	/**
	 * Raw int stored as given; no range is checked here.
	 */
	private int mWisprStatus;
	/**
	 * OCFR_NO_RESPONSE shows only before Set runs; the constructor always overwrites it with the
	 * caller's reason.
	 */
	private TOpnConnectFailReason mFailReason = TOpnConnectFailReason.OCFR_NO_RESPONSE;

	public OpnConnectFailed( long localTimeMsSince1970, Bssid bssid, Ssid ssid, int wisprStatus, TOpnConnectFailReason failReason )
	{
		super( TCode.EOpnConnectFailed );
		this.Set( localTimeMsSince1970, bssid, ssid, wisprStatus, failReason );
	}
	public void Set( long localTimeMsSince1970, Bssid bssid, Ssid ssid, int wisprStatus, TOpnConnectFailReason failReason )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mBssid = bssid;
		this.mSsid = ssid;
		this.mWisprStatus = wisprStatus;
		this.mFailReason = failReason;
	}
	public final Bssid GetBssid() { return this.mBssid; } 
	public final Ssid GetSsid() { return this.mSsid; }
	public int GetWisprStatus() { return this.mWisprStatus; }
	public TOpnConnectFailReason GetFailReason() { return mFailReason; } 
}
