/*
 * Notification that only marks a location change at a local time; it carries no location data.
 */
package com.bratenor.behave.notif;

public class LocChange extends BaseNotif 
{
	public LocChange( long localTimeMsSince1970 )
	{
		super( TCode.ELocChange );
		this.Set( localTimeMsSince1970 );
	}
	public void Set( long localTimeMsSince1970 )
	{
		super.DoSet( localTimeMsSince1970 );
	}
}
