/*
 * Holds the byte counters shared by connected notifications, namely received and sent bytes plus
 * wefiRx and wefiTx, along with the event time and the virtual session marker from its base.
 */
package com.bratenor.behave.notif;

// Base class for network connected notifications
public class BaseNetworkConnected extends BaseNotifWithVirtualSessionAttribute
{
	/**
	 * Protected, so only subclasses such as CellNetworkConnected create it, each passing its own
	 * code.
	 */
	protected BaseNetworkConnected(TCode networkCode, long localTimeMsSince1970, 
		long receivedBytes, long sentBytes, long wefiRx, long wefiTx)
	{
		super(networkCode);
		Set(localTimeMsSince1970, receivedBytes, sentBytes, wefiRx, wefiTx);
	}
	
	/**
	 * Private, unlike the public Set of most notifications, so the counters are fixed once
	 * constructed.
	 */
	private void Set(long localTimeMsSince1970, 
			long receivedBytes, long sentBytes, long wefiRx, long wefiTx)
	{
		super.DoSet(localTimeMsSince1970);
		mReceivedBytes = receivedBytes;
		mSentBytes = sentBytes;
		mWefiRx = wefiRx;
		mWefiTx = wefiTx;
	}

	public long ReceivedBytes()
	{
		return mReceivedBytes;
	}
	public long SentBytes()
	{
		return mSentBytes;
	}
	public long WefiRx()
	{
		return mWefiRx;
	}
	public long WefiTx()
	{
		return mWefiTx;
	}

	private long	mReceivedBytes;
	private long	mSentBytes;
	private long	mWefiRx;
	private long	mWefiTx;
}
