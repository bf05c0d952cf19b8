/*
 * Notification holding a device count with its local timestamp; the constructor delegates to Set,
 * which stamps the time through DoSet before storing the count.
 */
package com.bratenor.behave.notif;

public class ConnectedDevices extends BaseNotif 
{
	private int mNumDevices = 0;

	public ConnectedDevices( long localTimeMsSince1970, int numDevices )
	{
		super( TCode.EConnectedDevices );
		this.Set( localTimeMsSince1970, numDevices );
	}
	public void Set( long localTimeMsSince1970, int numDevices )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mNumDevices = numDevices;
	}
	public int NumDevices() { return this.mNumDevices; }

}
