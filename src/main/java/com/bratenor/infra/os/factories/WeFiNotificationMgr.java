/*
 * Wraps the system NotificationManager, logs every call, and posts either platform Notification
 * objects or WeFiNotificationItf wrappers turned into them through getNotification. Tagged calls
 * go through NotificationUtils on API level 7 and above. Below that level they fall back to
 * id-only calls, so the tag is lost. Only the two untagged notify methods catch exceptions, and
 * they report them with a summary of the notification's fields. Cancel and tagged calls let
 * exceptions propagate.
 */
package com.bratenor.infra.os.factories;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.Global;
import com.bratenor.infra.NotificationUtils;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiNotificationMgr implements NotificationManagerItf
{
    private NotificationManager notfMng= null;
	private static final LoggerWrapper LOG = LoggerWrapper
			                        .getLogger( LogSection.LOW_LVL_NtfMngr );

	public WeFiNotificationMgr ( Context ctx ) 
	{
		notfMng = (NotificationManager)ctx.getSystemService( 
				Context.NOTIFICATION_SERVICE ); 
		LOG.ds( "WeFiNotificationMgr created " ); 
	}    
	
	public void cancel(int id)
	{
		LOG.ds( "Calling cancel for " , id , " " ); 
		notfMng.cancel( id );
	}

	public void notify(int id, Notification notification) 
	{
		try
		{
		LOG.ds( "Calling notify for " , id , ", " , notification  , " "); 
		notfMng.notify( id, notification);
		} catch (Exception e) {
			// The summary records content view, ticker, intent, icon and flags, so the report
			// shows which notification was rejected.
			String notifDesc = BaseUtil.buildStr(
					"notif: ",
					"contentView=", notification.contentView,
					",tickerText=", notification.tickerText,
					",contentIntent=", notification.contentIntent,
					",icon=", String.valueOf(notification.icon),
					",flags=", String.valueOf(notification.flags));
			ErrorReportsMngr.errorReport(e,  notifDesc);
		}
	}

	public void cancel(String tag, int id) 
	{
		// Below level 7 the tag is dropped, so notifications with the same id but different tags
		// replace or cancel each other.
		if( Global.apiLevel() >= 7 )
		{
			LOG.ds( "Calling cncel api>=7 for " , tag , ", " , id   , " "); 
			NotificationUtils.cancel(  notfMng, tag,  id );
		}
		else
		{
			LOG.ds( "Calling cncel api<7 for " , tag , ", " , id   , " "); 
			notfMng.cancel( id );
		}
	}

	public void cancelAll() 
	{
		LOG.ds( "Calling cancelAll " ); 
		notfMng.cancelAll();
	}



	public void notify(String tag, int id, WeFiNotificationItf notification) 
	{
		if( Global.apiLevel() >= 7 )
		{
			LOG.ds( "Calling notify api>=7 for " , tag , ", " , id , ", " , notification   , " "); 
			NotificationUtils.notify( notfMng, tag,  id, 
				                      notification.getNotification());
		}
		else
		{
			LOG.ds( "Calling notify api<7 for " , tag , ", " , id , ", " , notification   , " "); 
			notfMng.notify( id, notification.getNotification());
		}
	}

	public void notify(int id, WeFiNotificationItf notification)
	{
		// getNotification runs before the try, so an exception thrown while building the
		// notification is not caught or reported here.
		Notification notif = notification.getNotification();
		try
		{
			LOG.ds( "Calling notify for " , id , ", " , notification  , " "); 
			notfMng.notify( id, notif);
		} catch (Exception e) {
			String notifDesc = BaseUtil.buildStr(
					"notif: ",
					"contentView=", notif.contentView,
					",tickerText=", notif.tickerText,
					",contentIntent=", notif.contentIntent,
					",icon=", String.valueOf(notif.icon),
					",flags=", String.valueOf(notif.flags));
			ErrorReportsMngr.errorReport(e,  notifDesc);
		}
	}

	public void notify(String tag, int id, Notification notification) 
	{
		if( Global.apiLevel() >= 7 )
		{
			LOG.ds( "Calling notify api>=7 for " , tag , ", " , id , ", " , notification   , " "); 
			NotificationUtils.notify( notfMng, tag,  id, 
			                      notification);
		}
		else
		{
			LOG.ds( "Calling notify api<7 for " , tag , ", " , id , ", " , notification   , " "); 
			notfMng.notify( id, notification);
		}
		
	}

}
