/*
 * Builds a single process-wide core instance and wires its managers together. The static Create
 * call stores the instance in mTheFactory and runs Init, which builds each manager in a fixed
 * order because later ones take earlier ones as constructor arguments or observers. The ApMgr
 * object is shared under many interfaces: connection picker, profile manager, and observer or data
 * supplier for other managers. Static getters read through mTheFactory, so they need Create to
 * have succeeded and Destroy not yet run. The instance also observes the behavior config key and
 * forwards integer item changes to the behavior manager.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigInternalItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.loc.WfLocationMgr;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.net.WfFileUpload;
import com.bratenor.core.net.WfFloodgate;
import com.bratenor.core.net.tests.WfNetworkTestMgr;
import com.bratenor.core.net.tests.WfNetworkTestMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsAndCountersItf;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.core.opa.WfOpaMgr;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfDeviceAndOs;
import com.bratenor.core.sys.WfSystemStateMgr;
import com.bratenor.core.sys.WfWiFiController;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.notif.WfNotifMgr;
import com.bratenor.notif.WfNotifMgrItf;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.ServerTalker;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.WfServerTalkerReportedAps;
import com.bratenor.srvr.WfServerTalkerReportedApsInternalItf;
import com.bratenor.srvr.WfServerTalkerReportedApsItf;
import com.bratenor.srvr.WfServerTalkerReportedApsSetterItf;
import com.bratenor.srvr.WfServerTalkerTrafficReduction;
import com.bratenor.srvr.WfServerTalkerTrafficReductionItf;
import com.bratenor.srvr.hand.ConnectData;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.OsInfoV10;

/**
 * CoreFactory implementation
 *
 */
public class CoreFactoryImpl implements WfConfigObserverItf
{
	/**
	 * Used as the source tag for every log line written from this class.
	 */
	private static final String 	module = "CoreFactory";
	
	private WfSystemStateMgr			mSystemStateMgr;
	private WfWiFiController			mWiFiController;
	private WfWiFiTileLocalCache	mWiFiTileLocalCache;
	private WfCellMgr						mCellMgr;	
	private WfWimaxMgr					mWimaxMgr;
	/**
	 * One ApMgr serves as AP manager, connection picker, profile manager, service detector
	 * observer, captive data supplier, OPA data supplier and Wi-Fi controller AP supplier, so
	 * replacing it affects all of those roles.
	 */
	private ApMgr 							mApMgr;
	private ServiceDetectorItf  mServiceDetector;
	private ServerTalker 				mServerTalker;
	/**
	 * Holds the same object as mApMgr; CreateConnectionPicker assigns it, so it must run after
	 * CreateApMgr.
	 */
	private ConnPickerItf 			mConnectionPicker;
	private WfLocationMgr				mLocationMgr;
	private WfOpnRealmMgr 			mOpnRealmMgr;
	/**
	 * Taken from WfVolatileParams.GetInstance; GetCnc reads it and falls back to 0 when it is
	 * null.
	 */
	private WfVolatileParamsItf mVolatileParams;
	private WfNetworkTestMgr 		mNetworkTestMgr;
	private WfOpaMgr            mOpaMgr;
	/**
	 * Built from ApMgr and the global locker; both the server talker traffic reduction and the
	 * server talker itself read it, so it must exist before either.
	 */
	private WfServerTalkerReportedAps mReportedAps;
	/**
	 * Fans connection changes out to the service detector, server talker and debug info params,
	 * and later to the OPA and network test managers as they register.
	 */
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
	private WfNotifMgrItf               mNotifMgr;
	/**
	 * Holds the caller's cache config, or a DefaultCacheConfig when the caller passes null.
	 */
	private WfCacheConfigItf            mCacheConfig;
	/**
	 * The singleton. It is null before Create and after Destroy, and Create returns at once while
	 * it is non-null.
	 */
	protected static CoreFactoryImpl  	    mTheFactory  		= null;
	/**
	 * Set in InitBehaviorMgr. The SetBehavior* helpers, the config callbacks and the static Uxt
	 * methods all go through it.
	 */
	private BehaviorMgrInternalItf      mBehaviorMgr;
	
	/**
	 * Numeric version taken from the WfVersion given to Create. It is passed to the behavior
	 * manager and to the upgrade event.
	 */
	private long 										mWeFiVer;

	/**
	 * Holds the normalized form of the root dir. File names are appended to it directly, with no
	 * separator added here.
	 */
	private String 									mWeFiRootDir;

	/**
	 * Needs no factory instance. The arguments reach WfConfig.Create in the order initializer,
	 * root dir, defaults, and any WfException goes to the caller.
	 */
	public static void CreateWfConfig(String rootDir, WfConfigInitItf configInitializer, WfConfDefaultsItf defaults) throws WfException
	{
		WfConfig.Create(configInitializer, rootDir, defaults);
	}

	/**
	 * Works without a factory instance. Any Throwable, errors included, is caught and only logged
	 * as a warning at level 2 or above, so the caller gets no sign of failure.
	 */
	public static void UpgradeTwcFile(String wefiRootDir, String newFilePath)
	{
		try
		{
			CommunityCacheMgr.UpgradeTwcFile( wefiRootDir, newFilePath);
		}
		catch (Throwable t)
		{
        if (WfLog.mLevel >= 2)
            WfLog.Warn(module, "Failed to upgrade TWC file: " + t.toString());			
		}
	}

	/**
	 * Same swallow-and-warn handling as UpgradeTwcFile, applied to the OPN file.
	 */
	public static void UpgradeOpnFile(String wefiRootDir, String newFilePath)
	{
		try
		{
			CommunityCacheMgr.UpgradeOpnFile( wefiRootDir, newFilePath);
		}
		catch (Throwable t)
		{
        if (WfLog.mLevel >= 2)
            WfLog.Warn(module, "Failed to upgrade OPN file: " + t.toString());			
		}
	}
	
	/**
	 * Same swallow-and-warn handling as the other upgrade helpers, applied to the AppCategory
	 * file.
	 */
	public static void upgradeAppCategoryFile(String wefiRootDir, String newFilePath)
	{
		try
		{
			CommunityCacheMgr.UpgradeAppCategoryFile(wefiRootDir, newFilePath);
		}
		catch(Throwable t)
		{
			 if (WfLog.mLevel >= 2)
	            WfLog.Warn(module, "Failed to upgrade AppCategory file: " + t.toString());			
		}
	}

	/**
	 * Runs at most one build per live instance. A second call while an instance exists returns
	 * without looking at its arguments, so new values passed then are ignored until Destroy runs.
	 */
	public static void Create(
        String                            	wefiRootDir, 
        WfVersion 										version,
        WfDeviceAndOsItf 							deviceAndOsData, 
        WfPackageSupplierItf        			packageSupplier, 
        ApMgrObserverItf         					apMgrObserver,
        ServerTalkerObserverItf        		serverTalkerObserver,
        ServerTalkerDataSupplierItf  			serverTalkerDataSupplier,
        WfLocationPollItf 								locationPoll,
        ScannerItf 												scanner,
        WfServiceDetectionNotifierItf     serviceDetectionNotifier,
        String                            serviceDetectionLogsDir,
        BehaviorMgrItf                    behaviorMgr,
        WfCacheConfigItf                  cacheConfig,
        WfSystemRequestProviderItf        systemRequestProvider,
        TInitMode                         initMode,
        TDeviceOperationMode    					deviceOperationMode,
        TPowerSupply             					powerSupply,
        TScreenState             					screenState,
        TScreenLock              					screenLock,
        TWiFiCardState           					wifiCardState,
        TCellCardState               cellCardState,
        TConnMode                    connMode,
        TConnModeReason              connModeReason,
        TBatteryChargingState        batteryChargingState,
        int                          batteryChargingPercent,
        WfNetworkTestObserverItf     networkTestObserver,
        WfNotifDisplayerItf          notifDisplayer,
        WfUxtUploaderObserver        uxtUpObs,
        String                       wefiExternalDir,
        WfLogFilesProviderItf        logFilesProvider,
        WfInstalledAppsProviderItf   installedAppsProvider,
        int foregroundAlgorithmMethod
        ) throws WfException
	{
		if (mTheFactory != null)
		{
			// already created
			return;
		}

		// Create static content
		
    WfApQuality.InitStatic();
		// The returned config is not kept here; Init fetches it again through GetConfig.
		GetConfig();

		// Factory Initialization
		long ver = version.GetVersion();
		// Assigned before Init runs so that Init's helpers that call static getters find this
		// instance. SetFloodgate calls GetWeFiRootDir and InitServiceDetector calls
		// GetSystemStateMgr.
		mTheFactory = new CoreFactoryImpl(ver);
  	// Dumps every startup parameter only when the log level is 4 or higher.
  	if (WfLog.mLevel >= 4)
   	{
   	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "Core Factory start:");
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Root dir               = " + wefiRootDir);
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Version                = " + version.toString());
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Init mode              = " + WfTypeStr.TInitMode_(initMode));
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Device operation mode  = " + WfTypeStr.TDeviceOperationMode_(deviceOperationMode));
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Power supply           = " + WfTypeStr.TPowerSupply_(powerSupply));
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Screen state           = " + WfTypeStr.TScreenState_(screenState));
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Screen lock            = " + WfTypeStr.TScreenLock_(screenLock));
  	  if (WfLog.mLevel >= 4)
  	  	WfLog.Debug(module, "  Wi-Fi card state       = " + WfTypeStr.TWiFiCardState_(wifiCardState));
      if (WfLog.mLevel >= 4)
      	WfLog.Debug(module, "  Cell card state        = " + WfTypeStr.TCellCardState_(cellCardState));
      if (WfLog.mLevel >= 4)
        WfLog.Debug(module, "  Connection mode        = " + WfTypeStr.TConnMode_(connMode));
      if (WfLog.mLevel >= 4)
      	WfLog.Debug(module, "  Connection mode reason = " + WfEnumToString.ConnModeReasonStr(connModeReason));
      if (WfLog.mLevel >= 4)
      	WfLog.Debug(module, "  Battery charge state   = " + WfTypeStr.TBatteryChargingState_(batteryChargingState));
      if (WfLog.mLevel >= 4)
        WfLog.Debug(module, "  Battery percent        = " + batteryChargingPercent);
      if (WfLog.mLevel >= 4)
        WfLog.Debug(module, "  Foreground algorithm   = " + foregroundAlgorithmMethod);
   	}
		// Init is the only step guarded here; WfApQuality.InitStatic and the constructor run
		// outside the try.
		try
		{
			mTheFactory.Init(
			  wefiRootDir, 
			  deviceAndOsData, 
			  packageSupplier,
			  apMgrObserver,
			  serverTalkerObserver, 
			  serverTalkerDataSupplier, 
			  locationPoll,
			  scanner,
			  serviceDetectionNotifier,
			  serviceDetectionLogsDir,
			  behaviorMgr,
			  cacheConfig,
			  systemRequestProvider,
			  initMode,
        deviceOperationMode,
        powerSupply,
        screenState,
        screenLock,
        wifiCardState,
        cellCardState,
        connMode,
        connModeReason,
        batteryChargingState,
        batteryChargingPercent,
        networkTestObserver,
        notifDisplayer,
        uxtUpObs,
        wefiExternalDir,
        logFilesProvider,
        installedAppsProvider,
        foregroundAlgorithmMethod
			  );

		}
		catch(Throwable t)
		{
			// Destroy tears down whatever Init built before the failure and clears mTheFactory, so
			// a later Create can try again from scratch.
			Destroy();
			// Any Throwable, including NullPointerException from the null checks in Init, comes
			// out as one WfException carrying the message and full stack trace text.
			throw WfLog.LogThrowable("CoreFactoryImpl", new WfException("Failed to initialize CoreFactory:\n" + t.toString() + "\nFull trace:\n" + WfLog.GetStackTraceString(t)));
		}
	}

  /**
   * Like the other instance getters, this reads through mTheFactory, so calling it while the
   * singleton is null throws NullPointerException.
   */
  public static WfCellMgrItf GetCellMgr()
  {
  	return mTheFactory.mCellMgr;
  }
  
  public static WfWimaxMgrItf GetWimaxMgr()
  	{
  		return mTheFactory.mWimaxMgr;
  	}
	
	public static ApMgrItf GetApMgr()
	{
		return mTheFactory.mApMgr;
	}

	/**
	 * Returns the same ApMgr object as GetApMgr, seen through WfProfileMgrItf.
	 */
	public static WfProfileMgrItf GetProfileMgr()
	{
		return mTheFactory.mApMgr;
	}	
	public static ConnPickerItf GetConnPicker()
	{
		return mTheFactory.mConnectionPicker;
	}
	
	/**
	 * Needs no factory instance and works before Create, which is why Create and Init can call it
	 * freely.
	 */
	public static WfConfigItf GetConfig()
	{
		return WfConfig.GetInstance();
	}
	
  public static WfLocationMgrItf GetLocationMgr()
  {
    return mTheFactory.mLocationMgr;
  }
	
	/**
	 * Returns the normalized directory stored by SetRootDir, not the raw string given to Create.
	 */
	public static String GetWeFiRootDir()
	{
		return mTheFactory.mWeFiRootDir;
	}

	public static long GetWeFiVer()
	{
		return mTheFactory.mWeFiVer;
	}
	
	public static WfSystemStateMgrItf GetSystemStateMgr()
	{
		return mTheFactory.mSystemStateMgr;
	}
	 
	public static WfOpnRealmMgrItf GetOpnRealmMgr()
	{
		return mTheFactory.mOpnRealmMgr;
	}
	
	/* Gets WeFi Core version string */
	public static String GetVersion()
	{
		// The string comes from WfCoreMetaData, not from the version passed to Create.
		return WfCoreMetaData.GetVersion();
	}
	
	public static WfVersion GetVersionObject()
	{
	  	String versionString = GetVersion();
    // Parses the metadata string again on every call; nothing is cached.
    return WfVersion.Create(versionString);
	}
	
	public static WfVolatileParamsItf GetVolatileParams( )
	{
		return mTheFactory.mVolatileParams;
	}
	
	public static ServerTalkerItf GetServerTalker( )
	{
		// The concrete ServerTalker is only widened to its interface; the result is null after
		// DoDestroy clears the field.
		ServerTalker serverTalker = mTheFactory.mServerTalker;
		ServerTalkerItf serverTalkerItf = serverTalker;
		return serverTalkerItf;
	}
	
	public static WfNetworkTestMgrItf GetNetworkTestMgr()
	{
	  WfNetworkTestMgr networkTestMgr = mTheFactory.mNetworkTestMgr;
		return networkTestMgr;
	}
	
	public static WfWiFiControllerDataItf GetWiFiControllerData()
	{
	  // Null whenever Create got a null system request provider, since CreateWiFiController then
	  // builds no controller.
	  return mTheFactory.mWiFiController;
	}
	
	/**
	 * Returns 0 when no volatile params are set, so IsRegistered reads that case as not
	 * registered.
	 */
	public static long GetCnc()
	{
		long cnc = 0;
		WfVolatileParamsItf volatileParams = GetVolatileParams();
		if (volatileParams != null)
		{
			cnc = volatileParams.GetCnc();
		}
		return cnc;
	}
	
	public static boolean IsRegistered()
	{
		// True exactly when GetCnc returns a non-zero value.
		return GetCnc() != 0;
	}  
	
	public static void StartServiceDetection()
	{
		// The null check covers the window after DoDestroy clears the field but before Destroy
		// drops the instance.
		ServiceDetectorItf serviceDetector = mTheFactory.mServiceDetector;
		if (serviceDetector != null)
			serviceDetector.OnExternalDetectionRequest();
	}
	
	/**
	 * Safe to call twice: the second call sees a null singleton and does nothing.
	 */
	public static void Destroy()
	{
		if (mTheFactory != null)
		{
			mTheFactory.DoDestroy();
			mTheFactory = null;
		}
	}
	public static void OnWefiCoreTraffic(TConnType connType, long rx, long tx)
	{
		// Reads the floodgate from WfNetGlobals rather than the instance. If SetFloodgate failed
		// there is none, and the byte counts are dropped.
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate != null)
		{
			floodgate.OnDownloadedBytes(connType,rx);
			floodgate.OnUploadedBytes(connType, tx);
		}
	}
	public static boolean IsFloodgateClosed(TConnType connType)
	{
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		// Counts as closed when either direction is closed for that connection type. Without a
		// floodgate it reports open.
		return (floodgate != null  && (floodgate.IsDownloadClosed(connType) || floodgate.IsUploadClosed(connType)));
	}
	
	public static String FloodgateDebugString()
  {
	  WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
	  // Returns a fixed placeholder text when SetFloodgate installed no floodgate.
	  return floodgate == null ? "No floodgate" : floodgate.GetDebugString();
  }
	
	/**
	 * Protected and stores only the version; every other field is filled in by Init.
	 */
	protected CoreFactoryImpl(long wefiVer)
	{
		mWeFiVer = wefiVer;
	}

	/**
	 * Cancels the server talker first, with the reason "Shutdown", and then destroys ApMgr. Only
	 * four fields are cleared; the other managers stay referenced until Destroy drops the
	 * instance.
	 */
	private void DoDestroy()
	{
	  if (mServerTalker != null)
	    mServerTalker.Cancel("Shutdown");
		if (mApMgr != null)
			mApMgr.Destroy();
		
		mApMgr = null;
		mServerTalker = null;
		
		mServiceDetector = null;
		
		mConnectionPicker = null;
	}
	
	/**
	 * Runs the build in dependency order. Each Create step reads fields set by earlier steps, and
	 * each cross-registration needs both sides to exist already. The main rules are these: cell
	 * manager and OPN realm manager before ApMgr; ApMgr before everything that takes it; service
	 * detector and server talker before the broadcaster; broadcaster and notifier manager before
	 * the OPA manager; system state manager before InitServiceDetector; activation last.
	 */
	protected void Init
	(
      String                      	     wefiRootDir,
      WfDeviceAndOsItf                   deviceAndOsData,
      WfPackageSupplierItf               packageSupplier,
      ApMgrObserverItf                   apMgrObserver,
      ServerTalkerObserverItf            serverTalkerObserver,
      ServerTalkerDataSupplierItf        serverTalkerDataSupplier,
      WfLocationPollItf 							   locationPoll,
      ScannerItf 											   scanner,
      WfServiceDetectionNotifierItf      serviceDetectorNotifier,
      String                             serviceDetectionLogsDir,
      BehaviorMgrItf                     behaviorMgrExternal,
      WfCacheConfigItf                   cacheConfig,
      WfSystemRequestProviderItf         systemRequestProvider,
      TInitMode                          initMode,
      TDeviceOperationMode               deviceOperationMode,
      TPowerSupply                       powerSupply,
      TScreenState                       screenState,
      TScreenLock                        screenLock,
      TWiFiCardState                     wifiCardState,
      TCellCardState                     cellCardState,
      TConnMode                          connMode,
      TConnModeReason                    connModeReason,
      TBatteryChargingState              batteryChargingState,
      int                                batteryChargingPercent,
      WfNetworkTestObserverItf           networkTestObserver,
      WfNotifDisplayerItf                notifDisplayer,
      WfUxtUploaderObserver              uxtUpObs,
      String                             wefiExternalDir,
      WfLogFilesProviderItf              logFilesProvider,
      WfInstalledAppsProviderItf         installedAppsProvider,
      int foregroundAlgorithmMethod
      )
      throws WfException
	{
		// Reads the file, time, net, Hes and Enc global factories before any component is built.
		VerifyFactories();

		SetRootDir(wefiRootDir); // also normalizes the given root dir
		
    // Uses mWeFiRootDir, so it must follow SetRootDir. The same params object is later registered
    // as a service detector observer and as a connection change listener.
    WfDebugInfoConfParams debugInfoConfParams = WfDebugInfoConfParams.Create(mWeFiRootDir, logFilesProvider, wefiExternalDir);
		// Behavior Manager
		BehaviorMgrInternalItf behaviorMgr = InternalInterface(behaviorMgrExternal);
		if (behaviorMgr == null)
		{
		  throw WfLog.LogThrowable("CoreFactoryImpl", new WfException("Cannot initialize CoreFactory: Behavior Mgr is NULL"));
		}
		
		// Floodgate
		SetFloodgate(behaviorMgrExternal);
		

		if (deviceAndOsData == null)
    {
      throw WfLog.LogThrowable("CoreFactoryImpl", new WfException("Cannot initialize CoreFactory: Device and OS data parameter is NULL"));
    }
		
		WfConfigItf configExternal = GetConfig();
		
		// Applies the special config values before any component below reads configuration.
		UpdateSpecialConfParams(wefiExternalDir, configExternal);
		
		// Every component below gets the result of CloneInterface rather than the caller's object.
		WfDeviceAndOsItf clonedDeviceAndOs = WfDeviceAndOs.CloneInterface(deviceAndOsData);
		
    // A null package supplier aborts Init here with a WfException.
    WfPackageSupplierItf orderedPackageSupplier = OrderingPackageSupplier(packageSupplier);

		// Global one and only Critical Section for Atomic Operations
		CriticalLocker globalLocker = CriticalLocker.Create();
		
		// Cache Config
		CreateCacheConfig(cacheConfig);
		
		// Volatile params
		CreateVolatileParams();
		
		// BehaviorMgr
		InitBehaviorMgr(behaviorMgr, clonedDeviceAndOs, orderedPackageSupplier);
		
		// Location Mgr
		CreateLocationMgr(locationPoll);
		
		// WiFi Tile Cache
		CreateWiFiTileLocalCache();
		
		// Cell Mgr
		CreateCellMgr(behaviorMgr);
		
		// Wimax Mgr
		CreateWimaxMgr(behaviorMgr, systemRequestProvider);
		
		// OPN Realm Mgr (must be created before ApMgr)
		CreateOpnRealmMgr(clonedDeviceAndOs);
		
		// AP Mgr
		CreateApMgr(apMgrObserver, mCacheConfig, scanner, behaviorMgr, clonedDeviceAndOs, connMode, connModeReason, globalLocker, initMode);
		
		// Connection Picker: the AP Mgr is the Connection Picker
		CreateConnectionPicker(); 

		// Needs ApMgr, cell manager, Wimax manager and location manager, which all exist by this
		// point.
		SetBehaviorMgr(behaviorMgr, serverTalkerDataSupplier, wifiCardState, uxtUpObs, installedAppsProvider, foregroundAlgorithmMethod);
		
    // Service Detector
		CreateServiceDetector(serviceDetectorNotifier, serviceDetectionLogsDir, clonedDeviceAndOs, debugInfoConfParams);
			
		// System State Manager
		CreateSystemStateMgr(behaviorMgr, systemRequestProvider,deviceOperationMode,
				powerSupply,screenState,screenLock,wifiCardState,cellCardState,batteryChargingState,batteryChargingPercent);
		
		// Needs ApMgr. It must come before CreateServerTalkerTrafficReduction and
		// CreateServerTalker, which both read mReportedAps.
		CreateReportedAps(globalLocker);
		// Needs mReportedAps, mSystemStateMgr and mCellMgr, so it runs after the system state
		// manager is built.
		WfServerTalkerTrafficReduction srvrTlkrTrfcRdctn = CreateServerTalkerTrafficReduction();
		
		//  Server Talker
		CreateServerTalker(behaviorMgr, serverTalkerObserver, serverTalkerDataSupplier, orderedPackageSupplier, scanner, globalLocker, srvrTlkrTrfcRdctn);
		
		// Must follow CreateServiceDetector and CreateServerTalker, since it registers both.
		CreateConnectionChangeBroadcaster(debugInfoConfParams);

		// Must precede CreateOpaMgr, which passes mNotifMgr to the OPA manager.
		CreateNotifMgr(notifDisplayer);
		CreateOpaMgr(behaviorMgr);     

		// Needs mSystemStateMgr, which was built earlier in this method.
		InitServiceDetector();

		CreateTrafficReduction(behaviorMgr,globalLocker,srvrTlkrTrfcRdctn);
		
		// Wi-Fi Controller
		CreateWiFiController(behaviorMgr, systemRequestProvider, initMode);

		CheckVersionAvailablity(serverTalkerObserver, serverTalkerDataSupplier);
		// Uses mServerTalker on first run, so it follows CreateServerTalker.
		HandleUpgrade(initMode, behaviorMgr, serverTalkerDataSupplier);
		
		// Activate behavior manager
		behaviorMgr.Activate();
		// Activate community cache manager
		CommunityCacheItf commCache = mApMgr.GetCommunityCache();
		// Getting the cache from ApMgr means ApMgr must be built; the community cache is activated
		// only after the behavior manager.
		commCache.Activate();
		// Activate service detector after the community cache is activated
		mServiceDetector.OnConnectionMode(true , false);
		
		// Built after activation. It joins the broadcaster only now, so it receives only
		// connection changes broadcast after this point.
		CreateNetworkTestMgr(scanner, behaviorMgr, networkTestObserver);
		
		// The config manager is activated last, once every component is wired. A config object
		// that does not implement WfConfigInternalItf fails here with ClassCastException.
		WfConfigInternalItf configMgr = InternalInterface(configExternal);
		// Activate config manager
		configMgr.Activate();
	}

  /**
   * Does nothing when no external dir is given. Otherwise it applies the values file only if that
   * file exists. Any Throwable is logged as an error and swallowed, and Close runs even when Open
   * failed.
   */
  private void UpdateSpecialConfParams(String wefiExternalDir, WfConfigItf conf)
  {
    if (wefiExternalDir == null)
      return;
    
    FileFactoryItf factory = FileGlobals.GetFactory();
    FileMgrItf     fileMgr = factory.CreateFileMgr();
    
    String filePath = WfSpecialConfParamsHandler.valuesFilePath(wefiExternalDir);
    try
    {
      fileMgr.Open();
      if (fileMgr.FileExists(filePath))
      {
        WfSpecialConfParamsHandler handler = WfSpecialConfParamsHandler.Create(fileMgr, wefiExternalDir, conf);
        handler.Handle(filePath);
      }
        
    }
    catch (Throwable t)
    {
      if (WfLog.mLevel >= 1)
        WfLog.Err(module, "SpecialConfParams: Got an Error: " + t.toString() + ". Cancel setting special params.");
    }
    finally
    {
      fileMgr.Close();
    }
  }

  /**
   * Reads mReportedAps, mSystemStateMgr and mCellMgr, so it must run after CreateReportedAps and
   * CreateSystemStateMgr.
   */
  private WfServerTalkerTrafficReduction CreateServerTalkerTrafficReduction() throws WfException
  {
    WfServerTalkerReportedApsInternalItf reportedApsItf = mReportedAps;
	WfSystemStateMgrItf systemStateMgrItf = mSystemStateMgr;
	WfCellMgrItf cellMgrItf = mCellMgr;
	WfServerTalkerTrafficReduction srvrTlkrTrfcRdctn = WfServerTalkerTrafficReduction.Create(
    		reportedApsItf, systemStateMgrItf, cellMgrItf);
	return srvrTlkrTrfcRdctn;
  }

  private void CreateReportedAps(CriticalLocker globalLocker)
  {
    ApMgrInternalItf apMgr = mApMgr;
    // ApMgr is passed through ApMgrInternalItf, together with the global locker it shares with the
    // other components.
    mReportedAps = WfServerTalkerReportedAps.Create(apMgr, globalLocker);
  }

  private void CreateNotifMgr(WfNotifDisplayerItf notifDisplayer)
  {
    WfNotifMgr notifMgr = WfNotifMgr.Create(notifDisplayer);
    mNotifMgr = notifMgr;
  }
  
  /**
   * Builds the OPA manager with mBehaviorMgr, which holds the same object as the parameter after
   * InitBehaviorMgr. It then registers the manager with the community cache, the connection
   * broadcaster, ApMgr and the behavior manager, so the broadcaster and the notifier manager must
   * already exist.
   */
  private void CreateOpaMgr(BehaviorMgrInternalItf behaviorMgrInternal)
  {
    WfOpaDataSupplierItf opaDataSupplier = mApMgr;
    WfOpaMgr opaMgr = WfOpaMgr.Create(mBehaviorMgr, opaDataSupplier, mNotifMgr);
    CommunityCacheMgr commCache = mApMgr.GetCommunityCacheImpl();
    opaMgr.RegisterToCommCache(commCache);
    WfConnectionChangeNotifierItf networkTestMgrAsConnectionChangeObserver = opaMgr;
    mConnectionChangeBroadcaster.Register(networkTestMgrAsConnectionChangeObserver);
    mOpaMgr = opaMgr;
    WfOpaMgrItf opaMgrItf = mOpaMgr;
    mApMgr.SetOpaMgr(opaMgrItf);
    BehaviorMgrObserverItf opaMgrAsBehaviorObserver = mOpaMgr;
    // CreateServerTalker also passes an observer to SetObserver, and it runs earlier in Init.
    behaviorMgrInternal.SetObserver(opaMgrAsBehaviorObserver);
  }

  /**
   * Throws a logged WfException on null and otherwise wraps the supplier in
   * WfOrderPackageSupplier.
   */
  private static WfPackageSupplierItf OrderingPackageSupplier(WfPackageSupplierItf realSupplier) throws WfException
  {
    if (realSupplier == null)
    {
      throw WfLog.LogThrowable("CoreFactoryImpl", 
          new WfException("Cannot initialize CoreFactory: Package supplier parameter is NULL"));
    }
    WfOrderPackageSupplier orderSupplier = WfOrderPackageSupplier.Create(realSupplier);
    WfPackageSupplierItf packageSupplier = orderSupplier;
    return packageSupplier;
  }
  
  /**
   * Null stays null so Init can report a missing manager; anything else is cast without a check.
   */
  private static  BehaviorMgrInternalItf InternalInterface(BehaviorMgrItf behaviorMgrExternal)
  {
    return behaviorMgrExternal == null ? null : (BehaviorMgrInternalItf)behaviorMgrExternal;
  }
  
  /**
   * Same null pass-through and unchecked cast, here for the config interface.
   */
  private static WfConfigInternalItf InternalInterface(WfConfigItf configExternal)
  {
    return configExternal == null ? null : (WfConfigInternalItf)configExternal;
  }
  
  /**
   * Only an upcast; null passes through unchanged.
   */
  private static BehaviorMgrItf ExternalInterface(BehaviorMgrInternalItf behaviorMgrInternal)
  {
    return behaviorMgrInternal == null ? null : behaviorMgrInternal;
  }

	/**
	 * Reads through mTheFactory, so it needs a live singleton, and it returns null before
	 * CreateReportedAps runs.
	 */
	public static WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf()
	{
		WfServerTalkerReportedApsItf reportedApsItf = mTheFactory.mReportedAps;
	  return reportedApsItf;
	}
  /**
   * Reads mServerTalker, mApMgr, mConnectionPicker, mCellMgr and mConnectionChangeBroadcaster, so
   * every one of those must be set. Init calls it last among the builders.
   */
  private void CreateNetworkTestMgr
  (
  		ScannerItf 											scanner,
  		BehaviorMgrInternalItf                  behaviorMgr,
  		WfNetworkTestObserverItf                networkTestObserver
  ) throws WfException
  {
  	ServerTalkerItf      serverTalker        = mServerTalker;
  	ApMgrInternalItf     apMgr               = mApMgr;
  	CommunityCacheItf    communityCache      = mApMgr.GetCommunityCache();
  	ConnPickerItf        connPicker          = mConnectionPicker;
  	WfCellMgrItf         cellMgr             = mCellMgr;
  	WfCurrentConnectionsStatusItf currentConnectionsStatus = mApMgr;
  	
  	mNetworkTestMgr = WfNetworkTestMgr.Create(
  			scanner, 
  			serverTalker, 
  			apMgr, 
  			communityCache, 
  			connPicker,
  			cellMgr,
  			behaviorMgr,
  			currentConnectionsStatus,
  			networkTestObserver
  			);
  	WfConnectionChangeNotifierItf networkTestMgrAsConnectionChangeObserver = mNetworkTestMgr;
  	mConnectionChangeBroadcaster.Register(networkTestMgrAsConnectionChangeObserver);
  }

	/**
	 * A null root dir fails with a NullPointerException, not a WfException. Create wraps it like
	 * any other Throwable.
	 */
	private void SetRootDir(String wefiRootDir) throws WfException
	{
		if (wefiRootDir == null)
		{
			throw WfLog.LogThrowable("CoreFactoryImpl", new NullPointerException(module+": wefiRootDir is null"));
		}
		mWeFiRootDir = NormalizeRootDir(wefiRootDir);
	}

  /**
   * Fires for items under the behavior key, to which InitBehaviorMgr registered this instance.
   */
  @Override
  public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
  {
    OnNewValue(fullPath, value);
  }

  /**
   * Removing an item has no effect, so the behavior manager keeps the last value it was given.
   */
  @Override
  public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
  {
  }

  @Override
  public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue,
      WfConfigValueItf newValue)
  {
    OnNewValue(fullPath, newValue);
  }

  /**
   * Keeps only the segment after the last '/'; for example "/wefi/preferences/behavior/max_items"
   * gives "max_items". A path with no slash gives lastIndexOf -1 and keeps the whole string.
   * Values with no integer form (GetInt32 returns null) and unknown names are ignored.
   */
  private void OnNewValue(String fullPath, WfConfigValueItf value)
  {
    int lastSlash = fullPath.lastIndexOf('/');
    String relative = fullPath.substring(lastSlash + 1);
    try
    {
      Integer integerValue = value.GetInt32();
      if (integerValue != null)
      {
        int intValue = integerValue.intValue();
        // Any non-zero value enables the behavior manager, matching how VerifyBooleanItem stores
        // booleans as 1 or 0.
        if (relative.equals("enabled_locally"))
          SetBehaviorEnabledLocally(intValue != 0);
        else if (relative.equals("max_items"))
          SetBehaviorMaxItems(intValue);
        else if (relative.equals("almost_full_percent"))
          SetBehaviorAlmostFullPercent(intValue);
        else if (relative.equals("max_sess_minutes"))
          SetBehaviorMaxSessionDurationMinutes(intValue);
      }
    }
    catch (WfException e)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "Error getting config value " + fullPath + ": " + e.toString());
    }
  }

  /**
   * Uses the behavior manager's current values as defaults, writes any missing item back to
   * config, then applies all four. For example, if max_items is absent and GetMaxItems returns
   * 500, config gets 500 and the manager is set to 500. A failure to register the observer is only
   * warned; a failure to read or write the key propagates after the key is closed.
   */
  private void InitBehaviorMgr(BehaviorMgrInternalItf behaviorMgr,
      WfDeviceAndOsItf deviceAndOsData, WfPackageSupplierItf packageSupplier) throws WfException
  {
    // Set the debug info interface
    mBehaviorMgr = behaviorMgr;
    WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();
    mBehaviorMgr.SetDebugInfoItf(debugInfoMgr);
    
    WfConfigItf conf = CoreFactory.GetConfig();
    String keyPath = BehaviorConfigPath();
    try
    {
      conf.AddObserver(keyPath, this);
    }
    catch (WfException e1)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "Failed to register a WfConfig observer for Behavior Manager: " + e1.toString());
    }
    
    // Read before the key is opened so that missing config items fall back to what the manager
    // already uses.
    boolean prevEnabledLocally = behaviorMgr.IsEnabledLocally();
    int prevMaxItems = behaviorMgr.GetMaxItems();
    int prevPercent = behaviorMgr.GetAlmostFullPercent();
    int prevMaxSessionDuration = behaviorMgr.GetMaxSessionDurationMinutes();
    
    WfConfigKeyItf key = null;
    boolean enabledLocally;
    int maxItems;
    int maxSessionDuration;
    int almostFullPercent;
    try
    {
      key = conf.CreateByAbsolutePath(keyPath);
      key.Open();
      enabledLocally = VerifyBooleanItem(key, "enabled_locally", prevEnabledLocally);
      maxItems = VerifyInt32Item(key, "max_items", prevMaxItems);
      maxSessionDuration = VerifyInt32Item(key, "max_sess_minutes", prevMaxSessionDuration);
      almostFullPercent = VerifyInt32Item(key, "almost_full_percent", prevPercent);
    }
    finally
    {
      Close(key);
    }
    
    // Applied through the same setters the config callbacks use, so rejected values are only
    // logged rather than failing Init.
    SetBehaviorEnabledLocally(enabledLocally);
    SetBehaviorMaxItems(maxItems);
    SetBehaviorAlmostFullPercent(almostFullPercent);
    SetBehaviorMaxSessionDurationMinutes(maxSessionDuration);
    behaviorMgr.SetMetaDataSuppliers(deviceAndOsData, packageSupplier);
    WfFileUpload fileUpload = WfFileUpload.Create();
    BehaviorFileUploadProviderItf fileUploadProvider = fileUpload;
    behaviorMgr.SetFileUploadProvider(fileUploadProvider);
  }

  /**
   * A missing item is set to the default in config and that default is returned. A present item is
   * returned as-is, with no range check.
   */
  private static int VerifyInt32Item(WfConfigKeyItf key, String itemName, int defaultValue)
      throws WfException
  {
    Integer intObj = key.GetInt32(itemName);
    int value;
    if (intObj == null)
    {
      value = defaultValue;
      key.SetInt32(itemName, defaultValue);
    }
    else
    {
      value = intObj.intValue();
    }
    return value;
  }
  
  /**
   * Stores the boolean as 1 or 0 and treats any non-zero value read back as true.
   */
  private static boolean VerifyBooleanItem(WfConfigKeyItf key, String itemName, boolean defaultValue) throws WfException
  {
    int intValue = VerifyInt32Item(key, itemName, defaultValue ? 1 : 0);
    return intValue != 0;
  }

  /**
   * Handles the null key left when CreateByAbsolutePath throws before assignment.
   */
  private static void Close(WfConfigKeyItf key)
  {
    if (key != null)
      key.Close();
  }

  private void SetBehaviorEnabledLocally(boolean enabledLocally)
  {
    mBehaviorMgr.SetEnabledLocally(enabledLocally);
  }

  /**
   * A WfException from the manager is logged at warning level and swallowed, so the old value
   * stays in effect.
   */
  private void SetBehaviorMaxItems(int maxItems)
  {
    try
    {
      mBehaviorMgr.SetMaxItems(maxItems);
    }
    catch (WfException e)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "Failed to set behavior mgr max items to " + maxItems + ": " + e.toString());
    }
  }

  private void SetBehaviorAlmostFullPercent(int almostFullPercent)
  {
    try
    {
      mBehaviorMgr.SetAlmostFullPercent(almostFullPercent);
    }
    catch (WfException e)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "Failed to set behavior mgr almost-full percent to " + almostFullPercent + ": " + e.toString());
    }
  }

  private void SetBehaviorMaxSessionDurationMinutes(int maxDuration)
  {
    try
    {
      mBehaviorMgr.SetMaxSessionDurationMinutes(maxDuration);
    }
    catch (WfException e)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "Failed to set behavior mgr max session duration to " + maxDuration + ": " + e.toString());
    }
  }

  /**
   * Builds the path "/wefi/preferences/behavior" that both observer registration and initial
   * reading use.
   */
  private static String BehaviorConfigPath()
  {
    StringBuilder sb = new StringBuilder("/wefi/preferences");
    sb.append('/').append("behavior");
    return sb.toString();
  }

	/**
	 * Skipped entirely when the system request provider is null, which leaves mWiFiController null
	 * and keeps the controller from being set on ApMgr.
	 */
	private void CreateWiFiController(
			BehaviorMgrInternalItf      behaviorMgrInternal, 
			WfSystemRequestProviderItf  systemRequestProvider,
			TInitMode                       initMode) throws WfException
	{
		if (systemRequestProvider != null)
		{
			WfWiFiControllerApSupplierItf wifiControllerApSupplier = mApMgr;
			BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
			
			mWiFiController = WfWiFiController.Create(
					systemRequestProvider, 
					mConnectionChangeBroadcaster, 
					mWiFiTileLocalCache, 
					behaviorMgr, 
					mConnectionPicker, 
					wifiControllerApSupplier, 
					initMode);
			
			WfWiFiControllerApObserverItf apObserver = mWiFiController;
			mApMgr.SetWiFiController(apObserver);
		}
	}
	
	private void CreateWiFiTileLocalCache() throws WfException
	{
		// The path is mWeFiRootDir followed directly by "wifi_tile_cache.bin".
		StringBuilder sb = new StringBuilder(mWeFiRootDir);
		sb.append("wifi_tile_cache.bin");
		mWiFiTileLocalCache = WfWiFiTileLocalCache.Create(sb.toString());
	}
	
	private void CreateCellMgr(BehaviorMgrInternalItf behaviorMgrInternal) throws WfException
	{
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		mCellMgr = WfCellMgr.Create(behaviorMgr);
	}
	
	private void CreateWimaxMgr(BehaviorMgrInternalItf behaviorMgrInternal, WfSystemRequestProviderItf systemRequestProvider) throws WfException
	{
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		mWimaxMgr = WfWimaxMgr.Create(behaviorMgr, systemRequestProvider);
	}

	/**
	 * User approval starts as true, and a WfException while reading preferences is swallowed, so a
	 * read failure leaves it true. Prefs are closed only if GetPreferencesConfig returned an
	 * object.
	 */
	private void CreateOpnRealmMgr(WfDeviceAndOsItf deviceAndOsData)
	{
		WfConfigItf conf = GetConfig();
		WfConfigWrapper wrap = WfConfigWrapper.Create(conf);
		boolean userApprovalForAcceptTerms = true;
		WfPreferencesItf prefs = null;
		try
		{
			prefs = wrap.GetPreferencesConfig();
			prefs.Open();
			userApprovalForAcceptTerms = prefs.GetUserApprovalForAcceptTerms();
		}
		catch (WfException e)
		{
		}
		finally
		{
			if (prefs != null)
			{
				prefs.Close();
			}
		}
		
		// A null deviceAndOsData would fail here, but Init rejects null device data before this
		// point.
		boolean supportsEapSim = deviceAndOsData.SupportsEapSim();
		String homeCarrier = deviceAndOsData.GetHomeCarrier();
		mOpnRealmMgr = WfOpnRealmMgr.Create(mWeFiRootDir, userApprovalForAcceptTerms, supportsEapSim, homeCarrier);
	}

	/**
	 * Rejects a null scanner with a NullPointerException, then cross-wires ApMgr both ways. ApMgr
	 * observes the cell manager and the OPN realm manager, the realm manager gets ApMgr's
	 * community cache, ApMgr gets the realm manager as login observer, and the behavior manager
	 * gets ApMgr as its connection status source.
	 */
	private void CreateApMgr(
			ApMgrObserverItf            apMgrObserver, 
			WfCacheConfigItf            cacheConfig, 
			ScannerItf                 scanner,
			BehaviorMgrInternalItf                  behaviorMgr,
			WfDeviceAndOsItf            deviceAndOs,
			TConnMode                   connMode,
			TConnModeReason             connModeReason,
			CriticalLocker              criticalLocker,
			TInitMode                   initMode
      ) throws WfException
	{
		if (scanner == null)
		{
			throw WfLog.LogThrowable("CoreFactoryImpl", new NullPointerException("Scanner interface is null"));
		}
		WfConfigItf conf = GetConfig();  
		// Needs mWiFiTileLocalCache and mWeFiRootDir, both set earlier in Init.
		mApMgr = ApMgr.Create(apMgrObserver, conf, mWeFiRootDir, cacheConfig, scanner, mWiFiTileLocalCache, behaviorMgr, deviceAndOs, connMode, connModeReason, criticalLocker, initMode);
		WfCellMgrObserverItf cellMgrObserver = mApMgr;
		mCellMgr.AddObserver(cellMgrObserver );
		WfOpnRealmMgrObserverItf opnRealmMgrObserver = mApMgr;
		mOpnRealmMgr.SetObserver(opnRealmMgrObserver);
		CommunityCacheMgr commCache = mApMgr.GetCommunityCacheImpl();
		mOpnRealmMgr.SetCommCache(commCache);
		WfOpnRealmLoginObserverItf opnRealmLoginObserver = mOpnRealmMgr;
		mApMgr.SetOpnRealmLoginObserver(opnRealmLoginObserver);
		WfCurrentConnectionsStatusItf apMgrAsCurrentConnectionsStatus = mApMgr;
		behaviorMgr.SetCurrentConnectionsStatus(apMgrAsCurrentConnectionsStatus);
	}

	private void CreateConnectionPicker()
	{
		// No separate picker object is created; ApMgr serves as the picker.
		mConnectionPicker = mApMgr;
	}
	
  /**
   * The null check never skips when called from Init, which has already rejected a null behavior
   * manager. It hands the manager its AP, engine-state, cell, Wimax, cache and location sources,
   * then sets version and OS info and starts Uxt.
   */
  private void SetBehaviorMgr(BehaviorMgrInternalItf behaviorMgr,
      ServerTalkerDataSupplierItf serverTalkerDataSupplier,
      TWiFiCardState wifiCardState,
      WfUxtUploaderObserver uxtUpObs,
      WfInstalledAppsProviderItf installedAppsProvider,
      int foregroundAlgorithmMethod)
      throws WfException
  {
		if (behaviorMgr != null)
    {
      BehaviorApProviderItf apMgrAsApProvider = mApMgr;
      BehaviorEngineStateProviderItf apMgrAsEngineStateProvider = mApMgr;
      WfCellDataSupplierItf cellMgrAsSupplier = mCellMgr;
      WfWimaxDataSupplierItf wimaxMgrAsSupplier = mWimaxMgr;
      BehaviorCacheDataProviderItf behaviorCacheDataProvider = mApMgr.GetBehaviorCacheDataProvider();
      WfLocationMgrItf locationMgr = mLocationMgr;

      behaviorMgr.SetApProvider(apMgrAsApProvider);
      behaviorMgr.SetEngineStateProvider(apMgrAsEngineStateProvider);
      behaviorMgr.SetCellDataSupplier(cellMgrAsSupplier);
      behaviorMgr.SetWimaxDataSupplier(wimaxMgrAsSupplier);
      behaviorMgr.SetCacheDataProvider(behaviorCacheDataProvider);
      behaviorMgr.SetWiFiCardState(wifiCardState);
      behaviorMgr.SetLocationMgr(locationMgr);
      AssignWeFiVersionAnOsInfoToBehavior(behaviorMgr, serverTalkerDataSupplier);
      behaviorMgr.InitializeUxt(uxtUpObs, installedAppsProvider, foregroundAlgorithmMethod);
      // The created object is not kept here.
      WfUxtConfigParams.Create(behaviorMgr);
    }
  }
  
	/**
	 * Rejects a null notifier with a NullPointerException. ApMgr acts as main observer, connection
	 * status source and captive connect data supplier, and the debug params act as a second
	 * observer. ApMgr gets the detector back.
	 */
	private void CreateServiceDetector(WfServiceDetectionNotifierItf serviceDetectorNotifier , String serviceDetectionLogsDir, WfDeviceAndOsItf deviceAndOsData,
			WfDebugInfoConfParams debugInfoConfParams) throws WfException{
		
		// Check that the notifier is not null.
		if(serviceDetectorNotifier == null)
		{
			throw WfLog.LogThrowable("CoreFactoryImpl", new NullPointerException("serviceDetectorNotifier interface is null"));
		}
		ServiceDetectorObserverItf observerItf = mApMgr;
		ServiceDetectorObserverItf debugObserverItf = debugInfoConfParams;
		WfCurrentConnectionsStatusItf currentConnectionsStatus = mApMgr;
		WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier = mApMgr;
		WfConfigItf conf = GetConfig();
		boolean sprintCmInstalled = deviceAndOsData.SprintCmInstalled();
		ServiceDetector serviceDetector = ServiceDetector.Create(observerItf, serviceDetectorNotifier, currentConnectionsStatus, captiveConnectDataSupplier, mWeFiRootDir, serviceDetectionLogsDir,conf, sprintCmInstalled, debugObserverItf);
		mServiceDetector = serviceDetector;
		mApMgr.SetServiceDetector(serviceDetector);
		
	}
	
	/**
	 * Needs mServiceDetector, mReportedAps, mLocationMgr and ApMgr's community cache. Afterwards
	 * the server talker is set on ApMgr, added as behavior observer, and added to the system state
	 * manager when one exists.
	 */
	private void CreateServerTalker(
			BehaviorMgrInternalItf                   behaviorMgrInternal,
			ServerTalkerObserverItf         serverTalkerObserver,
			ServerTalkerDataSupplierItf     serverTalkerDataSupplier,
			WfPackageSupplierItf            packageSupplier,
			ScannerItf                      scanner,
			CriticalLocker                  criticalLocker,
			WfServerTalkerTrafficReduction  srvrTlkrTrfcRdctn) throws WfException
	{
		CommunityCacheItf comCache = mApMgr.GetCommunityCache();
		WfConfigItf conf = GetConfig();
		WfLocationMgrItf locationMgr = mLocationMgr;
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		ApMgrInternalItf apMgr = mApMgr;
		WfServerTalkerTrafficReductionItf srvrTlkrTrfcRdctnItf = srvrTlkrTrfcRdctn;
		WfServerTalkerReportedApsSetterItf reportedApsSetter = mReportedAps;
		mServerTalker = ServerTalker.Create(
				serverTalkerObserver, 
				serverTalkerDataSupplier, 
				packageSupplier, 
				conf, 
				apMgr,
				behaviorMgr,
				mServiceDetector,
				comCache,
				scanner,
				locationMgr,
				criticalLocker,
				srvrTlkrTrfcRdctnItf,
				reportedApsSetter);

		ServerTalkerItf serverTalkerItf = mServerTalker;
		mApMgr.SetServerTalker(serverTalkerItf);
		BehaviorMgrObserverItf serverTalkerAsBehaviorObserver = mServerTalker;
		behaviorMgrInternal.SetObserver(serverTalkerAsBehaviorObserver);

		// In Init the system state manager is built earlier, so this warning appears only if that
		// order changes.
		if (mSystemStateMgr == null)
		{
      if (WfLog.mLevel >= 2)
        WfLog.Warn(module, "System State Manager is NULL when creating Server Talker Manager. Server Talker will not get system events");		  
		}
		else
		{
      WfSystemStateMgrObserverItf serverTalkerAsObserver = mServerTalker;
      mSystemStateMgr.AddObserver(serverTalkerAsObserver);
		}
	}
	
  private void CreateConnectionChangeBroadcaster(WfDebugInfoConfParams debugInfoConfParams) throws WfException
  {
    mConnectionChangeBroadcaster = WfConnectionChangeBroadcaster.Create();
    // The cast holds because CreateServiceDetector stores the result of ServiceDetector.Create in
    // this field.
    ServiceDetector serviceDetector = (ServiceDetector)mServiceDetector;
    WfConnectionChangeNotifierItf serviceDetectorNotifier = serviceDetector;
    WfConnectionChangeNotifierItf serverTalkerNotifier = mServerTalker;
    WfConnectionChangeNotifierItf debugInfoNotifier = debugInfoConfParams;
    // Registers three listeners here; the OPA and network test managers join later from their own
    // create methods.
    mConnectionChangeBroadcaster.Register(serviceDetectorNotifier);
    mConnectionChangeBroadcaster.Register(serverTalkerNotifier);
    mConnectionChangeBroadcaster.Register(debugInfoNotifier);
    
    // ApMgr and the cell manager receive the broadcaster after their own creation, so they hold no
    // broadcaster before this step.
    mApMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
    mCellMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
  }

	
	/**
	 * Seeds the manager with the caller's initial device states and the cell, Wimax and AP
	 * managers, then hands it to ApMgr and to a non-null behavior manager.
	 */
	private void CreateSystemStateMgr(
			BehaviorMgrInternalItf               behaviorMgrInternal,
      WfSystemRequestProviderItf      systemRequestProvider,
      TDeviceOperationMode                deviceOperationMode,
      TPowerSupply                        powerSupply,
      TScreenState                        screenState,
      TScreenLock                         screenLock,
      TWiFiCardState                      wifiCardState,
      TCellCardState                      cellCardState,
      TBatteryChargingState               batteryChargingState,
      int                                 batteryChargingPercent)
	{
		
		mSystemStateMgr = WfSystemStateMgr.Create(
				systemRequestProvider,
	      deviceOperationMode,
	      powerSupply,
	      screenState,
	      screenLock,
	      wifiCardState,
	      cellCardState,
	      batteryChargingState,
	      batteryChargingPercent,
	      mCellMgr,
	      mWimaxMgr,
	      mApMgr);
		WfSystemStateMgrItf systemStateMgrItf = mSystemStateMgr;
		mApMgr.SetSystemStateMgr(systemStateMgrItf);
		if (behaviorMgrInternal != null)
		{
			behaviorMgrInternal.SetSystemStateMgr(systemStateMgrItf);
		}
	}

	/**
	 * Creates the updater and does not keep it. A WfException is only warned, so Init continues.
	 */
	private void CheckVersionAvailablity(ServerTalkerObserverItf serverTalkerObserver, ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		try
		{
			WfVersionUpdater.Create(serverTalkerObserver,serverTalkerDataSupplier);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Failed to check version availability: " + e.toString());
		}
	}
	
	private void AssignWeFiVersionAnOsInfoToBehavior(BehaviorMgrInternalItf behaviorMgr,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		behaviorMgr.SetWeFiVersion(mWeFiVer);
		behaviorMgr.SetOsInfo(GetOsInfo(serverTalkerDataSupplier));		
	}
	
	/**
	 * Builds a ConnectData, lets the supplier fill it through DataSetterConnectItf, and returns
	 * its mOsInfo field as the supplier left it.
	 */
	private OsInfoV10 GetOsInfo(ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		ConnectData data = ConnectData.Create(serverTalkerDataSupplier);
		DataSetterConnectItf dataItf = data;
		serverTalkerDataSupplier.GetConnectData(dataItf);
		return data.mOsInfo;
	}
	
	private void VerifyFactories() throws WfException
	{
		FileGlobals.GetFactory();
		TimeGlobals.GetFactory();
		WfNetGlobals.VerifyFactory();
		WfHesGlobals.GetFactory();
    WfEncGlobals.GetFactory();
	}

	/**
	 * Reaches the root dir through the static getter, which works because mTheFactory is already
	 * assigned and SetRootDir has run. On any Throwable a crash report is filed and no floodgate
	 * is installed, so the static floodgate helpers then treat traffic as open.
	 */
	private void SetFloodgate(BehaviorMgrItf behaviorMgr)
	{
		WfConfigItf config = GetConfig();
		
		try
		{
			WfFloodgateItf floodgate = WfFloodgate.Create(GetWeFiRootDir(), config, behaviorMgr);
			WfNetGlobals.SetFloodgate(floodgate);
		}
		catch (Throwable t)
		{
		  WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to set floodgate", t, "");
		}
	}

	/**
	 * Acts only in INM_FIRST_RUN_AFTER_INSTALL mode: it posts a version update event to the
	 * behavior manager, then lets the server talker handle the upgrade.
	 */
	private void HandleUpgrade(TInitMode initMode, BehaviorMgrInternalItf behaviorMgr, ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		if (initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL)
		{
			if (WfLog.mLevel >= 3)
				WfLog.Info(module, "First run after installation or upgrade");
			CreateBehaviorUpgradeEvent(behaviorMgr, serverTalkerDataSupplier);
            mServerTalker.HandleUpgrade();
		}
	}

	/**
	 * Builds traffic reduction over the config, the behavior manager, the shared locker and the
	 * server talker limits; the created object is not kept here.
	 */
	private void CreateTrafficReduction(BehaviorMgrInternalItf behaviorMgrInternal, CriticalLocker locker, WfServerTalkerTrafficReduction srvrTlkrTrfcRdctn) throws WfException
	{
		WfConfigItf conf             = GetConfig();
		BehaviorMgrItf behaviorMgr            = behaviorMgrInternal;
		WfServerTalkerLimitsAndCountersItf SrvrTalkerHolder  = srvrTlkrTrfcRdctn;
		
		WfTrafficReduction.Create(conf,behaviorMgr,locker,SrvrTalkerHolder);
	}
	private void CreateBehaviorUpgradeEvent(BehaviorMgrInternalItf behaviorMgr, ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		if (behaviorMgr != null)
		{
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			long localTimeMsSince1970 = timeFactory.LocalTime();
			// The event carries the local time in milliseconds from the global time factory and
			// the numeric version given to Create.
			WeFiVersionUpdate versionNotif = new WeFiVersionUpdate(localTimeMsSince1970, mWeFiVer);
			behaviorMgr.Notify(versionNotif);
		}
	}
	
  private String NormalizeRootDir(String wefiRootDir) throws WfException
  {
    // Relies on WeFiFileUtils.NormalizeDir, whose WfException reaches Init through SetRootDir.
    String dir = WeFiFileUtils.NormalizeDir(wefiRootDir);
    return dir;
  }
  
	/**
	 * Loads verification sites and the extra-logging flag from config, passes both to the
	 * detector, then adds the detector as a system state observer. Unlike CreateOpnRealmMgr,
	 * config errors here propagate and abort Init.
	 */
	private void InitServiceDetector() throws WfException
	{
		WfSystemStateMgrItf systemStateMgr = GetSystemStateMgr();
		
		// Check that serviceDetector and systemMgr are not null.
		if(mServiceDetector == null)
		{
			throw WfLog.LogThrowable("CoreFactoryImpl", new NullPointerException("serviceDetector interface is null"));
		}
		if(systemStateMgr == null)
		{
			throw WfLog.LogThrowable("CoreFactoryImpl", new NullPointerException("systemStateMgr interface is null"));
		}

		WfConfigWrapper wrap = WfConfigWrapper.Create(GetConfig());
		ArrayList<WfVerificationSiteItf> verSites;
		WfRuntimeConfigItf runtime = wrap.GetRuntimeConfig();
		try
		{
			runtime.Open();
			verSites = runtime.GetVerSites();
		}
		finally
		{
			if (runtime != null)
				runtime.Close();
		}
		
		mServiceDetector.OnConfigurationChange(verSites);
		
		boolean serviceDetectionExtraLogging;
		WfPreferencesItf prefs = wrap.GetPreferencesConfig();
		try
		{
			prefs.Open();
			serviceDetectionExtraLogging = prefs.GetServiceDetectionExtraLogging();
		}
		finally
		{
			if (prefs != null)
				prefs.Close();
		}
		mServiceDetector.OnExtraLogging(serviceDetectionExtraLogging);
		
		// The cast holds for the same reason as in CreateConnectionChangeBroadcaster.
		ServiceDetector serviceDetector = (ServiceDetector)mServiceDetector;
		WfSystemStateMgrObserverItf observer = serviceDetector;
		systemStateMgr.AddObserver(observer);
	}

	private void CreateCacheConfig(WfCacheConfigItf cacheConfig) throws WfException
	{
		// A caller may pass null to get the built-in cache configuration.
		if (cacheConfig == null)
		{
			// Default implementation
			cacheConfig = new DefaultCacheConfig();
		}
		mCacheConfig = cacheConfig;
	}
	
	private void CreateVolatileParams() throws WfException
	{
		// Shares the process-wide WfVolatileParams instance instead of creating one per factory.
		WfVolatileParams params = WfVolatileParams.GetInstance();
		mVolatileParams = params;
	}
	
	private void CreateLocationMgr(WfLocationPollItf locationPoll)
	{
    // The poll interface is passed as given; no null check is made here.
    mLocationMgr = WfLocationMgr.Create(locationPoll);
	}
	
	/**
	 * Goes through mTheFactory and mBehaviorMgr, so it needs a live singleton whose Init reached
	 * InitBehaviorMgr.
	 */
	public static void UploadAllUxtFiles()
	{
		mTheFactory.mBehaviorMgr.UploadAllUxtFiles();
	}
	
	/**
	 * Has the same precondition as UploadAllUxtFiles.
	 */
	public static void LaunchUxtFileCreation()
	{
		mTheFactory.mBehaviorMgr.LaunchUxtFileCreation();
	}
	
	public static void AddDebugInfoLine(String line)
  {
	  // Uses the WfDebugInfoMgr singleton directly and does not need a factory instance; when that
	  // singleton is null the line is dropped.
	  WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();
	  if (debugInfoMgr != null)
	  	debugInfoMgr.AddDebugInfoLine(line);
  }
	
	public static void CloseAndSendDebugInfo()
	{
	  // Also needs no factory instance, but unlike AddDebugInfoLine it has no null check on the
	  // debug info manager.
	  WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();
		debugInfoMgr.CloseAndSendCollectedDebugInfo();
	}
}
