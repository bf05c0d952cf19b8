/*
 * Decides when to ask the system to switch the Wi-Fi card on or off, and serves the same decision
 * data to callers through its data interfaces. Events from the system state, location, cell,
 * connection and config managers update shared fields, then mostly funnel into
 * RespondToStateChange. That method checks restrictions and gathers reasons as a bit field under
 * the object lock, picking on-reasons when the last known card state is switched off and
 * off-reasons otherwise. Outside the lock it notifies the behavior manager and asks the request
 * provider to switch. Switch history, the user enable flag and its timestamp are persisted in
 * config, and a timer re-enables control after a user suspension. Instances must come from Create,
 * which runs the ordered setup in Constrcut.
 */
package com.bratenor.core.sys;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOff;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOn;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.impl.WfCellMgrObserverItf;
import com.bratenor.core.impl.WfConnectionChangeBroadcaster;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.type.TInitMode;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.TWiFiSwitchRestriction;
import com.bratenor.types.sys.TWifiControllerCustomization;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfWiFiController implements WfWiFiControllerApObserverItf, WfSystemStateMgrObserverItf,
	WfLocationMgrObserverItf, WfConnectionChangeNotifierItf, WfCellMgrObserverItf,
	WfConfigObserverItf, WfWiFiControllerDataItf, WfWiFiSwitchOnDataItf,
	WfWiFiSwitchOffDataItf, WfTimerObserverItf
{
	private static final String module = "WiFiControl";
	/**
	 * Three config roots: the carrier root holds enabled, customization and the cell range values;
	 * the user root holds enabled, suspendMinutes, enabled_change_time_stamp and the on, off and
	 * not_moving subkeys; the runtime root holds last_switch. Paths built from these are matched
	 * case-insensitively.
	 */
	private static final String CARRIER_PREFS_PATH = "/wefi/runtime/carrier/wifi_control";
	private static final String USER_PREF_PATH = "/wefi/preferences/wifi_control";
	private static final String RUNTIME_KEY = "/wefi/runtime/wifi_control";
	/**
	 * Value names appended after a '/' to a root or subkey; for example enabled under the user
	 * root becomes /wefi/preferences/wifi_control/enabled.
	 */
	private static final String enabled = "enabled";
	private static final String enabled_change_time_stamp = "enabled_change_time_stamp";
	private static final String customization = "customization";
	private static final String cell_plmn  = "cell_plmn";
	private static final String cell_id_min = "cell_id_min";
	private static final String cell_id_max = "cell_id_max";
	private static final String not_moving  = "not_moving";
	private static final String meters  = "meters";
	private static final String seconds = "seconds";
	/**
	 * Subkey names under the user root, so a switch-on trigger lives at the user root plus
	 * /on/trigger/ plus its name.
	 */
	private static final String trigger = "trigger";
	private static final String off = "off";
	private static final String on = "on";
	private static final String max_minutes_wifi_off = "max_minutes_wifi_off";

	/**
	 * Value names under the on/trigger subkey; each one turns a single switch-on reason on or off.
	 */
	private static final String wefiStart = "wefiStart";
	private static final String pluggedIn="pluggedIn";
	private static final String favoriteLocation="favoriteLocation";
	/**
	 * suspendMinutes under the user root is the delay before user-disabled control is re-enabled.
	 * suspendMinutesAuto is read under both the on and off subkeys with different targets: under
	 * on it fills mSuspendMinutesAfterOffAuto, under off it fills mSuspendMinutesAfterOnAuto.
	 */
	private static final String suspendMinutes= "suspendMinutes";
	private static final String suspendMinutesAuto = "suspendMinutesAuto";
	private static final String suspendSecondsAfterScreenOn = "suspendSecondsAfterScreenOn"; 
	private static final String seconds_after_exhausted = "seconds_after_exhausted";
	private static final String meters_from_auto_off = "meters_from_auto_off";
	private static final String min_battery_while_not_charging = "min_battery_while_not_charging";
	private static final String min_battery_while_charging = "min_battery_while_charging";
	
	/**
	 * These numbers are written to the persisted last_switch type and reason values and read back
	 * on the next start, so they must stay stable. NO_SWITCH is also stored as the reason when
	 * there is no switch.
	 */
	private static final int SWITCH_TYPE_ON = 21;
	private static final int SWITCH_TYPE_OFF = 20;
	private static final int NO_SWITCH = 0;
	/**
	 * MANUAL marks a card change that arrived with no pending request from this controller;
	 * BY_REQUEST marks one that followed a request.
	 */
	private static final int SWITCH_REASON_MANUAL = 10;
	private static final int SWITCH_REASON_BY_REQUEST = 11;
	/**
	 * Defaults used when a config value is missing or unreadable; the unit is in each name. For
	 * example, DEFAULT_SUSPEND_MINUTES_AFTER_OFF blocks switching on for 1 minute after an
	 * automatic switch-off.
	 */
	private static final int DEFAULT_MAX_MINUTES_WIFI_OFF = 60;
	private static final int DEFAULT_SUSPEND_MINUTES = 60; 
	private static final int DEFAULT_NOT_MOVING_METERS = 100;
	private static final int DEFAULT_SUSPEND_MINUTES_AFTER_OFF = 1;
	private static final int DEFAULT_SUSPEND_MINUTES_AFTER_ON = 15;
	private static final int DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON= 28;
	private static final int DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED = 180;
	private static final int DEFAULT_METERS_FROM_WIFI_OFF= 200;
	private static final int DEFAULT_MIN_BATTERY_PERCENT= 15;
	private static final int DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING= 15;

	/**
	 * The defaults below read constants declared further down. This works because the CID_ values
	 * are compile-time constants, which the compiler inlines rather than reading during class
	 * initialization.
	 */
	private static final TWifiControllerCustomization mCustomizationDefault = TWifiControllerCustomization.WCC_AIS;
	private static int mCustomizationPlmnDefault = WfWiFiController.CID_PLMN_AIS;
	private static int mCustomizationCellIdMinDefault = WfWiFiController.CID_CELL_ID_MIN_AIS;
	private static int mCustomizationCellIdMaxDefault = WfWiFiController.CID_CELL_ID_MAX_AIS;

	private WfSystemRequestProviderItf mSystemRequestProvider;
	private WfWiFiTileLocalCache mWiFiTileLocalCache;
	private BehaviorMgrItf mBehaviorMgr;
	private ConnPickerItf mConnPicker;
	private WfWiFiControllerApSupplierItf mApSupplier;

	/**
	 * Both flags must be true before any switch is allowed (see CommonSwitchingAllowed). The user
	 * flag can be cleared by a manual card switch and is restored by the enabling timer.
	 */
	private boolean mControlEnabledByCarrier= true;
	private boolean mControlEnabledByUser=true;
	/**
	 * Persisted time of the last change of the user enabled preference or the last timer restart;
	 * EnableInMilli counts the suspension from here.
	 */
	private long mControlEnabledByUserChangeTime = 0 ;
	private int mControlSuspendMinutes=0;		//how much time after disable by user before returning all features to a functional state(enabled)
	private boolean mCellConnectedByWeFi = false;
	/**
	 * Record of the last card switch, filled by RecordWifiSwitch and persisted by SyncLastSwitch.
	 * mCurrWifiStateStart is when the current card state began, and the coordinates stay null when
	 * no fresh location was known.
	 */
	private int mLastSwitchType= NO_SWITCH;
	private long mCurrWifiStateStart= 0;
	private WfCoordinates mLastSwitchCoordinates= null;
	private int mLastSwitchAccuracy= 0;
	private int mLastSwitchReason=0;
	/**
	 * Time of the last switch-on request; HandleOnReason uses it to allow at most one request per
	 * SECONDS_WAIT_AFTER_SWITCH_ON_REQUEST.
	 */
	private long mLastWiFiOnRequest = 0;
	private int mMetersFromAutoOff = 0;	
	private int mMinBatteryGeneral = 0;
	private int mMinBatteryWhileCharging = 0;
	private int mMaxMinutesWifiOff = 0;
	private boolean mFavoriteLocationEnabled = true;
	private boolean mPluggedInEnabled =true;
	private boolean mWeFiStartEnabled = true;
	/**
	 * mFirstTime is true only during the first evaluation of a non-auto-restart start; it enables
	 * the start reason and skips the location-since-screen-on check. mConstructing lets
	 * MakeSureFeatureNotDisabledTooLong tell an elapsed suspension from a previous run apart from
	 * a timer that did not fire.
	 */
	private boolean mFirstTime = true;
	private boolean mConstructing  = true;
	private int mSuspendMinutesAfterOffAuto = 0;
	private int mSuspendMinutesAfterOnAuto= 0;
	private int mSuspendSecondsAfterScreenOn= 0;
	private int mGraceSecondsSinceExhausted = 0;
	/**
	 * Set when a switch is requested and consumed by RecordWifiSwitch, which classifies the next
	 * card change as by request rather than manual.
	 */
	private boolean mPendingSwitchRequest= false;
	/**
	 * mLastLocation is updated in place by each report. The movement anchor is the point where the
	 * last large movement was recorded, and its timestamp starts the stationary countdown.
	 */
	private WfCoordinates mLastLocation = null;
	private int mLastLocationAccuracy = 0;
	private int mNotMovingMeters = 0;
	private int mNotMovingMilli = 0;
	private WfCoordinates mMovementAnchor = null;
	private long mMovementAnchorTimestamp = 0;
	/**
	 * Set by OnWifiOptionsExhausted. Cleared by a fresh candidate, found internet, a switch-on, or
	 * a first screen-on location far from the recorded exhaustion point.
	 */
	private boolean mWifiOptionsExhausted = false;
	private WfCoordinates mWifiOptionsExhaustedLocation = null;
	private int mWifiOptionsExhaustedAccuracy= 0;
	/**
	 * mScreenOnStart is the start of the current screen-on period and 0 while the screen is off.
	 * mScreenOnWithWifiExhaustedStart starts the current interval counted toward exhaustion, and
	 * mScreenOnComulative sums the earlier intervals.
	 */
	private long mScreenOnStart = 0;
	private long mScreenOnWithWifiExhaustedStart = 0;
	private boolean mGotLocationInScreenOn = false;
	private long mScreenOnComulative = 0;
	/**
	 * The initial value is replaced from the system state manager by InitWifiCardState during
	 * construction.
	 */
	private TWiFiCardState mLastKnownWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
	/**
	 * Recomputed on each location report while the screen is on and reset to false on every screen
	 * change. Together they drive the probing-location switch-on reason.
	 */
	private boolean mIsStationary = false;
	private boolean mIsFarFromWifiOff = false;
	private boolean mWaitLocationAfterInternet = false;
	/**
	 * True only while an external query method runs; ExLog then prefixes log lines with "EX: ".
	 */
	private boolean mIsExternalQuery = false;
	/**
	 * Non-null only inside ShouldSwitchOn_ and ShouldSwitchOff_; while set, FalseAndLog and
	 * WiFiSwitchReason append each restriction or reason they meet.
	 */
	private ArrayList<WfWiFiSwitchRestrictionItf> mRestrictions = null;
	private ArrayList<WfWiFiSwitchReasonItf> mReasons = null;
	private boolean mIsFavoriteLocation = false;
	private WfCellMgr mCellMgr;

	private final static int CID_MCC_THAILAND = 520;
	private final static int CID_MNC_AIS = 23;
	/**
	 * The PLMN default is the first constant times 100 plus the second, 520 * 100 + 23 = 52023.
	 * IsCellIdInRangeForPlmn compares it with the cell's GSM PLMN and accepts cell ids from 2 to
	 * 9999 inclusive.
	 */
	private final static int CID_PLMN_AIS = CID_MCC_THAILAND * 100 + CID_MNC_AIS;
	private final static int CID_CELL_ID_MIN_AIS = 2;
	private final static int CID_CELL_ID_MAX_AIS = 9999;
	/**
	 * Minimum gap between two switch-on requests; HandleOnReason compares it against whole
	 * seconds.
	 */
	private static final long SECONDS_WAIT_AFTER_SWITCH_ON_REQUEST = 30;
	private static final String TIMER_CONTEXT_ENABLING = "enabling";
	/**
	 * Scale for persisted coordinates. Degrees are multiplied by it and stored as int, so 13.75
	 * becomes 1375000, keeping five decimal places.
	 */
	private static final int COORDINATE_ACCURACY = 100000;
	private static final int LOCATION_REPORT_RELEVANCY_FOR_MARKING_SECONDS = 10;
	/**
	 * HasFreshLocation treats a report as fresh for 2 minutes, that is 120000 ms.
	 */
	private static final int LOCATION_REPORT_RELEVANCY_MINUTES = 2;
	private TWifiControllerCustomization mCustomization = mCustomizationDefault; 
	private int mCustomizationPlmn;
	private int mCustomizationCellIdMin;
	private int mCustomizationCellIdMax;
	/**
	 * Earliest time a switch-on may happen after a switch-off request under the WCC_AIS
	 * customization; -1 means no delay is pending.
	 */
	private long mCustomizationEarliestSwitchOnTime ;
	private WfTimerItf mCustomizationSwitchOnDelayTimer;
	private static final String TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY = "switch-on delay";
	private static final int DEFAULT_NOT_MOVING_SECONDS = 60;

	private WfTimerItf mEnablingTimer;

	/**
	 * Base distance that FarFromWifiExhausted adds to the two accuracy terms.
	 */
	private static final int WIFI_EXHAUSTION_METERS = 200;
	private static final int MIN_SECONDS_AUTO_OFF_TO_ON = 5;

	public static WfWiFiController Create(WfSystemRequestProviderItf systemRequestProvider,
		WfConnectionChangeBroadcaster connectionChangeNotifier,
		WfWiFiTileLocalCache wifiTileLocalCache, BehaviorMgrItf behaviorMgr, ConnPickerItf connPicker,
		WfWiFiControllerApSupplierItf apSupplier,
		TInitMode initMode) throws WfException
	{
		// All dependency fields are set by the constructor before Constrcut registers this object
		// with any manager or broadcaster.
		WfWiFiController self = new WfWiFiController(systemRequestProvider, wifiTileLocalCache, behaviorMgr, connPicker, apSupplier);
		self.Constrcut(connectionChangeNotifier, initMode);
		return self;
	}

	private WfWiFiController(WfSystemRequestProviderItf systemRequestProvider,
		WfWiFiTileLocalCache wifiTileLocalCache, BehaviorMgrItf behaviorMgr, ConnPickerItf connPicker,
		WfWiFiControllerApSupplierItf apSupplier)
	{
		mSystemRequestProvider = systemRequestProvider;
		mWiFiTileLocalCache = wifiTileLocalCache;
		mBehaviorMgr = behaviorMgr;
		mConnPicker = connPicker;
		mApSupplier = apSupplier;
	}

	private void Constrcut(WfConnectionChangeBroadcaster connectionChangeBroadcaster, TInitMode initMode) throws WfException
	{
		// The order below matters. Customization defaults come first because the config load
		// overwrites them. The card state is read before the config registration because
		// LoadLastSwitch checks the stored switch against it. The location registration creates
		// the coordinate objects that later handlers update in place. The cell registration sets
		// mCellMgr, which CellNetworkType reads just after.
		mConstructing = true;
		SetDefaultCustomization();
		InitWifiCardState();
		InitScreenState();
		RegisterForWfConfigChanges();
		RegisterForSystemStateChanges();
		RegisterForLocationChanges();
		RegisterForCellularState();
		RegisterForConnectionChanges(connectionChangeBroadcaster);
		TCellNetworkType cellNetworkType= CellNetworkType();
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "Wi-Fi controller starts: "
				+"wifi="+WfTypeStr.TWiFiCardState_(mLastKnownWiFiCardState)
				+",cellType="+WfTypeStr.TCellNetworkType_(cellNetworkType)
				+",user="+mControlEnabledByUser
				+",carrier="+mControlEnabledByCarrier
				+",airplane="+IsInAirplaneMode()
				+",power="+WfTypeStr.TPowerSupply_(PowerSupply())
				+",battery="+BatteryPercent()
				+",connMode="+mConnPicker.GetConnectionMode());
		}
		// An automatic restart does not count as a start, so neither the start reason nor the
		// location-since-screen-on bypass applies to it.
		mFirstTime = initMode == TInitMode.INM_AUTO_RESTART ? false : true;
		// The first evaluation runs with the flag set, and the flag is cleared at once so no later
		// event sees it.
		RespondToStateChange();
		mFirstTime = false;
		// If the suspension from a previous run was already overdue, RespondToStateChange
		// re-enabled control just above; otherwise this schedules the timer for the remaining
		// suspension.
		StopEnablingTimerAndRestartIfNeeded("WeFi start");
		mConstructing = false;
	}
	
	@Override
	public void OnWifiOptionsExhausted()
	{
		// Only the first report counts. While the screen is off, or with no fresh location, the
		// event is dropped and exhaustion stays unset until a later report.
		if (!mWifiOptionsExhausted)
		{
			if (ScreenState() != TScreenState.SST_SCREEN_OFF)
			{
				if (HasFreshLocation())
				{
					if (WfLog.mLevel>= 4)
						WfLog.Debug(module, "Wi-Fi options exhausted");
					mWifiOptionsExhausted = true;
					// The point is copied into the object created in RegisterForLocationChanges,
					// so that field is never null here.
					mWifiOptionsExhaustedLocation.Set(mLastLocation.GetLatitude(), mLastLocation.GetLongitude());
					mWifiOptionsExhaustedAccuracy = mLastLocationAccuracy;
					// Screen-on time toward the grace period is counted from zero starting now.
					mScreenOnComulative = 0;
					mScreenOnWithWifiExhaustedStart = Now();
				}
			}
		} // If not already exhausted
	} // OnWifiOptionsExhausted

	@Override
	public void OnFreshWifiCandidate()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Fresh Wi-Fi candidate");
		// The cumulative counter is left as it is; OptionsExhaustedReason ignores it while not
		// exhausted, and the next exhaustion resets it.
		mWifiOptionsExhausted = false;		
		mScreenOnWithWifiExhaustedStart = 0;
	}

	@Override
	public void OnWiFiInternetFound()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Internet found");

		WfLocationMgrItf locationMgr = CoreFactory.GetLocationMgr();
		// A location up to 10 seconds old is replayed; older ones wait for the next real report.
		final long LOCATION_RELEVANCY_PERIOD_MILLI = 10000;
		boolean isLocationRelevant = locationMgr.HasFreshLocation(LOCATION_RELEVANCY_PERIOD_MILLI);
		synchronized (this) {
			mWifiOptionsExhausted = false;
			// The flag makes the next location report count as a large movement, which
			// re-categorizes the favorite location and moves the anchor. That report then clears
			// the flag.
			mWaitLocationAfterInternet = true;
		}
		if (isLocationRelevant)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Creating pseudo-location report");
			long timestamp = locationMgr.GetLocationLocalTime();
			double latitude = locationMgr.GetLatitude();
			double longitude = locationMgr.GetLongitude();
			int accuracy = locationMgr.GetAccuracyMeters();
			TLocationSource source = locationMgr.GetSource();
			float bearing = locationMgr.GetBearing();
			float speed = locationMgr.GetSpeed();
			// A negative speed is passed as speed unavailable. The replay goes through the normal
			// handler, so it also feeds the tile cache and ends with RespondToStateChange.
			LocationMgr_OnLocationReportReceived(timestamp, latitude, longitude, accuracy, source, speed>=0, speed, bearing);
		}
	}

	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value)
	{
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "New devince operation mode: "+WfTypeStr.TDeviceOperationMode_(value));
		}
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value)
	{
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "New power supply: "+WfTypeStr.TPowerSupply_(value));
		}
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnNewScreenState(TScreenState value)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "New screen state: "+WfTypeStr.TScreenState_(value));

		synchronized (this) {
			// Both flags are recomputed only from location reports while the screen is on, so a
			// new screen period starts with neither switch-on location reason.
			mIsStationary = false;
			mIsFarFromWifiOff = false;
			long now = Now();
			if (value==TScreenState.SST_SCREEN_OFF)
			{
				mGotLocationInScreenOn = false;
				// Only an exhausted state accumulates time. The interval closed here is added
				// before the start marks are cleared.
				if (mWifiOptionsExhausted)
					mScreenOnComulative += now - mScreenOnWithWifiExhaustedStart;
				mScreenOnStart = 0;
				mScreenOnWithWifiExhaustedStart = 0;			
			}
			else
			{
				// Switching on now needs a location that arrives after this screen-on
				// (WSRSTR_NO_LOCATION_IN_SCREEN_ON). Exhaustion timing restarts only if exhaustion
				// is still set.
				mGotLocationInScreenOn = false;
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Switching to screen on, location available="+mGotLocationInScreenOn);
				if (mWifiOptionsExhausted)
					mScreenOnWithWifiExhaustedStart = now;
				mScreenOnStart = now;
			}
		}
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock value)
	{
	}

	@Override
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx)
	{
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "New Wi-Fi card state: "+WfTypeStr.TWiFiCardState_(state));
		}
		// The switch is recorded before the card state field changes. This handler itself does not
		// call RespondToStateChange.
		HandleWifiSwitch(state);
		mLastKnownWiFiCardState = state;
	}

	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "New cell card state: "+WfTypeStr.TCellCardState_(state));
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int percent)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Battery charge level chaned to: "+percent+"%");
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Battery charging state to: "+WfTypeStr.TBatteryChargingState_(value));
		RespondToStateChange();
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Mobile hotspot state changed to: "+value);
		RespondToStateChange();
	}

	@Override
	public void LocationMgr_OnLocationReportReceived(long timestamp, double latitude, double longitude,
			int accuracyMeters, TLocationSource source, boolean speedAvailable, float speed, float bearing) 
	{
		// Computed before the lock and passed with the report to the tile cache; under WCC_AIS it
		// is true whenever the current cell is in the configured range.
		boolean forbidFavoriteLocation = IsFavoriteLocationForbiddenByCustomization();
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "Location report: " + latitude + "," + longitude + ","
					+ accuracyMeters + " (" + source + ")."
					+ (forbidFavoriteLocation ? " Customization forbids favorite location." : ""));
		}
		
		mWiFiTileLocalCache.OnLocationReportReceived(timestamp, latitude, longitude, accuracyMeters, source,
				speedAvailable, speed, bearing, forbidFavoriteLocation);

		TScreenState screenState = ScreenState();

		synchronized (this) {
			// The accuracy is compared and stored before the coordinates are overwritten in place,
			// so the next steps see both values of the new report.
			boolean largeAccuracyChange = SetLastAccuracy(accuracyMeters, latitude, longitude);			
			mLastLocation.SetLatitude(latitude);
			mLastLocation.SetLongitude(longitude);
			boolean largeMovement;
			if (largeAccuracyChange || mWaitLocationAfterInternet)
				largeMovement = true;
			else
			{
				// With a poor accuracy, the movement threshold grows to a third of the accuracy
				int largeMovementThresh = mNotMovingMeters;
				// With mNotMovingMeters at 100, an accuracy of 450 exceeds 300, so the threshold
				// becomes 150 m; an accuracy of 200 keeps it at 100 m.
				if (accuracyMeters > mNotMovingMeters * 3)
					largeMovementThresh = accuracyMeters / 3;
				// Both accuracy terms are zero here, so the distance from the anchor must simply
				// exceed the threshold.
				largeMovement = MovedAtLeast("Large movement", largeMovementThresh, mMovementAnchor, 0 , mLastLocation, 0);
			}
			
			if (screenState == TScreenState.SST_SCREEN_ON)
			{
				if (!mGotLocationInScreenOn)
				{
					if (WfLog.mLevel>= 4)
						WfLog.Debug(module, "First location after screen on");
					// A first screen-on location farther than about 200 m (plus accuracy terms)
					// from the exhaustion point clears exhaustion, so a new place gets new Wi-Fi
					// attempts.
					if (mWifiOptionsExhausted && FarFromWifiExhausted())
					{
						if (WfLog.mLevel>= 4)
							WfLog.Debug(module, "First location after screen on is far away from last time options exhausted");
						mWifiOptionsExhausted = false;
					}
					mGotLocationInScreenOn = true;
				} // If first location since screen on
				// Both decisions are made only while the screen is on; with the screen off they
				// keep their values, which the screen handler reset to false.
				mIsStationary = DecideIfStationary();
				mIsFarFromWifiOff = DecideIfFarFromWifiOff();
			} // If screen on
	
			// The anchor moves only on a large movement, so slow drift builds up against the old
			// anchor until it crosses the threshold. Moving the anchor also restarts the
			// stationary countdown.
			if (largeMovement)
			{
				UpdateLocationCategorization(largeAccuracyChange);
	
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Set movement anchor");
				mMovementAnchorTimestamp = Now();
				mMovementAnchor = mLastLocation.Clone();		
			}
			
			// The after-internet override applies to exactly one report.
			mWaitLocationAfterInternet = false;
		}

		RespondToStateChange();
	}

	private boolean DecideIfStationary() {
		boolean stationary = false;
		// Example with the defaults of 60 s and 100 m: an anchor set 45 s ago gives not
		// stationary. An anchor set 90 s ago with the current point 80 m away gives stationary; at
		// 120 m away it gives not stationary.
		long timeSinceMovement = Now() - mMovementAnchorTimestamp;

		if (timeSinceMovement < mNotMovingMilli)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, NotStationaryBecauseOfTime(timeSinceMovement));
		}
		else
		{
			boolean isFar = MovedAtLeast("Too far to consider stationary",
				mNotMovingMeters, mMovementAnchor, 0, mLastLocation, 0);
			if (isFar)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Not stationary due to distance");
			}
			else
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Stationary!");
				stationary = true;
			}
		} // If not stationary due to movement
		return stationary;
	} // DecideIfStationary

	private boolean DecideIfFarFromWifiOff() 
	{
		boolean farFromWifiOff;
		// Only a switched-off card can be far from the switch-off point. With no stored
		// coordinates the answer is assumed true.
		if (mLastKnownWiFiCardState != TWiFiCardState.WCD_SWITCHED_OFF)
			farFromWifiOff = false;
		else if (mLastSwitchCoordinates==null)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Cannot tell if far enough from last Wi-Fi off: Last switch had no coordinates. Assuming far enough.");
			farFromWifiOff = true;
		}
		else
		{
			// A third of each accuracy widens the required distance. With 200 m required, a switch
			// accuracy of 90 and a current accuracy of 60, the point must be more than 200 + 30 +
			// 20 = 250 m away.
			farFromWifiOff = MovedAtLeast("Far enough from Wi-Fi off",
					mMetersFromAutoOff, mLastSwitchCoordinates, mLastSwitchAccuracy/3, mLastLocation, mLastLocationAccuracy/3);
		}
		return farFromWifiOff;
	}

	private boolean SetLastAccuracy(int currentAccuracy, double latitude, double longitude)
	{
		// The previous accuracy is compared before it is overwritten; the caller treats a true
		// result as a large movement.
		boolean result = LargeAccuracyChange(currentAccuracy, mLastLocationAccuracy);
		if (result && WfLog.mLevel>= 4)
			WfLog.Debug(module, "Large accuracy change found from "+mLastLocationAccuracy+" to "+currentAccuracy);
		mLastLocationAccuracy = currentAccuracy;
		return result;
	}

	private static boolean LargeAccuracyChange(int currentAccuracy, int prevAccuracy)
	{
		// Zero or negative accuracies are raised to 1, which also keeps the division below from
		// dividing by zero.
		if (currentAccuracy<=0)
			currentAccuracy = 1;
		if (prevAccuracy<=0)
			prevAccuracy = 1;
		int n1, n2;
		if (currentAccuracy>prevAccuracy)
		{
			n1 = currentAccuracy;
			n2 = prevAccuracy;
		}
		else
		{
			n1 = prevAccuracy;
			n2 = currentAccuracy;
		}
		// Both the gap and the ratio must be large. From 20 to 100 m: 80 > 50 and 100 / 20 = 5 >
		// 2, so true. From 30 to 70 m: the gap is only 40, so false. The integer ratio truncates,
		// so 60 to 150 gives 2, which fails.
		return n1 - n2 > 50 && n1 / n2 > 2;
	}

	private boolean FarFromWifiExhausted()
	{
		// Returns true when not exhausted. When exhausted with no fresh location it returns false,
		// so exhaustion is kept.
		boolean farFromWifiExhausted= true;
		if (mWifiOptionsExhausted)
		{
			if (!HasFreshLocation())
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Cannot determine if far from wifi exhausted: No fresh location. Assuming not far");
				farFromWifiExhausted = false;
			}
			else if (mWifiOptionsExhaustedLocation==null)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Got current location, but wifi-exhausted has no location. Assuming far enough");
			}
			else
			{
				// With accuracies of 90 at exhaustion and 30 now, the device must be more than 200
				// + 30 + 10 = 240 m from the exhaustion point.
				farFromWifiExhausted = MovedAtLeast("Far from wifi-exhaustion", WIFI_EXHAUSTION_METERS,
					mWifiOptionsExhaustedLocation, mWifiOptionsExhaustedAccuracy/3, mLastLocation, mLastLocationAccuracy/3);
			}
		} // If Wi-Fi exhausted
		return farFromWifiExhausted;
	}

	private static boolean MovedAtLeast(String who, int required, WfCoordinates fromLocation,
		int fromAccuracy, WfCoordinates toLocation, int toAccuracy) 
	{
		int movementGuarantee = MovementGuarantee(required, fromAccuracy, toAccuracy);
		double distance = WfEarthUtils.DistanceInMeters(fromLocation, toLocation);
		boolean moved;
		// The comparison is strict, so a distance exactly equal to the guarantee is not movement.
		if (distance>movementGuarantee)
			moved = true;
		else
			moved = false;
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, who+" returns "+moved+",distance="+(int)distance+"/"+movementGuarantee+" (required="+required+",fromAccuracy="+fromAccuracy+",toAccuracy="+toAccuracy+")");
		return moved;
	}

	private static int MovementGuarantee(int required, int accuracy1, int accuracy2)
	{
		// Adding the accuracy terms keeps location uncertainty from being read as movement.
		int guarantee = required + accuracy1 + accuracy2;
		return guarantee;
	}

	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Connection changed");
		RespondToStateChange();
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
		// Ignore		
	}

	@Override
	public void CellMgr_OnCellConnected()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Cell connected");
		// HandleConnectedCell acts only when the cell manager reports both connected and
		// decided-to-stay.
		HandleConnectedCell();
	}

	@Override
	public void CellMgr_OnDecidedToStayConnected()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Decided to stay connected on cell");
		HandleConnectedCell();
	}

	@Override
	public void CellMgr_OnNetworkTypeChanged(TCellNetworkType oldType, TCellNetworkType newType)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Cell network type changed: "+WfTypeStr.TCellNetworkType_(newType));
		RespondToStateChange();
	}

	@Override
	public void CellMgr_OnCellNetworkDisconnected()
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Cell network disconnected. Network decided by WeFi: "+mCellConnectedByWeFi);
		synchronized (this) {
			// Only this event clears the flag that HandleConnectedCell sets.
			if (mCellConnectedByWeFi)
				mCellConnectedByWeFi = false;
		}
		RespondToStateChange();
	}

	@Override
	public void CellMgr_OnDataChangedOutOfScan()
	{
		// Ignore		
	}

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		HandleWfConfigValueChange(fullPath, value);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		// A removed value is ignored, so the field keeps its last value until the next create or
		// change.
		if (WfLog.mLevel>= 2)
			WfLog.Warn(module, fullPath+" removed. Highly unexpected. Ignoring.");
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		HandleWfConfigValueChange(fullPath, newValue);
	}

	@Override
	public void Timer_OnTime(WfUnknownItf context)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Suspension time elapsed");
		if (context==null)
		{
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, "Timer event with null context");
		}
		else
		{
			// Every timer in this class is started with a WfStringAdapter context, so the cast
			// matches all timers created here.
			WfStringAdapter contextAdapter = (WfStringAdapter) context;
			String contextName = contextAdapter.GetValue();
			if (contextName.equals(TIMER_CONTEXT_ENABLING))
			{
				synchronized (this)
				{
					// A null field means the timer was canceled or already handled by
					// StopEnablingTimerAndRestartIfNeeded or MakeSureFeatureNotDisabledTooLong.
					// The field is cleared under the lock before acting, so a second delivery is
					// ignored.
					if (mEnablingTimer==null)
					{
						if (WfLog.mLevel>= 4)
							WfLog.Debug(module, "Timer already handled or canceled. Ignoring it.");
						return;
					}
					mEnablingTimer = null;
				} // Synchronized
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Re-enabling Wi-Fi control");
				WfConfigItf itf = CoreFactory.GetConfig();
				try {
					// Only the persisted preference is written here; this method does not set
					// mControlEnabledByUser itself.
					itf.SetBoolean(USER_PREF_PATH, enabled, true);
				} catch (WfException e) {
					if (WfLog.mLevel>= 2)
						WfLog.Warn(module, "Failed to enable Wi-Fi control: "+e.toString());
				}// try/catch			
				
			}
			else if (contextName.equals(TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY))
			{
				synchronized (this) {
					if (mCustomizationSwitchOnDelayTimer==null)
					{
						if (WfLog.mLevel>= 4)
							WfLog.Debug(module, "Switch-on delay timer already handled or canceled. Ignoring it.");
						return;
					}
					if (WfLog.mLevel>= 4)
						WfLog.Debug(module, "Customization switch-on delay timer fired.");
					// Clears the earliest switch-on time and the timer field; the evaluation below
					// then runs without the delay.
					TerminateCustomizationSwitchOnDelay();
				}
				RespondToStateChange();
			}
			else
			{
				if (WfLog.mLevel>= 1)
					WfLog.Err(module, "Timer event with unknown context: "+contextName);
			}
		}
	}

	private void HandleWfConfigValueChange(String fullPath, WfConfigValueItf value)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, ConfigChangeLog(fullPath, value));
		// The first path that matches, ignoring case, wins. Each branch rebuilds its full path,
		// for example the carrier enabled path is /wefi/runtime/carrier/wifi_control/enabled.
		if (IsCarrierPrefField(fullPath, enabled))
		{
			mControlEnabledByCarrier = GetBooleanValue(value, true, "Feature enabled by carrier");
		}
		else if (IsCarrierPrefField(fullPath, customization))
		{
			mCustomization = GetCustomization(value);
		}
		else if (IsCarrierPrefField(fullPath, cell_plmn))
		{
			mCustomizationPlmn= GetPlmn(value);
		}
		else if (IsCarrierPrefField(fullPath, cell_id_min))
		{
			mCustomizationCellIdMin= GetCellIdMin(value);
		}
		else if (IsCarrierPrefField(fullPath, cell_id_max))
		{
			mCustomizationCellIdMax= GetCellIdMax(value);
		}
		else if (IsUserPrefField(fullPath, enabled))
		{
			HandleControlEnabledChange(value);
		}
		else if (IsUserPrefField(fullPath, suspendMinutes))
		{
			HandleSuspendMinutesChange(value);
		}
		else if (IsNotMovingField(fullPath, meters))
		{
			mNotMovingMeters= GetInt32Value(value, DEFAULT_NOT_MOVING_METERS, "Not moving - meters");
		}
		else if (IsNotMovingField(fullPath, seconds))
		{
			int seconds = GetInt32Value(value, DEFAULT_NOT_MOVING_SECONDS, "Not moving - seconds");
			// Stored internally in milliseconds, so the default of 60 seconds becomes 60000.
			mNotMovingMilli = seconds * 1000;
		}
		else if (IsSwitchOnTrigger(fullPath, favoriteLocation))
		{
			mFavoriteLocationEnabled = GetBooleanValue(value, true, "Favorite Location enabled");
			// The favorite flag is recomputed at once, so disabling the trigger clears it right
			// away.
			UpdateLocationCategorization(false);
		}
		else if (IsSwitchOnTrigger(fullPath, pluggedIn))
		{
			mPluggedInEnabled = GetBooleanValue(value, true, "Plugged in enabled");
		}
		else if (IsSwitchOnTrigger(fullPath, wefiStart))
		{
			mWeFiStartEnabled = GetBooleanValue(value, true, "WeFi start enabled");
		}
		else if (IsOnValue(fullPath, suspendMinutesAuto))
		{
			mSuspendMinutesAfterOffAuto = GetInt32Value(value, DEFAULT_SUSPEND_MINUTES_AFTER_OFF, "Suspended minutes after automatic Wi-Fi off");
		}
		else if (IsOnValue(fullPath, meters_from_auto_off))
		{
			mMetersFromAutoOff = GetInt32Value(value, DEFAULT_METERS_FROM_WIFI_OFF, "Meters from Wi-Fi off");
		}
		else if (IsOnValue(fullPath, min_battery_while_not_charging))
		{
			mMinBatteryGeneral = GetInt32Value(value, DEFAULT_MIN_BATTERY_PERCENT, "Min battery while not charging");
		}
		else if (IsOnValue(fullPath, min_battery_while_charging))
		{
			mMinBatteryWhileCharging = GetInt32Value(value, DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING, "Min battery while charging");
		}
		else if (IsOnValue(fullPath, max_minutes_wifi_off))
		{
			mMaxMinutesWifiOff = GetInt32Value(value, DEFAULT_MAX_MINUTES_WIFI_OFF, "Max minutes Wi-Fi off");
		}
		else if (IsOffValue(fullPath, suspendMinutesAuto))
		{
			mSuspendMinutesAfterOnAuto= GetInt32Value(value, DEFAULT_SUSPEND_MINUTES_AFTER_ON, "Suspended minutes after automatic Wi-Fi on");
		}		
		else if (IsOffValue(fullPath, suspendSecondsAfterScreenOn))
		{
			mSuspendSecondsAfterScreenOn= GetInt32Value(value, DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON, "Suspended seconds after screen on");
		}		
		else if (IsOffValue(fullPath, seconds_after_exhausted))
		{
			mGraceSecondsSinceExhausted = GetInt32Value(value, DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED, "Grace seconds after connection option exhausted");
		}		
		else
		{
			// Paths that match no known value return without a new evaluation.
			return;
		}
		RespondToStateChange();
	} // HandleWfConfigValueChange
	
	private static String ConfigChangeLog(String fullPath, WfConfigValueItf value) {
		StringBuilder sb = new StringBuilder("Config change: ");
		sb.append(fullPath).append("=");
		if (value==null)
			sb.append("Null");
		else
			sb.append(value.toString());
		return sb.toString();
	}

	private void HandleControlEnabledChange(WfConfigValueItf value)
	{
		// The current value is the default, so an unreadable value leaves the flag unchanged.
		mControlEnabledByUser = GetBooleanValue(value, mControlEnabledByUser, "Feature enabled by user");
		// Every change of the enabled preference, including enabling, resets the persisted
		// timestamp and reschedules the timer. The timer is canceled when control is enabled.
		RestartEnablingTimer("Wi-Fi control enabled/disabled");
		if (mControlEnabledByUser && mLastKnownWiFiCardState==TWiFiCardState.WCD_SWITCHED_OFF)
		{
			// Forgetting the last switch makes WifiSwitchedRecently return false, so re-enabling
			// can switch on without waiting for a suspension.
			mLastSwitchType = NO_SWITCH;
		}
	}

	private void HandleSuspendMinutesChange(WfConfigValueItf value) 
	{
		mControlSuspendMinutes = GetInt32Value(value, mControlSuspendMinutes, "Control suspension minutes");
		// The timestamp resets too, so the new suspension counts from now. Changing 60 to 30
		// minutes after 20 minutes disabled gives a full 30 more minutes, not 10.
		RestartEnablingTimer("suspension time changed");
		
	}
	
	private void StopEnablingTimerAndRestartIfNeeded(String reason) {
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Handling enabling timer: "+reason);
		synchronized (this)
		{
			if (mEnablingTimer!=null)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Canceling the enabling timer");
				// Any earlier timer is canceled and dropped before a new one may be started, so at
				// most one enabling timer is held in the field.
				mEnablingTimer.Cancel();
				mEnablingTimer = null;
			}
			// A zero or negative suspension never starts a timer; control then stays disabled
			// until the preference changes (EnableInStr reports "forever").
			if (!mControlEnabledByUser && mControlSuspendMinutes>0)
			{
				// An overdue suspension is clamped to 0 ms, so the timer fires at once instead of
				// receiving a negative delay.
				long enableMilli = EnableInPositiveMilli(true);
				try
				{
					mEnablingTimer= CreateTimer();
					WfStringAdapter enableingTimerCode = WfStringAdapter.Create(TIMER_CONTEXT_ENABLING);
					WfUnknownItf enableingTimerContext = enableingTimerCode;
					mEnablingTimer.Start(enableMilli, this, enableingTimerContext);
					if (WfLog.mLevel>= 4)
						WfLog.Debug(module, TimeGlobals.TimeIntervalString("Enabling Wi-Fi control in ", enableMilli));
				}
				catch (WfException e)
				{
					if (WfLog.mLevel>= 2)
						WfLog.Warn(module, "Failed to start enabling timer: "+e.toString());
				}
			}
		} // Synchronized
	} // StopEnablingTimerAndRestartIfNeeded
	
	private long EnableInPositiveMilli(boolean printLog)
	{
		long milli = EnableInMilli(printLog);
		// Negative means the suspension is already over; zero is the smallest delay handed to a
		// timer.
		if (milli<0)
			milli = 0;
		return milli;
	}

	private long EnableInMilli(boolean printLog)
	{
		long now = Now();
		long milliSinceDisable = now - mControlEnabledByUserChangeTime;
		// With 60 suspend minutes (3600000 ms) and control disabled 10 minutes ago (600000 ms),
		// 3000000 ms remain. Once the suspension has passed, the result goes negative.
		long suspendMilli = 60000 * mControlSuspendMinutes;
		if (printLog)
		{
			if  (WfLog.mLevel>= 4)
				WfLog.Debug(module, TimeGlobals.TimeIntervalString("suspend time:  ", suspendMilli));
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, TimeGlobals.TimeIntervalString("since disable: ", milliSinceDisable));
		}
		return suspendMilli - milliSinceDisable;
	}

	/**
	 * Used only in status logs, to describe when a user-disabled control comes back.
	 */
	private String EnableInStr()
	{
		String s;
		if (mControlEnabledByUser)
			s = "already enabled";
		else if (mControlSuspendMinutes<=0)
			s = "forever";
		else
		{
			long milli = EnableInPositiveMilli(false);
			String is = TimeGlobals.TimeIntervalString("enabled in ", milli);
			s = is;
		}
		return s;
	}

	private void UpdateLocationCategorization(boolean largeAccuracyChange) {
		boolean wasFavorite = mIsFavoriteLocation;
		// Without the trigger or a fresh location the flag is false, so a stale position never
		// counts as favorite.
		if (mFavoriteLocationEnabled && HasFreshLocation())
		{
			// After a large accuracy jump a favorite place stays favorite; a place that was not
			// favorite is still re-evaluated by the tile cache.
			if (mIsFavoriteLocation && largeAccuracyChange)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Was favorite before last accuracy change. Keep it favorite after change, to avoid ping-pong");
			}
			else
			{
				mIsFavoriteLocation = mWiFiTileLocalCache.IsWiFiPotential(mLastLocation, mLastLocationAccuracy);
			}
		}
		else
			mIsFavoriteLocation = false;
		if (wasFavorite!=mIsFavoriteLocation && WfLog.mLevel>= 4)
			WfLog.Debug(module, (mIsFavoriteLocation ? "Entered" : "Exited") + " favorite location");
	}

	/**
	 * Builds the full path and compares it ignoring case; for example cell_plmn gives
	 * /wefi/runtime/carrier/wifi_control/cell_plmn. The helpers below do the same for the other
	 * subkeys.
	 */
	private static boolean IsCarrierPrefField(String fullPath, String valueName)
	{
		String valueFullPath = CarrierPrefField(valueName);
		return fullPath.compareToIgnoreCase(valueFullPath)==0;
	}

	private static String CarrierPrefField(String valueName) 
	{
		StringBuilder sb = new StringBuilder(CARRIER_PREFS_PATH);
		sb.append("/").append(valueName);
		return sb.toString();
	}

	private static boolean IsNotMovingField(String fullPath, String valueName)
	{
		String valueFullPath = NotMovingField(valueName);
		return fullPath.compareToIgnoreCase(valueFullPath)==0;
	}

	private static String NotMovingField(String valueName)
	{
		StringBuilder sb = new StringBuilder(NotMovingKeyPath());
		sb.append('/').append(valueName);
		return sb.toString();
	}

	private static boolean IsUserPrefField(String fullPath, String valueName) {
		String enabledPath = UserPrefField(valueName);
		return fullPath.compareToIgnoreCase(enabledPath)==0;
	}

	private static String UserPrefField(String valueName) 
	{
		StringBuilder sb = new StringBuilder(USER_PREF_PATH);
		sb.append("/").append(valueName);
		return sb.toString();
	}
	
	private static boolean IsOffValue(String fullPath, String valueName)
	{
		String valuePath = SwitchOffValuePath(valueName);
		return fullPath.compareToIgnoreCase(valuePath)==0;
	}

	private static String SwitchOffValuePath(String valueName)
	{
		StringBuilder sb = new StringBuilder(SwitchOffKeyPath());
		sb.append('/').append(valueName);
		return sb.toString();
	}

	private static boolean IsOnValue(String fullPath, String valueName) 
	{
		String valuePath = SwitchOnValuePath(valueName);
		return fullPath.compareToIgnoreCase(valuePath)==0;
	}

	private static String SwitchOnValuePath(String valueName)
	{
		StringBuilder sb = new StringBuilder(SwitchOnKeyPath());
		sb.append('/').append(valueName);
		return sb.toString();
	}

	private static boolean IsSwitchOnTrigger(String fullPath, String valueName)
	{
		String valuePath = SwitchOnTriggerValuePath(valueName);
		return fullPath.compareToIgnoreCase(valuePath)==0;
	}

	private static String SwitchOnTriggerValuePath(String valueName)
	{
		StringBuilder sb = new StringBuilder(SwitchOnTriggerKeyPath());
		sb.append('/').append(valueName);
		return sb.toString();
	}

	/**
	 * Gives /wefi/preferences/wifi_control/on/trigger, under which favoriteLocation, pluggedIn and
	 * wefiStart live.
	 */
	private static String SwitchOnTriggerKeyPath()
	{
		StringBuilder sb = new StringBuilder(SwitchOnKeyPath());
		sb.append('/').append(trigger);
		return sb.toString();
	}

	private static String SwitchOffKeyPath()
	{
		StringBuilder sb = new StringBuilder(USER_PREF_PATH);
		sb.append('/').append(off);
		return sb.toString();
	}

	private static String SwitchOnKeyPath()
	{
		StringBuilder sb = new StringBuilder(USER_PREF_PATH);
		sb.append('/').append(on);
		return sb.toString();
	}

	private static String NotMovingKeyPath()
	{
		StringBuilder sb = new StringBuilder(USER_PREF_PATH);
		sb.append('/').append(not_moving);
		return sb.toString();
	}
	
	/**
	 * Value names under the last_switch runtime key, written by SyncLastSwitch and read by
	 * LoadLastSwitch.
	 */
	private static final String last_switch = "last_switch";
	private static final String type = "type";
	private static final String time = "time";
	private static final String latitude = "latitude";
	private static final String longitude = "longitude";
	private static final String accuracy = "accuracy";
	private static final String reason = "reason";

	/**
	 * Gives /wefi/runtime/wifi_control/last_switch.
	 */
	private static String LastSwitchKey()
	{
		StringBuilder sb = new StringBuilder(RUNTIME_KEY);
		sb.append('/').append(last_switch);
		return sb.toString();
	}

	private static boolean GetBooleanValue(WfConfigValueItf value, boolean defaultValue, String paramDesc)
	{
		// The boolean is stored as an integer; any nonzero value is true, and the default maps to
		// 1 or 0.
		int v = GetInt32Value(value, defaultValue ? 1 : 0, paramDesc);
		return v!=0;
	}
	
	private static TWifiControllerCustomization GetCustomization(WfConfigValueItf value) {
		int v = GetInt32Value(value, mCustomizationDefault.FromEnumToInt(), "Carrier customization");
		return CustomizationFromInt(v);
	}

	private static TWifiControllerCustomization CustomizationFromInt(int v) {
		// Zero or negative codes, and codes the enum rejects, fall back to the default
		// customization.
		if (v>0)
		{
			try {
				return TWifiControllerCustomization.FromIntToEnum(v);
			} catch (WfException e) {
				if (WfLog.mLevel>= 1)
					WfLog.Err(module, "Illegal cutomization code: "+v);
			}
		}
		
		return mCustomizationDefault;
	}
	
	private static int GetPlmn(WfConfigValueItf value)
	{
		return GetInt32Value(value, mCustomizationPlmnDefault, "Customization PLMN");
	}

	private static int GetCellIdMin(WfConfigValueItf value)
	{
		return GetInt32Value(value, mCustomizationCellIdMinDefault, "Customization Cell ID min");
	}

	private static int GetCellIdMax(WfConfigValueItf value)
	{
		return GetInt32Value(value, mCustomizationCellIdMaxDefault, "Customization Cell ID max");
	}

	private static int GetInt32Value(WfConfigValueItf value, int defaultValue, String paramDesc) 
	{
		// The default is returned both for an unset value and when reading throws; only the log
		// level differs.
		int ret= defaultValue;
		try
		{
			Integer v= value.GetInt32();
			if (v==null)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Param change:"+paramDesc+": Value not set. Using default: "+defaultValue);
			}
			else
			{
				ret = (int) v;
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Param change:"+paramDesc+": "+ret);
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel>= 2)
			{
				WfLog.Warn(module, "Param change:"+paramDesc+": Could not set value. Using default: "+defaultValue+". Error was: "+e.toString());
			}
		}
		return ret;
	} // GetInt32Value

	private void HandleConnectedCell()
	{
		boolean connected = mCellMgr.IsCellConnected();
		boolean decided = mCellMgr.IsDecidedToStayConnected();
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Cell status changed: connected="+connected+",decided="+decided);
		// The flag is set only when the cell manager reports both conditions; either one alone
		// changes nothing and does not reevaluate.
		if (connected && decided)
		{
			synchronized (this) {
				mCellConnectedByWeFi = true;
			}
			RespondToStateChange();
		}
	}	

	private void RegisterForWfConfigChanges() throws WfException {
		WfConfigItf conf = CoreFactory.GetConfig();
		// The keys are created first so the reads and writes below have a key to work on.
		VerifyKeyExists(conf, CARRIER_PREFS_PATH);
		VerifyKeyExists(conf, USER_PREF_PATH);
		VerifyKeyExists(conf, RUNTIME_KEY);
		
		// Each GetOrSet call reads with a default and writes the result back, so missing defaults
		// become stored values.
		mControlEnabledByCarrier = GetOrSetBoolean(conf, CARRIER_PREFS_PATH, enabled, true);
		int customizationInt = GetOrSetInt32(conf, CARRIER_PREFS_PATH, customization, mCustomizationDefault.FromEnumToInt());
		mCustomization = CustomizationFromInt(customizationInt);
		mCustomizationPlmn = GetOrSetInt32(conf, CARRIER_PREFS_PATH, cell_plmn, mCustomizationPlmnDefault);
		mCustomizationCellIdMin= GetOrSetInt32(conf, CARRIER_PREFS_PATH, cell_id_min, mCustomizationCellIdMinDefault);
		mCustomizationCellIdMax= GetOrSetInt32(conf, CARRIER_PREFS_PATH, cell_id_max, mCustomizationCellIdMaxDefault);
		mControlEnabledByUser = GetOrSetBoolean(conf, USER_PREF_PATH, enabled, true);
		mControlEnabledByUserChangeTime = GetOrSetInt64(conf, USER_PREF_PATH, enabled_change_time_stamp, 0);
		mControlSuspendMinutes= GetOrSetInt32(conf, USER_PREF_PATH, suspendMinutes, DEFAULT_SUSPEND_MINUTES);
		String notMovingKeyPath = VerifyKeyExists(conf, NotMovingKeyPath());
		mNotMovingMeters = GetOrSetInt32(conf, notMovingKeyPath, meters, DEFAULT_NOT_MOVING_METERS);
		mNotMovingMilli = 1000 * GetOrSetInt32(conf, notMovingKeyPath, seconds, DEFAULT_NOT_MOVING_SECONDS);
		String triggerKeyPath = VerifyKeyExists(conf, SwitchOnTriggerKeyPath());
		mFavoriteLocationEnabled = GetOrSetBoolean(conf, triggerKeyPath, favoriteLocation, true);		
		mPluggedInEnabled = GetOrSetBoolean(conf, triggerKeyPath, pluggedIn, true);
		mWeFiStartEnabled = GetOrSetBoolean(conf, triggerKeyPath, wefiStart, true);
		String offKeyPath = VerifyKeyExists(conf, SwitchOffKeyPath());
		// Under the off subkey, suspendMinutesAuto means how long switching off stays blocked
		// after an automatic switch-on.
		mSuspendMinutesAfterOnAuto = GetOrSetInt32(conf, offKeyPath, suspendMinutesAuto, DEFAULT_SUSPEND_MINUTES_AFTER_ON);
		mSuspendSecondsAfterScreenOn = GetOrSetInt32(conf, offKeyPath, suspendSecondsAfterScreenOn, DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON);		
		mGraceSecondsSinceExhausted = GetOrSetInt32(conf, offKeyPath, seconds_after_exhausted, DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED);
		String onKeyPath = VerifyKeyExists(conf, SwitchOnKeyPath());
		// Under the on subkey, the same value name means how long switching on stays blocked after
		// an automatic switch-off.
		mSuspendMinutesAfterOffAuto = GetOrSetInt32(conf, onKeyPath, suspendMinutesAuto, DEFAULT_SUSPEND_MINUTES_AFTER_OFF);
		mMetersFromAutoOff = GetOrSetInt32(conf, onKeyPath, meters_from_auto_off, DEFAULT_METERS_FROM_WIFI_OFF);
		mMinBatteryGeneral = GetOrSetInt32(conf, onKeyPath, min_battery_while_not_charging, DEFAULT_MIN_BATTERY_PERCENT);
		mMinBatteryWhileCharging= GetOrSetInt32(conf, onKeyPath, min_battery_while_charging, DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING);
		mMaxMinutesWifiOff = GetOrSetInt32(conf, onKeyPath, max_minutes_wifi_off, DEFAULT_MAX_MINUTES_WIFI_OFF);

		// Runs after InitWifiCardState, because the consistency check compares the stored switch
		// with the card state.
		LoadLastSwitch(conf);
		
		try {
			// Observers are added only after all initial reads, so start-up values come from the
			// reads above. A failure here is rethrown and makes Create fail.
			conf.AddObserver(USER_PREF_PATH, this);
			conf.AddObserver(CARRIER_PREFS_PATH, this);
		} catch (WfException e) {
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to register to Wi-Fi control key: "+e.toString());
			throw WfLog.LogThrowable("WfWiFiController", e);
		}
	} // RegisterForWfConfigChanges

	private void LoadLastSwitch(WfConfigItf conf) throws WfException
	{
		String lastSwitchKey = VerifyKeyExists(conf, LastSwitchKey());
		mLastSwitchType= GetOrSetInt32(conf, lastSwitchKey, type, NO_SWITCH);		
		// A missing time defaults to now, so a missing record starts a fresh current-state period.
		mCurrWifiStateStart= GetOrSetInt64(conf, lastSwitchKey, time, Now());
		mLastSwitchReason = GetOrSetInt32(conf, lastSwitchKey, reason, NO_SWITCH);
		final int INVALID_COORDINATE = -1000;
		final int INVALID_ACCURACY = 200;
		int lat= GetOrSetInt32(conf, lastSwitchKey, latitude, INVALID_COORDINATE);
		int lon = GetOrSetInt32(conf, lastSwitchKey, longitude, INVALID_COORDINATE);
		int accuracy = GetOrSetInt32(conf, lastSwitchKey, WfWiFiController.accuracy, INVALID_ACCURACY);
		
		// Stored coordinates must lie within ±9000000 and ±18000000 (±90 and ±180 degrees at the
		// 100000 scale) with a positive accuracy; otherwise mLastSwitchCoordinates stays null.
		if (lat>=-90*COORDINATE_ACCURACY && lat<=90*COORDINATE_ACCURACY && lon>=-180*COORDINATE_ACCURACY && lon<=180*COORDINATE_ACCURACY && accuracy>0)
		{
			mLastSwitchCoordinates= WfCoordinates.Create(IntToCoordinate(lat), IntToCoordinate(lon));
			mLastSwitchAccuracy= accuracy;
		} // Coordinate and accuracy are valid
		VerifySwitchConsistency();
	} // LoadLastSwitch

	private void VerifySwitchConsistency() {
		if (mLastSwitchType!=NO_SWITCH)
		{
			long now = Now();
			// A stored switch 2 minutes old is discarded; one 30 s old with a matching card state
			// is kept. The check is at least 60000 ms.
			boolean timeExpired = now - mCurrWifiStateStart >= 60 * 1000;
			if (!SwitchMatchesCardState() || timeExpired)
			{
				mLastSwitchType = NO_SWITCH;
				mCurrWifiStateStart = Now();
				mLastSwitchReason = NO_SWITCH;
				mLastSwitchCoordinates = null;
				mLastSwitchAccuracy = 0;
			}
		}				
	}

	private boolean SwitchMatchesCardState() {
		if (mLastSwitchType==SWITCH_TYPE_ON)
		{
			return mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_ON;
		}
		if (mLastSwitchType==SWITCH_TYPE_OFF)
		{
			return mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF;
		}
		// NO_SWITCH and any unknown type count as not matching.
		return false;
	}

	private static String VerifyKeyExists(WfConfigItf conf, String absoluteKeyPath) throws WfException
	{
		// Creates the key path and returns it unchanged, so callers can pass the result on as the
		// key for value reads.
		conf.CreateByAbsolutePath(absoluteKeyPath);		
		return absoluteKeyPath;
	}

	private void RegisterForSystemStateChanges() throws WfException
	{
		WfSystemStateMgrItf systemStateMgr = CoreFactory.GetSystemStateMgr();
		synchronized (this)
		{
			// Registration happens under the object lock, so a callback that takes the lock cannot
			// run while registration holds it.
			systemStateMgr.AddObserver(this);
		}
	}

	private void RegisterForLocationChanges() throws WfException
	{		
		WfLocationMgrItf mgr = CoreFactory.GetLocationMgr();
		mgr.AddObserver(this);
		double latitude = 0;
		double longitude = 0;
		// With no fresh location the start point is 0,0 with accuracy 99999. The first real
		// report, for example at 30 m, is then a large accuracy change (gap over 50, ratio over 2)
		// and counts as a large movement.
		int accuracyMeters = 99999;
		if (HasFreshLocation())
		{
			latitude = mgr.GetLatitude();
			longitude = mgr.GetLongitude();
			accuracyMeters = mgr.GetAccuracyMeters();
		}
		mLastLocation = WfCoordinates.Create(latitude, longitude);
		mLastLocationAccuracy = accuracyMeters;

		mMovementAnchor = mLastLocation.Clone();
		mMovementAnchorTimestamp = Now();
		// We need a wifiOptionsExhaustedLocation just to make sure the type is not null.
		// In the beginning there are no exhausting.
		mWifiOptionsExhaustedLocation = WfCoordinates.Create(latitude, longitude);
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Initial location: "+latitude+','+longitude);
	} // RegisterForLocationChanges
	
	private void RegisterForCellularState()
	{
		WfCellMgrItf mgrItf = CoreFactory.GetCellMgr();
		// The concrete manager is kept because HandleConnectedCell needs IsCellConnected and
		// IsDecidedToStayConnected.
		mCellMgr = WfCellMgr.UpCast(mgrItf);
		mCellMgr.AddObserver(this);
	}

	private void RegisterForConnectionChanges(WfConnectionChangeBroadcaster connectionChangeBroadcaster)
	{
		connectionChangeBroadcaster.Register(this);
	}

	private void RespondToStateChange()
	{
		final int reasonBitField = 0;
		int onReasons = reasonBitField;
		int offReasons= reasonBitField;
		TWiFiCardState wifiState= TWiFiCardState.WCD_SWITCHED_OFF;
		// Runs before the lock because it may re-enable control, write config and file a crash
		// report.
		MakeSureFeatureNotDisabledTooLong();
		// The decision is made under the lock and the request is sent outside it. Reason bits are
		// gathered only when switching is allowed, so a blocked direction yields 0 and no request.
		synchronized (this)
		{
			wifiState= mLastKnownWiFiCardState;
			if (WfLog.mLevel>= 4)
			{
				WfLog.Debug(module, StatusLog(wifiState));
			}
			// Only switched-off takes the on path; every other card state goes through the off
			// checks.
			if (wifiState==TWiFiCardState.WCD_SWITCHED_OFF)
			{
				if (IsSwitchingOnAllowed())
					onReasons = SwitchOnReasons();
			}
			else
			{
				if (IsSwitchingOffAllowed())
					offReasons= SwitchOffReasons();
			}
		} // synchronized
		if (wifiState== TWiFiCardState.WCD_SWITCHED_OFF)
			HandleOnReason(onReasons);
		else
			HandleOffReason(offReasons);
	} // RespondToStateChange

	private void MakeSureFeatureNotDisabledTooLong() {
		boolean constructing;
		long enableInMilli;
		final long timerOverheadMilli = 3000;
		synchronized (this) {
			constructing = mConstructing;
			// Nothing to do while enabled or with a suspension that never ends.
			if (mControlEnabledByUser)
				return;
			if (mControlSuspendMinutes<=0)
				return;
			enableInMilli = EnableInMilli(false);
			// Re-enables only when the suspension is overdue by more than 3000 ms. With -5000
			// control is forced back on; with -2000 the running timer is given time to fire.
			if (enableInMilli>-timerOverheadMilli)
				return;
			// Over several timer instances that are relatively high, we may get into the situation
			// of disabled-by-user for a huge amount of time, since we are waiting for an event from
			// the timer here.
			// Worse, it may happen that the timer got killed by the system and we'll never hear of it 
			// again. Therefore we need a periodic check and override.
			boolean hadTimer = mEnablingTimer!=null;
			if (hadTimer)
			{
				mEnablingTimer.Cancel();
				mEnablingTimer = null;
			} // if need to cancel timer
			// Set under the lock so a concurrent check sees control enabled at once;
			// SetControlEnabledByUser below then persists it.
			mControlEnabledByUser = true;
		} // synchronized
		// During construction an elapsed suspension from the previous run is expected and only
		// logged; later it means the timer never fired, which is logged and reported as a crash.
		if (constructing)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Wi-Fi control disabled in previous run, but timeout has elapsed. Enabling manually");
		}
		else
		{
			StringBuilder sb = new StringBuilder("Wi-Fi control re-enabling timer did not fire ");
			sb.append(-enableInMilli).append("ms after it was supposed to fire");
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, sb);
			Throwable t = null;
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
				"Wi-Fi control re-enabling timer did not fire", t, sb.toString());
		} // If not constructing
		SetControlEnabledByUser(true);
	} // MakeSureFeatureNotDisabledTooLong

	private String StatusLog(TWiFiCardState state) 
	{
		// Built only at debug level. It queries the managers for power, battery, hotspot and
		// screen state on every evaluation.
		StringBuilder sb = new StringBuilder("RespondToChange: state=");
		sb.append(WfTypeStr.TWiFiCardState_(state));
		sb.append(",mon=").append(IsMonitorMode());
		sb.append(",screen=").append(!ScreenIsOff());
		sb.append(",carrier=").append(mControlEnabledByCarrier);
		sb.append(",user=").append(mControlEnabledByUser);
		if (!mControlEnabledByUser)
		{
			sb.append('(').append(EnableInStr()).append(')');
		}
		sb.append(",trig=").append(mFavoriteLocationEnabled ? "fav;" : "")
			.append(mPluggedInEnabled ? "plug;" : "")
			.append(mWeFiStartEnabled ? "start;" : "");
		sb.append(",hs=").append(IsMobileHotspotActivated());
		sb.append(",bat=").append(BatteryPercent()).append('|').append(MinBatteryPercent());
		sb.append(",last=").append(LastSwitchTypeStr()).append('|').append(LastSwitchReason())
				.append("|at:").append(TimeGlobals.ShortTimestamp(mCurrWifiStateStart))
				.append(TimeGlobals.ShortTimeIntervalString("|wait:", SuspendMinutes()*60*1000));
		sb.append(",air=").append(IsInAirplaneMode());
		sb.append(",power=").append(IsExternalPowerSupply());
		sb.append(",wifiConn=").append(IsConnectedToWiFi());
		sb.append(",spoc=").append(SpocAvailable());
		sb.append(",prof=").append(ExternalProfileAvailable());
		sb.append(",loc=fresh:").append(HasFreshLocation()).append("|fav=").append(mIsFavoriteLocation);
		sb.append(",exhst=").append(mWifiOptionsExhausted);
		sb.append(",scrMilli=").append(MillisecondsInScreenOnSinceWiFiExhausted());
		sb.append(",locSinceOn=").append(mGotLocationInScreenOn);
		sb.append(",stationary=").append(mIsStationary);
		sb.append(",farFromOff=").append(mIsFarFromWifiOff);
		sb.append(",customization=").append(CustomizationString());
		String s = sb.toString();
		return s;
	}

	private String LastSwitchTypeStr()
	{
		String s;
		if (mLastSwitchType==SWITCH_TYPE_OFF)
			s = "off";
		else if (mLastSwitchType==SWITCH_TYPE_ON)
			s = "on";
		else
			s= "n/a";
		return s;
	}

	private void HandleOnReason(int reasonBitField)
	{
		if (reasonBitField!=0)
		{
			long now = Now();
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Got reasons for switching Wi-Fi on: "+Integer.toHexString(reasonBitField));
			// Whole seconds are compared strictly, so a request 30.9 s after the last one computes
			// 30, which is not more than 30, and is skipped; at 31 s it goes through.
			long secondsSinceLastAttempt = (now - mLastWiFiOnRequest) / 1000;
			boolean waitedLongEnoughSinceLastRequest = secondsSinceLastAttempt > SECONDS_WAIT_AFTER_SWITCH_ON_REQUEST;
			if (waitedLongEnoughSinceLastRequest)
			{
				// The time is stored before the request, so a re-entrant evaluation within 30 s is
				// throttled.
				mLastWiFiOnRequest = now;
				WeFiAttemptToTurnWiFiOn notif = new WeFiAttemptToTurnWiFiOn(Now(), reasonBitField);
				mBehaviorMgr.Notify(notif);
				// Marks the next card change as caused by this request, so RecordWifiSwitch does
				// not treat it as manual.
				mPendingSwitchRequest = true;
				mSystemRequestProvider.SwitchWiFiOn(OnReasonToString(reasonBitField));
			} // If will request switch on
			else
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, "Not requesting to switch on, because last request was just "+secondsSinceLastAttempt+" seconds ago");
			} // If not will request switch on
		} // If there're reasons for switching
	} // HandleOnReason

	private void HandleOffReason(int reasonBitField) 
	{
		if (reasonBitField!=0)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Ask to switch Wi-Fi off: "+Integer.toHexString(reasonBitField));
			WeFiAttemptToTurnWiFiOff notif = new WeFiAttemptToTurnWiFiOff(Now(), reasonBitField);
			mBehaviorMgr.Notify(notif);
			// Switch-off requests are not throttled.
			mPendingSwitchRequest = true;
			mSystemRequestProvider.SwitchWiFiOff(OffReasonToString(reasonBitField));
			// Starts the 5 s switch-on delay that IsSwitchingOnForbiddenByCustomization enforces
			// under WCC_AIS.
			MarkSwitchOffForCustomization();
		} // If there are reasons for switching Wi-Fi off
	} // HandleOffReason

	private void HandleWifiSwitch(TWiFiCardState newState)
	{
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "Wi-Fi card switched "+WfTypeStr.TWiFiCardState_(newState)+
					", isByWeFi="+mPendingSwitchRequest+",loc="+LastLocationString());
		} // If should log
		boolean disableWiFiControl;
		synchronized (this)
		{
			// The in-memory record changes under the lock; persisting happens outside it.
			disableWiFiControl = RecordWifiSwitch(newState);
		}
		SyncLastSwitch();
		if (disableWiFiControl)
		{
			boolean change = DisableWiFiControl("Wi-Fi switched manually");
			// If control was already disabled, the suspension restarts from now instead of ending
			// on the old schedule.
			if (!change) // If no change, make sure the timer is enabled
				RestartEnablingTimer("Wi-Fi switched manually");
		} // If need to disable entire Wi-Fi control because of manual switch
	} // HandleWifiSwitch

	private String LastLocationString()
	{
		synchronized (this) {
			String s;
			if (mLastLocation==null)
				s= "null";
			else
			{
			StringBuilder sb = new StringBuilder("(");
			sb.append(mLastLocation.GetLatitude()).append(',');
			sb.append(mLastLocation.GetLongitude()).append(',');
			sb.append(mLastLocationAccuracy).append(')');
			s = sb.toString();
			}
			return s;
		} // Synchronized
	}
	
	private boolean RecordWifiSwitch(TWiFiCardState newState)
	{
		mCurrWifiStateStart= Now();
		// Any card change without a pending request is manual, even one made by another app.
		mLastSwitchReason = mPendingSwitchRequest ? SWITCH_REASON_BY_REQUEST : SWITCH_REASON_MANUAL;
		boolean disableWiFiControl = mLastSwitchReason== SWITCH_REASON_MANUAL;
		// Coordinates are stored only from a fresh location; otherwise they are cleared so
		// DecideIfFarFromWifiOff assumes far enough.
		if (HasFreshLocation())
		{
			mLastSwitchCoordinates = mLastLocation.Clone();
			mLastSwitchAccuracy = mLastLocationAccuracy;
		}
		else
		{
			mLastSwitchCoordinates = null;
			mLastSwitchAccuracy = 0;
		}			
		
		if (newState==TWiFiCardState.WCD_SWITCHED_OFF)
			mLastSwitchType= SWITCH_TYPE_OFF;
		else
		{
			mLastSwitchType= SWITCH_TYPE_ON;
			// Switching on clears exhaustion, so the new Wi-Fi period starts without the
			// exhaustion off-reason.
			mWifiOptionsExhausted = false;
		}

		mPendingSwitchRequest = false;
		return disableWiFiControl;
	}

	private void SyncLastSwitch()
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		WfConfigKeyItf key= null;
		try {
			key = conf.GetItemByAbsolutePath(LastSwitchKey());
			
			// A missing key is thrown inside the try and ends in the catch below like any other
			// failure.
			if (key==null)
				throw WfLog.LogThrowable("WfWiFiController", new WfException("Could not find WfConfig key for Wi-Fi control("+RUNTIME_KEY+")"));
			key.Open();

			key.SetInt32(type, mLastSwitchType);
			key.SetInt64(time, mCurrWifiStateStart);
			key.SetInt32(reason, mLastSwitchReason);
			
			// Without coordinates the stored values are removed, so the next load does not read an
			// older position.
			if (mLastSwitchCoordinates!=null)
			{
				int lat= CoordinateToInt(mLastSwitchCoordinates.GetLatitude());
				int lon= CoordinateToInt(mLastSwitchCoordinates.GetLongitude());
				key.SetInt32(latitude, lat);
				key.SetInt32(longitude, lon);
				key.SetInt32(accuracy, mLastSwitchAccuracy);
			}
			else
			{
				key.RemoveValue(latitude);
				key.RemoveValue(longitude);
				key.RemoveValue(accuracy);
			}
		}
		catch (Throwable t)
		{
			// Every failure is logged and swallowed; the in-memory record stays as recorded and
			// only persistence is lost.
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to save last Wi-Fi switch data. reason: "+t.toString());
			// Swallow.
		} finally {
			// Runs on every path; Close skips a null key when the lookup failed.
			Close(key);
		} // try catch finally
	} // SyncLastSwitch

	private boolean DisableWiFiControl(String reason)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, "Need to disable Wi-Fi control: "+reason);
		boolean isChange= false;
		// Returns true only when the flag actually changed from enabled to disabled.
		if (!mControlEnabledByUser)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Wi-Fi control already disabled");
		}
		else
		{
			SetControlEnabledByUser(false);
			isChange= true;
		} // If need to switch disable Wi-Fi control
		return isChange;
	} // DisableWiFiControl

	private void SetControlEnabledByUser(boolean value) 
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		// Memory is updated first; if the config write fails the two disagree until the next
		// write.
		mControlEnabledByUser = value;
		try {
			conf.SetBoolean(USER_PREF_PATH, enabled, value);
		} catch (WfException e) {
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to sync Wi-Fi control status to WfConfig: "+e.toString());
		}
			
	}

	private void RestartEnablingTimer(String reason)
	{
		// The in-memory timestamp is set even when the config write fails, so the current run
		// still uses it.
		mControlEnabledByUserChangeTime = Now();
		WfConfigItf conf = CoreFactory.GetConfig();
		try {
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Reseting Wi-Fi switch time stamp: "+reason);
			conf.SetInt64(USER_PREF_PATH, enabled_change_time_stamp, mControlEnabledByUserChangeTime);
		} catch (WfException e) {
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to set timestamp in WfConfig (will lose value in case of restart): "+e.toString());
		}
		StopEnablingTimerAndRestartIfNeeded(reason);
	} // RestartEnablingTimer

	private boolean CommonSwitchingAllowed(String operation)
	{
		// The first failing check returns, so only one restriction is logged or collected per
		// call; the order decides which one.
		if (IsMonitorMode())
			return FalseAndLog(operation, TWiFiSwitchRestriction.WSRSTR_MONITOR_MODE);
		if (ScreenIsOff())
			return FalseAndLog(operation, TWiFiSwitchRestriction.WSRSTR_SCREEN_OFF);
		if (!mControlEnabledByCarrier)
			return FalseAndLog(operation, TWiFiSwitchRestriction.WSRSTR_DISABLED_BY_SERVER);
		if (!mControlEnabledByUser)
			return FalseAndLog(operation, TWiFiSwitchRestriction.WSRSTR_DISABLED_BY_USER);
		if (IsMobileHotspotActivated())
			return FalseAndLog(operation, TWiFiSwitchRestriction.WSRSTR_MOBILE_HOTSPOT_ACTICATED);
		return true;
	}

	private boolean IsSwitchingOnAllowed() {
		boolean allowed;
		// Customization overrides sit after the common checks. A forbidden switch-on stops at
		// once, and a forced one skips the battery, airplane, location and recent-switch checks.
		if (CommonSwitchingAllowed("on")==false)
			allowed = false;
		else if (IsSwitchingOnForbiddenByCustomization())
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Switching On Forbidden By Customization");
			allowed = false;
		}
		else if (IsSwitchingOnForcedByCustomization())
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Switching On Forced By Customization");
			allowed = true;
		}
		else if (BatteryTooLow())
			allowed = FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_BATTERY_TOO_LOW);
		else if (IsInAirplaneMode())
			allowed = FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_AIRPLANE_MODE);
		else if (!mFirstTime && !mGotLocationInScreenOn)
			allowed = FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_NO_LOCATION_IN_SCREEN_ON);
		else if (WifiSwitchedOffRecently())
			allowed = FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_WIFI_SWITCHED_OFF_RECENTLY, "Wi-Fi card switched off "+LastSwitchReason()+" not too long ago");
		else
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, ExLog("Switch on allowed"));
			allowed = true;
		} // If switching allowed
		return allowed;
	} // IsSwitchingOnAllowed

	private boolean IsSwitchingOnForcedByCustomization()
	{
		boolean forced = false;
		switch (mCustomization)
		{
		case WCC_NONE:
			break;
		case WCC_AIS:
			// Under WCC_AIS, a cell inside the configured PLMN and cell-id range forces switching
			// on.
			forced= IsAisCellNearWifiHotspot();
			break;
		default:
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, "Unhandled customization value: "+mCustomization.FromEnumToInt());
			break;
		}
		return forced;
	}
	
	private boolean IsSwitchingOnForbiddenByCustomization()
	{
		boolean forbidden = false;
		switch (mCustomization)
		{
		case WCC_NONE:
			break;
		case WCC_AIS:
			// Under WCC_AIS, switching on is blocked for a few seconds after each switch-off
			// request.
			forbidden = CustomizationSwitchOnDelayed();
			break;
		default:
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, "Unhandled customization value: "+mCustomization.FromEnumToInt());
			break;
		}
		return forbidden;		
	}

	private boolean IsSwitchingOffForcedByCustomization()
	{
		return false;
	}

	private boolean IsSwitchingOffForbiddenByCustomization()
	{
		boolean forbidden = false;
		switch (mCustomization)
		{
		case WCC_NONE:
			break;
		case WCC_AIS:
			// The same cell-range check that forces switching on here blocks switching off, so
			// inside the range Wi-Fi is kept on.
			forbidden = IsAisCellNearWifiHotspot();
			break;
		default:
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, "Unhandled customization value: "+mCustomization.FromEnumToInt());
			break;
		}
		return forbidden;
	}

	private boolean IsFavoriteLocationForbiddenByCustomization()
	{
		boolean forbidden = false;
		switch (mCustomization)
		{
		case WCC_NONE:
			break;
		case WCC_AIS:
			forbidden = IsAisCellNearWifiHotspot();
			break;
		default:
			if (WfLog.mLevel>= 1)
				WfLog.Err(module, "Unhandled customization value: "+mCustomization.FromEnumToInt());
			break;
		}
		return forbidden;
	}

	private String LastSwitchReason() 
	{
		String s;
		if (mLastSwitchReason==SWITCH_REASON_MANUAL)
			s= "manually";
		else
			s= "by-WeFi";
		return s;
	}

	private boolean FalseAndLog(String onOff,TWiFiSwitchRestriction restriction)
	{
		String restrictionLog = RestrictionLog(restriction);
		return FalseAndLog(onOff, restriction, restrictionLog);
	}

	private boolean FalseAndLog(String onOff,TWiFiSwitchRestriction restriction,String restrictionLog)
	{
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, ExLog("Switch "+onOff+" not allowed: "+restrictionLog));
		// Restrictions are collected only during an external ShouldSwitchOn or ShouldSwitchOff
		// query.
		if (mRestrictions!=null)
		{
			WfWiFiSwitchRestriction restrictionObj = WfWiFiSwitchRestriction.Create(restriction);
			WfWiFiSwitchRestrictionItf restrictionItf = restrictionObj;
			mRestrictions.add(restrictionItf);
		}
		return false;
	}

	private int SwitchOnReasons()
	{
		// The reason sources are independent and OR-ed together, so several bits can be set at
		// once and each is recorded.
		int bitField=0;
		bitField |= SwitchOnEngineStateReasons();
		bitField |= SwitchOnPowerReasons();
		bitField |= SwitchOnLocationReasons();
		bitField |= SwitchOnTimeReasons();
		bitField |= SwitchOnCustomizationReasons();
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, ExLog(SwitchOnLog(bitField)));
		return bitField;
	}

	private int SwitchOnEngineStateReasons() {
		int bitField = 0;
		// Only during the first evaluation of a fresh start.
		if (mFirstTime && mWeFiStartEnabled)
		{
			bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_WEFI_START);
		}
		return bitField;
	}

	private int SwitchOnPowerReasons() {
		int bitField = 0;
		if (mPluggedInEnabled && PowerSupply()==TPowerSupply.PWS_EXTERNAL_SOURCE)
		{
			bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY);
		}
		return bitField;
	}
	
	private int WiFiSwitchReason(TWiFiSwitchReason reason)
	{
		if (mReasons!=null)
		{
			WfWiFiSwitchReason reasonObj = WfWiFiSwitchReason.Create(reason);
			WfWiFiSwitchReasonItf reasonItf = reasonObj;
			mReasons.add(reasonItf);
		}
		// Each reason maps to one bit at its enum integer; a reason whose integer is 3 gives 8.
		return 1 << reason.FromEnumToInt();
	}

	private boolean IsInAirplaneMode() {
		TDeviceOperationMode mode = DeviceOperationMode();
		return mode== TDeviceOperationMode.DOM_AIRPLANE_MODE;
	}

	private boolean IsMobileHotspotActivated() {
		TMobileHotspotState state = MobileHotspotState();
		return state==TMobileHotspotState.MHS_ACTIVATED;
	}

	private boolean IsSwitchingOffAllowed()
	{
		boolean allowed;
		if (CommonSwitchingAllowed("off")==false)
			allowed = false;
		else if (IsSwitchingOffForbiddenByCustomization())
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Switching Off Forbidden By Customization");
			allowed = false;
		}
		else if (IsSwitchingOffForcedByCustomization())
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, "Switching Off Forced By Customization");
			allowed = true;
		}
		else if (WifiSwitchedOnRecently())
			allowed = FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_WIFI_SWITCHED_ON_RECENTLY, "Wi-Fi card switched on "+LastSwitchReason()+" not too long ago");
		else if (IsConnectedToWiFi())
			allowed = FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_CONNECTED_TO_WIFI);
		else if (SpocAvailable())
			allowed = FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_SPOC_AVAILABLE);
		else if (LocationForbidsSwitchOff_() || ScreenSwitchedOnRecently_())
			allowed = false;
		else
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, ExLog("Switch off allowed"));
			allowed = true;
		} // If all OK
		return allowed;
	} // IsSwitchingOffAllowed
	
	@Override
	public boolean IsConnectedToWiFi() {
		return mApSupplier.IsConnectedToWiFi();
	}

	@Override
	public boolean SpocAvailable() {
		return mApSupplier.SpocAvailable();
	}

	@Override
	public boolean ExternalProfileAvailable() {
		return mApSupplier.ExternalProfileAvailable();
	}

	private int SwitchOffReasons()
	{
		int bitField = 0;
		bitField |= OptionsExhaustedReason();
		bitField |= SwitchOffCustomizationReasons();
		if (WfLog.mLevel>= 4)
			WfLog.Debug(module, ExLog(SwitchOffLog(bitField)));
		return bitField;
	}

	private int SwitchOffCustomizationReasons()
	{
		int bitField = 0;
		if (IsSwitchingOffForcedByCustomization())
			bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_CUSTOMIZATION);
		return bitField;
	}

	private int OptionsExhaustedReason() {
		if (mWifiOptionsExhausted)
		{
			TScreenState screenState = ScreenState();
			// The reason needs a screen that is on now and a location since screen-on, besides
			// exhaustion.
			if (screenState==TScreenState.SST_SCREEN_ON && mGotLocationInScreenOn)
			{
				long screenOnSinceExhaustion= MillisecondsInScreenOnSinceWiFiExhausted();
				// With the default grace of 180 s, 200000 ms of screen-on time since exhaustion
				// exceeds 180000 and yields the reason; 150000 does not.
				if (screenOnSinceExhaustion>mGraceSecondsSinceExhausted * 1000)
					return WiFiSwitchReason(TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED);
			} // If screen on with a location since screen on
		}
		return 0;
	} // OptionsExhaustedReason

	private long MillisecondsInScreenOnSinceWiFiExhausted() {
		long millis = mScreenOnComulative;
		if (ScreenState()==TScreenState.SST_SCREEN_ON)
			millis += Now() - mScreenOnWithWifiExhaustedStart;
		return millis;
	}

	private String SwitchOffLog(int bitField)
	{
		StringBuilder sb = new StringBuilder("");
		if (bitField==0)
			sb.append("No reason for switching Wi-Fi off");
		else
			sb.append("Reason for switching Wi-Fi off [").append(OneLineOffReasons(bitField)).append("]");
		return sb.toString();
	}

	private boolean IsExternalPowerSupply() {
		TPowerSupply powerSupply = PowerSupply();
		return powerSupply==TPowerSupply.PWS_EXTERNAL_SOURCE;
	}

	private boolean IsMonitorMode() {
		TConnMode connMode = mConnPicker.GetConnectionMode();
		return connMode == TConnMode.WCM_MONITOR_MODE;
	}

	private boolean ScreenIsOff() {
		TScreenState screenState= ScreenState();
		return screenState==TScreenState.SST_SCREEN_OFF;
	}
	
	private boolean BatteryTooLow() {
		int minBattery = MinBatteryPercent();
		int current = BatteryPercent();
		boolean isBatteryTooLow;
		// An unknown (negative) level is treated as too low, which blocks switching on.
		if (current<0)
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, ExLog("Unknown battery charge level. Assume battery is too low"));
			isBatteryTooLow = true;
		}
		else
		{
			// With the default of 15, a battery at 14 is too low and one at 15 is not; the minimum
			// switches to the charging value on external power.
			isBatteryTooLow = current<minBattery;
			if (isBatteryTooLow)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, ExLog("Battery is too low: Current="+current+",minimum="+minBattery));
			}
		}
		
		return isBatteryTooLow;
	}

	private boolean WifiSwitchedOffRecently()
	{
		return WifiSwitchedRecently(SWITCH_TYPE_OFF);
	}

	private boolean WifiSwitchedOnRecently()
	{
		return WifiSwitchedRecently(SWITCH_TYPE_ON);
	}

	private boolean WifiSwitchedRecently(int type) {
		boolean result=false;
		// A different type means no recent switch in this direction; NO_SWITCH is normal, while
		// the other type is logged as a warning.
		if (mLastSwitchType!= type)
		{
			if (mLastSwitchType==NO_SWITCH)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, ExLog("SwitchedRecently returns false, because there was never a switch"));
			}
			else
			{
				if (WfLog.mLevel>= 2)
					WfLog.Warn(module, ExLog("SwitchedRecently returns false, because of type mismatch. last="+mLastSwitchType+",type="+type));
			}
			
		}
		else
		{
			long now = Now();
			// After an automatic switch-off with 1 suspend minute, switching on stays blocked for
			// 60000 ms; 45000 ms elapsed gives true and 70000 gives false.
			int suspendMilli= SuspendMinutes() * 60 * 1000;
			long elapsed = now - mCurrWifiStateStart;
			if (elapsed<suspendMilli)
				result=true;
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module, ExLog("SwitchedRecently returns "+result+",type="+LastSwitchTypeStr()+",elapsed="+elapsed+",need="+suspendMilli));
		} // If type match
		return result;
	} // WifiSwitchedRecently

	private int SuspendMinutes() 
	{
		int minutes;
		minutes=0;
		if (mLastSwitchType==SWITCH_TYPE_OFF)
		{
			// A manual switch gives 0 minutes, so a user's own switch never blocks the opposite
			// automatic switch.
			if (mLastSwitchReason!=SWITCH_REASON_MANUAL)
				minutes = mSuspendMinutesAfterOffAuto;
		}
		else if (mLastSwitchType==SWITCH_TYPE_ON)
		{
			if (mLastSwitchReason!= SWITCH_REASON_MANUAL)
				minutes = mSuspendMinutesAfterOnAuto;
		}
		return minutes;
	}

	private static long Now()
	{
		// All times in this class come from the shared time factory's local clock, including
		// persisted timestamps.
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}

	private static WfTimerItf CreateTimer() throws WfException
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.CreateTimer();
	}

	@Override
	public boolean LocationForbidsSwitchOff()
	{
		// Runs under the lock; the indicator is reset in finally even when the check throws.
		synchronized (this) {
			try{
				SetLogExternalIndicator(true);
				return LocationForbidsSwitchOff_();
			} finally {
				SetLogExternalIndicator(false);
			}
		}
	}

	private boolean LocationForbidsSwitchOff_()
	{
		boolean forbids;
		// With the favorite trigger off, location never blocks switching off.
		if (!mFavoriteLocationEnabled)
			forbids = false;
		else if (!HasFreshLocation())
		{
			// An unknown location blocks switching off while the trigger is on.
			FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_UNKNOWN_LOCATION);
			forbids = true;
		}
		else 
		{
			if (mIsFavoriteLocation)
				FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_USER_FAVORITE_LOCATION);
			forbids = mIsFavoriteLocation;
		}
		return forbids;
	} // LocationForbidsSwitchOff_
	
	@Override
	public boolean ScreenSwitchedOnRecently()
	{
		synchronized (this) {
			try {
				SetLogExternalIndicator(true);
				return ScreenSwitchedOnRecently_();
			} finally {
				SetLogExternalIndicator(false);
			}
		} // Synchronized
	} // ScreenSwitchedOnRecently

	private boolean ScreenSwitchedOnRecently_() {
		boolean recently = false;
		// Only a switched-on card is protected. While the screen is off mScreenOnStart is 0, so
		// the difference is huge and the check is false.
		if (mLastKnownWiFiCardState== TWiFiCardState.WCD_SWITCHED_ON)
		{
			long now = Now();
			// With the default of 28 s, a screen turned on 20 s ago blocks switching off and one
			// turned on 40 s ago does not.
			if (now - mScreenOnStart <= mSuspendSecondsAfterScreenOn * 1000)
			{
				FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_SCREEN_SWITCHED_ON_RECENTLY, "Screen switched on before "+(now - mScreenOnStart)/1000+" secs, required:"+mSuspendSecondsAfterScreenOn);
				recently = true;
			}
		} // If switched on
		return recently;
	} // ScreenSwitchedOnRecently_

	private int SwitchOnLocationReasons() 
	{
		int bitField= 0;
		if (HasFreshLocation())
		{
			// A fresh location is required for both location reasons; probing a new place needs
			// both stationary and far from the last switch-off.
			if (mFavoriteLocationEnabled && mIsFavoriteLocation)
				bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_FAVORITE_LOCATION);
	
			if (mIsStationary && mIsFarFromWifiOff)
				bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION);
		} // If should check location			
		return bitField;
	}

	private int SwitchOnTimeReasons() {
		int bitField = 0;
		if (mLastKnownWiFiCardState== TWiFiCardState.WCD_SWITCHED_OFF)
		{
			long now = Now();
			// With the default of 60 minutes, Wi-Fi off longer than 3600000 ms adds the
			// probing-time reason.
			if (now - mCurrWifiStateStart > mMaxMinutesWifiOff * 60 * 1000)
				bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_PROBING_NEW_TIME);
		} // If switched off
		return bitField;
	}

	private int SwitchOnCustomizationReasons() {
		int bitField = 0;
		if (IsSwitchingOnForcedByCustomization())
			bitField |= WiFiSwitchReason(TWiFiSwitchReason.WSR_CUSTOMIZATION);
		return bitField;
	}

	private String SwitchOnLog(int bitField)
	{
		StringBuilder sb = new StringBuilder("");
		if (bitField==0)
			sb.append("No reason for switching Wi-Fi on");
		else
			sb.append("Reasons to switch Wi-Fi on [").append(OneLineOnReasons(bitField)).append("]");
		
		// IsEnabled writes ",power=" and either N/R or nothing, so the actual state is appended
		// only for enabled triggers.
		if (IsEnabled(sb, "power", mPluggedInEnabled))
		{
			sb.append(PowerSupply());
		}
		if (IsEnabled(sb, "startup", mWeFiStartEnabled))
		{
			sb.append(mFirstTime);
		}

		sb.append(LocationOnLog());
		return sb.toString();
	} // SwitchOnLog

	private String LocationOnLog() {
		StringBuilder sb = new StringBuilder("");		
		if (mFavoriteLocationEnabled)
		{
			if (HasFreshLocation())
			{
				if (IsEnabled(sb, "favLocation", mFavoriteLocationEnabled))
					sb.append(mIsFavoriteLocation);
			}
			else
				sb.append(",location=N/A");
		} else
			sb.append(",favLocation=N/R,pubLocation=N/R");
		return sb.toString();
	} // LocationOnLog


	@Override
	public boolean IsFarEnoughFromLastAutoWiFiOff() 
	{
		synchronized (this) {
			return mIsFarFromWifiOff;
		} // Synchronized
	}

	@Override
	public boolean IsStationaryLongEnough() {
		synchronized (this) {
			return mIsStationary;
		} // Synchronized
	} // IsStationaryLongEnough

	private String NotStationaryBecauseOfTime(long timeSinceMovement) {
		StringBuilder sb = new StringBuilder("Not stationary: ");
		if (mMovementAnchorTimestamp>0)
		{
			sb.append(TimeGlobals.ShortTimeIntervalString("Not long enough in the same area. sinceMove=",timeSinceMovement));
			sb.append(TimeGlobals.ShortTimeIntervalString(",required=",mNotMovingMilli));
		}
		else
			sb.append("No location report is yet available");
		return sb.toString();
	}

	private static boolean IsEnabled(StringBuilder sb, String subject, boolean value)
	{
		// Appends ",subject=" and N/R when disabled; it returns the value so the caller appends
		// the actual state only when enabled.
		sb.append(',').append(subject).append('=');
		if (!value)
			sb.append("N/R");
		return value;
	}

	@Override
	public boolean HasFreshLocation()
	{
		WfLocationMgrItf mgr = CoreFactory.GetLocationMgr();
		// Freshness is judged by the location manager against the 2-minute window.
		long relevancyPeriod = LocationReportRelevancyPeriodMs();
		boolean hasFreshLocation = mgr.HasFreshLocation(relevancyPeriod);
		return hasFreshLocation;
	}

	private static long LocationReportRelevancyPeriodMs() 
	{
		long relevancyPeriod = LOCATION_REPORT_RELEVANCY_MINUTES * 60 * 1000;
		return relevancyPeriod;
	}

	private static String OneLineOnReasons(int reasonBitField)
	{
		// Turns the multi-line request text into one line: ">Plugged in\n>Favorite location"
		// becomes "Plugged in,Favorite location".
		return OnReasonToString(reasonBitField).replace('\n', ',').replace(">","");
	}
	
	private static String OnReasonToString(int reasonBitField)
	{
		StringBuilder sb= new StringBuilder("");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_CELL_CONN_LOST, "Cell conn lost");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY, "Plugged in");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_FAVORITE_LOCATION, "Favorite location");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_INTERNATIONAL_ROAMING, "International roaming");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_PUBLIC_LOCATION, "Public location");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_WEFI_START, "WeFi Start");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION, "Probing location");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_PROBING_NEW_TIME, "Probing time");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED, "Wi-Fi exhausted");
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_CUSTOMIZATION, "Customization");
		return sb.toString();
	} // OnReasonToString

	private static void AddReasonString(StringBuilder sb, int reasonBitField, TWiFiSwitchReason reason, String s)
	{
		// Shift binds tighter than &, so this tests the reason's bit in the field.
		if ((1 << reason.FromEnumToInt() & reasonBitField)!=0)
		{
			if (sb.length()>0)
				sb.append("\n");
			// Entries are newline-separated and marked with '>'; the one-line variants strip both.
			sb.append('>').append(s);
		}
	}

	private static String OneLineOffReasons(int reasonBitField)
	{
		return OffReasonToString(reasonBitField).replace('\n', ',').replace(">","");
	}

	private static String OffReasonToString(int reasonBitField) {
		StringBuilder sb= new StringBuilder("");
		// Only the exhaustion bit has a name here, though SwitchOffReasons can also set the
		// customization bit.
		AddReasonString(sb, reasonBitField, TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED, "WiFi exhausted");
		return sb.toString();
	}

	@Override
	public TCellNetworkType CellNetworkType()
	{
		TCellNetworkType cellNetworkType= TCellNetworkType.CNT_UNKNOWN;
		WfCellItf cellData = mCellMgr.GetCellData();
		// Without cell data or with data not available, the type stays unknown.
		boolean ok= cellData!=null && cellData.IsDataAvailable();
		if (ok)
			cellNetworkType= cellData.GetNetworkType();
		return cellNetworkType;
	}

	private static int CoordinateToInt(double coordinate) {
		// The cast truncates toward zero: -13.123456 becomes -1312345.
		return (int) (COORDINATE_ACCURACY * coordinate);
	}

	private static double IntToCoordinate(int intCoordinate) {
		return intCoordinate / (double) COORDINATE_ACCURACY;
	}

	private static void Close(WfConfigKeyItf key) {
		if (key!=null)
			key.Close();
	}

	@Override
	public TConnMode ConnMode()
	{
		return mConnPicker.GetConnectionMode();
	}

	@Override
	public boolean EnabledByCarrier()
	{
		return mControlEnabledByCarrier;
	}

	@Override
	public boolean EnabledByUser()
	{
		return mControlEnabledByUser;
	}

	@Override
	public long MillisSuspendEnabling()
	{
		// Computed in int before widening to long.
		return 60 * 1000 * mControlSuspendMinutes;
	}

	@Override
	public long MillisSinceUserDisable()
	{
		// Zero while enabled; otherwise the time since the last timestamp reset.
		return mControlEnabledByUser ? 0 : Now() - mControlEnabledByUserChangeTime;
	}

	@Override
	public boolean TriggerPluginEnabled() {
		return mPluggedInEnabled;
	}

	@Override
	public boolean TriggerWeFiStartEnabled() {
		return mWeFiStartEnabled;
	}

	@Override
	public TPowerSupply PowerSupply() {
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetPowerSupply();
	}

	@Override
	public TScreenState ScreenState() {
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetScreenState();
	}

	@Override
	public TMobileHotspotState MobileHotspotState() {
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetMobileHotspotState();
	}

	@Override
	public WfWiFiLastSwitchItf GetLastSwitch() {
		WfWiFiLastSwitch lastSwitch = null;
		// A record is returned only when the last switch matches the current card state, such as
		// an off switch while the card is off; otherwise the result is null.
		if (mLastKnownWiFiCardState== TWiFiCardState.WCD_SWITCHED_OFF ? mLastSwitchType == SWITCH_TYPE_OFF :
				mLastSwitchType == SWITCH_TYPE_ON)
		{
			boolean manual= mLastSwitchReason == SWITCH_REASON_MANUAL;
			long millisecondsSince= Now()-mCurrWifiStateStart;
			// A manual switch reports 0 suspend ms, matching SuspendMinutes.
			long suspendMilliseconds= 60 * 1000 * SuspendMinutes();
			lastSwitch = WfWiFiLastSwitch.Create(manual, mLastSwitchCoordinates, mLastSwitchAccuracy,
				millisecondsSince, suspendMilliseconds);
		} // If there was a switch of the same type as current state
		return lastSwitch;
	}

	@Override
	public boolean IsFavoriteLocation() 
	{
		return mIsFavoriteLocation;
	}

	@Override
	public boolean ShouldSwitchOff(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			ArrayList<WfWiFiSwitchReasonItf> reasons) 
	{
		synchronized (this) {
			try{
				SetLogExternalIndicator(true);
				return ShouldSwitchOff_(restrictions, reasons);
			} finally {
				SetLogExternalIndicator(false);
			}
		}

	}

	private boolean ShouldSwitchOff_(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			ArrayList<WfWiFiSwitchReasonItf> reasons) {
		boolean switchOff = true;
		// The caller's lists collect entries only during this call and are detached afterwards, so
		// later internal evaluations do not append to them.
		mRestrictions = restrictions;
		mReasons = reasons;
		boolean allowed = IsSwitchingOffAllowed();
		// Reasons are gathered even when switching is not allowed, so the caller still receives
		// both lists filled.
		final int reasonsBitField = SwitchOffReasons();
		boolean hasReason = reasonsBitField!=0;
		mReasons = null;
		mRestrictions = null;
		return allowed && hasReason ? switchOff : false; 
	} // ShouldSwitchOff_

	@Override
	public long SecondsInScreenOnAfterWiFiOptionsExhausted() {
		// Zero unless exhausted; otherwise whole seconds of screen-on time counted toward the
		// grace period.
		return !mWifiOptionsExhausted ? 0 : MillisecondsInScreenOnSinceWiFiExhausted() / 1000;
	}

	@Override
	public boolean GotLocationInScreenOn() {
		return mGotLocationInScreenOn;
	}

	@Override
	public long GraceSecondsSinceExhausted() {
		return mGraceSecondsSinceExhausted;
	}

	@Override
	public boolean ShouldSwitchOn(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			ArrayList<WfWiFiSwitchReasonItf> reasons) 
	{
		synchronized (this) {
			try{
				SetLogExternalIndicator(true);
				return ShouldSwitchOn_(restrictions, reasons);
			} finally {
				SetLogExternalIndicator(false);
			}
		}
	}

	private boolean ShouldSwitchOn_(ArrayList<WfWiFiSwitchRestrictionItf> restrictions,
			ArrayList<WfWiFiSwitchReasonItf> reasons) {
		boolean switchOn = true;
		mRestrictions = restrictions;
		mReasons = reasons;
		boolean allowed = IsSwitchingOnAllowed();
		final int reasonsBitField = SwitchOnReasons();
		boolean hasReason = reasonsBitField!=0;
		mReasons = null;
		mRestrictions = null;
		return allowed && hasReason ? switchOn : false; 
	} // ShouldSwitchOn_

	@Override
	public int BatteryPercent() 
	{
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetBatteryChargePercent();
	}

	@Override
	public int MinBatteryPercent() 
	{
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		boolean externalSource = systemMgr.GetPowerSupply()==TPowerSupply.PWS_EXTERNAL_SOURCE;
		// The charging threshold applies only while the power supply is external.
		return externalSource ? mMinBatteryWhileCharging : mMinBatteryGeneral;
	}

	@Override
	public TDeviceOperationMode DeviceOperationMode() {
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetDeviceOperationMode();
	}

	@Override
	public TWiFiCardState WiFiCardState() {
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		return systemMgr.GetWiFiCardState();
	}

	@Override
	public WfCellItf GetCellData() 
	{
		return mCellMgr.GetCellData();
	}

	@Override
	public WfWiFiSwitchOnDataItf GetSwitchOnData()
	{
		return this;
	}

	@Override
	public WfWiFiSwitchOffDataItf GetSwitchOffData() 
	{
		return this;
	}

	private void InitWifiCardState() 
	{
		WfSystemStateMgrItf systemMgr = CoreFactory.GetSystemStateMgr();
		// Must run before the config load so the stored switch can be checked against the real
		// card state.
		mLastKnownWiFiCardState = systemMgr.GetWiFiCardState();
	}

	private void InitScreenState() {
		// When the screen starts off, mScreenOnStart stays 0, matching the off state the screen
		// handler sets.
		if (ScreenState()== TScreenState.SST_SCREEN_ON)
			mScreenOnStart = Now();
	}

	private String RestrictionLog(TWiFiSwitchRestriction restriction)
	{
		String s;
		switch (restriction)
		{
		case WSRSTR_AIRPLANE_MODE:
			s ="Airplane mode";
			break;
		case WSRSTR_BATTERY_TOO_LOW:
			s = "Battery is too low";
			break;
		case WSRSTR_CONNECTED_TO_WIFI:
			s = "Device is connected to Wi-Fi";
			break;
		case WSRSTR_DISABLED_BY_SERVER:
			s ="Operator disabled";
			break;
		case WSRSTR_DISABLED_BY_USER:
			s = "User disabled";
			break;
		case WSRSTR_EXTERNAL_POWER_SUPPLY:
			s = "Device is connected to an external power supply";
			break;
		case WSRSTR_EXTERNAL_PROFILE_AVAILABLE:
			s = "A spot with an external profile is in scan";
			break;
		case WSRSTR_MONITOR_MODE:
			s ="WeFi is in Monitor mode";
			break;
		case WSRSTR_MOBILE_HOTSPOT_ACTICATED:
			s ="Mobile Hotspot is activated";
			break;
		case WSRSTR_SCREEN_OFF:
			s ="Screen is off";
			break;
		case WSRSTR_SPOC_AVAILABLE:
			s ="SPOC in scan";
			break;
		case WSRSTR_WIFI_SWITCHED_OFF_RECENTLY:
			s = "Switched off recently";
			break;
		case WSRSTR_WIFI_SWITCHED_ON_RECENTLY:
			s ="Switched on recently";
			break;
		case WSRSTR_UNKNOWN_LOCATION:
			s = "Location unavailable. Can't decide based on location, so deciding to avoid action.";
			break;
		case WSRSTR_USER_FAVORITE_LOCATION:
			s = "Device is in a user's favorite Wi-Fi location";
			break;
		case WSRSTR_SCREEN_SWITCHED_ON_RECENTLY:
			s= "Screen switched on recently";
			break;
		case WSRSTR_NO_LOCATION_IN_SCREEN_ON:
			s = "No location received since screen on";
			break;
		default:
			// Unlisted restrictions are still logged, with their enum value.
			s = ExLog("Unknown restriction: "+restriction);
			break;
		} // Switch of restriction		
		return s;
	} // RestrictionLog
	
	private static boolean GetOrSetBoolean(WfConfigItf conf, String fullKeyPath,
			String valueName, boolean defaultValue) throws WfException {
		// The value read is written back, so a missing value is stored with its default and later
		// reads find it.
		boolean value = conf.GetBoolean(fullKeyPath, valueName, defaultValue);
		conf.SetBoolean(fullKeyPath, valueName, value);
		return value;
	}

	private static int GetOrSetInt32(WfConfigItf conf, String fullKeyPath,
			String valueName, int defaultValue) throws WfException {
		int value = conf.GetInt32(fullKeyPath, valueName, defaultValue);
		conf.SetInt32(fullKeyPath, valueName, value);
		return value;
	}
	
	private long GetOrSetInt64(WfConfigItf conf, String fullKeyPath,
			String valueName, long defaultValue) throws WfException {
		long value = conf.GetInt64(fullKeyPath, valueName, defaultValue);
		conf.SetInt64(fullKeyPath, valueName, value);
		return value;
	}

	private void SetLogExternalIndicator(boolean isExternal)
	{
		// Set and cleared only by the external query wrappers, inside their synchronized blocks.
		mIsExternalQuery = isExternal;
	}

	// ExLog= external-query, internal-log: prefix external logs with ex
	private String ExLog(String log) 
	{
		return mIsExternalQuery ? "EX: "+log : log;
	}

	private String ExLog(StringBuilder log) 
	{
		return ExLog(log.toString());
	}
	
	private boolean IsAisCellNearWifiHotspot() {
		WfCellItf cell = mCellMgr.GetCellData();
		// A null cell gives false, so without cell data WCC_AIS neither forces switching on nor
		// blocks switching off.
		return IsCellIdInRangeForPlmn(cell);
	}

	private boolean IsCellIdInRangeForPlmn(WfCellItf cell) 
	{
		boolean isCellIdInRangeForPlmn= false;
		if (cell!=null)
		{
			int plmn= cell.GetGsmPlmn();
			int cid= cell.GetGsmCid();
			// Both bounds are inclusive: with the defaults, cell id 2 and 9999 match, 1 and 10000
			// do not.
			isCellIdInRangeForPlmn= plmn==mCustomizationPlmn &&
					cid>=mCustomizationCellIdMin && cid<=mCustomizationCellIdMax;
			if (isCellIdInRangeForPlmn && WfLog.mLevel>= 4)
				WfLog.Debug(module, "Found cell in range for PLMN: plmn="+plmn+",cid="+cid);
		}
		return isCellIdInRangeForPlmn;
	}

	private final String CustomizationString()
	{
		String s;
		switch (mCustomization)
		{
		case WCC_NONE:
			s = "none";
			break;
		case WCC_AIS:
			s = "AIS";
			break;
		default:
			s = "unknown";
			break;
		}
		return s;
	}

	private void SetDefaultCustomization() 
	{
		mCustomization = mCustomizationDefault;
		mCustomizationPlmn = mCustomizationPlmnDefault;
		mCustomizationCellIdMin = mCustomizationCellIdMinDefault;
		mCustomizationCellIdMax = mCustomizationCellIdMaxDefault;
		// -1 marks no switch-on delay pending, and no timer exists yet.
		mCustomizationEarliestSwitchOnTime = -1;
		mCustomizationSwitchOnDelayTimer = null;
	}

	private void MarkSwitchOffForCustomization()
	{
		final long SWITCH_ON_DELAY_SECONDS = 5;
		// Switching on is blocked until 5 s after this switch-off request.
		mCustomizationEarliestSwitchOnTime = Now() + SWITCH_ON_DELAY_SECONDS * 1000;
	}

	private boolean CustomizationSwitchOnDelayed()
	{
		boolean delayed= false;
		synchronized (this) {
			// Once past the earliest time the delay ends. While a timer exists the delay simply
			// holds. Otherwise a timer is started for the remaining time, so an evaluation runs
			// when it fires.
			if (mCustomizationEarliestSwitchOnTime!=-1)
			{
				long now= Now();
				if (now>mCustomizationEarliestSwitchOnTime)
					TerminateCustomizationSwitchOnDelay();
				else if (mCustomizationSwitchOnDelayTimer!=null)
					delayed = true;
				else
				{
					StartCustomizationSwitchOnDelay(mCustomizationEarliestSwitchOnTime - now);
					delayed = true;
				}
			}
		}
		return delayed;
	}

	private void TerminateCustomizationSwitchOnDelay() {
		if (mCustomizationEarliestSwitchOnTime!=-1 && WfLog.mLevel >= 4)
			WfLog.Debug(module, "Terminating customzation switch-on delay.");
		// The timer is only dropped, not canceled; a later firing finds the field null and is
		// ignored.
		mCustomizationSwitchOnDelayTimer = null;
		mCustomizationEarliestSwitchOnTime = -1;
	}

	private void StartCustomizationSwitchOnDelay(long delay) {
		try {
			// If creating or starting the timer fails, only a warning is logged; the caller still
			// reports the delay, and a later check ends it once the time has passed.
			mCustomizationSwitchOnDelayTimer = CreateTimer();
			WfStringAdapter delayTimerCode = WfStringAdapter.Create(TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY);
			WfUnknownItf delayTimerContext= delayTimerCode;
			mCustomizationSwitchOnDelayTimer.Start(delay, this, delayTimerContext);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, TimeGlobals.TimeIntervalString("Customization: delay switch-on ", delay));
		} catch (WfException e) {
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Customization: failed to start switch-on delay timer: "+e.toString());
		}		
	}

} // class WfWiFiController
