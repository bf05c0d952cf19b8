/*
 * Pairs an event time with a profile status under code EApStart, and the public Set lets an
 * existing object be refilled for a new event.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TProfileStatus;

// Behavior subsystem start notification
public class ApStart extends BaseNotif
{
	public ApStart(long localTimeMsSince1970, TProfileStatus profileStatus)
	{
		super(TCode.EApStart);
		Set(localTimeMsSince1970, profileStatus);
	}
		
	public void Set(long localTimeMsSince1970, TProfileStatus	profileStatus)
	{
		super.DoSet(localTimeMsSince1970);
		mProfileStatus = profileStatus;
	}

	public TProfileStatus ProfileStatus()
	{
		return mProfileStatus;
	}

	/**
	 * PFS_UNKNOWN lasts only until the constructor's Set call, which runs after field initializers
	 * and replaces it.
	 */
	private TProfileStatus
	mProfileStatus = TProfileStatus.PFS_UNKNOWN;
}
