/*
 * Carries only the code given by the subclass and the event time, plus the inherited virtual
 * session marker; Set is private, so the time is fixed at construction.
 */
package com.bratenor.behave.notif;

// Base class for network disconnected notifications
public class BaseNetworkDisconnected extends BaseNotifWithVirtualSessionAttribute
{
	public BaseNetworkDisconnected(TCode networkCode, 
					long localTimeMsSince1970)
	{
		super(networkCode);
		Set(localTimeMsSince1970);
	}
	
	private void Set(long localTimeMsSince1970)
	{
		super.DoSet(localTimeMsSince1970);
	}
}
