/*
 * Runs an Android service that, when SD card writing is permitted, starts a background
 * log-listener thread and a fixed-rate watchdog task. The watchdog compares the static
 * lastWriteToLogTime with its own previous run time and restarts the listener when nothing was
 * written during a whole interval. It also stops the service once the configured run duration has
 * passed since activation. The listener thread and last-run time are static, so they are shared by
 * every instance in the process. specInfo is dereferenced without null checks, so it must be set
 * before any lifecycle callback runs.
 */
package com.bratenor.monitor.infra;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.WeFiScheduledFuture;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;

import java.sql.Timestamp;

public class BaseMonitorService extends Service {

	public static final String FILE_NOT_FOUND_MESSAGE = "Log file doesn't exist in WeFi directory, please check your SD card or try again";
	public static final String WEFI_NOT_INSTALLED = "WeFi application is not installed";
	public static final String USE_GMAIL_MESSAGE = "Please use Gmail for sending log file";
	public static final String ZIP_FILENAME_PREFIX = "wefi_logs_";
	public static final String ZIP_FILENAME_SUFFIX = ".txt.gz";
	public static final String LOG_FILE_NAME_PREFIX = "wefi_monitor.";
	public static final String LOG_FILE_NAME_SUFFIX = ".gz";

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Read by the watchdog but never assigned in this class; while it stays null the listener is
	 * never restarted.
	 */
	public static Timestamp lastWriteToLogTime;
	/**
	 * Time of the previous watchdog run; null means the next run only records the time and does
	 * not check for staleness.
	 */
	private static Timestamp s_lastTaskRun = null;

	private static volatile Thread s_logListenerThread = null;
	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Supplies the log tag, run duration, activation time and check interval used throughout.
	 */
	BaseSpecificInfo specInfo = null;
	private WeFiScheduledFuture m_scheduled;

	// ************* LocalBinder************

	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		BaseMonitorService getService() {
			return BaseMonitorService.this;
		}
	}

	

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.i(getSpecInfo().getLogTag(), "Received start id " + startId + ": " + intent);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (WeFiPermissionMgr.isWriteToSdCardPremited()) {

			startLogListener();
			startCheckIfProcessIsAlive();

		}
	}

	@Override
	public void onDestroy() {

		Log.i(getSpecInfo().getLogTag(), "BaseMonitorService - OnDestroy");

		// Stays null when SD card writing was not permitted in onCreate.
		if (m_scheduled != null) {
			Log.i(getSpecInfo().getLogTag(), "BaseMonitorService - shut down startCheckIfProcessIsAlive thread");
			m_scheduled.cancel(true);
		}

		// Read into a local once because the volatile static field can be replaced by another
		// thread between the check and the interrupt.
		Thread listener = s_logListenerThread;
		if (listener != null) {
			listener.interrupt();
			s_logListenerThread = null;
		}

		super.onDestroy();

	}

	// ************did the log listener died***********
	private class WeFiMonitorTimerTask extends WeFiTimerTask {

		public WeFiMonitorTimerTask() {
			super("Monitor");
		}

		@Override
		public void onTimerRun() {
			// check if time is over
			int durationInMinutes = getSpecInfo().getRunDuration();

			// -1 means no run-duration limit.
			if (durationInMinutes != -1) {
				Timestamp activateTime = getSpecInfo().getActivationTime();
				if (activateTime != null) {

					// For example, with a 30-minute duration and the current time T, the cutoff is
					// T minus 1,800,000 ms.
					long nowMinusDuration = WeFiTimeType.currentTimeMillis() -durationInMinutes * 60 * 1000;
					Timestamp dateMinusDuration = new Timestamp(nowMinusDuration);

					Log.d(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - activateTime= " + activateTime + " and dateMinusDuration = " + dateMinusDuration);
					// True when activation happened before the cutoff, meaning the service has run
					// longer than the allowed duration.
					if (dateMinusDuration.compareTo(activateTime) > 0) {
						Log.w(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - dateMinusDuration bigger than activateTime - stop the service");
						getSpecInfo().beforeStopService();
						stopSelf();
					}
				} else {
					Log.w(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - runDuration= " + getSpecInfo().getRunDuration()+ " and activateTime = null");
				}

			}

			if (lastWriteToLogTime != null) {
				Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - lastTaskRun = " + s_lastTaskRun + " lastWriteToLogTime = " + lastWriteToLogTime);
			} else {
				Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - lastTaskRun = " + s_lastTaskRun + " lastWriteToLogTime is null");

			}

			if (s_lastTaskRun == null) {
				s_lastTaskRun = new Timestamp(WeFiTimeType.currentTimeMillis());
			} else {
				// A last write earlier than the previous run means nothing was logged for a full
				// interval.
				if ((lastWriteToLogTime != null) && (lastWriteToLogTime.before(s_lastTaskRun))) {
					Log.i(getSpecInfo().getLogTag(), "startCheckIfProcessIsAlive - find that nothing was written to log for " + getSpecInfo().checkAliveIntervalInMinutes() + " minutes lastTaskRun = " + s_lastTaskRun + " lastWriteToLogTime = " + lastWriteToLogTime);
					// Cleared so the next run only records its time, which gives the new listener
					// a full interval before it is checked.
					s_lastTaskRun = null;
					startLogListener();
				} else {
					// No staleness was found, so this run becomes the reference point for the next
					// check.
					s_lastTaskRun = new Timestamp(WeFiTimeType.currentTimeMillis());
				}
			}

		}
	}

	private void startLogListener() {
		// Each call interrupts the previous thread, then starts a new thread and overwrites the
		// static reference.
		Thread previous = s_logListenerThread;
		if (previous != null) {
			previous.interrupt();
		}
		s_logListenerThread = new Thread(new LogListener(getSpecInfo()));
		s_logListenerThread.start();

	}

	private void startCheckIfProcessIsAlive() {
		int delay = 60;
		// The period is in milliseconds: a 5-minute interval gives 300,000.
		m_scheduled	= WeFiThreadPool.scheduleFixedRateTask(new WeFiMonitorTimerTask(), delay, getSpecInfo().checkAliveIntervalInMinutes() * 60 * 1000);
		

	}

	public static boolean isSdPresent() {
		// True only when external storage is mounted with read and write access.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}

	public BaseSpecificInfo getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(BaseSpecificInfo specInfo) {
		this.specInfo = specInfo;
	}

}
