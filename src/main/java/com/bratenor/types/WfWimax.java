/*
 * Holds an immutable snapshot of a WiMAX link's base station id, NAP, NSP, state and signal
 * strength. Create is the only public way to build one. CopyInterface uses it to copy any
 * WfWimaxItf field by field, and passes null through.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TWimaxState;

public class WfWimax implements WfWimaxItf
{
	private int			mBsid;
	private int			mNap;
	private int			mNsp;
	private TWimaxState	mWimaxState;
	private int			mRssi_dBm;

	public static WfWimax Create(int bsid, int nap, int nsp, TWimaxState wimaxState, int rssi_dBm)
	{
		WfWimax self = new WfWimax(bsid, nap, nsp, wimaxState, rssi_dBm);
		return self;
	}

	private WfWimax(int bsid, int nap, int nsp, TWimaxState wimaxState, int rssi_dBm)
	{
		mBsid = bsid;
		mNap = nap;
		mNsp = nsp;
		mWimaxState = wimaxState;
		mRssi_dBm = rssi_dBm;
	}

	public static WfWimaxItf CopyInterface(WfWimaxItf src)
	{
		if (src != null)
		{
			WfWimaxItf itf;
			WfWimax clone = Create(src.GetBsid(), src.GetNap(), src.GetNsp(), src.GetWimaxState(), src.GetRssi_dBm());
			itf = clone;
			// Reassigning src returns the new copy, or null when src was null.
			src = itf;
		}
		
		return src;
	}

	@Override
	public int GetBsid()
	{
		return mBsid;
	}

	@Override
	public int GetNap()
	{
		return mNap;
	}

	@Override
	public int GetNsp()
	{
		return mNsp;
	}

	@Override
	public TWimaxState GetWimaxState()
	{
		return mWimaxState;
	}

	@Override
	public int GetRssi_dBm()
	{
		return mRssi_dBm;
	}
}
