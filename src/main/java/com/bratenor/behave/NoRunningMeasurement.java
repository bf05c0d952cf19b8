/*
 * Models a "no-run" measurement as a ConnMeasurement that is set up as a non-virtual session with
 * type TST_NO_RUNNING in monitor mode, and stored under item type 6.
 */
package com.bratenor.behave;

import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TSessType;

public class NoRunningMeasurement extends ConnMeasurement
{
	public static NoRunningMeasurement Create()
	{
		NoRunningMeasurement self = new NoRunningMeasurement ();

		self.Initialize ();
		return self;
	}

	public void Initialize()
	{
		super.Initialize (TVirtualSession.VS_NON_VIRTUAL_SESSION);
		// These two values are set after super.Initialize so that the base setup cannot replace
		// them.
		this.sessType=TSessType.TST_NO_RUNNING;
		this.connMode=TConnMode.WCM_MONITOR_MODE;
	}
	
	private NoRunningMeasurement ()
	{
		mMeasurementName = "no-run"; 
	}
	
	@Override
	public int GetStorageItemType(){return 6;}

}
