/*
 * Records an application change under code EApplicationChange: the app name, the kind of change,
 * its version and the event time. Set lets the object be reused for a later event.
 */
package com.bratenor.behave.notif;

public class ApplicationChange extends BaseNotif
{
	public ApplicationChange(long localTimeMsSince1970, String name, TAppChange appChange, String version)
	{
		super(TCode.EApplicationChange);
		Set(localTimeMsSince1970, name, appChange, version);
	}
	
	public void Set(long localTimeMsSince1970, String name, TAppChange appChange, String version)
	{
		super.DoSet(localTimeMsSince1970);
		mName = name;
		mChange = appChange;
		mVersion = version;
	}

	public String Name()
	{
		return mName;
	}
	public TAppChange AppChange()
	{
		return mChange;
	}
	public String Version()
	{
		return mVersion;
	}

	/**
	 * APC_INSTALL is overwritten by the constructor's Set call; name and version have no default
	 * and hold whatever was passed, including null.
	 */
	private TAppChange		mChange = TAppChange.APC_INSTALL;
	private String			mName;
	private String			mVersion;
}
