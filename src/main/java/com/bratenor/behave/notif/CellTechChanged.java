package com.bratenor.behave.notif;

/*
 On any network provided update, when the cell technology has changed, report is sent to the Behavior engine. 
 */
public class CellTechChanged extends BaseNotif
{
	/**
	 * Carries rx and tx counters as they were at the moment of the technology change.
	 */
	public CellTechChanged(long localTimeMsSince1970, long rx, long tx)
	{
		super(TCode.ECellTechChanged);
		Set(localTimeMsSince1970, rx, tx);
	}
	
	public void Set(long localTimeMsSince1970, long rx, long tx)
	{
		super.DoSet(localTimeMsSince1970);
		mRx = rx;
		mTx = tx;
	}
	public long Rx()
	{
		return mRx;
	}
	public long Tx()
	{
		return mTx;
	}
	
	private long mRx;
	private long mTx;
}
