/*
 * Pairs an observer with the path it registered for, as stored in the notification queue's
 * observer list. Both values are fixed at creation; the queue matches the path as a prefix of
 * changed paths and removes items by exact path and observer identity.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

class WfConfigObserverItem
    implements WfUnknownItf
{
    //-----------------------------------------------------------
    // public construction & destruction
    //-----------------------------------------------------------
 	public static WfConfigObserverItem Create(String fullPath, WfConfigObserverItf observer)
	{
		WfConfigObserverItem self = new WfConfigObserverItem(fullPath, observer);
		return self;
	}
	//-----------------------------------------------------------
	// Access
	//-----------------------------------------------------------
	public String GetFullPath()
	{
		return mFullPath;
	}
	public WfConfigObserverItf GetObserver()
	{
		return mObserver;
	}
	//-----------------------------------------------------------
	// Private C'tor used by Create() method
	//-----------------------------------------------------------
	private WfConfigObserverItem(String fullPath, WfConfigObserverItf observer)
	{
		mFullPath = fullPath;
		mObserver = observer;
	}

	String mFullPath;
	WfConfigObserverItf mObserver;
}
