/*
 * Decides whether a conversation with the server may start now, by running a fixed-order chain of
 * gates in CanStartServerTalkerConversation and logging each verdict with its reason and trigger.
 * Delay timestamps, last-talk times, the last talk location, the force-talk interval and the
 * permitted PLMN list are read from config under one runtime path at creation. They are then kept
 * current by config observer callbacks registered for those same keys. Thresholds, the talk-always
 * and force flags and the traffic-limits interface are pushed in through setters instead. Create
 * must be used so that Construct loads the values and registers the observers; all times are
 * local-time milliseconds from the time factory.
 */
package com.bratenor.srvr;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsAndCountersItf;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfServerTalkerTrafficReduction implements
		WfServerTalkerTrafficReductionItf, WfServerTalkerLimitsAndCountersItf,
		WfConfigObserverItf {
	private static final String mModule = "ServerTalker";

	private TimeFactoryItf mTimeFactory;
	/**
	 * Server delay window start; the delay is on while now minus this is below
	 * mServerDelayDuration, so with the default duration of 0 it never applies.
	 */
	private long mServerDelayStartTime;
	private long mServerDelayDuration;
	/**
	 * Start of the failure delay; its window length is not stored separately but reuses
	 * mMinTimeSinceLastTalkMins.
	 */
	private long mFailureDelayStartTime;
	/**
	 * Last talk times per connection type, both defaulting to 0 when config has no value; each is
	 * compared against the maximum interval for its own type.
	 */
	private long mLastServerTalkerTimeWifi;
	private long mLastServerTalkerTimeCell;
	/**
	 * Refreshed only inside CanStartServerTalkerConversation, before the cell check that reads it;
	 * GetWasConnectedToCell reports the value from the latest decision, false before the first
	 * one.
	 */
	private boolean mConnectionIsCellular;
	private WfServerTalkerReportedApsInternalItf mReportedAps;
	private boolean mInfoAndCacheInitialized;
	/**
	 * Stays null only if loading stopped before SetLastServerLocation; otherwise it holds the
	 * configured point or (0, 0).
	 */
	private WfCoordinates mLastServerTalkerLocation;
	private boolean mIsForce;
	/**
	 * Force talk is allowed only when more than mForceTalkMinTimeSecs seconds have passed since
	 * this time.
	 */
	private long mLastForceTalkTriggerTime;
	/**
	 * Must be set through SetServerTalkerLimitsItf before a decision reaches the traffic-limit
	 * gate, which calls it without a null check.
	 */
	private WfServerTalkerLimitsItf mLimitsItf;
	private boolean mTalkAlways;
	private int mMaxTimeSinceLastTalkCellMins;
	private int mMaxTimeSinceLastTalkWifiMins;
	private int mMaxDstSinceLastTalkMeters;
	private int mMinTimeSinceLastTalkMins;
	private int mForceTalkMinTimeSecs;
	/**
	 * Null means no PLMN restriction; filled from a semicolon-separated config string.
	 */
	private ArrayList<Integer> mServerTalkerPermittedPlmns;
	private WfConfigItf mConfig;
	private WfSystemStateMgrItf mSystemStateMgrItf;
	private WfCellMgrItf mCellMgrItf;

	/**
	 * Two-phase creation: the constructor only stores the collaborators, then Construct loads
	 * config and registers observers, so any WfException it throws reaches the caller.
	 */
	public static WfServerTalkerTrafficReduction Create(
			WfServerTalkerReportedApsInternalItf reportedAps,
			WfSystemStateMgrItf systemStateMgrItf,
			WfCellMgrItf aCellMgrItf) throws WfException {
		WfServerTalkerTrafficReduction self = new WfServerTalkerTrafficReduction(
				reportedAps, systemStateMgrItf,aCellMgrItf);
		self.Construct();
		return self;
	}

	// NOT TO BE CALLED DIRECTLY : USE Create() instead
	private WfServerTalkerTrafficReduction(
			WfServerTalkerReportedApsInternalItf reportedAps,
			WfSystemStateMgrItf systemStateMgrItf,
			WfCellMgrItf aCellMgrItf) {
		mReportedAps = reportedAps;
		mSystemStateMgrItf = systemStateMgrItf;
		mCellMgrItf = aCellMgrItf;
	}

	/**
	 * mConfig is assigned before LoadConfigValues because every loader reads through it. Values
	 * are loaded before observers are added, so the initial state comes from config and later
	 * changes arrive through HandleConfigValue, which checks the same nine paths.
	 */
	private void Construct() throws WfException {
		mTimeFactory = TimeGlobals.GetFactory();
		mConfig = WfConfig.GetInstance();
		String serverDelayPath = ServerTalkValFullPath("delay");
		String serverDelayTimeStampPath = ServerTalkValFullPath("delay_timestamp");
		String failureDelayTimeStampPath = ServerTalkValFullPath("failure_delay_timestamp");
		String serverTalkerLastWifiTimePath = ServerTalkValFullPath("srvr_wifi_time");
		String serverTalkerLastCellTimePath = ServerTalkValFullPath("srvr_cell_time");
		String serverTalkerLastLatFullPath = ServerTalkValFullPath("srvr_lat");
		String serverTalkerLastLngFullPath = ServerTalkValFullPath("srvr_lng");
		String serverTalkerForceTalkMinTime = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");
		String serverTalkerPermittedCellsPath = ServerTalkValFullPath("server_talk_permitted_cells");
		LoadConfigValues();
		mConfig.AddObserver(serverDelayPath, this);
		mConfig.AddObserver(serverDelayTimeStampPath, this);
		mConfig.AddObserver(failureDelayTimeStampPath, this);
		mConfig.AddObserver(serverTalkerLastWifiTimePath, this);
		mConfig.AddObserver(serverTalkerLastCellTimePath, this);
		mConfig.AddObserver(serverTalkerLastLatFullPath, this);
		mConfig.AddObserver(serverTalkerLastLngFullPath, this);
		mConfig.AddObserver(serverTalkerForceTalkMinTime, this);
		mConfig.AddObserver(serverTalkerPermittedCellsPath, this);
	}

	/**
	 * The first gate that matches decides, so the order matters. Force talk is checked before the
	 * failure delay and the traffic limit, and can override both. A missing registration forces a
	 * talk, but only after delays and limits pass. Example: with talk-always off and registered, a
	 * Wi-Fi device whose minimum and maximum intervals both passed returns true with "Long time
	 * passed" without asking about unreported APs.
	 */
	@Override
	public boolean CanStartServerTalkerConversation(String trigger_str) {
		long now = LocalTime();
		if (!mInfoAndCacheInitialized)
			return ServerTalkDecision(false, "Info is not initialized or cache is not loaded",trigger_str);

		boolean serverDelayIsOn = (now - mServerDelayStartTime) < mServerDelayDuration;
		if (serverDelayIsOn)
			return ServerTalkDecision(false, "Delayed by server",trigger_str);

		// Read here on every call because the permitted-cell check and the per-type limit,
		// timestamp and interval choices below all depend on it.
		mConnectionIsCellular = (mSystemStateMgrItf
				.GetDeviceActiveConnectionType() == TConnType.CNT_CELL);
		boolean isCurrentCellPermitted = GetIsCurrentCellPermitted();
		if (!isCurrentCellPermitted) {
			return ServerTalkDecision(false, "Current Cell Not Permitted",trigger_str);
		}

		// Example: with the default 120 seconds the threshold is 120,000 ms; a trigger at 500,000
		// and now at 600,000 differ by 100,000, so no force talk and the chain continues.
		boolean isForceTalk = mIsForce
				&& ((now - mLastForceTalkTriggerTime) > mForceTalkMinTimeSecs*1000);
		if (isForceTalk)
			return ServerTalkDecision(true, "Force talk",trigger_str);

		// Example: a minimum of 5 minutes gives 300,000 ms; a failure at 1,000,000 keeps talks
		// blocked until now reaches 1,300,000.
		boolean failureDelayIsOn = ((now - mFailureDelayStartTime) < mMinTimeSinceLastTalkMins*60*1000);
		if (failureDelayIsOn)
			return ServerTalkDecision(false, "Delayed by failure",trigger_str);

		// Cellular connections are checked against the cell packet limit and everything else
		// against the Wi-Fi limit.
		TTrafficReductionLimits limitType = mConnectionIsCellular ? TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL
				: TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI;
		boolean limitReached = mLimitsItf.IsLimitReached(limitType);
		if (limitReached) {
			return ServerTalkDecision(false, "Traffic limit",trigger_str);
		}

		boolean isRegistered = CoreFactory.IsRegistered();
		if (!isRegistered) {
			return ServerTalkDecision(true, "Need to register",trigger_str);
		}

		if (mTalkAlways) {
			return ServerTalkDecision(true, "Talk always",trigger_str);
		}

		// Measured from the later of the two per-type times, so a recent talk on either connection
		// blocks both.
		boolean minTimePassed = MinTimeSinceLastTalkPassed(now);
		if (!minTimePassed) {
			return ServerTalkDecision(false, "Minimum time not passed",trigger_str);
		}

		// Unlike the minimum-time check, the maximum interval uses only the timestamp and limit of
		// the current connection type.
		long lastServerTalkerTime = mConnectionIsCellular ? mLastServerTalkerTimeCell
				: mLastServerTalkerTimeWifi;
		int maxTimeSinceLastTalkMins = mConnectionIsCellular ? mMaxTimeSinceLastTalkCellMins
				: mMaxTimeSinceLastTalkWifiMins;

		// Example: a Wi-Fi maximum of 60 minutes is 3,600,000 ms; with the default last time of 0,
		// any now above 3,600,000 counts as a long time.
		boolean longTimePassed = (now - lastServerTalkerTime) > maxTimeSinceLastTalkMins*60*1000;
		if (longTimePassed)
			return ServerTalkDecision(true, "Long time passed",trigger_str);

		// Final fallback: talk only if the current scan contains APs that are not yet reported.
		boolean unreportedApsExist = mReportedAps.HasUnreportedApsInScan();

		return unreportedApsExist ? ServerTalkDecision(true,
				"Has unreported APs",trigger_str): ServerTalkDecision(false, "No reason",trigger_str);
	}

	/**
	 * Defaults to permitted and restricts only when a list is set, the connection is cellular,
	 * cell data exists, its PLMN is nonzero and the list is non-empty; then it searches the list
	 * linearly. Example: list [42501, 42502] with current 42502 gives true, with 42503 gives
	 * false.
	 */
	private boolean GetIsCurrentCellPermitted() {
		boolean result = true;
		if (mServerTalkerPermittedPlmns != null && mConnectionIsCellular) {
			WfCellItf cellItf = mCellMgrItf.GetCellData();
			if (cellItf != null) {
				int currentPlmn = cellItf.GetGsmPlmn();
				int size = mServerTalkerPermittedPlmns.size();
				if (currentPlmn != 0 && size > 0) {
					result = false;
					for (int i = 0; i < size; i++) {
						Integer plmnFromList = mServerTalkerPermittedPlmns
								.get(i);
						int plmnInt = plmnFromList;
						if (currentPlmn == plmnInt) {
							result = true;
							break;
						}

					}
				}
			}
		}
		return result;
	}

	@Override
	public void SetServerTalkerLimitsItf(WfServerTalkerLimitsItf limitsItf) {
		mLimitsItf = limitsItf;
	}

	/**
	 * Returns the decision unchanged, so every gate can return through it; the message is built
	 * only at debug level 4 or above.
	 */
	private boolean ServerTalkDecision(boolean decision, String reason, String trigger_str) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Server Talk decision:").append(decision)
					.append(", reason=").append(reason).append(", trigger=").append(trigger_str));
		return decision;
	}

	private long LocalTime() {
		return mTimeFactory.LocalTime();
	}

	/**
	 * Example: cell 1,000,000, Wi-Fi 1,200,000 and a 2-minute minimum (120,000 ms); at now
	 * 1,300,000 the gap from 1,200,000 is 100,000, so the result is false.
	 */
	@Override
	public boolean MinTimeSinceLastTalkPassed(long now) {
		long lastServerTalkerTime = mLastServerTalkerTimeCell > mLastServerTalkerTimeWifi ? mLastServerTalkerTimeCell
				: mLastServerTalkerTimeWifi;
		return (now - lastServerTalkerTime) > mMinTimeSinceLastTalkMins*60*1000;
	}

	/**
	 * Returns true when no location is stored; otherwise true only when the distance is strictly
	 * greater than the threshold. If config had no coordinates, the stored point is (0, 0) and
	 * distance is measured from there.
	 */
	@Override
	public boolean LargeDistFromLastReportedLocation(double latitude,
			double longitude) {
		boolean longDistanceTrvld = true;
		if (mLastServerTalkerLocation != null) {
			double lastLatitude = mLastServerTalkerLocation.GetLatitude();
			double lastLongitude = mLastServerTalkerLocation.GetLongitude();
			double distance = WfEarthUtils.DistanceInMeters(latitude,
					longitude, lastLatitude, lastLongitude);

			longDistanceTrvld = distance > mMaxDstSinceLastTalkMeters;
		}
		return longDistanceTrvld;
	}

	@Override
	public void SetTalkAlways(boolean talkAlways) {
		// Assigns and logs only when the value actually changes.
		if (mTalkAlways != talkAlways) {
			if (WfLog.mLevel >= 3) {
				WfLog.Info(mModule, new StringBuilder("Talk always changed to: ").append(talkAlways));
			}
			mTalkAlways = talkAlways;
		}
	}

	@Override
	public void SetInfoAndCacheInitialized(boolean infoAndCacheInitialized) {
		mInfoAndCacheInitialized = infoAndCacheInitialized;
	}

	/**
	 * Same window test as the server-delay gate, evaluated against a fresh local time.
	 */
	@Override
	public boolean IsServerDelayOn() {
		long now = LocalTime();
		return (now - mServerDelayStartTime) < mServerDelayDuration;
	}

	@Override
	public void SetIsForceTalk(boolean isForce) {
		mIsForce = isForce;
	}

	@Override
	public void SetLastForceTalkTriggerTime(long now) {
		mLastForceTalkTriggerTime = now;
		LogParamSetting("LastForceTalkTriggerTime", mLastForceTalkTriggerTime);
	}

	@Override
	public void SetMaxTimeSinceLastTalkCellMins(int maxTimeSinceLastTalkCellMins) {
		mMaxTimeSinceLastTalkCellMins = maxTimeSinceLastTalkCellMins;
		LogParamSetting("MaxTimeSinceLastTalkCellMins", mMaxTimeSinceLastTalkCellMins);
	}

	@Override
	public void SetMaxTimeSinceLastTalkWifiMins(int maxTimeSinceLastTalkWifiMins) {
		mMaxTimeSinceLastTalkWifiMins = maxTimeSinceLastTalkWifiMins;
		LogParamSetting("MaxTimeSinceLastTalkWifiMins", mMaxTimeSinceLastTalkWifiMins);
	}

	@Override
	public void SetMaxDstSinceLastTalkMeters(int maxDstSinceLastTalkMeters) {
		mMaxDstSinceLastTalkMeters = maxDstSinceLastTalkMeters;
		LogParamSetting("MaxDstSinceLastTalkMeters", mMaxDstSinceLastTalkMeters);
	}

	@Override
	public void SetMinTimeSinceLastTalkMins(int minTimeSinceLastTalkMins) {
		mMinTimeSinceLastTalkMins = minTimeSinceLastTalkMins;
		LogParamSetting("MinTimeSinceLastTalkMins", mMinTimeSinceLastTalkMins);
	}

	@Override
	public boolean GetWasConnectedToCell() {
		return mConnectionIsCellular;
	}

	/**
	 * The overloads differ only in value type, so callers pass int, long, double or String and
	 * StringBuilder appends each directly; all log only at level 4 or above.
	 */
	private void LogParamSetting(String name, int newVal) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append("=")
					.append(newVal));
	}

	private void LogParamSetting(String name, long newVal) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append("=")
					.append(newVal));
	}

	private void LogParamSetting(String name, double newVal) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append("=")
					.append(newVal));
	}

	private void LogParamSetting(String name, String newVal) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append("=")
					.append(newVal));
	}

	/**
	 * Joins the base path and the key with "/"; these full paths must match the paths the observer
	 * callbacks report, or HandleConfigValue ignores the change.
	 */
	private String ServerTalkValFullPath(String serverTalkValName) {
		String serverTalkPath = ServerTalkerConfigPath();
		StringBuilder sb = new StringBuilder(serverTalkPath);
		sb.append("/").append(serverTalkValName);
		String s = sb.toString();
		return s;
	}

	/**
	 * Parsed as a float, then widened to double.
	 */
	private double GetDoubleVal(String strVal) {
		float floatVal = Float.parseFloat(strVal);
		return floatVal;
	}

	/**
	 * Runs the loaders in a fixed order; a WfException from any step stops the rest, so later
	 * fields keep their Java defaults (0, false or null).
	 */
	private void LoadConfigValues() {
		try {
			SetServerDelayFromConf();
			SetSrverDelayTimestampFromConf();
			SetFailureDelayTimestampFromConf();
			SetLastServerTimeCell();
			SetLastServerTimeWifi();
			SetLastServerLocation();
			SetForceTalkMinTime();
			SetPermitedCells();
		} catch (WfException e) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule,
						"Failed to extract delay values from config file, using 0 as defaults");
		}
	}

	/**
	 * Reads with the library's null string as the default, so the overload below clears the list
	 * when the key is absent.
	 */
	private void SetPermitedCells() {
		String serverTalkerPath = ServerTalkerConfigPath();
		String nullString = WfStringUtils.NullString();
		String serverTalkerPermitedCells = mConfig.GetString(serverTalkerPath,
				"server_talk_permitted_cells", nullString);
		SetPermitedCells(serverTalkerPermitedCells);
	}

	/**
	 * Null and empty strings both clear the list, which turns the PLMN restriction off.
	 */
	private void SetPermitedCells(String serverTalkerPermittedCells) {
		if (serverTalkerPermittedCells != null) {
			LogParamSetting("serverTalkerPermittedCells", serverTalkerPermittedCells);
			if (serverTalkerPermittedCells.equals(""))
				mServerTalkerPermittedPlmns = null;
			else
				mServerTalkerPermittedPlmns = GetPlmnsList(serverTalkerPermittedCells);
		} else
			mServerTalkerPermittedPlmns = null;
	}

	/**
	 * Splits on ";", skips empty pieces and logs and skips any piece that is not an integer.
	 * Example: "42501;abc;42502" yields [42501, 42502]. An input with no valid entries yields an
	 * empty list, which the permission check also treats as unrestricted.
	 */
	private ArrayList<Integer> GetPlmnsList(String serverTalkerPermitedCells) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		ArrayList<WfStringAdapter> plmnsStrs = WfStringUtils.Split(
				serverTalkerPermitedCells, ";");
		int size = plmnsStrs.size();
		for (int i = 0; i < size; i++) {
			WfStringAdapter plmnWfStr = plmnsStrs.get(i);
			String plmnStr = plmnWfStr.GetValue();
			if (!plmnStr.equals("")) {

				try {
					int plmn = Integer.parseInt(plmnStr);
					Integer plmnInt = new Integer(plmn);
					result.add(plmnInt);
				} catch (NumberFormatException e) {
					if (WfLog.mLevel >= 1) {
						WfLog.Err(mModule, new StringBuilder("Given plmn ").append(plmnStr)
								.append(" is not Integer!!!"));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Defaults to 120 seconds when the key is missing.
	 */
	private void SetForceTalkMinTime() {
		String serverTalkerPath = ServerTalkerConfigPath();
		mForceTalkMinTimeSecs = mConfig.GetInt32(serverTalkerPath,
				"server_talk_force_talk_min_time_secs", 120);
		LogParamSetting("ForceTalkMinTimeSecs", mForceTalkMinTimeSecs);
	}

	/**
	 * Missing coordinates default to "0", so a location object is always created once this runs.
	 */
	private void SetLastServerLocation() {
		String serverTalkerPath = ServerTalkerConfigPath();
		String serverTalkerLastLatStr = mConfig.GetString(serverTalkerPath,
				"srvr_lat", "0");
		double serverTalkerLastLat = GetDoubleVal(serverTalkerLastLatStr);
		String serverTalkerLastLngStr = mConfig.GetString(serverTalkerPath,
				"srvr_lng", "0");
		double serverTalkerLastLng = GetDoubleVal(serverTalkerLastLngStr);
		mLastServerTalkerLocation = WfCoordinates.Create(serverTalkerLastLat,
				serverTalkerLastLng);
		LogParamSetting("LastServerTalkerLocation Lng", serverTalkerLastLng);
		LogParamSetting("LastServerTalkerLocation Lat", serverTalkerLastLat);
	}

	/**
	 * A default of 0 lets the long-time gate fire as soon as now exceeds the maximum interval.
	 */
	private void SetLastServerTimeWifi() {
		String serverTalkerPath = ServerTalkerConfigPath();
		mLastServerTalkerTimeWifi = mConfig.GetInt64(serverTalkerPath,
				"srvr_wifi_time", 0L);
		LogParamSetting("LastServerTalkerTimeWifi", mLastServerTalkerTimeWifi);
	}

	private void SetLastServerTimeCell() {
		String serverTalkerPath = ServerTalkerConfigPath();
		mLastServerTalkerTimeCell = mConfig.GetInt64(serverTalkerPath,
				"srvr_cell_time", 0L);
		LogParamSetting("LastServerTalkerTimeCell", mLastServerTalkerTimeCell);
	}

	/**
	 * Default duration 0 means no server delay until config supplies one.
	 */
	private void SetServerDelayFromConf() throws WfException {
		String serverTalkerPath = ServerTalkerConfigPath();
		mServerDelayDuration = mConfig
				.GetInt64(serverTalkerPath, "delay", 0L);
		LogParamSetting("ServerDelayDuration", mServerDelayDuration);
	}

	private void SetSrverDelayTimestampFromConf() throws WfException {
		String serverTalkerPath = ServerTalkerConfigPath();
		mServerDelayStartTime = mConfig.GetInt64(serverTalkerPath,
				"delay_timestamp", 0L);
		LogParamSetting("ServerDelayStartTime", mServerDelayStartTime);
	}

	private void SetFailureDelayTimestampFromConf() throws WfException {
		String serverTalkerPath = ServerTalkerConfigPath();
		mFailureDelayStartTime = mConfig.GetInt64(serverTalkerPath,
				"failure_delay_timestamp", 0L);
		LogParamSetting("FailureDelayStartTime", mFailureDelayStartTime);
	}

	/**
	 * Base config path for every server-talk key; it is rebuilt on each call.
	 */
	private String ServerTalkerConfigPath() {
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append("/").append("server_talk");
		String s = sb.toString();
		return s;
	}

	/**
	 * Creation and change go through the same handler, so a newly created key is applied exactly
	 * like an update.
	 */
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
		HandleConfigValue(fullPath, value);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath,
			WfConfigValueItf oldValue) {
		return;
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath,
			WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		HandleConfigValue(fullPath, newValue);
	}

	/**
	 * Rebuilds the nine full paths on each call and applies the value to the field whose path
	 * equals fullPath; unmatched paths are ignored. Any Throwable is turned into a crash report
	 * carrying the path, and the field keeps its previous value.
	 */
	private void HandleConfigValue(String fullPath, WfConfigValueItf value) {
		try {
			String serverDelayPath = ServerTalkValFullPath("delay");
			String serverDelayTimeStampPath = ServerTalkValFullPath("delay_timestamp");
			String failureDelayTimeStampPath = ServerTalkValFullPath("failure_delay_timestamp");
			String serverTalkerLastWifiTimePath = ServerTalkValFullPath("srvr_wifi_time");
			String serverTalkerLastCellTimePath = ServerTalkValFullPath("srvr_cell_time");
			String serverTalkerLastLatFullPath = ServerTalkValFullPath("srvr_lat");
			String serverTalkerLastLngFullPath = ServerTalkValFullPath("srvr_lng");
			String serverTalkerForceTalkMinTime = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");
			String serverTalkerPermittedCellsPath = ServerTalkValFullPath("server_talk_permitted_cells");
			if (fullPath.equals(serverDelayPath)) {
				long val = GetLongVal(value);
				mServerDelayDuration = val;
				String valName = "ServerDelayDuration";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(serverDelayTimeStampPath)) {
				long val = GetLongVal(value);
				mServerDelayStartTime = val;
				String valName = "ServerDelayStartTime";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(failureDelayTimeStampPath)) {
				long val = GetLongVal(value);
				mFailureDelayStartTime = val;
				String valName = "FailureDelayStartTime";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(serverTalkerLastWifiTimePath)) {
				long val = GetLongVal(value);
				mLastServerTalkerTimeWifi = val;
				String valName = "LastServerTalkerTimeWifi";
				LogParamSetting(valName, val);

			} else if (fullPath.equals(serverTalkerLastCellTimePath)) {
				long val = GetLongVal(value);
				mLastServerTalkerTimeCell = val;
				String valName = "LastServerTalkerTimeCell";
				LogParamSetting(valName, val);

			} else if (fullPath.equals(serverTalkerForceTalkMinTime)) {
				int val = GetIntegerVal(value);
				mForceTalkMinTimeSecs = val;
				String valName = "ForceTalkMinTimeSecs";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(serverTalkerLastLatFullPath)) {
				// Latitude and longitude update the existing coordinates object in place rather
				// than replacing it.
				double val = GetDoubleVal(value);
				mLastServerTalkerLocation.SetLatitude(val);
				String valName = "LastServerTalkerLocation Lat";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(serverTalkerLastLngFullPath)) {
				double val = GetDoubleVal(value);
				mLastServerTalkerLocation.SetLongitude(val);
				String valName = "LastServerTalkerLocation Lng";
				LogParamSetting(valName, val);
			} else if (fullPath.equals(serverTalkerPermittedCellsPath)) {
				// Goes through the same null and empty handling as the initial load.
				String val = GetStringVal(value);
				SetPermitedCells(val);
			}
		} catch (Throwable t) {
			StringBuilder sb = new StringBuilder();
			sb.append("fullPath = ").append(fullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
					"Failed to handle configuration value", t, sb.toString());
		}
	}

	/**
	 * Reads the string form of the value and parses it as a float, as the load path does.
	 */
	private double GetDoubleVal(WfConfigValueItf value) throws WfException {
		String strVal = value.GetString();
		float floatVal = Float.parseFloat(strVal);
		return floatVal;
	}

	/**
	 * The boxed value from the config is unboxed on return.
	 */
	private long GetLongVal(WfConfigValueItf value) throws WfException {
		Long longVal = value.GetInt64();
		return longVal;
	}

	private int GetIntegerVal(WfConfigValueItf value) throws WfException {
		Integer intVal = value.GetInt32();
		return intVal;
	}

	private String GetStringVal(WfConfigValueItf value) throws WfException {
		String val = value.GetString();
		return val;
	}
}
