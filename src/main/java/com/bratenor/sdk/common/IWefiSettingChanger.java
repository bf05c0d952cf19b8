/*
 * Declares the contract for changing and reading SDK settings. It has typed setters, a generic
 * setProperty, typed getters, listener registration and a readiness check. Most setters have a
 * matching getter, though some getters use different names and several getters have no setter
 * here. Some setters return boolean and others return void. What that boolean reports is left to
 * the implementing class.
 */
package com.bratenor.sdk.common;

public interface IWefiSettingChanger
{
    // Change settings
    void setMonitorMode(ProvisionClientMode monitorMode);

    /**
     * Read back through playSound(), which has no get prefix.
     */
    boolean setPlaySound(boolean playSound);

    void setToastsLevel(WeFiToastLevel lvl);

    void setShowCredentialsDialog(boolean bIsShown);

    void setCurInetNotif(String curInetNotif);

    /**
     * Lowercase "s" after "set"; the read side is getShowWakeupWifiDisabledNotif.
     */
    void setshowWakeupWifiDisabledNotif(boolean bShow);

    /**
     * Read back through isQuitButtonWasPressed.
     */
    void setQuitButtonWasPressed(boolean quitButtonWasPressed);

    void setEnableQuitMenu(boolean enableQuitMenu);

    /**
     * One of two separate thresholds, the other being setMinRssiToRemainConnected; each has its
     * own getter.
     */
    void setMinRssiForConnecting(int min);

    void setMinRssiToRemainConnected(int min);

    void setSocialServerUrl(String socialServerUrl);

    void setConnectivityServerUrl(String connectivityServerUrl);

    void setFindWifiServerUrl(String findWifiServerUrl);

    void setCrashServerUrl(String crashServerUrl);

    void setWfCarrierCustomization(int wfCarrierCustomization);

    void setWfWifiSupportPredefined(int wfWifiSupportPredefined);

    void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters);

    void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseMarkAccuracyMeters);

    void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters);

    void setWfWifiMaxMinutesWiFiOff(int wfWifiMaxMinutesWiFiOff);

    /**
     * Returns boolean, while the matching getter getWfUxtCreationInterval returns int.
     */
    boolean setWfUxtCreationInterval(int interval);

    /**
     * The final modifier on an interface parameter does not bind implementing methods.
     */
    void setWfUxtExternalStoragePath(final String wfUxtExternalStoragePath);

    void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode);

    void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters);

    void setWfForceTalkMinTimeSecs(int wfForceTalkMinTimeSecs);

    void setWfBandwidthRssi(int wfBandwidthRssi);

    /**
     * Stored apart from setMonitorMode; read back through getLastClientModeRequestedByApi, not
     * monitorMode or getServerProvisionClientMode.
     */
    void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi);

    void setWelcomeMessageSsids(String welcomeMessageSsids);

    void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi);

    boolean setWfWifiSecondsAfterExhausted(int wfWifiSecondsAfterExhausted);

    void setWfNotifUxtFileUploaded(boolean wfNotifUxtFileUplaoded);

    void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin);

    void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax);

    void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn);

    void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization);

    void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids);

    void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells);

    boolean setWfServerTalkOnFirstLocation(int wfServerTalkOnFirstLocation);

    boolean setWfServerTalkOnLocationChange(int wfServerTalkOnLocationChange);

    boolean setWfServerTalkAlwaysTalk(int wfServerTalkAlwaysTalk);

    void setCpUseExternalStorage(boolean cpUseExternalStorage);

    boolean setWfAutomaticWiFiOnEnabled(boolean automaticWiFi);

    boolean setWfServiceDetactionExtraLogs(boolean wfServiceDetactionExtraLogs);

    /**
     * Generic keyed setter next to the typed ones; the key and the value wrapper come from
     * SettingsProperties and WeFiSettingsData.
     */
    boolean setProperty(SettingsProperties settingsProperties, WeFiSettingsData val);

    void setDiagnosticMode(boolean mode);

    /**
     * The duration is passed as a String and getDiagnosticDurationInMinutes returns it as a
     * String.
     */
    void setDiagnosticDurationInMinutes(String minutes);

    void setWfNotifBehaviorRequestSent(boolean wfNotifBehaviorRequestSent);

    boolean setWfShowConnectedWiFiNotif(int wfShowConnectedWiFiNotif);

    boolean setWfShowOpenNetworkNotif(int wfShowOpenNetworkNotif);

    boolean setWfShowCaptiveNetworkNotif(int wfShowCaptiveNetworkNotif);

    boolean setWfShowOpnNetworkNotif(int wfShowOpnNetworkNotif);

    boolean setWfShowUgmNotif(int wfShowUgmNotif);

    boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref wfSwitchWiFiOnStartup);

    boolean setWfSwitchWiFiPluggedIn(boolean wfSwitchWiFiPluggedIn);

    boolean setWfSwitchWiFiSuspendMinutes(int wfSwitchWiFiSuspendMinutes);

    boolean setWfSwitchWiFiOnSuspendMinutesAuto(int wfSwitchWiFiOnSuspendMinutesAuto);

    boolean setWfSwitchWiFiOffSuspendMinutesAuto(int wfSwitchWiFiOffSuspendMinutesAuto);

    boolean setWfWifiMinBatteryWhileCharging(int wfSwitchWiFiOnBatteryLow);

    boolean setWfWifiMinBatteryWhileNotCharging(int wfSwitchWiFiOffBatteryLow);

    boolean setWfWifiMetersFromAutoOff(int wfSwitchWiFiMetersFromAutoOff);

    boolean setWfWifiNotMovingSeconds(int wfSwitchWiFiNotMovingSeconds);

    boolean setWfWifiNotMovingMeters(int wfSwitchWiFiNotMovingMeters);

    boolean setWfApproveOpenNetworksEnabled(boolean wfApproveOpenNetworksEnabled);

    boolean setWfBehaviorFileMaxItems(int wfBehaviorFileMaxItems);

    boolean setWfBehaviorFileAlmostFullPercent(int wfBehaviorFileAlmostFullPercent);

    boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes);

    void setSendBehaviorFtp(boolean sendBehaviorFtp);

    boolean setWeFiOnStartup(boolean wefiOnStartup);

    /**
     * A getter placed among the setters; it pairs with setWfSPOCSettingEnabled below.
     */
    boolean getWfSPOCSettingEnabled();

    void setWfSPOCSettingEnabled(boolean wfSocSettingEnabled);

    boolean setWfSwitchWiFiFavoriteLocation(boolean wfSwitchWiFiFavoriteLocation);

    void setMinLogLevel(int logLevel);

    boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs);

    /**
     * No getter here is named getCrossLogLevel; the nearest read method is
     * getRealTimeCrossLogLevel.
     */
    void setCrossLogLevel(int logLevel);

    boolean setWfClearNotificationInterval(int wfClearNotificationInterval);
    
    void setUseZipedFileLogger(boolean useZipedFileLogger);
    
    void setDebugInfoEnabled(boolean debugInfoEnabled);
    
    /**
     * Takes a long, matching the long returned by getDebugInfoInterval.
     */
    void setDebugInfoInterval(long interval);
    
    void setDebugInfoSaveExtStorage(boolean saveExtStorage);
    
    void setMaxProfiles(int maxProfiles);
    
    boolean setTrafficMeasureTimeoutScreenOn(int trafficMeasureTimeoutScreenOn);
    
    boolean setTrafficMeasureTimeoutScreenOff(int trafficMeasureTimeoutScreenOff);

    void setWatchDogEnable(boolean watchDogEnabled);

    void setWatchDogAlarmEnable(boolean watchDogAlarmEnabled);
    
    // Get methods
    BatteryOptimizationStatus getLastBatteryOptRequestedByApi();

    String getWelcomeMessageSsids();

    /**
     * Paired with setQuitButtonWasPressed.
     */
    boolean isQuitButtonWasPressed();

    boolean getEnableQuitMenu();

    String getCurInetNotif();

    ProvisionClientMode getLastClientModeRequestedByApi();

    int getWfWifiLookupRadiusMeters();

    /**
     * Has no setter in this interface, like getWfGroupIds, getWfServerId, getCrossVersion,
     * getDomainId, getInstallationTag, getShowUGMDialogForUserProfiles,
     * getServerProvisionClientMode and getWefiVersion.
     */
    NotificationPref getNotifPref();

    String getWfGroupIds();

    String getWfServerId();

    int getWfClearNotificationInterval();

    int getWfWifiMarkingRadiusMeters();

    int getWfWifiWorseLookupAccuracyMeters();

    int getWfWifiWorseMarkAccuracyMeters();

    int getWfWifiSupportPredefined();

    int getWfForceTalkMinTimeSecs();

    String getWfUxtExternalStoragePath();

    int getWfUxtCreationInterval();

    int getWfWifiMaxMinutesWiFiOff();

    String getWfWifiLookupRadiusMode();

    boolean getWfNotifUxtFileUploaded();

    int getWfCarrierCustomizationPlmn();

    int getWfCarrierCustomizationCellIdMax();

    int getWfCarrierCustomizationCellIdMin();

    int getWfCarrierCustomization();

    String getWfApSelectCarrierProhibitedSsids();

    int getWfApSelectCarrierCustomization();

    boolean getCpUseExternalStorage();

    String getConnectivityServerUrl();

    boolean getWfAutomaticWiFiOnEnabled();

    String getFindWifiServerUrl();

    String getSocialServerUrl();

    String getCrashServerUrl();

    String getCrossVersion();

    String getDomainId();

    String getInstallationTag();

    boolean getUseZipedFileLogger();

    boolean getShowCredentialsDialog();

    boolean getShowUGMDialogForUserProfiles();

    boolean getShowWakeupWifiDisabledNotif();

    /**
     * Getter for setPlaySound, named without the get prefix.
     */
    boolean playSound();

    /**
     * No setter in this interface; it is a different method from monitorMode and
     * getLastClientModeRequestedByApi.
     */
    ProvisionClientMode getServerProvisionClientMode();

    int getMinRssiToRemainConnected();

    int getMinRssiForConnecting();

    WeFiToastLevel getToastsLevel();

    String getWefiVersion();

    /**
     * Getter for setMonitorMode, named without the get prefix.
     */
    ProvisionClientMode monitorMode();
    
    long getDebugInfoInterval();
    
    boolean getDebugInfoEnabled();
    
    int getMinLogLevel();
    
    boolean getDebugInfoSaveExtStorage();
    
    int getMaxProfiles();
    
    boolean getSendCrossInternalLogs();
    
    /**
     * Read side nearest to setCrossLogLevel, under a different name.
     */
    int getRealTimeCrossLogLevel();
    
    int getTrafficMeasureTimeoutScreenOn();
    
    int getTrafficMeasureTimeoutScreenOff();
    
    String getDiagnosticDurationInMinutes();
    
    boolean getDiagnosticMode();

    boolean getSendBehaviorFtp();

    String getWfServerTalkPermittedCells();

    int getWfServerTalkAlwaysTalk();

    int getWfServerTalkOnLocationChange();

    int getWfServerTalkOnFirstLocation();

    int getWfBandwidthRssi();

    int getWfWifiMinBatteryWhileNotCharging();

    int getWfWifiMinBatteryWhileCharging();

    int getWfShowOpnNetworkNotif();

    int getWfShowUgmNotif();

    int getWfShowOpenNetworkNotif();

    int getWfShowCaptiveNetworkNotif();

    boolean getWfServiceDetactionExtraLogs();

    boolean getWfSwitchWiFiFavoriteLocation();

    /**
     * Paired with setWfTurnWiFiOnStartup; the Wf prefix appears only on the setter.
     */
    TurnWiFiOnPref getTurnWiFiOnStartup();

    int getWfWifiSecondsAfterExhausted();

    boolean getWfSwitchWiFiPluggedIn();

    int getWfShowConnectedWiFiNotif();

    int getWfSwitchWiFiOffSuspendMinutesAuto();

    int getWfSwitchWiFiOnSuspendMinutesAuto();

    int getWfSwitchWiFiSuspendMinutes();

    int getWfWifiNotMovingSeconds();

    boolean getWfNotifBehaviorRequestSent();

    int getWfWifiNotMovingMeters();

    boolean getWfApproveOpenNetworksEnabled();

    boolean getWatchDogEnabled();

    boolean getWatchDogAlarmEnabled();

    /**
     * No setter here; setWfAutomaticWiFiOnEnabled pairs with getWfAutomaticWiFiOnEnabled instead.
     */
    boolean getWfCarrierAutomaticWiFiOnEnabled();

    int getWfWifiMetersFromAutoOff();

    boolean getWeFiOnStartup();

    int getWfBehaviorFileAlmostFullPercent();

    int getWfBehaviorMaxSeesionMinutes();

    int getWfBehaviorFileMaxItems();

    /**
     * Read-only through this interface, as is getRemoveFromBlacklistSeconds below.
     */
    long getWfConfidentialCnc();

    long getRemoveFromBlacklistSeconds();

    // Receives notification of settings changes.
    void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChgLstnr);

    /**
     * Counterpart of addSettingChangeLstnrItf for a listener registered earlier.
     */
    void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChgLstnr);

    // Indicates whether all settings are ready.
    boolean isReady();
}
