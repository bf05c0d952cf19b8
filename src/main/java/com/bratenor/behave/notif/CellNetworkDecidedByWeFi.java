package com.bratenor.behave.notif;

/*
 Sent when the client decides that Cellular connection is the preferred connection.
 */

// no mLocalTimeMsSince1970

public class CellNetworkDecidedByWeFi extends BaseNotif
{
	/**
	 * The time argument is ignored, so LocalTimeMsSince1970 always returns 0 for this
	 * notification.
	 */
	public CellNetworkDecidedByWeFi(long localTimeMsSince1970)
	{
		super(TCode.ECellNetworkDecidedByWeFi);
	}
}
