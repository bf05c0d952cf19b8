package com.bratenor.behave.notif;

/*
 Sent when a Cellular network connection is terminated.
 */
public class CellNetworkDisconnected extends BaseNetworkDisconnected
{
	/**
	 * Only a time is recorded.
	 */
	public CellNetworkDisconnected(long localTimeMsSince1970)
	{
		super(TCode.ECellNetworkDisconnected, localTimeMsSince1970);
	}
}
