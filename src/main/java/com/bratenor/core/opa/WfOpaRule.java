/*
 * Wraps a rule record and, when created, derives from it whether a notification is shown, plus its
 * type, title and text. It also carries runtime state that callers set: the active flag, the
 * notification id and the displayed flag. Use Create, because Construct fills the derived fields
 * only after the constructor has stored the record.
 */
package com.bratenor.core.opa;

import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.notif.TNotifType;
import com.bratenor.xcpt.WfException;

public class WfOpaRule implements WfUnknownItf{

	private static final String module = "OpaRule";
	private static final String DEFAULT_OPA_NOTIFICATION = "";
	private String mAppId;
	private boolean mActive = false;
	/**
	 * -1 means no notification id is assigned; ResetNotifId puts this value back.
	 */
	private int mNotifId = -1;

	private String mNotifText;
	private String mNotifTitle;
	private boolean mDisplayNotif = false;
	private TNotifType mNotifType = TNotifType.NTP_CLEARABLE;
	private boolean mNotifDisplayed = false; // true if already displyed for relevant network.
	private WfOpaRuleRecord mRecord;


	public static WfOpaRule Create(WfOpaRuleRecord record)
	{
		WfOpaRule self = new WfOpaRule(record);
		self.Construct();
		return self;
	}


	private WfOpaRule(WfOpaRuleRecord record)
	{
		mRecord = record;
	}


	private void Construct()
	{
		mAppId = mRecord.GetAppId();
		
		TOpaNotifType opaNotif = mRecord.GetNotification();
		if (opaNotif != TOpaNotifType.OPT_NO_NOTIFICATION)
		{
			mDisplayNotif = true;
			try 
			{
				// The notification type is mapped by its integer value; if the conversion throws,
				// the type stays clearable and only a debug line is logged.
				mNotifType = TNotifType.FromIntToEnum(opaNotif.FromEnumToInt());
			} catch (WfException e) 
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Falid to determine notification type from Opa Notification type: " + e.getMessage());
				}
			}
		}
		
		if (mDisplayNotif)
		{
			mNotifTitle = mRecord.GetNotificationTitle();
			if (mRecord.GetNotificationText() != null)
			{
				BuildNotificationText();
			}
			else
			{
				// The default is an empty string, so a rule that displays a notification never has
				// null text.
				mNotifText = DEFAULT_OPA_NOTIFICATION;
			}
		}
	}


	private void BuildNotificationText() 
	{
		// for %A
		String notif = mRecord.GetNotificationText();
		String appName = mRecord.GetAppName();
		String netName = mRecord.GetNetName();
		if ((appName != null) && (appName.length() != 0))
		{
			// A placeholder is replaced only when its name is non-empty, otherwise "%A" stays in
			// the text as written; for example, "Join %N" with net name "Home" becomes "Join
			// Home".
			notif = notif.replace("%A", appName);
		}
		// for %N
		if ((netName != null) && (netName.length() != 0))
		{
			notif = notif.replace("%N", netName);
		}
		mNotifText = notif;
	}


	public WfOpaRuleRecord GetRecord()
	{
		return mRecord;
	}


	public void SetActive(boolean active)
	{
		mActive = active;
	}


	public String GetAppId()
	{
		return mAppId;
	}


	public boolean IsActive()
	{
		return mActive;
	}

	public void SetNotifId(int notifId)
	{
		mNotifId = notifId;
	}

	public int GetNotifId()
	{
		return mNotifId;
	}
	

	public String GetNotifText()
	{
		return mNotifText;
	}


	public String GetNotifTitle()
	{
		return mNotifTitle;
	}


	public boolean NotifWasDisplyed()
	{
		return mNotifDisplayed;
	}
	
	public void SetNotifDisplyed(boolean displayed)
	{
		mNotifDisplayed = displayed;
	}
	
	public void ResetNotifId()
	{
		mNotifId = -1;
	}

	
	public boolean DisplayNotif()
	{
		return mDisplayNotif;
	}
	

	public TNotifType GetNotifType() 
	{
		return mNotifType;
	}

}
