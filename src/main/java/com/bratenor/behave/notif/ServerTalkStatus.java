/*
 * Notification of the server-talk status at a local time; STS_NOT_STARTED_YET is only the field
 * default, since the constructor always stores the caller's status through Set.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TServerTalkStatus;

public class ServerTalkStatus extends BaseNotif 
{
	private TServerTalkStatus mStatus = TServerTalkStatus.STS_NOT_STARTED_YET; 

	public ServerTalkStatus( long localTimeMsSince1970, TServerTalkStatus status )
	{
		super( TCode.EServerTalkStatus );
		this.Set( localTimeMsSince1970, status );
	}
	public void Set( long localTimeMsSince1970, TServerTalkStatus status )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mStatus = status;
	}
	public TServerTalkStatus Status() { return this.mStatus; }
}
