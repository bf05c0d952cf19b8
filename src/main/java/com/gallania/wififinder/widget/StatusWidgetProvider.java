/*
 * Drives a home-screen status widget. When the widget is enabled, the provider schedules a
 * repeating 30-second alarm aimed at WidgetAlarmReceiver, and it cancels that alarm when the
 * widget is disabled. The static updateWidgetView is called by WidgetUpdateService with the state
 * it computed, and it redraws every placed instance of this widget. onEnabled and onDisabled build
 * equal PendingIntents, which lets the cancel find the alarm that was set.
 */
package com.gallania.wififinder.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.gallania.wififinder.R;

public class StatusWidgetProvider extends AppWidgetProvider
{
	/**
	 * Alarm interval in milliseconds, 30*1000 = 30000, used both as the delay before the first
	 * alarm and as the repeat period.
	 */
	private static final int PERIOD = 30*1000;
	
    /**
     * No views are pushed here, so widget contents change only when updateWidgetView runs after
     * the alarm fires.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
    	Log.d("WifiFinder_", "%%%%% widget onUpdate called %%%%%");
        final int N = appWidgetIds.length;
    }
    
    @Override
    public void onEnabled(Context context)
    {
        Log.d("WifiFinder_", "%%%%% widget onEnabled called %%%%%");
        
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        Intent i = new Intent(context, WidgetAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // ELAPSED_REALTIME does not wake a sleeping device, so alarms due while asleep are
        // delivered once it wakes.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+PERIOD, PERIOD, pi);
        
        Log.d("WifiFinder_", "%%%%% install widget alarm service %%%%%%%");
    }
    
    @Override
    public void onDisabled(Context context)
    {
        Log.d("WifiFinder_", "%%%%% widget onDisabled called %%%%%");
        
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        Intent i = new Intent(context, WidgetAlarmReceiver.class);
        // Same component and request code 0 as in onEnabled, so cancel matches the scheduled
        // alarm; changing either side alone would leave the alarm repeating.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        mgr.cancel(pi);
        
        Log.d("WifiFinder_", "%%%%% cancel widget alarm service %%%%%%%");
    }
    
    /**
     * Picks an icon and a status text from connectionState, lets reachable override the text, and
     * pushes the same views to each instance.
     */
    public static void updateWidgetView(Context context, WidgetUpdateService.ConnectionState connectionState, boolean reachable)
    {
    	try
    	{
    		// Widget is inited, update the views
    		
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            ComponentName appWidgetComponentName = new ComponentName(context, StatusWidgetProvider.class);
    		// An empty array means no widget is placed, so the loop does nothing.
    		int appWidgetIds[] = awm.getAppWidgetIds(appWidgetComponentName);
    		int len = appWidgetIds.length;
    		for (int i = 0; i < len; i++)
    		{
    			int appWidgetId = appWidgetIds[i];
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.status_widget);
        		
 	            String statusString = "";
	            // kNoWifi, kNoSignal and kSignalAvailable all show the off icon and differ only in
	            // text, while the kSignal0 to kSignal3 states show the matching bar icon.
	            switch (connectionState)
	            {
	                case kNoWifi:
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_off);
	                    statusString = context.getString(R.string.widget_wifidisabled);
	                    break;
	                    
	                case kNoSignal:
	                    statusString = context.getString(R.string.widget_twcwifiunavailable);
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_off);
	                    break;
	                    
	                case kSignalAvailable:
	                    statusString = context.getString(R.string.widget_getconnected);
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_off);
	                    break;
	                    
	                case kSignal0:
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_0);
	                    statusString = context.getString(R.string.widget_loginrequired);
	                    break;
	                    
	                case kSignal1:
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_1);
	                    statusString = context.getString(R.string.widget_loginrequired);
	                    break;
	                    
	                case kSignal2:
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_2);
	                    statusString = context.getString(R.string.widget_loginrequired);
	                    break;
	                    
	                case kSignal3:
	                    views.setImageViewResource(R.id.wifisignal, R.drawable.wifisignal_3);
	                    statusString = context.getString(R.string.widget_loginrequired);
	                    break;
	                    
	            }
	            
	            // Only the text is replaced and the icon chosen above stays, so for example
	            // kSignal2 with reachable shows two bars and the connected text.
	            if (reachable)
	            {
	                statusString = context.getString(R.string.widget_connected);
	            }
	            
	        	// Update status text
	            views.setTextViewText(R.id.button, statusString);
	            
	            // Tell the AppWidgetManager to perform an update on the current app widget
	            awm.updateAppWidget(appWidgetId, views);
	        }
    	}
    	catch (Exception e)
    	{
    		// On any failure the widgets keep whatever views they last had.
    		Log.d("WifiFinder_", "Error updating widget views: "+e.getMessage());
        	e.printStackTrace();
    	}
    }
}
