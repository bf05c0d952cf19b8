/*
 * Runs a chain of network tests (latency, connected peers and bandwidth) on whichever single
 * connection is active, Wi-Fi or cellular. ConnectionChange_OnConnectionChange creates a fresh
 * connection context with a new id. Each polling tick refreshes that context, picks the first
 * test, and lets HandleNextTest start it. Each asynchronous result callback reports to the
 * behavior manager and the network test observer, then sets the context's next test and calls
 * HandleNextTest again, until TST_NONE closes the tests and returns mState to idle. Results
 * carrying an older context id are dropped. A forced bandwidth test can be requested at any time;
 * it waits as pending while another chain holds the manager.
 */
package com.bratenor.core.net.tests;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.ConnectedPeersNotif;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.TBandwidthType;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.net.WfBandwidthProbeData;
import com.bratenor.core.net.trfc.WfTrafficReductionFactory;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.net.util.WfBandwidthFinder;
import com.bratenor.net.util.WfBandwidthFinderObserverItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * One object receives polling ticks, test results, connection changes and config updates. All
 * shared fields are guarded by synchronized(this), and that lock is reentrant, so helpers that
 * lock again are fine to call from locked code.
 */
public class WfNetworkTestMgr implements WfNetworkTestMgrItf, WfTimePollingThreadObserverItf, WfConnectedPeersObserverItf,
											WfLatencyObserverItf, WfBandwidthFinderObserverItf,
											WfConnectionChangeNotifierItf, WfConfigObserverItf
{
	
	/**
	 * Default for bandwidth_rssi. With no config value, the RSSI gate in StartBandwidthCheck lets
	 * readings through; a config value raises the bar.
	 */
	private final static int MIN_BW_RSSI = -1000000;
	/**
	 * IsReselactionEnabled compares the WfApQuality thresholds against these two values; a
	 * threshold equal to its value counts as disabled.
	 */
	private static final int DISABLED_RX_THRESHOLD = 1000000;
	private static final int DISABLED_LATENCY_THRESHOLD = 1000000;
	private static final String module = "NetworkTestMgr";
	/**
	 * Minimum gap in milliseconds between a scheduled latency test and the next polling tick that
	 * may start a chain. Each tick overwrites it from WfApQuality.mLatencyThresholdTimeMili before
	 * comparing, so the initializer is never the value compared.
	 */
	private static long LATENCY_THRESHOLD_INTERVAL = 500;
	/**
	 * HandleLatencyResultsWifi overwrites this from WfApQuality.mLatencyThresholdMili before
	 * reading it, so every comparison uses the current quality setting.
	 */
	private static long LATENCY_THRESHOLD = 30000; // default is 30000 and will be reset
	private static final String DEFAULT_LATENCY_URL = "cdn-test.bratenor.com";
	/**
	 * Number of consecutive bad Wi-Fi latency results within one chain that marks the connected
	 * BSSID as degraded. The check is an equality test, so it fires once per chain.
	 */
	private static final int MAX_BAD_LATENCY_CHECKS = 3; 

	
	/**
	 * Supplies the per-connection-type bandwidth URL and the measurement duration. The duration
	 * also sets the timeout for a forced test.
	 */
	private WfBandwidthProbeData mProbData;
	
	/**
	 * While mState is NTS_IN_PROGRES, a chain or a forced test owns the manager, and polling
	 * starts nothing new.
	 */
	private enum TNetTestState {NTS_IDLE, NTS_IN_PROGRES};
	/**
	 * PENDING waits for a polling tick to retry. STARTED makes StartBandwidthCheck skip its RSSI
	 * and traffic-reduction gates. STARTED is cleared by a reported result or by the polling
	 * timeout.
	 */
	private enum TBwTestState {BWS_NONE, BWS_FORCED_TEST_PENDING, BWS_FORCED_TEST_STARTED};

	private int mMinBwRssi;
	private String mLatencyUrl;
	/**
	 * Set after the latency host is re-resolved on a config change. The next
	 * UpdateConnectionContext copies the new address and error into the current context, then
	 * clears this flag.
	 */
	private boolean mUpdateLatencyUrl;
	/**
	 * Null when resolution failed. In that case mResolverErr holds the resolver's error text, and
	 * the next connection change retries.
	 */
	private WfHostAddressItf mLatencyAddress;
	private String mResolverErr;
	private boolean mIgonrePlatformLimitations;
	private TBwTestState mForcedBwTestState;
	/**
	 * Local time when the forced test moved to STARTED; polling measures the timeout from here.
	 */
	private long mForcedBwTestStart;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private TNetTestState mState = TNetTestState.NTS_IDLE;
	WfNameResolverItf mNameResolver;
	private TConnType mConnType = TConnType.CNT_NONE;
	/**
	 * Local time when a latency test was last scheduled. Cancel zeroes it, so after a connection
	 * change the interval check does not hold back the first tick.
	 */
	private long mLastTestTimeStamp = 0;
	private ApMgrInternalItf mApMgr;
	private ConnPickerItf mConnPicker;
	private BehaviorMgrInternalItf mBehaviorMgr;
	private ServerTalkerItf mServerTalker;
	private CommunityCacheItf mCommunityCache;
	private ScannerItf mScanner;
	private WfCurrentConnectionsStatusItf mCurrentConStatus;
	private WfCellMgrItf mCellMgr;
	private WfNetworkTestObserverItf mNetObserver;
	private WfLatencyTest mLatencyTest;
	private WfConnectedPeersItf mConnectedPeers;
	private WfConnectionContext mConnectionContext;
	/**
	 * Incremented on every connection change. A context whose id differs from this value is stale,
	 * and OutOfContext rejects it. The -1 set by UpdateConnectionContext can never match, because
	 * the first context is created after at least one increment.
	 */
	private int mConnectionContextId = 0;
	/**
	 * Non-null while a bandwidth test runs; SetAllowedTestsOnWifi reads that as bandwidth in
	 * progress.
	 */
	private WfBandwidthFinder mBwFinder;
	
	/**
	 * Two-phase creation. The constructor only stores the collaborators, and Construct does the
	 * work that can throw WfException.
	 */
	public static WfNetworkTestMgr Create(
			ScannerItf scanner, ServerTalkerItf serverTalker, ApMgrInternalItf apMgr, CommunityCacheItf communityCache
			, ConnPickerItf connPicker, WfCellMgrItf cellMgr, BehaviorMgrInternalItf behaviorMgr
			, WfCurrentConnectionsStatusItf currentConnectionsStatus, WfNetworkTestObserverItf networkTestObserver
			) throws WfException
	{
		WfNetworkTestMgr self = new WfNetworkTestMgr(scanner, serverTalker, apMgr, communityCache
													, connPicker, cellMgr, behaviorMgr, currentConnectionsStatus
													, networkTestObserver);
		self.Construct();
		return self;
	}
	
	/**
	 * Order matters here. LoadRuntimeVals must run before the traffic reduction setting and before
	 * ResolveLatencyUrl, because both read the loaded values. The polling observer is added last,
	 * so the first tick finds mProbData, the resolver and the config values already set.
	 */
	private void Construct() throws WfException {
		WfCurrentConnectionsStatusItf currentConnectionsStatus = mCurrentConStatus;
		BehaviorMgrItf behaviorMgr = mBehaviorMgr;
		mProbData = WfBandwidthProbeData.Create(behaviorMgr, currentConnectionsStatus);
		mConnMode = mConnPicker.GetConnectionMode();
		mNameResolver = WfNetGlobals.AllocateNameResolver();
		LoadRuntimeVals();
		WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
		// Only bandwidth_rssi and latency_host get config observers, so this flag is read once, at
		// construction.
		trafficReduction.SetIgnorePlatformLimitations(mIgonrePlatformLimitations);
		ResolveLatencyUrl(mLatencyUrl, mNameResolver);
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		timeFactory.AddTimePollingThreadObserver(this);
	}


	/**
	 * Stores the collaborators and starts with no forced test and no pending latency URL update.
	 */
	private WfNetworkTestMgr(
			ScannerItf scanner, ServerTalkerItf serverTalker, ApMgrInternalItf apMgr, CommunityCacheItf communityCache
			, ConnPickerItf connPicker, WfCellMgrItf cellMgr, BehaviorMgrInternalItf behaviorMgr
			, WfCurrentConnectionsStatusItf currentConnectionsStatus, WfNetworkTestObserverItf networkTestObserver
			) 
	{
		mApMgr = apMgr;
		mConnPicker = connPicker;
		mBehaviorMgr = behaviorMgr;
		mServerTalker = serverTalker;
		mCommunityCache = communityCache;
		mScanner = scanner;
		mCurrentConStatus = currentConnectionsStatus;
		mCellMgr = cellMgr;
		mNetObserver = networkTestObserver;
		mForcedBwTestState = TBwTestState.BWS_NONE;
		mForcedBwTestStart = 0;
		mUpdateLatencyUrl = false;
	}

	/**
	 * Reads the three runtime values with defaults. It then registers for changes on full paths
	 * built by RuntimeValue, such as "/wefi/runtime/latency_host". If registration fails, the
	 * error is logged and the values stay as loaded.
	 */
	private void LoadRuntimeVals() {
		WfConfigItf config = CoreFactory.GetConfig();
		mMinBwRssi = config.GetInt32("/wefi/runtime", "bandwidth_rssi", MIN_BW_RSSI);
		mLatencyUrl = config.GetString("/wefi/runtime", "latency_host", DEFAULT_LATENCY_URL);
		mIgonrePlatformLimitations = config.GetBoolean("/wefi/runtime", 
								"ignore_platform_limitations", false);
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, "Load Latency_url value: " + mLatencyUrl);
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, "Load ignore_platform_limitations value: " + mIgonrePlatformLimitations);
		String bwRssiPath = RuntimeValue("bandwidth_rssi");
		String latencyUrlPath = RuntimeValue("latency_host");
		try {
			config.AddObserver(bwRssiPath, this);
			config.AddObserver(latencyUrlPath, this);
		} catch (WfException e) {
			if(WfLog.mLevel >= 1)
				WfLog.Err(module, "Faild to register to bandwidth rssi config value changes");
		}
	}

	/**
	 * Dispatches on the last path segment and ignores any other name. A removed value arrives as
	 * null, and the Safe* helpers turn that into the default.
	 */
	private void OnNewConfValue(String fullPath, WfConfigValueItf value) {
		String valueName = ValueName(fullPath);
		if(valueName.equals("bandwidth_rssi")) {
			mMinBwRssi = SafeBwRssiValue(value, fullPath);
		}
		else if(valueName.equals("latency_host")) {
			mLatencyUrl = SafeLatencyUrlValue(value, fullPath);
			HandleLatencyUrlChange();
		}
	}
	
	/**
	 * Re-resolves under the lock and raises mUpdateLatencyUrl. The running context receives the
	 * new address at its next refresh, not immediately.
	 */
	private void HandleLatencyUrlChange() {
		synchronized (this) {
			ResolveLatencyUrl(mLatencyUrl, mNameResolver);
			mUpdateLatencyUrl = true;
		}
	}

	/**
	 * Returns DEFAULT_LATENCY_URL when the value is null, when its string is null, or when reading
	 * it throws. Any throwable becomes a crash report and does not reach the config notifier.
	 */
	private String SafeLatencyUrlValue(WfConfigValueItf value,
			String fullPath) {
		String ret = DEFAULT_LATENCY_URL;
		if(value != null) {
			try {
				String val = value.GetString();
				if(val != null) {
					ret = val;
				}
			} catch(Throwable t) {
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION
						, "Failed to get latency url value", t, fullPath);
			}
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Change Latency url value to: " + ret);
			}
		}
		return ret;
	}

	/**
	 * Same fallback as the latency host, e.g. a removed bandwidth_rssi value restores MIN_BW_RSSI,
	 * reopening the RSSI gate.
	 */
	private int SafeBwRssiValue(WfConfigValueItf value, String fullPath) {
		int ret = MIN_BW_RSSI;
		if(value != null) {
			try {
				Integer val = value.GetInt32();
				if(val != null) {
					ret = val;
				}
			} catch(Throwable t) {
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION
						, "Failed to get bandwidth value", t, fullPath);
			}
			if(WfLog.mLevel >= 5) {
				WfLog.Noise(module, "Bandwidath Rssi value: " + ret);
			}
		}
		return ret;
	}

	/**
	 * Example: "/wefi/runtime/latency_host" gives "latency_host", and a path with no slash is
	 * returned whole.
	 */
	private static String ValueName(String fullPath) {
		int pos = fullPath.lastIndexOf('/');
		return (pos >= 0) ? fullPath.substring(pos + 1) : fullPath;
	}

	/**
	 * Example: "bandwidth_rssi" gives "/wefi/runtime/bandwidth_rssi", the same section and key
	 * LoadRuntimeVals reads; ValueName reverses it.
	 */
	private static String RuntimeValue(String valueName) {
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append(valueName);
		return sb.toString();
	}

	// Picks the first test for the current connection type
	private void StartTests(WfConnectionContext context, long localTime) {
		switch(context.mConnType) {
		case CNT_WIFI:
			HandleConnectedToWifi(context, localTime);
			break;
		case CNT_CELL:
			HandleConnectedToCell(context, localTime);
			break;
		default: 
			break;
		}
	}

	/**
	 * Latency comes first when allowed. Otherwise peers run if the screen is on and peers are not
	 * yet done. If neither applies, mNextTest keeps the TST_NONE set by the caller, and
	 * HandleNextTest just closes the chain. Only a scheduled latency test moves
	 * mLastTestTimeStamp.
	 */
	private void HandleConnectedToWifi(WfConnectionContext context, long localTime) {
		boolean screenOn = IsScreenOn();
		SetAllowedTestsOnWifi(context, screenOn);
		if(context.mCanTestLatency){
			context.mNextTest = TTestType.TST_LATENCY;
			mLastTestTimeStamp = localTime;
		}
		else if(screenOn && !context.mPeersDone) {
			context.mNextTest = TTestType.TST_PEERS; 
		}
	}

	/**
	 * A cell chain can only begin with latency. Bandwidth follows only through
	 * HandelLatencyResultsCell when mBwRelevent is set.
	 */
	private void HandleConnectedToCell(WfConnectionContext context,
			long localTime) {
		if(IsLatencyCheckAllowedOnCell(context)){
			context.mNextTest = TTestType.TST_LATENCY;
			mLastTestTimeStamp = localTime;
		}
	}

	/**
	 * Works in three phases. First, under the lock, it checks preconditions and claims
	 * NTS_IN_PROGRES. Then, outside the lock, it refreshes the context from other managers.
	 * Finally, under the lock again, it serves a forced test or starts a chain. Example: with an
	 * interval of 500, a last test at 10,000 and a tick at 10,300, the tick returns without doing
	 * anything.
	 */
	@Override
	public void TimePollingThread_OnPolling(long timeStamp) {
		long localTime = LocalTime();
		LATENCY_THRESHOLD_INTERVAL = WfApQuality.mLatencyThresholdTimeMili;
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, "Entering timePolling: timeStamp=" + timeStamp);
		WfConnectionContext context;
		synchronized (this) {
			if(mConnectionContext == null) { // no single connection
				return;
			}
			if(mState != TNetTestState.NTS_IDLE) {
				return;
			}
			if(localTime - mLastTestTimeStamp < LATENCY_THRESHOLD_INTERVAL) { // too soon after the previous test
				return;
			}
			// Zeroes the bad-latency count and service flags for each new chain, so
			// MAX_BAD_LATENCY_CHECKS counts bad results within one chain only.
			ResetNetworkService();
			context = mConnectionContext;
			mState = TNetTestState.NTS_IN_PROGRES;
		}
		if(context != null) {
			UpdateConnectionContext(context);
		}
		synchronized (this) {
			switch(mForcedBwTestState) {
			case BWS_FORCED_TEST_PENDING:
				if(WfLog.mLevel >= 4)
					WfLog.Debug(module, "Pending forced bandwidth test: try to start test");
				// A pending forced test replaces the normal chain for this tick. mState stays in
				// progress unless DoForcedBandwidthTest returns it to idle.
				DoForcedBandwidthTest();
				return;
			case BWS_FORCED_TEST_STARTED:
				// check for timeout
				if((localTime - mForcedBwTestStart) > 
						(2 * mProbData.GetMeasurementDurationInMilli())) {
					mForcedBwTestState = TBwTestState.BWS_NONE;
				}
				break;
			case BWS_NONE:
				break;
			}
			// While the context was refreshed outside the lock, a connection change may have
			// replaced it or UpdateConnectionContext may have set its id to -1; either way, the
			// claim is released.
			if(OutOfContext(context)) {
				mState = TNetTestState.NTS_IDLE;
			}
			if(mState != TNetTestState.NTS_IDLE) {
				// Resets the next test before StartTests. If nothing is allowed it stays TST_NONE,
				// and HandleNextTest closes the tests and sets mState idle.
				context.mNextTest = TTestType.TST_NONE;
				StartTests(context, localTime);
				HandleNextTest(context);
			}
		}
	}

	/**
	 * Only called once the caller has checked that mConnectionContext is not null.
	 */
	private void ResetNetworkService() {
		mConnectionContext.mBadLatencyCount = 0;
		mConnectionContext.mDegradedServiceFound = false;
		mConnectionContext.mGoodServiceFound = false;
	}

	/**
	 * Only the latency address swap holds the lock. The collaborator queries and the writes onto
	 * the context run unlocked, so a concurrent connection change shows up later through the id
	 * check.
	 */
	private void UpdateConnectionContext(WfConnectionContext context) {
		if(WfLog.mLevel >= 5) {
			WfLog.Noise(module, "Updating connection context: " + "Id= " + context.GetId());
		}

		synchronized (this) {
			if(mUpdateLatencyUrl) {
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Update latency url in connection context");
				}
				mUpdateLatencyUrl = false;
				context.mAddress = mLatencyAddress;
				context.mResolverErr = mResolverErr;
			}
		}
		
		TConnMode connMode = mConnPicker.GetConnectionMode();
		boolean serverTalkerInProgress = mServerTalker.IsCurrentlyTalking();
		boolean rxAvgAllowsReselection = RxAvgAllowsReselection();
		if(context.mConnType == TConnType.CNT_WIFI) {
			AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
			// With no connected access point, id -1 marks the context stale, so the polling caller
			// releases its claim at the OutOfContext check.
			if(ap == null){
				context.SetId(-1);
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Seting context id to -1 because connected access poit is null");
				}
				return;
			}
			boolean internetFoundWifi = InterntFoundOnConnectedWiFi();
			boolean updatingCommCache = mCommunityCache.IsUpdating();
			Bssid connectedBssid = ap.GetBssid();
			int rssi = ap.GetRssi_dBm();
			context.SetForWifi(serverTalkerInProgress, internetFoundWifi, updatingCommCache
								, connMode, connectedBssid, rxAvgAllowsReselection, rssi);
			
		}
		if(context.mConnType == TConnType.CNT_CELL) {
			// The cell-ok flag is true on the home network, or whenever platform limitations are
			// ignored regardless of roaming.
			boolean cellOk = CellNotRoaming() || mIgonrePlatformLimitations;
			boolean cellConnected = mCellMgr.IsCellConnected();
			boolean stayingOnCell = mCellMgr.IsDecidedToStayConnected();
			context.SetForCell(cellConnected, stayingOnCell, cellOk
							  , serverTalkerInProgress, connMode
							  , rxAvgAllowsReselection);
		}
	}

	/**
	 * Example: with a threshold of 500,000 bps, an average of 200,000 allows reselection, while
	 * 600,000, or -1 (no data yet), does not.
	 */
	public boolean RxAvgAllowsReselection() {
		boolean allows = false;
		long rxTreshold = WfApQuality.mRxThresholdBps;
		long rxAvg = mBehaviorMgr.GetAverageRxBps();
		if(rxAvg == -1L) { // No rxAverage data yet
			allows = false;
		}
		else {
			if(WfLog.mLevel >= 5) {
				WfLog.Noise(module, "Current RxAvg= " + rxAvg);
			}
			if(rxAvg < rxTreshold) { // thresholds are set and allow reselection
				if(WfLog.mLevel >= 5) {
					WfLog.Noise(module, "Average Rx is lower than RxThreshold: "
							+ "AverageRx= " + rxAvg + " < " 
							+ "RxThreshold= " + rxTreshold);
				}
				allows = true;
			}
		}
		return allows;
	}

	/**
	 * A new test object is created per start. mLatencyDone is set once the asynchronous start
	 * returns, not when a result arrives. Returning true ends the HandleNextTest loop. The
	 * manager's mConnType is passed, not the context's.
	 */
	private boolean StartLatencyTest(WfConnectionContext context) throws WfException {
		mLatencyTest = WfLatencyTest.Create(this);
		WfUnknownItf connContext = context;
		mLatencyTest.StartAsync(mConnType, connContext);
		context.mLatencyDone = true;
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Latency test started");
		}
		return true;
	}

	// should be called from within synchronized method
	private void CloseTests() {
		synchronized (this) {
			mState = TNetTestState.NTS_IDLE;
			if(mLatencyTest == null && mConnectedPeers == null 
				&& mBwFinder == null) {
				return;
			}
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Closing all network tests");
			}
			if(mLatencyTest != null) {
				mLatencyTest.Cancel();
				mLatencyTest = null;
			}
			if(mConnectedPeers != null) {
				mConnectedPeers.Cancel();
				mConnectedPeers = null;
			}
			if(mBwFinder != null) {
				mBwFinder.Cancel();
				mBwFinder = null;
			}
		}
	}

	/**
	 * A screen-off state is the only case that sets the two flags false. With the screen on, they
	 * are only ever set true, so a failed condition leaves whatever values they had before.
	 */
	private void SetAllowedTestsOnWifi(WfConnectionContext context, boolean screenOn) {
		boolean bwInProgress = false;
		if(!screenOn) {
			if(WfLog.mLevel >= 5) {
				WfLog.Noise(module, "Latency and BW test not allowed, screen is off");
			}
			context.mCanTestBw = false;
			context.mCanTestLatency = false;
		}
		else {
			boolean reselactionEnabled = IsReselactionEnabled();
			boolean rxAvgAllowsReselection = context.mRxAvgAllowsReselection;
			boolean serverTalkerInProgress = context.mServerTalkerInProgress;
			boolean internetFound = context.mInternetFoundWifi;
			boolean isUpdatingCommCache = context.mIsUpdatingCommCache;
			TConnMode connMode = context.mConnMode;
			if(mBwFinder != null) {
				bwInProgress = true;
			}
			if(WfLog.mLevel >= 5) {
				WfLog.Noise(module, "Latency and BW decision params: " 
						+ "screenOn=" + screenOn
						+ " isUpdatingCommCache=" + isUpdatingCommCache
						+ " serverTalkerInProgress=" + serverTalkerInProgress
						+ " bwInProgress=" + bwInProgress
						+ " internetFound=" + internetFound
						+ " connMode=" + WfEnumToString.ConnModeStr(connMode)
						+ " reselactionEnabled=" + reselactionEnabled
						+ " rxAvgAllowsReselection=" + rxAvgAllowsReselection);
			}
			// Example: internet found, no server talk, no cache update, average Rx under threshold
			// and no bandwidth finder allows bandwidth; latency additionally needs reselection to
			// be enabled.
			if(screenOn 
			   && internetFound
			   && !serverTalkerInProgress
			   && !isUpdatingCommCache
			   && rxAvgAllowsReselection
			   && !bwInProgress) 
			{
				// Bandwidth is always allowed - besides of issues above
				context.mCanTestBw = true;
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Conditions allowes BW on wifi");
				}
				// Latency is only allowed if reselection is enabled
				if(reselactionEnabled){
					context.mCanTestLatency = true;
					if(WfLog.mLevel >= 4) {
						WfLog.Debug(module, "Conditions allowes Latency on wifi");
					}
				}
			}
		}
	}

	/**
	 * Reselection counts as enabled unless both WfApQuality thresholds equal their disabled values
	 * of 1,000,000.
	 */
	private boolean IsReselactionEnabled() {
		long rxThreshold = WfApQuality.mRxThresholdBps;
		long latencyThreshold = WfApQuality.mLatencyThresholdMili;
		return (rxThreshold != DISABLED_RX_THRESHOLD)
			   || (latencyThreshold != DISABLED_LATENCY_THRESHOLD);
	}

	/**
	 * Besides a connected cell, the screen on, a home network (or ignored limits) and no server
	 * talk, automatic mode also requires the cell manager to have decided to stay on cell; any
	 * other mode skips that requirement.
	 */
	private boolean IsLatencyCheckAllowedOnCell(WfConnectionContext context) {
		boolean allowed = false;
		boolean screenOn = IsScreenOn();
		if(!screenOn) {
			if(WfLog.mLevel >= 5) {
				WfLog.Noise(module, "Latency and BW tests on cell are not allowed, screen is off");
			}
		} else {
			TConnMode connMode = context.mConnMode;
			boolean homeNetworkOrIgnored = context.mHomeNetworkOrIgnored;
			boolean cellConnected = context.mCellConnected;
			boolean stayingOnCell = context.mStayingOnCell;
			boolean serverTalkerInProgress = context.mServerTalkerInProgress;
			boolean autoModeOn = (connMode == TConnMode.WCM_AUTOMATIC) ? true : false;
			if(WfLog.mLevel >= 5)
				WfLog.Noise(module, "Latency and BW decision param: " 
							+ "screenOn= " + screenOn
							+ " homeNetworkOrIgnored=" + homeNetworkOrIgnored
							+ " cellConnected=" + cellConnected
							+ " stayingOnCell=" + stayingOnCell
							+ " serverTalkerInProgress=" + serverTalkerInProgress
							+ " autoModeOn=" + autoModeOn);
			if(cellConnected 
					&& screenOn
					&& homeNetworkOrIgnored
					&& !serverTalkerInProgress
					&& (!autoModeOn || stayingOnCell)) // not in automatic mode or automatic mode and staying on cell 
			{
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Conditions allows Latency and BW on cell");
				}
				allowed = true;
			}
		}
		return allowed;
	}

	
	/**
	 * Only CNT_HOME_NETWORK counts as not roaming; every other network type gives false.
	 */
	private boolean CellNotRoaming() {
		WfCellItf cellData = mCellMgr.GetCellData();
		TCellNetworkType cellNetworkType = cellData.GetNetworkType();
		return (cellNetworkType == TCellNetworkType.CNT_HOME_NETWORK);
	}
	
	private boolean IsScreenOn() {
		WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();
		TScreenState screenState = systemStateMgr.GetScreenState();
		return (screenState == TScreenState.SST_SCREEN_ON);
	}


	/**
	 * A detector result of WF_SERVICE_NOT_TESTED also counts as internet, so tests may run before
	 * service detection has finished.
	 */
	private boolean InterntFoundOnConnectedWiFi() {
		boolean found = false;
		AccessPointItf connected = mApMgr.GetConnectedAccessPoint();
		if(connected != null) {
			TServiceDetectorResult tDtctrRslt = connected.GetLastServiceDetectorResult();
        	if(tDtctrRslt == TServiceDetectorResult.WF_SERVICE_INTERNET
        		|| tDtctrRslt == TServiceDetectorResult.WF_SERVICE_NOT_TESTED){
        		found = true;
        	}
		}
		return found;
	}

	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}

	
	/**
	 * Returns false only when a gate skips the test. A skip reports a negative result and sets
	 * TST_NONE, so HandleNextTest loops once more and closes the chain. A forced test in STARTED
	 * state passes straight to DoStartBandwidthCheck.
	 */
	private boolean StartBandwidthCheck(WfConnectionContext context) throws WfException {
		boolean started = false;		
		
		// bandwidth button doesn't check these cases
		if(mForcedBwTestState != TBwTestState.BWS_FORCED_TEST_STARTED)
		{			
			// bandwidth is only allowed if Rssi passes
			if(context.mRssi < mMinBwRssi && context.mConnType ==  TConnType.CNT_WIFI) {
				SkipBandwidthDueToRssi(context);
				return started;
			}
			
			// skip if traffic reduction doesn't allow a test on this connection type
			WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
			if(!trafficReduction.CanTestBw(context.mConnType)) {
				SkipBandwidthDueToTrafficReduction(context);
				return started;
			}
		}
		
		DoStartBandwidthCheck(context);
		
		return true;
		
	}

	/**
	 * Reports -4 and marks bandwidth as relevant, so a later latency result can route the chain to
	 * TST_BANDWIDTH through AfterLatencyIsDone or HandelLatencyResultsCell.
	 */
	private void SkipBandwidthDueToRssi(WfConnectionContext context) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Bandwidth test failed to start do to low rssi: "+
								"rssi=" + context.mRssi + ", minRssi=" + mMinBwRssi);
		}
		ReportBandwidthResults(-4L, context.mConnType);
		context.mBwRelevent = true; // bandwidth is relevant but it doesn't mean it was done successfully
		context.mNextTest = TTestType.TST_NONE;
	}

	/**
	 * Reports -3 and clears mBwRelevent, so later latency results in this context do not
	 * reschedule bandwidth.
	 */
	private void SkipBandwidthDueToTrafficReduction(
			WfConnectionContext context) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Bandwidth Test failed to start due to traffic reduction in connection type - "+
					context.mConnType);
		}
		ReportBandwidthResults(-3L, context.mConnType);
		context.mBwRelevent = false;
		context.mNextTest = TTestType.TST_NONE;
	}

	/**
	 * mBwFinder is assigned before the URL check. If the check throws, the HandleNextTest catch
	 * calls CloseTests, which cancels and drops it. After a successful start, mBwRelevent is
	 * cleared so latency results do not schedule bandwidth again.
	 */
	private void DoStartBandwidthCheck(WfConnectionContext context) throws WfException {
		mBwFinder = WfBandwidthFinder.Create(this);
		String url = CreateUrl(context.mConnType);
		if(url == null) {
			throw WfLog.LogThrowable("WfNetworkTestMgr", new WfException("Bandwidth URL has not yet been set"));
		}
		long durationInMilliSeconds = mProbData.GetMeasurementDurationInMilli();
		WfCurrentConnectionsStatusItf currentConnectionsStatus = mProbData.GetCurrentConnectionsStatus();
		WfUnknownItf platformData = null;
		WfUnknownItf contextItf = context;
		mBwFinder.Start(url, durationInMilliSeconds, mConnType, currentConnectionsStatus, platformData, contextItf);
		context.mBwRelevent = false;
	}

	/**
	 * Progress events pass to the observer without a context check; only final results are
	 * filtered by OutOfContext.
	 */
	@Override
	public void BandwidthFinder_OnConnecting(String urlStr,
			TConnType connType, WfUnknownItf platformData, WfUnknownItf context) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Bandwidth Test : Connecting");
		}
		mNetObserver.NetworkTester_BandwidthOnConnecting(urlStr, connType, platformData);
	}

	@Override
	public void BandwidthFinder_OnStartMeasuring(String urlStr,
			TConnType connType, WfUnknownItf platformData, WfUnknownItf context) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Bandwidth Test : Start measuring");
		}
		mNetObserver.NetworkTester_BandwidthOnStartMeasuring(urlStr, connType, platformData);
	}

	/**
	 * A stale context drops the result before anything is reported. Otherwise the result is
	 * reported, traffic reduction is told, and the chain ends through TST_NONE.
	 */
	@Override
	public void BandwidthFinder_OnSuccess(long bitsPerSecond,
			TConnType connType, WfUnknownItf platformData, WfUnknownItf context) {
		if(WfLog.mLevel >= 3)
		{
			WfLog.Info(module, "Bandwidth found: " + bitsPerSecond + " bits/sec"
								+ ", ConnType: " + connType);
		}
		WfConnectionContext connContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connContext))
				return;
		}
		// ReportBandwidthResults also completes a forced test that is in the STARTED state.
		ReportBandwidthResults(bitsPerSecond, connType);
		mNetObserver.NetworkTester_BandwidthOnSuccess(bitsPerSecond, connType, platformData);
		UpdateTrafficReductionAboutBandwdthTest(connType);
		connContext.mNextTest = TTestType.TST_NONE;
		HandleNextTest(connContext);
	}
	
	
	private void UpdateTrafficReductionAboutBandwdthTest(TConnType connType) {
		WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
		trafficReduction.OnBandwidthResult(connType);
	}

	/**
	 * A failure reaches the behavior manager as -2, and still ends the chain like a success.
	 */
	@Override
	public void BandwidthFinder_OnFailure(TBandwidthFailure failure
					, TConnType connType, WfUnknownItf platformData
					, WfUnknownItf context) {
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Bandwidth measurement failed: " + FailureString(failure)
								+ ", ConnType: " + connType);
		}
		WfConnectionContext connContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connContext))
				return;
		}
		ReportBandwidthResults(-2L, connType);
		mNetObserver.NetworkTester_BandwidthOnFailure(failure, connType, platformData);
		UpdateTrafficReductionAboutBandwdthTest(connType); // both success and failure will take in as "did bandwidth"
		connContext.mNextTest = TTestType.TST_NONE;
		HandleNextTest(connContext);
	}
	
	/**
	 * A non-null error string means failure, and the observer then gets -1 peers. Afterwards
	 * bandwidth runs only if SetAllowedTestsOnWifi allowed it.
	 */
	@Override
	public void ConnectedPeers_OnConnectedPeersResults(WfUnknownItf context
							, ArrayList<Bssid> peersList
							, String errorHappend) {
		
		WfConnectionContext connContext = WfConnectionContext.UpCast(context);
		synchronized (this) {
			if (OutOfContext(connContext)) {
				return;
			}
		}
		ReportConnectedPeersResults(peersList, errorHappend);
		connContext.mPeersDone = true;
		if(connContext.mCanTestBw) {
			connContext.mNextTest = TTestType.TST_BANDWIDTH;
		}
		else{
			connContext.mNextTest = TTestType.TST_NONE;
		}
		HandleNextTest(connContext);
	}

	/**
	 * A context exists only when exactly one of Wi-Fi IP and cell is connected. Example: both
	 * connected, or neither, gives no context, so polling does nothing. The id is bumped on every
	 * change, so results from earlier tests are dropped even when no new context is made.
	 */
	@Override
	public void ConnectionChange_OnConnectionChange() {
		boolean hasWiFiIpConnection = mApMgr.HasWiFiIpConnection();
		boolean isCellConnected = mCellMgr.IsCellConnected();
		TConnMode connMode = mConnPicker.GetConnectionMode();
		boolean singleConnection = (hasWiFiIpConnection != isCellConnected) ? true : false;
		synchronized(this) {
			mConnectionContextId++;
			mConnectionContext = null;
			if(singleConnection) {
				Cancel(); //cancels all running tests and sets state to idle
				SetConnectionType(hasWiFiIpConnection);
				SetConnectionMode(connMode);
				// Creating the context with a null address carries the resolver error text
				// instead.
				if(mLatencyAddress == null) { // earlier resolving failed: try again
					ResolveLatencyUrl(mLatencyUrl, mNameResolver);
				}
				mConnectionContext = WfConnectionContext.Create(
						mConnectionContextId, mConnType, mConnMode 
						, mLatencyAddress, mResolverErr);
			}
		}
	}
	
	/**
	 * On success, mLatencyAddress holds the address; on failure it is null and mResolverErr takes
	 * the resolver's last error string.
	 */
	private void ResolveLatencyUrl(String url, WfNameResolverItf resolver) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Resolving latency url: "+ url);
		}
		mLatencyAddress = resolver.GetHostAddressByName(url);
		if(mLatencyAddress == null) {
			mResolverErr = resolver.GetLastErrorString();
		}
	}

	private void SetConnectionMode(TConnMode connMode) {
		synchronized (this) {
			mConnMode = connMode;
		}
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged() {
		
	}

	// should be called from within synchronized method
	private void Cancel() {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Cancelling network tests");
		}
		synchronized (this) {
			CloseTests();
			mState = TNetTestState.NTS_IDLE;
			mLastTestTimeStamp = 0;
		}
	}

	/**
	 * Positive values above 2,147,483,647 cannot fit the int in the notification. Example:
	 * 3,000,000,000 has bits above bit 30 set and is reported as -2. Negative codes skip the check
	 * and pass through unchanged.
	 */
	private void ReportBandwidthResults(long bitsPerSecond, TConnType connType)
	{
		// check for values too big to store in the int bandwidth measurement
		if(bitsPerSecond > 0 && (~0x7fffffffL & bitsPerSecond) != 0)
		{
			if(WfLog.mLevel >= 2)
				WfLog.Warn(module, "Bandwidth too big for storing in measurement. Treating this as an error");
			bitsPerSecond = -2L;
		}
		
		// notify behavior manager about bandwidth
		long time = LocalTime();
		Bandwidth notif = new Bandwidth(time, connType, TBandwidthType.BTP_ACTIVE, (int) bitsPerSecond);
		mBehaviorMgr.Notify(notif);
		// Any reported result, including the -3 and -4 skip codes, completes a forced test and
		// frees the manager.
		if(mForcedBwTestState == TBwTestState.BWS_FORCED_TEST_STARTED)
		{
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Forced bandwidth test result: " 
						+ bitsPerSecond + ((bitsPerSecond < 0) ? " (error)" : " bps"));
			}
			mState = TNetTestState.NTS_IDLE;
			mForcedBwTestState = TBwTestState.BWS_NONE;
		}
	}

	/**
	 * Any failure value not listed falls to the default and reads as an unknown error.
	 */
	private String TBandwidthFailure2String(TBandwidthFailure failure) {
		String description;
		switch (failure) {
		case BWF_BAD_URL:
			description = "Bad URL";
			break;
		case BWF_CANNOT_RESOLVE_HOST:
			description = "Cannot resolve host";
			break;
		case BWF_CONNECTION_CLOSED_BY_PEER:
			description = "Connection closed by peer";
			break;
		case BWF_CONNECTION_REFUSED:
			description = "Connection refused";
			break;
		case BWF_UNKNOWN_ERROR:
			description = "Unknown error";
			break;
		case BWF_NOT_ENOUGH_DATA:
			description = "Not enough data";
			break;
		case BWF_TIMEOUT:
			description = "Timeout";
			break;
		case BWF_URL_UNAVAILABLE:
			description = "URL not available on server";
			break;
		case BWF_WRONG_CONN_TYPE:
			description = "Wrong connection type";
			break;
		default:
			description = "Unknown error";
			break;
		}
		return description;
	}

	/**
	 * Formats the enum ordinal followed by its description in parentheses, for the failure log
	 * line.
	 */
	private String FailureString(TBandwidthFailure failure) {
		return failure.ordinal() + "(" + TBandwidthFailure2String(failure) + ")";
	}

	/**
	 * Appends "?x=" and the current local time, so each request URL differs. Example: at local
	 * time 12345, base "B" becomes "B?x=12345". A null base yields WfStringUtils.NullString()
	 * instead.
	 */
	private String CreateUrl(TConnType conntType) {
		String urlBase = mProbData.GetUrl(conntType);
		String s;
		if(urlBase == null) {
			s = WfStringUtils.NullString();
		}
		else{
			StringBuilder sb = new StringBuilder(urlBase);
			sb.append("?x=");
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			sb.append(timeFactory.LocalTime());
			s = sb.toString();
		}
		return s;
	}
	
	
	/**
	 * A new peers test is allocated per start; returning true ends the HandleNextTest loop.
	 */
	private boolean StartConnectedPeersTest(WfConnectionContext context) throws WfException {
		mConnectedPeers = WfNetGlobals.AllocateConnectedPeers(this);
		WfUnknownItf contextItf = context;
		mConnectedPeers.StartAsyncConnectedPeersTest(contextItf);
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Connected peers test started.");
		}
		return true;
	}
	
	/**
	 * Context and state are checked twice, because ReportLatencyResults runs outside the lock and
	 * a connection change or cancel can happen meanwhile. A degraded result marks the BSSID and
	 * may trigger a scan; a good result clears the mark.
	 */
	@Override
	public void Latency_OnLatencyTestResults(long latencyTime, WfUnknownItf context) {
		WfConnectionContext connContext = WfConnectionContext.UpCast(context);
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Latency result: " + latencyTime);
		}
		synchronized (this) {
			if (OutOfContext(connContext))
				return;
			if(mState != TNetTestState.NTS_IN_PROGRES) {
				return;
			}
		}
		ReportLatencyResults(latencyTime);
		
		synchronized (this) {
			if (OutOfContext(connContext))
				return;
			if(mState != TNetTestState.NTS_IN_PROGRES) {
				return;
			}
			
			// Latency and related tests need to be serialized (latency followed by pending ones)
			connContext.mDegradedServiceFound = false;
			connContext.mGoodServiceFound = false;
			// If handling throws, mNextTest stays TST_NONE, so the HandleNextTest call below
			// closes the chain.
			try {
				connContext.mNextTest = TTestType.TST_NONE;
				HandleLatencyResults(latencyTime, connContext); // sets the next test
			}
			catch(Throwable t){ // Don't allow latency tool to break the whole service
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle latency results", t, "");
			}
		}
		
		if(connContext.mDegradedServiceFound) {
			Bssid connected = connContext.mConnectedBssid;
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Significant bad latency on connected Wi-Fi: " 
						+ "BSSID - " + connected.toString());
			}
			boolean degraded = mApMgr.SetDegradedService(
					connContext.mConnectedBssid, true);
			// Returns here before HandleNextTest, so the next test chosen above is not started
			// from this result.
			if(degraded == false) { // no such bssid so don't initiate the scan
				return;
			}
			boolean screenOn = IsScreenOn();
			if(screenOn && mConnMode == TConnMode.WCM_AUTOMATIC) {
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Screen is on and automatic mode is on, initiating scan due to"
					+ " significant bad latency on connected Wi-Fi");
				}
				mScanner.Scan();
			}
		}
		if(connContext.mGoodServiceFound) {
			// not degraded now
			mApMgr.SetDegradedService(connContext.mConnectedBssid, false);
		}
		HandleNextTest(connContext);
	}

	/**
	 * The loop repeats only when a start returns false. In this file only StartBandwidthCheck does
	 * that, after setting TST_NONE, so the second pass closes the tests. The context is rechecked
	 * under the lock on each pass.
	 */
	private void HandleNextTest(WfConnectionContext context) {
		while (true) {
			boolean actionTaken;
			synchronized(this) {
				if(OutOfContext(context)) {
					return;
				}
				try {
					switch (context.mNextTest) {
					case TST_LATENCY:
						actionTaken = StartLatencyTest(context);
						break;
					case TST_PEERS:
						actionTaken = StartConnectedPeersTest(context);
						break;
					case TST_BANDWIDTH:
						actionTaken = StartBandwidthCheck(context);
						break;
					case TST_NONE:
						CloseTests();
						actionTaken = true;
						break;
					default:
						CloseTests();
						actionTaken = true;
						if (WfLog.mLevel >= 1) {
							WfLog.Err(module, "Unhandled nextTest: "
									+ context.mNextTest);
						}
						break;
					}
				} catch(Throwable t) {
					WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION
							, "Failed to start network test: ", t, "");
					// Latency and related tests need to be serialized (latency followed by pending ones)
					CloseTests();
					actionTaken = true; // so outer loop won't continue iterate
				}
			}
			if(actionTaken) {
				break;
			}
		}
	}


	/**
	 * Dispatches on the manager's mConnType, which the last connection change set.
	 */
	private void HandleLatencyResults(long latencyTime, WfConnectionContext context) throws WfException {
		switch(mConnType){
		case CNT_WIFI:
			HandleLatencyResultsWifi(latencyTime, context);
			break;
		case CNT_CELL:
			HandelLatencyResultsCell(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: with a threshold of 300, a result of 120 is good, and 400 or a negative value is
	 * bad. Bad results at counts 1 and 2 schedule latency again; at count 3 the service is marked
	 * degraded and the chain moves on to peers or bandwidth.
	 */
	private void HandleLatencyResultsWifi(long latencyTime, WfConnectionContext context) throws WfException {
		LATENCY_THRESHOLD = WfApQuality.mLatencyThresholdMili;
		Bssid connected = context.mConnectedBssid;
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Handling wifi latency results: "
								+ "ConnectedBssid= " + connected.toString()
								+ " ConnMode= " + WfEnumToString.ConnModeStr(mConnMode)
								);
		}
		if(latencyTime <= LATENCY_THRESHOLD  // latency test is good
				&&  latencyTime >= 0
		){ 
			ResetBadLatencyCount(context);
			context.mGoodServiceFound = true;
			context.mNextTest = AfterLatencyIsDone(context);
		}
		else{ // latency test is bad or failed
			IncreaseBadLatencyCount(context);
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Latency test result: "
					    + latencyTime
					    + ", LatencyThreshold= "
					    + LATENCY_THRESHOLD
					    + ". BadLatencyCount= "
					    + context.mBadLatencyCount + "."
					    );
			}
			if(IsBadLatencyCountReachedNow(context)) { // only report when first time reached and not after that
				context.mDegradedServiceFound = true;
				context.mNextTest = AfterLatencyIsDone(context);
			}
			else if(context.mBadLatencyCount > MAX_BAD_LATENCY_CHECKS){ // don't continue to test if reached max bad latency
				context.mNextTest = TTestType.TST_NONE;
			}
			else { // latency was bad but don't reach notification point yet
				context.mNextTest = TTestType.TST_LATENCY;
			}
		}
	}
	
	/**
	 * Peers run first if not yet done; after that, bandwidth runs only when mBwRelevent is set,
	 * otherwise the chain ends.
	 */
	private TTestType AfterLatencyIsDone(WfConnectionContext context) {
		return(context.mPeersDone) ? 
					(context.mBwRelevent) ? TTestType.TST_BANDWIDTH : TTestType.TST_NONE
				:  TTestType.TST_PEERS;
	}

	private boolean IsBadLatencyCountReachedNow(WfConnectionContext context) {
		return MAX_BAD_LATENCY_CHECKS == context.mBadLatencyCount;
	}

	private void ResetBadLatencyCount(WfConnectionContext context) {
		context.mBadLatencyCount = 0;
	}

	private void IncreaseBadLatencyCount(WfConnectionContext context) {
		context.mBadLatencyCount++;
	}

	/**
	 * The cell path ignores the latency value; only mBwRelevent decides whether bandwidth follows.
	 */
	private void HandelLatencyResultsCell(WfConnectionContext context) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Handling Cell latency results and setting the next test");
		}
		// just pass to the next test of bandwidth or none
		context.mNextTest = TTestType.TST_NONE;
		if(context.mBwRelevent) {
			context.mNextTest = TTestType.TST_BANDWIDTH;
		}
	}

	/**
	 * The notification and the observer call both use the manager's mConnType, not the context's.
	 */
	private void ReportLatencyResults(long latancyDuration) {
		long localTimeMsSince1970 = LocalTime();
		Latency notif = new Latency(localTimeMsSince1970, mConnType, latancyDuration);
		
		//notify behaviorMgr
		mBehaviorMgr.Notify(notif);		
		mNetObserver.NetworkTester_OnLatencyResults(latancyDuration, mConnType);
	}
	
	/**
	 * peersList is only read when error is null. The notification receives the list in both cases,
	 * together with the error flag.
	 */
	private void ReportConnectedPeersResults(ArrayList<Bssid> peersList
			, String error) {
		int numOfPeers = -1;
		boolean errHappend = true;
		if(error == null) {
			numOfPeers = peersList.size();
			errHappend = false;
		}
		// notify behavior manager
		ConnectedPeersNotif notif = new ConnectedPeersNotif(errHappend, peersList);
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Connected peers results : "
								+ "PeersNum = " + numOfPeers + ", "
								+ "Error = " + error);
		}
		mBehaviorMgr.Notify(notif);
		mNetObserver.NetworkTester_OnConnectedPeersResults(numOfPeers);
	}

	/**
	 * Called only for a single connection, so no Wi-Fi IP means the cell is the connection.
	 */
	private void SetConnectionType(boolean hasWiFiIpConnection) {
		synchronized (this) {
			TConnType type;
			if (hasWiFiIpConnection) {
				type = TConnType.CNT_WIFI;
			} else {
				type = TConnType.CNT_CELL;
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Connection changed: " 
							+ mConnType + "-->" + type);
			}
			mConnType = type;			
		}
	}

	/**
	 * A null context also counts as stale, which covers polling before any single connection
	 * exists.
	 */
	private boolean OutOfContext(WfConnectionContext context) {
		return (context == null 
				|| mConnectionContextId != context.GetId());
	}

	/**
	 * All three config callbacks route to OnNewConfValue; removal passes null so the defaults are
	 * restored.
	 */
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
		OnNewConfValue(fullPath, value);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath,
			WfConfigValueItf oldValue) {
		WfConfigValueItf nullConfigValue = null;
		OnNewConfValue(fullPath, nullConfigValue);
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath,
			WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		OnNewConfValue(fullPath, newValue);
	}

	/**
	 * With no context, the request is dropped. An already STARTED test makes it a no-op. A busy
	 * manager marks it pending for polling. Otherwise it claims the manager, refreshes the context
	 * outside the lock and starts at once.
	 */
	@Override
	public void ForceBandwidthTest() {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Got forced bandwidth test command");
		}

		WfConnectionContext context;
		synchronized(this) {
			if(mConnectionContext == null) {
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "no connection: forced bandwidth test canceled");
				}
				return;
			}
			if(mForcedBwTestState != TBwTestState.BWS_NONE
				&& mForcedBwTestState != TBwTestState.BWS_FORCED_TEST_PENDING)
			{
				return;
			}
			if(mState != TNetTestState.NTS_IDLE) {
				if(WfLog.mLevel >= 4) {
					WfLog.Debug(module, "another test is running: mark pending forced bandwidth test");
				}
				mForcedBwTestState = TBwTestState.BWS_FORCED_TEST_PENDING;
				return;
			}
		
			// start bandwidth test immediately
			context = mConnectionContext;
			mState = TNetTestState.NTS_IN_PROGRES;
		}
		if(context != null) {
			UpdateConnectionContext(context);
		}
		synchronized (this) {
			DoForcedBandwidthTest();
		}
		
	}

	/**
	 * The caller must hold the lock. If starting fails or throws, the test goes back to pending,
	 * the tests are closed and mState goes idle, so polling retries it. Otherwise mState is left in
	 * progress until a result or a stale context brings it back to idle.
	 */
	private void DoForcedBandwidthTest() {		
		// A stale context gives up the claim, so the check below returns without starting
		// anything.
		if (OutOfContext(mConnectionContext)) {
			mState = TNetTestState.NTS_IDLE;
		}
		if(mState == TNetTestState.NTS_IDLE) {
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "test state set to idle: forced bandwidth test canceled");
			}
			return;
		}
	
		boolean testStarted = false;
		try  {
			// STARTED is set before StartBandwidthCheck so that its RSSI and traffic-reduction
			// gates are skipped, and the start time feeds the polling timeout.
			mForcedBwTestState = TBwTestState.BWS_FORCED_TEST_STARTED;
			mForcedBwTestStart = LocalTime();
			
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "forced bandwidth test started");
			}
			testStarted = StartBandwidthCheck(mConnectionContext);
		} catch (Throwable t) {
			if(WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Failed to start network test: " + t.toString());
			}
		}
		
		// A throw leaves testStarted false, just like a skipped start, so both go back to pending.
		if(!testStarted) {
			CloseTests();
			mForcedBwTestState = TBwTestState.BWS_FORCED_TEST_PENDING;
		}
	}


}
