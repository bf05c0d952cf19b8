/*
 * Supplies the default values and the stored-preference key strings that engine and UI code read.
 * A single, lazily created instance wraps one WeFiPrefsDefaultsParamsMgr. Most instance getters
 * pass a typed param constant to that manager's getString, getBoolean, getInt or getLong and
 * return the result; a few turn the returned string into an enum-like value through that type's
 * fromString. The static key getters return fixed literals and need no instance or Context. The
 * instance also builds two derived strings: a remote-service action name, fixed in the
 * constructor, and an engine version that combines fixed digits with the platform and application
 * ids and is cached on first use.
 */
package com.bratenor.infra.prefs;

import android.content.Context;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.InstallationTagSuffix;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiToastLevel;

import java.util.ArrayList;

/**
 * Holds no preference values itself apart from two cached strings. Every default comes from
 * m_defaultParams at call time, so a value the manager returns differently later shows up on the
 * next call. The exceptions are the engine version and the remote action name, which are fixed
 * once computed.
 */
public class WeFiPrefsDefaults{



    /**
     * Used only by getModifiedRevision, to report a revision string that cannot be parsed as an
     * int.
     */
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    /**
     * Stays null until the first getInstance call and is never cleared in this class, so one
     * instance serves the whole process after that.
     */
    private static WeFiPrefsDefaults s_singelton = null;
    /**
     * Null means the version has not been built yet. engine_getEngineVersion fills it on the first
     * call and returns the cached string afterwards, so later changes to the platform or
     * application id do not change the version.
     */
    private String m_engineVersion = null;


    /**
     * Created during field initialization, which runs before the constructor body. The constructor
     * depends on this order because it reads the multiple-service action name through this
     * manager.
     */
    private WeFiPrefsDefaultsParamsMgr m_defaultParams = new WeFiPrefsDefaultsParamsMgr();

    /**
     * Set once in the constructor from the multiple-service action name and returned unchanged by
     * engine_getMIRemoteActionName.
     */
    private String m_remoteActionName ;



    // Singleton
    private WeFiPrefsDefaults() {
        // replaceAll with \W removes every character that is not a letter, digit or underscore,
        // then a fixed suffix is appended. For example, an action name "com.example.ACTION"
        // becomes "comexampleACTION_RemoteService". The name is read only here, so a later change
        // to that default does not reach m_remoteActionName.
        m_remoteActionName = engine_getMultipleServiceActionName().replaceAll("\\W", "") + "_RemoteService";
    }

    /**
     * Returns the shared instance, creating it on the first call. The null check and the
     * assignment are not synchronized.
     */
    public static WeFiPrefsDefaults getInstance() {

        // The first call runs the constructor, which reads from the params manager. Any setup the
        // manager needs for that read must already be done at this point.
        if (null == s_singelton) {
            s_singelton = new WeFiPrefsDefaults();
        }

        return s_singelton;
    }

    /**
     * Builds a four-part dotted version string on first use. The first three parts are fixed
     * literals joined as they are. Only the fourth part is recomputed from the platform and
     * application ids.
     */
    public String engine_getEngineVersion(){
        if(m_engineVersion == null) {
            // Index 0 to 2 are the major, minor and patch parts used as they are; index 3 is the
            // base revision passed to getModifiedRevision.
            String[] versionName = {"4", "3", "0", "1600000"};
            StringBuilder engineVersion = new StringBuilder(versionName[0]);
            engineVersion.append(".").append(versionName[1]);
            engineVersion.append(".").append(versionName[2]);
            // If the revision cannot be parsed, getModifiedRevision returns it unchanged, so the
            // version still has four parts.
            String modifiedRevision = getModifiedRevision(versionName[3]);
            engineVersion.append(".").append(modifiedRevision);
            // Cached so that the params manager is asked for the ids only once per instance.
            m_engineVersion = engineVersion.toString();
        }
        return m_engineVersion;
    }

    /**
     * Folds the platform and application ids into the numeric revision as platformId times 1000,
     * plus the revision, plus applicationId. For example, with platformId 2 and applicationId 5,
     * the revision 1600000 becomes 2000 + 1600000 + 5 = 1602005, giving "4.3.0.1602005". The
     * arithmetic is done in int.
     */
    private String getModifiedRevision(String revision) {

        // Starts as the input, so this is the value returned when parsing fails.
        String result = revision;

        try {
            // The two id reads come before the parse but are inside the same try. Only
            // NumberFormatException is caught, so an exception of another type from these reads
            // reaches the caller.
            int platformId = engine_getPlatformId();
            int applicationId = engine_getApplicationId();
            int revisionInt = Integer.parseInt(revision);
            // With both ids at zero the modified revision equals the base revision. An
            // applicationId of 1000 or more overlaps the part that comes from the platform id.
            int modified = (platformId * 1000) + revisionInt + applicationId;
            result = String.valueOf(modified);
        } catch (NumberFormatException e) {
            // The error is logged and result keeps the original revision string.
            LOG.e("Failed to get int value from revision - ", revision);
        }
        return result;
    }

    /****************************************************************************************
     *  engine getters
     */

    public static void setContext(Context ctx) {
        // The Context is passed to a static method of the manager class, so it is class-level
        // state there and not tied to m_defaultParams or to this singleton.
        WeFiPrefsDefaultsParamsMgr.setContext(ctx);
    }

    /**
     * Each key getter returns a fixed literal used as a preference name. Changing a literal makes
     * the code look up a different stored entry, so values saved under the old name are no longer
     * found under it.
     */
    public static String engine_getDiagnosticDurationKey() { return "diagnostic_duration"; }
    public static String engine_getHomeCarrierSettingKey() { return "default_home_carrier_setting"; }
    public static String engine_getForegroundServiceKey() { return "foreground_service"; }
    public static String engine_getSoundKey() { return "sound_checkbox"; }
    public static String engine_getWefiOnStartupKey() { return "wefi_on_startup"; }
    public static String engine_getDiagnosticModeKey() { return "diagnostic_mode"; }
    public static String engine_getEnableWatchDogKey() { return "enable_watch_dog"; }
    public static String engine_getEnableWatchDogAlarmKey() { return "enable_watch_dog_alarm"; }
    /**
     * The key carries a trailing "1", so it differs from a plain "enable_quit_menu" name. It is
     * also one of the keys listed by engine_getPrefsKeysToRemove.
     */
    public static String engine_getEnableQuitMenuKey() { return "enable_quit_menu1"; }
    public static String engine_getUseGoogleAnalyticsKey() { return "use_google_analytics"; }
    public static String engine_getShowToastsKey() { return "show_toasts"; }
    public static String engine_getAnalyticsEventsKey() { return "analytics_events"; }
    public static String engine_getGoogleAnalyticsUA() { return "google_analytics_ua"; }
    public static String engine_getSocialServerUrlKey() { return "social_server_url"; }
    public static String engine_getInetNotifKey() { return "inet_notif"; }
    public static String engine_getTopologyOverCellKey() { return "send_topology_over_cell"; }
    public static String engine_getCPUseExternalStorageKey() { return "cp_use_external_storage"; }
    public static String engine_getAutomaticWifiOnKey() { return "automatic_wifi_on"; }
    public static String engine_getWimaxWasConnectedKey() { return "wimax_was_connected"; }
    /**
     * The stored key is "dont_show_save_credentials", so the key's wording is the opposite of the
     * method name. Callers must read the stored value with that meaning in mind.
     */
    public static String engine_getShowSaveCredsDialogKey() { return "dont_show_save_credentials"; }
    public static String engine_getMarketReferenceUrlKey() { return "market_reference_url"; }
    public static String engine_getTargetCarrierAliasesKey() { return "target_carrier_aliases"; }
    public static String engine_getUseZipedFileLoggerKey() { return "use_ziped_file_logger"; }
    public static String engine_getShowWakeupWifiDisabledNotifKey() { return "show_wakeup_wifi_disabled_notif"; }
    public static String engine_getShowEulaAcceptRequiredNotifKey() { return "show_eula_accept_required_notif"; }
    /**
     * The cross log level key differs from the minimum log level key, even though
     * engine_getCrossLogLevel returns the same default as engine_getMinimumLogLevel.
     */
    public static String engine_getCrossLogLevelKey() { return "cross_Log_Level_Key"; }
    public static String engine_getAppTrafficMeasureTimeoutScreenOnKey() { return "app_traffic_measure_timeout_screen_on"; }
    public static String engine_getTrafficMeasureTimeoutScreenOnKey() { return "traffic_measure_timeout_screen_on"; }
    public static String engine_getTrafficMeasureTimeoutScreenOffKey() { return "traffic_measure_timeout_screen_off"; }
    /**
     * Together with the version, time and event keys that follow, these name entries the program
     * records at runtime. They are keys only; no defaults for them are read from the manager here.
     */
    public static String engine_getPreExistingProfilesCheckKey() { return "pre_existing_profile_check_done"; }
    public static String engine_getVersionCodeKey() { return "VersionCode"; }
    public static String engine_getMaxProfilesKey() { return "MaxProfiles"; }
    public static String engine_getNextInstalledAppsNotifTimeKey() { return "NextInstalledAppsNotifTimeKey"; }
    public static String engine_getInstalledAppsOsVersionKey() { return "InstalledAppsOsVersionKey"; }
    public static String engine_getApprovedEulaVersionKey() { return "approvedEulaVersion"; }
    public static String engine_getSavedVersionKey() { return "savedVersionString"; }
    public static String engine_getCampaignIdKey() { return "campaignID"; }
    public static String engine_getInstallationTagKey() { return "installationTag"; }
    public static String engine_getStaticInstallationTagKey() { return "staticInstallationTag"; }
    public static String engine_getChannelIdKey() { return "channelID"; }
    public static String engine_getInstallationCarrierKey() { return "installationCarrier"; }
    public static String engine_getWefiUserIdKey() { return "WeFiUserId"; }
    public static String engine_getCrashIndicatorKey() { return "CrashIndicator"; }
    public static String engine_getInstallEventSentKey() { return "InstallEventSent"; }
    public static String engine_getKeepAliveEventSentMsKey() { return "KeepAliveEventSentMs"; }
    public static String engine_getUpgradeEventSentKey() { return "UpgradeEventSent"; }
    /**
     * The key name does not contain the word "minimum"; only this literal ties it to the minimum
     * log level default.
     */
    public static String engine_getMinimumLogLevelKey() { return "log_level_key"; }
    public static String engine_getMonitorModeKey() { return "monitor_mode"; }
    public static String engine_getShowUGMDialogForUserProfilesKey() { return "show_UGM_user_profiles"; }
    public static String engine_getWelcomeMessageSsidsKey() { return "welcome_message_ssids_key"; }
    public static String engine_getQuitButtonPressedKey() { return "quit_button_pressed"; }
    public static String engine_getInstallTimeKey() { return "installTime"; }
    public static String engine_getUpgradeTimeKey() { return "upgradeTime"; }
    public static String engine_getCrashServerUrlKey() { return "crash_server_url"; }
    /**
     * Uses an engine_ prefix in the literal so it stays separate from the UI key of the same kind
     * further down.
     */
    public static String engine_getLastUnseccessfullCrashSentKey() { return "engine_last_unseccessfull_crash_send"; }
    public static String engine_getDoScanWhenWifiConnectedScreenOnKey() { return "do_scan_when_wifi_connected_screen_on"; }
    public static String engine_getMultipleServiceActionNameKey() { return "engine_multiple_service_action_name"; }
    public static String engine_getBuildPriorityKey() { return "engine_build_priority"; }
    public static String engine_getConnectionManagerKey() { return "engine_connection_manager"; }
    public static String engine_getMeasurerKey() { return "engine_measurer"; }
    public static String engine_getFindWifiByProviderKey() { return "engine_find_wifi_by_provider"; }
    public static String engine_getFindWifiByLocationKey() { return "engine_find_wifi_by_location"; }
    public static String engine_getSendCrossInternalLogsKey() { return "send_cross_internal_logs"; }
    public static String engine_getExternalCmListKey() { return "external_cm_list"; }
    /**
     * The literal is "hide_blacklist_toast", which is different from the literal returned by the
     * next getter.
     */
    public static String engine_getHideToastsBlacklistKey() { return "hide_blacklist_toast"; }
    /**
     * Returns "hide_toasts_blacklist", which does not match this method's name. The literal is
     * returned as written, so preferences stored under it keep the same key.
     */
    public static String engine_getClearableNotificationIsShownKey() { return "hide_toasts_blacklist"; }
    public static String engine_getSendBehaviorFtpKey() { return "send_behavior_ftp"; }


    /**
     * The UI keys follow. Like the engine keys, they are plain literals, and their names can
     * differ from the getter names.
     */
    public static String ui_getBetterCellMessageSsidsKey() { return "better_cell_message_ssid"; }
    public static String ui_getEnableFeedbackMenuKey() { return "enable_feedback_menu"; }
    public static String ui_getShowDiagnosticSettingsKey() { return "show_diagnostic_settings"; }
    public static String ui_getShowDiagnosticForeverDurationKey() { return "show_diagnostic_forever_duration"; }
    public static String ui_getShowSoundKey() { return "show_sound_checkbox"; }
    public static String ui_getShowWifiOnStartupSettingKey() { return "show_wifi_on_startup_setting"; }
    public static String ui_getShowWifiSleepPolicySettingKey() { return "show_wifi_sleep_policy_setting"; }
    public static String ui_getExtendedAgreementSettingKey() { return "extended_agreement_setting"; }
    public static String ui_getShowNotificationSettingKey() { return "show_notification_setting"; }
    public static String ui_getShowHomescreenScoreboardKey() { return "show_scoreboard"; }
    public static String ui_getShowApproveOpenNetworksKey() { return "show_approve_open_networks"; }
    public static String ui_getShowWefiOnStartupKey() { return "show_wefi_on_startup"; }
    public static String ui_getShowSettingsAccountsItemKey() { return "show_settings_accounts_item"; }
    public static String ui_getShowAutomaticWifiKey() { return "show_automatic_wifi"; }
    public static String ui_getShowBlacklistedNetworksKey() { return "show_blacklisted_networks"; }
    /**
     * The literal is returned exactly as spelled, so stored data is looked up under this exact
     * string.
     */
    public static String ui_getShowNotificationsSettingsKey() { return "notiufications_settings"; }
    public static String ui_getShowDistanceUnitsKey() { return "show_distance_units"; }
    public static String ui_getShowSuspendBatteryOptimizationKey() { return "suspend_battery_optimization"; }
    public static String ui_getShowSplashScreenKey() { return "splash_screen"; }
    public static String ui_getPrimaryActivityKey() { return "home_activity"; }
    public static String ui_getHomeNextActivityKey() { return "home_next_activity"; }
    public static String ui_getFindWifiNextActivityKey() { return "find_wifi_next_activity"; }
    public static String ui_getSpotsNextActivityKey() { return "spots_next_activity"; }
    public static String ui_getEnableSpotsListKey() { return "enable_spots_list"; }
    public static String ui_getEnableBlacklistKey() { return "enable_blacklist_profile"; }
    public static String ui_getTutorialVersionKey() { return "tutorial_version"; }
    public static String ui_getShowSpotsListKey() { return "show_spots_list"; }
    public static String ui_getTutorialHasBeenShownKey() { return "tutorial_has_been_shown"; }
    public static String ui_getHideOptimizeBatteryToastKey() { return "hide_optimize_battery_key"; }
    /**
     * The counterpart of the engine crash-send key; its ui_ prefixed literal keeps the two entries
     * separate.
     */
    public static String ui_getLastUnseccessfullCrashSentKey() { return "ui_last_unseccessfull_crash_send"; }
    public static String ui_getDistanceUnitsKey() { return "distance_units"; }
    /**
     * The key is a UI key, but the matching default is read by engine_getFindWiFiServerUrl.
     */
    public static String ui_getFindWiFiServerUrlKey() { return "findwifi_server_url"; }
    public static String ui_getShowManagedConnectionsKey() { return "show_managed_connections"; }
    public static String ui_getUseCaptiveBrowserActivityKey() { return "use_captive_browser_activity"; }
    /**
     * The last key getter. Every key literal in the class is returned by a static method that has
     * no parameters.
     */
    public static String ui_getDummyAutomaticConnectivityKey() { return "dummy_automatic_connectivity"; }


    /**
     * Both install time and upgrade time defaults are the constant 0. They are not read from the
     * params manager.
     */
    public static long engine_getInstallTime() { return 0;}
    public static long engine_getUpgradeTime() { return 0;}

    /**
     * Builds a new list on every call, so callers may change it without affecting later calls. It
     * holds exactly two keys, in order: the UI show-notification-setting key and the engine
     * quit-menu key.
     */
    public ArrayList<String> engine_getPrefsKeysToRemove(){
        ArrayList<String> keysList = new ArrayList<String>();
        keysList.add(ui_getShowNotificationSettingKey());
        keysList.add(engine_getEnableQuitMenuKey());
        return keysList;
    }

    /**
     * The instance getters follow. Each call queries m_defaultParams again; this class keeps no
     * copy of these values.
     */
    public String engine_getPermittedPackages(){ return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.PERMITTED_PACKAGES); }
    /**
     * Delegates to engine_getMinimumLogLevel, so the cross log level default is always the minimum
     * log level default.
     */
    public int engine_getCrossLogLevel() { return engine_getMinimumLogLevel();}
    public String engine_getAppServerURL(){ return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.APP_SERVER_URL); }
    public String engine_getCrashServerUrl() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CRASH_SERVER_URL);}
    /**
     * Reads the CHANGE_ENV_UNTIL_VERSION string param even though the method name speaks of an
     * update.
     */
    public String engine_getChangeEnvInUpdate() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CHANGE_ENV_UNTIL_VERSION); }

    /**
     * Boolean defaults come from getBoolean with a WeFiPrefsDefaultsBooleanParams constant. The
     * key for this setting is returned by engine_getCPUseExternalStorageKey.
     */
    public boolean engine_getCPUseExternalStorage() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CP_USE_EXTERNAL_STORAGE); }
    public boolean engine_getDoScanWhenWifiConnectedScreenOn() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_SCAN_WIFI_CONNECTED_SCR_ON); }
    public boolean engine_getBackgroundConnectivity() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.BACKGROUND_CONNECTIVITY); }
    public boolean engine_getSaveAndSendErrorReports() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SAVE_AND_SEND_ERROR_REPORTS); }

    /**
     * Int defaults come from getInt with a WeFiPrefsDefaultsIntParams constant. This class does
     * not check ranges.
     */
    public int engine_getNumInetTests() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NUM_INET_TESTS); }
    public int  engine_getMotionRecognitionIntervalSec() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MOTION_RECOGNITION_INTERVAL_SEC); }
    public int  engine_getTrafficMeasureTimeoutScreenOff() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF); }
    /**
     * Returns an int, while engine_getWefiOnStartup further down returns a boolean from a
     * different param.
     */
    public int  engine_getWiFiOnStartup() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WIFI_ON_STARTUP); }
    public boolean  engine_getShowSuggestedSpots() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SUGGESTED_SPOTS); }
    public boolean  engine_getApproveOpenNetworks() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.APPROVE_OPEN_NETWORKS); }


    /**
     * The switch-wifi suspend, battery and distance getters that follow each read their own int
     * param. This class adds no unit conversion, so the units are whatever the manager stores.
     */
    public int  engine_getSwitchWifiSuspendMinutes() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_SUSPEND_MINUTES); }
    public int  engine_getSwitchWifiOnSuspendMinutesAuto() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_ON_SUSPEND_MINUTES_AUTO); }
    public int  engine_getSwitchWifiMinBatteryWhileCharging() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_MIN_BATTERY_WHILE_CHARGING); }
    public int  engine_getSwitchWifiMinBatteryWhileNotCharging() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_MIN_BATTERY_WHILE_NOT_CHARGING); }
    public int  engine_getSwitchWifiMetersFromAutoOff() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_METERS_FROM_AUTO_OFF); }
    public int  engine_getWifiOffSecondsAfterExhausted() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WIFI_OFF_SECONDS_AFTER_EXHAUSTED); }
    public int  engine_getNotMovingSeconds() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NOT_MOVING_SECONDS); }
    public int  engine_getNotMovingMeters() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NOT_MOVING_METERS); }
    public int  engine_getSwitchWifiOffSuspendMinutesAuto() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SWITCH_WIFI_OFF_SUSPEND_MINUTES_AUTO); }
    /**
     * The wifi-controller customization getters read four separate int params, a PLMN value and
     * cell-id minimum and maximum. Nothing here checks that the minimum is no greater than the
     * maximum.
     */
    public int  engine_getWifiControllerCustomization() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomization); }
    public int  engine_getWifiControllerCustomizationPlmn() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationPlmn); }
    public int  engine_getWifiControllerCustomizationCellIdMin() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationCellIdMin); }
    public int  engine_getWifiControllerCustomizationCellIdMax() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WifiControllerCustomizationCellIdMax); }
    public int  engine_getApSelectionCustomization() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.ApSelection_Customization); }
    /**
     * A string param. How it is split or parsed is up to the caller.
     */
    public String  engine_getApSelectCarrierProhibitedSsids() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ApSelect_Carrier_Prohibited_Ssids); }
    /**
     * Reads SHOW_OPN_NETWORKS_AVL_NOTIFICATION; the next getter reads the separate
     * SHOW_OPEN_NETWORKS_AVL_NOTIFICATION param, so the two can differ.
     */
    public int  engine_getShowOpnNetworksAvlNotification() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_OPN_NETWORKS_AVL_NOTIFICATION); }
    public int  engine_getShowOpenNetworksAvlNotification() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_OPEN_NETWORKS_AVL_NOTIFICATION); }
    public int  engine_getWfServiceDetactionExtraLogs() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVICE_DETACTION_EXTRA_LOGS); }
    public int  engine_getShowCaptiveNetworksAvlNotification() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_CAPTIVE_NETWORKS_AVL_NOTIFICATION); }
    public int  engine_getShowConnectedWiFiNotification() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_CONNECTED_WIFI_NOTIFICATION); }
    public int engine_getShowUgmNotification() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_UGM_NOTIFICATION); }
    public int  engine_getUxtCreationInterval() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.UXT_CREATION_INTERVAL); }
    public int  engine_getClearNotificationInterval() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.CLEAR_NOTIFICATION_INTERVAL); }
    /**
     * The default campaign id comes from CAMPAIGN_ID, separate from the NO_CAMPAIGN value returned
     * by engine_getNoCampaign.
     */
    public int engine_getCampaignID() {return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.CAMPAIGN_ID); }
    public String engine_getProductName() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.PRODUCT_NAME); }
    public String engine_getEnvironmentName() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ENVIRONMENT_NAME); }
    public String engine_getDomainId() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.DOMAIN_ID); }
    public String engine_getFeedbackMailAddress() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FEEDBACK_MAIL_ADDRESS); }
    public String engine_getFeedbackMailCCAddress() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FEEDBACK_MAIL_CC_ADDRESS); }
    public String engine_getTargetCarrierAliases() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.TARGET_CARRIER_ALIASES); }
    public boolean engine_getUseGoogleAnalytics() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_GOOGLE_ANALYTICS); }
    public boolean engine_getDiagnosticMode() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.DIAGNOSTIC_MODE); }
    public boolean engine_getForegroundService() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FOREGROUND_SERVICE); }
    public boolean engine_getWfNotifBehaviorRequestSent() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.NOTIF_BEHAVIOR_REQUEST_SENT); }
    public boolean engine_getWfNotifUxtFileUploaded() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.NOTIF_UXT_FILE_UPLOADED); }
    public boolean engine_getSendBehaviorFtp() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_BEHAVIOR_FTP); }
    public String engine_getDiagnosticModeDuration() {return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.DIAGNOSTIC_MODE_DURATION); }
    /**
     * Reads the INSTALLATION_TAG string param; the matching key getter is
     * engine_getStaticInstallationTagKey.
     */
    public String engine_getStaticInstallationTag() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.INSTALLATION_TAG); }
    /**
     * Reads the suffix as a string and converts it with InstallationTagSuffix.fromString. What an
     * unmatched or null string turns into depends on that method.
     */
    public InstallationTagSuffix engine_getInstallationTagSuffix() {
        String val = m_defaultParams.getString(WeFiPrefsDefaultsStringParams.INSTALLATION_TAG_SUFFIX);
        return InstallationTagSuffix.fromString(val);
    }

    public boolean engine_getEnableQuitMenu() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_QUIT_MENU); }
    public boolean engine_getWatchDogEnable() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WATCHDOG_ENABLE); }
    public boolean engine_getWatchDogAlarmEnable() {return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WATCHDOG_ALARM_ENABLE); }
    /**
     * The toast level is stored as a string and turned into a WeFiToastLevel through its
     * fromString.
     */
    public WeFiToastLevel engine_getToastsLevel() {
        String val = m_defaultParams.getString(WeFiPrefsDefaultsStringParams.TOASTS_LEVEL);
        return WeFiToastLevel.fromString(val);
    }

    /**
     * Uses the same pattern as the toast level: the ANALYTICS_EVENTS string is converted with
     * WeFiAnalyticsEvents.fromString.
     */
    public WeFiAnalyticsEvents engine_getAnalyticsEvents() {
        String val = m_defaultParams.getString(WeFiPrefsDefaultsStringParams.ANALYTICS_EVENTS);
        return WeFiAnalyticsEvents.fromString(val);
    }

    public boolean engine_getSendDfeToErsOnFeedback() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_DFE_TO_ERS_ON_FEEDBACK); }
    /**
     * The boolean WEFI_ON_STARTUP default; the int WIFI_ON_STARTUP default is returned by
     * engine_getWiFiOnStartup.
     */
    public boolean engine_getWefiOnStartup() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WEFI_ON_STARTUP); }
    public boolean engine_getSound() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SOUND); }
    public String engine_getMarketReferenceUrl() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.MARKET_REFERENCE_URL); }
    public boolean engine_getUseZipedFileLogger() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_ZIPPED_FILE_LOGGER); }
    public boolean engine_getShowWakeupWifiDisabledNotif() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WAKEUP_WIFI_DISABLED_NOTIF); }
    public boolean engine_getShowEulaAcceptRequiredNotif() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_EULA_ACCEPT_REQUIRED_NOTIF); }
    public String engine_getWebServerUrl() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WEB_SERVER_URL); }
    public String engine_getHomeCarrierName() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.HOME_CARRIER_NAME); }
    public String engine_getNotificationSetting() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.NOTIFICATION_SETTING); }
    public int engine_getTrafficMeasureTimeoutScreenOn() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON); }
    public boolean engine_getShowSaveCredsDialog() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SAVE_CREDS_DIALOG); }
    public int engine_getAppTrafficMeasureTimeoutScreenOn() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.APP_TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON); }
    public boolean engine_getAutomaticWifiOn() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.AUTOMATIC_WIFI_ON); }
    public boolean engine_getWimaxWasConnected() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WIMAX_WAS_CONNECTED); }
    /**
     * A default read from the params manager; the value stored at runtime is under
     * engine_getCrashIndicatorKey.
     */
    public boolean engine_getCrashIndicator() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CRASH_INDICATOR); }
    public int engine_getGuestUserId() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.GUEST_USER_ID); }
    /**
     * Together with engine_getNoChannel and engine_getGuestUserId, these give the int values the
     * manager supplies for the no-campaign, no-channel and guest-user cases.
     */
    public int engine_getNoCampaign() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NO_CAMPAIGN); }
    public int engine_getNoChannel() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.NO_CHANNEL); }
    public int engine_getMaxProfiles() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MAX_PROFILES); }
    /**
     * Also the source for engine_getCrossLogLevel.
     */
    public int engine_getMinimumLogLevel() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MINIMUM_LOG_LEVEL); }

    /**
     * Reads the same CONNECTION_MANAGER_MODE string as engine_getConnectionManager. Monitor mode
     * is true for every mode except CM_AUTO, so a NON_CM_MONITOR default gives true here and false
     * there.
     */
    public boolean engine_getMonitorMode() {
        String val = m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CONNECTION_MANAGER_MODE);
        ConnectionManagerMode cm = ConnectionManagerMode.fromString(val);
        // If fromString gives a value equal to neither CM_AUTO nor NON_CM_MONITOR, this method and
        // engine_getConnectionManager both return true.
        return (cm != ConnectionManagerMode.CM_AUTO);
    }

    public boolean engine_getQuitButtonPressed() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.QUIT_BUTTON_PRESSED); }
    /**
     * A long param; its key is engine_getLastUnseccessfullCrashSentKey.
     */
    public long engine_getLastUnseccessfullCrashSent() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.LAST_UNSECCESSFULL_CRASH_SENT); }

    /**
     * The constructor also reads this value to build m_remoteActionName.
     */
    public String engine_getMultipleServiceActionName() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.MULTIPLE_SERVICE_ACTION_NAME); }
    /**
     * Returns the value cached when the instance was created, not a new read of the params
     * manager.
     */
    public String engine_getMIRemoteActionName() { return m_remoteActionName; }
    public int engine_getBuildPriority() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.BUILD_PRIORITY); }
    /**
     * True for every mode except NON_CM_MONITOR. For example, CM_AUTO gives true here and false
     * from engine_getMonitorMode.
     */
    public boolean engine_getConnectionManager() {
        String val = m_defaultParams.getString(WeFiPrefsDefaultsStringParams.CONNECTION_MANAGER_MODE);
        ConnectionManagerMode cm = ConnectionManagerMode.fromString(val);
        return (cm != ConnectionManagerMode.NON_CM_MONITOR);
    }

    public boolean engine_getFindWifiByProvider() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FIND_WIFI_BY_PROVIDER); }
    public boolean engine_getFindWifiByLocation() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FIND_WIFI_BY_LOCATION); }
    public boolean engine_getFullMeasurements() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.FULL_MEASUREMENTS); }
    public boolean engine_getSendCrossInternalLogs() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_CROSS_INTERNAL_LOGS); }
    public boolean engine_getSendWifiSettingActivity() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SEND_WIFI_SETTING_ACTIVITY); }
    public boolean engine_getHideToastsBlacklist() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.HIDE_TOASTS_BLACK_LIST); }
    public boolean engine_getShowUGMDialogForUserProfiles() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_UGM_DIALOG_FOR_USER_PROFILES); }

    public String engine_getWelcomeMessageSsids() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WELCOME_MESSAGE_SSIDS); }

    public boolean engine_getGenerateNotifStates() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.GENERATE_NOTIF_STATES); }

    /**
     * The server-talk getters read separate int params for always-talk, location-change,
     * first-location and minimum-interval behaviour. The permitted-cells value further down is a
     * string.
     */
    public int engine_getWfServerTalkAlwaysTalk() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ALWAYS_TALK); }
    public int engine_getWfServerTalkOnLocationChange() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ON_LOCATION_CHANGE); }
    public int engine_getWfServerTalkOnFirstLocation() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_ON_FIRST_LOCATION); }
    public int engine_getWfServerTalkMinInterval() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_SERVERTALK_MIN_INTERVAL); }
    public int engine_getWfUserApprovalForAcceptTerms() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_USER_APPROVAL_FOR_ACCEPT_TERMS); }

    public String engine_getWfServerId() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_SERVER_ID); }
    public String engine_getWfFindWiFiSearchType() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_FINDWIFI_SEARCH_TYPE); }
    public String engine_getExternalCmList() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.EXTERNAL_CM_LIST); }

    public String engine_getWfServerTalkPermittedCells() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_SERVERTALK_PERMITTED_CELLS); }
    /**
     * The marking radius is an int param, while the lookup radius mode further down is a string;
     * the two are not linked here.
     */
    public int engine_getWfWifiMarkingRadiusMeters() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_WIFI_MARKING_RADIUS_METERS); }
    public String engine_getWfWifiLookupRadiusMode() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_WIFI_LOOKUP_RADIUS_MODE); }
    public int engine_getWfWifiSupportPredefined() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_WIFI_SUPPORT_PREDEFINED); }


    public int engine_getWfCreateExtraVirtualSessions() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_EXTRA_VIRTUAL_SESSIONS); }

    public String engine_getWfBandwidthUrlStatic() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.WF_BANDWIDTH_URL_STATIC); }
    public int engine_getWfBandwidthRssi() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_BANDWIDTH_RSSI); }
    public boolean engine_getWfIgnorePlatformLimitations() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.WF_IGNORE_PLATFORM_LIMITATIONS); }
    public int engine_getWfUxtAdditionalFileInfo() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_UXT_ADDITIONAL_FILE_INFO); }
    public int engine_getWfMaxReportedAps() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_MAX_REPORTED_APS); }
    /**
     * The platform id and application id are inputs to the engine version revision. Because that
     * version is cached, their values at the first engine_getEngineVersion call are the ones that
     * count.
     */
    public int engine_getPlatformId() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.PLATFORM_ID); }
    public int engine_getApplicationId() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.APPLICATION_ID); }

    public int engine_getWfForceTalkMinTimeSecs() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.WF_FORCE_TALK_MIN_TIME_SECS); }

    /**
     * The connect and stay-connected RSSI thresholds come in two pairs, one for general networks
     * and one with the Opn prefix, each from its own int param.
     */
    public int engine_getMinRssiForConnecting() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MIN_RSSI_FOR_CONNECTING);  }
    public int engine_getMinRssiToRemainConnected() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.MIN_RSSI_TO_REMAIN_CONNECTED);  }
    public int engine_getOpnMinRssiForConnecting() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.OPN_MIN_RSSI_FOR_CONNECTING);  }
    public int engine_getOpnMinRssiToRemainConnected() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.OPN_MIN_RSSI_TO_REMAIN_CONNECTED);  }
    /**
     * Scan-count thresholds read as ints; this class does not check how they relate to each other.
     */
    public int engine_getCountMinRssiScans() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_MIN_RSSI_SCANS);  }
    public int engine_getCountBadRssiScans() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_BAD_RSSI_SCANS);  }
    public int engine_getCountBetterWifiScans() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.COUNT_BETTER_WIFI_SCANS); }
    public int engine_getSignifRssiChangeToScan() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SIGNIF_RSSI_CHANGE_TO_SCAN); }

    /**
     * Penalty periods, blacklist timeout and scan intervals are long params whose names end in
     * Sec. No conversion is done here.
     */
    public long engine_getInetPenaltyPeriodSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.INET_PENALTY_PERIOD_SEC);  }
    public long engine_getConnPenaltyPeriodSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.CONN_PENALTY_PERIOD_SEC);  }
    public long engine_getTmRemoveFromBlacklistSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.TM_REMOVE_FROM_BLACKLIST_SEC);  }
    /**
     * The only string param in this group; the value is returned as the manager gives it.
     */
    public String engine_getWfUxtExternalStoragePath() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.UXT_EXTERNAL_STORAGE_PATH); }
    public long engine_getScanIntervalWifiScrnOnSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_WIFI_SCRN_ON_SEC); }
    public long engine_getScanIntervalCellScrnOnSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_CELL_SCRN_ON_SEC); }
    public long engine_getScanIntervalWifiScrnOffSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_WIFI_SCRN_OFF_SEC); }
    public long engine_getScanIntervalCellScrnOffSec() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.SCAN_INTERVAL_CELL_SCRN_OFF_SEC); }


    /****************************************************************************************
     *  ui getters
     */

    public boolean ui_getEnableFeedbackMenu() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_FEEDBACK_MENU); }

    /**
     * Most UI show and enable flags read a boolean param whose name matches the method name.
     */
    public boolean ui_getShowDiagnosticSettings() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DIAGNOSTIC_SETTINGS); }
    public boolean ui_getShowDiagnosticForeverDuration() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DIAGNOSTIC_FOREVER_DURATION); }
    public boolean ui_getShowSoundCheckbox() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SOUND_CHECKBOX); }
    public boolean ui_getShowWifiOnStartupSetting() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WIFI_ON_STARTUP_SETTING); }
    public boolean ui_getShowWifiSleepPolicySetting() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WIFI_SLEEP_POLICY_SETTING); }
    public boolean ui_getEnableExtendedAgreement() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_EXTENDED_AGREEMENT); }
    public boolean ui_getShowNotificationSettings() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_NOTIFICATION_SETTINGS); }
    public boolean ui_getShowScoreboard() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SCOREBOARD); }
    public boolean ui_getShowApproveOpenNetworks() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_APPROVE_OPEN_NETWORKS); }
    public boolean ui_getShowWefiOnStartup() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WEFI_ON_STARTUP); }
    public boolean ui_getShowSettingsAccountsItem() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SETTINGS_ACCOUNTS_ITEM); }
    public boolean ui_getShowAutomaticWifiConfig() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_AUTOMATIC_WIFI_CONFIG); }
    public boolean ui_getShowBlacklistedNetworks() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_BLACKLISTED_NETWORKS); }
    public boolean ui_getNotificationsSettings() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_NOTIFICATIONS_SETTINGS); }
    public boolean ui_getShowDistanceUnits() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_DISTANCE_UNITS); }

    /**
     * The method name has no "Show", but it reads the SHOW_SUSPEND_BATTERY_OPTIMIZATION boolean
     * param.
     */
    public boolean ui_getSuspendBatteryOptimization() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SUSPEND_BATTERY_OPTIMIZATION); }

    public boolean ui_getShowSplashScreen() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_SPLASH_SCREEN); }
    /**
     * The method name has no "get", but it reads a boolean param like the other UI getters.
     */
    public boolean ui_ShowEulaReminder() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_EULA_REMINDER); }
    /**
     * The activity-navigation getters return int params for the primary activity and for what
     * follows home, find-wifi and spots.
     */
    public int ui_getPrimaryActivity() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.PRIMARY_ACTIVITY); }
    public int ui_getHomeNextActivity() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.HOME_NEXT_ACTIVITY); }
    public int ui_getFindWifNextActivity() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.FINDWIF_NEXT_ACTIVITY); }
    public int ui_getSpotsNextActivity() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SPOTS_NEXT_ACTIVITY); }

    public boolean ui_getEnableSpotsList() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_SPOTS_LIST); }
    public boolean ui_getEnableBlacklist() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.ENABLE_BLACKLIST); }
    public boolean ui_getShowWefiNetworks() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.SHOW_WEFI_NETWORKS); }
    /**
     * The tutorial version is an int; whether the tutorial has been shown is a separate boolean
     * param.
     */
    public int ui_getTutorialVersion() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.TUTORIAL_VERSION); }

    public boolean ui_getTutorialHasBeenShown() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.TUTORIAL_HAS_BEEN_SHOWN); }
    /**
     * Reads LAST_UNSECCESS_FULL_CRASH_SENT, a different long param from
     * LAST_UNSECCESSFULL_CRASH_SENT used by engine_getLastUnseccessfullCrashSent.
     */
    public long ui_getLastUnseccessfullCrashSent() { return m_defaultParams.getLong(WeFiPrefsDefaultsLongParams.LAST_UNSECCESS_FULL_CRASH_SENT); }
    public int ui_getDistanceUnits() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.DISTANCE_UNITS); }
    /**
     * Placed among the UI getters and paired with the UI key findwifi_server_url, but it has an
     * engine_ prefix.
     */
    public String engine_getFindWiFiServerUrl() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.FINDWIFI_SERVER_URL); }

    /**
     * Returns an int param, unlike the boolean show flags around it.
     */
    public int ui_getShowManageConnections() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SHOW_MANAGE_CONNECTIONS); }
    public boolean ui_getUseCaptiveBrowserActivity() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.USE_CAPTIVE_BROWSER_ACTIVITY); }

    public boolean ui_getDummyAutomaticConnectivity() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.DUMMY_AUTOMATIC_CONNECTIVITY); }


    /**
     * The constant name uses mixed case, Hide_Optimize_Battery_Toast, and must match the
     * WeFiPrefsDefaultsBooleanParams constant exactly.
     */
    public boolean ui_getHideOptimizeBatteryToast() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.Hide_Optimize_Battery_Toast); }

    /**
     * The SSIDs come back as one string; parsing is left to the caller.
     */
    public String ui_getBetterCellMessageSsids() { return m_defaultParams.getString(WeFiPrefsDefaultsStringParams.BETTER_CELL_MESSAGE_SSIDS); }

    /**
     * Among the UI getters, but it is an engine default read as an int from
     * SRVR_INTERVAL_MIN_TIME_MIN.
     */
    public int engine_getSrvrIntervalMinTimeMin() { return m_defaultParams.getInt(WeFiPrefsDefaultsIntParams.SRVR_INTERVAL_MIN_TIME_MIN); }

    /**
     * The two data-collection flags read separate boolean params, so partial and clickstream
     * collection can be set independently.
     */
    public boolean engine_getPartialDataCollection() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.PARTIAL_DATA_COLLECTION); }
    public boolean engine_getClickstreamDataCollection() { return m_defaultParams.getBoolean(WeFiPrefsDefaultsBooleanParams.CLICKSTREAM_DATA_COLLECTION); }

}
