package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;

/*
 On any received CNR (Carrier to Noise Ratio) change, report is sent to the Behavior engine.
 */
public class CnrChange extends BaseNotif
{
	/**
	 * Pairs a CNR value with the BSSID it belongs to.
	 */
	public CnrChange(long localTimeMsSince1970, Bssid bssid, 
			long cnr)
	{
		super(TCode.ECnrChange);
		Set(localTimeMsSince1970, bssid, cnr);
	}
	
	public void Set(long localTimeMsSince1970, Bssid bssid, long cnr)
	{
		super.DoSet(localTimeMsSince1970);
		mBssid = bssid;
		mCnr = cnr;
	}

	public Bssid GetBssid()
	{
		return mBssid;
	}
	public long Cnr()
	{
		return mCnr;
	}

	private Bssid mBssid;
	private long mCnr;	
}
