/*
 * Describes a notification built through setters and read back through getters, where
 * getNotification yields the platform Notification that WeFiNotificationMgr posts.
 */
package com.bratenor.infra.os.factories;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public interface WeFiNotificationItf
{
	 public Notification  getNotification();
	 
	 public void setLatestEventInfo(Context context, String contentTitle,
             String contentText, PendingIntent contentIntent);
	 
	 public void setDetails(int iconForNotfication, String prepText, long whenSystemTime);
	 public void setDeleteIntent(PendingIntent contentIntent);
	 
	 public int getIconID(); 
	 public String getPreparedContentText();
	 public String getTickerText();    
	 public int getFlags();
	 public void setFlags(int flags);   
	 public String getTitleText();
}
