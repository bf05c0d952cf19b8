/*
 * Runs the Android service that builds, initialises and tears down the engine. onStartCommand
 * records a EULA acceptance passed in the intent. It then either schedules a process kill when
 * running is not allowed, or creates the Engine and submits m_startTask to the engine pool. That
 * task gathers the asset files, picks an init mode and calls init while holding the shared app
 * sync object. onBind hands out the SDK binder only for the remote action name from preferences.
 * onDestroy stops the engine, clears the crash indicator and, once the EULA is approved, kills the
 * process.
 */
package com.bratenor.engine.logic;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.AssetsFileHolder;
import com.bratenor.engine.Engine;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EngineService extends Service
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EngineSrv);

	public static final String LOG_TAG = "WeFiSrv";
	protected static final String ASSESTS_FILES_PATH = "WeANDSF";

	private boolean m_isOnDestroyCalled = false;
	/**
	 * Runs on the ENGINE_CORE pool and uses m_engine, so it relies on onStartCommand assigning the
	 * engine under the same lock it was submitted under. Any failure, including an asset that
	 * fails to open, is sent as a fatal crash report instead of being rethrown.
	 */
	private WeFiRunnable m_startTask = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "EngineService.m_startTask")
	{
		@Override
		public void onRun() throws Exception
		{
			try
			{
				synchronized (SingleWeFiApp.getInstance().syncObj())
				{
					// First run after install or upgrade takes precedence over a crash restart:
					// with both flags set, the mode is INM_FIRST_RUN_AFTER_INSTALL, and with
					// neither it stays INM_REGULAR.
					TInitMode iMode = TInitMode.INM_REGULAR;

					//ANDSF files to be loaded
					List<AssetsFileHolder> assetsFiles = new ArrayList<AssetsFileHolder>();
					// A missing folder or an empty listing gives an empty list, so init still
					// runs, just without asset files.
					String[] files = getAssets().list(ASSESTS_FILES_PATH);
					if(files != null && files.length != 0)
					{
						for(String fileName:files)
						{
							InputStream input = getAssets().open(ASSESTS_FILES_PATH + "/" + fileName);
							assetsFiles.add(new AssetsFiles(fileName, input));
						}
					}
					else
					{
						LOG.i("Assets: folder doesn't exist or no files under: ", ASSESTS_FILES_PATH);
					}
					//Check if first run after install/upgrade
					if(UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade())
					{
						iMode = TInitMode.INM_FIRST_RUN_AFTER_INSTALL;
					}
					else if(EnginePrefs.getInstance().getCrashIndicator())
					{
						iMode = TInitMode.INM_AUTO_RESTART;
					}
					m_engine.init(iMode, assetsFiles);
				}

				LOG.i("EngineService.onCreate finished successfully");
			}
			catch (Throwable e)
			{
				ErrorReportsMngr.fatalCrashReport(true, e, "Failed to start wefi service");
			}
		}
	};

	private Engine m_engine;

	private SdkService mSdkBinder;
	
	@Override
	public void onCreate()
	{
		try
		{
			super.onCreate();
			m_isOnDestroyCalled = false;
			
			// Initialises the SingleWeFiApp instance that later methods read through
			// getInstance(), including its sync object.
			SingleWeFiApp.init(getApplicationContext(),
					new SingleServiceContext());

			// Make sure quit indication is false
			EnginePrefs.getInstance().setQuitInProgress(false);

			FlowLogger.i("EngineService.onCreate, versions: WeFi",
					WeFiVersionManager.weFiVer(), ", Cross:",
					CoreFactory.GetVersionObject().toString());

			Engine.createUpTimes();
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.fatalCrashReport(true, e, "Failed to start wefi service");
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			boolean eulaExtra = intent.getBooleanExtra(
					"eulaAccepted", false);

			FlowLogger.i("EngineService.onStartCommand - eulaExtra:", eulaExtra);

			if (eulaExtra)
			{
				/** Like accept eula */
				UpgradeManager.getInstance().acceptEula();
				SingleWeFiApp.createEulaFile(getApplicationContext());
			}
		}

		// An engine already exists, so a repeated start command only applies the EULA extra and
		// returns the default start mode.
		if (m_engine != null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		try
		{
			AnalyticsManager.getInstance().trackEventServiceStart();

			// If the service is not allowed to run
			if (!SingleServiceContext.getInstance().checkWeFiRunAllowed())
			{
				LOG.d("EngineService.onStartCommand - kill process");
				
				// schedule process kill to make sure to send the report
				final Timer t = new Timer();
				// The kill is delayed 3000 ms so the service-start analytics event can still go
				// out, and it runs on the Timer's thread.
				t.schedule(new TimerTask()
				{

					@Override
					public void run()
					{
						FlowLogger.i("==== timer kill EngineService process from onStartCommand =====");

						Process.killProcess(Process.myPid());
					}
				}, 3000);
			}
			else
			{
				// init single context for current service
				SingleServiceContext.getInstance().setInfoAvailable(false);
	
				// Initiate new service
				MultipleInstancesHelper.sendInitServiceIntent(
						getApplicationContext(), "EngineService startCommands");
				
				// Holding the lock across both submit and construction means m_startTask, which
				// takes the same lock, cannot reach m_engine.init before m_engine is assigned.
				synchronized (SingleWeFiApp.getInstance().syncObj())
				{
					m_startTask.submitOnThreadPool();

					// Start engine
					m_engine = new Engine(SingleWeFiApp.getInstance().App(), this);
				}
			}

		}
		catch (Throwable e)
		{
			ErrorReportsMngr.fatalCrashReport(true, e, "Failed to start wefi service");
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Lazily creates one SdkService that every matching bind reuses; if creation throws,
	 * mSdkBinder stays null and onBind returns null.
	 */
	private void createSdkBinderIfNull()
	{
		try
		{
			if( mSdkBinder == null )
			{
				mSdkBinder = new SdkService();
			}
			LOG.i("EngineService.createSdkBinderIfNull finished successfully");
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.fatalCrashReport(true, e, "Failed to create sdk binder");
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		try
		{
			LOG.i("onBind called for action: ", intent.getAction());
			WeFiPrefsDefaults instance = WeFiPrefsDefaults.getInstance();
			String remoteServiceAction = instance.engine_getMIRemoteActionName();
			// Any other action gets no binder; an exception on this path is reported and also
			// yields null.
			if(remoteServiceAction.equals(intent.getAction()))
			{
				createSdkBinderIfNull();
				return mSdkBinder;
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		LOG.i("onUnbind called for action: ", intent.getAction());
		super.onUnbind(intent);
		// Returning true asks Android to call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onDestroy()
	{
		synchronized (SingleWeFiApp.getInstance().syncObj())
		{
			// Checked and set under the lock so the shutdown body runs at most once per service
			// instance.
			if(m_isOnDestroyCalled)
			{
				FlowLogger.i("On Destroy was called - return");
				return;
			}
			
			m_isOnDestroyCalled = true;
		}
		
		FlowLogger.i("=========== Starting service shutdown ===========");

		try
		{
			// Clearing the crash indicator marks a normal shutdown, so the next start task won't
			// pick INM_AUTO_RESTART.
			EnginePrefs.getInstance().setCrashIndicator(false);
			if (m_engine != null)
			{
				m_engine.stopMeasurements();
				// quitWeFi is skipped when a quit is already in progress, so it isn't triggered
				// twice.
				if (!EnginePrefs.getInstance().getQuitInProgress())
				{
					Log.i(LOG_TAG, "EngineService onDestroy - call to engine onWeFiQuit");
					m_engine.quitWeFi();
				}
			}
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "failed to run onWeFiQuit: " + e.getMessage());
		}
		finally
		{
			// Runs even when stopping the engine throws, so the foreground notification, the quit
			// flag and the base cleanup are always handled.
			stopForeground(true);

			// Reset the indicator since the service is not running anymore
			EnginePrefs.getInstance().setQuitInProgress(false);

			super.onDestroy();
			
			// if eula is approved, need to kill the process to get clean objects
			// if eula isn't approved - should not kill process to trigger service restart
			try
			{
				if(SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
				{
					SingleServiceContext.getInstance().eraseCache();
					FlowLogger.i("EngineService onDestroy finished - killing process");
					Process.killProcess(Process.myPid());
				}
			}
			catch (Exception e)
			{
				Log.e(LOG_TAG, "failed to kill process: " + e.getMessage());
			}
		}
	}

	/**
	 * Pairs an asset name with its already opened stream for Engine.init; m_startTask creates one
	 * per file in the assets folder.
	 */
	class AssetsFiles implements AssetsFileHolder
	{
		protected String m_fileName;
		protected InputStream m_fileInputStream;

		public AssetsFiles(String fileName, InputStream fileInputStream)
		{
			m_fileName = fileName;
			m_fileInputStream = fileInputStream;
		}

		@Override
		public String getFileName()
		{
			return m_fileName;
		}

		@Override
		public InputStream getFileInputStream()
		{
			return m_fileInputStream;
		}
	}

	public class MonNetBinder extends Binder
	{
		public EngineService getService()
		{
			return EngineService.this;
		}
	}

	public void startForegroundService(Notification notification)
	{
		LOG.d("EngineService - called to startForegroundService");
		// Uses the fixed notification id 1; stopForegroundService and onDestroy both remove it
		// through stopForeground(true).
		startForeground(1, notification);
	}

	public void stopForegroundService()
	{
		LOG.d("EngineService - called to stopForegroundService");
		stopForeground(true);
	}
}
