package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;

/*<WfDocString,1>***********************************************
Description:
	Used for notifing the user about some event 
(< WfDocString, end ********************************************/
public class WfNotif implements WfNotifItf
{
	private String mText;
	private String mTitle;
	/**
	 * The constructor always overwrites this default, so a null notifType passed to Create ends up
	 * stored as null.
	 */
	private TNotifType mNotifType = TNotifType.NTP_CLEARABLE; 
	private WfNotifObserverItf mObserver;
	private WfUnknownItf mContext;
	private int mId;
	
	public static WfNotif Create(String text, String title, TNotifType notifType)
	{
		WfNotif self = new WfNotif(text, title, notifType);
		return self;
	}
	
	/**
	 * The manager passes the notification itself as context, so Clear hands the observer back this
	 * same object.
	 */
	public void SetObserver(WfNotifObserverItf observer, WfUnknownItf context)
	{
		mObserver = observer; 
		mContext = context;
	}
	
	private WfNotif(String text, String title, TNotifType notifType)
	{
		mText = text;
		mTitle = title;
		mNotifType = notifType;
	}
	
	/*<WfDocString,Clear>***********************************************
	Description:
		The user of the notification object can call this function in order to 
		delete it. The observer's "Notif_OnClear" function is called; the 
		"NotifMgr" removes the notification only if its type is clearable. 
	(< WfDocString, end ********************************************/
	@Override
	public void Clear() 
	{
		// Throws if Clear is called before SetObserver, that is before the notification was added
		// to a manager.
		mObserver.Notif_OnClear(mContext);
	}
	
	@Override
	public String GetText()
	{
		return mText; 
	}
	
	@Override
	public String GetTitle()
	{
		return mTitle; 
	}
	
	@Override
	public TNotifType GetType()
	{
		return mNotifType;
	}

	@Override
	public int GetId()
	{
		return mId;
	}
	
	/**
	 * Set by the manager when the notification is added; until then GetId returns 0, which is also
	 * the first id handed out.
	 */
	public void SetId(int id)
	{
		mId = id;
	}

}
