/*
 * Statistics event holding the notification click type and the access point active at that moment;
 * getType always reports NOTIFICATION_CLICKED. Fields come from the two-argument constructor or
 * from setParameters, and a parcelled event is rebuilt by CREATOR through the private Parcel
 * constructor.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationClickedEvent extends WeFiStatEventsITF
{
	private WeFiAPInfo 		m_activeAp;
	private WeFiNotifClickType     m_notifClicked; 
	
	/**
	 * Leaves both fields null until setParameters is called.
	 */
	public NotificationClickedEvent()
	{
	}
	
	public NotificationClickedEvent(WeFiNotifClickType notifClicked, WeFiAPInfo ap)
	{
		m_activeAp		= ap;
		m_notifClicked     = notifClicked;
	}
	
	@Override
	public WeFiStatisticsEventType getType() 
	{
		return WeFiStatisticsEventType.NOTIFICATION_CLICKED;
	}

	public void setParameters(WeFiNotifClickType notifClicked, WeFiExtendedState newState, WeFiAPInfo activeAp) 
	{
		m_activeAp 			= activeAp;
		m_notifClicked 	= notifClicked;
	}
	
	public WeFiNotifClickType getNotifType()
	{
		return m_notifClicked;
	}
	
	public WeFiAPInfo getActiveAP()
	{
		return m_activeAp;
	}
	
	private NotificationClickedEvent(Parcel in)
	{
		// Restoring the fields is delegated to the inherited readFromParcel.
		readFromParcel(in);
	}
	
	public static final Parcelable.Creator<NotificationClickedEvent> CREATOR = new Parcelable.Creator<NotificationClickedEvent>() 
	{
        @Override
		public NotificationClickedEvent createFromParcel(Parcel in) 
        {
            return new NotificationClickedEvent(in);
        }

        @Override
		public NotificationClickedEvent[] newArray(int size) 
        {
            return new NotificationClickedEvent[size];
        }
    };
}
