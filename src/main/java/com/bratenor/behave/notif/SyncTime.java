/*
 * Records a local timestamp together with a GMT time and a server time, so the gap between clocks
 * can be worked out from one object; for example a local time of 1000 and a server time of 1500
 * differ by 500 ms. Set replaces all three values together.
 */
package com.bratenor.behave.notif;

public class SyncTime extends BaseNotif 
{
	private long mGmtTimeMsSince1970;
	private long mServerTimeMsSince1970;

	public SyncTime( long localTimeMsSince1970, long gmtTimeMsSince1970, long serverTimeMsSince1970 )
	{
		super( TCode.ESyncTime );
		this.mGmtTimeMsSince1970 = gmtTimeMsSince1970;
		this.mServerTimeMsSince1970 = serverTimeMsSince1970;
		this.Set( localTimeMsSince1970, gmtTimeMsSince1970, serverTimeMsSince1970 );
	}
	public void Set( long localTimeMsSince1970, long gmtTimeMsSince1970, long serverTimeMsSince1970 )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mGmtTimeMsSince1970 = gmtTimeMsSince1970;
		this.mServerTimeMsSince1970 = serverTimeMsSince1970;
	}
	public long GmtTimeMsSince1970() { return this.mGmtTimeMsSince1970; }
	public long ServerTimeMsSince1970() { return this.mServerTimeMsSince1970; }
}
