/*
 * Notification that an Opn login succeeded on a given BSSID and SSID, stamped with a local time;
 * Set replaces the time and both network identifiers together.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public class OpnLoginSuccessful extends BaseNotif 
{
	private Bssid mBssid;
	private Ssid mSsid;

	public OpnLoginSuccessful( long localTimeMsSince1970, Bssid bssid, Ssid ssid )
	{
		super( TCode.EOpnLoginSuccessful );
		this.Set( localTimeMsSince1970, bssid, ssid );
	}
	public void Set( long localTimeMsSince1970, Bssid bssid, Ssid ssid )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mBssid = bssid;
		this.mSsid = ssid;
	}
	public final Bssid GetBssid() { return this.mBssid; } 
	public final Ssid GetSsid() { return this.mSsid; }
}
