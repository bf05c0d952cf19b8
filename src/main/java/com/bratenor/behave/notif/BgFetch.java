/*
 * Carries only the event time under code EBgFetch; Set can restamp an existing object.
 */
package com.bratenor.behave.notif;

// Background fetch notification
public class BgFetch extends BaseNotif
{
	public BgFetch(long localTimeMsSince1970)
	{
		super(TCode.EBgFetch);
		Set(localTimeMsSince1970);
	}
	
	public void Set(long localTimeMsSince1970)
	{
		super.DoSet(localTimeMsSince1970);
	}
}
