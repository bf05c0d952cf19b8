/*
 * Keeps daily per-type traffic counters with their limits, plus bandwidth-test and behavior
 * intervals, and backs them with the config store so they survive restarts. Create builds the
 * object and Construct loads defaults, limits, counters, the last reset day and intervals from
 * config, then registers the object with the server-talker holder, which also receives the
 * server-talk time and distance intervals. IsLimitReached and IncrementCounter first reset every
 * counter when the local day number has passed the stored reset day, then compare or bump a
 * counter against its limit. A counter at or above its limit sends a TrafficLimitExceeded
 * notification to the behavior manager. SetLimit, IsLimitReached, IncrementCounter and
 * ResetCounters lock on the object; interval fields are read and written without that lock.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.TrafficLimitExceeded;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TTrafficLimit;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.xcpt.WfException;

/**
 * Implements part of Traffic Reduction methods:
 * - Limits for each limit type
 * - Counters for each limit type. Also resets counters each day. 
 * Life cycle: Construct and release by WfCore.
 */
public class WfTrafficReductionLimitsAndCounters implements WfServerTalkerLimitsItf{

	// Statics
	private static final String module = "TrfcRdct";
	// Defaults
	private static final int PACKET_LIMIT_CELL_DEFAULT = 200;
	/**
	 * Only the two packet and two cache-file limit types get a default in Construct; every other
	 * slot of mLimitDefaults stays zero.
	 */
	private static final int CACHE_FILE_LIMIT_CELL_DEFAULT = 10;
	/**
	 * Interval defaults are in minutes and are compared against whole elapsed minutes in
	 * HasBwIntervalElapsed and HasBehaviorIntervalElapsed.
	 */
	private static final int BW_INTERVAL_ON_CELL_MINUTES_DEFAULT = 6*60; // 6 hours
	private static final int BW_INTERVAL_ON_WIFI_MINUTES_DEFAULT = 6*60; // 6 hours
	private static final int BW_INTERVAL_ON_AP_MINUTES_DEFAULT = 2*24*60; // 2 days
	private static final int PACKET_LIMIT_WIFI_DEFAULT = 200;
	private static final int CACHE_FILE_LIMIT_WIFI_DEFAULT = 10;
	/**
	 * The default is 20*60+13 = 1213 minutes.
	 */
	private static final int BEHAVIOR_INTERVAL_ON_CELL_ID_MINUTES_DEFAULT = (20*60)+13; // 20 hours and 13 minutes
	private static final int SRVR_INTERVAL_MAX_LOCATION_DEFAULT = 100000; // in meters
	private static final int SRVR_INTERVAL_MAX_TIME_CELL_DEFAULT = 9*60; // in minutes (9 hours)
	private static final int SRVR_INTERVAL_MAX_TIME_WIFI_DEFAULT = 6*60; // in minutes (6 hours)
	/**
	 * Equals 86,400,000 ms; LocalTimeDay divides local time by it to get the day number used for
	 * the daily counter reset.
	 */
	private static final long ONE_DAY_MILLIS = 24*60*60*1000L;

	// Defaults
	private int[] mLimitDefaults;
	
	// Limits and Counters
	private int[] mLimits;
	/**
	 * Indexed by FromEnumToInt of TTrafficReductionLimits, the same as mLimits, so counter i is
	 * always compared with limit i.
	 */
	private int[] mCounters;
	/**
	 * Day number from LocalTimeDay at the last reset; it is read with a default of 0, so when no
	 * value is stored the first day check after construction finds a later day and resets all
	 * counters.
	 */
	private int mCountersResetDay;
	
	// Intervals
	private int mBwIntervalCell;
	private int mBwIntervalWifi;
	private int mBwIntervalAp;
	private int mBehaviorIntervalCell;
	// Statics
	private static final int 	NUMBER_OF_TRL_VALUES = TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); 
	
	// sub-object
	private TimeFactoryItf mTimeFactory;
	
	//Hold a reference to the config holder in order to extract and store the limits and counters data
	private WfConfigItf mConfig;
	
	// Other References
	private BehaviorMgrItf mBehaviorMgr;
	/**
	 * Receives this object as its limits interface and the server-talk intervals, which are
	 * forwarded to it rather than stored here.
	 */
	private WfServerTalkerLimitsAndCountersItf mSrvrTalkerHolder;
	
	/**
	 * Construction is split so that config reading, which may throw WfException, happens in
	 * Construct on an already built instance.
	 */
	public static WfTrafficReductionLimitsAndCounters Create(
			WfConfigItf conf, BehaviorMgrItf i_BehavoirMgr, WfServerTalkerLimitsAndCountersItf srvrTalkerHolder) throws WfException{
		WfTrafficReductionLimitsAndCounters self;
		self = new WfTrafficReductionLimitsAndCounters(conf,i_BehavoirMgr,srvrTalkerHolder);
		self.Construct();
		return self;
	}

	/**
	 * Only stores references; nothing is read from config until Construct runs.
	 */
	private WfTrafficReductionLimitsAndCounters(WfConfigItf config, BehaviorMgrItf i_BehavoirMgr, WfServerTalkerLimitsAndCountersItf srvrTalkerHolder){ 
		mConfig = config; 
		mBehaviorMgr = i_BehavoirMgr; 
		mSrvrTalkerHolder = srvrTalkerHolder;
	}

	/**
	 * Order matters: mLimitDefaults must be filled before InitLimits reads it, both arrays must
	 * exist before their init calls, and the holder is given this object only after all fields are
	 * set.
	 */
	private void Construct() throws WfException{
		// Get ref to time services
		mTimeFactory = TimeGlobals.GetFactory();

		//limits defaults
		mLimitDefaults=new int[NUMBER_OF_TRL_VALUES];
		// Each default is placed at its enum index so InitFromConfigValues can pair value i with
		// default i.
		mLimitDefaults[TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL.FromEnumToInt()]=PACKET_LIMIT_CELL_DEFAULT;
		mLimitDefaults[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL.FromEnumToInt()]=CACHE_FILE_LIMIT_CELL_DEFAULT;
		mLimitDefaults[TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI.FromEnumToInt()]=PACKET_LIMIT_WIFI_DEFAULT;
		mLimitDefaults[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_WIFI.FromEnumToInt()]=CACHE_FILE_LIMIT_WIFI_DEFAULT;
		// Create and Init Limits and Counters
		mLimits = new int[NUMBER_OF_TRL_VALUES];
		InitLimits();
		mCounters = new int[NUMBER_OF_TRL_VALUES];
		InitCounters();
		// Read with default 0, so a missing value makes the next IsLimitReached or
		// IncrementCounter call reset the counters.
		mCountersResetDay = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/counters", "reset_day", 0);
		// Set default values for Traffic Reduction Intervals
		InitIntervals();
		// Supply the server talker of the object that implements the WfServerTalkerLimitsItf interface
		mSrvrTalkerHolder.SetServerTalkerLimitsItf(this);
	}

	/// Initialize intervals from config entries
	private void InitIntervals() {
		// Intervals from config
		mBwIntervalCell = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "bw_interval_cell", BW_INTERVAL_ON_CELL_MINUTES_DEFAULT);
		// Each interval takes its config value or, when absent, the matching default constant.
		mBwIntervalWifi = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "bw_interval_wifi", BW_INTERVAL_ON_WIFI_MINUTES_DEFAULT);
		mBwIntervalAp = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "bw_interval_ap", BW_INTERVAL_ON_AP_MINUTES_DEFAULT);
		mBehaviorIntervalCell = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "behavior_limit_cell", BEHAVIOR_INTERVAL_ON_CELL_ID_MINUTES_DEFAULT);
		// The maximum location distance is in meters, not minutes; it and the server-talk times
		// below go only to the holder.
		int maxLoc = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "srvr_interval_max_location", SRVR_INTERVAL_MAX_LOCATION_DEFAULT);
		mSrvrTalkerHolder.SetMaxDstSinceLastTalkMeters(maxLoc);
		int maxTimeCell = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "srvr_interval_max_time_cell", SRVR_INTERVAL_MAX_TIME_CELL_DEFAULT);
		mSrvrTalkerHolder.SetMaxTimeSinceLastTalkCellMins(maxTimeCell);
		int maxTimeWifi = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "srvr_interval_max_time_wifi", SRVR_INTERVAL_MAX_TIME_WIFI_DEFAULT);
		mSrvrTalkerHolder.SetMaxTimeSinceLastTalkWifiMins(maxTimeWifi);
		WfConfDefaultsItf defaults = this.mConfig.GetDefaults();
		// The minimum server-talk time has no local constant; its default comes from the config's
		// defaults object.
		int minTime = this.mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals", "srvr_interval_min_time", defaults.GetSrvrIntervalMinTime());
		mSrvrTalkerHolder.SetMinTimeSinceLastTalkMins(minTime);
		// trace values
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, "init conf intervals: bw-c="+mBwIntervalCell+",bw-w="+mBwIntervalWifi+",bw-ap="+mBwIntervalAp+",bw-bhv-c="+mBehaviorIntervalCell+
					",srvr-max-dst=" + maxLoc + ",srvr-max-time-c=" + maxTimeCell + ",srvr-max-time-w=" + maxTimeWifi + ",srvr-min-time=" + minTime);
		}
	}
	
	/// Initialize limits from config entries
	private void InitLimits() throws WfException
	{
		// Passing defaults makes missing limit values fall back to those defaults and routes each
		// value through ValidateLimitValue.
		InitFromConfigValues("/wefi/runtime/traffic_reduction/limits", mLimits, mLimitDefaults);
	}
	
	/// Initialize counters from config entries
	private void InitCounters() throws WfException
	{
		// With no defaults, a missing counter reads as 0 and no validation is applied.
		InitFromConfigValues("/wefi/runtime/traffic_reduction/counters", mCounters, null);
	}
	
	// Common init
	private void InitFromConfigValues(String nodePath, int[] valArray, int[] defaults) throws WfException
	{
		// Reads one value per limit type from the given config node into valArray; a missing value
		// uses the default at the same index, or 0 when defaults is null.
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "init conf: path=" + nodePath);
		boolean res = true;
		WfConfigKeyItf key = null;
		
		try{
			key = mConfig.CreateByAbsolutePath(nodePath);
			key.Open();
			for (int i=0; i<TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); ++i)
			{
				// The config value name for each index comes from WfTrafficReductionConfigStr, so
				// the config names and the enum order must stay in step.
				String valueName = WfTrafficReductionConfigStr.TypeIndexToValueName(i);
				int defaultVal = 0;
				if (defaults != null)
					defaultVal = defaults[i];
				// A null result means the value is absent, and the default is used instead.
				Integer val = key.GetInt32(valueName);
				int value = val != null ? val.intValue() : defaultVal;
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module,"init conf: name=" + valueName + ",val=" + value);
				// A non-null defaults array marks the limits array; only limits are validated.
				if (defaults != null){
					value = ValidateLimitValue(TTrafficReductionLimits.FromIntToEnum(i), value);
				}
				valArray[i] = value;
			}
		}
		catch(WfException x){
			// Any WfException from opening or reading marks the whole load as failed.
			res = false;
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "init conf failed:"+x.toString());
		}finally{
			// The key is closed in finally so it is released on both success and failure.
			if (key != null)
				key.Close();
		}
		// On error init values to defaults (or zero)
		if (!res){
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "init default values");
			// On failure the whole array is overwritten, including values already read: for
			// example, if reading index 2 fails, indexes 0 and 1 are also reset, to their defaults
			// for limits or to 0 for counters.
			for (int i=0; i<TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); ++i){
				valArray[i]=0;
				if (defaults != null)
					valArray[i] = defaults[i];
			}
		}
	}

	// Set traffic reduction limit, log the changes
	public void SetLimit(TTrafficReductionLimits type, int limit){
		// The lock keeps the validated write from interleaving with the counter checks and
		// increments that lock the same object.
		synchronized (this) {
			int typeInt = type.FromEnumToInt();
			mLimits[typeInt] = ValidateLimitValue(type, limit);
		}
		// The log prints both the requested and the validated value, which differ for a Wi-Fi
		// packet limit below 1.
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "SetLimit type=" + WfTypeStr.TTrafficReductionLimits_(type) + ",val=" + limit + "(entered)/" + 
					mLimits[type.FromEnumToInt()] + "(used)");
		// Notify
		NotifyIfLimitExceeded(type);
	}
	
	// Change the Wi-Fi trigger to be 1 when the operator sets a 0. No need to check for Cell
	public int ValidateLimitValue (TTrafficReductionLimits type, int val) {
		// A Wi-Fi packet limit of 0 or less becomes 1, e.g. -5 gives 1; every other type passes
		// unchanged, so a cell packet limit of 0 makes IsLimitReached true even with a counter of
		// 0.
		if (type == TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI && val < 1)
			val = 1;
		return val;
	}

	// Get traffic reduction limit
	public int GetLimit(TTrafficReductionLimits type){
		return mLimits[type.FromEnumToInt()];
	}

	/// Get current bandwidth test interval values in minutes
	public int GetBwInterval(TTrafficReductionIntervals type)
	{
		// Only the three bandwidth interval types are served; any other type, including the
		// behavior and server ones, logs a warning and returns 0.
		int res = 0;

		switch(type){
		case TRI_BW_INTERVAL_CELL:
			res = mBwIntervalCell;
			break;
		case TRI_BW_INTERVAL_WIFI:
			res = mBwIntervalWifi;
			break;
		case TRI_BW_INTERVAL_AP:
			res = mBwIntervalAp;
			break;
		default:
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "GetBwInterval: invalid type " + WfTypeStr.TTrafficReductionIntervals_(type)); 
		}

		return res;
	}

	/// Get current behavior interval value in minutes
	private int GetBehaviorInterval(TTrafficReductionLimits type)
	{
		// Only TRL_BEHAVIOR_LIMIT_CELL has an interval here; any other type returns 0, so
		// HasBehaviorIntervalElapsed then reports elapsed whenever the elapsed minutes are not
		// negative.
		int res = 0;
		if(type == TTrafficReductionLimits.TRL_BEHAVIOR_LIMIT_CELL){
			res = mBehaviorIntervalCell; 
		}else{
			if (WfLog.mLevel >= 2){
				WfLog.Warn(module, "GetBehaviorInterval: invalid type " + WfTypeStr.TTrafficReductionLimits_(type)); 
			}
		}
		return res;
	}
	 
	/// Set time interval
	/// If type is invalid we log a warning and ignore the operation
	public void SetInterval(TTrafficReductionIntervals interval, int minutes)
	{
		// Bandwidth and behavior intervals are stored in this object, while the four server-talk
		// types are forwarded to the holder; for TRI_SRVR_INTERVAL_MAX_LOCATION the value is
		// meters despite the parameter name.
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "SetInterval: type=" + WfTypeStr.TTrafficReductionIntervals_(interval)+",val=" + minutes);
		switch(interval){
		case TRI_BW_INTERVAL_CELL:
			mBwIntervalCell = minutes;
			break;
		case TRI_BW_INTERVAL_WIFI:
			mBwIntervalWifi = minutes; 
			break;
		case TRI_BW_INTERVAL_AP:
			mBwIntervalAp = minutes; 
			break;
		case TRI_BEHAVIOR_INTERVAL_CELL:
			mBehaviorIntervalCell =  minutes;
			break;
		case TRI_SRVR_INTERVAL_MAX_LOCATION:
			mSrvrTalkerHolder.SetMaxDstSinceLastTalkMeters(minutes);
			break;
		case TRI_SRVR_INTERVAL_MAX_TIME_CELL:
			mSrvrTalkerHolder.SetMaxTimeSinceLastTalkCellMins(minutes);
			break;
		case TRI_SRVR_INTERVAL_MAX_TIME_WIFI:
			mSrvrTalkerHolder.SetMaxTimeSinceLastTalkWifiMins(minutes);
			break;
		case TRI_SRVR_INTERVAL_MIN_TIME:
			mSrvrTalkerHolder.SetMinTimeSinceLastTalkMins(minutes);
			break;
		default:
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "SetInterval: invalid type " + WfTypeStr.TTrafficReductionIntervals_(interval) + " ignored"); 
		}
	}
	
	/// Check bw test interval for a given network connection, given its bandwidth test time
	public boolean HasBwIntervalElapsed(TTrafficReductionIntervals type, long connTestTime)
	{
		// A test time of 0 or less counts as never tested, so the result is true without reading
		// the clock.
		boolean elapsed = true;
		int interval = 0;
		// Check passed or never been done, either way returns true.
		if (connTestTime > 0)
		{
			long now = mTimeFactory.GmtTime();
			// Integer division truncates: 21,600,000 ms gives 360 minutes, which meets the
			// 360-minute cell default, while 359.9 minutes gives 359 and does not.
			int elapsed_minutes = (int)((now - connTestTime) / (1000*60));
			interval = GetBwInterval(type);
			elapsed = (elapsed_minutes >= interval);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "BW Interval state: type=" + WfTypeStr.TTrafficReductionIntervals_(type) + ",elapsed=" + elapsed + " ("+elapsed_minutes+"/"+interval+")");
		}
		return elapsed;
	}
	
	/// Check behavior interval for a given limit type, given its last time
	public boolean HasBehaviorIntervalElapsed(TTrafficReductionLimits type, long connTestTime)
	{
		boolean elapsed = true;

		// Unlike HasBwIntervalElapsed, there is no special case for a zero or negative time; the
		// same minute arithmetic is applied to any value.
		long now = mTimeFactory.GmtTime();
		int elapsed_minutes = (int)((now - connTestTime) / (1000*60));
		int interval = GetBehaviorInterval(type);
		elapsed = (elapsed_minutes >= interval);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "Behavior interval: type=" + WfTypeStr.TTrafficReductionLimits_(type) + ",elapsed=" + elapsed + " ("+elapsed_minutes+"/"+interval+")");
		 
		return elapsed;
	}

	/// Check if counter for given network connection type has reached its limit
	@Override
	public boolean IsLimitReached(TTrafficReductionLimits type)
	{
		// The day check runs inside the lock before the comparison, so a counter from an earlier
		// day is zeroed first; with counter 200 and limit 200 the limit counts as reached.
		synchronized (this) {
			ResetCountersIfNewDay();
			int typeInt = type.FromEnumToInt();
			int counter = mCounters[typeInt];
			int limit = mLimits[typeInt];
			boolean reached = (counter >= limit);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Limit state: type=" + WfTypeStr.TTrafficReductionLimits_(type)+",reached=" + reached + " ("+counter+"/"+limit+")");
			return reached;
		}
	}

	/// Increase counter by 1 if smaller than limit
	public void IncrementCounter(TTrafficReductionLimits limitType)
	{
		// The counter only grows while it is below its limit, so it stops at the limit and calls
		// made at the limit neither change it nor notify again.
		int typeInt = limitType.FromEnumToInt();
		
		synchronized (this) {
			ResetCountersIfNewDay();
			if (mCounters[typeInt] < mLimits[typeInt])
			{
				mCounters[typeInt]++;
				// Also save new value in config store
				String counterName = WfTrafficReductionConfigStr.TypeToValueName(limitType);
				try
				{
					// Each increment is written to config so the count survives a restart; a
					// failed write only logs a warning and the in-memory count still stands.
					mConfig.SetInt32("/wefi/runtime/traffic_reduction/counters", counterName, mCounters[typeInt]);
				}
				catch(Exception x)
				{
					if (WfLog.mLevel >= 2)
						WfLog.Warn(module, "increment: type=" + WfTypeStr.TTrafficReductionLimits_(limitType)+ ",counter not saved. error:" + x.toString());
				}
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, "increment: type=" + WfTypeStr.TTrafficReductionLimits_(limitType) +",counter=" + mCounters[typeInt]);

				// Notify
				NotifyIfLimitExceeded(limitType);
			}
		}
	}

	/**
	 * Called under the lock from IncrementCounter and after the lock from SetLimit, so lowering a
	 * limit to or below today's count (counter 150, new limit 100) also notifies; the event
	 * carries local time.
	 */
	private void NotifyIfLimitExceeded(TTrafficReductionLimits limitType){
		int typeInt = limitType.FromEnumToInt();
		if (mCounters[typeInt] >= mLimits[typeInt]){
			long time = mTimeFactory.LocalTime();
			TrafficLimitExceeded notif = new TrafficLimitExceeded(time, AdaptTrafficLimitType(limitType));
			mBehaviorMgr.Notify(notif);
		}
	}
	
	// Translate the traffic reduction to traffic limit
	private TTrafficLimit AdaptTrafficLimitType(TTrafficReductionLimits limitType){
		TTrafficLimit hesLimitType;
		// Only the four packet and cache-file types have a matching TTrafficLimit; any other type
		// logs an error and is reported as TTL_BW_CELL.
		switch (limitType) {
		case TRL_PACKET_LIMIT_CELL:
			hesLimitType = TTrafficLimit.TTL_PACKET_CELL;
			break;
		case TRL_CACHE_FILE_LIMIT_CELL:
			hesLimitType = TTrafficLimit.TTL_CACHE_DNLD_CELL;
			break;
		case TRL_PACKET_LIMIT_WIFI:
			hesLimitType = TTrafficLimit.TTL_PACKET_WIFI;
			break;
		case TRL_CACHE_FILE_LIMIT_WIFI:
			hesLimitType = TTrafficLimit.TTL_CACHE_DNLD_WIFI;
			break;
		default:{
			if (WfLog.mLevel >= 1) {
				WfLog.Err( module,"Invalid enum value: "+ WfTypeStr.TTrafficReductionLimits_(limitType)); 
			}
			hesLimitType = TTrafficLimit.TTL_BW_CELL;
		}
		}

		return hesLimitType;
	}

	/// Reset all counters to zero
	public void ResetCounters()
	{
		// Each counter is zeroed in memory and in config; a failed write is logged and the loop
		// goes on to the next counter.
		synchronized (this) {
			for (int i=0; i<NUMBER_OF_TRL_VALUES; ++i)
			{
				mCounters[i] = 0;				
				String path;
				String valueName = WfTrafficReductionConfigStr.TypeIndexToValueName(i);
				path = "/wefi/runtime/traffic_reduction/counters";
				try {
					mConfig.SetInt32(path, valueName, 0);
				} catch (WfException e) {
					if (WfLog.mLevel >= 1) {
						WfLog.Err(module, "reset counters: " + e.toString()); 
					}
				}
			}

			// Save current day in config
			mCountersResetDay = LocalTimeDay();
			try{
				mConfig.SetInt32("/wefi/runtime/traffic_reduction/counters", "reset_day", mCountersResetDay);
			} catch (WfException e) {
				if (WfLog.mLevel >= 1)
					WfLog.Err(module, "Failed to save counters after reset: " + e.toString() );
			}

			if (WfLog.mLevel >= 4)	
				WfLog.Debug(module,	"Counters reset on day " + mCountersResetDay);
		}
	}

	//////////////////////////////// Internal Methods
	
	// Checks if current system time day is newer than the counter reset day. If so, counters will be reset. 
	private void ResetCountersIfNewDay()
	{
		// The test is strictly greater, so a day number equal to or below the stored one, such as
		// after the clock moves back, never resets.
		if(LocalTimeDay() > mCountersResetDay)
			ResetCounters();
	}
	
	/**
	 * Persists the last server-talk time under a name chosen by connection type and, when given,
	 * the location as latitude and longitude strings; a type other than cell or Wi-Fi packet limit
	 * produces a crash report, and any throwable while saving produces a crash report with the
	 * type and time.
	 */
	public void SetLastServerTalkerTimeAndLocation(TTrafficReductionLimits trafficReductionLimitsType, long lastServerTalkTime, WfCoordinates lastServerTalkLocation){
		String lastServerTalkerTimeValName = WfStringUtils.NullString();
		
		switch (trafficReductionLimitsType) {
		case TRL_PACKET_LIMIT_CELL:
			lastServerTalkerTimeValName = "srvr_cell_time";
			break;
		case TRL_PACKET_LIMIT_WIFI:
			lastServerTalkerTimeValName = "srvr_wifi_time";
			break;
		default:{
			Exception failureReason = null;
			String details = "trafficReductionLimitsType = " + trafficReductionLimitsType;
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Unsupported TTrafficReductionLimits", failureReason, details);
			break;
		}
		}
		
		String fullKeyPath = ServerTalkerPath();
		try{
			// The time is saved only when the limit type has a time value name
			if (null != lastServerTalkerTimeValName) {
					mConfig.SetInt64(fullKeyPath, lastServerTalkerTimeValName, lastServerTalkTime);
			}
			// Add the lat and lng to the server talker
			if (null != lastServerTalkLocation) {
					 //Store as string in order to keep the fractional coordinates
					 double lastServerTalkerLat = lastServerTalkLocation.GetLatitude();
					 // Storing the text form keeps the fractional degrees, e.g. 32.0853 is saved
					 // as "32.0853".
					 String lastServerTalkerLatStr = GetStringVal(lastServerTalkerLat);
					 mConfig.SetString(fullKeyPath, "srvr_lat", lastServerTalkerLatStr);
					 
					 double lastServerTalkerLng = lastServerTalkLocation.GetLongitude();
					 String lastServerTalkerLngStr = GetStringVal(lastServerTalkerLng);
					 mConfig.SetString(fullKeyPath, "srvr_lng", lastServerTalkerLngStr);
			}

		}catch (Throwable t){
			//Add more details to the exception
			StringBuilder sb = new StringBuilder("trafficReductionLimitsType = ");
			sb.append(trafficReductionLimitsType).append(", lastServerTalkerTime = ").append(lastServerTalkTime);
			String details = sb.toString();
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to save last server talk detailes to config", t, details);
		}
	}
	
	private String GetStringVal(double doubleVal){
		Double doubleObject = new Double(doubleVal);
		String strVal = doubleObject.toString();
		return strVal;
	}
	
	/**
	 * Builds the node path by appending "/server_talk" to the runtime path.
	 */
	private static String ServerTalkerPath(){
		final String scConfigPath = "/wefi/runtime";
		StringBuilder sb = new StringBuilder(scConfigPath);
		sb.append("/").append("server_talk");
		String rc = sb.toString();
		return rc;
	}
	
	// Return number of days, local time
	private int LocalTimeDay(){
		// Local milliseconds divided by a day, truncated: 90,000,000 ms gives day 1.
		return (int)(mTimeFactory.LocalTime()/ONE_DAY_MILLIS);
	}

	 
}
