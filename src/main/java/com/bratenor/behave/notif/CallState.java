package com.bratenor.behave.notif;

import com.bratenor.behave.TCallState;

/*
 Whenever the phone call state changes, report is sent to the Behavior engine.
 */
public class CallState extends BaseNotif
{
	/**
	 * Carries the new call state with its time.
	 */
	public CallState(long localTimeMsSince1970, TCallState callState)
	{
		super(TCode.ECallState);
		Set(localTimeMsSince1970, callState);
	}
	
	public void Set(long localTimeMsSince1970, TCallState callState)
	{
		super.DoSet(localTimeMsSince1970);
		mCallState = callState;
	}
	public TCallState GetCallState()
	{
		return mCallState;
	}
	
	/**
	 * The CST_ENDED_CALL default is always replaced via Set.
	 */
	private TCallState mCallState = TCallState.CST_ENDED_CALL;
}
