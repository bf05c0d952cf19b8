package com.bratenor.behave.notif;

/**
 * Common base for notifications. It holds the code and the local time in milliseconds since 1970.
 */
public class BaseNotif
{
	public BaseNotif(TCode	code)
	{
		// notice that the time is always reset to 0, till it's explicitly set
		mLocalTimeMsSince1970 = 0;
		mCode = code;
	}

	public TCode Code()
	{
		return mCode;
	}

	public long LocalTimeMsSince1970()
	{
		return mLocalTimeMsSince1970;
	}

	/**
	 * Subclasses call this from their Set methods, so reused instances get a new timestamp.
	 */
	protected void DoSet(long localTimeMsSince1970)
	{
		mLocalTimeMsSince1970 = localTimeMsSince1970;
	}

	private long mLocalTimeMsSince1970;
	private TCode mCode;	
}
