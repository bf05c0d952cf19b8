/*
 * Acts as a static registry that the rest of the program fills at startup, one setter per
 * provider, and then reads through static forwarding methods. Each _CALLSBACK and observer method
 * forwards the request to the provider stored in the matching field and returns its answer
 * unchanged. Callers can therefore get device, connection, cell, package, location and system
 * state without holding any provider reference. Four getters (ActivePackageGroup, Groups, Cnc,
 * GetCacheFiles) return a fallback when their provider is missing. Every other forwarding method
 * reads its field directly, so the matching setter must run before the first call.
 */
package com.bratenor.behave.meta;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

/**
 * All members are static, so every caller in the process shares one set of providers, and each
 * later Set call replaces the earlier provider.
 */
public class WfBehaveMeta {

	public static String mServerHostname = "";

	/**
	 * Returns -1 when no cache data provider has been registered, so callers can treat -1 as no
	 * known group.
	 */
	public static int ActivePackageGroup_CALLSBACK() {
		if (mCacheDataProvider != null)
			return mCacheDataProvider.BehaviorCacheDataProvider_GetGroupId();
		else
			return -1;
	}

	/**
	 * Falls back to WfStringUtils.NullString() rather than dereferencing a missing engine state
	 * provider.
	 */
	public static String Groups_CALLSBACK() {
		if (mEngineStateProvider == null)
			return WfStringUtils.NullString();
		return mEngineStateProvider.BehaviorEngineStateProvider_GetGroups();
	}

	/**
	 * Returns 0 when the engine state provider is absent, and callers cannot tell that apart from
	 * a provider that reports 0.
	 */
	public static long Cnc_CALLSBACK() {
		if (mEngineStateProvider == null)
			return 0;
		return mEngineStateProvider.BehaviorEngineStateProvider_GetCnc();
	}

	/**
	 * Returns null rather than an empty list when no cache provider is set, so callers must
	 * null-check before iterating; the filter is passed through unchanged.
	 */
	public static ArrayList<BehaviorCacheFileDataItf> GetCacheFiles_CALLSBACK(
			String filter) {
		if (mCacheDataProvider == null)
			return null;
		return mCacheDataProvider.BehaviorCacheDataProvider_GetCacheFiles(filter);
	}

	/**
	 * Unlike the guarded getters above, this accessor and the system state accessors below call
	 * mSystemStateMgr directly, so SetSystemStateMgr must have run first.
	 */
	public static int GetBatteryChargePercent_CALLSBACK() {
		return mSystemStateMgr.GetBatteryChargePercent();
	}

	public static TBatteryChargingState GetBatteryCharge_CALLSBACK() {
		return mSystemStateMgr.GetBatteryCharge();
	}

	public static TMobileHotspotState GetMobileHotspotState_CALLSBACK() {
		return mSystemStateMgr.GetMobileHotspotState();
	}

	public static TScreenLock GetScreenLock_CALLSBACK() {
		return mSystemStateMgr.GetScreenLock();
	}

	public static TScreenState GetScreenState_CALLSBACK() {
		return mSystemStateMgr.GetScreenState();
	}

	/**
	 * Observer bookkeeping is left entirely to the system state manager; this class keeps no
	 * observer list of its own.
	 */
	public static void AddSystemStateObserver(WfSystemStateMgrObserverItf observer) {
		mSystemStateMgr.AddObserver(observer);
	}

	public static void RemoveSystemStateObserver(WfSystemStateMgrObserverItf observer) {
		mSystemStateMgr.RemoveObserver(observer);
	}

	/**
	 * Hands out the provider object itself, not a snapshot, so a reference taken before a later
	 * SetDeviceAndOsProvider call still points to the old provider.
	 */
	public static WfDeviceAndOsItf GetDeviceAndOsData() {
		return mDeviceAndOsProvider;
	}

	/**
	 * This accessor and the device accessors below read mDeviceAndOsProvider with no null check,
	 * so SetDeviceAndOsProvider must have run first.
	 */
	public static String GetHomeCarrier_CALLSBACK() {
		return mDeviceAndOsProvider.GetHomeCarrier();
	}

	public static String GetHomeCarrierPlmn_CALLBACK() {
		return mDeviceAndOsProvider.GetCarrierPlmn();
	}

	public static String GetManufacturer_CALLSBACK() {
		return mDeviceAndOsProvider.GetManufacturer();
	}

	public static String GetModel_CALLSBACK() {
		return mDeviceAndOsProvider.GetModel();
	}

	public static TOsCode GetOsCode_CALLSBACK() {
		return mDeviceAndOsProvider.GetOsCode();
	}

	public static String GetOsVersionString_CALLSBACK() {
		return mDeviceAndOsProvider.GetOsVersionString();
	}

	public static String GetUeid_CALLSBACK() {
		return mDeviceAndOsProvider.GetUeid();
	}

	/**
	 * Needs SetPackageSupplier to have run, as does GetCurrnetPackage_CALLSBACK.
	 */
	public static ArrayList<WfPackageItf> GetPackages_CALLSBACK() {
		return mPackageSupplier.GetPackages();
	}

	/**
	 * The location observer calls and HasFreshLocation all go to mLocationMgr, which
	 * SetLocationMgr must set beforehand.
	 */
	public static void AddLocationObserver(WfLocationMgrObserverItf observer) {
		mLocationMgr.AddObserver(observer);
	}

	public static void RemoveLocationObserver(WfLocationMgrObserverItf observer) {
		mLocationMgr.RemoveObserver(observer);
	}

	/**
	 * fresh_ms is passed through as the freshness window in milliseconds, and the location manager
	 * makes the decision.
	 */
	public static boolean HasFreshLocation(long fresh_ms) {
		return mLocationMgr.HasFreshLocation(fresh_ms);
	}

	/**
	 * Reads engine state without the null guard used by Groups_CALLSBACK and Cnc_CALLSBACK, so
	 * SetEngineStateProvider must have run first.
	 */
	public static TConnMode GetConnMode_CALLSBACK() {
		return mEngineStateProvider.BehaviorEngineStateProvider_GetConnMode();
	}

	public static TConnModeReason GetConnModeReason_CALLSBACK() {
		return mEngineStateProvider.BehaviorEngineStateProvider_GetConnModeReason();
	}
	
	/**
	 * This method and the access point queries below all use mAccessPointsProvider, which
	 * SetAccessPointProvider must set first.
	 */
	public static TConnFilter GetConnFilter_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetConnFilter();
	}

	public static int GetConnectedGrade_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetConnectedGrade();
	}

	public static double GetConnectedCapex_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetConnectedCapex();
	}

	public static double GetConnectedOpex_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpex();
	}

	public static int GetConnectedOpnNetworkId_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpnNetworkId();
	}

	/**
	 * The flag is forwarded unchanged, and any counter reset it triggers is done by the provider,
	 * not here.
	 */
	public static BehaviorApProviderDataItf GetAccessPointData_CALLSBACK(
			boolean resetConnectionFailureCounters) {
		return mAccessPointsProvider.BehaviorApProvider_GetAllData(resetConnectionFailureCounters);
	}

	public static ArrayList<AccessPointItf> GetAccesPointList_CALLSBACK() {
		return mAccessPointsProvider.BehaviorApProvider_GetApList();
	}

	/**
	 * Cell data and Wimax data come from separate suppliers, and each needs its own setter call
	 * before use.
	 */
	public static WfCellItf GetCellData_CALLSBACK() {
		return mCellDataSupplier.GetCellData();
	}

	public static int GetCellQuality_CALLSBACK() {
		return mCellDataSupplier.GetCellQuality();
	}

	public static WfWimaxItf GetWimaxData_CALLSBACK() {
		return mWimaxDataSupplier.GetWimaxData();
	}

	/**
	 * Needs both SetCurrentConnectionStatus and SetFileUploadProvider to have run; the order of
	 * those two setter calls does not matter.
	 */
	public static void UploadFile(String srcFileName, String url,
			BehaviorFileUploadStatusItf status) {
		// Read at call time, so the upload provider receives the connection that is the main one
		// at the moment of the request.
		TConnType conn = mConnectionStatus.GetMainConnection();
		mFileUploadProvider.BehaviorFileUploadProvider_UploadFile(srcFileName,
				url, conn, status);
	}

	/**
	 * Each setter only overwrites its static field; passing null clears the provider, after which
	 * the guarded getters return their fallbacks and the unguarded ones throw
	 * NullPointerException.
	 */
	public static void SetCellDataSupplier(
			WfCellDataSupplierItf cellDataSupplier) {
		mCellDataSupplier = cellDataSupplier;
	}

	public static void SetWimaxDataSupplier(
			WfWimaxDataSupplierItf wimaxDataSupplier) {
		mWimaxDataSupplier = wimaxDataSupplier;
	}

	public static void SetAccessPointProvider(
			BehaviorApProviderItf accessPointProvider) {
		mAccessPointsProvider = accessPointProvider;
	}

	public static void SetEngineStateProvider(
			BehaviorEngineStateProviderItf engineStateProvider) {
		mEngineStateProvider = engineStateProvider;
	}

	public static void SetCacheDataProvider(
			BehaviorCacheDataProviderItf cacheDataProvider) {
		mCacheDataProvider = cacheDataProvider;
	}

	public static void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr) {
		mSystemStateMgr = systemStateMgr;
	}

	public static void SetDeviceAndOsProvider(
			WfDeviceAndOsItf deviceAndOsProvider) {
		mDeviceAndOsProvider = deviceAndOsProvider;
	}

	public static void SetPackageSupplier(
			WfPackageSupplierItf packageSupplier) {
		mPackageSupplier = packageSupplier;
	}

	public static void SetLocationMgr(WfLocationMgrItf locationMgr) {
		mLocationMgr = locationMgr;
	}

	public static void SetFileUploadProvider(
			BehaviorFileUploadProviderItf fileUploadProvider) {
		mFileUploadProvider = fileUploadProvider;
	}

	public static void SetCurrentConnectionStatus(
			WfCurrentConnectionsStatusItf connectionStatus) {
		mConnectionStatus = connectionStatus;
	}

	public static WfPackageItf GetCurrnetPackage_CALLSBACK() {
		return mPackageSupplier.GetCurrentPackage();
	}

	/**
	 * Providers registered through the setters above; each stays null until its setter is called.
	 */
	private static WfCurrentConnectionsStatusItf mConnectionStatus;
	private static BehaviorFileUploadProviderItf mFileUploadProvider;
	private static BehaviorCacheDataProviderItf mCacheDataProvider;
	private static BehaviorEngineStateProviderItf mEngineStateProvider;
	private static WfCellDataSupplierItf mCellDataSupplier;
	private static WfWimaxDataSupplierItf mWimaxDataSupplier;
	private static BehaviorApProviderItf mAccessPointsProvider;
	private static WfSystemStateMgrItf mSystemStateMgr;
	private static WfPackageSupplierItf mPackageSupplier;
	private static WfDeviceAndOsItf mDeviceAndOsProvider;
	private static WfLocationMgrItf mLocationMgr;
}
