/*
 * Adds a virtual session marker to a notification; the constructor leaves it at
 * VS_NON_VIRTUAL_SESSION until SetVirtualSession changes it.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.TVirtualSession;

public class BaseNotifWithVirtualSessionAttribute extends BaseNotif
{
	public BaseNotifWithVirtualSessionAttribute(TCode	code)
	{
		super(code);
	}

	public void SetVirtualSession(TVirtualSession virtualSession)
	{
		mVirtualSession = virtualSession;
	}

	public TVirtualSession VirtualSession()
	{
		return mVirtualSession;
	}
	
	/**
	 * True only for VS_VIRTUAL_SESSION; any other value, including null, gives false.
	 */
	public boolean IsVirtualSession()
	{
		return mVirtualSession == TVirtualSession.VS_VIRTUAL_SESSION;
	}

	private TVirtualSession mVirtualSession = TVirtualSession.VS_NON_VIRTUAL_SESSION;
}
