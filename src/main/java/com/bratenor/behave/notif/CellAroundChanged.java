package com.bratenor.behave.notif;

/*
 On any network provided update of the neighbouring cells, report is sent to the Behavior engine.
 */

public class CellAroundChanged extends BaseNotif
{
	/**
	 * A timestamp is the only payload. Consumers must query the neighbouring cells themselves.
	 */
	public CellAroundChanged(long localTimeMsSince1970)
	{
		super(TCode.ECellAroundChanged);
		Set(localTimeMsSince1970);
	}
	
	public void Set(long localTimeMsSince1970)
	{
		super.DoSet(localTimeMsSince1970);
	}
}
