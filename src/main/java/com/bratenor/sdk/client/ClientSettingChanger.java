/*
 * Serves a client's settings: getters read the client's m_settings object directly, while setters
 * write the new value into one shared WeFiSettingsData and send it, tagged with a
 * SettingsProperties key, as a SetClientPropertyCallable that the client runs as a remote request.
 * Each setter puts the value into m_newData, then calls the public setProperty, which calls the
 * private setProperty, which calls validateInit and executeRemoteRequest, so the callable is built
 * after the field changes. Failures show only as a false result, and most setters drop it by
 * returning true. Monitor mode and automatic WiFi on are refused with an error report, and several
 * identifiers are fixed constants.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;

/**
 * Wraps the one WeFiBaseClient given at construction; no method here replaces it, so all reads and
 * writes go through that client.
 */
public class ClientSettingChanger implements IWefiSettingChanger
{
    /**
     * Shared class logger; in this class only setWfApproveOpenNetworksEnabled writes to it.
     */
    protected static final LogChannel	LOG	= BaseLogger.getLogger();

    /**
     * Assigned only in the constructor and may be null. isReady and three getters (toasts level,
     * diagnostic mode, quit menu) check it, and every other member dereferences it directly.
     */
    private WeFiBaseClient				m_client;

    /**
     * Pending-change buffer shared by every setter. Each setter writes one field and then sends
     * the whole object, so the buffer keeps every value set through this instance, not just the
     * latest. The public setProperty replaces it with the caller's object, and later setters then
     * write into that object instead.
     */
    private WeFiSettingsData			m_newData	= new WeFiSettingsData();

    /**
     * Stores the client as given, with no null check; nothing is read or sent until a method is
     * called.
     */
    public ClientSettingChanger( WeFiBaseClient client )
    {
        m_client = client;
    }

    @Override
    public boolean isReady()
    {
        // True only when both the client and its m_settings exist. It does not call validateInit,
        // so being ready here says nothing about whether a later write gets past validateInit.
        return (m_client != null && m_client.m_settings != null);
    }

    // Calls SetClientPropertyCallable to change data on the server
    private void setProperty( SettingsProperties pro ) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // Runs first so that an uninitialized or invalid client throws before any callable is
        // built or sent; the public overload turns these two exceptions into a false result.
        m_client.validateInit();
        // The callable gets the client, the property key and the current m_newData reference; the
        // key names the property being changed, while the object carries the values.
        SetClientPropertyCallable m_SetClientPropertyClbl = new SetClientPropertyCallable( m_client, pro, m_newData );
        // Only the two declared exception types are caught by the public overload; any runtime
        // exception thrown from here reaches the setter's caller unchanged.
        m_client.executeRemoteRequest( m_SetClientPropertyClbl );
    }

    /**
     * The listener is neither stored nor called, so registering one here never produces change
     * callbacks.
     */
    @Override
    public void addSettingChangeLstnrItf( SettingChangeLstnrItf settingChangeLstnrItf )
    {
        // Not used
    }

    /**
     * Because add stores nothing, removal has nothing to undo.
     */
    @Override
    public void removeSettingChangeLstnrItf( SettingChangeLstnrItf settingChangeLstnrItf )
    {
        // Not used
    }

    /**
     * Every setter in this class goes through this method. It returns true when validateInit
     * passed and executeRemoteRequest returned without one of the two caught exceptions, and false
     * otherwise; it does not look at any server reply.
     */
    @Override
    public boolean setProperty( SettingsProperties pro, WeFiSettingsData newData )
    {
        boolean notified = false;
        // Replaces the shared buffer before sending. When a setter in this class passes m_newData
        // itself, this assignment changes nothing. Because it runs before the try, the replacement
        // stays even if the request then fails.
        m_newData = newData;
        try
        {
            // Example: setMaxProfiles(5) sets the buffer's max profiles to 5 and arrives here with
            // MAX_PROFILES; if validateInit throws WeFiNotInitializedException, the catch leaves
            // notified false.
            setProperty( pro );
            // Reached only when the private call returns normally.
            notified = true;
        } catch( WeFiNotInitializedException | WeFiInvalidClientException ex )
        {
            // do nothing
        }
        return notified;
    }

    @Override
    public ProvisionClientMode monitorMode()
    {
        // Reads the client mode with no null guard, unlike getToastsLevel, so a null client or
        // null settings throws NullPointerException here.
        return m_client.m_settings.getClientMode();
    }

    /**
     * monMode is ignored and no request is sent; the error report is the only effect, so
     * monitorMode keeps returning whatever the settings already hold.
     */
    @Override
    public void setMonitorMode( ProvisionClientMode monMode )
    {
        // ClientSettingChanger is not changing properties of ServerSettings because they are read only in client
        ErrorReportsMngr.errorReport( new Exception( "NOT ALLOWED TO CHANGE MONITOR MODE FROM CLIENT" ) );
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled()
    {
        // Reads the settings value directly; a value just passed to the setter below shows up here
        // only once m_settings itself holds it, because the setter writes to m_newData.
        return m_client.m_settings.isApproveOpenNetwrorks();
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled( boolean newVal )
    {
        // This is the only setter here that logs: FlowLogger gets the class-qualified message and
        // LOG gets the short one, both before the value is buffered and sent.
        FlowLogger.i( "ClientSettingChanger::setWfApproveOpenNetworksEnabled - newVal=", newVal );
        LOG.ds( "setWfApproveOpenNetworksEnabled - newVal=", newVal );
        m_newData.setApproveOpenNetwrorks( newVal );
        setProperty( SettingsProperties.CROSS_WfApproveOpenNetworksEnabled, m_newData );
        // Returns true even when setProperty reported false, because its result is dropped.
        return true;
    }

    @Override
    public boolean getWatchDogEnabled()
    {
        // Reads the watchdog flag straight from settings, not from the buffer.
        return m_client.m_settings.isWatchdogEnable();
    }

    @Override
    public void setWatchDogEnable( boolean newVal )
    {
        // The value is buffered before sending so that the callable built under WATCHDOG_ENABLED
        // carries it; swapping these two steps would send the previous value.
        m_newData.setWatchdogEnable( newVal );
        setProperty( SettingsProperties.WATCHDOG_ENABLED, m_newData );
    }

    @Override
    public boolean getWatchDogAlarmEnabled()
    {
        return m_client.m_settings.isWatchdogAlarmEnable();
    }

    @Override
    public void setWatchDogAlarmEnable( boolean newVal )
    {
        // Same order for the alarm flag under WATCHDOG_ALARM_ENABLED. Because the method is void,
        // the caller gets no sign of whether setProperty returned true.
        m_newData.setWatchdogAlarmEnable( newVal );
        setProperty( SettingsProperties.WATCHDOG_ALARM_ENABLED, m_newData );
    }

    @Override
    public int getMinLogLevel()
    {
        // Integer.valueOf converts whatever getLogLevel returns, and the result is unboxed to the
        // int return type.
        return Integer.valueOf( m_client.m_settings.getLogLevel() );
    }

    @Override
    public void setMinLogLevel( int newMinLevel )
    {
        // Sent under LOG_LEVEL. getMinLogLevel still reads m_settings rather than this buffer, so
        // it shows the new level only once m_settings holds it.
        m_newData.setLogLevel( newMinLevel );
        setProperty( SettingsProperties.LOG_LEVEL, m_newData );
    }

    @Override
    public int getRealTimeCrossLogLevel()
    {
        // Same conversion as getMinLogLevel, applied to the cross log level; the matching setter
        // is setCrossLogLevel.
        return Integer.valueOf( m_client.m_settings.getCrossLogLevel() );
    }

    @Override
    public void setCrossLogLevel( int newMinLevel )
    {
        // Sent under CROSS_LOG_LEVEL with no range check on the level.
        m_newData.setCrossLogLevel( newMinLevel );
        setProperty( SettingsProperties.CROSS_LOG_LEVEL, m_newData );
    }

    @Override
    public boolean getCpUseExternalStorage()
    {
        return m_client.m_settings.isCpUseExternalStorage();
    }

    @Override
    public void setCpUseExternalStorage( boolean useExternal )
    {
        // Sent under CP_USE_EXTERNAL_STORAGE; being void, it gives the caller no view of the send
        // result.
        m_newData.setCpUseExternalStorage( useExternal );
        setProperty( SettingsProperties.CP_USE_EXTERNAL_STORAGE, m_newData );
    }

    @Override
    public int getMaxProfiles()
    {
        return m_client.m_settings.getMaxProfiles();
    }

    @Override
    public void setMaxProfiles( int maxProfiles )
    {
        // Example: setMaxProfiles(3) leaves 3 in the buffer even if the send fails, so the next
        // request for any other key also carries 3.
        m_newData.setMaxProfiles( maxProfiles );
        setProperty( SettingsProperties.MAX_PROFILES, m_newData );
    }

    @Override
    public boolean getUseZipedFileLogger()
    {
        return m_client.m_settings.isUseZipedFileLogger();
    }

    @Override
    public void setUseZipedFileLogger( boolean useZip )
    {
        m_newData.setUseZipedFileLogger( useZip );
        setProperty( SettingsProperties.USE_ZIPPED_FILE_LOGGER, m_newData );
    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup()
    {
        return m_client.m_settings.getTurnWifiOn();
    }

    @Override
    public boolean setWfTurnWiFiOnStartup( TurnWiFiOnPref newSetting )
    {
        // Buffers the TurnWiFiOnPref as given, with no null check in this class, and returns true
        // whatever the send reported.
        m_newData.setTurnWifiOn( newSetting );
        setProperty( SettingsProperties.TURN_WIFI_ON_STARTUP, m_newData );
        return true;
    }

    @Override
    public String getConnectivityServerUrl()
    {
        return m_client.m_settings.getConnectivityServerUrl();
    }

    @Override
    public void setConnectivityServerUrl( String connectivyServerUrl )
    {
        // The URL string goes into the buffer unchecked and is sent under CONNECTIVITY_SERVER_URL;
        // no format check happens in this class.
        m_newData.setConnectivityServerUrl( connectivyServerUrl );
        setProperty( SettingsProperties.CONNECTIVITY_SERVER_URL, m_newData );
    }

    @Override
    public String getSocialServerUrl()
    {
        return m_client.m_settings.getSocialServerUrl();
    }

    @Override
    public void setSocialServerUrl( String socialServerUrl )
    {
        // Same pattern for the social server URL under SOCIAL_SERVER_URL.
        m_newData.setSocialServerUrl( socialServerUrl );
        setProperty( SettingsProperties.SOCIAL_SERVER_URL, m_newData );
    }

    @Override
    public String getCrashServerUrl()
    {
        return m_client.m_settings.getCrashServerUrl();
    }

    @Override
    public void setCrashServerUrl( String url )
    {
        // Same pattern for the crash server URL under CRASH_SERVER_URL; the URL is not validated
        // here either.
        m_newData.setCrashServerUrl( url );
        setProperty( SettingsProperties.CRASH_SERVER_URL, m_newData );
    }

    @Override
    public WeFiToastLevel getToastsLevel()
    {
        // One of three getters that guard against a missing client or settings; here the fallback
        // is WeFiToastLevel.NONE instead of an exception.
        if( (m_client == null) || (m_client.m_settings == null) )
            return WeFiToastLevel.NONE;

        return m_client.m_settings.getToastsLevel();
    }

    @Override
    public void setToastsLevel( WeFiToastLevel level )
    {
        // The level is sent under the ENABLE_TOAST key even though the value is a level rather
        // than a flag.
        m_newData.setToastsLevel( level );
        setProperty( SettingsProperties.ENABLE_TOAST, m_newData );
    }

    @Override
    public boolean getDiagnosticMode()
    {
        // Returns false when the client or settings is missing instead of throwing.
        if( (m_client == null) || (m_client.m_settings == null) )
            return false;

        return m_client.m_settings.isDiagnosticModeEnable();
    }

    @Override
    public void setDiagnosticMode( boolean enable )
    {
        // Sent under DIAGNOSTIC_MODE_ENABLE; the duration is a separate property and is left as it
        // is.
        m_newData.setDiagnosticModeEnable( enable );
        setProperty( SettingsProperties.DIAGNOSTIC_MODE_ENABLE, m_newData );
    }

    @Override
    public String getDiagnosticDurationInMinutes()
    {
        // The duration is held and returned as a String; this class never parses it.
        return m_client.m_settings.getDiagnosticDurationInMinutes();
    }

    @Override
    public void setDiagnosticDurationInMinutes( String diagnosticDurationInMinutes )
    {
        // Stored as given and sent under DIAGNOSTIC_DURATION_IN_MINUTES.
        m_newData.setDiagnosticDurationInMinutes( diagnosticDurationInMinutes );
        setProperty( SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES, m_newData );
    }

    // Current internet notification preference
    @Override
    public String getCurInetNotif()
    {
        // This raw String is what getNotifPref parses into a NotificationPref.
        return m_client.m_settings.getCurInetNotif();
    }

    @Override
    public void setCurInetNotif( String curInetNotif )
    {
        // Any text is accepted here. Once the value reaches m_settings, getNotifPref maps only
        // "0", "1" and "2" to specific preferences and throws on non-numeric text.
        m_newData.setCurInetNotif( curInetNotif );
        setProperty( SettingsProperties.CUR_INET_NOTIF, m_newData );
    }

    @Override
    public boolean getWeFiOnStartup()
    {
        return m_client.m_settings.getWeFiOnStartup();
    }

    @Override
    public boolean setWeFiOnStartup( boolean on )
    {
        m_newData.setWeFiOnStartup( on );
        // Sent under WEFI_ON_STARTUP; returns true whatever setProperty reported.
        setProperty( SettingsProperties.WEFI_ON_STARTUP, m_newData );
        return true;
    }

    @Override
    // Play a sound along with the notifications
    public boolean playSound()
    {
        // Reads getPlaySound from settings with no null guard.
        return m_client.m_settings.getPlaySound();
    }

    @Override
    public boolean setPlaySound( boolean newState )
    {
        m_newData.setPlaySound( newState );
        // Sent under PLAY_SOUND; the result is always true.
        setProperty( SettingsProperties.PLAY_SOUND, m_newData );
        return true;
    }

    @Override
    public boolean getWfAutomaticWiFiOnEnabled()
    {
        // This value can be read here but not written, because its setter below refuses the
        // change.
        return m_client.m_settings.getWfAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean setWfAutomaticWiFiOnEnabled( boolean enabled )
    {
        // enabled is ignored and no request is sent. The error report is the only effect, and the
        // method still returns true in this case.
        ErrorReportsMngr.errorReport( new Exception( "NOT ALLOWED TO CHANGE BATTERY OPTIMIZATION FROM CLIENT" ) );
        return true;
    }

    @Override
    public boolean getWfSwitchWiFiFavoriteLocation()
    {
        return m_client.m_settings.getWfSwitchWiFiFavoriteLocation();
    }

    @Override
    public boolean setWfSwitchWiFiFavoriteLocation( boolean val )
    {
        // Sent under CROSS_WfSwitchWiFiFavoriteLocation; like most boolean-returning setters here,
        // it returns true regardless of the send.
        m_newData.setWfSwitchWiFiFavoriteLocation( val );
        setProperty( SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation, m_newData );
        return true;
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn()
    {
        return m_client.m_settings.getWfSwitchWiFiPluggedIn();
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn( boolean val )
    {
        // Sent under CROSS_WfSwitchWiFiPluggedIn.
        m_newData.setWfSwitchWiFiPluggedIn( val );
        setProperty( SettingsProperties.CROSS_WfSwitchWiFiPluggedIn, m_newData );
        return true;
    }

    @Override
    public int getWfSwitchWiFiSuspendMinutes()
    {
        return m_client.m_settings.getWfSwitchWiFiSuspendMinutes();
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes( int val )
    {
        // Minutes are passed as given; there is no range check, so zero or negative values go into
        // the buffer and the request unchanged.
        m_newData.setWfSwitchWiFiSuspendMinutes( val );
        setProperty( SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes, m_newData );
        return true;
    }

    @Override
    // How many minutes automatic WiFi on should keep WiFi on
    public int getWfSwitchWiFiOnSuspendMinutesAuto()
    {
        return m_client.m_settings.getWfSwitchWiFiOnSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto( int val )
    {
        // Paired with setWfSwitchWiFiOffSuspendMinutesAuto, which uses its own key; setting one
        // leaves the other field as it was.
        m_newData.setWfSwitchWiFiOnSuspendMinutesAuto( val );
        setProperty( SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto, m_newData );
        return true;
    }

    @Override
    public boolean getWfSPOCSettingEnabled()
    {
        return m_client.m_settings.getWfSPOCSettingEnabled();
    }

    @Override
    public void setWfSPOCSettingEnabled( boolean suggestOffload )
    {
        // The suggestOffload argument fills the WfSPOCSettingEnabled field and is sent under
        // CROSS_WfSPOCSettingEnabled.
        m_newData.setWfSPOCSettingEnabled( suggestOffload );
        setProperty( SettingsProperties.CROSS_WfSPOCSettingEnabled, m_newData );
    }

    @Override
    public int getWfBehaviorFileMaxItems()
    {
        return m_client.m_settings.getWfBehaviorFileMaxItems();
    }

    @Override
    public boolean setWfBehaviorFileMaxItems( int val )
    {
        // The maximum item count is sent under CROSS_WfBehaviorFileMaxItems with no bounds check.
        m_newData.setWfBehaviorFileMaxItems( val );
        setProperty( SettingsProperties.CROSS_WfBehaviorFileMaxItems, m_newData );
        return true;
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent()
    {
        return m_client.m_settings.getWfBehaviorFileAlmostFullPercent();
    }

    @Override
    public boolean setWfBehaviorFileAlmostFullPercent( int val )
    {
        // The percent is not clamped; for example, 150 would be buffered and sent as 150.
        m_newData.setWfBehaviorFileAlmostFullPercent( val );
        setProperty( SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent, m_newData );
        return true;
    }

    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto()
    {
        return m_client.m_settings.getWfSwitchWiFiOffSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto( int val )
    {
        // Off-side counterpart of setWfSwitchWiFiOnSuspendMinutesAuto, sent under
        // CROSS_WfSwitchWiFiOffSuspendMinutesAuto.
        m_newData.setWfSwitchWiFiOffSuspendMinutesAuto( val );
        setProperty( SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto, m_newData );
        return true;
    }

    @Override
    public int getWfWifiNotMovingSeconds()
    {
        return m_client.m_settings.getWfWifiNotMovingSeconds();
    }

    @Override
    public boolean setWfWifiNotMovingSeconds( int val )
    {
        // The not-moving seconds and not-moving meters are separate properties; each setter
        // changes and sends only its own key.
        m_newData.setWfWifiNotMovingSeconds( val );
        setProperty( SettingsProperties.CROSS_WfWifiNotMovingSeconds, m_newData );
        return true;
    }

    @Override
    public int getWfWifiNotMovingMeters()
    {
        return m_client.m_settings.getWfWifiNotMovingMeters();
    }

    @Override
    public boolean setWfWifiNotMovingMeters( int val )
    {
        m_newData.setWfWifiNotMovingMeters( val );
        setProperty( SettingsProperties.CROSS_WfWifiNotMovingMeters, m_newData );
        return true;
    }

    @Override
    public int getWfWifiSecondsAfterExhausted()
    {
        return m_client.m_settings.getWfWifiSecondsAfterExhausted();
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted( int val )
    {
        // Seconds are passed unchecked under CROSS_WfWifiSecondsAfterExhausted.
        m_newData.setWfWifiSecondsAfterExhausted( val );
        setProperty( SettingsProperties.CROSS_WfWifiSecondsAfterExhausted, m_newData );
        return true;
    }

    @Override
    public int getWfWifiMinBatteryWhileCharging()
    {
        return m_client.m_settings.getWfWifiMinBatteryWhileCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging( int val )
    {
        // The charging and not-charging battery minimums are separate fields with separate keys,
        // and neither is range-checked here.
        m_newData.setWfWifiMinBatteryWhileCharging( val );
        setProperty( SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging, m_newData );
        return true;
    }

    @Override
    public int getWfWifiMinBatteryWhileNotCharging()
    {
        return m_client.m_settings.getWfWifiMinBatteryWhileNotCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging( int val )
    {
        // Sent under CROSS_WfWifiMinBatteryWhileNotCharging; the charging minimum is left as it
        // was.
        m_newData.setWfWifiMinBatteryWhileNotCharging( val );
        setProperty( SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging, m_newData );
        return true;
    }

    @Override
    public int getWfWifiMetersFromAutoOff()
    {
        return m_client.m_settings.getWfWifiMetersFromAutoOff();
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff( int val )
    {
        // Sent under CROSS_WfWifiMetersFromAutoOff, with meters passed as given.
        m_newData.setWfWifiMetersFromAutoOff( val );
        setProperty( SettingsProperties.CROSS_WfWifiMetersFromAutoOff, m_newData );
        return true;
    }

    @Override
    public int getWfShowOpenNetworkNotif()
    {
        return m_client.m_settings.getWfShowOpenNetworkNotif();
    }

    @Override
    public boolean setWfShowOpenNetworkNotif( int toShow )
    {
        // The flag is an int, not a boolean, and is sent as given under SHOW_OPEN_NETWORK_NOTIF.
        m_newData.setWfShowOpenNetworkNotif( toShow );
        setProperty( SettingsProperties.SHOW_OPEN_NETWORK_NOTIF, m_newData );
        return true;
    }

    @Override
    public int getWfShowOpnNetworkNotif()
    {
        // A separate property from getWfShowOpenNetworkNotif, with its own field and the key
        // SHOW_OPN_NETWORK_NOTIF; changing one leaves the other as it was.
        return m_client.m_settings.getWfShowOpnNetworkNotif();
    }

    @Override
    public boolean setWfShowOpnNetworkNotif( int toShow )
    {
        m_newData.setWfShowOpnNetworkNotif( toShow );
        setProperty( SettingsProperties.SHOW_OPN_NETWORK_NOTIF, m_newData );
        return true;
    }

    @Override
    public int getWfShowCaptiveNetworkNotif()
    {
        return m_client.m_settings.getWfShowCaptiveNetworkNotif();
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif( int toShow )
    {
        // Sent under SHOW_CAPTIVE_NETWORK_NOTIF as an int.
        m_newData.setWfShowCaptiveNetworkNotif( toShow );
        setProperty( SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF, m_newData );
        return true;
    }

    @Override
    public int getWfShowConnectedWiFiNotif()
    {
        return m_client.m_settings.getWfShowConnectedWiFiNotif();
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif( int toShow )
    {
        // Sent under SHOW_CONNECTED_WIFI_NOTIF as an int.
        m_newData.setWfShowConnectedWiFiNotif( toShow );
        setProperty( SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF, m_newData );
        return true;
    }

    @Override
    public int getWfShowUgmNotif()
    {
        return m_client.m_settings.getWfShowUgmNotif();
    }

    @Override
    public boolean setWfShowUgmNotif( int toShow )
    {
        // Sent under SHOW_UGM_NOTIF; returns true regardless.
        m_newData.setWfShowUgmNotif( toShow );
        setProperty( SettingsProperties.SHOW_UGM_NOTIF, m_newData );
        return true;
    }

    @Override
    public boolean getShowUGMDialogForUserProfiles()
    {
        // Read-only here, because this class has no setter for it.
        return m_client.m_settings.getShowUGMDialogForUserProfiles();
    }

    @Override
    public int getWfUxtCreationInterval()
    {
        return m_client.m_settings.getWfUxtCreationInterval();
    }

    @Override
    public boolean setWfUxtCreationInterval( int minutes )
    {
        // Unlike most setters, this one returns setProperty's result, so false reaches the caller
        // when one of the two caught exceptions is thrown.
        m_newData.setWfUxtCreationInterval( minutes );
        return setProperty( SettingsProperties.UXT_CREATION_INTERVAL, m_newData );
    }

    @Override
    public int getWfClearNotificationInterval()
    {
        return m_client.m_settings.getWfClearNotificationInterval();
    }

    @Override
    public boolean setWfClearNotificationInterval( int minutes )
    {
        m_newData.setWfClearNotificationInterval( minutes );
        // Also returns setProperty's result; the minutes are passed unchecked.
        return setProperty( SettingsProperties.CLEAR_NOTIFICATION_INTERVAL, m_newData );
    }

    @Override
    public boolean getShowCredentialsDialog()
    {
        return m_client.m_settings.getShowCredentialsDialog();
    }

    @Override
    public void setShowCredentialsDialog( boolean toShow )
    {
        // The buffer method is setshowCredentialsDialog while the key is SHOW_CREDENTIAL_DIALOG;
        // both are used as they stand.
        m_newData.setshowCredentialsDialog( toShow );
        setProperty( SettingsProperties.SHOW_CREDENTIAL_DIALOG, m_newData );
    }

    @Override
    public boolean getEnableQuitMenu()
    {
        // The third guarded getter: it returns false when the client or settings is missing.
        if( (m_client == null) || (m_client.m_settings == null) )
            return false;

        return m_client.m_settings.getEnableQuitMenu();
    }

    @Override
    public void setEnableQuitMenu( boolean newVal )
    {
        // Sent under ENABLE_QUIT_MENU, a key separate from QUIT_BUTTON_WAS_PRESSED.
        m_newData.setEnableQuitMenu( newVal );
        setProperty( SettingsProperties.ENABLE_QUIT_MENU, m_newData );
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif()
    {
        return m_client.m_settings.getShowWakeupWifiDisabledNotif();
    }

    @Override
    public void setshowWakeupWifiDisabledNotif( boolean toShow )
    {
        m_newData.setShowWakeupWifiDisabledNotif( toShow );
        // Sent under SHOW_WAKEUP_WIFI_DISABLED_NOTIF.
        setProperty( SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF, m_newData );
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn()
    {
        return m_client.m_settings.getTrafficMeasureTimeoutScreenOn();
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn( int timeout )
    {
        // The screen-on and screen-off timeouts are independent; each setter sends only its own
        // key and returns true.
        m_newData.setTrafficMeasureTimeoutScreenOn( timeout );
        setProperty( SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON, m_newData );
        return true;
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff()
    {
        return m_client.m_settings.getTrafficMeasureTimeoutScreenOff();
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff( int timeout )
    {
        // Sent under TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF.
        m_newData.setTrafficMeasureTimeoutScreenOff( timeout );
        setProperty( SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF, m_newData );
        return true;
    }

    // The following method translates configured notification user notification preferences into NotificationPref enums
    @Override
    public NotificationPref getNotifPref()
    {
        NotificationPref notifPref;
        // Reads through getCurInetNotif, so a null client or settings throws before parsing.
        // Integer.parseInt then throws NumberFormatException on null or non-numeric text, and
        // nothing here catches it.
        int curInetNotif = Integer.parseInt( getCurInetNotif() );
        // Example: "1" parses to 1 and yields SHOW_RECOMMENDED_OR_REQUIRED; "5" or "-1" parse fine
        // but fall through to DEFAULT_VALUE.
        switch( curInetNotif )
        {
        case 0:
            notifPref = NotificationPref.ALWAYS_SHOW;
            break;
        case 1:
            notifPref = NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
            break;
        case 2:
            notifPref = NotificationPref.NEVER_SHOW;
            break;
        // Any integer other than 0, 1 or 2 maps to DEFAULT_VALUE rather than an error.
        default:
            notifPref = NotificationPref.DEFAULT_VALUE;
            break;
        }
        return notifPref;
    }

    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled()
    {
        // Read-only here, since this class has no setter for the carrier flag.
        return m_client.m_settings.isWfCarrierAutomaticWiFiOnEnabled();
    }

    @Override
    public String getWefiVersion()
    {
        // The version strings come straight from settings and cannot be set through this class.
        return m_client.m_settings.getWefiVersion();
    }

    @Override
    public String getCrossVersion()
    {
        return m_client.m_settings.getCrossVersion();
    }

    @Override
    public boolean isQuitButtonWasPressed()
    {
        return m_client.m_settings.isQuitButtonWasPressed();
    }

    @Override
    public void setQuitButtonWasPressed( boolean quitButtonWasPressed )
    {
        // Sent under QUIT_BUTTON_WAS_PRESSED; being void, the send result goes back to no caller.
        m_newData.setQuitButtonWasPressed( quitButtonWasPressed );
        setProperty( SettingsProperties.QUIT_BUTTON_WAS_PRESSED, m_newData );
    }

    @Override
    public int getWfServerTalkAlwaysTalk()
    {
        return m_client.m_settings.getWfServerTalkAlwaysTalk();
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk( int serverTalkOverWifi )
    {
        // The serverTalkOverWifi argument fills the WfServerTalkAlwaysTalk field unchanged.
        m_newData.setWfServerTalkAlwaysTalk( serverTalkOverWifi );
        setProperty( SettingsProperties.CROSS_WfServerTalkAlwaysTalk, m_newData );
        return true;
    }

    @Override
    // How to talk to WiFi backend server when user moves considerably
    public int getWfServerTalkOnLocationChange()
    {
        return m_client.m_settings.getWfServerTalkOnLocationChange();
    }

    @Override
    public boolean setWfServerTalkOnLocationChange( int serverTalkOnLocationChange )
    {
        // Sent under CROSS_WfServerTalkOnLocationChange; returns true regardless.
        m_newData.setWfServerTalkOnLocationChange( serverTalkOnLocationChange );
        setProperty( SettingsProperties.CROSS_WfServerTalkOnLocationChange, m_newData );
        return true;
    }

    @Override
    // How to talk to WiFi backend server upon first location retrieval
    public int getWfServerTalkOnFirstLocation()
    {
        return m_client.m_settings.getWfServerTalkOnFirstLocation();
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation( int serverTalkOnFirstLocation )
    {
        // Sent under CROSS_WfServerTalkOnFirstLocation; returns true regardless.
        m_newData.setWfServerTalkOnFirstLocation( serverTalkOnFirstLocation );
        setProperty( SettingsProperties.CROSS_WfServerTalkOnFirstLocation, m_newData );
        return true;
    }

    @Override    
    public int getWfBehaviorMaxSeesionMinutes()
    {
        return m_client.m_settings.getWfBehaviorMaxSeesionMinutes();
    }

    @Override
    public boolean setWfBehaviorMaxSeesionMinutes( int wfBehaviorMaxSeesionMinutes )
    {
        // Minutes are passed without a range check under CROSS_WfBehaviorMaxSeesionMinutes.
        m_newData.setWfBehaviorMaxSeesionMinutes( wfBehaviorMaxSeesionMinutes );
        setProperty( SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes, m_newData );
        return true;
    }
    
    @Override
    public boolean getWfServiceDetactionExtraLogs()
    {
        return m_client.m_settings.isWfServiceDetactionExtraLogs();
    }
    
    @Override
    public boolean setWfServiceDetactionExtraLogs( boolean newValue )
    {
        // Sent under CROSS_WfServiceDetactionExtraLogs.
        m_newData.setWfServiceDetactionExtraLogs( newValue );
        setProperty( SettingsProperties.CROSS_WfServiceDetactionExtraLogs, m_newData );
        return true;
    }
    
    @Override
    public ProvisionClientMode getServerProvisionClientMode()
    {
        // A third mode value, distinct from monitorMode's getClientMode and from
        // getLastClientModeRequestedByApi; setMonitorMode sends nothing for any of them.
        return m_client.m_settings.getServerProvisionClientMode();
    }

    @Override
    public long getRemoveFromBlacklistSeconds()
    {
        // Returned as a long straight from settings; this class has no setter for it.
        return m_client.m_settings.getRemoveFromBlacklistSeconds();
    }

    @Override
    public String getFindWifiServerUrl()
    {
        return m_client.m_settings.getFindWifiServerUrl();
    }

    @Override
    public void setFindWifiServerUrl( String url )
    {
        // Sent under FIND_WIFI_SERVER_URL, with no validation of the URL.
        m_newData.setFindWifiServerUrl( url );
        setProperty( SettingsProperties.FIND_WIFI_SERVER_URL, m_newData );
    }

    @Override
    public boolean getSendCrossInternalLogs()
    {
        return m_client.m_settings.getSendCrossInternalLogs(); 
    }

    @Override
    public boolean setSendCrossInternalLogs( boolean sendCrossInternalLogs )
    {
        m_newData.setSendCrossInternalLogs( sendCrossInternalLogs ); 
        // Returns setProperty's result, like the UXT-interval and clear-notification setters.
        return setProperty( SettingsProperties.SEND_CROSS_INTERNAL_LOGS, m_newData );
    }
    
    
    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi()
    {
        return m_client.m_settings.getLastClientModeRequestedByApi();
    }
    @Override
    public void setLastClientModeRequestedByApi( ProvisionClientMode lastClientModeRequestedByApi )
    {
        // Sent under LAST_CLIENT_MODE_REQUESTED_BY_API, which is the only mode key this class
        // sends, since setMonitorMode sends nothing.
        m_newData.setLastClientModeRequestedByApi( lastClientModeRequestedByApi );
        setProperty( SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API, m_newData );
    }
    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi()
    {
        return m_client.m_settings.getLastBatteryOptRequestedByApi();
    }
    @Override
    public void setLastBatteryOptRequestedByApi( BatteryOptimizationStatus lastBatteryOptRequestedByApi )
    {
        // Sent under LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API, whose name differs from the method's.
        m_newData.setLastBatteryOptRequestedByApi( lastBatteryOptRequestedByApi );
        setProperty( SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API, m_newData );
    }
    
    @Override
    public String getWelcomeMessageSsids()
    {
        return m_client.m_settings.getWelcomeMessageSsids();
    }
    @Override
    public void setWelcomeMessageSsids( String ssids )
    {    
        // The SSIDs travel as one String; this class does not split or check them.
        m_newData.setWelcomeMessageSsids( ssids );
        setProperty( SettingsProperties.WELCOME_MESSAGE_SSIDS, m_newData );
    }

    @Override
    public int getWfWifiWorseLookupAccuracyMeters()
    {
    	return m_client.m_settings.getWfWifiWorseLookupAccuracyMeters();
    }
    
	@Override
	public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters) 
	{
        // Worse-lookup and worse-mark accuracy are separate fields and keys; this one uses
        // CROSS_WfWifiWorseLookupAccuracyMeters.
        m_newData.setWfWifiWorseLookupAccuracyMeters( wfWifiWorseLookupAccuracyMeters );
        setProperty( SettingsProperties.CROSS_WfWifiWorseLookupAccuracyMeters, m_newData );
	}
	@Override
	public int getWfWifiMarkingRadiusMeters() 
	{
    	return m_client.m_settings.getWfWifiMarkingRadiusMeters();	
	}
	@Override
	public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters) 
	{
        // Sent under CROSS_WfWifiMarkingRadiusMeters; being void, the send result is dropped.
        m_newData.setWfWifiMarkingRadiusMeters( wfWifiMarkingRadiusMeters );
        setProperty( SettingsProperties.CROSS_WfWifiMarkingRadiusMeters, m_newData );
	}
	@Override
	public String getWfWifiLookupRadiusMode() 
	{
    	return m_client.m_settings.getWfWifiLookupRadiusMode();
	}
	@Override
	public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode) 
	{
        // The lookup radius mode is a String, while the lookup radius itself is an int set by the
        // next setter under its own key.
        m_newData.setWfWifiLookupRadiusMode( wfWifiLookupRadiusMode );
        setProperty( SettingsProperties.CROSS_WfWifiLookupRadiusMode, m_newData );
	}
	@Override
	public int getWfWifiLookupRadiusMeters() 
	{
    	return m_client.m_settings.getWfWifiLookupRadiusMeters();
	}
	@Override
	public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters) 
	{
        m_newData.setWfWifiLookupRadiusMeters( wfWifiLookupRadiusMeters );
        setProperty( SettingsProperties.CROSS_WfWifiLookupRadiusMeters, m_newData );
	}
	@Override
	public int getWfWifiSupportPredefined() 
	{
    	return m_client.m_settings.getWfWifiSupportPredefined();
	}
	@Override
	public void setWfWifiSupportPredefined(int wfWifiSupportPredefined) 
	{
        // Held as an int and sent as given under CROSS_WfWifiSupportPredefined.
        m_newData.setWfWifiSupportPredefined( wfWifiSupportPredefined );
        setProperty( SettingsProperties.CROSS_WfWifiSupportPredefined, m_newData );
	}
	@Override
	public int getWfBandwidthRssi() 
	{
    	return m_client.m_settings.getWfBandwidthRssi();
	}
	@Override
	public void setWfBandwidthRssi(int wfBandwidthRssi) 
	{
        // The RSSI value is passed unchanged, with no sign or range check here.
        m_newData.setWfBandwidthRssi( wfBandwidthRssi );
        setProperty( SettingsProperties.CROSS_WfBandwidthRssi, m_newData );
	}
	@Override
	public int getWfWifiWorseMarkAccuracyMeters() 
	{
    	return m_client.m_settings.getWfWifiWorseMarkAccuracyMeters();
	}
	@Override
	public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters) 
	{
        m_newData.setWfWifiWorseMarkAccuracyMeters( wfWifiWorseMarkAccuracyMeters );
        setProperty( SettingsProperties.CROSS_WfWifiWorseMarkAccuracyMeters, m_newData );
	}
	@Override
	public int getWfWifiMaxMinutesWiFiOff() 
	{
    	return m_client.m_settings.getWfWifiMaxMinutesWiFiOff();
	}
	@Override
	public void setWfWifiMaxMinutesWiFiOff(int WfWifiMaxMinutesWiFiOff) 
	{
        // Sent under CROSS_WfWifiMaxMinutesWiFiOff; zero or negative values are not rejected here.
        m_newData.setWfWifiMaxMinutesWiFiOff( WfWifiMaxMinutesWiFiOff );
        setProperty( SettingsProperties.CROSS_WfWifiMaxMinutesWiFiOff, m_newData );
	}
	@Override
	public int getWfApSelectCarrierCustomization() 
	{
    	return m_client.m_settings.getWfApSelectCarrierCustomization(); 
	}
	@Override
	public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization) 
	{
        m_newData.setWfApSelectCarrierCustomization( wfApSelectCarrierCustomization );
        setProperty( SettingsProperties.CROSS_WfApSelectCarrierCustomization, m_newData );
	}
	@Override
	public String getWfApSelectCarrierProhibitedSsids() 
	{
    	return m_client.m_settings.getWfApSelectCarrierProhibitedSsids(); 
	}
	@Override
	public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids) 
	{
        // The prohibited SSIDs string travels as one value and is not parsed here.
        m_newData.setWfApSelectCarrierProhibitedSsids( wfApSelectCarrierProhibitedSsids );
        setProperty( SettingsProperties.CROSS_WfApSelectCarrierProhibitedSsids, m_newData );
	}
	@Override
	public int getWfForceTalkMinTimeSecs() 
	{
    	return m_client.m_settings.getWfForceTalkMinTimeSecs();  
	}
	@Override
	public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs) 
	{
        // Seconds are passed unchanged under CROSS_WfForceTalkMinTimeSecs.
        m_newData.setWfForceTalkMinTimeSecs( forceTalkMinTimeSecs );
        setProperty( SettingsProperties.CROSS_WfForceTalkMinTimeSecs, m_newData );
	}
	@Override
	public int getMinRssiForConnecting() 
	{
    	return m_client.m_settings.getMinRssiForConnecting();  
	}
	@Override
	public void setMinRssiForConnecting(int minRssiForConnecting) 
	{
        m_newData.setMinRssiForConnecting( minRssiForConnecting );
        setProperty( SettingsProperties.CROSS_MinRssiForConnecting, m_newData );
	}
	@Override
	public int getMinRssiToRemainConnected() 
	{
    	return m_client.m_settings.getMinRssiToRemainConnected();  
	}
	@Override
	public void setMinRssiToRemainConnected(int minRssiToRemainConnected) 
	{
        // The connect and remain-connected RSSI thresholds are independent; nothing here checks
        // how one compares with the other.
        m_newData.setMinRssiToRemainConnected( minRssiToRemainConnected );
        setProperty( SettingsProperties.CROSS_MinRssiToRemainConnected, m_newData );
	}
	@Override
	public int getWfCarrierCustomization() 
	{
    	return m_client.m_settings.getWfCarrierCustomization();  
	}
	@Override
	public void setWfCarrierCustomization(int wfCarrierCustomization) 
	{
        m_newData.setWfCarrierCustomization( wfCarrierCustomization );
        setProperty( SettingsProperties.CROSS_WfCarrierCustomization, m_newData );
	}
	@Override
	public int getWfCarrierCustomizationPlmn() 
	{
    	return m_client.m_settings.getWfCarrierCustomizationPlmn();  
	}
	@Override
	public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn) 
	{
        m_newData.setWfCarrierCustomizationPlmn( wfCarrierCustomizationPlmn );
        // Sent under CROSS_WfCarrierCustomizationPlmn as a plain int.
        setProperty( SettingsProperties.CROSS_WfCarrierCustomizationPlmn, m_newData );
	}
	@Override
	public int getWfCarrierCustomizationCellIdMin() 
	{
    	return m_client.m_settings.getWfCarrierCustomizationCellIdMin();  
	}
	@Override
	public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin) 
	{
        // The minimum and maximum cell id are sent separately, each under its own key, and no
        // ordering check is made between them here.
        m_newData.setWfCarrierCustomizationCellIdMin( wfCarrierCustomizationCellIdMin );
        setProperty( SettingsProperties.CROSS_WfCarrierCustomizationCellIdMin, m_newData );
	}
	@Override
	public int getWfCarrierCustomizationCellIdMax() 
	{
    	return m_client.m_settings.getWfCarrierCustomizationCellIdMax();  
	}
	@Override
	public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax) 
	{
        // Sent under CROSS_WfCarrierCustomizationCellIdMax; the minimum already in the buffer
        // rides along in the same object.
        m_newData.setWfCarrierCustomizationCellIdMax( wfCarrierCustomizationCellIdMax );
        setProperty( SettingsProperties.CROSS_WfCarrierCustomizationCellIdMax, m_newData );
	}
	@Override
	public String getWfServerTalkPermittedCells() 
	{
    	return m_client.m_settings.getWfServerTalkPermittedCells();  
	}
	@Override
	public void setWfServerTalkPermittedCells(String wfServerTalkPermittedCells) 
	{
        // The permitted cells string is passed through unparsed.
        m_newData.setWfServerTalkPermittedCells( wfServerTalkPermittedCells );
        setProperty( SettingsProperties.CROSS_WfServerTalkPermittedCells, m_newData );
	}
	@Override
	public boolean getWfNotifBehaviorRequestSent() 
	{
    	return m_client.m_settings.getWfNotifBehaviorRequestSent();  
	}
	@Override
	public void setWfNotifBehaviorRequestSent(boolean wfNotifBehaviorRequestSent) 
	{
        m_newData.setWfNotifBehaviorRequestSent( wfNotifBehaviorRequestSent );
        // Sent under CROSS_WfNotifBehaviorRequestSent.
        setProperty( SettingsProperties.CROSS_WfNotifBehaviorRequestSent, m_newData );
	}
	@Override
	public boolean getSendBehaviorFtp() 
	{
    	return m_client.m_settings.getSendBehaviorFtp();  
	}
	@Override
	public void setSendBehaviorFtp(boolean sendBehaviorFtp) 
	{
        m_newData.setSendBehaviorFtp( sendBehaviorFtp );
        // Uses SEND_BEHAVIOR_FTP, one of the keys without the CROSS_ prefix.
        setProperty( SettingsProperties.SEND_BEHAVIOR_FTP, m_newData );
	}
	@Override
	public String getWfUxtExternalStoragePath() 
	{
    	return m_client.m_settings.getWfUxtExternalStoragePath();  
	}
	@Override
	public void setWfUxtExternalStoragePath(String wfUxtExternalStoragePath) 
	{
        m_newData.setWfUxtExternalStoragePath( wfUxtExternalStoragePath );
        // The path string is not checked for existence or format here.
        setProperty( SettingsProperties.CROSS_WfUxtExternalStoragePath, m_newData );
	}
	@Override
	public boolean getWfNotifUxtFileUploaded() 
	{
    	return m_client.m_settings.getWfNotifUxtFileUploaded();  
	}
	@Override
	public void setWfNotifUxtFileUploaded(boolean wfNotifUxtFileUploaded) 
	{
        m_newData.setWfNotifUxtFileUploaded( wfNotifUxtFileUploaded );
        setProperty( SettingsProperties.CROSS_WfNotifUxtFileUploaded, m_newData );
	}
	@Override
	public boolean getDebugInfoEnabled() 
	{
    	return m_client.m_settings.getDebugInfoEnabled();  
	}
	@Override
	public void setDebugInfoEnabled(boolean debugInfoEnabled) 
	{
        m_newData.setDebugInfoEnabled( debugInfoEnabled );
        // The debug flag, interval and external-storage flag are three separate properties; this
        // setter sends only DEBUG_INFO_ENABLED.
        setProperty( SettingsProperties.DEBUG_INFO_ENABLED, m_newData );
	}
	@Override
	public long getDebugInfoInterval() 
	{
    	return m_client.m_settings.getDebugInfoInterval();  
	}
	@Override
	public void setDebugInfoInterval(long debugInfoInterval) 
	{
        m_newData.setDebugInfoInterval( debugInfoInterval );
        // The interval is a long passed as given under DEBUG_INFO_INTERVAL.
        setProperty( SettingsProperties.DEBUG_INFO_INTERVAL, m_newData );
	}
	@Override
	public boolean getDebugInfoSaveExtStorage() 
	{
    	return m_client.m_settings.getDebugInfoSaveExtStorage();  
	}
	@Override
	public void setDebugInfoSaveExtStorage(boolean debugInfoSaveExtStorage) 
	{
        m_newData.setDebugInfoSaveExtStorage( debugInfoSaveExtStorage );
        setProperty( SettingsProperties.DEBUG_INFO_SAVE_EXT_STORAGE, m_newData );
	}
	@Override
	public String getDomainId() 
	{
    	// A fixed constant: the client's settings are not consulted, so this result is the same on
    	// every call.
    	return "";
	}
	@Override
	public long getWfConfidentialCnc() 
	{
    	// Always 0 from this class, whatever the state of m_client.
    	return 0;
	}
	@Override
	public String getWfServerId() 
	{
    	// A fixed constant that does not read m_client.
    	return "";
	}
	@Override
	public String getInstallationTag() 
	{
    	// A fixed constant that does not read m_client.
    	return "";
	}
	@Override
	public String getWfGroupIds() 
	{
        // A fixed constant that does not read m_client.
        return "";	
	}
    
}
