/*
 * Notification of a measured latency in milliseconds for a connection type, with its local time.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

public class Latency extends BaseNotif 
{
	/**
	 * CNT_NONE is only the default before Set runs; the constructor always calls Set, so a built
	 * object holds the caller's type, null included.
	 */
	private TConnType mConnType = TConnType.CNT_NONE;
	private long mMilliSeconds;

	public Latency( long localTimeMsSince1970, TConnType connType, long milliSeconds )
	{
		super( TCode.ELatency );
		this.Set( localTimeMsSince1970, connType, milliSeconds );
	}
	public void Set( long localTimeMsSince1970, TConnType connType, long milliSeconds )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mConnType = connType;
		this.mMilliSeconds = milliSeconds;
	}
	public long MilliSeconds() { return this.mMilliSeconds; }
	public TConnType ConnType() { return this.mConnType; }
}
