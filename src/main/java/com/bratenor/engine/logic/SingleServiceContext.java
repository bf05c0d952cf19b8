/*
 * Application-level context for the engine service. init builds the OS factory, the events
 * handler, the command set and the foreground-app detectors. For instances that are not watchdogs,
 * init then loads the saved partner packages, drops app-info records whose packages are gone and
 * checks for external connection managers. Two collections are kept in memory and written to files
 * in the home directory with Gson: m_reportedSdkPackages and the lazily loaded m_appInfLst.
 * checkWeFiRunAllowed, the reset methods and setNextClientModeInCM read and write the shared
 * EnginePrefs, so they depend on init having run first.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.BasicCmdsImpl;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.engine.monitor.WeFiSpecificMonitorInfo;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.WeFiWatcherReceiver;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.ForegroundAppDetectorFactory;
import com.bratenor.infra.ForegroundAppDetectorFactoryItf;
import com.bratenor.infra.ForegroundAppDetectorItf;
import com.bratenor.infra.Global;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.MultipleServicesHelper;
import com.bratenor.infra.SidManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.types.pkg.WfPackageItf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * getInstance casts the base-class singleton to this type, so every caller relies on the
 * registered instance being a SingleServiceContext; any other registered type makes that cast
 * throw ClassCastException.
 */
public class SingleServiceContext extends SingleWeFiApp
{
	/**
	 * Static so that it can be set before any instance exists. It is called at most once per init,
	 * only for instances that are not watchdogs, and only if it is non-null at that moment.
	 */
	private static IServiceInitListener s_serviceInitListener;
	private static LoggerWrapper MIL = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	/**
	 * Finding one of these package names (compared case-insensitively) sets m_sprintCmInstaled
	 * instead of m_otherManagerInstalled, so such a manager does not force setNextClientModeInCM
	 * into monitor mode.
	 */
	private final static String []SPRINT_CM = {"com.birdstep.android.cm", "com.smithmicro.mnd"}; 
	private EngineEventsLstnr m_engnEvntsLstnr;
	/**
	 * Written by each checkWeFiRunAllowed call and holds NO_FAIL_REASON when running is allowed.
	 * It stays null until the first call.
	 */
	private WeFiEventsInitFailedReason m_initFailReason;
	/**
	 * Filled as a side effect of isWeFiAlreadyInstalled and returned by getInitFailDescription for
	 * WEFI_ALREADY_INSTALLED.
	 */
	private String m_otherWefiPackageName;
	private boolean m_enableServiceTimer = false;
	private WeFiSpecificMonitorInfo m_specificMonitorInfo;
	private WeANDSFCallingAppInfo m_activeApp;
	/**
	 * Pending reset mode. resetAppSettings stores it and eraseCache consumes it, and eraseCache
	 * always sets it back to NONE, whether or not it erased anything.
	 */
	private EResetMode m_shouldEraseCache = EResetMode.NONE;
	/**
	 * A watchdog instance skips the init listener callback, package bookkeeping, the external
	 * connection-manager check and the alarm setup.
	 */
	private boolean m_isWatchDog = false;
	/**
	 * Partner packages, persisted to ReportedSdkPackages.txt. Because it is a set, adding an equal
	 * entry again returns false, and addPackage then skips the file rewrite.
	 */
	private HashSet<WeANDSFCallingAppInfo> m_reportedSdkPackages = new HashSet<WeANDSFCallingAppInfo>();
	private File m_sdkPkgsHashSetFile = null;
	private File m_appInfhashSetFile = null;
	/**
	 * Cleared when validateInstalledPackages finds uninstalled packages. m_lastStopServerTalkTime
	 * records the time of each clearing.
	 */
	private boolean m_isInfoAvailable = true;
	private long m_lastStopServerTalkTime = 0L;
	/**
	 * The TypeToken keeps the generic parameters at runtime, so Gson rebuilds typed
	 * WeANDSFCallingAppInfo elements; a raw class token would not.
	 */
	private static final Type SDK_PKGS_HASHSET_TYPE = new TypeToken<HashSet<WeANDSFCallingAppInfo>>(){}.getType();
	private static final Type APPINFO_HASHSET_TYPE = new TypeToken<HashMap<String, WeFiEngineAppInfo>>(){}.getType();
	private final static String REPORTED_SDK_PACKAGES_FILE_NAME = "ReportedSdkPackages.txt";
	private final static String APP_INFO_HASHSET_FILE = "AppInfo.txt";
	/**
	 * Keyed by package name. It stays null until getAppInfLst first calls readAppInfLst, and it is
	 * never null after that call.
	 */
	private HashMap<String, WeFiEngineAppInfo> m_appInfLst;
	/**
	 * Built from a ';'-separated preference. A null preference gives an empty array, so
	 * checkExternalCmInstalled then finds nothing.
	 */
	private String[] m_externalCmList;
	private boolean m_otherManagerInstalled;
	private boolean m_sprintCmInstaled = false;
	private ForegroundAppDetectorItf m_foregroundAppDetector;
	private ForegroundAppDetectorItf m_ForegroundAppDetectorUsageStats;
	private ForegroundAppDetectorFactoryItf m_foregroundAppDetectorFactory;
	
	/**
	 * Entries that migrateDataToWeANDSFFolder moves from the old home directory into the new one.
	 * Each may be a single file or a directory tree.
	 */
	private static final String []  m_dataFiles =
	{
		"reportedSdkPackages.txt",
		"AppInfo.txt",
		"MultipleServices.txt",
		"profilesCache.txt",
		"profilesSnapshot.txt",
		"cache",
		"app_CrossPlatform",
		"app_crashes",
		"app_WiFiData",
		"app_MonitorLogs",
		"app_sids",
		"app_GuiData",
	};

	/**
	 * Constructor for a new non-service instance
	 */
	public SingleServiceContext()
	{
		m_isWatchDog = false;
	}
	
	/**
	 * Constructor to a new instance that might be a watchdog
	 * @param isWatchDog - if <b>true</b>, this instance is a watchdog
	 */
	public SingleServiceContext(boolean isWatchDog)
	{
		m_isWatchDog = isWatchDog;
	}
	
	public static SingleServiceContext getInstance()
	{
		return (SingleServiceContext) SingleWeFiApp.getInstance();
	}


	@Override
	protected void init(Context ctx)
	{
		if (m_enableServiceTimer)
		{
			try
			{
				Thread.sleep(10000);
			} catch (InterruptedException e)
			{
			}
		}
		
		// The base init runs before the steps below, because migration and the environment change
		// locate files through getHomeDir and WeFiUtil.
		super.init(ctx);
		//migrate data to the new structure of subdirs
		migrateDataToWeANDSFFolder();
		
		checkDeletedCacheFiles();
		
		changeEnvironmentIfRequired(ctx);
		// Two detectors are created. One uses the factory's default algorithm and backs
		// getForegroundApplication; the other uses USAGE_STATS and backs
		// getForegroundApplicationUsageStats.
		m_foregroundAppDetectorFactory = new ForegroundAppDetectorFactory();
		 m_foregroundAppDetector = m_foregroundAppDetectorFactory.getForegroundAppDetector();
		 m_ForegroundAppDetectorUsageStats = m_foregroundAppDetectorFactory.create(ForegroundAppDetectorFactoryItf.Algorithm.USAGE_STATS);
	
		AnalyticsManager.setLastKeepAliveEventTime(EnginePrefs.getInstance().getKeepAliveEventSentMs());
		
		// OsObjects must be set up before isRunningAllowedByCarrier, which reads the SIM operator
		// through OsObjects.factory().cellCmds().
		OsObjects.init(new OsServiceFactory(ctx));
		m_engnEvntsLstnr = new EventsHandler();
		GlobalFactoriesPool.setSettingChangerFactory(m_settingChanger);
		m_cmds = new BasicCmdsImpl();
		// Error reports are added as one more handler on the events handler created just above.
		m_engnEvntsLstnr.add(ErrorReportsMngr.eventsLstnr());  // add error reports handler to the list of handlers
		
        // campaign current ID - set from build only when saved ID not exists
 		if (EnginePrefs.getInstance().getCampaignID() == WeFiPrefsDefaults.getInstance().engine_getNoCampaign())
		{
			int campaignId = WeFiPrefsDefaults.getInstance().engine_getCampaignID();
			LOG.d("Setting campaign to " + campaignId);
			EnginePrefs.getInstance().setCampaginID(campaignId);
        }
        
        m_specificMonitorInfo = new WeFiSpecificMonitorInfo();
        String activePackageName = ctx.getPackageName();
        PackageInfo pckInfo;
		// If the package lookup fails, m_activeApp stays null, and getReportedSdkPackages then
		// returns an empty list.
		try
		{
			pckInfo = ctx.getPackageManager().getPackageInfo(activePackageName, 0);
	        m_activeApp = new WeANDSFCallingAppInfo(pckInfo.versionName, pckInfo.versionCode, activePackageName);
	        m_activeApp.setWefiEngineVersion(WeFiVersionManager.weFiVer());
	        LOG.d("activeApp=", m_activeApp);
		} catch (PackageManager.NameNotFoundException e1)
		{
			FlowLogger.e("failed to get active package info!!!");
		}

		if(!m_isWatchDog)
		{
			if (s_serviceInitListener != null)
			{
				s_serviceInitListener.onInitFinished(ctx, m_engnEvntsLstnr);
			}
		}
		
		if (!m_isWatchDog)
		{
			// Loads the persisted partner set before anything can call addPackage or
			// getReportedSdkPackages on this instance.
			initReportedSdkPackages();
			
			// validate the installed apps against the known app list
			validateInstalledPackages();
			
			// check if external connection managers are installed
			String packageManagerNamesList = EnginePrefs.getInstance().getExternalCmList();
			// Example: a stored value of "a;b" gives {"a","b"}, and a null value gives an empty
			// array.
			if (packageManagerNamesList == null)
			{
				m_externalCmList = new String[0];
			}
			else
			{
				m_externalCmList = EnginePrefs.getInstance().getExternalCmList().split(";");
			}
		
			FlowLogger.i("ECM - SingleServiceContext.init - m_externalCmList=", m_externalCmList);
			// Must run after m_externalCmList is assigned, because the check loops over it.
			checkExternalCmInstalled(ctx);
			
			WeFiWatcherReceiver.SetAlarm(ctx);
		}
		
		FlowLogger.i("App: ", ((EnginePrefs)EnginePrefs.getInstance()).getConnectivityServerUrl(),
				",Web: ", ((EnginePrefs)EnginePrefs.getInstance()).getSocialServerUrl(),
				" ,FindWiFi: ", ((EnginePrefs)EnginePrefs.getInstance()).getFindWifiServerUrl());
		
	}

	/**
	 * check if there is a need to update to the new env changes
	 */
	private void changeEnvironmentIfRequired(Context ctx)
	{
		try
		{
			// The environment is wiped only when the version check asks for it and the marker file
			// for the current environment is missing. The marker is created before erasing, so the
			// wipe runs at most once per marker, even if it throws partway through.
			if (WeFiVersionManager.shouldUpdateEnvironmentSetting(EnginePrefs.getInstance().savedWeFiVer()))
			{
				String mainDirName = WeFiUtil.getHomeDir(ctx);
				LOG.d("changeEnvironmentIfRequired: true");
				
				String cpDirPath;
				//check if there is a need to erase cross platform items (Prefs + Contents)
				cpDirPath	= WeFiUtil.getInternalCrossPlatformStorageLocation(ctx);
				
				String changeEnvFileName = WeFiUtil.getCurrentEnvChangedFileName();		
				
				File changeEnvFile = new File(mainDirName, changeEnvFileName);
				//check if this is the first time that we switch to this environment
				if (!changeEnvFile.exists())
				{
					LOG.d("changeEnvironmentIfRequired: ", changeEnvFileName,  " not exist - erase cross folder + engine prefs");
					
					changeEnvFile.createNewFile();
					//erase the cp dir content
					File cpFolder = new File(cpDirPath);
					// Removes the internal cross-platform folder contents, the engine preferences
					// file and general.ini. The external copy is then wiped too if it exists.
					WeFiUtil.eraseAllFiles(cpFolder);
					
					//erase engine prefs
					deleteEnginePrefsFile();
					File cpSrvrCnf = new File(cpFolder , "general.ini");
					cpSrvrCnf.delete();
					
					LOG.i("changeEnvironmentIfRequired: Erase Done!");
					
					File cpExternalDir = new File(WeFiUtil.getExternalCrossPlatformStorageLocation());
					if (cpExternalDir.exists())
					{
						LOG.d("changeEnvironmentIfRequired: cpExternalDir exists");
						WeFiUtil.eraseAllFiles(cpExternalDir);
						File cpSrvrExtCnf = new File(cpExternalDir, "general.ini");
						cpSrvrExtCnf.delete();
					}
				}
			}
		} catch (Throwable t)
		{
			// Any failure is reported and swallowed, so init carries on with whatever was already
			// erased.
			ErrorReportsMngr.errorReport(t, "Couldn't change environments!!!");
		}
	}

	
	private void deleteEnginePrefsFile()
	{
		String enginePrefFileName = "engine_prefs_file.xml";		
		File enginePrefsFile = new File(WeFiUtil.getPrefsDir(SingleWeFiApp.getInstance().App()), enginePrefFileName);
		boolean isEnginePrefDeleted = enginePrefsFile.delete(); 
		
		FlowLogger.i("deleteEnginePrefsFile return: " , isEnginePrefDeleted, ",file:", enginePrefsFile.getAbsolutePath());		
	}
	
	/**
	 * Runs only when the new home directory does not exist yet. Creating that directory first
	 * makes the migration a one-time step, and all errors are swallowed.
	 */
	private void migrateDataToWeANDSFFolder()
	{
		try
		{
			String newHomeDirStr = getHomeDir();
			File newHomeDir = new File(newHomeDirStr);
			
			//check if need to migrate the data to the new folder
			if (!newHomeDir.exists())
			{
				newHomeDir.mkdirs();
				// The old home is the new path with the subfolder segment removed. For example,
				// ".../files/WeANDSF" becomes ".../files".
				String oldHomeDirStr = newHomeDirStr.replace("/WeANDSF", "");
				
				for (String dataItem : m_dataFiles)
				{
					File dataItemFile =  new File(oldHomeDirStr, dataItem);
					migrateDataItem(oldHomeDirStr, dataItemFile);
				}
			}
		}
		catch (Throwable t)
		{
		}
	}
	
	/**
	 * A null result from listFiles means the item is not a directory, so it is copied and its
	 * source is deleted. For a directory, the target directory is created, each child is migrated
	 * recursively, and the source directory is deleted last, which File.delete only does once the
	 * directory is empty.
	 */
	private void migrateDataItem(String oldHomeDirStr, File dataItemFile)
	{
		try
		{
			if (dataItemFile.exists())
			{
				File[] contentFileList = dataItemFile.listFiles();
				if (contentFileList == null)
				{
					File dstFile = generateDataItemFile(oldHomeDirStr, dataItemFile);					
					copyDataItem(dataItemFile, dstFile);
					dataItemFile.delete();
				} 
				else //this file is a dir - call migrateDataItem on all the contents of the dir.
				{
					File dstFile = generateDataItemFile(oldHomeDirStr, dataItemFile);
					dstFile.mkdirs();
					for (File contentFile : contentFileList)
					{
						migrateDataItem(oldHomeDirStr, contentFile);
					}				
					dataItemFile.delete();
				}
			}
		} 
		catch (Throwable t)
		{
			
		}
		
	}
	
	/**
	 * Maps a path by putting the subfolder after the old home prefix. For example,
	 * "<old>/app_sids/x" becomes "<old>/WeANDSF/app_sids/x".
	 */
	private File generateDataItemFile(String oldHomeDirStr, File dataItemFile)
	{
		String oldFileName = dataItemFile.getAbsolutePath();
		String newFileName = oldFileName.replace(oldHomeDirStr, oldHomeDirStr + "/WeANDSF");
		
		File dstFile = new File(newFileName);
		return dstFile;		
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream. Errors are swallowed, so
	 * the target may be left partly written.
	 */
	private void copyDataItem(File src, File dst)
	{
		  InputStream in = null;
		  OutputStream out = null;
		  try
		  {
		    in = new FileInputStream(src);        
		    out = new FileOutputStream(dst);                                   

		    // Transfer bytes from in to out
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = in.read(buf)) > 0)
		    {
		        out.write(buf, 0, len);
		    }
		  }
		  catch (Throwable e)
		  {
			  
		  }
		  finally
		  {
			  try
			  {
				  in.close();
				  out.close();
			  }
			  catch (Throwable e)
			  {
				  
			  }
		  }		
	}
	
	public static void setServiceInitListener(IServiceInitListener lstnr)
	{
		s_serviceInitListener = lstnr;		
	}
	
	public WeFiSpecificMonitorInfo getSpecificMonitorInfo()
	{
		return m_specificMonitorInfo;
	}

	/**
	 * @return The internal settings changer object. 
	 * 		   The object is not usual iSetEdtMngr and it is not for external usage!
	 */
	public static IWefiSettingChanger settingChanger()
	{
		if (m_settingChanger == null)
		{
			m_settingChanger = new SettingChanger();
		}
		return m_settingChanger;
	}

	@Override
	public IAnalyticsPrefs getAnalyticsPrefs()
	{
		return EnginePrefs.getInstance();
	}
	
	/**
	 * Checks run in this order: master app, carrier, another installed instance, then EULA. The
	 * dormant flag is checked last and overrides any earlier reason. Example: if a master app
	 * record exists but its package is uninstalled, the reason stays NO_FAIL_REASON and the
	 * carrier and EULA checks are skipped.
	 */
	public boolean checkWeFiRunAllowed()
	{
		boolean result = true;
		m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
		
        WeFiEngineAppInfo master = MultipleServicesHelper.getInstance().getMasterEngineAppInfo(App());
		if (master != null)
		{			
			boolean isMasterPackageExists = WeFiPackageInfoUtil.isPackageInstalled(App(), master.getPackageName());
            FlowLogger.i("checkWeFiRunAllowed - master app: ", master, ",isMasterPackageExists=", isMasterPackageExists);
            if (isMasterPackageExists)
            	m_initFailReason = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;			
		}
		else if (isRunningAllowedByCarrier())
		{
			boolean isWeFiAlreadyInstalled = isWeFiAlreadyInstalled();
			if (isWeFiAlreadyInstalled)
			{
				m_initFailReason = WeFiEventsInitFailedReason.WEFI_ALREADY_INSTALLED;
			}
			else // NOT isWeFiAlreadyInstalled
			{
				boolean isAcceptEula = SingleWeFiApp.isEulaAlreadyApproved(App());
				if (!isAcceptEula)
				{
					m_initFailReason = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
				}
			}
		}
		else // NOT isRunningAllowedByCarrier
		{
			m_initFailReason = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
		}
		
		if (EnginePrefs.getInstance().isStayInDormant())
		{
			m_initFailReason = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
		}
		
		if (!WeFiEventsInitFailedReason.NO_FAIL_REASON.equals(m_initFailReason))
		{
			result = false;
			FlowLogger.i("WeFi init failed - reason: ", m_initFailReason);
			// The listener is told only about failures, and only if init has already created it.
			if(m_engnEvntsLstnr != null)
			{
				m_engnEvntsLstnr.onWeFiInitFailed(m_initFailReason);
			}
		}
		return result;
	}
	
	private boolean isWeFiAlreadyInstalled()
	{
		boolean result = false;
		m_otherWefiPackageName = WeFiPackageInfoUtil.getWeFiAlreadyInstalledPackageName(App());
		if (m_otherWefiPackageName != null)
		{
			result = true;
		}
		return result;
	}
	
	public WeFiEventsInitFailedReason getInitFailReason()
	{
		return m_initFailReason;
	}
	
	/**
	 * Only NOT_ALLOWED_BY_CARRIER and WEFI_ALREADY_INSTALLED produce a description; every other
	 * reason gives an empty string.
	 */
	public String getInitFailDescription(WeFiEventsInitFailedReason initFailReason)
	{
		String desc = "";
		switch (initFailReason)
		{
			case NOT_ALLOWED_BY_CARRIER:
				desc = EnginePrefs.getInstance().getMarketReferenceUrl();
				break;
			case WEFI_ALREADY_INSTALLED:
				desc = m_otherWefiPackageName;
				break;
			case NOT_MASTER_WEFI_APP:
				break;
			case NOT_ACCEPTED_EULA:
				break;
			case STAY_IN_DORMANT_MODE:
				break;
			default:
				break;
		}
		return desc;
	}

	/**
	 * true if Wefi service is allowed to run according to build carrier (generaly, generic-> allowed)
	 */
	public boolean isRunningAllowedByCarrier()
	{
		boolean retVal = true;
	    try
		{
			String buildCarrier = EnginePrefs.getInstance().getTargetCarrierAliases();
			LOG.d("WeFi.isRunningAllowedByCarrier: buildCarrier is ", buildCarrier);
			if (!TextUtils.isEmpty(buildCarrier))
			{
				retVal = false;
	    		
				String[] buildCarrierList = buildCarrier.split(",", -1);
	    		if ((buildCarrierList != null) && (buildCarrierList[0] != ""))    		
	    		{
					String installCarrier = EnginePrefs.getInstance().getInstallationCarrier();
					installCarrier = SidManager.getOperatorNameEssence(installCarrier);
					LOG.d("WeFi.isRunningAllowedByCarrier: installation carrier is ", installCarrier);
	 				
					if ( !TextUtils.isEmpty(installCarrier))
					{
						retVal = CarrierExistInList(installCarrier, buildCarrierList);
					}
	 				
					if (!retVal) // check currently active operator
					{
	 					CellCommands cell = OsObjects.factory().cellCmds();
	    				String  homeOperator = SidManager.getOperatorNameEssence(cell.getSimOperatorName());
	    				// A null SIM operator is turned into "", so an empty alias entry can still
	    				// match it.
	    				if (homeOperator == null)
	    		 			homeOperator = "";
	    				LOG.d("WeFi.isRunningAllowedByCarrier: homeOperator is ", homeOperator);
	    				
	    				retVal = CarrierExistInList(homeOperator, buildCarrierList);
	 				}
	    		}
			}
		}
		catch (Exception e)
		{
		    ErrorReportsMngr.errorReport(e);
	    }
		return retVal;
	}
	
    /**
     * homeOperator is already normalised, so only each list entry is normalised here. The loop
     * returns true on the first match.
     */
    private boolean CarrierExistInList(String homeOperator, String []CarrierList)
    {
    	boolean retVal = false;
    	if (CarrierList == null)
    	{
    		return retVal;
    	}
    	for (String toCheck : CarrierList)
    	{
    		if (SidManager.getOperatorNameEssence(toCheck).equals(homeOperator))
    		{
    			return true;
    		}
    	}
    	return retVal;
    }
	
	/**
	 * @return The engine original (internal) events listener 
	 */
	public EngineEventsLstnr engineEvntsLstnr()
	{
		return m_engnEvntsLstnr;
	}
	
	@Override
	public void resetAppSettings(boolean includeQuit, EResetMode resetMode)
	{
		m_shouldEraseCache = resetMode;
		if (includeQuit)
		{
			LOG.i("Killing self in order to apply setting changes: ");
			if (cmds().isInitialized())
			{
				cmds().quitWeFi();
			}
			else
			{
				Toast.makeText(App(), "Can't close WeFi", Toast.LENGTH_LONG).show();
		        LOG.w("WeFi.resetAppSettings(): WeFi.cmds() is null");
		        eraseCache(); //perform it now
			}
		}
		else
		{
		    eraseCache(); //no stop operation, erase now.
		}
		
	}
	
	/**
	 * ALL erases the whole home directory, and any other mode except NONE erases only the
	 * cross-platform location. The social server URL, the crash server URL and the
	 * external-storage flag are read before the preferences reset and written back afterwards, so
	 * those values survive the reset.
	 */
	protected void eraseCache()
	{
        if( !EResetMode.NONE.equals(m_shouldEraseCache))
        {
            LOG.i("erasing cache files, except for server environment");
            FlowLogger.i("erasing cache mode ", m_shouldEraseCache);
     
            /** Erase settings, except server environment */
            String webServer		= settingChanger().getSocialServerUrl();
            String crashServer		= settingChanger().getCrashServerUrl();
            String cacheDirToErase	= null;
            boolean cpUseExternalStorage = settingChanger().getCpUseExternalStorage();
            if( EResetMode.ALL.equals(m_shouldEraseCache))
            {
            	cacheDirToErase = getHomeDir(); 
            }
            else
            {
            	cacheDirToErase = getCurrentCrossPlatformStorageLocation();
            }
            File cacheDir	= new File( cacheDirToErase );
            if (cacheDir.exists())
            {
        		WeFiUtil.eraseAllFiles(cacheDir);
            }
    		EnginePrefs.getInstance().resetApplicationSettings();
            final EnginePrefs pref = (EnginePrefs ) EnginePrefs.getInstance();
            pref.setSocialServerUrl( webServer);
            pref.setCrashServerUrl( crashServer);
            pref.setCpUseExternalStorage( cpUseExternalStorage);
        }
        m_shouldEraseCache =EResetMode.NONE;
	}
	
    /**
     * Returns an empty string if exploring the home directory throws.
     */
    public String getInnerFilesDesc()
    {
    	String desc = "";
    	try
    	{
	    	File mainDir = new File( getHomeDir()); 
	    	desc += Global.exploreDir(mainDir, getHomeDir());
    	} catch (Exception e)
    	{
    		LOG.e("ERROR in getInnerFilesDesc: ", e.toString());
    	}
    	return desc;
    }
    
    /**
     * On an exception this returns an empty LinkedList rather than null.
     */
    public List<String> getExternalCrossPlatformFilesDescAsArr()
    {
        List<String> filesDescArr = null;           
	    try
	    {
	        File mainDir = new File( WeFiUtil.getExternalCrossPlatformStorageLocation());
	        filesDescArr = exploreDirArr(mainDir);
	    } 
	    catch (Exception e)
	    {
	        LOG.e( "ERROR in getExternalCrossPlatformFilesDescAsArr: ", e.toString());
	        filesDescArr = new LinkedList<String>();
	    }
        return filesDescArr;
    }
   

	/**
	 * @return The name of the directory that the Cross-Platform files are stored at this phone
	 */
	public String getCurrentCrossPlatformStorageLocation()
	{
		// 1. Get the SD location
		boolean useExternal = settingChanger().getCpUseExternalStorage();
		if(useExternal) // sd card usage allowed, check if permited
		{
			useExternal = WeFiPermissionMgr.isWriteToSdCardPremited();
		}
		String cpPath = null;
		if( useExternal)
		{
			cpPath = WeFiUtil.getExternalCrossPlatformStorageLocation();
			File newFile  = new File( cpPath);
			if( !newFile.exists())
			{
				if (!newFile.mkdirs())
				{
					LOG.e( "Directory " + cpPath + " couldn't be created");
				}
			}
		}
		else
		{
			// 2. Use internal location
			cpPath = WeFiUtil.getInternalCrossPlatformStorageLocation(App());
		}
		return cpPath;
	}
	
	/**
	 * @return the value of location providers
	 */
    public String locationProviders()
    {
    	String result =  Global.getSecureSetting( App(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return result;
    }

	
	@Override
	public IErrorReportsConfig getErrorReportsConfig()
	{
		// Builds a new config object on every call.
		IErrorReportsConfig config = new EngineErrorReportsConfig();
		return config;
	}


	/**
	 * Set the list of commands to the given 
	 * @param serviceCmd
	 */
	public void setServiceCmds(ServiceCmds serviceCmd)
	{
		m_cmds = serviceCmd;
		
	}

	@Override
	protected String getAppTag()
	{
		return "WeFiSrv";
	}
	
	/**
	 * The active app always comes first, followed by the partners that are still installed.
	 * Uninstalled partners are removed through the iterator, which avoids
	 * ConcurrentModificationException, and the file is rewritten after each removal. If
	 * m_activeApp is null, the result is empty and nothing is pruned.
	 */
	public ArrayList<WeANDSFCallingAppInfo> getReportedSdkPackages()
	{
		ArrayList<WeANDSFCallingAppInfo> packList = new ArrayList<WeANDSFCallingAppInfo>();
		if (m_activeApp != null)
		{
			packList.add(m_activeApp);
			Iterator<WeANDSFCallingAppInfo> it = m_reportedSdkPackages.iterator();
			while (it.hasNext())
			{
				WeANDSFCallingAppInfo pack = it.next();
				boolean isInstalled = WeFiPackageInfoUtil.isPackageInstalled(App(), pack.packageName());
				if (isInstalled)
				{
					packList.add(pack);
				}
				else
				{
					LOG.d("getReportedSdkPackages - remove uninstall package:", pack.packageName());
					it.remove();
					UpdateReportedSdkFile();
				}
			}
		}
		else
		{
			LOG.e("getReportedSdkPackages - activeApp is null");
		}
		return packList; 
	}
	
	/**
	 * The host's own package is never recorded, and the file is written only when the set actually
	 * changes.
	 */
	public void addPackage(WeANDSFCallingAppInfo hostedApp)
	{
		// new partner app - not the weandsf app itself 
		if (!hostedApp.packageName().equals(App().getPackageName()))
		{
			boolean isNewPackage = m_reportedSdkPackages.add(hostedApp);
			if (isNewPackage)
			{
				UpdateReportedSdkFile();
			}
		}
	}
	
	private File getSdkPkgsHashSetFile()
	{
		if (m_sdkPkgsHashSetFile == null)
		{
			m_sdkPkgsHashSetFile = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + REPORTED_SDK_PACKAGES_FILE_NAME);
		}
		return m_sdkPkgsHashSetFile;
	}
	
	/**
	 * An empty set deletes the file instead of writing an empty one, so a missing file means no
	 * partners.
	 */
	private void UpdateReportedSdkFile()
	{
		File file = getSdkPkgsHashSetFile();
		if (!m_reportedSdkPackages.isEmpty())
		{
			GsonConvert.saveObjectToFile(getSdkPkgsHashSetFile(), m_reportedSdkPackages);
		}
		else if (file.exists())
		{
			LOG.d("m_reportedSdkPackages is empty and file exists - delete file");
			file.delete();
		}
	} 
	
	/**
	 * If the file parses to null, the current in-memory set is kept.
	 */
	private void initReportedSdkPackages()
	{
		File file = getSdkPkgsHashSetFile();
		if (!file.exists())
		{
			LOG.d("initReportedSdkPackages - ReportedSdkPackages file does not exist");
		}
		else
		{
			// This replaces the set with the file content; if parsing fails the current set is kept.
			HashSet<WeANDSFCallingAppInfo> savedPackages = GsonConvert.readObjectFromFile(file, SDK_PKGS_HASHSET_TYPE);
			if (savedPackages != null)
			{
				m_reportedSdkPackages = savedPackages;
			}
		}
	}
	
	public ArrayList<WfPackageItf> getPkgLst()
	{
		ArrayList<WfPackageItf> lst = new ArrayList<WfPackageItf>();
		if (getAppInfLst() != null)
		{
			for (WeFiEngineAppInfo appInf : getAppInfLst().values())
			{
				WfPackageItf pkg = CrossConversion.fromWeFiEngineAppInfo(appInf);
				lst.add(pkg);
			}
		}
		return lst;		
	}
	
	private File getAppInfHashSetFile()
	{
		if (m_appInfhashSetFile == null)
		{
			m_appInfhashSetFile = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + APP_INFO_HASHSET_FILE);
		}
		return m_appInfhashSetFile;
	}
	
	/**
	 * Removing the old entry before the put replaces the record for that package.
	 * validateAppInfListIntegrity then clears exclusive flags on the other records.
	 */
	public void addAppInfo(WeFiEngineAppInfo appInf)
	{
		String packName = appInf.getPackageName();
		WeFiEngineAppInfo oldAppInfo = getAppInfLst().get(packName);
		if (needToRegisterAgain(oldAppInfo, appInf))
		{
			forceRegisterOnNextServerTalk();
		}
		
		getAppInfLst().remove(packName);
		
		//double check if there is lifecycle flag that is not up to date
		getAppInfLst().put(packName, appInf);
		validateAppInfListIntegrity(appInf);
	}
	
	/**
	 * return true if the new app info is implies a need to connect again with the servers
	 */
	private boolean needToRegisterAgain(WeFiEngineAppInfo oldAppInfo, WeFiEngineAppInfo newAppInf)
	{
		boolean result = false;
		if (oldAppInfo == null && newAppInf != null)
		{
			result = true;
		}
		else if (newAppInf != null)
		{
			if (oldAppInfo.getPackageName().equals(newAppInf.getPackageName()))
			{
				if (!oldAppInfo.getServerId().equals(newAppInf.getServerId()))
				{
					result = true;
				}				
			}
		}
		return result;
	}
	

	/**
	 * The connection-manager and UXT flags are each kept on at most one record. The measurer flag
	 * is exclusive per server ID: if a new measurer for S is added, another measurer for S is
	 * cleared, while a measurer for T keeps its flag.
	 */
	private void validateAppInfListIntegrity(WeFiEngineAppInfo appInf)
	{		
		if (appInf.isConnectionManager() || 
		    appInf.isMeasurer() || 
		    appInf.isUxtEnable())
		{
			for (WeFiEngineAppInfo ai : getAppInfLst().values())
			{
				if (ai != null && (!ai.equals(appInf)))
				{
					if (appInf.isConnectionManager())
					{
						ai.setConnectionManager(false);
					}
					if (appInf.isMeasurer())
					{
						if (appInf.compServerID(ai.getServerId()))
						{
							ai.setMeasurer(false);
						}
					}
					
					if (appInf.isUxtEnable())
					{
						ai.setUxtEnable(false);
					}
				}
			}
		}
	}
	
	public HashMap<String, WeFiEngineAppInfo> getAppInfLst()
	{
		if (m_appInfLst == null)
		{
			readAppInfLst();			
		}
		return m_appInfLst;
	}
	
	/**
	 * Does not trigger loading, so this returns "" until getAppInfLst has run.
	 */
	public String getAppListAsString()
	{
		return (m_appInfLst == null) ? "" : BaseUtil.buildStrColl(m_appInfLst.values(), "\n");
	}
	
	/**
	 * If the file is missing or unreadable, the map starts with just the current app's own record.
	 */
	private void readAppInfLst()
	{
		try
		{
			File appsFile = getAppInfHashSetFile();
			if (appsFile.exists())
			{
				m_appInfLst = GsonConvert.readObjectFromFile(appsFile, APPINFO_HASHSET_TYPE);
			}
			MIL.d("readAppInfLst:list=", BaseUtil.buildStr(m_appInfLst));
		} 
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		if (m_appInfLst == null)
		{
			m_appInfLst = new HashMap<String, WeFiEngineAppInfo>();
			WeFiEngineAppInfo currentApp = MultipleInstancesHelper.getCurrentEngineAppInfo(SingleWeFiApp.getInstance().App());
			m_appInfLst.put(currentApp.getPackageName(), currentApp);
		}		
	}
	
	/**
	 * The own record is refreshed through addAppInfo before writing. That call may clear flags on
	 * other records or force registration, and then the whole map is saved.
	 */
	public void saveAppInfLst()
	{
		try 
		{
			WeFiEngineAppInfo mostUpdatedSelf = MultipleInstancesHelper.getCurrentEngineAppInfo(App());
			addAppInfo(mostUpdatedSelf);
			MIL.d("saveAppInfLst:list=", BaseUtil.buildStr(m_appInfLst));
			File appsFile = getAppInfHashSetFile();
			GsonConvert.saveObjectToFile(appsFile, m_appInfLst);			
		}
		catch (Throwable e) 
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	
	private void removeFromAppInfLst(ArrayList<String> pkgLst)
	{
		for (String pkg : pkgLst)
		{
			getAppInfLst().remove(pkg);
		}
	}
	
	/**
	 * If any known package is gone, server info is marked unavailable, the missing packages are
	 * dropped, and a reset is sent with forced registration.
	 */
	public void validateInstalledPackages()
	{
		try 
		{
			ArrayList<String> knownPkgLst = new ArrayList<String>();
			for (WeFiEngineAppInfo appInf : getAppInfLst().values())
			{
				knownPkgLst.add(appInf.getPackageName());
			}
			ArrayList<String> missingPkgs = WeFiPackageInfoUtil.getMissingPackages(App(), knownPkgLst);
			if (!missingPkgs.isEmpty()){
				MIL.d("Identified removed packages: ", missingPkgs);
				setInfoAvailable(false);
				removeFromAppInfLst(missingPkgs);
				resetAppInfoAndSend("uninstall package", true);
			}
		}
		catch (Throwable e) 
		{
			ErrorReportsMngr.errorReport(e);
		}
		
	}
	
	public void forceRegisterOnNextServerTalk()
	{
		MIL.d("forceRegisterOnNextServerTalk");
		EnginePrefs.getInstance().setWfConfidentialCnc(0);
	}	
	
	//resets the local settings to their defaults, saves the app list and re-initializes the service
	public void resetAppInfoAndSend(String reason, boolean forceRegister)
	{
		boolean uxtEnableInServer = EnginePrefs.getInstance().getServerUxtEnabled();
		if (uxtEnableInServer)
		{
			EnginePrefs.getInstance().setWfUxtEnabledLocally(true);
		}
		
		boolean defaultCm = WeFiPrefsDefaults.getInstance().engine_getConnectionManager();
		EnginePrefs.getInstance().setConnectionManager(defaultCm);
		if (defaultCm)
		{
			setNextClientModeInCM();
		}
		
		EnginePrefs.getInstance().setMeasurer(true);
		if (forceRegister)
		{
			forceRegisterOnNextServerTalk();
		}
		
		saveAppInfLst();
		MultipleInstancesHelper.sendInitServiceIntent(App(), reason);
	}

	
	/**
	 * Priority order: a server mode other than DONT_CARE; then MONITOR when another, non-exempt
	 * manager is installed; then an API-requested mode other than DONT_CARE; then MONITOR if the
	 * build default says so; otherwise ACTIVE. If the chosen mode equals the current one, the
	 * current status is re-announced through cmds(), which must be a ServiceCmds.
	 */
	public ProvisionClientMode setNextClientModeInCM()
	{
		ProvisionClientMode nextMode;
		ProvisionClientMode serverMode = EnginePrefs.getInstance().getServerProvisionClientMode();
		ProvisionClientMode userRequestedMode = EnginePrefs.getInstance().getLastClientModeRequestedByApi();
		nextMode = ProvisionClientMode.ACTIVE_MODE;
		boolean defaultBuildModeIsMonitor = WeFiPrefsDefaults.getInstance().engine_getMonitorMode();
			
		if (!serverMode.equals(ProvisionClientMode.DONT_CARE))
		{
			nextMode = serverMode;
		}
		else if (m_otherManagerInstalled && !m_sprintCmInstaled)
		{
			nextMode = ProvisionClientMode.MONITOR_MODE;
		}
		else if (!userRequestedMode.equals(ProvisionClientMode.DONT_CARE))
		{
			nextMode = userRequestedMode;
		}
		else if (defaultBuildModeIsMonitor)
		{
			nextMode = ProvisionClientMode.MONITOR_MODE;
		}
		LOG.d("ECM - getNextClientModeInCM returns ", nextMode, ",serverMode=", serverMode, ",userRequestedMode=", userRequestedMode, 
				",defaultBuildModeIsMonitor=",defaultBuildModeIsMonitor, ",isOtherCm=", m_otherManagerInstalled);
		
		ProvisionClientMode oldMode = EnginePrefs.getInstance().monitorMode();
		if (nextMode != oldMode)
		{
			LOG.ds("ECM - change client mode to ", nextMode);
			settingChanger().setMonitorMode(nextMode);
		}
		else
		{
			((ServiceCmds)cmds()).notifyConnectionModeStatus();
		}
		
		return nextMode;	
	}
	
	public boolean checkAppInfoListForUxt()
	{
		for (WeFiEngineAppInfo appInf : getAppInfLst().values())
		{
			if (appInf.isUxtEnable())
			{
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * True only if one record is a measurer and its server ID matches serverId.
	 */
	public boolean checkAppInfoListForMeasurer(String serverId)
	{
		for (WeFiEngineAppInfo appInf : getAppInfLst().values())
		{
			if (appInf.isMeasurer() && appInf.compServerID(serverId))
			{
				return true;
			}
		}
		return false;
	}	

	public boolean isInfoAvailable()
	{
		return m_isInfoAvailable;
	}	
	
	/**
	 * The timestamp is refreshed on every false call, even if the flag was already false.
	 */
	public void setInfoAvailable(boolean isInfoAvailable)
	{
		if (m_isInfoAvailable != isInfoAvailable)
		{
			LOG.ds("setInfoAvailable to ", isInfoAvailable);
		}
		m_isInfoAvailable = isInfoAvailable;
		if (!isInfoAvailable)
		{
			m_lastStopServerTalkTime = WeFiTimeType.currentTimeMillis();
		}
	}
	
	public long getLastStopServerTalkTime()
	{
		return m_lastStopServerTalkTime;
	}	
	
	public String[] getExternalCmList()
	{
		return m_externalCmList;
	}	

	public boolean getOtherManagerInstalled()
	{
		return m_otherManagerInstalled;
	}	
	
	public boolean getSprintCmInstalled()
	{
		return m_sprintCmInstaled;
	}	
	
	/**
	 * The client mode is recomputed only when the value actually changes and the
	 * connection-manager preference is on.
	 */
	public void setOtherManagerInstalled(boolean installed)
	{
		LOG.d("ECM - setOtherManagerInstalled - newVal=", installed, ", sprintCm=", m_sprintCmInstaled);
		if (installed != m_otherManagerInstalled)
		{
			m_otherManagerInstalled = installed ;
			if (EnginePrefs.getInstance().getConnectionManager())
			{
				setNextClientModeInCM();
			}
		}
	}	
	
	/**
	 * Installed list entries of the exempt kind set m_sprintCmInstaled; any other installed entry
	 * counts as another manager. The result is applied through setOtherManagerInstalled, so a
	 * change can switch the client mode.
	 */
	void checkExternalCmInstalled(Context context)
	{
		if (!EnginePrefs.getInstance().getConnectionManager())
		{
			LOG.d("CM=false - no need to check other CMs");
		}
		else
		{
			PackageManager pm = context.getPackageManager();
			boolean isOtherMngInstalled = false;
			for (String managerPackage : m_externalCmList)
			{
				if (isInstalled(managerPackage, pm))
				{
					if (matchSprintCmPackage(managerPackage))
					{
						m_sprintCmInstaled = true;
					}
					else
					{
						isOtherMngInstalled = true;
					}
				}
			}
			setOtherManagerInstalled(isOtherMngInstalled);
			LOG.d("ECM - SingleServiceContext.checkExternalCmInstalled, m_otherManagerInstalled=", m_otherManagerInstalled, 
					", sprintCminstalled=", m_sprintCmInstaled);
		}		
	}
	
	private boolean matchSprintCmPackage(String managerPackage)
	{
		for (String cm : SPRINT_CM)
		{
			if (managerPackage.equalsIgnoreCase(cm))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only NameNotFoundException means not installed; any successful lookup counts as installed.
	 */
	private boolean isInstalled(String packageName, PackageManager packageManager)
	{
		boolean installed = true;
		try
		{
			packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			installed = false;
		}
		return installed;
	}
    
    /**
     * Relies on init having created the detector.
     */
    public String getForegroundApplication()
    {
    	String foregroundApplication = m_foregroundAppDetector.getForegroundApplication();
        LOG.d("Current foreground application :: " + foregroundApplication);
        return foregroundApplication;
    }
    
    public int getForegroundAlgorithm()
	{
    	return m_foregroundAppDetectorFactory.getAlgorithm();
	}
	/**
	 * Returns null when no usage-stats detector was created.
	 */
	public String getForegroundApplicationUsageStats()
	{
		return m_ForegroundAppDetectorUsageStats != null ? 
			   m_ForegroundAppDetectorUsageStats.getForegroundApplication() : null;
	}
}
