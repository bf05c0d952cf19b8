package com.bratenor.behave.notif;

/*
 On any network provided update, when the carrier/network/Mobile Country Code (MCC) has changed, report is sent to the Behavior engine. 
 */

public class CellProviderChanged extends BaseNotif
{
	/**
	 * The flag tells whether the roaming type changed along with the provider.
	 */
	public CellProviderChanged(long localTimeMsSince1970, boolean roamingTypeChanged)
	{
		super(TCode.ECellProviderChanged);
		Set(localTimeMsSince1970, roamingTypeChanged);
	}
	
	public void Set(long localTimeMsSince1970, boolean roamingTypeChanged)
	{
		super.DoSet(localTimeMsSince1970);
		mRoamingTypeChanged = roamingTypeChanged;
	}
	public boolean RoamingTypeChanged()
	{
		return mRoamingTypeChanged;
	}

	private boolean mRoamingTypeChanged;
}
