package com.bratenor.behave.notif;

/*
 Sent when a Cellular network connection is established. 
 */
public class CellNetworkConnected extends BaseNetworkConnected
{
	/**
	 * All counters are forwarded unchanged to the base.
	 */
	public CellNetworkConnected(long localTimeMsSince1970, 
			long receivedBytes, long sentBytes, long wefiRx, long wefiTx)
	{
		super(TCode.ECellNetworkConnected, localTimeMsSince1970, receivedBytes, sentBytes, wefiRx, wefiTx);
	}
}
