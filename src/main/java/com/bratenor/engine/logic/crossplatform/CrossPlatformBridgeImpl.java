/*
 * Connects the Android engine to the cross-platform core, which it reaches only through the static
 * accessors of CoreFactory. init builds the core: initCoreFactory creates the Android adapters and
 * the Behave layer, then calls CoreFactory.Create, then sends a WeFiStart snapshot to the
 * behaviour manager. After that, init reports a cell data connection that already exists. Most
 * other methods turn Android or SDK values into core types with CrossConversion and pass them to a
 * manager fetched from CoreFactory on each call, so they rely on the core that init creates and
 * stop destroys. The instance state is the engine context, the behaviour manager, the scan
 * observer and the last degraded-service time.
 */
package com.bratenor.engine.logic.crossplatform;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgr;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.cross.factories.logger.LoggerFactory;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.impl.DeviceAndOsProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.PackageSupplierImpl;
import com.bratenor.engine.logic.crossplatform.impl.ScannerImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServerTalkerDataSupplierImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServiceDetectorImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServiceRequestProvider;
import com.bratenor.engine.logic.crossplatform.impl.WfInstalledAppsProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfLocationPollImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfLogFilesProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfNetworkTestObserver;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.callback.SearchNetworksResultsListener;
import com.bratenor.engine.statistics.DisconnectReasonMgr;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.engine.wimax.AndroidWimaxImpl;
import com.bratenor.file.FileGlobals;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFCellInfo;
import com.bratenor.sdk.common.WeANDSFLanguage;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.WfServerTalkerReportedApsItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the Android specific engine to the cross platform layer.
 */
public class CrossPlatformBridgeImpl implements CrossPlatformBridge {
    
    private static final LoggerWrapper LOG =LoggerWrapper.getLogger(LogSection.CrossPlatformBridge);
    /**
     * Fixed value that getOs returns; it does not depend on the OS version of the device.
     */
    private static final int SERVER_ANDROID_OS_VERSION = 40000;
    /**
     * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
     */
    protected static final long TIME_FROM_LAST_DEGRADED_TIME = 2 * 60 * 1000;//2minutes
    
    /**
     * Assigned at the start of init and read later by initCoreFactory, getWeFiStartNotif and
     * SetWimaxConnected for OS state and the AP list manager.
     */
    private EngineContext m_engnCtx;
    
    /**
     * setLoggingLevel forwards the level only while this field is non-null.
     */
    private LoggerFactory  m_loggerFactory;
    /**
     * Receives scan results in reportScan; set by SetObserver and cleared by stop.
     */
    private ScannerObserverItf m_scannerObsrvr;
    /**
     * Created in initCoreFactory and handed to CoreFactory.Create; behaviorMgr returns it, and it
     * is null again once stop has run.
     */
    private BehaviorMgrItf m_bMgr;
    /**
     * Holds the local time of the last SetDegradedService call, or -1 after ResetDegradedService;
     * -1 is also the starting value.
     */
    private long m_lastDegradedTime = -1;
    
    /**
     * Sets up the core first, then reports the cell state. cellMngr only works once
     * CoreFactory.Create has run inside initCoreFactory, so the two steps must stay in this order;
     * any exception from either step propagates to the caller.
     */
    public void init(
                        EngineContext engnCtx, 
                        TInitMode initMode,
                        ApMgrObserverItf apMnObsrvr,
                        ServerTalkerObserverItf srvrTkrObsrvr,
                        WeFiMeasurementsLstnr measurementsLstnr,
                        TDeviceOperationMode opMode,
                        TPowerSupply powerSupply,
                        TScreenState screenState,
                        TWiFiCardState wifiCardState,
                        TCellCardState cellCardState,
                        TConnMode connectionMode,
                        WfCacheConfigItf cacheConfig,
                        WfNotifDisplayerItf notifDisplayer,
                        String crossFtpPath,
                        WfUxtUploaderObserver uxtUpObs)
            throws Exception{
        // Must come before initCoreFactory, because that method and getWeFiStartNotif read
        // m_engnCtx rather than the engnCtx parameter.
        m_engnCtx = engnCtx;
        
        this.initCoreFactory(initMode, apMnObsrvr, srvrTkrObsrvr, engnCtx, 
                             measurementsLstnr,opMode,powerSupply,screenState,wifiCardState,
                             cellCardState,connectionMode,
                             cacheConfig,notifDisplayer,crossFtpPath,uxtUpObs);
        // cell data is already connected while WiFi is not: report the existing cell connection
        if(m_engnCtx.osState().wifiState() != WiFiState.CONNECTED && 
                m_engnCtx.osState().cellInfo().getCellDataState() == WeFiCellDataState.CONNECTED)
        {
            // The app's own traffic counters go with the connect event, so the cell manager can
            // separate the host app's traffic from other traffic.
            TrafficMeasurement hostTotalTraffic = TrafficCounter.readHostAppTraffic(); 
            Traffic hostTraffic = CrossConversion.fromTrafficMeasurement(hostTotalTraffic);
            
            // The Android cell description is wrapped in AndroidCellImpl, so the core can read it
            // through its cell interface.
            cellMngr().SetCellConnected(new AndroidCellImpl(m_engnCtx.osState().cellInfo()), hostTraffic);
        }
    }
    
    /**
     * Creates each Android-side adapter the core depends on, along with the Behave layer, which
     * uses the same storage location as the core. It then gathers the device's starting state
     * (battery, screen lock, version, connection-mode reason), calls CoreFactory.Create with all
     * of it as positional arguments, and only then notifies the behaviour manager of the start.
     */
    private void initCoreFactory(
            TInitMode initMode,
            ApMgrObserverItf apMnObsrvr,
            ServerTalkerObserverItf srvrTkrObsrvr,
            EngineContext engnCtx,
            WeFiMeasurementsLstnr measurementsLstnr,
            TDeviceOperationMode opMode,
            TPowerSupply powerSupply,
            TScreenState screenState,
            TWiFiCardState wifiCardState,
            TCellCardState cellCardState,
            TConnMode connectionMode,
            WfCacheConfigItf cacheConfig,
            WfNotifDisplayerItf notifDisplayer,
            String crossFtpPath,
            WfUxtUploaderObserver uxtUpObs
            ) throws WfException {
        ServerTalkerDataSupplierItf srvrTalkerDataSup = new ServerTalkerDataSupplierImpl(engnCtx);
        // The scanner and service detector both receive the engine context, which lets them read
        // engine state when the core calls them.
        ScannerItf scanner = new ScannerImpl(engnCtx);
        
        WfServiceDetectionNotifierItf srvcDetector = new ServiceDetectorImpl(measurementsLstnr, engnCtx);
        // create the Behave layer
        m_bMgr = BehaveFactory.Create(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation());        
        // the reasons of Wi-Fi disconnections come from the engine's events
        DisconnectReasonMgr disconnectReasonMgr = new DisconnectReasonMgr(m_bMgr);
        // Registering with the engine's event listeners lets DisconnectReasonMgr see Wi-Fi
        // disconnect events. The following line casts m_bMgr to BehaviorMgr, so
        // BehaveFactory.Create must return that concrete class or a ClassCastException is thrown.
        SingleServiceContext.getInstance().engineEvntsLstnr().add(disconnectReasonMgr);
        ((BehaviorMgr) m_bMgr).SetDisconnectReasonMgr(disconnectReasonMgr);
        WfSystemRequestProviderItf systemRequestProvider = new ServiceRequestProvider(engnCtx); 
        // The battery status and percentage are read once here, as the core's starting values;
        // later changes arrive through notifyBatteryCharge and notifyBatteryChargePercent.
        WeFiBatteryStatus batteryStatus = m_engnCtx.osState().batteryInfo().getStatus();
        TBatteryChargingState chargingState = CrossConversion.fromWeFiBatteryStatus(batteryStatus);
        int batteryPercent = m_engnCtx.osState().batteryInfo().getChargePercentage();
        // create Cross lib Dependency objects
        WfDeviceAndOsItf deviceAndOsDataProvider = new DeviceAndOsProviderImpl();
        WfPackageSupplierItf packageSupplier = new PackageSupplierImpl(); 
        WfLocationPollItf locationPoll = new WfLocationPollImpl();
        WfNetworkTestObserverItf networkTestObsvr = new WfNetworkTestObserver();
        WfInstalledAppsProviderItf installedAppsProvider = new WfInstalledAppsProviderImpl();
        
        // The start snapshot of traffic and connection state is taken before the core is created,
        // but it is sent to the behaviour manager only after CoreFactory.Create returns.
        WeFiStart notifyWeFiStart = this.getWeFiStartNotif(connectionMode);
        // to check the right initial state we check if screen is locked
        TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
        if(ScreenUtils.isScreenLock(SingleServiceContext.getInstance().App())){
        	screenLock = TScreenLock.SLK_SCREEN_LOCKED;
        }
        
        // The version is assembled from four parts (major, minor, build, revision) taken from
        // WeFiVersionManager.
        WfVersion version = WfVersion.Create(WeFiVersionManager.getMajor(),
        									WeFiVersionManager.getMinor(),
        									WeFiVersionManager.getBuild(),
        									WeFiVersionManager.getRevision());
        
		// The stored connection-mode reason goes to the core together with connectionMode, so both
		// start out consistent with the saved preferences.
		TConnModeReason conModeReason = CrossConversion.fromWeFiConnModeReason(EnginePrefs.getInstance().getConnModeReason());
		
		int foregroundAlgorithmMethod = SingleServiceContext.getInstance().getForegroundAlgorithm();
		
        // The argument order must match the parameter list of CoreFactory.Create exactly, because
        // many neighbouring arguments have similar kinds. Once Create returns, m_bMgr.Notify sends
        // the WeFiStart event built earlier.
        CoreFactory.Create(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(),
        					version,
                            deviceAndOsDataProvider,
                            packageSupplier, 
                            apMnObsrvr,
                            srvrTkrObsrvr,
                            srvrTalkerDataSup,
                            locationPoll,
                            scanner,
                            srvcDetector,
                            crossFtpPath,
                            m_bMgr,
                            cacheConfig,
                            systemRequestProvider,
                            initMode,
                            opMode,
                            powerSupply,
                            screenState,
                            screenLock,
                            wifiCardState,
                            cellCardState,
                            connectionMode,
                            conModeReason,
                            chargingState,
                            batteryPercent,
                            networkTestObsvr,
                            notifDisplayer,
                            uxtUpObs,
                            WeFiUtil.getExternalStorage(),
                            new WfLogFilesProviderImpl(),
                            installedAppsProvider,
                            foregroundAlgorithmMethod);
        // notify behavior manager on WeFi start
        m_bMgr.Notify(notifyWeFiStart);
    }
    
    /**
     * Builds the WeFiStart event from the current Wi-Fi, cell and WiMAX state, their interface
     * traffic counters, the connected BSSID and SSID, the cnr id and the active AP's profile
     * status. Missing sources fall back to defaults: with no OS state the Wi-Fi state is UNKNOWN
     * and mobile and WiMAX count as disconnected; with no AP manager the cnr is 0 and the profile
     * status is PFS_UNKNOWN.
     */
    private WeFiStart getWeFiStartNotif(final TConnMode connectionMode){
        Traffic wifiTraffic = null;
        Traffic cellTraffic = null;
        TProfileStatus profStatus = TProfileStatus.PFS_UNKNOWN;
        // Only the OS state and the AP list manager are checked for null; the Wi-Fi commands
        // object is used without a check.
        WiFiCommands wifiCmds =  OsObjects.factory().wifiCmds();
        ApListManItf apMan = m_engnCtx.apMan();
        OSState osState = m_engnCtx.osState();
        WiFiState wState = WiFiState.UNKNOWN;
        if(osState != null)
        {
            wState = osState.wifiState();
        }

        // The engine's WiFiState is mapped to the core's TWiFiState; UNKNOWN is what gets mapped
        // when there is no OS state.
        TWiFiState wifiState = CrossConversion.fromWiFiState(wState);
        TrafficMeasurement wifiMeasurement = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI);
        wifiTraffic = CrossConversion.fromTrafficMeasurement(wifiMeasurement);
        
        Bssid bssid = wifiCmds.getConnectedBSSID();
    
        long cnr = 0;
        if (apMan != null){
            cnr = apMan.cnrId(); 
        }
        
        Ssid ssid = wifiCmds.getConnectedSSID();
        
        // The start mode is the one init was given, not a value re-read from preferences.
        TConnMode initialMode = connectionMode;
        
        boolean mobileConnected = false;
        boolean wimaxConnected = false;
        if(osState != null){
            
            WeFiCellInfoGetter cellInfoGetter = osState.cellInfo();
            if(cellInfoGetter != null){
               // equals is called on the constant, so a null cell data state simply counts as not
               // connected.
               mobileConnected = WeFiCellDataState.CONNECTED.equals(cellInfoGetter.getCellDataState());
            }

            WeFiWimaxInfo wimaxInfo = osState.wimaxInfo();
            if(wimaxInfo != null){
                wimaxConnected = wimaxInfo.wimaxConnected();
            }
            
        }
        
        // Cell and WiMAX counters are read whether or not those links are connected, so the event
        // always carries all three traffic readings.
        TrafficMeasurement cellMeasurement = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
        cellTraffic = CrossConversion.fromTrafficMeasurement(cellMeasurement);
        
        TrafficMeasurement wimaxMeasurement = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIMAX);
        Traffic wimaxTraffic = CrossConversion.fromTrafficMeasurement(wimaxMeasurement);
        
        if(apMan != null)
        {
            AccessPointItf activeAp = apMan.activeAp();
            if(activeAp != null)
            {
                // The profile status comes only from the currently active AP; with none active,
                // PFS_UNKNOWN stays.
                profStatus = activeAp.GetProfileStatus();
            }
        }
   
        // The start is stamped with local time in milliseconds, and the start type is always
        // AST_NONE here.
        WeFiStart notif = new WeFiStart(WeFiTimeType.localTimeInMillis(), wifiState,wifiTraffic, cnr, bssid, ssid, 
                                        initialMode,mobileConnected, wimaxConnected,cellTraffic,wimaxTraffic,
                                        profStatus,TAppStartType.AST_NONE);
        return notif  ;
    }
    
    public void setLoggingLevel(int logLevel){
        if(m_loggerFactory!= null)
        {
            m_loggerFactory.setLoggingLevel(logLevel);
        }
    }
    
    public void SetObserver(ScannerObserverItf observer) {
        m_scannerObsrvr = observer;
    }
    
    /**
     * The client id is the Cnc value held in the core's volatile parameters, not a value stored in
     * EnginePrefs.
     */
    public long clientId(){
        WfVolatileParamsItf params = CoreFactory.GetVolatileParams();
        return params.GetCnc();
    }
    
    public int userId(){
        return EnginePrefs.getInstance().getUserId();
    }
    
    public void setUserId(int cnu){
        EnginePrefs.getInstance().setUserId(cnu);
    }
    
    public int getOs(){
        return SERVER_ANDROID_OS_VERSION;
    }
    
    /**
     * Guest status is nothing more than the stored user id equalling the default guest id, so
     * setUserId with that id has the same effect as this method.
     */
    public void setUserAsGuest(){
        this.setUserId(WeFiPrefsDefaults.getInstance().engine_getGuestUserId());
    }
    
    public boolean isUserGuest(){
        return EnginePrefs.getInstance().getUserId() == WeFiPrefsDefaults.getInstance().engine_getGuestUserId();
    }
    
    /**
     * Maps the scan origin to a trigger, STR_USER_MANUAL_REFRESH when the user asked for the scan
     * and STR_GENERAL otherwise, then hands the beacons and cell to the observer. SetObserver must
     * have been called first, or the call on m_scannerObsrvr throws a NullPointerException.
     */
    public void reportScan(ArrayList<BeaconItf> beacons, AndroidCellImpl cellInf, boolean isScanByUserRequest){
        LOG.d("Scanner_OnResults - starting");
        TScanTrigger trigger = TScanTrigger.STR_GENERAL;
        if (isScanByUserRequest)
        {
            trigger = TScanTrigger.STR_USER_MANUAL_REFRESH;
        }
        m_scannerObsrvr.Scanner_OnResults(trigger, beacons, cellInf);
        LOG.d("Scanner_OnResults - ended");
    }
    
    public BehaviorMgrItf behaviorMgr(){
        return m_bMgr;
    }
    
    /**
     * Destroys the core first, then clears the global factories for encryption, files, Hessian,
     * network, time and SQLite, and finally drops the observer and behaviour manager. Any
     * exception is reported and swallowed, so if one step throws, the steps after it do not run
     * and the caller is not told.
     */
    public void stop(){
        try{
            CoreFactory.Destroy();
            WfEncGlobals.SetFactory(null);
            FileGlobals.SetFactory(null);
            WfHesGlobals.SetFactory(null);
            WfNetGlobals.SetFactory(null);
            TimeGlobals.SetFactory(null);
            WfSqliteGlobals.SetFactory(null);
           
            
            m_scannerObsrvr = null;
            
            m_bMgr = null;
        
        }catch(Exception e){
            ErrorReportsMngr.errorReport(e);
        }
      
    }
    
    public void notifyNotificationCleared()
    {
        CoreFactory.GetApMgr().OnNotificationCleared();
    }
    
    /**
     * Turns an SDK profile change into a core profile-manager event, always treating the profile
     * as an infrastructure network. A null SSID is logged but still forwarded. getChange must not
     * return null, because switching on a null enum throws a NullPointerException; change types
     * other than created or removed are only logged.
     */
    public void reportProfileChange(WeFiApProfile weFiApProfile){
        TBeaconType bcnType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
        String ssidStr = weFiApProfile.getSsid();
        Ssid ssid = Ssid.FromString(ssidStr);
        TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(weFiApProfile.getEncType());
        
        WeFiProfileChange profileChange = weFiApProfile.getChange();
        LOG.d("CrossPlatformBridgeImpl.reportProfileChange: ",weFiApProfile);
        if(ssid==null)
        {
            LOG.e("CrossPlatformBridgeImpl.reportProfileChange: Got ssid==null, ssidStr=",ssidStr);
        }        
        switch(profileChange)
        {
        case PROFILE_CREATED:
        {
            TProfileModifier createBy = CrossConversion.fromProfileCreator(weFiApProfile.getCreator());
            CoreFactory.GetProfileMgr().OnProfileAdded(createBy, bcnType, ssid, encMode);
            break;
        }
        case PROFILE_REMOVED:
        {
            TProfileModifier removedBy = CrossConversion.fromProfileRemovedBy(weFiApProfile.getRemovedBy());
            // The flag is false only when the profile was removed by the user from within WeFi;
            // every other remover, for example the system, gives true.
            CoreFactory.GetProfileMgr().OnProfileRemoved(removedBy, weFiApProfile.getRemovedBy()!=WeFiApProfile.ERemovedBy.USER_FROM_WEFI, bcnType, ssid, encMode);
            break;
        }
        default:
            LOG.e("CrossPlatformBridgeImpl.reportProfileChange: ",profileChange);
        }
    }
    
    /**
     * Looks up the core's profile for an infrastructure network by SSID and encryption mode; what
     * it returns when there is no match is up to the profile manager.
     */
    public static WfProfileItf getProfileInfo(Ssid ssid, TEncMode encType) {
        TBeaconType bcnType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
        WfProfileItf profile = CoreFactory.GetProfileMgr().GetWeFiProfile(bcnType, ssid, encType);
        return profile;
    }
    
    /**
     * The timestamp is recorded whether degraded is true or false, so clearing the flag for one
     * BSSID also updates m_lastDegradedTime.
     */
    public void SetDegradedService(Bssid bssid, boolean degraded) {
        CoreFactory.GetApMgr().SetDegradedService(bssid, degraded);
        this.setLastDegradedTime(WeFiTimeType.localTimeInMillis());
    }
    
    /**
     * Fetched from CoreFactory on each call rather than cached, so it always refers to the current
     * core's cell manager.
     */
    public WfCellMgrItf cellMngr()
    {
        return CoreFactory.GetCellMgr();
    }
    
    public void stayingConnectedToCell()
    {
        cellMngr().DecidedToStayConnected();
    }
    
    /**
     * Reads the cumulative mobile-interface counters and passes their rx and tx values with the
     * event, so the core can tie traffic to the cell technology that was active until now.
     */
    public void notifyCellTechChanged(AndroidCellImpl cellInf) {
        TrafficMeasurement trafficMeasure = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
        Traffic traffic = CrossConversion.fromTrafficMeasurement(trafficMeasure);
        LOG.d("CrossPlatformBridgeImpl.notifyCellTechChanged: traffic= ", trafficMeasure);
        cellMngr().NotifyCellTechChanged(WeFiTimeType.localTimeInMillis(), cellInf, traffic.mRx, traffic.mTx);
    }
    
    /**
     * Same traffic capture as notifyCellTechChanged, reported against a change of cell id instead.
     */
    public void notifyCellIdChanged(AndroidCellImpl cellInf) {
        TrafficMeasurement trafficMeasure = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
        Traffic traffic = CrossConversion.fromTrafficMeasurement(trafficMeasure);
        LOG.d("CrossPlatformBridgeImpl.notifyCellIdChanged: traffic= ", trafficMeasure);
        cellMngr().NotifyCellIdChanged(WeFiTimeType.localTimeInMillis(), cellInf, traffic.mRx, traffic.mTx);
    }
    
    public void notifyCellProviderChanged(AndroidCellImpl cellInf, boolean roamingTypeChanged) {
        cellMngr().NotifyCellProviderChanged(WeFiTimeType.localTimeInMillis(), cellInf, roamingTypeChanged);
    }
    
    public void notifyCellAroundChanged(AndroidCellImpl cellInf) {
        cellMngr().NotifyCellAroundChanged(WeFiTimeType.localTimeInMillis(), cellInf);
    }
    
    /**
     * BER and Ec/Io values are passed through unchanged with the new reading.
     */
    public void notifyCellRssiChanged(AndroidCellImpl cellInf, int ber, int ecio) {
        cellMngr().NotifyRssiChanged(WeFiTimeType.localTimeInMillis(), cellInf, ber, ecio);
    }
    
    private WfWimaxMgrItf wimaxMgr() {
        return CoreFactory.GetWimaxMgr();
    }
    
    /**
     * Reads both the WiMAX interface counters and the host app's own counters before recording the
     * connection, and wraps the current WiMAX info from OS state for the core.
     */
    public void SetWimaxConnected() {
        
        // add wimax interface history event
        TrafficMeasurement trafficMeasure = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIMAX);
        TrafficMeasurement hostTrafficMeasure = TrafficCounter.readHostAppTraffic();
        LOG.d("CrossPlatformBridgeImpl.SetWimaxConnected: traffic= ", trafficMeasure, ", wefiOwnTraffic=",hostTrafficMeasure);
        Traffic traffic = CrossConversion.fromTrafficMeasurement(trafficMeasure);
        Traffic hostTraffic = CrossConversion.fromTrafficMeasurement(hostTrafficMeasure);
        wimaxMgr().SetWimaxConnected(WeFiTimeType.localTimeInMillis(), new AndroidWimaxImpl(m_engnCtx.osState().wimaxInfo()), traffic, hostTraffic);
    }
    
    public void SetWimaxDisconnected() {
        LOG.d("CrossPlatformBridgeImpl.SetWimaxDisconnected");
        wimaxMgr().SetWimaxDisconnected(WeFiTimeType.localTimeInMillis());
    }

    /**
     * The rx and tx byte counts supplied by the caller go to the core unchanged alongside the new
     * card state.
     */
    public void notifyWiFiEnabledStatus(boolean isEnabled, long rxBytes, long txBytes) {
        TWiFiCardState state = isEnabled ? TWiFiCardState.WCD_SWITCHED_ON : TWiFiCardState.WCD_SWITCHED_OFF;
        CoreFactory.GetSystemStateMgr().SetWiFiCardState(state,rxBytes,txBytes);
    }

    /**
     * The lock state is read from the device at this moment, not taken from the last
     * notifyScreenLockChanged call, so screen and lock are reported together.
     */
    public void notifyScreenStatus(boolean isScreenOn) {
        TScreenState state = isScreenOn ? TScreenState.SST_SCREEN_ON : TScreenState.SST_SCREEN_OFF;
        
        
        TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
        if(ScreenUtils.isScreenLock(SingleServiceContext.getInstance().App())){
        	screenLock = TScreenLock.SLK_SCREEN_LOCKED;
        }
        CoreFactory.GetSystemStateMgr().SetScreenState(state,screenLock);
    }

    public void notifyCellEnabledStatus(boolean isEnabled, long rxBytes, long txBytes) {
        TCellCardState state = isEnabled ? TCellCardState.CCS_SWITCHED_ON : TCellCardState.CCS_SWITCHED_OFF;
        CoreFactory.GetSystemStateMgr().SetCellCardState(state,rxBytes,txBytes);
    }
    
    public void notifyPowerSupply(WeFiPowerSupply currPowerSupply){
        TPowerSupply powerSupply = CrossConversion.fromWeFiPowerSupply(currPowerSupply);
        CoreFactory.GetSystemStateMgr().SetPowerSupply(powerSupply);
    }
    
    public void notifyBatteryChargePercent(int batteryPercentage){
        CoreFactory.GetSystemStateMgr().SetBatteryChargePercent(batteryPercentage);
    }

    public void notifyBatteryCharge(WeFiBatteryStatus chargeStatus){
        TBatteryChargingState currState = CrossConversion.fromWeFiBatteryStatus(chargeStatus);
        CoreFactory.GetSystemStateMgr().SetBatteryCharge(currState);
    }
    
    /**
     * Forwards a location fix with its source mapped to the core's type. A speed of exactly 0
     * counts as no speed. Accuracy is truncated toward zero, so 12.9 m becomes 12.
     */
    public void notifyLocationDetected(WeFiLocation loc){
        double lat = loc.getLatitude();
        double longt = loc.getLongitude();
        WeFiLocationProvider locProvider = loc.getLocationProvider();
        float accuracy = loc.getAccuracy();
        float speed = loc.getSpeed();
        float bearing = loc.getBearing();
        boolean hasSpeed = (speed > 0);
        TLocationSource locationSource = CrossConversion.fromWeFiLocationSource(locProvider);
        int accInt = (int)accuracy;
        CoreFactory.GetLocationMgr().SetLocation(lat, longt, accInt,locationSource, hasSpeed, speed, bearing);
    }
    
    public void notifyDeviceOperationMode(boolean isAirplaneMode){
        TDeviceOperationMode mode= isAirplaneMode?TDeviceOperationMode.DOM_AIRPLANE_MODE:TDeviceOperationMode.DOM_NORMAL_MODE;
        CoreFactory.GetSystemStateMgr().SetDeviceOperationMode(mode);
    }
    
    /**
     * The reason is always the one saved in EnginePrefs, not something the caller supplies.
     */
    public void notifyConnectionModeStatus(WeFiConnectionModeType connModeType, AccessPointItf activeAP){
    	TConnMode connMode = CrossConversion.fromWeFiConnectionModeType(connModeType);
    	TConnModeReason conModeReason = CrossConversion.fromWeFiConnModeReason(EnginePrefs.getInstance().getConnModeReason());
        CoreFactory.GetConnPicker().SetConnectionMode(connMode, conModeReason, activeAP);
    }
    
    public void SpocDisplayed(){
        CoreFactory.GetApMgr().SpocDisplayed();
    }
    
    /**
     * The SDK button is mapped to the core's TSpocButton before the AP manager records the click.
     */
    public void SpocClicked(WeFiSpocButton spocButton){
        TSpocButton crossSpocButton = CrossConversion.fromWeFiSpocButton(spocButton);
        CoreFactory.GetApMgr().SpocClicked(crossSpocButton);
    }
    
    public WfWiFiAvailabilityItf getWiFiAvailability() {
        return CoreFactory.GetApMgr().WiFiAvailability();  
    }
    
    /**
     * Only the local timestamp returns to -1; no degraded flags in the AP manager are cleared
     * here.
     */
    public void ResetDegradedService() 
    {
        setLastDegradedTime(-1);
    }

    public ArrayList<WfOpnRealmItf> getRealms(){
        return CoreFactory.GetOpnRealmMgr().GetRealms();
    }

    public ArrayList<WfSpotPreferenceItf> GetAllPreferences() {
        return CoreFactory.GetApMgr().GetAllPreferences();
    }
    
    /**
     * The SSID, encryption type and preference are each converted to core types, and the AP
     * manager is called with a final argument of true.
     */
    public void setUserPreference(WeFiSpotPreference userPref) {
        Ssid ssid = Ssid.FromString(userPref.getSsid());
        TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(userPref.getEncriptionType());
        TUserPreference pref = CrossConversion.fromWeFiUserPreference(userPref.getUserPreference());  
        CoreFactory.GetApMgr().SetUserPreference(ssid, encMode, pref,true);
    }
    
    public boolean wasHomeAffinityDefined(){
        return CoreFactory.GetApMgr().WasHomeAffinityDefined();
    }
    /**
     * Converts the core's recommended access point into an SDK WeFiAPInfo through
     * General.cloneAccessPointItf.
     */
    public WeFiAPInfo getMostAvailableAP()
    {
        WfWiFiAvailabilityItf wifiAvailability = CoreFactory.GetApMgr().WiFiAvailability();
        
        AccessPointItf recommendedAp = wifiAvailability.RecommendedAccessPoint();
        return General.cloneAccessPointItf(recommendedAp);
    }
    
    /**
     * Exceptions from the realm manager propagate to the caller as WfException.
     */
    public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin)throws WfException
    {
        WfOpnRealmMgrItf opnRealmMgr = CoreFactory.GetOpnRealmMgr();
        opnRealmMgr.SetRealmCredentials(realmId, userName, password, autoLogin);
    }
    
    public void setAcceptTermsAutoLogin(String realmId, boolean autoLogin)throws WfException
    {
        WfOpnRealmMgrItf opnRealmMgr = CoreFactory.GetOpnRealmMgr();
        opnRealmMgr.SetIsAutoLogin(realmId, autoLogin);
    }
    
    /**
     * The core realm is cloned into an SDK object; both forms are logged for debugging.
     */
    public WeFiOpnRealmInfo getRealmInfo(String realmId)
    {
        WfOpnRealmItf rlm = CoreFactory.GetOpnRealmMgr().GetRealm(realmId);
        WeFiOpnRealmInfo weFiOpnRealmInfo =  General.cloneWfOpnRealmItf(rlm);
        LOG.d("getRealmInfo: for realmId=",realmId,", WfOpnRealmItf=",rlm,", weFiOpnRealmInfo=",weFiOpnRealmInfo);
        return weFiOpnRealmInfo;
    }
    
    
    public void ForceWisprLogin(){
        CoreFactory.GetApMgr().ForceLogin();
    }
    
    /**
     * Asks the server talker to talk right away, passing null as its argument.
     */
    public void ForceServerTalk() throws WfException{
        CoreFactory.GetServerTalker().ForceTalking(null);
    }

    /**
     * Uploads all UXT files.
     */
    public void uploadAllUxtFiles() {
        CoreFactory.UploadAllUxtFiles();
    }

    /**
     * Starts the creation of a UXT file.
     */
    public void launchUxtFileCreation() {
        CoreFactory.LaunchUxtFileCreation();
    }
    
    public void sendDebugInfo(){
        CoreFactory.CloseAndSendDebugInfo();
    }

    public void ForceBandwidthTest() throws WfException{
        CoreFactory.GetNetworkTestMgr().ForceBandwidthTest();
    }
    
    /**
     * A value of -1 adds "(reset for all APs)" to the log line.
     */
    private void setLastDegradedTime(long lastDegradedTime) {
        m_lastDegradedTime = lastDegradedTime;
        LOG.d("setLastDegradedTime to ", String.valueOf(m_lastDegradedTime), (m_lastDegradedTime == -1 ? " (reset for all APs)" : ""));
    }

    /**
     * Turns an SDK search filter into the core's search arguments and starts either a count or a
     * full search, chosen by countRequires. Results reach the client through
     * SearchNetworksResultsListener, not through a return value. A WfFindWifiException is logged
     * and rethrown; any other Throwable is reported and swallowed, so the caller sees no
     * exception.
     */
    @Override
    public void findWifi(WeANDSFSearchFilter filter,SdkClient client, boolean countRequires)throws Exception {
        try{
            WeANDSFLocation loc = filter.getFocusLocation();
            WfVicinity vicinity = null;
            // The search area is set only when a focus location is given; otherwise vicinity stays
            // null and no radius is applied.
            if (loc != null){
                WfCoordinates cords = WfCoordinates.Create(loc.getLatitude(), loc.getLongitude());
                vicinity = WfVicinity.Create(cords, filter.getSearchRadius());
            }

            boolean isCategoryRelevant = false;
            TCategory cat = null;
            // Each optional criterion has a flag that goes with it: without a category the flag
            // stays false and cat stays null, and the location type is handled the same way.
            if (filter.getCategory() != null){
                isCategoryRelevant = true;
                cat = CrossConversion.fromWeANDSFApCategories(filter.getCategory());
            }

            boolean isLocationTypeRelevant = false;
            TLocationType locType = null;
            if (filter.getLocationType() != null){
                isLocationTypeRelevant = true;
                locType = CrossConversion.fromVenueLocationType(filter.getLocationType());
            }

            TOrderBy order = CrossConversion.fromDistributionMethodType(filter.getDistributeType());

            // Both helpers return null for a missing filter array, not an empty list.
            ArrayList<WfStringAdapter> ssidMatch = ssidMatchToCP(filter);
            ArrayList<WfStringAdapter> freeTextMatch = freeTextMatchToCP(filter);

            // Dates become millisecond values when present; a missing date stays null rather than
            // turning into 0.
            Long fromDate = null;
            if (filter.getFromDate() != null)
            {fromDate = filter.getFromDate().getTime();}

            Long toDate = null;
            if (filter.getToDate() != null){
                toDate = filter.getToDate().getTime();}
            WeANDSFLanguage searchLanguage = filter.getLanguage();
            TLanguage tSearchLanguage = CrossConversion.fromWeANDSFDeviceLanguage(searchLanguage);

            ApMgrItf apmgr = CoreFactory.GetApMgr();
            SearchNetworksResultsListener searchResult = new SearchNetworksResultsListener(client, countRequires);

            if (countRequires){
                // Both branches pass the same arguments in the same order, including null in the
                // fourth place; only the manager method differs.
                apmgr.FindWifiCount(filter.getCountry(), filter.getState(), filter.getCity(), null,
                        filter.getZipCode(), cat, isCategoryRelevant,locType,isLocationTypeRelevant,vicinity, filter.getMaxResults(), filter.isIncludeSecure(), filter.isIncludeCaptive(),
                        ssidMatch, order, fromDate, toDate,
                        searchResult,freeTextMatch,tSearchLanguage);
            }else{
                apmgr.FindWifi(filter.getCountry(), filter.getState(), filter.getCity(), null,
                        filter.getZipCode(), cat, isCategoryRelevant,locType,isLocationTypeRelevant, vicinity, filter.getMaxResults(), filter.isIncludeSecure(), filter.isIncludeCaptive(),
                        ssidMatch, order, fromDate, toDate, searchResult,freeTextMatch,tSearchLanguage);
            }
        }
        catch (WfFindWifiException e){
            LOG.e("Failed to find/count wifi - ",e.GetReason());
            throw e;
        }

        catch(Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }

    }
    
    public void notifyApRssiChanged(int newRssi, int linkSpeed){
        LOG.d("CrossPlatformBridgeImpl.notifyApRssiChanged: newRssi= ",String.valueOf(newRssi));
        CoreFactory.GetApMgr().NotifyRssiChanged(WeFiTimeType.localTimeInMillis(),newRssi, linkSpeed);
    }
    
    /**
     * Splits the SDK networks into Wi-Fi beacons and at most one cell (with several cells, the
     * last one wins), asks the AP manager to order them, and rebuilds an SDK list in the core's
     * order. A null input, a null core result or a failure before conversion gives null; a failure
     * during conversion returns the partly filled list.
     */
    public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> networks) {
    	ArrayList<WeANDSFNetworkInfo> resultList = null;
    	WeANDSFCellInfo cellInfo = null;
        AndroidCellImpl cellImpl = null;
        if (networks != null){
        	try{
        		ArrayList<BeaconItf> wifiList = new ArrayList<BeaconItf>();
                for(WeANDSFNetworkInfo net : networks){
                	if (net instanceof WeANDSFWifiInfo){
                    	WeANDSFWifiInfo wifiInfo = (WeANDSFWifiInfo)net;
                    	BeaconItf beaconItf = General.createBeacon(wifiInfo);
                    	wifiList.add(beaconItf);
                    }else if(net instanceof WeANDSFCellInfo){
                    	cellInfo = (WeANDSFCellInfo)net;
                    	WeFiCellInfo weFiCellInfo = new WeFiCellInfo(cellInfo);
                        cellImpl = new AndroidCellImpl(weFiCellInfo);
                        cellImpl.Set3rdPartyInfo(CrossConversion.createWeFi3rdPartyNetworkInfo(cellInfo));
                    }
                }
                ApMgrItf apmgr = CoreFactory.GetApMgr();
                ArrayList<WfNetworkItf> netsResults = apmgr.PrioritizeNetworks(wifiList, cellImpl);
                
                if (netsResults != null){
                    resultList = new ArrayList<WeANDSFNetworkInfo>();

                    for (WfNetworkItf crossNet : netsResults){
                        // Wi-Fi results become new SDK objects, while the cell result reuses the
                        // caller's own WeANDSFCellInfo and updates its rank, reselect count and
                        // operator relationship in place.
                        if (crossNet.GetConnType().equals(TConnType.CNT_WIFI)){
                            AccessPointItf crossAp = (AccessPointItf)crossNet;
                            WeANDSFWifiInfo wifiInfoResult = General.createWeANDSFWifiInfo(crossAp);
                            resultList.add(wifiInfoResult);
                        } else if (crossNet.GetConnType().equals(TConnType.CNT_CELL)){
                            // A cell result is dropped when the input held no cell. Results that
                            // are neither Wi-Fi nor cell are skipped.
                            if (cellInfo != null){
                            	cellInfo.setPriorityRank(crossNet.GetPriorityIndex());
                                cellInfo.setSubstantiallyBetterThan(crossNet.GetNumReselectRecommendations());
                                WfCellItf crossCell = (WfCellItf)crossNet;
                                WfOpnCellItf opn = crossCell.GetOpn();
                                if (opn != null){
                                	cellInfo.setOperatorRelationship(CrossConversion.fromTOpnOperatorType(opn.GetOperatorType()));
                                }
                                resultList.add(cellInfo);
                            }
                        }
                    }
                }
        	}catch(Throwable e){
        		ErrorReportsMngr.errorReport(e);
        	}
        }
       return resultList; 
    }
    
    /**
     * Looks up place details for one BSSID and SSID and clones them into an SDK response. A null
     * BSSID gives null, and so does any Throwable, including a null request, because each is
     * reported and swallowed.
     */
    public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest wifiNetworkInfo){
        WeANDSFSearchResponse wifiRes = null;
        Bssid bssid = null;
    	try{
    		if(wifiNetworkInfo.getBSSID() != null)
    		{
    			// The BSSID object is built from the request's byte array together with that
    			// array's length.
    			bssid = new Bssid(wifiNetworkInfo.getBSSID(),wifiNetworkInfo.getBSSID().length);
    		}
    		
    		if (wifiNetworkInfo.getBSSID() != null){
    			ApMgrItf apmgr = CoreFactory.GetApMgr();
                WfWifiPlaceItf wifiPlace = apmgr.NetworkInfo(bssid,Ssid.FromString(wifiNetworkInfo.getSSID()));
                wifiRes = General.cloneWfWifiPlaceItf(wifiPlace);
    		}

    	}catch(Throwable e){
    		ErrorReportsMngr.errorReport(e);
    	}
        
        return wifiRes;
    }

    /**
     * Returns the file-system timestamp of the AP manager's communication cache.
     */
    @Override
    public long getLastCacheUpdateTime() {
        return CoreFactory.GetApMgr().GetCommCacheFileSystemTimestamp();
    }
    
    /**
     * A null filter gives null; otherwise the free-text terms are converted.
     */
    private static ArrayList<WfStringAdapter> freeTextMatchToCP(WeANDSFSearchFilter filter){
        ArrayList<WfStringAdapter> list = null;

        if (filter == null){
            list = null;
        } else {
            String[] freeTextMatch = filter.getFreeTextMatch();
            list = stringListMatchToCP(freeTextMatch);
        }

        return list;
    }
    /**
     * Same conversion as freeTextMatchToCP, applied to the SSID match terms.
     */
    private static ArrayList<WfStringAdapter> ssidMatchToCP(WeANDSFSearchFilter filter){
        ArrayList<WfStringAdapter> list = null;

        if (filter == null){
            list = null;
        } else {
            String[] ssidMatch = filter.getSsidMatch();
            list = stringListMatchToCP(ssidMatch);
        }

        return list;
    }
    /**
     * Builds one adapter per string, keeping their order, and passes entries to
     * WfStringAdapter.Create as they are. A null array gives null, while an empty array gives an
     * empty list, so the core can tell "no criterion" apart from "empty criterion".
     */
    private static ArrayList<WfStringAdapter> stringListMatchToCP(String[] strMatch){
        ArrayList<WfStringAdapter> result = null;

        if (strMatch != null){
            result = new ArrayList<WfStringAdapter>(strMatch.length);
            for (int i = 0; i < strMatch.length; i++){
                String s = strMatch[i];
                WfStringAdapter adapter = WfStringAdapter.Create(s);
                result.add(adapter);
            }
        }
        return result;
    }

	@Override
	public WfWiFiControllerDataItf getWiFiControllerData() {
	
		return CoreFactory.GetWiFiControllerData();
	}
	
	/**
	 * Reports only the lock state; the screen on/off state is handled separately by
	 * notifyScreenStatus.
	 */
	@Override
    public void notifyScreenLockChanged(boolean locked) {
        TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
        
        if(locked){
        	screenLock = TScreenLock.SLK_SCREEN_LOCKED;
        }
        CoreFactory.GetSystemStateMgr().SetScreenLock(screenLock);
    }

    /**
     * Starts the core's service detection; results come back through the service detector created
     * in initCoreFactory.
     */
    @Override
    public void doInternetTest() {
        CoreFactory.StartServiceDetection();
    }

	/**
	 * Asks the core whether its traffic floodgate is closed for the given connection type.
	 */
	@Override
	public boolean isTrafficFloodgateClosed(TConnType connType) {
		return CoreFactory.IsFloodgateClosed(connType);
	}

	@Override
	public String getFloodgateDebugString() {
		return CoreFactory.FloodgateDebugString();
	}

    /**
     * Tells the server talker that the engine's information is ready.
     */
    @Override
    public void notifyOnInfoInitialized() {
        ServerTalkerItf serverTalker = CoreFactory.GetServerTalker();
        serverTalker.OnInfoInitialized();
    }
    
    /**
     * Gives APA_NONE when the AP manager has no preference for the network; otherwise the
     * preference's affinity is mapped to the SDK type.
     */
    public static WeFiApAffinity getNetworkAffinity(Ssid ssid, TEncMode encMode) {
        WfSpotPreferenceItf spotPref = CoreFactory.GetApMgr().GetPreference(ssid, encMode);
        return (spotPref == null ? WeFiApAffinity.APA_NONE : CrossConversion.fromTAffinity(spotPref.GetAffinity()));
    }

    /**
     * A null file name is ignored; otherwise the upgrade is applied in the current cross-platform
     * storage directory, the same one the core was created with.
     */
    @Override
    public void upgradeTwcFile(String fwFile) {
        if (fwFile != null) {
            String crossDir = SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation();
            CoreFactory.UpgradeTwcFile(crossDir, fwFile);
        }
        
    }

    /**
     * Same as upgradeTwcFile but for the OPN file; null is ignored.
     */
    @Override
    public void upgradeOpnFile(String newFile) {
        if (newFile != null) {
            String crossDir = SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation();
            CoreFactory.UpgradeOpnFile(crossDir, newFile);
        }
    }
    
    
    /**
     * Same pattern for the app-category file; null is ignored.
     */
    public void upgradeAppCategoryFile(String newFile){
    	
    	
        if (newFile != null) {
            String crossDir = SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation();
            CoreFactory.upgradeAppCategoryFile(crossDir, newFile);
        }
    	
    	
    }

    /**
     * Empties the server talker's list of APs already reported to the server.
     */
    @Override
    public void clearReportedApList() {
        WfServerTalkerReportedApsItf reportedAps = CoreFactory.GetServerTalkerReportedApsItf();
        reportedAps.CleanAllReportedAps();
    }

    @Override
    public void notifyMobileDataAvailable(boolean enabled) {
        CoreFactory.GetSystemStateMgr().SetMobileDataAvailable(enabled);
    }

    /**
     * Failures are only logged; both catch branches handle errors the same way, and nothing
     * reaches the caller.
     */
    @Override
    public void saveAPstoOfflineCache() {
        ApMgrItf apMgr = CoreFactory.GetApMgr();
        try {
            apMgr.SaveLastFindWifiResults();
        } catch (WfFindWifiException e) {
            LOG.e("Save last Find Wifi results err=", e.getMessage());
        } catch (Exception e) {
            LOG.e("Save last Find Wifi results err=", e.getMessage());
        }
        
    }

    /**
     * Clears the user-saved find-Wi-Fi cache; as with saving, errors are logged and not passed on.
     */
    @Override
    public void cleanOfflineCache() {
        ApMgrItf apMgr = CoreFactory.GetApMgr();
        try {
            apMgr.ClearFindWifiUserSavedCache();
        } catch (WfFindWifiException e) {
            LOG.e("Clear find wifi cache failed err=", e.getMessage());
        } catch (Exception e) {
            LOG.e("Clear find wifi cache failed err=", e.getMessage());
        }
        
    }
    
    /**
     * Hands the reason to the server talker, whose Cnc value is also what clientId reads.
     */
    @Override
    public void resetCnc(String reason) {
        ServerTalkerItf serverTalker = CoreFactory.GetServerTalker();
        serverTalker.ResetCnc(reason);
    }

}
