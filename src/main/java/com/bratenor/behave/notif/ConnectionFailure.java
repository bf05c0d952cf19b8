/*
 * Notification that a connection to an access point failed, holding the AccessPointItf and the
 * local time; Set restamps the time and replaces the access point reference.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.core.AccessPointItf;

public class ConnectionFailure extends BaseNotif 
{
	private AccessPointItf mAp;

	public ConnectionFailure( long localTimeMsSince1970, AccessPointItf ap )
	{
		super( TCode.EConnectionFailure );
		this.Set( localTimeMsSince1970, ap );
	}
	public void Set( long localTimeMsSince1970, AccessPointItf ap )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mAp = ap;
	}
	public AccessPointItf Ap() { return this.mAp; }
}
