/*
 * Carries the event time and a success flag for a finished report upload, under code
 * EBehaviorReportDone.
 */
package com.bratenor.behave.notif;

// Behavior report was sent and done uploading.
public class BehaviorReportDone extends BaseNotif
{
	public BehaviorReportDone(long localTimeMsSince1970, boolean success)
	{
		super(TCode.EBehaviorReportDone);
		Set(localTimeMsSince1970, success);
	}
	
	public void Set(long localTimeMsSince1970, boolean success)
	{
		super.DoSet(localTimeMsSince1970);
		mSuccess = success;
	}

	public boolean Success()
	{
		return mSuccess;
	}

	/**
	 * false is only the starting value; the constructor's Set replaces it.
	 */
	private boolean mSuccess = false;
}
