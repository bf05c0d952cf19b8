/*
 * Carries one barometric pressure reading as an int, stamped with the event time, under code
 * EBarPressure.
 */
package com.bratenor.behave.notif;

public class BarPressure extends BaseNotif{

	public BarPressure(long localTimeMsSince1970, int barPressure)	{
		super(TCode.EBarPressure);
		Set(localTimeMsSince1970, barPressure);
	}
	
	public void Set(long localTimeMsSince1970, int barPressure)
	{
		super.DoSet(localTimeMsSince1970);
		mBarPressure = barPressure;
	}

	public int GetBarPressure()
	{
		return mBarPressure;
	}
	
	private int mBarPressure;
}
