/*
 * Holds the built-in default for each boolean preference as an index, a string key and a default
 * value, read only through three getters. Indexes run from 0 to 62 in declaration order, so each
 * one equals the constant's ordinal. Keys carry either an engine or a ui infix. Constants with the
 * two infixes are mostly grouped but not strictly split.
 */
package com.bratenor.infra.prefs;

enum WeFiPrefsDefaultsBooleanParams {

	/**
	 * Index 0. Every later constant's index is one more than the one before it, so keeping index
	 * equal to ordinal means a new constant goes at the end with index 63.
	 */
	CP_USE_EXTERNAL_STORAGE(0, "WeFiDefaults_engine_CPUseExternalStorage",
			false),
	SHOW_SUGGESTED_SPOTS(1, "WeFiDefaults_engine_ShowSuggestedSpots", false),

	APPROVE_OPEN_NETWORKS(2, "WeFiDefaults_engine_ApproveOpenNetworks", false),

	/**
	 * This line and the following ones declare six constants, indexes 3 to 8. Of these,
	 * DIAGNOSTIC_MODE, ENABLE_QUIT_MENU and WATCHDOG_ENABLE default to true.
	 */
	USE_GOOGLE_ANALYTICS(3, "WeFiDefaults_engine_UseGoogleAnalytics", false), DIAGNOSTIC_MODE(
			4, "WeFiDefaults_engine_DiagnosticMode", true), FOREGROUND_SERVICE(
			5, "WeFiDefaults_engine_ForegroundService", false), ENABLE_QUIT_MENU(
			6, "WeFiDefaults_engine_EnableQuitMenu", true), WATCHDOG_ENABLE(7,
			"WeFiDefaults_engine_WatchDogEnable", true), WATCHDOG_ALARM_ENABLE(
			8, "WeFiDefaults_engine_WatchDogAlarmEnable", false),

	// sending logs as DFE connected to ERS feedback message
	SEND_DFE_TO_ERS_ON_FEEDBACK(9,
			"WeFiDefaults_engine_SendDfeToErsOnFeedback", false),

	/**
	 * Three constants, indexes 10 to 12. The key of USE_ZIPPED_FILE_LOGGER is spelled "Ziped", and
	 * getKey returns that spelling, not the constant's.
	 */
	WEFI_ON_STARTUP(10, "WeFiDefaults_engine_WefiOnStartup", true), SOUND(11,
			"WeFiDefaults_engine_Sound", false), USE_ZIPPED_FILE_LOGGER(12,
			"WeFiDefaults_engine_UseZipedFileLogger", true),

	// toggles notifications IDM_SHOW_WAKEUP_WIFI_DISABLED_NOTIF
	SHOW_WAKEUP_WIFI_DISABLED_NOTIF(13,
			"WeFiDefaults_engine_ShowWakeupWifiDisabledNotif", false),
	SHOW_EULA_ACCEPT_REQUIRED_NOTIF(14,
			"WeFiDefaults_engine_ShowEulaAcceptRequiredNotif", false),

	/**
	 * Two constants, indexes 15 and 16, both defaulting to true.
	 */
	SHOW_SAVE_CREDS_DIALOG(15, "WeFiDefaults_engine_ShowSaveCredsDialog", true), AUTOMATIC_WIFI_ON(
			16, "WeFiDefaults_engine_AutomaticWifiOn", true),

	WIMAX_WAS_CONNECTED(17, "WeFiDefaults_engine_WimaxWasConnected", false),

	CRASH_INDICATOR(18, "WeFiDefaults_engine_CrashIndicator", false),

	QUIT_BUTTON_PRESSED(19, "WeFiDefaults_engine_QuitButtonPressed", false),

	FIND_WIFI_BY_PROVIDER(20, "WeFiDefaults_engine_FindWifiByProvider", true),

	FIND_WIFI_BY_LOCATION(21, "WeFiDefaults_engine_FindWifiByLocation", true),
	FULL_MEASUREMENTS(22, "WeFiDefaults_engine_FullMeasurements", true),

	SEND_CROSS_INTERNAL_LOGS(23,
			"WeFiDefaults_engine_SendCrossInternalLogs", false),

	SEND_WIFI_SETTING_ACTIVITY(24,
			"WeFiDefaults_engine_SendWifiSettingActivity", false),

	HIDE_TOASTS_BLACK_LIST(25,
			"WeFiDefaults_engine_HideToastsBlacklist", true),

	SHOW_UGM_DIALOG_FOR_USER_PROFILES(26,
			"WeFiDefaults_engine_ShowUGMDialogForUserProfiles", false),

	GENERATE_NOTIF_STATES(27,
			"WeFiDefaults_engine_GenerateNotifStates", true),

	WF_IGNORE_PLATFORM_LIMITATIONS(28,
			"WeFiDefaults_engine_WfIgnorePlatformLimitations", false),

	/**
	 * From here through index 53 every key has the ui infix. After that, 54 to 59, 61 and 62 use
	 * engine keys and 60 uses a ui key.
	 */
	ENABLE_FEEDBACK_MENU(29, "WeFiDefaults_ui_EnableFeedbackMenu", true),
	SHOW_DIAGNOSTIC_SETTINGS(30, "WeFiDefaults_ui_ShowDiagnosticSettings",
			true),

	SHOW_DIAGNOSTIC_FOREVER_DURATION(31,
			"WeFiDefaults_ui_ShowDiagnosticForeverDuration", true),

	SHOW_SOUND_CHECKBOX(32, "WeFiDefaults_ui_ShowSoundCheckbox", false),

	SHOW_WIFI_ON_STARTUP_SETTING(33, "WeFiDefaults_ui_ShowWifiOnStartupSetting",
			false),

	SHOW_WIFI_SLEEP_POLICY_SETTING(34,
			"WeFiDefaults_ui_ShowWifiSleepPolicySetting", false),

	ENABLE_EXTENDED_AGREEMENT(35, "WeFiDefaults_ui_EnableExtendedAgreement",
			false),

	/**
	 * This is a separate constant from SHOW_NOTIFICATIONS_SETTINGS at index 42. The two have
	 * distinct keys, and their defaults differ: false here, true there.
	 */
	SHOW_NOTIFICATION_SETTINGS(36, "WeFiDefaults_ui_ShowNotificationSettings",
			false),

	SHOW_SCOREBOARD(37, "WeFiDefaults_ui_ShowScoreboard", false),

	SHOW_APPROVE_OPEN_NETWORKS(38, "WeFiDefaults_ui_ShowApproveOpenNetworks",
			false),

	SHOW_WEFI_ON_STARTUP(39, "WeFiDefaults_ui_ShowWefiOnStartup", false),

	SHOW_AUTOMATIC_WIFI_CONFIG(40, "WeFiDefaults_ui_ShowAutomaticWifiConfig",
			false),

	SHOW_BLACKLISTED_NETWORKS(41, "WeFiDefaults_ui_ShowBlacklistedNetworks",
			true),

	SHOW_NOTIFICATIONS_SETTINGS(42,
			"WeFiDefaults_ui_ShowNotificationsSettings", true),

	SHOW_DISTANCE_UNITS(43, "WeFiDefaults_ui_ShowDistanceUnits", true),
	SHOW_SUSPEND_BATTERY_OPTIMIZATION(44,
			"WeFiDefaults_ui_ShowSuspendBatteryOptimization", false),
	SHOW_SPLASH_SCREEN(45, "WeFiDefaults_ui_ShowSplashScreen", true),

	SHOW_EULA_REMINDER(46, "WeFiDefaults_ui_ShowEulaReminder", false),
	ENABLE_SPOTS_LIST(47, "WeFiDefaults_ui_EnableSpotsList", false),

	ENABLE_BLACKLIST(48, "WeFiDefaults_ui_EnableBlacklist", true),
	SHOW_WEFI_NETWORKS(49, "WeFiDefaults_ui_ShowWefiNetworks", false),

	TUTORIAL_HAS_BEEN_SHOWN(50, "WeFiDefaults_ui_TutorialHasBeenShown", false),

	USE_CAPTIVE_BROWSER_ACTIVITY(51,
			"WeFiDefaults_ui_UseCaptiveBrowserActivity", false),

	DUMMY_AUTOMATIC_CONNECTIVITY(52,
			"WeFiDefaults_ui_DummyAutomaticConnectivity", false),

	/**
	 * The only mixed-case constant name here, so Enum.valueOf needs this exact spelling. Its key
	 * drops the underscores.
	 */
	Hide_Optimize_Battery_Toast(53,
			"WeFiDefaults_ui_HideOptimizeBatteryToast", true),
	/**
	 * First engine key after the run of ui keys.
	 */
	NOTIF_BEHAVIOR_REQUEST_SENT(54,
			"WeFiDefaults_engine_WfNotifBehaviorRequestSent", false),

	SEND_BEHAVIOR_FTP(55, "WeFiDefaults_engine_SendBehaviorFtp", false),

	ENABLE_SCAN_WIFI_CONNECTED_SCR_ON(56,
			"WeFiDefaults_engine_DoScanWhenWifiConnectedScreenOn", false),

	NOTIF_UXT_FILE_UPLOADED(57,
			"WeFiDefaults_engine_WfNotifUxtFileUploaded", false),

	BACKGROUND_CONNECTIVITY(58, "WeFiDefaults_engine_BackgroundConnectivity",
			false),

	SAVE_AND_SEND_ERROR_REPORTS(59,
			"WeFiDefaults_engine_SaveAndSendErrorReports", false),

	SHOW_SETTINGS_ACCOUNTS_ITEM(60,
			"WeFiDefaults_ui_ShowSettingsAccountsItem", true),

	PARTIAL_DATA_COLLECTION(61,
			"WeFiDefaults_engine_PartialDataCollection", false),
	CLICKSTREAM_DATA_COLLECTION(62,
			"WeFiDefaults_engine_ClickstreamDataCollection", false);

	/**
	 * Assigned only in the constructor and changed by no method here, so each constant's triple
	 * stays as declared.
	 */
	private int m_index;
	private String m_key;
	private boolean m_val;

	private WeFiPrefsDefaultsBooleanParams(int index, String key, boolean val) {
		m_index = index;
		m_key = key;
		m_val = val;
	}

	/**
	 * Equal to ordinal() for every constant, because the declared indexes follow declaration order
	 * without gaps.
	 */
	public int getIndex() {
		return m_index;
	}

	public String getKey() {
		return m_key;
	}

	public boolean getVal() {
		return m_val;
	}
}
