/*
 * Keeps the notifications currently shown, keyed by ids it hands out in increasing order from 0,
 * and drives a displayer to show and clear them. AddNotification registers the manager as each
 * notification's observer, so a later Clear on that notification comes back into Notif_OnClear,
 * which drops the entry only for clearable types. RemoveNotification clears the notification on
 * the displayer and then drops the entry whatever its type. The map and the id counter are guarded
 * by the manager's own lock, while displayer calls are made outside it.
 */
package com.bratenor.notif;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.util.HashMap;

public class WfNotifMgr implements WfNotifObserverItf, WfNotifMgrItf
{
	private static final String module = "NotifMgr";
	private WfNotifDisplayerItf mDisplayer;
	private int mNotifId = 0;
	/**
	 * Maps each handed-out id to its notification; an entry exists only between AddNotification
	 * and its removal.
	 */
	private HashMap<Integer, WfNotif> mNotification;

	public static WfNotifMgr Create(WfNotifDisplayerItf displayer)
	{
		WfNotifMgr self = new WfNotifMgr(displayer);
		// The map exists only after Construct, which the private constructor leaves to this
		// factory.
		self.Construct();
		return self;
	}

	private WfNotifMgr(WfNotifDisplayerItf displayer)
	{
		mDisplayer = displayer;
	}    

	private void Construct()
	{
		mNotification = new  HashMap<Integer, WfNotif>(0); 
	}
 
	public int AddNotification(WfNotif notif)
	{
		int keyVal;
		
		synchronized (this)
		{
			// The notification is passed as its own context, so Notif_OnClear can cast it back and
			// read its id.
			notif.SetObserver(this, notif);
			keyVal = mNotifId;
			notif.SetId(keyVal);
			Integer key = new Integer(keyVal);
			mNotification.put(key, notif);
			// Ids are never reused within one manager: the first notification gets 0 and the next
			// 1, even if 0 has since been removed.
			mNotifId++;
		}

		WfNotifItf notifItf = notif;
		// Shown only after the lock is released, so the displayer runs without holding the
		// manager's lock.
		mDisplayer.NotifDisplayer_ShowNotification(notifItf);
		return keyVal;
	}

	public boolean ContainsNotification(int notifId)
	{
		Integer key = new Integer(notifId);

		synchronized (this)
		{
			boolean res = mNotification.containsKey(key);
			return res;
		}
	}

	public void RemoveNotification(int notifId)
	{
		Integer key = new Integer(notifId);
		WfNotifItf notif;
		
		synchronized (this)
		{
			WfNotif notification = mNotification.get(key);
			
			if (notification == null)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Notification: ")
										.append("id=").append(key.intValue())
										.append(" was not found in notification manager.") 
								);
				}
				return;
			}
			
			notif = notification;			
		}
		
		// The entry stays in the map while the displayer clears it, and is removed under a second
		// lock afterwards.
		mDisplayer.NotifDisplayer_ClearNotification(notif);
		
		synchronized (this)
		{
			mNotification.remove(key);
		}
		
	}

	/*<WfDocString, Notif_OnClear ******************
	Description:
		Removes the notification from the manager if its type is clearable.
	*****************************************************/
	public void Notif_OnClear(WfUnknownItf context)
	{
		// The context is the notification itself, as set in AddNotification; an object of any
		// other type fails this cast with a ClassCastException.
		WfNotifItf notif = toWfNotifItf(context); 

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, new StringBuilder("Got clear notification request: ")
								.append("id=").append(notif.GetId())
								.append(" ,type=").append(notif.GetType())
								.append(" ,text=").append(notif.GetText())
						); 
		}

		Integer key;
		int id;
		WfNotif currNotif;
		TNotifType notifType;
		
		synchronized (this)
		{
			id = notif.GetId();
			key = new Integer(id); 
			
			currNotif = mNotification.get(key);
			
			if (currNotif == null)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Notification: ")
								  .append("id=").append(notif.GetId())
								  .append(" ,text=").append(notif.GetText())
								  .append(" was not found in notification manager.") 
								  );				
				}
				
				return;
			}
			
			notifType = currNotif.GetType();
		}
		
		// A NTP_NON_CLEARABLE notification stays in the map here; of the code shown, only
		// RemoveNotification drops it.
		if (notifType == TNotifType.NTP_CLEARABLE)
		{
			synchronized (this)
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Notification with id=")
								.append(currNotif.GetId())
								.append(" was removed"));
				}

				mNotification.remove(key);
			}
		}
	}

	private static WfNotifItf toWfNotifItf(WfUnknownItf itf)
	{
		WfNotifItf receiver = (WfNotifItf)itf;
		return receiver;
	}	

}
