/*
 * Notification for a favorite-spot popup, tying a cnr number to a BSSID and SSID with a local
 * timestamp; the constructor goes through Set, so both paths store fields the same way.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public class FavoriteSpotPopup extends BaseNotif 
{
	private long mCnr;
	private Bssid mBssid;
	private Ssid mSsid;
	
	public FavoriteSpotPopup( long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid )
	{
		super( TCode.EFavoriteSpotPopup );
		this.Set( localTimeMsSince1970, cnr, bssid, ssid );
	}
	public void Set( long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mCnr = cnr;
		this.mBssid = bssid;
		this.mSsid = ssid;
	}
	public long GetCnr() { return mCnr; }
	/**
	 * Final only stops subclasses overriding the getter; it does not make the returned object
	 * read-only.
	 */
	public final Bssid GetBssid() { return mBssid; }
	public final Ssid GetSsid() { return mSsid; }
}
