/*
 * Acts as a watchdog broadcast receiver: on each broadcast it initializes the app and its prefs,
 * reads the watchdog, quit, dormant, run-permission and EULA state, and decides whether to start
 * the engine service and re-arm a 30-second alarm aimed at this same receiver. It can also send an
 * EULA reminder broadcast or kill its own process. A one-line summary of the flags and the
 * decision goes to the flow log. Any throwable is reported and swallowed.
 */
package com.bratenor.engine.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;

public class WeFiWatcherReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			final String intentStr = BaseUtil.buildStr("WeFiWatcherReceiver - onReceive:",intent);
			Log.i("WeFiWD", intentStr);

			// Initialization and prefs loading come first because the settings and prefs reads
			// below depend on them.
			SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext(true));
			EnginePrefs.getInstance().loadPrefs(context.getApplicationContext());
						
			boolean isWatchDogEnabled = SingleServiceContext.settingChanger().getWatchDogEnabled();

			boolean isQuitButtonPressed = EnginePrefs.getInstance().isQuitButtonWasPressed();
			boolean isQuitInProgress = EnginePrefs.getInstance().getQuitInProgress();
			boolean isWeFiRunningAllowed = SingleServiceContext.getInstance().checkWeFiRunAllowed();
			boolean isStayInDormant = EnginePrefs.getInstance().isStayInDormant();
			
			boolean showEulaReminer = WeFiPrefsDefaults.getInstance().ui_ShowEulaReminder();
			boolean isEulaApproved = SingleWeFiApp.isEulaAlreadyApproved(context);
			boolean isEulaCancelled = SingleWeFiApp.isEulaRejected(context);

			StringBuilder result = 
					new StringBuilder("WWR ").append(intent.getAction()).
					append(", wd ").append(isWatchDogEnabled).
					append(", nq ").append(!isQuitButtonPressed).
					append(", qp ").append(isQuitInProgress).
					append(", sd ").append(isStayInDormant).
					append(", ra ").append(isWeFiRunningAllowed).
					append(", er ").append(showEulaReminer).
					append(", ea ").append(isEulaApproved).
					append(", ec ").append(isEulaCancelled).append(" ==> ");
			
			// When the watchdog is enabled, quit was not pressed, running is allowed and the app
			// is not dormant, the alarm is re-armed even while a quit is in progress; only the
			// service start is held back.
			if (isWatchDogEnabled && !isQuitButtonPressed && isWeFiRunningAllowed && !isStayInDormant)
			{
				if (!isQuitInProgress)
				{
					Log.i("WeFiWD", "SingleWeFiApp.startEngineService with false");
					SingleWeFiApp.startEngineService(false, context, null);
					
					result.append("launching");
				}
				
				SetAlarm(context);
			}
			else
			{
				result.append("not launching");
			}
			
			if(showEulaReminer && !isQuitButtonPressed && !isEulaApproved && !isEulaCancelled)
			{
				final Intent finishStoppedActivitiesIntent = new Intent("eulaReminderAction");
				SingleServiceContext.getInstance().App().getApplicationContext().sendBroadcast(finishStoppedActivitiesIntent);	
				
				result.append(", eula reminder");
			}
			
			// The summary is logged before the kill, because nothing after killProcess runs.
			if (isQuitButtonPressed && !isQuitInProgress)
			{
				result.append(", pk");
				
				FlowLogger.i(result);
				
				/*
				 * If the quit button was pressed and the quitting process
				 * was not started, kill the app
				 */
				android.os.Process.killProcess(android.os.Process.myPid());				
			}
			else
			{
				FlowLogger.i(result);
			}
		}
		catch (Throwable t)
		{
			// The app should not crash due to Watch Dog
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	public static void SetAlarm(Context context)
	{
		boolean isWatchDogAlarmEnabled = SingleServiceContext.settingChanger().getWatchDogAlarmEnabled();

		if(isWatchDogAlarmEnabled)
		{
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	
			Intent i = new Intent(context, WeFiWatcherReceiver.class);
	
			// Request code 0 with flags 0 yields the same PendingIntent on each call, so setting
			// it again replaces the pending alarm instead of stacking another one.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
	
			// Delay before the next call to the receiver (30 sec)
			long delay = 1000 * 30;
	
			// The chain continues only while each receipt re-arms it, and RTC_WAKEUP lets the
			// alarm wake the device.
			am.set(AlarmManager.RTC_WAKEUP, WeFiTimeType.currentTimeMillis() + delay, pi);
		}
	}

}
