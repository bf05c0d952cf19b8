/*
 * Holds a flat set of client configuration values on top of the settings inherited from
 * WeANDSFSetting, and exposes each one through a plain getter and setter that store and return the
 * value with no checks or conversion. An instance made with the public constructor starts with
 * every field at its Java default: false, 0, 0L or null. The CREATOR rebuilds an instance from a
 * Parcel by calling the private constructor, which hands the Parcel to readFromParcel. toString
 * puts the parent's text first, then most of this class's fields as comma-separated name=value
 * pairs for logging.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No accessor here is synchronized and every field is mutable, so callers that share one instance
 * across threads must coordinate writes themselves.
 */
public class WeFiSettingsData extends WeANDSFSetting implements Parcelable {

	/**
	 * Read through isWatchdogEnable. toString prints it as watchdogEnable. It stays false until
	 * the setter is called.
	 */
	private boolean m_watchdogEnable;

	/**
	 * Unlike m_watchdogEnable, this flag is not part of the toString output, so its value never
	 * shows up in logged settings text.
	 */
	private boolean m_watchdogAlarmEnable;

	/**
	 * Plain int with no range check. toString prints it under the label logLevelStr, so a level of
	 * 3 appears as ",logLevelStr=3" even though the value is a number, not a string.
	 */
	private int m_logLevel;

	/**
	 * Stored exactly as given, like m_logLevel. toString labels it crossLogLevelStr.
	 */
	private int m_crossLogLevel;

	private boolean m_cpUseExternalStorage;

	/**
	 * The setter does not clamp this value, so zero or a negative number is stored unchanged.
	 */
	private int m_maxProfiles;

	private boolean m_useZipedFileLogger;

	/**
	 * Enum reference that stays null until setTurnWifiOn is called. Until then, getTurnWifiOn
	 * returns null and toString prints "turnWifiOn=null".
	 */
	private TurnWiFiOnPref m_turnWifiOn;

	/**
	 * Stored exactly as passed, with no URL format check. An empty or null string is kept as is,
	 * and the same holds for the other server URL fields below.
	 */
	private String m_connectivityServerUrl;

	private String m_socialServerUrl;

	private String m_crashServerUrl;

	private String m_findWifiServerUrl;

	/**
	 * Reached through getToastsLevel and setToastsLevel, whose names differ from this field's
	 * name. toString prints it as toastLevel.
	 */
	private WeFiToastLevel m_toastLevel;

	private boolean m_diagnosticModeEnable;

	/**
	 * Kept as a String rather than a number, so nothing in this class turns it into a duration. A
	 * non-numeric string is stored without complaint.
	 */
	private String m_diagnosticDurationInMinutes;

	private String m_curInetNotif;

	/**
	 * Read with getWeFiOnStartup, which uses a get prefix rather than is. This field is not
	 * printed by toString.
	 */
	private boolean m_weFiOnStartup;

	private boolean m_playSound;
	
	/**
	 * In toString this is the first pair after the line break, so logged output shows it at the
	 * start of the second line.
	 */
	private boolean m_quitButtonWasPressed;
	
	private boolean m_WfAutomaticWiFiOnEnabled;
	
	private boolean m_WfSwitchWiFiFavoriteLocation;
	
	private boolean m_WfSwitchWiFiPluggedIn;
	
	/**
	 * Any int is accepted. The setter does not relate this value to the two automatic suspend
	 * fields that follow.
	 */
	private int m_WfSwitchWiFiSuspendMinutes;
	
	private int m_WfSwitchWiFiOnSuspendMinutesAuto;
	
	private boolean m_WfSPOCSettingEnabled;
	
	private int m_WfBehaviorFileMaxItems;
	
	/**
	 * Plain int with no bounds check, so values outside 0 to 100 are stored unchanged.
	 */
	private int m_WfBehaviorFileAlmostFullPercent;
	
	private int m_WfSwitchWiFiOffSuspendMinutesAuto;
	
	/**
	 * Stored independently of m_WfWifiNotMovingMeters. Nothing in this class checks that the two
	 * are set together.
	 */
	private int m_WfWifiNotMovingSeconds;
	
	private int m_WfWifiNotMovingMeters;
	
	private int m_WfWifiSecondsAfterExhausted;
	
	private int m_WfWifiMinBatteryWhileCharging;
	
	private int m_WfWifiMinBatteryWhileNotCharging;
	
	private int m_WfWifiMetersFromAutoOff;

	/**
	 * Distinct from m_wfShowOpnNetworkNotif, and each has its own accessor pair. None of the five
	 * notification ints from here through m_wfShowUgmNotif appears in toString.
	 */
	private int m_wfShowOpenNetworkNotif;

	private int m_wfShowOpnNetworkNotif;

	private int m_wfShowCaptiveNetworkNotif;

	/**
	 * The setter names its parameter toShow but stores any int, not only 0 or 1.
	 */
	private int m_wfShowConnectedWiFiNotif;

	/**
	 * Its getter and setter are not adjacent: setWfShowUgmNotif comes after the welcome message
	 * accessors.
	 */
	private int m_wfShowUgmNotif;

	/**
	 * Accessed only through getShowUGMDialogForUserProfiles and setShowUGMDialogForUserProfiles.
	 * It is not printed by toString.
	 */
	private boolean m_showUgmDialog;

	/**
	 * A single String, not a list, stored unchanged. Nothing here splits it into separate SSIDs.
	 * It is left out of toString.
	 */
	private String m_welcomeMessageSsids;

	/**
	 * Neither this interval nor m_wfClearNotificationInterval is printed by toString.
	 */
	private int m_wfUxtCreationInterval;
	
	private int m_wfClearNotificationInterval;
	
	/**
	 * This field and the two server talk fields after it are ints rather than booleans, so values
	 * other than 0 and 1 are stored as given.
	 */
	private int m_wfServerTalkAlwaysTalk;
	
	private int m_wfServerTalkOnLocationChange;
	
	private int m_wfServerTalkOnFirstLocation;
	
	/** Maximum minutes of a behavior session. */
	private int m_wfBehaviorMaxSeesionMinutes;
	
	/** Whether extra logs of service detection should be created. */
	private boolean m_WfServiceDetactionExtraLogs;
	
	/**
	 * Stored separately from m_wfWifiWorseMarkAccuracyMeters, and no ordering between the two is
	 * enforced.
	 */
	private int m_wfWifiWorseLookupAccuracyMeters;

	private int m_wfWifiWorseMarkAccuracyMeters;

	/** When a Wi-Fi scan result is being mark - only mark it if within this radius from the device. */
	private int m_wfWifiMarkingRadiusMeters;
	
	/** Scan result lookup - affetcts the radius from the device from which scan results will be looked up.*/
	private String m_wfWifiLookupRadiusMode;

	/** Scan result lookup radius in meters. */
	private int m_wfWifiLookupRadiusMeters;
	
	/** Special handling for predefined APs. */
	private int m_wfWifiSupportPredefined;
	
	/** Carrier customization, if any. */
	private int m_wfCarrierCustomization;

	/** Carrier customization PLMN (3GPP id), if any. */
	private int m_wfCarrierCustomizationPlmn;

	/** Carrier customization Min Cell id of customized networks. */
	private int m_wfCarrierCustomizationCellIdMin;

	/** Carrier customization Max Cell id of customized networks. */
	private int m_wfCarrierCustomizationCellIdMax;

	/**
	 * Its setter, setWfBandwidthRssi, sits after the carrier customization accessors rather than
	 * next to getWfBandwidthRssi.
	 */
	private int m_wfBandwidthRssi;

	/**
	 * Any int is stored. There is no check against the automatic suspend values above.
	 */
	private int m_WfWifiMaxMinutesWiFiOff;

	/**
	 * Printed by toString as WfForceTalkMinTimeSecs, near the end of the output.
	 */
	private int m_wfForceTalkMinTimeSecs;

	/** At what signal strength to try connecting to APs.*/	
	private int m_minRssiForConnecting;

	/** At minimum connection signal strength at which connection to an AP is honored.*/	
	private int m_minRssiToRemainConnected;

	/** In AP Selection - should we prefer Wi-Fi AP's the user has credentials for. */
	private int m_wfApSelectCarrierCustomization;

	/** Wi-Fi SSIDs we should never connect to. */	
	private String m_wfApSelectCarrierProhibitedSsids;

	/** Cell ids for which a server talk is always sent. */	
	private String m_wfServerTalkPermittedCells;
	
	/**
	 * This flag and m_wfNotifUxtFileUploaded start false and change only through their setters.
	 */
	private boolean m_wfNotifBehaviorRequestSent;
	
	private boolean m_wfNotifUxtFileUploaded;

	private boolean m_sendBehaviorFtp;

	/**
	 * The path string is stored unchanged. Nothing here checks that it names an existing or
	 * writable location.
	 */
	private String m_wfUxtExternalStoragePath;

	/**
	 * Its setter is spelled setshowCredentialsDialog with a lowercase s, while the getter is
	 * getShowCredentialsDialog. Callers must use those exact names.
	 */
	private boolean m_showCredentialsDialog;

	private boolean m_enableQuitMenu;

	private boolean m_showWakeupWifiDisabledNotif;

	/**
	 * Neither traffic measurement timeout appears in toString.
	 */
	private int m_trafficMeasureTimeoutScreenOn;

	private int m_trafficMeasureTimeoutScreenOff;

	/**
	 * Separate from m_WfAutomaticWiFiOnEnabled. This one is read with an is prefix and is not
	 * printed by toString.
	 */
	private boolean m_WfCarrierAutomaticWiFiOnEnabled;
	
	/**
	 * toString prints this as wefiVer, straight after the parent's text.
	 */
	private String m_wefiVersion;

	/**
	 * toString prints this under the label CPVer, not crossVersion.
	 */
	private String m_crossVersion;

	/**
	 * Same enum type as m_lastClientModeRequestedByApi, but a separate field. Setting one leaves
	 * the other unchanged.
	 */
	private ProvisionClientMode m_serverProvisionClientMode;

	/** Seconds after which a blacklist entry expires.*/	
	private long m_removeFromBlacklistSeconds;

	private boolean m_sendCrossInternalLogs;

	/**
	 * toString prints this early, after logLevelStr, while m_serverProvisionClientMode is printed
	 * near the end.
	 */
	private ProvisionClientMode m_lastClientModeRequestedByApi;

	/**
	 * Null until set. toString prints it on the second line, after quitButtonWasPressed.
	 */
	private BatteryOptimizationStatus m_lastBatteryOptRequestedByApi;

	private boolean m_debugInfoEnabled;

	/**
	 * Held as a long, unlike most numeric settings here, which are ints.
	 */
	private long m_debugInfoInterval;

	/**
	 * This field and the two debug info fields above are the last three pairs that toString
	 * appends.
	 */
	private boolean m_debugInfoSaveExtStorage;

	/**
	 * Leaves every field at its Java default and relies on the implicit call to WeANDSFSetting's
	 * no-argument constructor for the inherited settings.
	 */
	public WeFiSettingsData() {
	}

	/**
	 * Each getter in this class returns its field directly, and each setter overwrites it. No
	 * setter validates, notifies anyone or copies its argument, so a setter for a reference type
	 * stores the caller's reference.
	 */
	public boolean isWatchdogEnable() {
		return m_watchdogEnable;
	}

	public void setWatchdogEnable(boolean watchdogEnable) {
		this.m_watchdogEnable = watchdogEnable;
	}

	public boolean isWatchdogAlarmEnable() {
		return m_watchdogAlarmEnable;
	}

	public void setWatchdogAlarmEnable(boolean watchdogAlarmEnable) {
		this.m_watchdogAlarmEnable = watchdogAlarmEnable;
	}

	public int getLogLevel() {
		return m_logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.m_logLevel = logLevel;
	}

	public int getCrossLogLevel() {
		return m_crossLogLevel;
	}

	public void setCrossLogLevel(int crossLogLevel) {
		this.m_crossLogLevel = crossLogLevel;
	}

	public boolean isCpUseExternalStorage() {
		return m_cpUseExternalStorage;
	}

	public void setCpUseExternalStorage(boolean cpUseExternalStorage) {
		this.m_cpUseExternalStorage = cpUseExternalStorage;
	}

	public int getMaxProfiles() {
		return m_maxProfiles;
	}

	public void setMaxProfiles(int maxProfiles) {
		this.m_maxProfiles = maxProfiles;
	}

	public boolean isUseZipedFileLogger() {
		return m_useZipedFileLogger;
	}

	public void setUseZipedFileLogger(boolean useZipedFileLogger) {
		this.m_useZipedFileLogger = useZipedFileLogger;
	}

	/**
	 * Can return null if setTurnWifiOn was never called or was passed null.
	 */
	public TurnWiFiOnPref getTurnWifiOn() {
		return m_turnWifiOn;
	}

	public void setTurnWifiOn(TurnWiFiOnPref turnWifiOn) {
		this.m_turnWifiOn = turnWifiOn;
	}

	public String getConnectivityServerUrl() {
		return m_connectivityServerUrl;
	}

	public void setConnectivityServerUrl(String connectivyServerUrl) {
		this.m_connectivityServerUrl = connectivyServerUrl;
	}

	public String getSocialServerUrl() {
		return m_socialServerUrl;
	}

	public void setSocialServerUrl(String socialServerUrl) {
		this.m_socialServerUrl = socialServerUrl;
	}

	public String getCrashServerUrl() {
		return m_crashServerUrl;
	}

	public void setCrashServerUrl(String crashServerUrl) {
		this.m_crashServerUrl = crashServerUrl;
	}

	/**
	 * Returns m_toastLevel, which is null until setToastsLevel is called.
	 */
	public WeFiToastLevel getToastsLevel() {
		return m_toastLevel;
	}

	public void setToastsLevel(WeFiToastLevel enableToast) {
		this.m_toastLevel = enableToast;
	}

	public boolean isDiagnosticModeEnable() {
		return m_diagnosticModeEnable;
	}

	public void setDiagnosticModeEnable(boolean diagnosticModeEnable) {
		this.m_diagnosticModeEnable = diagnosticModeEnable;
	}

	/**
	 * Returns the raw string, or null if it was never set.
	 */
	public String getDiagnosticDurationInMinutes() {
		return m_diagnosticDurationInMinutes;
	}

	public void setDiagnosticDurationInMinutes(String diagnosticDurationInMinutes) {
		this.m_diagnosticDurationInMinutes = diagnosticDurationInMinutes;
	}

	public String getCurInetNotif() {
		return m_curInetNotif;
	}

	public void setCurInetNotif(String curInetNotif) {
		this.m_curInetNotif = curInetNotif;
	}

	/**
	 * Boolean getters in this class use both is and get prefixes. This one uses get.
	 */
	public boolean getWeFiOnStartup() {
		return m_weFiOnStartup;
	}

	public void setWeFiOnStartup(boolean weFiOnStartup) {
		this.m_weFiOnStartup = weFiOnStartup;
	}

	public boolean getPlaySound() {
		return m_playSound;
	}

	public void setPlaySound(boolean playSound) {
		this.m_playSound = playSound;
	}

	/**
	 * Reports only the last value passed to setQuitButtonWasPressed. Nothing here resets it.
	 */
	public boolean isQuitButtonWasPressed() {
		return m_quitButtonWasPressed;
	}

	public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
		this.m_quitButtonWasPressed = quitButtonWasPressed;
	}

	public String getFindWifiServerUrl() {
		return m_findWifiServerUrl;
	}

	public void setFindWifiServerUrl(String findWifiServerUrl) {
		this.m_findWifiServerUrl = findWifiServerUrl;
	}
	
	public boolean getWfAutomaticWiFiOnEnabled() {
		return m_WfAutomaticWiFiOnEnabled;
	}

	public void setWfAutomaticWiFiOnEnabled(boolean WfAutomaticWiFiOnEnabled) {
		this.m_WfAutomaticWiFiOnEnabled = WfAutomaticWiFiOnEnabled;
	}
	
	public boolean getWfSwitchWiFiFavoriteLocation() {
		return m_WfSwitchWiFiFavoriteLocation;
	}

	public void setWfSwitchWiFiFavoriteLocation(boolean WfSwitchWiFiFavoriteLocation) {
		this.m_WfSwitchWiFiFavoriteLocation = WfSwitchWiFiFavoriteLocation;
	}

	public boolean getWfSwitchWiFiPluggedIn() {
		return m_WfSwitchWiFiPluggedIn;
	}

	public void setWfSwitchWiFiPluggedIn(boolean WfSwitchWiFiPluggedIn) {
		this.m_WfSwitchWiFiPluggedIn = WfSwitchWiFiPluggedIn;
	}

	public int getWfSwitchWiFiSuspendMinutes() {
		return m_WfSwitchWiFiSuspendMinutes;
	}

	public void setWfSwitchWiFiSuspendMinutes(int WfSwitchWiFiSuspendMinutes) {
		this.m_WfSwitchWiFiSuspendMinutes = WfSwitchWiFiSuspendMinutes;
	}

	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return m_WfSwitchWiFiOnSuspendMinutesAuto;
	}

	public void setWfSwitchWiFiOnSuspendMinutesAuto(int WfSwitchWiFiOnSuspendMinutesAuto) {
		this.m_WfSwitchWiFiOnSuspendMinutesAuto = WfSwitchWiFiOnSuspendMinutesAuto;
	}
	
	public boolean getWfSPOCSettingEnabled() {
		return m_WfSPOCSettingEnabled;
	}

	public void setWfSPOCSettingEnabled(boolean WfSPOCSettingEnabled) {
		this.m_WfSPOCSettingEnabled = WfSPOCSettingEnabled;
	}

	public int getWfBehaviorFileMaxItems() {
		return m_WfBehaviorFileMaxItems;
	}

	public void setWfBehaviorFileMaxItems(int WfBehaviorFileMaxItems) {
		this.m_WfBehaviorFileMaxItems = WfBehaviorFileMaxItems;
	}

	/**
	 * Returns whatever int was last set. No percentage bounds apply.
	 */
	public int getWfBehaviorFileAlmostFullPercent() {
		return m_WfBehaviorFileAlmostFullPercent;
	}

	public void setWfBehaviorFileAlmostFullPercent(int WfBehaviorFileAlmostFullPercent) {
		this.m_WfBehaviorFileAlmostFullPercent = WfBehaviorFileAlmostFullPercent;
	}

	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return m_WfSwitchWiFiOffSuspendMinutesAuto;
	}

	public void setWfSwitchWiFiOffSuspendMinutesAuto(int WfSwitchWiFiOffSuspendMinutesAuto) {
		this.m_WfSwitchWiFiOffSuspendMinutesAuto = WfSwitchWiFiOffSuspendMinutesAuto;
	}

	public int getWfWifiNotMovingSeconds() {
		return m_WfWifiNotMovingSeconds;
	}

	public void setWfWifiNotMovingSeconds(int WfWifiNotMovingSeconds) {
		this.m_WfWifiNotMovingSeconds = WfWifiNotMovingSeconds;
	}

	public int getWfWifiNotMovingMeters() {
		return m_WfWifiNotMovingMeters;
	}

	public void setWfWifiNotMovingMeters(int WfWifiNotMovingMeters) {
		this.m_WfWifiNotMovingMeters = WfWifiNotMovingMeters;
	}

	public int getWfWifiSecondsAfterExhausted() {
		return m_WfWifiSecondsAfterExhausted;
	}

	public void setWfWifiSecondsAfterExhausted(int WfWifiSecondsAfterExhausted) {
		this.m_WfWifiSecondsAfterExhausted = WfWifiSecondsAfterExhausted;
	}

	public int getWfWifiMinBatteryWhileCharging() {
		return m_WfWifiMinBatteryWhileCharging;
	}

	public void setWfWifiMinBatteryWhileCharging(int WfWifiMinBatteryWhileCharging) {
		this.m_WfWifiMinBatteryWhileCharging = WfWifiMinBatteryWhileCharging;
	}

	public int getWfWifiMinBatteryWhileNotCharging() {
		return m_WfWifiMinBatteryWhileNotCharging;
	}

	public void setWfWifiMinBatteryWhileNotCharging(int WfWifiMinBatteryWhileNotCharging) {
		this.m_WfWifiMinBatteryWhileNotCharging = WfWifiMinBatteryWhileNotCharging;
	}

	public int getWfWifiMetersFromAutoOff() {
		return m_WfWifiMetersFromAutoOff;
	}

	public void setWfWifiMetersFromAutoOff(int WfWifiMetersFromAutoOff) {
		this.m_WfWifiMetersFromAutoOff = WfWifiMetersFromAutoOff;
	}

	public int getWfShowOpenNetworkNotif() {
		return m_wfShowOpenNetworkNotif;
	}

	public void setWfShowOpenNetworkNotif(int wfShowOpenNetworkNotif) {
		this.m_wfShowOpenNetworkNotif = wfShowOpenNetworkNotif;
	}

	/**
	 * Returns m_wfShowOpnNetworkNotif, not m_wfShowOpenNetworkNotif. The two getters differ by a
	 * single spelling.
	 */
	public int getWfShowOpnNetworkNotif() {
		return m_wfShowOpnNetworkNotif;
	}

	public void setWfShowOpnNetworkNotif(int wfShowOpnNetworkNotif) {
		this.m_wfShowOpnNetworkNotif = wfShowOpnNetworkNotif;
	}

	public int getWfShowCaptiveNetworkNotif() {
		return m_wfShowCaptiveNetworkNotif;
	}

	public void setWfShowCaptiveNetworkNotif(int wfShowCaptiveNetworkNotif) {
		this.m_wfShowCaptiveNetworkNotif = wfShowCaptiveNetworkNotif;
	}

	public int getWfShowConnectedWiFiNotif() {
		return m_wfShowConnectedWiFiNotif;
	}

	/**
	 * Stores toShow into m_wfShowConnectedWiFiNotif with no value check.
	 */
	public void setWfShowConnectedWiFiNotif(int toShow) {
		this.m_wfShowConnectedWiFiNotif = toShow;
	}

	/**
	 * Its matching setter, setWfShowUgmNotif, appears further down, after setWelcomeMessageSsids.
	 */
	public int getWfShowUgmNotif() {
		return m_wfShowUgmNotif;
	}

	/**
	 * Returns m_showUgmDialog, which starts false.
	 */
	public boolean getShowUGMDialogForUserProfiles() {
		return m_showUgmDialog;
	}

	public void setShowUGMDialogForUserProfiles(boolean show) {
		this.m_showUgmDialog = show;
	}

	public String getWelcomeMessageSsids() {
		return m_welcomeMessageSsids;
	}

	public void setWelcomeMessageSsids(String ssids) {
		this.m_welcomeMessageSsids = ssids;
	}

	/**
	 * Completes the accessor pair for m_wfShowUgmNotif begun by getWfShowUgmNotif.
	 */
	public void setWfShowUgmNotif(int toShow) {
		this.m_wfShowUgmNotif = toShow;
	}

	public int getWfUxtCreationInterval() {
		return m_wfUxtCreationInterval;
	}

	public void setWfUxtCreationInterval(int wfUxtCreationInterval) {
		this.m_wfUxtCreationInterval = wfUxtCreationInterval;
	}

	public int getWfClearNotificationInterval() {
		return m_wfClearNotificationInterval;
	}

	public void setWfClearNotificationInterval(int wfClearNotificationInterval) {
		this.m_wfClearNotificationInterval = wfClearNotificationInterval;
	}

	public int getWfServerTalkAlwaysTalk() {
		return m_wfServerTalkAlwaysTalk;
	}

	public void setWfServerTalkAlwaysTalk(int wfServerTalkAlwaysTalk) {
		this.m_wfServerTalkAlwaysTalk = wfServerTalkAlwaysTalk;
	}

	public int getWfServerTalkOnLocationChange() {
		return m_wfServerTalkOnLocationChange;
	}

	public void setWfServerTalkOnLocationChange(int wfServerTalkOnLocationChange) {
		this.m_wfServerTalkOnLocationChange = wfServerTalkOnLocationChange;
	}

	public int getWfServerTalkOnFirstLocation() {
		return m_wfServerTalkOnFirstLocation;
	}

	public void setWfServerTalkOnFirstLocation(int wfServerTalkOnFirstLocation) {
		this.m_wfServerTalkOnFirstLocation = wfServerTalkOnFirstLocation;
	}

	public int getWfBehaviorMaxSeesionMinutes() {
		return m_wfBehaviorMaxSeesionMinutes;
	}

	public void setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
		this.m_wfBehaviorMaxSeesionMinutes = wfBehaviorMaxSeesionMinutes;
	}

	public boolean isWfServiceDetactionExtraLogs() {
		return m_WfServiceDetactionExtraLogs;
	}

	public void setWfServiceDetactionExtraLogs(boolean WfServiceDetactionExtraLogs) {
		this.m_WfServiceDetactionExtraLogs = WfServiceDetactionExtraLogs;
	}

	public int getWfWifiWorseLookupAccuracyMeters() {
		return m_wfWifiWorseLookupAccuracyMeters;
	}

	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters) {
		this.m_wfWifiWorseLookupAccuracyMeters = wfWifiWorseLookupAccuracyMeters;
	}

	public int getWfWifiWorseMarkAccuracyMeters() {
		return m_wfWifiWorseMarkAccuracyMeters;
	}

	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) {
		this.m_wfWifiWorseMarkAccuracyMeters = wfWifiWorseMarkAccuracyMeters;
	}

	public int getWfWifiMarkingRadiusMeters() {
		return m_wfWifiMarkingRadiusMeters;
	}

	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters) {
		this.m_wfWifiMarkingRadiusMeters = wfWifiMarkingRadiusMeters;
	}

	/**
	 * Returns the mode string unchanged, which is null until set.
	 */
	public String getWfWifiLookupRadiusMode() {
		return m_wfWifiLookupRadiusMode;
	}

	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) {
		this.m_wfWifiLookupRadiusMode = wfWifiLookupRadiusMode;
	}

	public int getWfWifiLookupRadiusMeters() {
		return m_wfWifiLookupRadiusMeters;
	}

	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) {
		this.m_wfWifiLookupRadiusMeters = wfWifiLookupRadiusMeters;
	}

	public int getWfWifiSupportPredefined() {
		return m_wfWifiSupportPredefined;
	}

	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) {
		this.m_wfWifiSupportPredefined = wfWifiSupportPredefined;
	}

	/**
	 * Returns m_wfBandwidthRssi, written by setWfBandwidthRssi further down.
	 */
	public int getWfBandwidthRssi() {
		return m_wfBandwidthRssi;
	}

	public int getWfCarrierCustomization() {
		return this.m_wfCarrierCustomization;
	}

	public void setWfCarrierCustomization(int wfCarrierCustomization) {
		this.m_wfCarrierCustomization = wfCarrierCustomization;
	}

	public int getWfCarrierCustomizationPlmn() {
		return this.m_wfCarrierCustomizationPlmn;
	}

	public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) {
		this.m_wfCarrierCustomizationPlmn = wfCarrierCustomizationPlmn;
	}

	/**
	 * The min and max cell ids are set independently. Nothing here enforces min not exceeding max,
	 * so setting min to 500 and max to 100 is accepted as is.
	 */
	public int getWfCarrierCustomizationCellIdMin() {
		return this.m_wfCarrierCustomizationCellIdMin;
	}

	public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin) {
		this.m_wfCarrierCustomizationCellIdMin = wfCarrierCustomizationCellIdMin;
	}

	public int getWfCarrierCustomizationCellIdMax() {
		return this.m_wfCarrierCustomizationCellIdMax;
	}

	public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax) {
		this.m_wfCarrierCustomizationCellIdMax = wfCarrierCustomizationCellIdMax;
	}

	/**
	 * Setter for the field read by getWfBandwidthRssi, which sits earlier in the class.
	 */
	public void setWfBandwidthRssi(int wfBandwidthRssi) {
		this.m_wfBandwidthRssi = wfBandwidthRssi;
	}

	public int getWfWifiMaxMinutesWiFiOff() {
		return m_WfWifiMaxMinutesWiFiOff;
	}

	public void setWfWifiMaxMinutesWiFiOff(int WfWifiMaxMinutesWiFiOff) {
		this.m_WfWifiMaxMinutesWiFiOff = WfWifiMaxMinutesWiFiOff;
	}

	public int getWfForceTalkMinTimeSecs() {
		return this.m_wfForceTalkMinTimeSecs;
	}

	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs) {
		this.m_wfForceTalkMinTimeSecs = forceTalkMinTimeSecs;
	}

	/**
	 * Set independently of m_minRssiToRemainConnected. No relationship between the two thresholds
	 * is checked here.
	 */
	public int getMinRssiForConnecting() {
		return this.m_minRssiForConnecting;
	}

	public void setMinRssiForConnecting(int minRssiForConnecting) {
		this.m_minRssiForConnecting = minRssiForConnecting;
	}

	public int getMinRssiToRemainConnected() {
		return this.m_minRssiToRemainConnected;
	}

	public void setMinRssiToRemainConnected(int minRssiToRemainConnected) {
		this.m_minRssiToRemainConnected = minRssiToRemainConnected;
	}

	public int getWfApSelectCarrierCustomization() {
		return m_wfApSelectCarrierCustomization;
	}

	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) {
		this.m_wfApSelectCarrierCustomization = wfApSelectCarrierCustomization;
	}

	/**
	 * Returns the single stored String, not a parsed collection of SSIDs.
	 */
	public String getWfApSelectCarrierProhibitedSsids() {
		return m_wfApSelectCarrierProhibitedSsids;
	}

	public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) {
		this.m_wfApSelectCarrierProhibitedSsids = wfApSelectCarrierProhibitedSsids;
	}

	/**
	 * Returns the raw cell id string exactly as it was set.
	 */
	public String getWfServerTalkPermittedCells() {
		return m_wfServerTalkPermittedCells;
	}

	public void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells) {
		this.m_wfServerTalkPermittedCells = wfServerTalkPermittedCells;
	}

	public boolean getWfNotifBehaviorRequestSent() {
		return m_wfNotifBehaviorRequestSent;
	}

	public void setWfNotifBehaviorRequestSent(boolean wfNotifBehaviorRequestSent) {
		this.m_wfNotifBehaviorRequestSent = wfNotifBehaviorRequestSent;
	}

	public boolean getWfNotifUxtFileUploaded() {
		return m_wfNotifUxtFileUploaded;
	}

	public void setWfNotifUxtFileUploaded(boolean wfNotifUxtFileUploaded) {
		this.m_wfNotifUxtFileUploaded = wfNotifUxtFileUploaded;
	}

	public boolean getSendBehaviorFtp() {
		return m_sendBehaviorFtp;
	}

	public void setSendBehaviorFtp(boolean sendBehaviorFtp) {
		this.m_sendBehaviorFtp = sendBehaviorFtp;
	}

	public String getWfUxtExternalStoragePath() {
		return m_wfUxtExternalStoragePath;
	}

	public void setWfUxtExternalStoragePath(String wfUxtExternalStoragePath) {
		this.m_wfUxtExternalStoragePath = wfUxtExternalStoragePath;
	}

	public boolean getShowCredentialsDialog() {
		return m_showCredentialsDialog;
	}

	/**
	 * The lowercase s in this setter's name is easy to miss when searching for
	 * setShowCredentialsDialog.
	 */
	public void setshowCredentialsDialog(boolean showCredentialsDialog) {
		this.m_showCredentialsDialog = showCredentialsDialog;
	}

	public boolean getEnableQuitMenu() {
		return m_enableQuitMenu;
	}

	public void setEnableQuitMenu(boolean enableQuitMenu) {
		this.m_enableQuitMenu = enableQuitMenu;
	}

	public boolean getShowWakeupWifiDisabledNotif() {
		return m_showWakeupWifiDisabledNotif;
	}

	public void setShowWakeupWifiDisabledNotif(boolean showWakeupWifiDisabledNotif) {
		this.m_showWakeupWifiDisabledNotif = showWakeupWifiDisabledNotif;
	}

	public int getTrafficMeasureTimeoutScreenOn() {
		return this.m_trafficMeasureTimeoutScreenOn;
	}

	public void setTrafficMeasureTimeoutScreenOn(int timeout) {
		this.m_trafficMeasureTimeoutScreenOn = timeout;
	}

	public int getTrafficMeasureTimeoutScreenOff() {
		return this.m_trafficMeasureTimeoutScreenOff;
	}

	public void setTrafficMeasureTimeoutScreenOff(int timeout) {
		this.m_trafficMeasureTimeoutScreenOff = timeout;
	}

	public boolean isWfCarrierAutomaticWiFiOnEnabled() {
		return m_WfCarrierAutomaticWiFiOnEnabled;
	}

	public void setWfCarrierAutomaticWiFiOnEnabled(boolean WfCarrierAutomaticWiFiOnEnabled) {
		this.m_WfCarrierAutomaticWiFiOnEnabled = WfCarrierAutomaticWiFiOnEnabled;
	}

	public String getWefiVersion() {
		return m_wefiVersion;
	}

	public void setWefiVersion(String wefiVersion) {
		this.m_wefiVersion = wefiVersion;
	}

	public String getCrossVersion() {
		return m_crossVersion;
	}

	public void setCrossVersion(String crossVersion) {
		this.m_crossVersion = crossVersion;
	}

	public ProvisionClientMode getServerProvisionClientMode() {
		return m_serverProvisionClientMode;
	}

	public void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode) {
		this.m_serverProvisionClientMode = serverProvisionClientMode;
	}

	/**
	 * Returns a long, so values beyond the int range are kept.
	 */
	public long getRemoveFromBlacklistSeconds() {
		return this.m_removeFromBlacklistSeconds;
	}

	public void setRemoveFromBlacklistSeconds(long seconds) {
		this.m_removeFromBlacklistSeconds = seconds;
	}

	public boolean getSendCrossInternalLogs() {
		return m_sendCrossInternalLogs;
	}

	public void setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
		this.m_sendCrossInternalLogs = sendCrossInternalLogs;
	}

	/**
	 * Returns the last mode passed to setLastClientModeRequestedByApi, or null if none was set.
	 */
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return m_lastClientModeRequestedByApi;
	}

	public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi) {
		this.m_lastClientModeRequestedByApi = lastClientModeRequestedByApi;
	}

	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return m_lastBatteryOptRequestedByApi;
	}

	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) {
		this.m_lastBatteryOptRequestedByApi = lastBatteryOptRequestedByApi;
	}

	public boolean getDebugInfoEnabled() {
		return m_debugInfoEnabled;
	}

	public void setDebugInfoEnabled(boolean debugInfoEnabled) {
		this.m_debugInfoEnabled = debugInfoEnabled;
	}

	/**
	 * Returns the long interval as stored, with no unit conversion.
	 */
	public long getDebugInfoInterval() {
		return m_debugInfoInterval;
	}

	public void setDebugInfoInterval(long debugInfoInterval) {
		this.m_debugInfoInterval = debugInfoInterval;
	}

	public boolean getDebugInfoSaveExtStorage() {
		return m_debugInfoSaveExtStorage;
	}

	public void setDebugInfoSaveExtStorage(boolean debugInfoSaveExtStorage) {
		this.m_debugInfoSaveExtStorage = debugInfoSaveExtStorage;
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild instances from a
	 * Parcel. Renaming or removing it stops unparceling.
	 */
	public static final Parcelable.Creator<WeFiSettingsData> CREATOR = new Parcelable.Creator<WeFiSettingsData>() {
		// Every instance rebuilt from a Parcel goes through the private constructor, so the field
		// values come from readFromParcel.
		public WeFiSettingsData createFromParcel(Parcel in) {
			return new WeFiSettingsData(in);
		}

		// Returns an array of the requested size whose slots are all null. The Parcel machinery
		// fills them afterwards.
		public WeFiSettingsData[] newArray(int size) {
			return new WeFiSettingsData[size];
		}
	};

	/**
	 * The fields start at their defaults, and then readFromParcel fills them from the Parcel.
	 * Parcel reads are positional, so the values must be read in the same order they were written.
	 */
	private WeFiSettingsData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Builds a single diagnostic string and has no side effects. Fields not listed in the chain
	 * below never appear in the result.
	 */
	@Override
	public String toString() {
		// One builder collects the parent's text and every pair in order, and is turned into a
		// String once at the end.
		StringBuilder str = new StringBuilder();

		// The parent's text comes first. Because each following label starts with a comma, the
		// pieces join into one comma-separated list, so a fresh instance yields the parent's text
		// followed by ",wefiVer=null,CPVer=null,watchdogEnable=false".
		str.append(super.toString());
		// Null references print as "null", booleans as true or false, and enums through their own
		// toString. A newline after playSound splits the output into two lines. Several labels
		// differ from their field names (wefiVer, CPVer, logLevelStr, crossLogLevelStr), so
		// anything that searches logs must use these labels. Adding a field to the class does not
		// add it here.
		str
				.append(",wefiVer=")
				.append(m_wefiVersion)
				.append(",CPVer=")
				.append(m_crossVersion)
				.append(",watchdogEnable=")
				.append(m_watchdogEnable)
				.append(",logLevelStr=")
				.append(m_logLevel)
				.append(",lastClientModeRequestedByApi=")
				.append(m_lastClientModeRequestedByApi)
				.append(",crossLogLevelStr=")
				.append(m_crossLogLevel)
				.append(",cpUseExternalStorage=")
				.append(m_cpUseExternalStorage)
				.append(",maxProfiles=")
				.append(m_maxProfiles)
				.append(",useZipedFileLogger=")
				.append(m_useZipedFileLogger)
				.append(",turnWifiOn=")
				.append(m_turnWifiOn)
				.append(",connectivityServerUrl=")
				.append(m_connectivityServerUrl)
				.append(",socialServerUrl=")
				.append(m_socialServerUrl)
				.append(",crashServerUrl=")
				.append(m_crashServerUrl)
				.append(",findWifiServerUrl=")
				.append(m_findWifiServerUrl)
				.append(",toastLevel=")
				.append(m_toastLevel)
				.append(",diagnosticModeEnable=")
				.append(m_diagnosticModeEnable)
				.append(",diagnosticDurationInMinutes=")
				.append(m_diagnosticDurationInMinutes)
				.append(",curInetNotif=")
				.append(m_curInetNotif)
				.append(",playSound=").append(m_playSound)
				.append("\n")
				.append(",quitButtonWasPressed=").append(m_quitButtonWasPressed)
				.append(",lastBatteryOptRequestedByApi=").append(m_lastBatteryOptRequestedByApi)
				.append(",WfAutomaticWiFiOnEnabled=").append(m_WfAutomaticWiFiOnEnabled)
				.append(",WfSwitchWiFiFavoriteLocation=").append(m_WfSwitchWiFiFavoriteLocation)
				.append(",WfSwitchWiFiPluggedIn=").append(m_WfSwitchWiFiPluggedIn)
				.append(",WfSwitchWiFiSuspendMinutes=").append(m_WfSwitchWiFiSuspendMinutes)
				.append(",WfSwitchWiFiOnSuspendMinutesAuto=").append(m_WfSwitchWiFiOnSuspendMinutesAuto)
				.append(",WfSPOCSettingEnabled=").append(m_WfSPOCSettingEnabled)
				.append(",WfBehaviorFileMaxItems=").append(m_WfBehaviorFileMaxItems)
				.append(",WfBehaviorFileAlmostFullPercent=").append(m_WfBehaviorFileAlmostFullPercent)
				.append(",WfSwitchWiFiOffSuspendMinutesAuto=").append(m_WfSwitchWiFiOffSuspendMinutesAuto)
				.append(",WfWifiNotMovingSeconds=").append(m_WfWifiNotMovingSeconds)
				.append(",WfWifiNotMovingMeters=").append(m_WfWifiNotMovingMeters)
				.append(",WfWifiSecondsAfterExhausted=").append(m_WfWifiSecondsAfterExhausted)
				.append(",WfWifiMinBatteryWhileCharging=").append(m_WfWifiMinBatteryWhileCharging)
				.append(",WfWifiMinBatteryWhileNotCharging=").append(m_WfWifiMinBatteryWhileNotCharging)
				.append(",WfWifiMetersFromAutoOff=").append(m_WfWifiMetersFromAutoOff)

				.append(",WfServerTalkAlwaysTalk=").append(m_wfServerTalkAlwaysTalk)
				.append(",WfServerTalkOnLocationChange=").append(m_wfServerTalkOnLocationChange)
				.append(",WfServerTalkOnFirstLocation=").append(m_wfServerTalkOnFirstLocation)
				.append(",WfBehaviorMaxSeesionMinutes=").append(m_wfBehaviorMaxSeesionMinutes)
				.append(",WfServiceDetactionExtraLogs=").append(m_WfServiceDetactionExtraLogs)
				.append(",WfWifiWorseLookupAccuracyMeters=").append(m_wfWifiWorseLookupAccuracyMeters)
				.append(",WfWifiWorseMarkAccuracyMeters=").append(m_wfWifiWorseMarkAccuracyMeters)
				.append(",WfWifiMarkingRadiusMeters=").append(m_wfWifiMarkingRadiusMeters)
				.append(",WfWifiLookupRadiusMode=").append(m_wfWifiLookupRadiusMode)
				.append(",WfWifiLookupRadiusMeters=").append(m_wfWifiLookupRadiusMeters)
				.append(",WfWifiSupportPredefined=").append(m_wfWifiSupportPredefined)
				.append(",WfCarrierCustomization=").append(m_wfCarrierCustomization)
				.append(",WfCarrierCustomizationPlmn=").append(m_wfCarrierCustomizationPlmn)
				.append(",WfCarrierCustomizationCellIdMin=").append(m_wfCarrierCustomizationCellIdMin)
				.append(",WfCarrierCustomizationCellIdMax=").append(m_wfCarrierCustomizationCellIdMax)
				.append(",WfWifiMaxMinutesWiFiOff=").append(m_WfWifiMaxMinutesWiFiOff)
				.append(",WfNotifBehaviorRequestSent=").append(m_wfNotifBehaviorRequestSent)
				.append(",WfNotifUxtFileUploaded=").append(m_wfNotifUxtFileUploaded)
				.append(",WfUxtExternalStoragePath=").append(m_wfUxtExternalStoragePath)
				.append(",SendBehaviorFtp=").append(m_sendBehaviorFtp)
				.append(",WfApSelectCarrierCustomization=").append(m_wfApSelectCarrierCustomization)
				.append(",WfApSelectCarrierProhibitedSsids=").append(m_wfApSelectCarrierProhibitedSsids)
				.append(",WfServerTalkPermittedCells=").append(m_wfServerTalkPermittedCells)
				.append(",WfForceTalkMinTimeSecs=").append(m_wfForceTalkMinTimeSecs)
				.append(",MinRssiForConnecting=").append(m_minRssiForConnecting)
				.append(",MinRssiToRemainConnected=").append(m_minRssiToRemainConnected)
				.append(",WfBandwidthRssi=").append(m_wfBandwidthRssi)
				.append(",showCredentialsDialog=").append(m_showCredentialsDialog)
				.append(",enableQuitMenu=").append(m_enableQuitMenu)
				.append(",serverProvisionClientMode=").append(m_serverProvisionClientMode)
				.append(",showWakeupWifiDisabledNotif=").append(m_showWakeupWifiDisabledNotif)
				.append(",SendCrossInternalLogs=").append(m_sendCrossInternalLogs)
				.append(",debugInfoEnabled=").append(m_debugInfoEnabled)
				.append(",debugInfoInterval=").append(m_debugInfoInterval)
				.append(",debugInfoSaveExtStorage=").append(m_debugInfoSaveExtStorage);
		
		// The returned text ends with the debugInfoSaveExtStorage pair and has no trailing comma
		// or newline.
		return str.toString();
	}

}
