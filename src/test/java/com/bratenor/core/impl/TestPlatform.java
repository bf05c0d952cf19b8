package com.bratenor.core.impl;

import com.bratenor.ManualClock;
import com.bratenor.RecordingLogger;
import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetFactoryItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.notif.WfNotifItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.DataSetterTopologyItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.thrd.CriticalItf;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfVersion;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.uxt.WfInstalledAppsHolder;
import com.bratenor.uxt.WfInstalledAppsProviderItf;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import wefi.cl.ReqBehaviorV10;

/**
 * The platform under the core, for tests run by Robolectric: creates the core once (its
 * configuration is a singleton) with the device and the network reduced to what the test feeds
 * in. The scanner only counts scan requests; no server is reached.
 */
public class TestPlatform implements ApMgrObserverItf, ServerTalkerObserverItf, ServerTalkerDataSupplierItf, WfLocationPollItf,
		ScannerItf, WfServiceDetectionNotifierItf, WfCacheConfigItf, WfSystemRequestProviderItf, WfNetworkTestObserverItf,
		WfNotifDisplayerItf, WfPackageSupplierItf, WfDeviceAndOsItf, WfConfigInitItf, WfInstalledAppsProviderItf,
		WfLogFilesProviderItf, WfHesFactoryItf, WfConfDefaultsItf, ThreadsFactoryItf, WfNetFactoryItf
{
	private static TestPlatform sPlatform;

	public final ManualClock mClock;
	public final RecordingLogger mLogger;
	public ScannerObserverItf mScannerObserver;
	public int mScans = 0;
	public final ArrayList<ConnPickerItemItf> mSuggestions = new ArrayList<ConnPickerItemItf>();
	public int mDisconnectRequests = 0;
	public final ArrayList<String> mHttpRequests = new ArrayList<String>();
	public final ArrayList<WfHttpDataReceiverItf> mHttpReceivers = new ArrayList<WfHttpDataReceiverItf>();
	private final NetFactory mJson = new NetFactory();

	public static synchronized TestPlatform Get() throws Exception
	{
		if (sPlatform == null)
			sPlatform = new TestPlatform();
		return sPlatform;
	}

	private TestPlatform() throws Exception
	{
		mClock = ManualClock.Install();
		mLogger = RecordingLogger.Install();
		FileGlobals.SetFactory(new FileFactory());
		WfNetGlobals.SetFactory(this);
		WfHesGlobals.SetFactory(this);
		WfEncGlobals.SetFactory(new EncFactory());
		ThreadsGlobals.SetFactory(this);
		WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());

		File root = Files.createTempDirectory("core").toFile();
		root.deleteOnExit();
		String rootDir = root.getPath() + File.separator;
		CoreFactory.CreateWfConfig(rootDir, this, this);
		BehaviorMgrItf behaviorMgr = BehaveFactory.Create(rootDir);
		CoreFactory.Create(rootDir, WfVersion.Create(WfCoreMetaData.GetVersion()), this, this, this, this, this, this, this, this,
				rootDir, behaviorMgr, this, this, TInitMode.INM_REGULAR, TDeviceOperationMode.DOM_NORMAL_MODE, TPowerSupply.PWS_DEVICE_BATTERY,
				TScreenState.SST_SCREEN_ON, TScreenLock.SLK_SCREEN_UNLOCKED, TWiFiCardState.WCD_SWITCHED_ON, TCellCardState.CCS_SWITCHED_OFF,
				TConnMode.WCM_AUTOMATIC, TConnModeReason.CMR_BY_BUILD, TBatteryChargingState.BCH_NOT_CHARGING, 80, this, this, null, null,
				this, this, 0);
	}

	public WfConfigItf Config()
	{
		return CoreFactory.GetConfig();
	}

	// ApMgrObserverItf
	@Override public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf previousOpaque) { return previousOpaque; }
	@Override public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType type, Ssid ssid, TEncMode encMode, WfUnknownItf previousOpaque) { return previousOpaque; }
	@Override public void ApMgr_ShouldDisconnectFromSpot() { mDisconnectRequests++; }
	@Override public void ApMgr_OnChange(ConnPickerItemItf item) { if (item != null) mSuggestions.add(item); }
	@Override public void ApMgr_OnDegradedService(AccessPointItf ap) { }

	// ScannerItf
	@Override public void Scan() { mScans++; }
	@Override public void SetObserver(ScannerObserverItf observer) { mScannerObserver = observer; }

	// WfCacheConfigItf
	@Override public CommunityCacheObserverItf GetComCacheObserver() { return null; }
	@Override public boolean EnableCommunityCache() { return true; }
	@Override public int GetMaxApCacheSize() { return 100; }
	@Override public int GetMaximumCategoryFiles() { return 10; }

	// WfDeviceAndOsItf, ServerTalkerDataSupplierItf
	@Override public TOsCode GetOsCode() { return TOsCode.OSC_ANDROID; }
	@Override public String GetOsVersionString() { return "15"; }
	@Override public String GetManufacturer() { return "Test"; }
	@Override public String GetModel() { return "Device"; }
	@Override public String GetHomeCarrier() { return ""; }
	@Override public boolean SupportsEapSim() { return false; }
	@Override public boolean SprintCmInstalled() { return false; }
	@Override public String GetCarrierPlmn() { return ""; }
	@Override public String GetUeid() { return "ueid"; }
	@Override public void GetRegisterData(DataSetterRegisterItf setter) { }
	@Override public void GetConnectData(DataSetterConnectItf setter) { }
	@Override public void GetTopologyData(DataSetterTopologyItf setter) { }
	@Override public TConnType GetConnectionType() { return TConnType.CNT_NONE; }
	@Override public String GetDirForLargeDownloads() { return null; }

	// ServerTalkerObserverItf
	@Override public void ServerTalker_OnConnectResult(boolean successful, long timestamp, long latency) { }
	@Override public void ServerTalker_OnFinalResult(TServerTalkerResult result) { }
	@Override public void ServerTalker_OnLatencyHost(String host) { }
	@Override public void ServerTalker_OnProgress(TServerTalkerProgress progress) { }
	@Override public void ServerTalker_OnLogConfig(long configValue) { }
	@Override public void ServerTalker_OnNewVersionAvailable(String versionName, long totalBytesSize, TUpdateImportance importance,
			String downloadUrl, String signature, int currentDownloadedBytesSize) { }
	@Override public void ServerTalker_OnDownloadedVersionNoLongerAvailable() { }
	@Override public void ServerTalker_OnVersionDownloadCompleted(boolean successful) { }
	@Override public void ServerTalker_OnVersionDownloadProgress(int bytesReadUpToNow) { }
	@Override public void ServerTalker_OnVersionDownloadSizeFound(int bytesSize) { }
	@Override public void ServerTalker_OnVersionDownloadStart() { }
	@Override public void ServerTalker_OnNewSessionId(String sessionId) { }
	@Override public void ServerTalker_OnCommercialRequest(String url, boolean isOverlay) { }
	@Override public void ServerTalker_OnScanInterval(int scanIntervalMS) { }
	@Override public boolean ServerTalker_IsInfoAvailable() { return false; }
	@Override public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 req) { }

	// The defaults of the configuration: a spot is good for connecting from -80 dBm after two
	// scans, and stays connected down to -88 dBm
	@Override public int GetMinRssiForConnecting() { return -80; }
	@Override public int GetMinRssiToRemainConnected() { return -88; }
	@Override public int GetOpnMinRssiForConnecting() { return -80; }
	@Override public int GetOpnMinRssiToRemainConnected() { return -88; }
	@Override public int GetCountMinRssiScans() { return 2; }
	@Override public int GetCountBadRssiScans() { return 2; }
	@Override public int GetCountBetterWifiScans() { return 2; }
	@Override public int GetSignifRssiChangeToScan() { return 10; }
	@Override public long GetInetPenaltyPeriodSec() { return 600; }
	@Override public long GetConnPenaltyPeriodSec() { return 300; }
	@Override public long GetTmRemoveFromBlacklistSec() { return 3600; }
	@Override public int GetNumInetTests() { return 1; }
	@Override public boolean GetBackgroundConnectivity() { return false; }
	@Override public long GetScanIntervalWifiScrnOnSec() { return 60; }
	@Override public long GetScanIntervalCellScrnOnSec() { return 60; }
	@Override public long GetScanIntervalWifiScrnOffSec() { return 600; }
	@Override public long GetScanIntervalCellScrnOffSec() { return 600; }
	@Override public int GetSrvrIntervalMinTime() { return 60; }
	@Override public int GetDebugInfoEnabled() { return 0; }
	@Override public long GetDebugInfoInterval() { return 3600000; }
	@Override public boolean GetDebugInfoSaveToExtDir() { return false; }
	@Override public int GetInstalledAppsCounterMax() { return 24; }
	@Override public long GetInstalledAppsInterval() { return 86400000; }
	@Override public boolean GetSendAdvertisingId() { return false; }

	// The rest of the platform: nothing to do
	@Override public long GetLocationTime() { return 0; }
	@Override public void DetectionStarted(AccessPointItf ap) { }
	@Override public void DetectionResults(AccessPointItf ap, TServiceDetectorResult result, int id) { }
	@Override public void SwitchWiFiOff(String reason) { }
	@Override public void SwitchWiFiOn(String reason) { }
	@Override public WfWimaxItf GetWimaxData() { return null; }
	@Override public TMobileHotspotState GetMobileHotspotState() { return TMobileHotspotState.MHS_DEACTIVATED; }
	@Override public void NetworkTester_OnLatencyResults(long latencyDuration, TConnType connType) { }
	@Override public void NetworkTester_OnConnectedPeersResults(int peersCount) { }
	@Override public void NetworkTester_BandwidthOnSuccess(long bandwidth, TConnType connType, WfUnknownItf context) { }
	@Override public void NetworkTester_BandwidthOnFailure(TBandwidthFailure reason, TConnType connType, WfUnknownItf context) { }
	@Override public void NetworkTester_BandwidthOnConnecting(String url, TConnType connType, WfUnknownItf context) { }
	@Override public void NetworkTester_BandwidthOnStartMeasuring(String url, TConnType connType, WfUnknownItf context) { }
	@Override public void NotifDisplayer_ShowNotification(WfNotifItf notif) { }
	@Override public void NotifDisplayer_ClearNotification(WfNotifItf notif) { }
	@Override public ArrayList<WfPackageItf> GetPackages() { return new ArrayList<WfPackageItf>(); }
	@Override public WfPackageItf GetCurrentPackage() { return null; }
	@Override public void WfConfigInit_InitBranches(WfConfigItf config) { }
	@Override public WfInstalledAppsHolder GetInstalledApplications() { return null; }
	@Override public void OnInstalledAppsSaved(boolean installedAppsSent, boolean appSessionsSent) { }
	@Override public void ChangeLoggerProperties(boolean enable) { }
	@Override public ArrayList<WfStringAdapter> GetLogFiles() { return new ArrayList<WfStringAdapter>(); }

	/**
	 * Operations run at once, on the caller's thread.
	 */
	@Override
	public void LaunchAsyncOperation(WfAsyncItf asyncOperation)
	{
		asyncOperation.StartLongOperation();
	}

	@Override
	public CriticalItf CreateCritical()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * No network here: HTTP requests are kept with their receivers and never answered unless a test
	 * answers them, sockets do not connect and names do not resolve.
	 */
	@Override
	public WfHttpClientItf AllocateHttpClient()
	{
		return new WfHttpClientItf()
		{
			@Override public void IssueHttpGet(String url, WfHttpDataReceiverItf receiver, int timeout, WfUnknownItf appInfo, WfUnknownItf context) { mHttpRequests.add(url); mHttpReceivers.add(receiver); }
			@Override public void IssueHttpGet(String url, WfHttpDataReceiverItf receiver, int timeout, WfUnknownItf appInfo, WfUnknownItf context, boolean plusInternal) { mHttpRequests.add(url); mHttpReceivers.add(receiver); }
			@Override public void IssueHttpGetEx(String url, WfHttpDataReceiverItf receiver, int timeout, TConnType connType, WfUnknownItf appInfo, WfUnknownItf context) { mHttpRequests.add(url); mHttpReceivers.add(receiver); }
			@Override public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf supplier, WfHttpDataReceiverItf receiver, int timeout, WfUnknownItf appInfo, WfUnknownItf context) { mHttpRequests.add(url); mHttpReceivers.add(receiver); }
			@Override public void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf supplier, WfHttpDataReceiverItf receiver, int timeout, TConnType connType, WfUnknownItf appInfo, WfUnknownItf context) { mHttpRequests.add(url); mHttpReceivers.add(receiver); }
			@Override public void FollowRedirection(boolean doFollow) { }
			@Override public void SetRequestProperty(String propertyName, String value) { }
			@Override public void AddRequestProperty(String propertyName, String value) { }
			@Override public void Cancel() { }
			@Override public boolean IsActive() { return false; }
		};
	}

	@Override public WfJsonObjectItf AllocateJsonObject() { return mJson.AllocateJsonObject(); }
	@Override public WfJsonObjectItf AllocateJsonObject(String object) throws Exception { return mJson.AllocateJsonObject(object); }
	@Override public WfJsonArrayItf AllocateJsonArray() { return mJson.AllocateJsonArray(); }
	@Override public WfJsonArrayItf AllocateJsonArray(String object) throws Exception { return mJson.AllocateJsonArray(object); }

	@Override
	public WfNameResolverItf AllocateNameResolver()
	{
		return new WfNameResolverItf()
		{
			@Override public WfHostAddressItf GetHostAddressByName(String name) { return null; }
			@Override public ArrayList<WfHostAddressItf> GetAllAddresses(String name) { return new ArrayList<WfHostAddressItf>(); }
			@Override public String GetLastErrorString() { return "no network"; }
		};
	}

	@Override
	public WfSocketItf AllocateSocket(WfSocketObserverItf observer)
	{
		return new WfSocketItf()
		{
			@Override public boolean Connect(WfHostAddressItf remoteAddr, int remotePort, int timeoutMsecs) { return false; }
			@Override public boolean SetSoTimeout(int micSecs) { return false; }
			@Override public boolean Send(byte[] buf, int offset, int cnt) { return false; }
			@Override public int Recv(byte[] buf, int offset, int max) { return -1; }
			@Override public void StartAsynchronously(WfUnknownItf context) { }
			@Override public void Close() { }
			@Override public TSocketError GetLastError() { return TSocketError.values()[0]; }
			@Override public String GetLastErrorString() { return "no network"; }
		};
	}

	@Override
	public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		return new WfConnectedPeersItf()
		{
			@Override public void StartAsyncConnectedPeersTest(WfUnknownItf context) { }
			@Override public void Cancel() { }
		};
	}

	/**
	 * No server here: a request is never answered.
	 */
	@Override
	public WfHesClientItf AllocateHessianClient()
	{
		return new WfHesClientItf()
		{
			@Override public void Cancel() { }
			@Override public void Send(String url, String method, Object request, WfHesResponseHandlerItf responseHandler,
					long timeoutMilliSeconds, WfUnknownItf platformData, WfUnknownItf context) throws WfException { }
		};
	}
}
