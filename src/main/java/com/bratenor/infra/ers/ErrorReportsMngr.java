/*
 * Collects caught, developer-forced and fatal errors into per-version report files and uploads
 * them when the device has internet. Static entry points route through a lazily created singleton.
 * Each error is logged, passed to analytics and deduplicated in an in-memory map keyed by the
 * report's unique id; a new one is saved with assembled diagnostic text. The map is filled from
 * disk when the configuration is set, and until then errors are only logged. Screen, Wi-Fi and
 * init events run a check that schedules an upload on the thread pool, subject to a resend
 * threshold and a back-off after failed tries.
 */
package com.bratenor.infra.ers;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorReportsMngr implements WeFiEventsLstnr
{
	/**
	 * A report already sent once is sent again only after at least this many further occurrences
	 * build up; a report never sent is eligible whatever its count.
	 */
	private static final int MIN_UNREP = 50;
	/**
	 * Back-off after a failed upload: 7 * 60 * 60 * 1000 = 25,200,000 ms must pass after the
	 * stored failure time before another try.
	 */
	private static final long MIN_MILLI_SEC_TO_WAIT_BEFORE_SENDING_AGAIN = 7L * 60 * 60 * 1000; // 7H
	private static ErrorReportsMngr s_unique;
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);
	private IErrorReportsConfig m_errRepCnfg;
	/**
	 * Keyed by the unique id ErrorReport computes from the throwable, so a repeat of the same id
	 * bumps the stored entry's unreported count instead of writing another file. It also holds
	 * reports loaded from every version folder, not only the current one.
	 */
	private HashMap<Long, ErrorReport> m_crashMap = new HashMap<Long, ErrorReport>();
	/**
	 * Last Wi-Fi state from init or a Wi-Fi event. Uploads are considered only while it equals
	 * INTERNET, so nothing is sent automatically before either event arrives.
	 */
	private WeFiWiFiState m_conState = WeFiWiFiState.UNKNOWN;
	private ErrorsSender m_eSender = new ErrorsSender();
	/**
	 * Folder named after the current version inside the configured errors folder; new reports are
	 * saved here. It is null until setConfig has run.
	 */
	private File m_currVersionFolder;
	/**
	 * Subject passed to the sender for every upload, fixed at construction with the running
	 * version.
	 */
	private final String m_subject = "crash " + WeFiVersionManager.weFiVer();

	private ErrorReportsMngr()
	{}

	public static void setErrorsConfig(IErrorReportsConfig errRepCnfg)
	{
		// This also creates the version folder and loads saved reports, so it must run before
		// errors can be persisted.
		getInstance().setConfig(errRepCnfg);
	}

	public static IErrorReportsConfig getErrorConfig()
	{
		return getInstance().getConfig();
	}

	/**
	 * Returns the singleton itself for registration as an events listener; only screen, Wi-Fi and
	 * init events affect it.
	 */
	public static WeFiEventsLstnr eventsLstnr()
	{
		return getInstance();
	}

	/**
	 * Returns "Caught: " followed by an excerpt of the calling thread's stack, cut by WeFiUtil
	 * between the fixed bounds below.
	 */
	private static String caughtAt()
	{
		final int FROM = 2;
		final int TO = 1;
		String s = WeFiUtil.getStackTraceStr(FROM, TO, Thread.currentThread().getStackTrace());
		return BaseUtil.buildStr("Caught: ", s);
	}

	/*
	 * Report the Error
	 */
	public static void errorReport(Throwable e, Object... helpfulString)
	{
		// The caught-at text and the caller's values travel together as the helpful-string
		// varargs, with runInTheSameThread false.
		getInstance().reportCrash(false, e, caughtAt(), helpfulString);
	}

	/*
	 * Report a developer forced Error
	 */
	public static void developerForcedError(Throwable e, Object... helpfulString)
	{
		// Goes through developerForcedCrash, which tags the report DFE and attaches the stacks of
		// all threads.
		getInstance().developerForcedCrash(e, caughtAt(), helpfulString);
	}

	/*
	 * Report a fatal Error, optionally resetting the settings and killing the process
	 */
	public static void fatalCrashReport(boolean isResetCacheAndKillProcess, Throwable e, Object... helpfulString)
	{
		try
		{
			if (isResetCacheAndKillProcess)
			{
				// reset the app settings before the process is killed
				boolean fireFailOnRequestEmptyResponseEventIfServiceRequesting = false;
				SingleWeFiApp.getInstance().resetAppSettings(fireFailOnRequestEmptyResponseEventIfServiceRequesting, SingleWeFiApp.EResetMode.CROSS_PLATFORM);
			}

			// In the six-argument reportCrash these become developerCrash false and fatalCrash
			// true, and the report is saved with runInTheSameThread true before the kill below can
			// run.
			final boolean callStackOnStartFromCaller = true;
			final boolean runInTheSameThread = true;
			// The caught-at text fills the allStacks slot here, so fatal reports carry that
			// excerpt instead of every thread's stack.
			getInstance().reportCrash(runInTheSameThread, e, !callStackOnStartFromCaller, callStackOnStartFromCaller, caughtAt(), helpfulString);

			// The kill happens only after reportCrash returns, so the report has already been
			// logged and handed to save.
			if (isResetCacheAndKillProcess)
			{
				try
				{
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
				}
				catch (Throwable e1)
				{
					LOG.e("WeFi", "failed to kill process");
				}
			}

		}
		catch (Throwable t)
		{
			// Any failure, including one during the settings reset, is logged here rather than
			// thrown back to the caller.
			LOG.e("FATAL CRASH ERROR: " + Log.getStackTraceString(t));
		}
	}

	private static ErrorReportsMngr getInstance()
	{
		// The first call from any static entry point creates the instance, and all callers share
		// it.
		if (s_unique == null)
			s_unique = new ErrorReportsMngr();
		return s_unique;
	}

	private void setConfig(IErrorReportsConfig errRepCnfg)
	{
		m_errRepCnfg = errRepCnfg;
		// The config must be non-null here; after logging the server URL, the folder set-up loads
		// the saved reports.
		LOG.i("Crash url=", m_errRepCnfg.getErrorReportsServerUrl());
		setErrorsFolderFullPath();
	}

	private IErrorReportsConfig getConfig()
	{
		return m_errRepCnfg;
	}

	private void setErrorsFolderFullPath()
	{
		try
		{
			// one folder per version inside the errors folder
			m_currVersionFolder = new File(m_errRepCnfg.errorsFolder(), WeFiVersionManager.weFiVer());
			// If the folder already exists, mkdirs leaves it as it is.
			m_currVersionFolder.mkdirs();
			// Loading runs after the config is stored, so reports from earlier runs and other
			// versions are in m_crashMap before new errors are deduplicated against it.
			loadReports();
		}
		catch (Throwable e)
		{
			// A failure here goes through the normal reporting path; the config is already set, so
			// it is logged and may be saved.
			errorReport(e);
		}
	}

	private void developerForcedCrash(Throwable e, Object... helpfulString)
	{
		final boolean currentviewStack = false;
		final boolean developerCrash = true;
		final boolean fatalCrash = false;

		// currentviewStack fills the runInTheSameThread slot, so developer-forced reports are
		// saved with it false, and every thread's stack is attached.
		reportCrash(currentviewStack, e, developerCrash, fatalCrash, WeFiUtil.allThreadsStack(), helpfulString);
	}

	private void reportCrash(boolean runInTheSameThread, Throwable e, Object... helpfulString)
	{
		final boolean developerCrash = false;
		final boolean fatalCrash = false;

		// Ordinary reports are neither DFE nor fatal and carry the stacks of all threads.
		reportCrash(runInTheSameThread, e, developerCrash, fatalCrash, WeFiUtil.allThreadsStack(), helpfulString);
	}

	/**
	 * Analytics tracking runs first, in its own try block, so the exception is tracked even when
	 * no config is set or saving fails. With a config, the method logs a labelled block and, if
	 * saving is enabled, either counts a repeat or saves a new report. It then checks whether an
	 * upload should be scheduled.
	 */
	private void reportCrash(boolean runInTheSameThread, Throwable t, boolean developerCrash, boolean fatalCrash, String allStacks, Object... helpfulString)
	{
		// track exception
		try
		{
			{// report error to analytics

				IAnalyticsManager anlytcs = AnalyticsManager.getInstance();
				if (anlytcs != null)
				{
					anlytcs.trackException(t);
				}
			}
		}
		catch (Throwable t1)
		{
			LOG.e(Log.getStackTraceString(t1));
		}

		if (m_errRepCnfg != null)
		{
			try
			{
				Throwable e = t;
				String toastStr = "WeFi - Error report received";
				String errorStr = "******** ERROR STACK (Engine ver: ";
				if (developerCrash)
				{
					toastStr = "DFE - Error report received";
					errorStr = "******** DFE - ERROR STACK (Engine ver: ";
				}
				// When both flags are set the fatal labels win, because this check runs second.
				if (fatalCrash)
				{
					toastStr = "FATAL - Error report received";
					errorStr = "******** FATAL - ERROR STACK (Engine ver: ";
				}
				SingleWeFiApp.debugToast(false, toastStr);

				// A null throwable becomes an UnknownError, so the log, the unique id and the
				// saved stack still have a throwable to work from.
				if (e == null)
				{
					e = new UnknownError("ErrorReportsManager.reportCrash: received Throwable = null");
				}

				LOG.e(errorStr, WeFiVersionManager.weFiVer(), ", ", WeFiVersionManager.getPackageName(), ") ********\n", BaseUtil.buildStr(helpfulString), "\n", "caught at ",
						WeFiUtil.getStackTraceExceptionCallingMethodStr(getClass().getName()), "\n", Log.getStackTraceString(e), "\n",
						"********************** ERROR MSG END **********************");

				if (m_errRepCnfg.shouldSaveAndSendErrorReports())
				{
					ErrorReport rep = new ErrorReport(e);

					// Example: if the same id arrives three times starting from an empty map, the
					// first is stored and saved, and the next two only call
					// increaseUnreportedCount on that stored entry; their new objects are dropped.
					if (m_crashMap.containsKey(rep.getUniqueId()))
					{
						ErrorReport rep1 = m_crashMap.get(rep.getUniqueId());
						rep1.increaseUnreportedCount();
					}
					else
					{
						m_crashMap.put(rep.getUniqueId(), rep);
						// Diagnostic text is built only for a first occurrence, so repeats cause
						// no file writes here.
						StringBuilder additionalInfo = buildAdditionalInfo(e, developerCrash, fatalCrash, allStacks, helpfulString);
						rep.save(m_currVersionFolder, runInTheSameThread, additionalInfo);
					}

					// Runs after every saved or counted error, so crossing the resend threshold
					// can trigger an upload at once.
					checkState();
				}
			}
			catch (Throwable th)
			{
				// Failures while reporting are logged here instead of reaching the code that
				// caught the original error.
				LOG.e("FATAL CRASH ERROR: " + Log.getStackTraceString(th));
			}
		}
		else
			LOG.e("Error Reporter Not initialized: Error: ", t.toString(), ", stack: ", t.getStackTrace());
	}

	/**
	 * Walks each subfolder of the errors folder and loads every file in it through
	 * ErrorReport.load. Files that load as null are skipped, and a file that throws is logged
	 * while the rest still load. A later file with an id already seen replaces the earlier entry.
	 */
	private void loadReports()
	{
		File errorsFolder = m_errRepCnfg.errorsFolder();
		if (errorsFolder == null || errorsFolder.exists() == false)
		{
			LOG.i("Crash folder does not exist");
			return;
		}

		// one sub folder per version
		File[] localFiles = errorsFolder.listFiles();

		for (File versionFolder : localFiles)
		{
			if (versionFolder.isDirectory())
			{
				// each version folder contains a number of error reports
				for (File crashFile : versionFolder.listFiles())
				{
					try
					{
						ErrorReport loadedRep = ErrorReport.load(crashFile);
						if (loadedRep != null)
						{
							m_crashMap.put(loadedRep.getUniqueId(), loadedRep);
						}
					}
					catch (Exception e)
					{
						LOG.e(Log.getStackTraceString(e));
					}
				}
			}
		}
	}

	/**
	 * Only rechecks sending; the screen state itself is not stored.
	 */
	@Override
	public void onScreenStateChanged(WeFiExtendedState newState)
	{
		try
		{
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * Empty: this event, like every other empty callback below, has no effect on sending.
	 */
	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state)
	{}

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState state)
	{}

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state)
	{}

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState)
	{}

	/**
	 * Stores the Wi-Fi state before the check so that the check sees the fresh value; a change to
	 * INTERNET can start an upload.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState)
	{
		try
		{
			m_conState = newState.getWiFiState();
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	@Override
	public void onServerStateChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onScanReceived(WeFiExtendedState newState)
	{}

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state)
	{}

	@Override
	public void onNewConnectionSelected(WeFiExtendedState newState, WefiReconnectReason reconnectReason)
	{}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess)
	{}

	/**
	 * Identifies this listener as the crash manager.
	 */
	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.CRASH_MNGR;
	}

	@Override
	public void onQuit(WeFiExtendedState newState)
	{}

	/**
	 * Works like a Wi-Fi change: it seeds m_conState from the initial state, then checks whether
	 * pending reports should go out.
	 */
	@Override
	public void init(WeFiExtendedState wefiState)
	{
		try
		{
			m_conState = wefiState.getWiFiState();
			checkState();
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
	{}

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState)
	{}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{}

	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface)
	{}

	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title, String description, int sizeInBytes)
	{}

	@Override
	public void onSettingsChange(WeFiExtendedState newState, SettingsProperties property, WeFiSettingsData data)
	{}

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{}

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{}

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles)
	{}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state)
	{}

	@Override
	public void onCommCacheDowloadStart()
	{}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res)
	{}

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr)
	{}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state)
	{}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> realms)
	{}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> preferences)
	{}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
	{}

	@Override
	public void onGetWeFiTechState(String weFiState)
	{}

	@Override
	public void onGetSessions(String sessions)
	{}

	@Override
	public void onGetFileList(List<String> fileList)
	{}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
	{}

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState newState)
	{}

	@Override
	public void onInternetResult(WeFiExtendedState state)
	{}

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName, String appVersion)
	{}

	@Override
	public void onBehaviourRequestSent(String behaviourReqJsonStr, boolean sendBehaviorFtp)
	{}

	@Override
	public void onUxtFileUploaded(String uxtFileName)
	{}

	@Override
	public void onDegradedService(WeFiExtendedState newState)
	{}

	@Override
	public void onForeignConnectionAttemptDetected(WeFiExtendedState newState, String bssid, String ssid)
	{}

	/**
	 * True only when saving is enabled, the server URL is set, the last known state is INTERNET,
	 * the back-off has passed and at least one report is eligible. Example: a report sent once
	 * with 49 unreported repeats is skipped, while one with 50, or one never sent, makes the
	 * answer true. When saving is disabled it returns false without logging.
	 */
	private boolean shouldSendReports()
	{
		boolean answer = false;

		boolean retVal = false;
		boolean isOkTrying = isOkToTrySendingAgain();
		// Starts true; only a null server URL clears it.
		boolean isCrashServerInitilized = true;
		int crashCount = 0;
		if (m_errRepCnfg != null)
		{
			if (!m_errRepCnfg.shouldSaveAndSendErrorReports())
			{
				return answer;
			}

			if (m_errRepCnfg.getErrorReportsServerUrl() == null)
			{
				isCrashServerInitilized = false;
			}

			if (m_conState == WeFiWiFiState.INTERNET && isOkTrying && isCrashServerInitilized)
			{
				if (m_crashMap != null)
				{
					crashCount = m_crashMap.values().size();
					// Stops at the first eligible report; crashCount counts all entries and is
					// used only in the log line.
					for (ErrorReport rep : m_crashMap.values())
					{
						int repCount = rep.getReportedCount();
						int unRepCount = rep.getUnReportedCount();
						if (repCount != 0 && unRepCount < MIN_UNREP)
						{
							// we already sent it at least once, so no immediate
							// need to send again.
						}
						else
						{
							retVal = true;
							break;
						}
					}
				}
			}
		}

		LOG.d("shouldSendReports returns " + retVal, ", ConState=", m_conState, ", isOkTrying=" + isOkTrying , ", isCrashServerInitilized=", isCrashServerInitilized, ", crashCount=" + crashCount);
		answer = retVal;
		return answer;
	}

	/**
	 * The upload runs on a low-priority pool thread, so event callbacks and reporters return at
	 * once. There, sendReports rechecks the back-off and each report's eligibility, but not the
	 * connection state.
	 */
	private void checkState()
	{
		boolean shouldSend = false;
		try
		{
			shouldSend = shouldSendReports();
			if (shouldSend)
			{ // send
				WeFiRunnable sendReps = new WeFiRunnable(PoolExecutor.LOW_PRIORITY, "SendErrorReports")
				{
					@Override
					public void onRun() throws Exception
					{
						// Passing false keeps the threshold and the back-off in force for
						// automatic uploads.
						final boolean sendAndSaveAllReports = false;
						sendReports(sendAndSaveAllReports);
					}
				};
				sendReps.submitOnThreadPool();
			}
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
	}

	/*
	 * Copies the errors folder to external storage and sends all the reports
	 */
	public static boolean sendAllReports()
	{
		// Returns false when any step throws, such as when no config has been set. A copy failure
		// also skips the sending, because the copy runs first.
		boolean ans = false;

		try
		{
			ErrorReportsMngr unq = ErrorReportsMngr.getInstance();
			unq.copyErrorsDirectoryToExternal();
			ans = unq.sendReports(true);
		}
		catch (Throwable e)
		{
			LOG.e("Error sending all reports: ", e);
		}

		return ans;
	}

	private void copyErrorsDirectoryToExternal() throws IOException
	{
		// Without external storage the copy is skipped and only logged, and sendAllReports still
		// goes on to send.
		if (WeFiUtil.isExternalMemPresent() == false)
		{// no external card available
			LOG.v("Cant copy errors to external storage");
		}
		else
		{
			File errorsFolder = m_errRepCnfg.errorsFolder();
			if (errorsFolder == null || errorsFolder.exists() == false)
			{
				LOG.d("Crash folder does not exist");
			}
			else
			{
				String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
				// Fixed destination under the external storage root; the errors tree is mirrored
				// there, one subfolder per version.
				String path = BaseUtil.buildStr(externalStoragePath, "/wefi/Errors");
				File dest = new File(path);
				copyFolder(errorsFolder, dest);
			}
		}
	}

	/**
	 * Recursive copy: directories are recreated with mkdir, which creates only the last path
	 * level, and files are copied byte for byte, with an existing destination file overwritten by
	 * FileOutputStream.
	 */
	public static void copyFolder(File src, File dest) throws IOException
	{

		if (src.isDirectory())
		{

			// if directory not exists, create it
			if (!dest.exists())
			{
				dest.mkdir();
			}

			// list all the directory contents
			String files[] = src.list();

			for (String file : files)
			{
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}

		}
		else
		{
			// if file, then copy it
			// Use bytes stream to support all file types
			copyFile(src, dest);
		}
	}

	/**
	 * Copies through a 1024-byte buffer until read returns 0 or less (-1 at end of stream). Open,
	 * read and write errors are logged and not rethrown, so only an error while closing reaches
	 * the caller.
	 */
	private static void copyFile(File src, File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int length;
			// copy the file content in bytes
			while ((length = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, length);
			}
		}
		catch (FileNotFoundException e)
		{
			LOG.e("Error while coping File: ", e);
		}
		catch (IOException e)
		{
			LOG.e("Error while coping File: ", e);
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}

			if (out != null)
			{
				out.close();
			}
		}

	}

	/**
	 * retVal starts true when the back-off has passed or the call is forced, and each report
	 * actually sent ANDs its result in. One failure therefore makes the call return false, and if
	 * no report is eligible the starting value is returned. The same device-data body goes with
	 * every report.
	 */
	private boolean sendReports(boolean sendAndSaveAllReports)
	{
		LOG.d("Started sendReports method");
		if (sendAndSaveAllReports)
		{
			LOG.w("Received sendAndSaveAllReports=true");
		}

		boolean retVal = false;
		retVal = isOkToTrySendingAgain() || sendAndSaveAllReports;
		if (retVal)
		{
			String body = Global.getDeviceData(m_errRepCnfg.getHomeFolder(), m_errRepCnfg.getInstallTime(), m_errRepCnfg.getUpgradeTime());
			ArrayList<ErrorReport> valsArr = new ArrayList<ErrorReport>();
			// Iterates a copy of the map's values; this method runs on a pool thread while
			// reportCrash can add to the map.
			valsArr.addAll(m_crashMap.values());
			for (ErrorReport rep : valsArr)
			{
				int repCount = rep.getReportedCount();
				int unRepCount = rep.getUnReportedCount();
				// Same rule as in shouldSendReports, except that the forced path sends every
				// report.
				if (repCount != 0 && unRepCount < MIN_UNREP && !sendAndSaveAllReports)
				{
					// we already sent it at least once, so no immediate need
					// to send again.
				}
				else
				{
					LOG.d("Sending crash ", rep.getUniqueId(), ", rep=" + repCount, ", unRep=" + unRepCount);
					boolean reportSuccess = sendSingleReport(body, rep);
					if (reportSuccess)
					{
						// A success clears the stored failure time to 0, so the next
						// isOkToTrySendingAgain passes at once, and zeroes this report's
						// unreported count.
						m_errRepCnfg.setLastUnSeccessfullCrashTry(0);
						rep.resetUnreportedCount();
					}
					String fOrS = "Failed";
					if (reportSuccess)
					{
						fOrS = "Success";
					}
					SingleWeFiApp.debugToast(false, "WeFi: Report upload " + fOrS, " -> ", rep.getUniqueId());
					retVal = (reportSuccess && retVal == true) ? true : false;
					LOG.d("Finished crash sending: ", rep.getUniqueId(), " success=" + reportSuccess);
				}
			}
			LOG.d("sendReports returning " + retVal);
		}
		return retVal;
	}

	/**
	 * Delegates to ErrorsSender with the configured server URL, the version subject, the shared
	 * body and the report, and returns its result unchanged.
	 */
	private boolean sendSingleReport(String body, ErrorReport rep)
	{

		String recipients = "crash.reports@reports.example";
		boolean retVal = m_eSender.sendCrashMail(m_errRepCnfg.getErrorReportsServerUrl(), recipients, m_subject, body, rep);

		return retVal;
	}

	/**
	 * Example: with a failure stored at T, at T + 25,200,000 ms the difference is not greater than
	 * the limit, so the result is false; one millisecond later it is true. A stored 0 means no
	 * recorded failure and allows a try.
	 */
	private boolean isOkToTrySendingAgain()
	{
		boolean retVal = false;

		long startTimeMS = m_errRepCnfg.getLastUnSeccessfullCrashTry();

		if (startTimeMS == 0)
		{ // first time sending try
			retVal = true;
		}
		else
		{ // check that last try was at least 7H ago
			long endTimeMS = WeFiTimeType.currentTimeMillis();

			if (endTimeMS - startTimeMS > MIN_MILLI_SEC_TO_WAIT_BEFORE_SENDING_AGAIN)
			{
				retVal = true;
			}
			else
			{
				retVal = false;
			}
		}

		LOG.d("isOkToTrySendingAgain returns ", retVal);

		return retVal;
	}

	// returns -1 or the seconds place value from the result
	private String getLastCrashFailedSentTime()
	{
		String retVal = "-1";
		if (m_errRepCnfg != null)
		{
			long milliseconds = m_errRepCnfg.getLastUnSeccessfullCrashTry();
			if (milliseconds != 0)
			{
				// Example: a stored 125,000 ms gives 125 s, and 125 % 60 = 5, so "5" is returned.
				int seconds = (int) ((milliseconds / 1000) % 60);
				retVal = Integer.toString(seconds);
			}
		}

		return retVal;
	}

	/**
	 * Layout: "Msg:" with the throwable's toString, "Stack:" with any DFE or FATAL tags and the
	 * trace, the helpful values, then a "[" line, the seconds of the last failed upload and the
	 * supplied stacks text. If anything fails partway, the partly built text is returned.
	 */
	public StringBuilder createExceptionAndStacksData(Throwable e, boolean developerCrash, boolean fatalCrash, String allStacks, Object... helpfulString)
	{
		StringBuilder msg = new StringBuilder();

		try
		{
			String helpStr = BaseUtil.buildStr(helpfulString);

			msg.append("Msg: ").append(e).append("\r\n");
			msg.append("Stack: ");
			if (developerCrash)
			{
				msg.append(" -[DFE]- ");
			}
			if (fatalCrash)
			{
				msg.append(" -[FATAL]- ");
			}

			String stackTrace = Log.getStackTraceString(e);
			// When the throwable's trace comes back empty, the current thread's stack is used, and
			// failing that a fixed placeholder, so the Stack section always has content.
			if (TextUtils.isEmpty(stackTrace))
			{
				stackTrace = WeFiUtil.getStackForCurrentThreadForErrorReport();
				LOG.d("Log.getStackTraceString returns null or empty - WeFiUtil.getStackForCurrentThreadForErrorReport=", stackTrace);
				if (TextUtils.isEmpty(stackTrace))
				{
					LOG.d("Log.getStackTraceString returns null and WeFiUtil.getStackForCurrentThreadForErrorReport returns null - set unknown stack trace");
					stackTrace = "\tat Unknown Stack Trace\n";
				}
			}
			msg.append(stackTrace).append("\r\n");
			msg.append("Helpful String: ").append(helpStr).append("\r\n");

			msg.append("\n[\n");

			msg.append("last unseccessfull crash seconds:").append(getLastCrashFailedSentTime()).append("\n");

			msg.append(allStacks).append("\n");

		}
		catch (Throwable t)
		{
			LOG.e(Log.getStackTraceString(t));
		}

		return msg;
	}

	/**
	 * Header lines with the versions, the local time and the given thread name, each ending in
	 * CRLF; the cross version is "-1" when there is no config.
	 */
	public StringBuilder createErsRequiredData(String threadName)
	{
		StringBuilder msg = new StringBuilder();

		try
		{
			String crossVersion = "-1";
			if (m_errRepCnfg != null)
			{
				crossVersion = m_errRepCnfg.getCrossVersion();
			}

			msg.append("WeFi ver: ").append(WeFiVersionManager.weFiVer()).append("\r\n");
			msg.append("Cross ver: ").append(crossVersion).append("\r\n");
			msg.append("Time: ").append(WeFiTimeType.DAY_MONTH_Y_TIME_MS.localTimeStr()).append("\r\n");
			msg.append("Thread: ").append(threadName).append("\r\n");
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}

		return msg;
	}

	/**
	 * Appends the config's extra info, or "Unknown" when there is no config; if building it
	 * throws, the returned builder stays empty.
	 */
	public StringBuilder createSpecificData()
	{
		StringBuilder msg = new StringBuilder();
		try
		{
			String extraInfo = "Unknown";
			if (m_errRepCnfg != null)
			{
				StringBuilder extraInfoBuilder = m_errRepCnfg.extraInfo();
				extraInfo = extraInfoBuilder.toString();
			}

			msg.append("Extra info:\n").append(extraInfo).append("\r\n");
		}
		catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}

		return msg;
	}

	/**
	 * Report text order: header for the current thread (the one running reportCrash), exception
	 * and stacks, generic device data from Global, then the config-specific extra info.
	 */
	private StringBuilder buildAdditionalInfo(Throwable e, boolean developerCrash, boolean fatalCrash, String allStacks, Object... helpfulString)
	{
		StringBuilder result = createErsRequiredData(Thread.currentThread().getName());
		result.append(createExceptionAndStacksData(e, developerCrash, fatalCrash, allStacks, helpfulString));
		result.append(Global.createGenericData());
		result.append(createSpecificData());
		return result;
	}
}
