package com.bratenor.behave.notif;

/*
 On any network provided update, when cell data has not been available and now it is available, report is sent to the Behavior engine. 
 */
public class CellDataAvailableChanged extends BaseNotif
{
	/**
	 * The notification itself is the signal. It carries only a timestamp.
	 */
	public CellDataAvailableChanged(long localTimeMsSince1970)
	{
		super(TCode.ECellDataAvailableChanged);
		Set(localTimeMsSince1970);
	}
	
	public void Set(long localTimeMsSince1970)
	{
		super.DoSet(localTimeMsSince1970);
	}
}
