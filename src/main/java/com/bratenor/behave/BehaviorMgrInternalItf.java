/*
 * Extends the public behavior-manager contract with the calls that wire up and drive an
 * implementation. Setters inject collaborators such as system state, location, cell and WiMAX data
 * suppliers, upload and cache providers, and an observer. Other setters change limits such as
 * session length, item count and the almost-full percentage. Triggers run the uxt file lifecycle
 * through InitializeUxt, LaunchUxtFileCreation and UploadAllUxtFiles. It also takes traffic and
 * app-session events and answers per-app throughput queries, but as a set of signatures it fixes
 * no call order or threading.
 */
package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.uxt.WfInstalledAppsConfSetterItf;
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.OsInfoV10;

/**
 * Activate, GetMaxSessionDurationMinutes and GetUxtParamsObject repeat signatures already in
 * BehaviorMgrItf. Identical signatures merge, so one method in an implementation satisfies both
 * interfaces.
 */
public interface BehaviorMgrInternalItf extends BehaviorMgrItf
{
    void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr);

    void OnWefiEngTraffic(TConnType connType, long totalRx, long totalTx);
    long GetAverageRxBps();

    int GetMaxSessionDurationMinutes();

    /**
     * The three limit setters declare WfException, so an implementation may reject a value and
     * callers must handle that rather than assume the new limit took effect.
     */
    void SetMaxSessionDurationMinutes(int val) throws WfException;
    
    void SetMaxItems(int val) throws WfException;
    void SetAlmostFullPercent(int val) throws WfException;
        
    void Activate();
    
    void SetDebugInfoItf(WfDebugInfoItf debugInfoItf);
    void SetObserver(BehaviorMgrObserverItf observer);

    /**
     * Uploader observer is enlisted to get information on success/failure 
     */
    void InitializeUxt(WfUxtUploaderObserver uploaderObserver, WfInstalledAppsProviderItf appsProvider, int maxItems) throws WfException;

    void SetApProvider(BehaviorApProviderItf apProvider);
        
    void SetWeFiVersion(long weFiVer);
    /*
     * set WiFi state
     */
    void SetWiFiCardState(TWiFiCardState wiFiCardState);
    
    void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider);
    
    /*
     * set app categories
     */
    void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategories);
    
    /*
     * is ENABLED LOCALLY
     */
    boolean IsEnabledLocally();
    
    /*
     * set ENABLED LOCALLY
     */
    void SetEnabledLocally(boolean bSet);
    
    void LaunchUxtFileCreation();
    
    void SetCreateExtraVirtualSessions(int numOfExtraSessions);
    void SetOsInfo(OsInfoV10 OsInfo);
    void SetLocationMgr(WfLocationMgrItf locMgr);
    
    /*
     * Set to <uxt-params> n all their values, but 3
     */
    void SetUxtChangeableConfParams(long min_duration_minutes, long min_dl_kbit_sec, int server_page_size, int serv_throttle_level, long pkg_id, WfInstalledAppsConfSetterItf provider); 
    
    /*
     * S E T TER for Cell Data Supplier 
     */
    void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier);
    /*
     * S E T TER for Wimax Data Supplier 
     */
    void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier);
    /*
     * S E T TER for Current Connections Status 
     */
    void SetCurrentConnectionsStatus (WfCurrentConnectionsStatusItf currentConnections);
    
    void UploadAllUxtFiles();
    void SetFileUploadProvider(BehaviorFileUploadProviderItf uploadProvider);

    void OnAppSessionsStateChanged(boolean isSessionsActive);
    void OnUxtConfigParamsChange_CALLSBACK();
    
    /**
     * Declares WfException, so supplying the two metadata sources can fail at the call.
     */
    void SetMetaDataSuppliers(WfDeviceAndOsItf deviceAndOsInfo, WfPackageSupplierItf pkgSupplier) throws WfException;

    void SetEngineStateProvider(BehaviorEngineStateProviderItf hesProductProvider);

    void InformsOpaAppList(ArrayList<WfStringAdapter> appList);

    /**
     * Returns a boxed Long, so an implementation can return null; callers that unbox the result
     * directly would then get a NullPointerException.
     */
    Long GetOpaAppThrpt(String mappedAppId);
    
    HashMap<WfStringAdapter, Long> GetOpaAppsThrpt();

    WfUxtParamsItf GetUxtParamsObject();
}
