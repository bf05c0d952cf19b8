package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.ApplicationChange;
import com.bratenor.behave.notif.BarPressure;
import com.bratenor.behave.notif.BaseNetworkConnected;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.behave.notif.CallState;
import com.bratenor.behave.notif.CellIdChanged;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.behave.notif.CellRssiChanged;
import com.bratenor.behave.notif.CnrChange;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.MotionType;
import com.bratenor.behave.notif.ProfileChange;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.SyncTime;
import com.bratenor.behave.notif.TrafficApplications;
import com.bratenor.behave.notif.TrafficBase;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCode;
import com.bratenor.behave.notif.UxtMeasurementsDeleted;
import com.bratenor.behave.notif.WifiConnectPhase;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.engine.statistics.DisconnectReasonMgr;
import com.bratenor.engine.util.General;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.uxt.WfInstalledAppsConfSetterItf;
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.uxt.WfNoUxt;
import com.bratenor.uxt.WfUxt;
import com.bratenor.uxt.WfUxtApp;
import com.bratenor.uxt.WfUxtItf;
import com.bratenor.uxt.WfUxtParams;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtReadOnlyItf;
import com.bratenor.uxt.WfUxtUploaderObserver;
import com.bratenor.uxt.WfUxtUtils;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.OsInfoV10;
import wefi.cl.OsVersion;
import wefi.cl.ReqBehaviorV10;

/**
 * The behavior manager: turns the engine's notifications into connection sessions (WiFi, cell,
 * no connection) and events kept in the behavior storage until the server takes them as a
 * behavior report, follows the traffic of the current connection, and feeds the user experience
 * tracking (UXT), whose objects it owns.
 */
public class BehaviorMgr implements BehaviorMgrInternalItf, WfTimePollingThreadObserverItf
{
	private static final String module = "BehaviorMgr";

	private static final int DEFAULT_MAX_ITEMS = 500;
	private static final int DEFAULT_ALMOST_FULL_PERCENT = 80;
	private static final int DEFAULT_MAX_SESSION_DURATION_MINUTES = 60;

	private final String mDir;
	private WfStorageMgr mStorageMgr;

	private boolean mActive = false;
	private boolean mEnabledLocally = true;
	private int mMaxItems = DEFAULT_MAX_ITEMS;
	private int mAlmostFullPercent = DEFAULT_ALMOST_FULL_PERCENT;
	private int mMaxSessionDurationMinutes = DEFAULT_MAX_SESSION_DURATION_MINUTES;
	private boolean mSendingInProgress = false;
	private int mItemsAdded = 0;

	private BehaviorMgrObserverItf mObserver;
	private WfDebugInfoItf mDebugInfo;
	private BehaviorApProviderItf mApProvider;
	private BehaviorEngineStateProviderItf mEngineStateProvider;
	private WfDeviceAndOsItf mDeviceAndOs;
	private WfCellDataSupplierItf mCellDataSupplier;

	private long mWeFiVersion = -1;
	private OsVersion mOsVersion;
	private TWiFiCardState mWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
	private long mLocalMinusServer = 0;
	private long mCnc = 0;
	private int mCreateExtraVirtualSessions = 0;
	private long mNextConnectionId = 0;

	// Open sessions; at most one of each kind
	private WifiMeasurement mWifiMsr;
	private CellMeasurement mCellMsr;
	private NoConnMeasurement mNoConnMsr;
	private Traffic mWifiStartTraffic = new Traffic();
	private Traffic mCellStartTraffic = new Traffic();

	// Receive rate of the current main connection
	private final LongValuesAverageCalculator mRxRates = LongValuesAverageCalculator.Create();
	private TConnType mRxRatesConnType = TConnType.CNT_NONE;
	private long mLastTrafficTime = 0;
	private long mLastTrafficRx = -1;
	private int mNumRxSamples = 0;

	// The WiFi connection phase and when it began
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	private long mWifiConnectPhaseStart = 0;

	// The engine's own traffic, cumulative per connection type
	private final HashMap<TConnType, Traffic> mWefiEngTraffic = new HashMap<TConnType, Traffic>();

	// Throughput of the applications the operator picker follows
	private final HashMap<WfStringAdapter, Long> mOpaAppsThrpt = new HashMap<WfStringAdapter, Long>();
	private final HashMap<WfStringAdapter, ApplicationTraffic> mOpaAppsLastTraffic = new HashMap<WfStringAdapter, ApplicationTraffic>();

	// UXT
	private final WfUxtParams mUxtParams = WfUxtParams.Create();
	private WfUxtItf mUxt = WfNoUxt.Create();
	private WfUxt mRealUxt;

	// Works out why each Wi-Fi session ended, from the engine's events
	private DisconnectReasonMgr mDisconnectReasonMgr;

	public static BehaviorMgr Create(String configDir) throws WfException
	{
		BehaviorMgr self = new BehaviorMgr(configDir);
		self.Construct();
		return self;
	}

	private BehaviorMgr(String configDir)
	{
		StringBuilder sb = new StringBuilder(configDir);
		if (sb.length() == 0 || sb.charAt(sb.length() - 1) != WeFiFileUtils.Slash())
			sb.append(WeFiFileUtils.Slash());
		mDir = sb.toString();
	}

	private void Construct() throws WfException
	{
		mStorageMgr = WfStorageMgr.Create(mDir + "behavior", mDir + "closed_measures");
		if (mStorageMgr == null)
			throw WfLog.LogThrowable(module, new WfException("Failed to create the behavior storage in " + mDir));
		mNextConnectionId = LocalTime();
	}

	// =====================================================================================
	// Settings and collaborators

	@Override
	public synchronized void Activate()
	{
		if (mActive)
			return;
		mActive = true;
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(this);
		if (mWifiMsr == null && mCellMsr == null)
			StartNoConnSession(LocalTime());
		mUxt.Activate_CALLSBACK();
	}

	@Override
	public boolean IsEnabledLocally()
	{
		return mEnabledLocally;
	}

	/**
	 * Disabled locally, no sessions are recorded and nothing is reported.
	 */
	@Override
	public synchronized void SetEnabledLocally(boolean enabled)
	{
		mEnabledLocally = enabled;
	}

	@Override
	public int GetMaxItems()
	{
		return mMaxItems;
	}

	@Override
	public void SetMaxItems(int val) throws WfException
	{
		if (val <= 0)
			throw WfLog.LogThrowable(module, new WfException("Illegal maximum number of items: " + val));
		mMaxItems = val;
	}

	@Override
	public int GetAlmostFullPercent()
	{
		return mAlmostFullPercent;
	}

	@Override
	public void SetAlmostFullPercent(int val) throws WfException
	{
		if (val <= 0 || val > 100)
			throw WfLog.LogThrowable(module, new WfException("Illegal almost full percent: " + val));
		mAlmostFullPercent = val;
	}

	@Override
	public int GetMaxSessionDurationMinutes()
	{
		return mMaxSessionDurationMinutes;
	}

	@Override
	public void SetMaxSessionDurationMinutes(int val) throws WfException
	{
		if (val <= 0)
			throw WfLog.LogThrowable(module, new WfException("Illegal maximum session duration: " + val));
		mMaxSessionDurationMinutes = val;
	}

	@Override
	public void SetDebugInfoItf(WfDebugInfoItf debugInfoItf)
	{
		mDebugInfo = debugInfoItf;
	}

	@Override
	public void SetObserver(BehaviorMgrObserverItf observer)
	{
		mObserver = observer;
	}

	@Override
	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
	{
		WfBehaveMeta.SetSystemStateMgr(systemStateMgr);
	}

	@Override
	public void SetApProvider(BehaviorApProviderItf apProvider)
	{
		mApProvider = apProvider;
		WfBehaveMeta.SetAccessPointProvider(apProvider);
	}

	@Override
	public void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider)
	{
		mEngineStateProvider = engineStateProvider;
		WfBehaveMeta.SetEngineStateProvider(engineStateProvider);
	}

	@Override
	public void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider)
	{
		WfBehaveMeta.SetCacheDataProvider(cacheDataProvider);
	}

	@Override
	public void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier)
	{
		mCellDataSupplier = cellDataSupplier;
		WfBehaveMeta.SetCellDataSupplier(cellDataSupplier);
	}

	@Override
	public void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier)
	{
		WfBehaveMeta.SetWimaxDataSupplier(wimaxDataSupplier);
	}

	@Override
	public void SetCurrentConnectionsStatus(WfCurrentConnectionsStatusItf currentConnections)
	{
		WfBehaveMeta.SetCurrentConnectionStatus(currentConnections);
	}

	@Override
	public void SetLocationMgr(WfLocationMgrItf locMgr)
	{
		WfBehaveMeta.SetLocationMgr(locMgr);
		if (mRealUxt != null)
			mRealUxt.SetLocationMgr(locMgr);
	}

	@Override
	public void SetFileUploadProvider(BehaviorFileUploadProviderItf uploadProvider)
	{
		WfBehaveMeta.SetFileUploadProvider(uploadProvider);
	}

	@Override
	public void SetMetaDataSuppliers(WfDeviceAndOsItf deviceAndOsInfo, WfPackageSupplierItf pkgSupplier) throws WfException
	{
		if (deviceAndOsInfo == null || pkgSupplier == null)
			throw WfLog.LogThrowable(module, new WfException("Device and OS data and package supplier are both needed"));
		mDeviceAndOs = deviceAndOsInfo;
		WfBehaveMeta.SetDeviceAndOsProvider(deviceAndOsInfo);
		WfBehaveMeta.SetPackageSupplier(pkgSupplier);
	}

	@Override
	public void SetWeFiVersion(long weFiVer)
	{
		mWeFiVersion = weFiVer;
	}

	@Override
	public void SetOsInfo(OsInfoV10 osInfo)
	{
		mOsVersion = osInfo == null ? null : new OsVersion(osInfo.getOsMaj(), osInfo.getOsMin(), osInfo.getOsBuild());
	}

	@Override
	public void SetWiFiCardState(TWiFiCardState wiFiCardState)
	{
		mWiFiCardState = wiFiCardState;
	}

	@Override
	public void SetCreateExtraVirtualSessions(int numOfExtraSessions)
	{
		mCreateExtraVirtualSessions = numOfExtraSessions;
	}

	@Override
	public synchronized void UpdateCnc(long cnc)
	{
		mCnc = cnc;
		mUxt.OnCncUpdate((int) cnc);
	}

	@Override
	public int GetUeidHash()
	{
		return mDeviceAndOs == null ? 0 : WfUxtUtils.Hash(mDeviceAndOs.GetUeid());
	}

	/**
	 * The id of the open connection session, -1 when there is none.
	 */
	@Override
	public synchronized long GetConnectionId()
	{
		ConnMeasurement msr = mWifiMsr != null ? mWifiMsr : mCellMsr;
		return msr == null ? -1 : msr.connectionId;
	}

	// =====================================================================================
	// Storage and report

	@Override
	public int GetNumItems()
	{
		return mStorageMgr.NumItems();
	}

	@Override
	public boolean HasReport()
	{
		return mEnabledLocally && mStorageMgr.StorageNumItems() > 0;
	}

	@Override
	public boolean IsAlmostFull()
	{
		return (long) GetNumItems() * 100 >= (long) mMaxItems * mAlmostFullPercent;
	}

	/**
	 * Fills the report with everything stored; the stored items are dropped once the server has
	 * taken the report (BehaviorReportDone).
	 * 
	 * @return 0, or the storage's negative error code
	 */
	@Override
	public synchronized int BehaviorReport(ReqBehaviorV10 sessionInfo)
	{
		String groups = mEngineStateProvider == null ? null : mEngineStateProvider.BehaviorEngineStateProvider_GetGroups();
		int err = mStorageMgr.GetData(sessionInfo, mLocalMinusServer, SessionAdjuster.Create(groups));
		if (err == 0)
			mSendingInProgress = true;
		return err;
	}

	private void OnReportDone(BehaviorReportDone notif)
	{
		mSendingInProgress = false;
		if (notif.Success())
		{
			try
			{
				mStorageMgr.PurgeData();
			}
			catch (Exception e)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(module, "Failed to purge reported behavior data: " + e.toString());
			}
		}
	}

	/**
	 * A full storage takes nothing more until the server has taken a report.
	 */
	private boolean CanSave()
	{
		if (GetNumItems() < mMaxItems)
			return true;
		if (WfLog.mLevel >= 2)
			WfLog.Warn(module, "Behavior storage is full, item dropped");
		return false;
	}

	private void OnItemSaved(int err)
	{
		if (err != 0)
		{
			if (mDebugInfo != null)
				mDebugInfo.AddDebugInfoLine("Failed to save behavior item: " + err);
			return;
		}
		mItemsAdded++;
	}

	/**
	 * The observer hears of added items after this object's lock is released, since it may ask
	 * for a report at once.
	 */
	private void TellObserverOfAddedItems()
	{
		int added;
		boolean sending;
		synchronized (this)
		{
			added = mItemsAdded;
			mItemsAdded = 0;
			sending = mSendingInProgress;
		}
		BehaviorMgrObserverItf observer = mObserver;
		for (int i = 0; i < added && observer != null; i++)
			observer.BehaviorMgr_OnItemAdded(sending);
	}

	// =====================================================================================
	// Notifications

	/**
	 * Sessions and storage are updated under this object's lock; the observer and UXT are told
	 * afterwards, outside it, since they call back into this object from their own threads.
	 */
	@Override
	public void Notify(BaseNotif notif)
	{
		try
		{
			synchronized (this)
			{
				DoNotify(notif);
			}
			TellObserverOfAddedItems();
			if (notif.Code() == TCode.EForegroundApplication && mObserver != null)
				mObserver.BehaviorMgr_OnForegroundChange(notif.LocalTimeMsSince1970(), ((ForegroundApplication) notif).Name());
			ReportToUxt(notif);
		}
		catch (RuntimeException e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle behavior notification " + notif.Code(), e, "");
		}
	}

	private void DoNotify(BaseNotif notif)
	{
		long time = notif.LocalTimeMsSince1970();
		switch (notif.Code())
		{
			case EWiFiNetworkConnected:
				OnWifiConnected((WiFiNetworkConnected) notif);
				break;
			case EWiFiNetworkDisconnected:
				CloseWifiSession(time);
				if (mRxRatesConnType == TConnType.CNT_WIFI)
					ResetRxRates(TConnType.CNT_CELL, time, -1);
				StartNoConnSessionIfIdle(time);
				break;
			case EWifiConnectPhase:
				// The engine tells a Wi-Fi disconnection as this phase; the session waits in the
				// closed measures for the reason that the disconnect reasons manager hands back
				if (((WifiConnectPhase) notif).ConnectPhase() == TWifiConnectPhase.WCP_DISCONNECTED)
				{
					CloseWifiSession(time);
					mDisconnectReasonMgr.notifyDisconnect(time, TDisconnectReason.DSR_UNKNOWN, General.cloneAccessPointItf(((WifiConnectPhase) notif).GetAp()));
					if (mRxRatesConnType == TConnType.CNT_WIFI)
						ResetRxRates(TConnType.CNT_CELL, time, -1);
					StartNoConnSessionIfIdle(time);
				}
				break;
			case ECellNetworkConnected:
				OnCellConnected((BaseNetworkConnected) notif);
				break;
			case ECellNetworkDisconnected:
				CloseCellSession(time);
				StartNoConnSessionIfIdle(time);
				break;
			case ETrafficWiFi:
				OnTraffic(TConnType.CNT_WIFI, (TrafficBase) notif);
				break;
			case ETrafficCell:
				OnTraffic(TConnType.CNT_CELL, (TrafficBase) notif);
				break;
			case EWiFiRssiChanged:
				WifiRssiChanged wifiRssi = (WifiRssiChanged) notif;
				if (mWifiMsr != null)
				{
					mWifiMsr.SetRssi(wifiRssi.GetRssi_dBm(), BehaveUtils.IsRssiValid(wifiRssi.GetRssi_dBm()));
					mWifiMsr.SetWifiSnr(wifiRssi.GetLinkSpeed());
				}
				break;
			case ECellRssiChanged:
				CellRssiChanged cellRssi = (CellRssiChanged) notif;
				if (mCellMsr != null)
				{
					mCellMsr.SetRssi(cellRssi.GetRssi_dBm(), BehaveUtils.IsRssiValid(cellRssi.GetRssi_dBm()));
					mCellMsr.SetCellSnr(cellRssi.GetBer(), cellRssi.GetEcio());
				}
				break;
			case ECnrChange:
				if (mWifiMsr != null)
					mWifiMsr.OnCnrChange(((CnrChange) notif).Cnr(), ((CnrChange) notif).GetBssid());
				break;
			case ECnrEventInternetVerificationResult:
				if (mWifiMsr != null && !((CnrEventInternetVerificationResult) notif).HasInternet())
					mWifiMsr.internetFailure = true;
				break;
			case ETrafficApplications:
				OnApplicationTraffic((TrafficApplications) notif);
				break;
			case EProfileChange:
				ProfileChange profile = (ProfileChange) notif;
				SaveEvent(time, profile.RecType(), profile.GetCnr(), profile.GetSsid(), 0, 0);
				break;
			case ESimpleEvent:
				SimpleEvent simple = (SimpleEvent) notif;
				SaveEvent(time, simple.RecType(), 0, null, simple.IntParam1(), simple.FailReason());
				break;
			case EOpnConnectFailed:
				SaveEvent(time, TRecType.RTP_FAILED_TO_CONNECT_TO_OPN, 0, null, 0, 0);
				break;
			case EOpnLoginSuccessful:
				SaveEvent(time, TRecType.RTP_SUCCESSFUL_LOGIN_TO_OPN, 0, null, 0, 0);
				break;
			case EUxtMeasurementDeleted:
				UxtMeasurementsDeleted deleted = (UxtMeasurementsDeleted) notif;
				SaveEvent(time, TRecType.RTP_UXT_MEASUREMENTS_DELETED, 0, null, deleted.GetdeletedFileCount(),
						deleted.GetDeleteReason().ordinal());
				break;
			case ESyncTime:
				mLocalMinusServer = time - ((SyncTime) notif).ServerTimeMsSince1970();
				break;
			case EBehaviorReportDone:
				OnReportDone((BehaviorReportDone) notif);
				break;
			case EDisconnectReason:
				mStorageMgr.SetDisconnectReason((WfDisconnectReason) notif);
				break;
			default:
				break;
		}
	}

	private void ReportToUxt(BaseNotif notif)
	{
		long time = notif.LocalTimeMsSince1970();
		WfUxtItf uxt = mUxt;
		switch (notif.Code())
		{
			case EWiFiNetworkConnected:
				WiFiNetworkConnected wifi = (WiFiNetworkConnected) notif;
				Traffic traffic = new Traffic().SafeCopy(wifi.GetTraffic());
				uxt.OnWifiConnected(wifi.GetAccessPoint(), traffic.mRx, traffic.mTx, time);
				break;
			case EWiFiNetworkDisconnected:
				uxt.OnWifiDisconnected(time);
				break;
			case ECellNetworkConnected:
				BaseNetworkConnected cell = (BaseNetworkConnected) notif;
				WfCellItf cellData = CellData();
				if (cellData != null)
					uxt.OnCellConnected(cellData, mCellDataSupplier.GetCellQuality(), cell.ReceivedBytes(), cell.SentBytes(), time);
				break;
			case ECellNetworkDisconnected:
				uxt.OnCellDisconnected(time);
				break;
			case ETrafficWiFi:
				uxt.OnWifiTraffic(((TrafficBase) notif).ReceivedBytes(), ((TrafficBase) notif).SentBytes(), time);
				break;
			case ETrafficCell:
				uxt.OnCellTraffic(((TrafficBase) notif).ReceivedBytes(), ((TrafficBase) notif).SentBytes(), time);
				break;
			case EWifiConnectPhase:
				ReportWifiConnectPhase((WifiConnectPhase) notif);
				break;
			case ECellTechChanged:
				if (CellData() != null)
					uxt.OnCellTechChange(CellData(), ((CellTechChanged) notif).Rx(), ((CellTechChanged) notif).Tx(), time);
				break;
			case ECellIdChanged:
				if (CellData() != null)
					uxt.OnCellIdChange(CellData(), ((CellIdChanged) notif).Rx(), ((CellIdChanged) notif).Tx(), time);
				break;
			case EWiFiRssiChanged:
				WifiRssiChanged wifiRssi = (WifiRssiChanged) notif;
				uxt.OnWifiRssiChanged(time, (byte) wifiRssi.GetRssi_dBm());
				uxt.OnWifiLinkSpeedChanged(wifiRssi.GetLinkSpeed(), time);
				break;
			case ECellRssiChanged:
				CellRssiChanged cellRssi = (CellRssiChanged) notif;
				uxt.OnCellRssiChanged(time, (byte) cellRssi.GetRssi_dBm());
				uxt.OnCellBerChanged(cellRssi.GetBer(), time);
				uxt.OnCellEcioChanged(cellRssi.GetEcio(), time);
				break;
			case ECnrEventInternetVerificationResult:
				CnrEventInternetVerificationResult inet = (CnrEventInternetVerificationResult) notif;
				uxt.OnInternetResult(inet.GetSsid(), inet.GetBssid(), inet.HasInternet(), inet.Duration(), time);
				break;
			case ELatency:
				uxt.OnLatency(time, ((Latency) notif).ConnType(), ((Latency) notif).MilliSeconds());
				break;
			case EScanReceived:
				uxt.OnScanReceived(((ScanReceived) notif).GetApList(), time);
				break;
			case ETrafficApplications:
				uxt.OnApplicationTraffic(time, ((TrafficApplications) notif).Applications());
				break;
			case EForegroundApplication:
				ForegroundApplication foreground = (ForegroundApplication) notif;
				uxt.OnForegroundReport(time, foreground.Name(), foreground.ApiAppName());
				break;
			case ECustomCounterOperation:
				CustomCounterOperation counter = (CustomCounterOperation) notif;
				counter.SetUpdatedValue(uxt.OnCustomCounterOperation(time, counter.GetOrganizationKey(), counter.GetCounterName(),
						counter.GetOperation(), counter.GetValue()));
				break;
			case EApplicationChange:
				ApplicationChange app = (ApplicationChange) notif;
				if (app.AppChange() == TAppChange.APC_INSTALL)
					uxt.OnAppInstalled(time, app.Name(), app.Version());
				else if (app.AppChange() == TAppChange.APC_UNINSTALL)
					uxt.OnAppUninstalled(time, app.Name(), app.Version());
				else
					uxt.OnAppUpgraded(time, app.Name(), app.Version());
				break;
			case EProfileChange:
				ProfileChange profile = (ProfileChange) notif;
				uxt.OnProfileChanged(time, profile.RecType() == TRecType.RTP_WIFI_PROFILE_REMOVED, profile.GetCnr(), profile.GetSsid(),
						profile.GetModifier());
				break;
			case ECallState:
				ReportCallState(uxt, ((CallState) notif).GetCallState(), time);
				break;
			case EMotionType:
				uxt.setMotionType(((MotionType) notif).GetMotionType(), ((MotionType) notif).GetConfidence(), time);
				break;
			case EBarPressure:
				uxt.setBarPressure(((BarPressure) notif).GetBarPressure(), time);
				break;
			default:
				break;
		}
	}

	private WfCellItf CellData()
	{
		return mCellDataSupplier == null ? null : mCellDataSupplier.GetCellData();
	}

	private static void ReportCallState(WfUxtItf uxt, TCallState state, long time)
	{
		switch (state)
		{
			case CST_INCOMING_CALL:
				uxt.OnIncomingCall(time);
				break;
			case CST_OUTGOING_CALL:
				uxt.OnOutgoingCall(time);
				break;
			case CST_ENDED_CALL:
				uxt.OnEndedCall(time);
				break;
			case CST_UNANSWERED_CALL:
				uxt.OnUnansweredCall(time);
				break;
			default:
				break;
		}
	}

	/**
	 * Association ends when the IP is being obtained (or failed when WiFi goes back to
	 * disconnected); obtaining the IP ends when connected with an IP (or failed likewise).
	 */
	private void ReportWifiConnectPhase(WifiConnectPhase notif)
	{
		long time = notif.LocalTimeMsSince1970();
		TWifiConnectPhase phase = notif.ConnectPhase();
		TWifiConnectPhase previous;
		long duration;
		synchronized (this)
		{
			previous = mWifiConnectPhase;
			duration = time - mWifiConnectPhaseStart;
			if (phase != mWifiConnectPhase)
			{
				mWifiConnectPhase = phase;
				mWifiConnectPhaseStart = time;
			}
		}
		if (previous == TWifiConnectPhase.WCP_ASSOCIATING && phase != TWifiConnectPhase.WCP_ASSOCIATING)
			mUxt.OnWifiAssociationEnded(duration, phase != TWifiConnectPhase.WCP_DISCONNECTED, notif.GetAp(), time);
		else if (previous == TWifiConnectPhase.WCP_OBTAINING_IP && phase != TWifiConnectPhase.WCP_OBTAINING_IP)
			mUxt.OnWifiDhcpEnded(duration, phase == TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP, notif.GetAp(), time);
	}

	// =====================================================================================
	// Sessions

	private void OnWifiConnected(WiFiNetworkConnected notif)
	{
		long time = notif.LocalTimeMsSince1970();
		AccessPointItf ap = notif.GetAccessPoint();
		mWifiStartTraffic = new Traffic().SafeCopy(notif.GetTraffic());
		CloseNoConnSession(time);
		CloseWifiSession(time);
		if (mEnabledLocally && mActive)
		{
			mWifiMsr = WifiMeasurement.Create();
			mWifiMsr.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			FillNewSession(mWifiMsr, time, -1);
			mWifiMsr.SetConnected(time, ap.GetCnr(), ap.GetBssid(), ap.GetSsid(), ap.GetEncMode());
			mWifiMsr.profileStatus = (byte) ap.GetProfileStatus().FromEnumToInt();
			mWifiMsr.SetRssi(ap.GetRssi_dBm(), BehaveUtils.IsRssiValid(ap.GetRssi_dBm()));
		}
		ResetRxRates(TConnType.CNT_WIFI, time, mWifiStartTraffic.mRx);
	}

	private void OnCellConnected(BaseNetworkConnected notif)
	{
		long time = notif.LocalTimeMsSince1970();
		mCellStartTraffic = new Traffic(notif.ReceivedBytes(), notif.SentBytes());
		CloseNoConnSession(time);
		CloseCellSession(time);
		if (mEnabledLocally && mActive)
		{
			mCellMsr = CellMeasurement.Create();
			mCellMsr.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			FillNewSession(mCellMsr, time, -1);
		}
		if (mWifiMsr == null)
			ResetRxRates(TConnType.CNT_CELL, time, mCellStartTraffic.mRx);
	}

	/**
	 * A regular session is its own parent; a virtual one keeps the parent it continues.
	 */
	private void FillNewSession(MsrBase msr, long time, long parentConnId)
	{
		msr.connectionId = ++mNextConnectionId;
		msr.parentConnId = parentConnId < 0 ? msr.connectionId : parentConnId;
		msr.crTmLcl = time;
		msr.crTmSrvr = time - mLocalMinusServer;
		msr.wefiVersion = mWeFiVersion;
		msr.osVersion = mOsVersion;
		if (mEngineStateProvider != null)
		{
			msr.connMode = mEngineStateProvider.BehaviorEngineStateProvider_GetConnMode();
			msr.groups = mEngineStateProvider.BehaviorEngineStateProvider_GetGroups();
		}
		if (mApProvider != null)
			msr.connFilter = mApProvider.BehaviorApProvider_GetConnFilter();
		if (msr instanceof ConnMeasurement)
			((ConnMeasurement) msr).SetCreateExtraVirtualSessions(mCreateExtraVirtualSessions > 0);
	}

	private void CloseWifiSession(long time)
	{
		if (mWifiMsr == null)
			return;
		mWifiMsr.duration = time - mWifiMsr.crTmLcl;
		if (CanSave())
			OnItemSaved(mStorageMgr.SaveMeasure(mWifiMsr, TDisconnectReason.DSR_NO_REASON));
		mWifiMsr = null;
	}

	private void CloseCellSession(long time)
	{
		if (mCellMsr == null)
			return;
		mCellMsr.duration = time - mCellMsr.crTmLcl;
		if (CanSave())
			OnItemSaved(mStorageMgr.SaveMeasure(mCellMsr, TDisconnectReason.DSR_NO_REASON));
		mCellMsr = null;
	}

	private void StartNoConnSession(long time)
	{
		if (!mEnabledLocally)
			return;
		mNoConnMsr = NoConnMeasurement.Create();
		mNoConnMsr.Initialize();
		FillNewSession(mNoConnMsr, time, -1);
	}

	private void StartNoConnSessionIfIdle(long time)
	{
		if (mActive && mWifiMsr == null && mCellMsr == null && mNoConnMsr == null)
			StartNoConnSession(time);
	}

	private void CloseNoConnSession(long time)
	{
		if (mNoConnMsr == null)
			return;
		mNoConnMsr.duration = time - mNoConnMsr.crTmLcl;
		mNoConnMsr.lastTimestamp = time;
		if (CanSave())
			OnItemSaved(mStorageMgr.SaveMeasure(mNoConnMsr));
		mNoConnMsr = null;
	}

	/**
	 * A session longer than the maximum duration is stored, and continues as a virtual session of
	 * the same connection (same parent id) that counts traffic afresh.
	 */
	private void SplitLongSession(TConnType connType, long time, long rx, long tx)
	{
		long maxDuration = mMaxSessionDurationMinutes * 60000L;
		if (connType == TConnType.CNT_WIFI && mWifiMsr != null && mWifiMsr.BeyondLatestTime(time, maxDuration))
		{
			WifiMeasurement next = WifiMeasurement.Create().Copy(mWifiMsr);
			CloseWifiSession(time);
			next.Initialize(TVirtualSession.VS_VIRTUAL_SESSION);
			FillNewSession(next, time, next.parentConnId);
			next.SetConnected(time, next.GetCnr(), next.GetBssid(), next.GetSsid(), next.GetEncMode());
			mWifiMsr = next;
			mWifiStartTraffic = new Traffic(rx, tx);
		}
		else if (connType == TConnType.CNT_CELL && mCellMsr != null && mCellMsr.BeyondLatestTime(time, maxDuration))
		{
			CellMeasurement next = CellMeasurement.Create().Copy(mCellMsr);
			CloseCellSession(time);
			next.Initialize(TVirtualSession.VS_VIRTUAL_SESSION);
			FillNewSession(next, time, next.parentConnId);
			mCellMsr = next;
			mCellStartTraffic = new Traffic(rx, tx);
		}
	}

	// =====================================================================================
	// Traffic

	/**
	 * Traffic notifications carry the cumulative counters of the interface; the session counts
	 * what passed since it began, and each sample adds its receive rate to the connection's average.
	 */
	private void OnTraffic(TConnType connType, TrafficBase notif)
	{
		long time = notif.LocalTimeMsSince1970();
		long rx = notif.ReceivedBytes();
		long tx = notif.SentBytes();
		SplitLongSession(connType, time, rx, tx);
		if (connType == TConnType.CNT_WIFI)
		{
			if (mWifiMsr != null)
			{
				mWifiMsr.SetRx(rx - mWifiStartTraffic.mRx);
				mWifiMsr.SetTx(tx - mWifiStartTraffic.mTx);
			}
		}
		else
		{
			if (mCellMsr != null)
			{
				mCellMsr.SetRx(rx - mCellStartTraffic.mRx);
				mCellMsr.SetTx(tx - mCellStartTraffic.mTx);
			}
		}
		AddRxSample(connType, time, rx);
	}

	/**
	 * A new connection starts the average afresh from its counters at connection time.
	 */
	private void ResetRxRates(TConnType connType, long time, long rx)
	{
		mRxRates.Clear();
		mNumRxSamples = 0;
		mRxRatesConnType = connType;
		mLastTrafficTime = time;
		mLastTrafficRx = rx;
	}

	private void AddRxSample(TConnType connType, long time, long rx)
	{
		if (connType != mRxRatesConnType)
			return;
		if (mLastTrafficRx >= 0 && time > mLastTrafficTime && rx >= mLastTrafficRx)
		{
			mRxRates.AddValue((rx - mLastTrafficRx) * 1000 / (time - mLastTrafficTime));
			mNumRxSamples++;
		}
		mLastTrafficTime = time;
		mLastTrafficRx = rx;
	}

	/**
	 * Average bytes per second received on the current connection; -1 before two samples have
	 * been seen.
	 */
	@Override
	public synchronized long GetAverageRxBps()
	{
		return mNumRxSamples == 0 ? -1 : mRxRates.GetAverage();
	}

	/**
	 * The engine reports its own cumulative traffic; the open session of that connection type
	 * counts what was added since the last report.
	 */
	@Override
	public synchronized void OnWefiEngTraffic(TConnType connType, long totalRx, long totalTx)
	{
		Traffic last = mWefiEngTraffic.get(connType);
		mWefiEngTraffic.put(connType, new Traffic(totalRx, totalTx));
		if (last == null)
			return;
		ConnMeasurement msr = connType == TConnType.CNT_WIFI ? mWifiMsr : connType == TConnType.CNT_CELL ? mCellMsr : null;
		if (msr != null)
			msr.UpdateWefiEngTraffic(totalRx - last.mRx, totalTx - last.mTx);
	}

	// =====================================================================================
	// Applications and events

	private void OnApplicationTraffic(TrafficApplications notif)
	{
		ArrayList<ApplicationTraffic> apps = notif.Applications();
		if (apps == null)
			return;
		for (ApplicationTraffic app : apps)
		{
			if (app.ApplicationName() == null)
				continue;
			WfStringAdapter key = WfStringAdapter.Create(app.ApplicationName());
			if (!mOpaAppsThrpt.containsKey(key))
				continue;
			ApplicationTraffic last = mOpaAppsLastTraffic.put(key, app);
			if (last != null && app.Timestamp() > last.Timestamp())
				mOpaAppsThrpt.put(key, (app.Rx() - last.Rx()) * 1000 / (app.Timestamp() - last.Timestamp()));
		}
	}

	private void SaveEvent(long time, TRecType recType, long cnr, Ssid ssid, int intParam1, int failReason)
	{
		if (!mEnabledLocally || !CanSave())
			return;
		Event event = Event.Create();
		event.Reset(time, time - mLocalMinusServer, recType, mWeFiVersion, GetConnectionId());
		event.cnr = cnr;
		event.ssid = ssid == null ? "" : ssid.toString();
		event.intParam1 = intParam1;
		event.failReason = failReason;
		OnItemSaved(mStorageMgr.SaveMeasure(event));
	}

	// =====================================================================================
	// Operator picker

	/**
	 * The applications whose throughput the operator picker follows.
	 */
	@Override
	public synchronized void InformsOpaAppList(ArrayList<WfStringAdapter> appList)
	{
		for (WfStringAdapter app : appList)
		{
			if (!mOpaAppsThrpt.containsKey(app))
				mOpaAppsThrpt.put(app, null);
		}
	}

	/**
	 * Bytes per second the application received between its last two samples; null before that.
	 */
	@Override
	public synchronized Long GetOpaAppThrpt(String mappedAppId)
	{
		return mappedAppId == null ? null : mOpaAppsThrpt.get(WfStringAdapter.Create(mappedAppId));
	}

	@Override
	public synchronized HashMap<WfStringAdapter, Long> GetOpaAppsThrpt()
	{
		return new HashMap<WfStringAdapter, Long>(mOpaAppsThrpt);
	}

	// =====================================================================================
	// UXT

	/**
	 * Replaces the null UXT with the collecting one; the last argument is the foreground
	 * detection method of the applications.
	 */
	@Override
	public synchronized void InitializeUxt(WfUxtUploaderObserver uploaderObserver, WfInstalledAppsProviderItf appsProvider,
			int foregroundAlgorithmMethod) throws WfException
	{
		WfUxtApp.SetForegroundAlgorithmMethod(foregroundAlgorithmMethod);
		mRealUxt = WfUxt.Create(mDir + "uxt" + WeFiFileUtils.Slash(), mUxtParams, this, uploaderObserver, appsProvider, mDeviceAndOs);
		mUxt = mRealUxt;
		if (mActive)
			mUxt.Activate_CALLSBACK();
	}

	public void SetDisconnectReasonMgr(DisconnectReasonMgr disconnectReasonMgr)
	{
		mDisconnectReasonMgr = disconnectReasonMgr;
	}

	@Override
	public WfUxtReadOnlyItf GetUxtReadOnly()
	{
		return mUxt;
	}

	@Override
	public WfUxtParamsItf GetUxtParamsObject()
	{
		return mUxtParams;
	}

	/**
	 * Arguments as WfUxtConfigParams passes them: the interval and last time of sending the
	 * installed applications, the number of files between sendings and the count so far, and the
	 * last application session id; the setter keeps them in the configuration.
	 */
	@Override
	public synchronized void SetUxtChangeableConfParams(long installedAppsInterval, long lastInstalledAppsSent, int installedAppsCounterMax,
			int lastInstalledAppsCounter, long lastAppsSessionsCounter, WfInstalledAppsConfSetterItf provider)
	{
		if (mRealUxt != null)
			mRealUxt.SetInstalledAppsParams(installedAppsInterval, lastInstalledAppsSent, installedAppsCounterMax,
					lastInstalledAppsCounter, lastAppsSessionsCounter, provider);
	}

	@Override
	public synchronized void SetAppCategories(HashMap<WfStringAdapter, WfStringAdapter> appCategories)
	{
		mUxt.SetAppCategories(appCategories);
	}

	@Override
	public synchronized void LaunchUxtFileCreation()
	{
		mUxt.LaunchFileCreation_CALLSBACK(true, true);
	}

	@Override
	public synchronized void UploadAllUxtFiles()
	{
		mUxt.UploadAllFiles();
	}

	@Override
	public synchronized void OnAppSessionsStateChanged(boolean isSessionsActive)
	{
		mUxt.OnAppSessionsStateChanged(isSessionsActive);
	}

	@Override
	public synchronized void OnUxtConfigParamsChange_CALLSBACK()
	{
		mUxt.OnConfigParamsChange();
	}

	/**
	 * Sessions that passed the maximum duration are split, and UXT gets its time.
	 */
	@Override
	public void TimePollingThread_OnPolling(long timestamp)
	{
		synchronized (this)
		{
			long time = LocalTime();
			if (mWifiMsr != null)
				SplitLongSession(TConnType.CNT_WIFI, time, mWifiStartTraffic.mRx + mWifiMsr.GetRx(), mWifiStartTraffic.mTx + mWifiMsr.GetTx());
			if (mCellMsr != null)
				SplitLongSession(TConnType.CNT_CELL, time, mCellStartTraffic.mRx + mCellMsr.GetRx(), mCellStartTraffic.mTx + mCellMsr.GetTx());
		}
		TellObserverOfAddedItems();
		mUxt.OnTimePolling();
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}
}
