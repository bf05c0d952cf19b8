/*
 * Decides whether bandwidth tests, behavior report sending and community cache downloads may go
 * ahead, and records when they happen, to reduce cellular traffic. Create builds one shared
 * instance, and GetInstance returns it afterwards. Building it wires up the counters object, two
 * AP list helpers and two config observers, then loads the stored timestamps. The Can* checks
 * compare in-memory timestamps and flags against intervals and limits held by
 * WfTrafficReductionLimitsAndCounters. The completion callbacks then move those timestamps or
 * increment counters. The check methods and the limit and interval setters synchronize on the
 * supplied CriticalLocker.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

/**
 * TrafficReduction helps saving bandwidth of cellular connection that otherwise is expensive in the event of overage
 *
 */
public class WfTrafficReduction implements WfTrafficReductionItf {

	/** module name for debugging */
	private static final String module = "TrfcRdct";

	/**
	 * Freshness of fix timespan is 10 minutes. Location data older than that is ignored; all the movement is considered
	 * to be within the same location.
	 */
	private static final long LOCATION_FRESHNESS_MINUTES = 10;
		
	// an instance of traffic reduction that will be created at initialization
	// for static methods
	private static WfTrafficReduction mTheInstance = null;

	/**
	 * Stores only the config and the locker; every other field is filled by Construct, so a usable
	 * instance is obtained only through Create.
	 */
	private WfTrafficReduction(WfConfigItf aConfig, CriticalLocker aLocker)
	{
		mConfig = aConfig;
		mLocker = aLocker;
	}

	/**
	 * Builds the instance on the first call only; later calls ignore all arguments and return the
	 * existing instance. If Construct throws, nothing is stored, so a later call tries again.
	 */
	public static WfTrafficReduction Create(	WfConfigItf aConfig
											,	BehaviorMgrItf aBehavior
											,   CriticalLocker aLocker
											,	WfServerTalkerLimitsAndCountersItf aSrvrTalkerStats	) throws WfException
	{
		if (mTheInstance == null)
		{
			WfTrafficReduction lInst = new WfTrafficReduction(aConfig, aLocker);
			lInst.Construct( aConfig, aBehavior, aSrvrTalkerStats );

			mTheInstance = lInst;
		}

		return mTheInstance;
	}
	
	/**
	 * Throws a logged NullPointerException until Create has completed successfully.
	 */
	public static WfTrafficReduction GetInstance()
	{
		if (mTheInstance == null) 
			throw WfLog.LogThrowable("WfTrafficReduction", new NullPointerException("Traffic Reduction was not initialized"));
		
		return mTheInstance;
	}

	/**
	 * Order matters here: the AP lists must exist before InitTimestamps reads them. Both config
	 * observers are given this instance, so changes under the limits and intervals paths are
	 * reported back to it.
	 */
	private void Construct(WfConfigItf aConfig, BehaviorMgrItf aBehavior, WfServerTalkerLimitsAndCountersItf aSrvrTalkerStats) throws WfException {

		// initialize structural constant variables
		WfTrafficReductionConfigStr.Init();

		mLimitsAndCounters = WfTrafficReductionLimitsAndCounters.Create( aConfig, aBehavior, aSrvrTalkerStats );
		
		// initialize manager pointers
		mCellMgr = CoreFactory.GetCellMgr();
		mWimaxMgr = CoreFactory.GetWimaxMgr();
		ApMgrItf lApMgrItt = CoreFactory.GetApMgr();
		// The cast gives access to the internal AP manager interface used for the scan and Wi-Fi
		// IP checks. A manager of another type fails here with ClassCastException.
		mApMgr = (ApMgrInternalItf)lApMgrItt;

		// initialize Access Points list managers
		mBwCellStrongestAps = WfTrafficReductionApList.Create( TConnType.CNT_CELL, aConfig, mApMgr );
		// One list tracks APs recorded for cellular measurements (see SaveStrongestAp) and the
		// other tracks APs recorded for Wi-Fi measurements (see SaveConnectedAp).
		mBwWifiAps = WfTrafficReductionApList.Create( TConnType.CNT_WIFI, aConfig, mApMgr );
		
		WfConfigObserverItf lLimitsObserverItf = WfTrafficReductionLimitsConfigObserver.Create(this);
		aConfig.AddObserver("/wefi/runtime/traffic_reduction/limits",lLimitsObserverItf);

		WfConfigObserverItf lIntervalsObserverItf = WfTrafficReductionIntervalsConfigObserver.Create(this);
		aConfig.AddObserver("/wefi/runtime/traffic_reduction/intervals",lIntervalsObserverItf);

		// initialize timestamps for bw tests and behavior
		InitTimestamps();
		
	}

	/**
	 * Restores the last bandwidth times from the AP lists' stored data and the last cellular
	 * behavior time from config. The behavior time falls back to 0 when nothing is stored.
	 */
	private void InitTimestamps()
	{
		mTimestampForBwOnCell      = mBwCellStrongestAps.ReadApsFromConfigAndFindMostRecentTimestamp();
		mTimestampForBwOnWifi      = mBwWifiAps.ReadApsFromConfigAndFindMostRecentTimestamp();
		
		String lConnType = WfTrafficReductionConfigStr.ConnType(TConnType.CNT_CELL);
		String lPath 	 = WfTrafficReductionConfigStr.TimestampPath("behavior");
		// This key (TimestampPath("behavior") with the cellular connection name) must match the
		// one written by StoreTimestamp, or the value will not survive a restart.
		mTimestampForBehaviorOnCell = mConfig.GetInt64(lPath, lConnType, 0L);
		
	}
		
	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#CanTestBw(com.bratenor.types.hes.TConnType)
	 */
	@Override
	public boolean CanTestBw(TConnType aConnType) throws WfException
	{
		boolean lDecision = false;
		
		// Wi-Fi uses the Wi-Fi rules, while cellular and WiMax share the cellular rules and
		// timestamp. Any other type is refused with false after a warning.
		switch (aConnType)
		{
			case CNT_WIFI :
			{
				lDecision = CanTestWifiBw();
				break;
			}
			case CNT_CELL :
			case CNT_WIMAX :
			{
				// this covers both cellular and WiMax connection - use $cellular$ data bundle
				lDecision = CanTestCellBw();
				break;
			}
			default:
			{
				// should not happen
				if (WfLog.mLevel >= 2)
					WfLog.Warn(module, new StringBuilder("unsupported connection type: ").append(aConnType));
				
				lDecision = false;
			}
		}
		
		return lDecision;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#OnBandwidthResult(com.bratenor.types.hes.TConnType)
	 */
	@Override
	public void OnBandwidthResult(TConnType aConnType)
	{
		// WiMax results update the cellular timestamp, since CanTestBw checks WiMax against it.
		switch (aConnType)
		{
			case CNT_WIFI :
			{
				SetTimestampForBwOnWifi();
				break;
			}
			case CNT_CELL :
			case CNT_WIMAX :
			{
				// Also records the strongest AP with the same time, so the same-cell check later
				// counts from this result.
				SetTimestampForBwOnCell();
				break;
			}
			// Other connection types leave every timestamp unchanged.
			default:
			{	
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, new StringBuilder("on andwidth result: unsupported connection type ")
						.append(WfEnumToString.ConnTypeStr(aConnType)));
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#SetForceTalk(boolean)
	 */
	@Override
	public void SetForceTalk(boolean aForce)
	{
		// Read by CanSendBehaviorReport and CanDownloadCommunityCacheFiles; it stays in effect
		// until the caller passes false.
		mIsForce = aForce;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#SetIsForBehavior(boolean)
	 */
	@Override
	public void SetIsForBehavior(boolean aIsForBehavior)
	{
		// When set, CanSendBehaviorReport allows sending without checking or moving the cellular
		// behavior timestamp, unless force is already set.
		mIsForBehavior = aIsForBehavior;
	}
	
	/* (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#SetIgnorePlatformLimitations(boolean)
	 */
	@Override
	public void SetIgnorePlatformLimitations(boolean aIgnorePlatformLimitations)
	{
		// Only affects the Wi-Fi-in-scan requirement in CanTestCellBw.
		mIgnorePlatformLimitations = aIgnorePlatformLimitations;
	}
	
	/**
	 * Runs two gates in order: first the global Wi-Fi interval since the last Wi-Fi result, then
	 * the AP interval for the connected AP. It updates no timestamp; OnBandwidthResult does that
	 * after a measurement.
	 */
	private boolean CanTestWifiBw() 
	{
		synchronized (mLocker){
		
			boolean lReturnValue = false;
			
			// check for elapsed min time interval since last bw test on wi-fi
			if (!mLimitsAndCounters.HasBwIntervalElapsed(TTrafficReductionIntervals.TRI_BW_INTERVAL_WIFI, mTimestampForBwOnWifi))
			{
				lReturnValue = BwDecision(false, "Wi-Fi BW: not enough time since last measurement");
			}
	
			// check for elapsed min time interval since last bw test on wi-fi AP
			else if (!mBwWifiAps.HasBwIntervalElapsedOnConnectedAp(mLimitsAndCounters.GetBwInterval(TTrafficReductionIntervals.TRI_BW_INTERVAL_AP)))
			{
				lReturnValue = BwDecision(false, "Wi-Fi BW: not enough time since last measurement on connected AP");
			}
			
			else 
			{
				lReturnValue = BwDecision(true, "Wi-Fi BW: ok to test");
			}
			
			return lReturnValue;
		}
	}
	
	/**
	 * Runs three gates in order: at least one Wi-Fi AP visible in scan, the global cellular
	 * interval, and the AP interval for the same cell. The first failing gate decides the result.
	 */
	private boolean CanTestCellBw()
	{
		synchronized (mLocker){
		
			boolean lReturnValue = false;
			
			//make sure at least one Wi-Fi was found by scan
			if (!mIgnorePlatformLimitations && !mApMgr.IsAnyAccessPointInScan())
			{
				lReturnValue = BwDecision(false, "Cell BW: No Wi-Fi point in scan");
			}
			
			// check for elapsed min time interval since last bw test on cellular
			else if (!mLimitsAndCounters.HasBwIntervalElapsed(TTrafficReductionIntervals.TRI_BW_INTERVAL_CELL, mTimestampForBwOnCell))
			{
				lReturnValue = BwDecision(false, "Cell BW: not enough time since last measurement");
			}
	
			// check for elapsed min time interval since last bw test on same cell
			else if (!mBwCellStrongestAps.HasBwIntervalElapsedOnSameCell(mLimitsAndCounters.GetBwInterval(TTrafficReductionIntervals.TRI_BW_INTERVAL_AP)))
			{
				lReturnValue = BwDecision(false, "Cell BW: not enough time since last measurement on same cell");
			}
			
			else 
			{
				lReturnValue = BwDecision(true, "Cell BW: ok to test");
			}
			
			return lReturnValue;
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#CanSendBehaviorReport()
	 */
	@Override
	public boolean CanSendBehaviorReport() 
	{
		// The connection type is sampled before taking the lock. Priority is: force, then
		// behavior-triggered talk, then the cellular interval check; anything else is allowed.
		boolean lDecision = false;
		boolean lConnectionIsCellular = ConnectionIsCellular();
		
		synchronized (mLocker){
			if (mIsForce) 
			{ 
				lDecision = BehaviorSendingDecision(true, "Force talk"); 
			}
			else if (mIsForBehavior) 
			{ 
				lDecision = BehaviorSendingDecision(true, "Sending behavior triggered server talk"); 
			}
			else if (lConnectionIsCellular)
			{
				// A positive answer immediately moves and stores the behavior timestamp, so the
				// check itself uses up the interval whether or not a report is actually sent
				// afterwards.
				if (mLimitsAndCounters.HasBehaviorIntervalElapsed(TTrafficReductionLimits.TRL_BEHAVIOR_LIMIT_CELL, mTimestampForBehaviorOnCell))
				{
					SetTimestampForBehaviorOnCell();
					lDecision = BehaviorSendingDecision(true, "Enough time elapsed since last report sent on cell");
				}
				else
				{
					lDecision = BehaviorSendingDecision(false, "Not enough time elapsed since last report sent on cell");
				}
			}
			else 
			{
				// This covers every case ConnectionIsCellular rejects, including a Wi-Fi IP
				// connection or no connection at all.
				lDecision = BehaviorSendingDecision(true, "Connection is not cellular (probably Wi-Fi)");
			}
			return lDecision;
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#ServerTalkerConversationCompleted(com.bratenor.core.net.trfc.TServerTalkerCompletion, boolean)
	 */
	@Override
	public void ServerTalkerConversationCompleted(TServerTalkerCompletion aCompletion, boolean aServerTalkerConnectionIsCellular)
	{
		// The counter is chosen from the caller's flag, not from the current connection state. A
		// successful talk records its time and place; every talk, successful or failed, is
		// counted.
		TTrafficReductionLimits lType;
		
		if (aServerTalkerConnectionIsCellular)
			lType = TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL;
		
		else
			lType = TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI;
		
		if (aCompletion == TServerTalkerCompletion.STC_SUCCESS) {
			// save location and time in the last time server talker conversation took place
			WfCoordinates lLocation = Here();
			long lTimeMillis = LocalTime();

			mLimitsAndCounters.SetLastServerTalkerTimeAndLocation(lType, lTimeMillis, lLocation);
		 }
		
		// count every server talk, successful or not
		mLimitsAndCounters.IncrementCounter(lType);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("Server Talker done: success=").append(aCompletion == TServerTalkerCompletion.STC_SUCCESS));
	}

	
	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#CanDownloadCommunityCacheFiles()
	 */
	@Override
	public boolean CanDownloadCommunityCacheFiles()
	{
		// A forced check returns true without touching mCacheFileLimitType. Otherwise it selects
		// the Wi-Fi or cellular cache limit, keeps that choice for the completion call, and allows
		// the download while the limit is not reached.
		synchronized (mLocker){
		
			boolean lCanDown;
			
			// return true if talk is forced
			if (mIsForce) 
				lCanDown = CacheDownloadDecision(true, "Force Talk");
			
			else
			{
				// Only a Wi-Fi IP connection counts against the Wi-Fi limit; every other state,
				// including no connection, counts against the cellular limit.
				if (mApMgr.HasWiFiIpConnection())
					mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_WIFI;
				else 
					mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL;
					
				lCanDown = !mLimitsAndCounters.IsLimitReached(mCacheFileLimitType);
				lCanDown = CacheDownloadDecision(lCanDown, " limit (" + WfTypeStr.TTrafficReductionLimits_(mCacheFileLimitType) + ") " + (lCanDown ? "not reached" : "reached"));
			}
			
			return lCanDown;
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.bratenor.core.net.trfc.WfTrafficReductionItf#CommunityCacheFilesDownloadCompleted()
	 */
	@Override
	public void CommunityCacheFilesDownloadCompleted()
	{
		synchronized (mLocker){

			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("Download cache done: type=").append(WfTypeStr.TTrafficReductionLimits_(mCacheFileLimitType)));
			
			// Increments the limit chosen by the most recent unforced check, or the cellular limit
			// if no unforced check has run. After a forced download, the earlier choice is
			// counted.
			mLimitsAndCounters.IncrementCounter(mCacheFileLimitType);
		}
	}
	
	/**
	 * Stores a new limit in the shared counters under mLocker, so it cannot interleave with the
	 * locked checks.
	 */
	public void SetLimit(TTrafficReductionLimits aLimit, int aValue)
	{
    	synchronized (mLocker){
			// store the corresponding limit
			mLimitsAndCounters.SetLimit(aLimit, aValue);
    	}
	}
	
	/**
	 * Same as SetLimit, but for interval values.
	 */
	public void SetInterval(TTrafficReductionIntervals aInterval, int aValue)
	{
		synchronized (mLocker){
			// store the corresponding interval
			mLimitsAndCounters.SetInterval(aInterval, aValue);
		}
	}

	// Check if the connection is cellular
	private boolean ConnectionIsCellular() 
	{
		// True only when cell or WiMax is connected and no Wi-Fi IP connection exists. For
		// example, cell plus Wi-Fi IP gives false.
		return ((mCellMgr.IsCellConnected()||mWimaxMgr.IsWimaxConnected()) && !mApMgr.HasWiFiIpConnection());
	}

	/**
	 * One GMT reading feeds both the in-memory time and the saved strongest AP, so the global cell
	 * interval and the same-cell interval start at the same moment.
	 */
	public void SetTimestampForBwOnCell() 
	{
		long lTimeStamp = GmtTime();
		mTimestampForBwOnCell = lTimeStamp;
		mBwCellStrongestAps.SaveStrongestAp(lTimeStamp);
	}

	/**
	 * Same single-reading pattern for Wi-Fi: the in-memory time and the connected AP's saved time
	 * match.
	 */
	public void SetTimestampForBwOnWifi() 
	{
		long lTimeStamp = GmtTime();
		mTimestampForBwOnWifi = lTimeStamp;
		mBwWifiAps.SaveConnectedAp(lTimeStamp);
	}

	/**
	 * Keeps the value in memory and also writes it to config, so InitTimestamps can restore it.
	 */
	public void SetTimestampForBehaviorOnCell() 
	{
		long lTimeStamp = GmtTime();
		mTimestampForBehaviorOnCell = lTimeStamp;
		StoreTimestamp("behavior", TConnType.CNT_CELL, lTimeStamp);
	}

	/**
	 * Any failure is logged as a warning and swallowed, including a connection type with no config
	 * value name, whose WfException is caught by the same handler. The in-memory timestamp set by
	 * the caller stays in use for this run.
	 */
	private void StoreTimestamp(String aSubject, TConnType aConnType, long aTimeStamp)
	{
		try {
			String lConnType = WfTrafficReductionConfigStr.ConnType(aConnType);
            
            if (lConnType == null)
				throw WfLog.LogThrowable("WfTrafficReduction",new WfException("Connection type " + aConnType + " is not assigned with a WfConfig value name"));
            
            String lPath = WfTrafficReductionConfigStr.TimestampPath(aSubject);
			mConfig.SetInt64(lPath, lConnType, aTimeStamp);
			
		} catch (Exception e) {
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, new StringBuilder("Cannot store timestamp for connType=").append(aConnType).append(": ").append(e.toString()));
		}
	}

	// returns current GMT time in milliseconds
	//
	private static long GmtTime()
	{
		TimeFactoryItf lTimeFactory = TimeGlobals.GetFactory();
		return lTimeFactory.GmtTime();
	}
	
	private static long LocalTime()
	{
		TimeFactoryItf lTimeFactory = TimeGlobals.GetFactory();
		return lTimeFactory.LocalTime();
	}
	
	// returns location or null if location data is stale
	// 
	private static WfCoordinates Here()
	{
		WfCoordinates lHere = null;
		
		WfLocationMgrItf lLocationMgr = CoreFactory.GetLocationMgr();
		long lFreshness = LOCATION_FRESHNESS_MINUTES * 60*1000;
		
		boolean lFresh = lLocationMgr.HasFreshLocation(lFreshness);
		if (lFresh){
			lHere = WfCoordinates.Create(lLocationMgr.GetLatitude(), lLocationMgr.GetLongitude());
		}
		
		return lHere;
	}

	/**
	 * This helper and the two below log the reason at debug level 4 or higher and return aOk
	 * unchanged, so each branch of a check both logs and decides in one call.
	 */
	private static boolean BwDecision(boolean aOk, String aReason) 
	{
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Bandwidth decision: ").append(aOk).append(",reason=").append(aReason));
		}
		return aOk;
	}
	
	private static boolean BehaviorSendingDecision(boolean aOk, String aReason) 
	{
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Behavior sending decision: ").append(aOk).append(",reason=").append(aReason));
		}
		return aOk;
	}

	private static boolean CacheDownloadDecision(boolean aOk, String aReason) 
	{
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Cache download decision: ").append(aOk).append(",reason=").append(aReason));
		}
		return aOk;
	}

	private ApMgrInternalItf mApMgr;
	private WfCellMgrItf mCellMgr;
	private WfWimaxMgrItf mWimaxMgr;

	private WfConfigItf mConfig;
    /**
     * Shared monitor for the check methods and setters; it is supplied by the caller of Create.
     */
    private CriticalLocker mLocker;

	private WfTrafficReductionLimitsAndCounters mLimitsAndCounters;
	
	private WfTrafficReductionApList mBwCellStrongestAps;
	private WfTrafficReductionApList mBwWifiAps;

	/**
	 * GMT milliseconds of the last bandwidth result per connection type (the cell value also
	 * covers WiMax) and of the last allowed cellular behavior report.
	 */
	private long mTimestampForBwOnCell;	
	private long mTimestampForBwOnWifi;	
	private long mTimestampForBehaviorOnCell;

	/**
	 * Remembers which cache limit the last unforced download check used, so the completion call
	 * increments the same counter.
	 */
	private TTrafficReductionLimits mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL;
	private boolean mIsForce;
	private boolean mIsForBehavior;
	private boolean mIgnorePlatformLimitations = false;

}
