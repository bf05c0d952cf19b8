/*
 * Notification naming the application in the foreground, storing both a display name and an API
 * app name with the local time; Set replaces both names together.
 */
package com.bratenor.behave.notif;

public class ForegroundApplication extends BaseNotif 
{
	private String mName;
	private String mApiAppName;

	public ForegroundApplication( long localTimeMsSince1970, String name, String apiAppName )
	{
		super( TCode.EForegroundApplication );
		this.Set( localTimeMsSince1970, name, apiAppName );
	}
	public void Set( long localTimeMsSince1970, String name, String apiAppName )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mName = name;
		this.mApiAppName = apiAppName;
	}
	public String Name() { return this.mName; }
	public String ApiAppName() { return this.mApiAppName; }
}
