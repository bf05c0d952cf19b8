package com.bratenor.behave.notif;

/*
 On any network provided update, when the cell received signal strength has changed, report is sent to the Behavior engine. 
 */

public class CellRssiChanged extends BaseNotif
{
	public CellRssiChanged(long localTimeMsSince1970, int newRssi_dBm, 
			int ber, int ecio)
	{
		super(TCode.ECellRssiChanged);
		Set(localTimeMsSince1970, newRssi_dBm, ber, ecio);
	}
	
	/**
	 * Private, so the values are fixed once the notification is constructed.
	 */
	private void Set(long localTimeMsSince1970, int newRssi_dBm,
			int ber, int ecio)
	{
		super.DoSet(localTimeMsSince1970);
		mRssi_dBm = newRssi_dBm;
		mBer = ber;
		mEcio = ecio;
	}

	public int  GetRssi_dBm()
	{
		return mRssi_dBm;
	}
	public int  GetBer()
	{
		return mBer;
	}
	public int  GetEcio()
	{
		return mEcio;
	}

	private int 	mRssi_dBm;
	private int		mBer;
	private int		mEcio;	
}
