/*
 * Exposes the core as a set of static calls, each of which forwards its arguments unchanged to the
 * matching method of CoreFactoryImpl and returns that method's result. The class has no fields and
 * no logic of its own, so it holds no state between calls and adds no checks. Setup goes through
 * CreateWfConfig, the upgrade methods and Create, the Get methods hand out the core module
 * interfaces, and Destroy tears them down; any rule about which of these must come first lives in
 * CoreFactoryImpl, not here.
 */
package com.bratenor.core;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.core.net.tests.WfNetworkTestMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.WfServerTalkerReportedApsItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfVersion;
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
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

/**
 * Wefi factory that provides the initialization of the service dispatcher, and
 * creation of core modules
 * 
 */
public class CoreFactory
{
	/* service init */

	public static void CreateWfConfig( java.lang.String rootDir,
			com.bratenor.conf.WfConfigInitItf configInitializer, WfConfDefaultsItf defaults ) throws WfException
	{
		// Only WfException is declared, so no other checked exception from
		// CoreFactoryImpl.CreateWfConfig can escape this method; rootDir, configInitializer and
		// defaults pass through untouched.
		CoreFactoryImpl.CreateWfConfig( rootDir, configInitializer, defaults );
	}
	
	public static void UpgradeTwcFile( String currentTwcRootDir, String newTwcRootDir )
	{
		// Takes the current and then the new root directory and declares no checked exception, so
		// only unchecked exceptions from CoreFactoryImpl can reach the caller.
		CoreFactoryImpl.UpgradeTwcFile( currentTwcRootDir, newTwcRootDir );
	}
	
	public static void UpgradeOpnFile( String currentOpnPathName, String newOpnPathName )
	{
		// Same forwarding as UpgradeTwcFile, but the arguments are full path names rather than
		// root directories.
		CoreFactoryImpl.UpgradeOpnFile(currentOpnPathName, newOpnPathName);
	}
	
	public static void upgradeAppCategoryFile(String _current, String _new){
        // Named with a lower-case first letter, unlike the other methods here; as in the other
        // upgrade calls, the first argument is the current file and the second the new one.
        CoreFactoryImpl.upgradeAppCategoryFile(_current, _new);
	    
	}
	 
	
	/**
	 * All 32 parameters are handed on in the same order. Several share a type (three Strings
	 * naming directories, two ints), so swapping two of them still compiles but gives
	 * CoreFactoryImpl the wrong values. A parameter added here must be added at the same position
	 * in the call below.
	 */
	public static void Create( String wefiRootDir, WfVersion version, 
			WfDeviceAndOsItf deviceAndOs, WfPackageSupplierItf packageSupplier, 
			ApMgrObserverItf apMgrObs,
			ServerTalkerObserverItf serverTalkerObs, ServerTalkerDataSupplierItf serverTalkerDataSupplier,
			WfLocationPollItf locationPoll, ScannerItf scanner, WfServiceDetectionNotifierItf serviceNotifier,  String serviceDetectionLogsDir, BehaviorMgrItf behMgrItf, WfCacheConfigItf cacheConfigItf,
			WfSystemRequestProviderItf systemRequestProvider, TInitMode systemRegSetting, TDeviceOperationMode deviceOperationMode,
			TPowerSupply powerSupply, TScreenState screenState, TScreenLock screenLock,TWiFiCardState wifiCardState,
			TCellCardState cellCardState, TConnMode connMode,TConnModeReason connModeReason, 
			 TBatteryChargingState batteryChargingState, int batteryChargingPercent, WfNetworkTestObserverItf networkObserver, 
			 WfNotifDisplayerItf notifDisplayer, WfUxtUploaderObserver uxtUploaderObserver, String wefiExternalDir,
			 WfLogFilesProviderItf logFilesUploader, WfInstalledAppsProviderItf appInstalledProvider,
			 int foregroundAlgorithmMethod)
			throws WfException
		{
		CoreFactoryImpl.Create( wefiRootDir, version, deviceAndOs, packageSupplier,
				apMgrObs,
				serverTalkerObs, serverTalkerDataSupplier, 
				locationPoll, scanner, serviceNotifier, serviceDetectionLogsDir, behMgrItf, cacheConfigItf,
				systemRequestProvider, systemRegSetting, deviceOperationMode, powerSupply, screenState, screenLock, wifiCardState,
				cellCardState, connMode, connModeReason,batteryChargingState, batteryChargingPercent, 
				networkObserver, notifDisplayer, uxtUploaderObserver,  wefiExternalDir, logFilesUploader, appInstalledProvider,
				foregroundAlgorithmMethod);
	}

	/* services sub-system */

	public static WfCellMgrItf GetCellMgr()
	{
		// Every getter from here on returns the CoreFactoryImpl value directly; this class stores
		// no reference, so each call asks CoreFactoryImpl again.
		return CoreFactoryImpl.GetCellMgr();
	}

	public static WfWimaxMgrItf GetWimaxMgr()
	{
		return CoreFactoryImpl.GetWimaxMgr();
	}

	public static ApMgrItf GetApMgr()
	{
		return CoreFactoryImpl.GetApMgr();
	}

	public static WfProfileMgrItf GetProfileMgr()
	{
		return CoreFactoryImpl.GetProfileMgr();
	}

	public static ConnPickerItf GetConnPicker()
	{
		return CoreFactoryImpl.GetConnPicker();
	}

	public static WfConfigItf GetConfig()
	{
		return CoreFactoryImpl.GetConfig();
	}

	public static WfLocationMgrItf GetLocationMgr()
	{
		return CoreFactoryImpl.GetLocationMgr();
	}
	
	public static java.lang.String GetWeFiRootDir()
	{
		return CoreFactoryImpl.GetWeFiRootDir();
	}
	
	public static long GetWeFiVer()
	{
		return CoreFactoryImpl.GetWeFiVer();
	}
	
	public static WfSystemStateMgrItf GetSystemStateMgr()
	{
		return CoreFactoryImpl.GetSystemStateMgr();
	}
	
	public static WfOpnRealmMgrItf GetOpnRealmMgr()
	{
		return CoreFactoryImpl.GetOpnRealmMgr();
	}
	
	public static java.lang.String GetVersion()
	{
		// Three version getters exist: GetWeFiVer gives a long, this one a String and
		// GetVersionObject a WfVersion, each fetched separately from CoreFactoryImpl.
		return CoreFactoryImpl.GetVersion();
	}
	
	public static WfVersion GetVersionObject()
	{
		return CoreFactoryImpl.GetVersionObject();
	}
	
	public static WfVolatileParamsItf GetVolatileParams()
	{
		return CoreFactoryImpl.GetVolatileParams();
	}
	
	public static ServerTalkerItf	GetServerTalker()
	{
		return CoreFactoryImpl.GetServerTalker();
	}

	public static WfNetworkTestMgrItf GetNetworkTestMgr()
	{
		return CoreFactoryImpl.GetNetworkTestMgr();
	}


	public static WfWiFiControllerDataItf GetWiFiControllerData()
	{
		return CoreFactoryImpl.GetWiFiControllerData();
	}
	
	/**
	 * destroy the single instance of the core related objects 
	 */
	public static void Destroy()
	{
		// Because this class keeps no copies, objects returned earlier by the getters stay in the
		// callers' hands after this call; whether they still work is decided by CoreFactoryImpl.
		CoreFactoryImpl.Destroy();
	}

	/**
	 * Start service detection
	 */
	public static void StartServiceDetection()
	{
		CoreFactoryImpl.StartServiceDetection();
	}

	public static void OnWefiCoreTraffic( TConnType connType, long rx, long tx ) 
	{
		// The connection type and the rx and tx values go to CoreFactoryImpl unchanged; no range
		// or sign check is made here.
		CoreFactoryImpl.OnWefiCoreTraffic( connType, rx, tx );
	}


	public static WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf()
	{
		return CoreFactoryImpl.GetServerTalkerReportedApsItf();
	}

	/**
	 * 
	 * @param connType
	 * @return true if floodgate is closed
	 * 		   false if floodgate is opened
	 */
	public static boolean IsFloodgateClosed(TConnType connType)
	{
		return CoreFactoryImpl.IsFloodgateClosed(connType);
	}

	/**
	 * 
	 * @return a debug string describing the floodgate state
	 */
	public static String FloodgateDebugString()
	{
		return CoreFactoryImpl.FloodgateDebugString();
	}

	public static long GetCnc()
	{
		// WfVolatileParamsItf also declares a GetCnc; this static one calls CoreFactoryImpl.GetCnc
		// directly rather than going through GetVolatileParams.
		return CoreFactoryImpl.GetCnc();
	}

	public static boolean IsRegistered()
	{
		return CoreFactoryImpl.IsRegistered();
	}

	public static void UploadAllUxtFiles()
	{
		 // Like the other calls here it returns nothing and declares no checked exception, so the
		 // caller receives no status back from the upload.
		 CoreFactoryImpl.UploadAllUxtFiles();
	}

	public static void LaunchUxtFileCreation()
	{
		 CoreFactoryImpl.LaunchUxtFileCreation();
	}

	public static void AddDebugInfoLine(String debugInfoLine)
	{
		 // The line is forwarded as given, with no null or empty check in this class.
		 CoreFactoryImpl.AddDebugInfoLine(debugInfoLine);
	}

	public static void CloseAndSendDebugInfo()
	{
		 CoreFactoryImpl.CloseAndSendDebugInfo();
	}
}
