/*
 * Stores the engine's settings and run-time state, partly in its own Android preferences file
 * through the Prefs base class and partly by delegating to the shared CrossConfig instance, and
 * exposes them through EnginePrefsItf. Loading the class installs the global factories and then
 * compares the stored version code with the running one. On a change it removes the keys the
 * defaults list, then reads and writes back each setting through its own getter and setter, so
 * values that existed only as defaults become stored ones. getInstance hands out the instance kept
 * in GlobalFactoriesPool, creating and registering one when the pool has none. Diagnostic mode,
 * debug info, the minimum log level and the zipped file logger are linked: switching either mode
 * rewrites the level and the logger type, and every minimum-level change reaches both
 * LoggerWrapper and CrossLogger.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.hessian.WeFiHesFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.sqllite.WeFiSqlLiteFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.Prefs;
import com.bratenor.infra.SidManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.InstallationTagSuffix;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiAnalyticsEvents;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiToastLevel;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Engine preference store; it is built once by the static initializer for the upgrade pass and
 * once more by getInstance for normal use.
 */
public class EnginePrefs extends Prefs implements ISettingAndPreference
{
    /**
     * These keys are literal strings written straight into this preferences file, unlike the keys
     * taken from WeFiPrefsDefaults in the other accessors.
     */
    private static final String QUIT_IN_PROGRESS_KEY = "QUIT_IN_PROGRESS_KEY";
    private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY";
    private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY";
    private static final String FIRST_RUN_AFTER_INSTALL_KEY = "FIRST_RUN_AFTER_INSTALL_KEY";
    private static final String LAST_CLICKSTREAM_READING_TIME_MILLIS = "LAST_CLICKSTREAM_READING_TIME_MILLIS";

    /**
     * Holds the dormant end time in milliseconds; isStayInDormant treats a stored 0, which is also
     * the read default, as no dormant period.
     */
    private static final String DORMANT_END_TIME_KEY = "DORMANT_END_TIME_KEY";
    
    /**
     * These two keys hold the logger settings saved by changeLoggerProperties(true), so that
     * changeLoggerProperties(false) can restore them.
     */
    private static final String PREV_MIN_DEBUG_LEVEL_KEY = "PREV_MIN_DEBUG_LEVEL_KEY";
	private static final String PREV_USE_ZIPPED_FILE_LOGGER_KEY = "PREV_USE_ZIPPED_FILE_LOGGER_KEY";
 
	/**
	 * Used only by the static initializer. It takes the application context and skips the EULA and
	 * diagnostic-time checks of the other constructor, so loading the class changes neither of
	 * them.
	 */
	private EnginePrefs()
    {
        super(SingleWeFiApp.getInstance().App());
    }

    /**
     * Used by getInstance. By the time it runs the static initializer has finished, so
     * s_oldVersionCode already holds the version code that was stored when the class loaded.
     */
    private EnginePrefs(Context ctx)
    {
        super(ctx);
        // Zero means no version code was stored when the class loaded, for example on a first run.
        // The upgrade pass writes the new code to the file, but this static field keeps 0 for the
        // rest of the process, so the check below still fires.
        if (s_oldVersionCode == 0)
        {
            // The marker file sits in the home directory that WeFiUtil reports, under the name
            // that WeFiUtil gives for an environment change.
            File envChangedFile = new File(WeFiUtil.getHomeDir(ctx), WeFiUtil.getCurrentEnvChangedFileName());
            LOG.d("engine_getChangeEnvInUpdate=true, envChangedFile=", envChangedFile );
            if (envChangedFile.exists())
            {
                // environment was changed - store the current EULA version as approved
                EulaVersion(WeFiVersionManager.getEULAVersion());
                LOG.d("envChangedFile.exists()=true, EulaVersion=", EulaVersion());
            }
        }
        
        // get activation time of diagnostic mode
        if (getDiagnosticMode())
        {
        	// Without this the activation time would stay null after a process restart while
        	// diagnostic mode is stored as on. The time therefore counts from when the object was
        	// created, not from the original activation.
        	s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
    }

	/**
	 * Caches the last instance returned by getInstance; each call overwrites it with whatever the
	 * pool currently holds.
	 */
	private static EnginePrefsItf s_unique;
    /**
     * This is declared above the static block, so it is initialized before that block runs and the
     * block can log through it.
     */
    private static LoggerWrapper  LOG = LoggerWrapper.getLogger(LogSection.Engine);
    /**
     * Holds the version code found in the preferences when the class loaded, or 0 if none was
     * stored.
     */
    private static int            s_oldVersionCode;
    /**
     * Holds the version code of the running build, taken from WeFiVersionManager.
     */
    private static int            s_newVersionCode;
    
    static
    {
        // Any exception during setup is logged with its stack trace and swallowed, so class
        // loading still completes. The steps after the failing one are skipped, and if the failure
        // comes before setVersionCode the old code stays stored, so the whole upgrade pass runs
        // again on the next load.
        try
        {
            // This must run before the CrossConfig calls and preference reads below, because
            // setAllFactories is where the global factories and the CrossConfig instance are
            // created.
            setAllFactories();
            EnginePrefs prfs = new EnginePrefs();
            // The version code is read only after the legacy preference file has been copied to
            // the new file.
            SingleWeFiApp.getInstance().copyOldPreferenceToNewFile("engine_prefs_file.xml");
            s_oldVersionCode = prfs.getVersionCode();
            s_newVersionCode = WeFiVersionManager.versionCode();
            LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode);
            // Any mismatch triggers the pass, including a downgrade or a stored code that
            // resetApplicationSettings has lowered on purpose.
            if (s_newVersionCode != s_oldVersionCode)    // app version changed
            {
            	LOG.i("new version code: ", s_newVersionCode, " old version code: ", s_oldVersionCode, " - set all preferences");
                prfs.overrideAppPreferences();   	// remove preferences listed in the defaults
                if (s_oldVersionCode == 0) // no version code stored yet
                {
                    // These CrossConfig resets run only when no version code was stored at all,
                    // never on an ordinary upgrade between two stored versions.
                    CrossConfig.unique().resetConnectivityServer();
                    CrossConfig.unique().resetApproveAnyOpenNetwork();
                    CrossConfig.unique().resetWfServerTalkAlwaysTalk();
                    CrossConfig.unique().resetWfServerTalkOnFirstLocation();
                    CrossConfig.unique().resetWfServerTalkOnLocationChange();
                    CrossConfig.unique().resetFindWiFiWebServer();
                    CrossConfig.unique().resetFindWiFiSearchType();
                    CrossConfig.unique().resetTurnWiFiOnStartup();
                }

                // From here each setting is read through its getter and written back through its
                // setter. A key that was just removed, or never stored, reads as its default and
                // is then persisted, and settings backed by CrossConfig make the same round trip.
                // This first line also normalizes the notification value: a stored "7" maps to
                // NotificationPref.DEFAULT_VALUE, and the prefs value of that constant is stored
                // instead.
                prfs.setCurInetNotif(String.valueOf(prfs.getNotifPref().getPrefsValue()));
                prfs.EulaVersion(prfs.EulaVersion());
                prfs.setCampaginID(prfs.getCampaignID());
                // The installation tag key receives the static tag. If that tag is null or blank,
                // setInstallationTag stores the computed tag from getInstallationTag instead.
                prfs.setInstallationTag(prfs.getStaticInstallationTag());
                prfs.setChannelID(prfs.getChannelID());
                prfs.setInstallationCarrier(prfs.getInstallationCarrier());
                prfs.setUserId(prfs.getUserId());
                prfs.setMaxProfiles(prfs.getMaxProfiles());
                prfs.setSocialServerUrl(prfs.getSocialServerUrl());
                prfs.setCrashServerUrl(prfs.getCrashServerUrl());
                prfs.setConnectionManager(prfs.getConnectionManager());
                prfs.setMeasurer(prfs.getMeasurer());
                prfs.setInstallEventSent(prfs.getInstallEventSent());
                prfs.setCrashIndicator(prfs.getCrashIndicator());
                prfs.setUpgradeEventSent(prfs.getUpgradeEventSent());
                prfs.setWeFiOnStartup(prfs.getWeFiOnStartup());
                prfs.setPlaySound(prfs.playSound());
                prfs.setForegroundServiceEnabled(prfs.isForegroundServiceEnabled());
                prfs.setToastsLevel(prfs.getToastsLevel());
                prfs.setUseGoogleAnalytics(prfs.useGoogleAnalytics());
                prfs.setEnableQuitMenu(prfs.getEnableQuitMenu());
                prfs.setWatchDogEnable(prfs.getWatchDogEnabled());
                prfs.setWiMaxWasConnected(prfs.getWiMaxWasConnected());
                prfs.setMonitorMode(prfs.monitorMode());
                // setDiagnosticModeStatus is used here rather than setDiagnosticMode, so the log
                // level is left alone. It still resets the activation time when the mode is on and
                // sets the zipped file logger to match the diagnostic flag.
                prfs.setDiagnosticModeStatus(prfs.getDiagnosticMode());
                prfs.setDiagnosticDurationInMinutes(prfs.getDiagnosticDurationInMinutes());
                prfs.setSendTopologyOverCell(prfs.getSendTopologyOverCell());
                prfs.setCpUseExternalStorage(prfs.getCpUseExternalStorage());
                prfs.setAutomaticWifiOnEnabled(prfs.getAutomaticWifiOnEnabled());
                prfs.setCurInetNotif(prfs.getCurInetNotif());
                // The home carrier name is written back from the stored or default value; the
                // private setter is called only from here.
                prfs.setHomeCarrierName(prfs.getDefaultHomeCarrierName());
                prfs.setShowCredentialsDialog(prfs.getShowCredentialsDialog());
                prfs.setUseZipedFileLogger(prfs.getUseZipedFileLogger());
                prfs.setQuitButtonWasPressed(prfs.isQuitButtonWasPressed());
                prfs.setshowWakeupWifiDisabledNotif(prfs.getShowWakeupWifiDisabledNotif());
                prfs.setWfShowOpenNetworkNotif(prfs.getWfShowOpenNetworkNotif());
                prfs.setWfShowOpnNetworkNotif(prfs.getWfShowOpnNetworkNotif());
                prfs.setWfShowCaptiveNetworkNotif(prfs.getWfShowCaptiveNetworkNotif());
                prfs.setWfShowConnectedWiFiNotif(prfs.getWfShowConnectedWiFiNotif());
                prfs.setWfShowUgmNotif(prfs.getWfShowUgmNotif());
                prfs.setWfUxtCreationInterval(prfs.getWfUxtCreationInterval());
                prfs.setWfClearNotificationInterval(prfs.getWfClearNotificationInterval());
                prfs.setWfServerTalkAlwaysTalk(prfs.getWfServerTalkAlwaysTalk());
                prfs.setWfServerTalkPermittedCells(prfs.getWfServerTalkPermittedCells());
                prfs.setWfServerTalkOnLocationChange(prfs.getWfServerTalkOnLocationChange());
                prfs.setWfServerTalkOnFirstLocation(prfs.getWfServerTalkOnFirstLocation());
                prfs.setWfForceTalkMinTimeSecs(prfs.getWfForceTalkMinTimeSecs());
                prfs.setShowEulaAcceptRequiredNotif(prfs.getShowEulaAcceptRequiredNotif());
                prfs.setTrafficMeasureTimeoutScreenOn(prfs.getTrafficMeasureTimeoutScreenOn());
                prfs.setTrafficMeasureTimeoutScreenOff(prfs.getTrafficMeasureTimeoutScreenOff());
                prfs.setAppTrafficMeasureTimeoutScreenOn(prfs.getAppTrafficMeasureTimeoutScreenOn());
                prfs.setWfServiceDetactionExtraLogs(prfs.getWfServiceDetactionExtraLogs());
                prfs.setWfBehaviorFileAlmostFullPercent(prfs.getWfBehaviorFileAlmostFullPercent());
                prfs.setWfNotifBehaviorRequestSent(prfs.getWfNotifBehaviorRequestSent());
                prfs.setSendBehaviorFtp(prfs.getSendBehaviorFtp());
                prfs.setWfNotifUxtFileUploaded(prfs.getWfNotifUxtFileUploaded());
                prfs.setConnectivityServerUrl(prfs.getConnectivityServerUrl());
                prfs.setFindWifiServerUrl(prfs.getFindWifiServerUrl());
                prfs.setLastClientModeRequestedByApi(prfs.getLastClientModeRequestedByApi());
                prfs.setShowUGMDialogForUserProfiles(prfs.getShowUGMDialogForUserProfiles());
                prfs.setWelcomeMessageSsids(prfs.getWelcomeMessageSsids());
                prfs.setSendCrossInternalLogs(prfs.getSendCrossInternalLogs());
                prfs.setHideToastsBlacklist(prfs.getHideToastsBlacklist());
                prfs.setWfSwitchWiFiSuspendMinutes(prfs.getWfSwitchWiFiSuspendMinutes());
                prfs.setWfApproveOpenNetworksEnabled(prfs.getWfApproveOpenNetworksEnabled());
                prfs.setWfSPOCSettingEnabled(prfs.getWfSPOCSettingEnabled());
                prfs.setWfTurnWiFiOnStartup(prfs.getTurnWiFiOnStartup());
                prfs.setWfFindWiFiSearchType(prfs.getWfFindWiFiSearchType());
                prfs.setWfUserApprovalForAcceptTerms(prfs.getWfUserApprovalForAcceptTerms());
                prfs.setWfWifiWorseLookupAccuracyMeters(prfs.getWfWifiWorseLookupAccuracyMeters());
                prfs.setWfWifiWorseMarkAccuracyMeters(prfs.getWfWifiWorseMarkAccuracyMeters());
                prfs.setWfWifiMarkingRadiusMeters(prfs.getWfWifiMarkingRadiusMeters());
                prfs.setWfWifiLookupRadiusMode(prfs.getWfWifiLookupRadiusMode());
                prfs.setWfWifiLookupRadiusMeters(prfs.getWfWifiLookupRadiusMeters());
                prfs.setWfWifiSupportPredefined(prfs.getWfWifiSupportPredefined());
                prfs.setWfCreateExtraVirtualSessions(prfs.getWfCreateExtraVirtualSessions());
                prfs.setWfBandwidthUrlStatic(prfs.getWfBandwidthUrlStatic());
                prfs.setWfBandwidthRssi(prfs.getWfBandwidthRssi());
                prfs.setWfMaxReportedAps(prfs.getWfMaxReportedAps());
                prfs.setWfServerTalkMinInterval(prfs.getWfServerTalkMinInterval());
                prfs.setWfWifiMaxMinutesWiFiOff(prfs.getWfWifiMaxMinutesWiFiOff());
                prfs.setWfApSelectCarrierCustomization(prfs.getWfApSelectCarrierCustomization());
                prfs.setWfApSelectCarrierProhibitedSsids(prfs.getWfApSelectCarrierProhibitedSsids());
                prfs.setMinRssiToRemainConnected(prfs.getMinRssiToRemainConnected());
                prfs.setMinRssiForConnecting(prfs.getMinRssiForConnecting());
                prfs.setWfCarrierCustomization(prfs.getWfCarrierCustomization());
                prfs.setWfCarrierCustomizationPlmn(prfs.getWfCarrierCustomizationPlmn());
                prfs.setWfCarrierCustomizationCellIdMin(prfs.getWfCarrierCustomizationCellIdMin());
                prfs.setWfCarrierCustomizationCellIdMax(prfs.getWfCarrierCustomizationCellIdMax());
           	    prfs.setPartialDataCollection(prfs.getPartialDataCollection());
                // The new version code is written at this point in the pass, so an exception in
                // any of the earlier round trips leaves the old code stored and the pass repeats
                // on the next load.
                prfs.setVersionCode();
                // The setter and the getter here use different names but write and read the same
                // CrossConfig ignore-platform-limitations value.
                prfs.setWfIgnoreCellNetworkType(prfs.getWfIgnorePlatformLimitations());
                prfs.setWfUxtExternalStoragePath(prfs.getWfUxtExternalStoragePath());
                prfs.setExternalCmList(prfs.getExternalCmList());
                prfs.setDoScanWhenWifiConnectedScreenOn(prfs.getDoScanWhenWifiConnectedScreenOn());
            }
            // This runs on every class load, whether or not the version changed. It pushes the
            // stored minimum level into LoggerWrapper and, through setCrossLogLevel, writes that
            // same level to the cross log level key and applies it to CrossLogger.
            prfs.setMinLogLevel(prfs.getMinLogLevel());  
            // This reads the cross log level key that the previous line has just written with the
            // minimum level, and applies it to CrossLogger again.
            CrossLogger.setLoggingLevel(prfs.getPersistentCrossLogLevel());  
        }
        catch(Exception e)
        {
            LOG.e(Log.getStackTraceString(e));
        }
    }
    
    /**
     * Installs one implementation for each global factory holder and then creates the CrossConfig
     * instance. It is called once, from the static initializer, before any preference object
     * exists.
     */
    private static void setAllFactories()
    {
        CrossLogger.init();
        ThreadsGlobals.SetFactory( new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory( new FileFactory() );
        WfHesGlobals.SetFactory( new WeFiHesFactory());
        WfNetGlobals.SetFactory( new NetFactory() );
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());
        CrossConfig.unique();  // creates the cross config instance
    }
    
    /*
     *  Removes the preference keys listed by the defaults.
     *  Keys of the form "section/name" are removed from the cross config.
     */
    private void overrideAppPreferences()
    {
        ArrayList<String> keys = WeFiPrefsDefaults.getInstance().engine_getPrefsKeysToRemove(); 
        for (String settingName : keys) 
        {
            // The split uses the last slash, so "a/b/c" removes setting "c" from section "a/b" in
            // CrossConfig. A key with no slash names an entry in this preferences file instead.
            int seperator = settingName.lastIndexOf('/');
            if (seperator != -1)
            {
                CrossConfig.unique().removeWfConfig(settingName.substring(0, seperator), settingName.substring(seperator + 1));
            }
            else
            {
                // Removing a key that is not present only logs a warning, and the loop goes on
                // with the remaining keys.
                boolean removedKey = remove(settingName);
                if (removedKey)
                {
                    LOG.i("EnginePrefs removed preference ", settingName);
                }
                else
                {
                    LOG.w("EnginePrefs cannot remove preference ", settingName);
                }
            }
        }
    }
  
    /**
     * The pool is checked on every call, so an instance registered there by other code is returned
     * in preference to creating one. A new instance is built with the application context and
     * registered so that later calls find it.
     */
    public static EnginePrefsItf getInstance()
    {
    	s_unique = GlobalFactoriesPool.getEnginePrefFactory();
    	
    	if(s_unique == null)
    	{
    		s_unique = new EnginePrefs(SingleWeFiApp.getInstance().App());
    		GlobalFactoriesPool.setEnginePrefFactory(s_unique);
    		LOG.i("EnginePrefs instance created");
    	}

        return s_unique;
    }
    
    /**
     * get the stored version code of the engine.
     * @return stored version code, 0 if none
     */
    private int getVersionCode()
    {
        return this.getInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), 0);
    }
    
    /**
     * override the current version code with the new code
     */
    private void setVersionCode()
    {
        // After this write, the next class load finds matching codes and skips the upgrade pass.
        this.setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode());
    }
    
    /**
     * This takes effect on the next class load, where the comparison happens. For a running code
     * of 120 it stores 119; the next load sees 119 != 120 and runs the removal and rewrite pass,
     * but the CrossConfig resets are skipped because the stored code is not 0.
     */
    @Override
    public void resetApplicationSettings()
    {
        // makes the stored version code differ from the current one
        setInt(WeFiPrefsDefaults.engine_getVersionCodeKey(), WeFiVersionManager.versionCode() - 1);  
    }

    /**
     * get install time of the engine
     */
    @Override
    public long installTime()
    {
        // Reads the stored install time, or the default install time from WeFiPrefsDefaults when
        // none is stored.
        return getLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), WeFiPrefsDefaults.engine_getInstallTime());
    }

    @Override
    public void installTime(long installTime)
    {
        // The time is written only while the value read, stored or default, is 0. Once a nonzero
        // time is stored, later calls leave it unchanged.
        if (installTime() == 0) // if not set yet
        {
            setLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), installTime);
        }
    }

    @Override
    public long upgradeTime()
    {
        return getLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), WeFiPrefsDefaults.engine_getUpgradeTime());
    }
    
    /**
     * Unlike installTime(long), this overwrites the stored upgrade time on every call.
     */
    @Override
    public void upgradeTime(long upgradeTime)
    {
        setLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), upgradeTime);
    }

    /**
     * The stored string is parsed as an int and mapped as 0 = ALWAYS_SHOW, 1 =
     * SHOW_RECOMMENDED_OR_REQUIRED and 2 = NEVER_SHOW; any other number gives DEFAULT_VALUE. A
     * non-numeric string makes Integer.parseInt throw NumberFormatException, which reaches the
     * caller.
     */
    @Override
    public NotificationPref getNotifPref()
    {
        NotificationPref pref;
        
        int prefValue = Integer.parseInt(getCurInetNotif());
        
        switch (prefValue)
        {
            case 0:
                pref =  NotificationPref.ALWAYS_SHOW;
                break;
            case 1:
                pref = NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
                break;
            case 2:
                pref = NotificationPref.NEVER_SHOW;
                break;
            default:
                pref = NotificationPref.DEFAULT_VALUE;
        }
        
        return pref;
    }

    @Override
    public String getDiagnosticDurationInMinutes()
    {
        // The duration is kept and returned as a string; nothing here parses or checks it.
        return getString(
                WeFiPrefsDefaults.engine_getDiagnosticDurationKey(),
                WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration());
    }
    @Override
    public void setDiagnosticDurationInMinutes(String duration)
    {
        this.setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), duration);
        
        if (getDiagnosticMode())
        {
        	// when set the end time with new duration we must reset the start time
        	s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
    }
    
    @Override
    public String getTargetCarrierAliases()
    {
        return this.getString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), WeFiPrefsDefaults.getInstance().engine_getTargetCarrierAliases());
    }
    
    @Override
    public void setTargetCarrierAliases(String carrierAliases)
    {
        this.setString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), carrierAliases);
    }

    @Override
    public String savedWeFiVer()
    {
        // Returns an empty string when no version has been saved.
        return getString(WeFiPrefsDefaults.engine_getSavedVersionKey(), "");
    }

    @Override
    public void savedWeFiVer(String version)
    {
        setString(WeFiPrefsDefaults.engine_getSavedVersionKey(), version);
    }
    
    @Override
    public String getNetworkInterfaceName(WeFiDataConnectionType dataType)
    {
        // The key is the connection type's toString, so each connection type gets its own entry in
        // this file. Returns null for a type that has no stored name.
        return this.getString(dataType.toString(), null);
    }
    
    @Override
    public void setNetworkInterfaceName(WeFiDataConnectionType dataType, String ifaceName)
    {
        this.setString(dataType.toString(), ifaceName);
    }
    
    @Override
    public int EulaVersion()
    {
		// Uses the three-argument getInt of Prefs, passing 0 and the current EULA version from
		// WeFiVersionManager along with the key.
		int version = getInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), 0,   WeFiVersionManager.getEULAVersion() );

    	return version;
    }
    
    @Override
    public void EulaVersion(int version)
    {
        // Called both by the constructor, when the environment-changed file exists, and by the
        // upgrade pass.
        setInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), version );
    }

    @Override
    public void setCurInetNotif(String curInetNotif)
    {
        setString(WeFiPrefsDefaults.engine_getInetNotifKey(), curInetNotif);
    }

    @Override
    public String getCurInetNotif()
    {
    	// The value is kept as the decimal string of an int, which is the form getNotifPref
    	// parses.
    	String curInetNotif = getString(
                WeFiPrefsDefaults.engine_getInetNotifKey(), 
                WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
        return curInetNotif;
    }
    
    @Override
    public void setCampaginID(int campaignID)
    {
        setInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), campaignID);
    }

    @Override
    public int getCampaignID()
    {
        // When no campaign is stored, returns the no-campaign value from the defaults.
        return getInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), 
                      WeFiPrefsDefaults.getInstance().engine_getNoCampaign());
    }

    @Override
    public void setInstallationTag(String installTag)
    {
    	// A null, empty or whitespace-only tag is not stored as given; the tag computed by
    	// getInstallationTag is stored in its place. For example, "  " stores the computed tag.
    	if (installTag != null && installTag.trim().length() > 0)
        {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), installTag);
        }else
        {
            setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), getInstallationTag());
        }
    }

    @Override
    public void setStaticInstallationTag(String staticClientTag)
    {
        // A null or blank tag is ignored entirely, so the previously stored static tag is kept.
        if (staticClientTag != null && staticClientTag.trim().length() > 0)
        {
            setString(WeFiPrefsDefaults.engine_getStaticInstallationTagKey(), staticClientTag);
        }
    }

    private String getStaticInstallationTag()
    {
        // Falls back to the static installation tag from the defaults when none is stored.
        String staticInstallationTag
        = getString(WeFiPrefsDefaults.engine_getStaticInstallationTagKey(),
                    WeFiPrefsDefaults.getInstance().engine_getStaticInstallationTag());
        return staticInstallationTag;
    }
    
    @Override
    public String getInstallationTag()
    {
        // The tag is rebuilt on every call from the static tag; the installation tag key written
        // by setInstallationTag is not read here.
        StringBuilder installTag = new StringBuilder(getStaticInstallationTag());
        
        // In HOME_CARRIER suffix mode the essence of the SIM operator name is appended after an
        // underscore, so static tag "abc" with essence "xyz" gives "abc_xyz". An empty essence
        // leaves the tag unchanged.
        if (WeFiPrefsDefaults.getInstance().engine_getInstallationTagSuffix().equals(InstallationTagSuffix.HOME_CARRIER))
        {
            CellCommands cell = OsObjects.factory().cellCmds();
            String homeCarrier = SidManager.getOperatorNameEssence(cell.getSimOperatorName());
            if (! TextUtils.isEmpty(homeCarrier))
            {
                installTag = installTag.append("_").append(homeCarrier);
            }
        }
        
        return installTag.toString();
    }

    @Override
    public void setChannelID(int channelID)
    {
        setInt(WeFiPrefsDefaults.engine_getChannelIdKey(), channelID);
    }

    @Override
    public int getChannelID()
    {
        // When no channel is stored, returns the no-channel value from the defaults.
        return getInt(WeFiPrefsDefaults.engine_getChannelIdKey(), 
                      WeFiPrefsDefaults.getInstance().engine_getNoChannel());
    }

    @Override
    public void setInstallationCarrier(String carrier)
    {
        setString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), carrier);
    }
    
    @Override
    public String getInstallationCarrier()
    {
        // Returns null when no installation carrier has been stored.
        return getString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), null);
    }

    @Override
    public void setUserId(int userId)
    {
        setInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), userId);
    }

    @Override
    public int getUserId()
    {
        // When no user id is stored, returns the guest user id from the defaults.
        return getInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), 
                      WeFiPrefsDefaults.getInstance().engine_getGuestUserId());
    }

    @Override
    public int getMaxProfiles()
    {
        return getInt(
                WeFiPrefsDefaults.engine_getMaxProfilesKey(), 
                WeFiPrefsDefaults.getInstance().engine_getMaxProfiles());
    }

    @Override
    public void setMaxProfiles(int maxProfiles)
    {
        setInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(),
                maxProfiles);
    }

    // next installed apps notification time
    @Override
    public long getNextInstalledAppsNotifTime()
    {
        // Returns 0 when no next notification time has been stored.
        return getLong(WeFiPrefsDefaults.engine_getNextInstalledAppsNotifTimeKey(),
                       0L);
    }
    
    @Override
    public void setNextInstalledAppsNotifTime(long time)
    {
        setLong(WeFiPrefsDefaults.engine_getNextInstalledAppsNotifTimeKey(), time);
    }
    
    // os version of last installed apps notification
    @Override
    public String getOsVersion()
    {
        // Returns null when no OS version has been stored.
        return getString(WeFiPrefsDefaults.engine_getInstalledAppsOsVersionKey(), null);
    }
    
    @Override
    public void setOsVersion(String osVersion)
    {
        setString(WeFiPrefsDefaults.engine_getInstalledAppsOsVersionKey(), osVersion);
    }

    @Override
    public String getConnectivityServerUrl()
    {
        // The connectivity server URL lives in CrossConfig, not in this file.
        String retVal = CrossConfig.unique().getConnectivityServerUrl();
        return retVal;
    }
    
    @Override
    public void setConnectivityServerUrl(String connectivyServerUrl)
    {
        // Anything thrown while CrossConfig initializes the server is reported and swallowed, so
        // the caller is not told whether the URL was accepted. The debug log line is written only
        // after the initialization returns.
        try
        {
            CrossConfig.unique().initConnectivityServer(connectivyServerUrl);
            LOG.d("EnginePrefs.setConnectivityServerUrl: ", connectivyServerUrl);
        } 
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public String getFindWifiServerUrl()
    {
        // The find-WiFi server URL is also read from and written to CrossConfig rather than this
        // file.
        return CrossConfig.unique().getFindWiFiWebServerUrl();
    }
    
    @Override
    public void setFindWifiServerUrl(String url)
    {
        CrossConfig.unique().setFindWiFiWebServerUrl(url);
    }

    @Override
    public String getSocialServerUrl()
    {        
        // When no social server URL is stored, the web server URL from the defaults is used.
        return getString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(),
                         WeFiPrefsDefaults.getInstance().engine_getWebServerUrl());
    }
    
    @Override
    public void setSocialServerUrl(String socialServerUrl)
    {
        LOG.d("EnginePrefs.setSocialServerUrl: ", socialServerUrl);
        setString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), socialServerUrl);
    }

    @Override
    public String  getCrashServerUrl()
    {        
        // When no crash server URL is stored, the crash server URL from the defaults is used.
        return getString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(),
                         WeFiPrefsDefaults.getInstance().engine_getCrashServerUrl());
    }
    
    @Override
    public void    setCrashServerUrl(String url)
    {
        LOG.d("EnginePrefs.setCrashServerUrl: ", url);
        setString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), url);
    }

    @Override
    public boolean getInstallEventSent()
    {
        // Reads false until setInstallEventSent stores a value; the upgrade-event flag below works
        // the same way.
        return getBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), false);
    }
    
    @Override
    public void setInstallEventSent(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), newVal);
    }
    
    @Override
    public boolean getCrashIndicator()
    {
        // Unlike the event flags, the crash indicator falls back to a default taken from
        // WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getCrashIndicator());
    }

    @Override
    public void setCrashIndicator(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), newVal);
    }

    @Override
    public boolean getUpgradeEventSent()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), false);
    }

    @Override
    public void setUpgradeEventSent(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), newVal);
    }
    
    @Override
    public long getKeepAliveEventSentMs()
    {
        // Returns 0 when no keep-alive send time has been stored.
        return getLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), 0L);
    }
        
    @Override
    public void setKeepAliveEventSentMs(long milliSeconds)
    {
        setLong(WeFiPrefsDefaults.engine_getKeepAliveEventSentMsKey(), milliSeconds);
    }
    
    @Override
    public WeFiToastLevel getToastsLevel()
    {
        // The level is stored as its int value. It is read with the default level's int value as
        // the fallback and converted back with WeFiToastLevel.fromInt.
        int toastLevel = getInt(
                WeFiPrefsDefaults.engine_getShowToastsKey(), 
                WeFiPrefsDefaults.getInstance().engine_getToastsLevel().getValue());
        
        return WeFiToastLevel.fromInt(toastLevel);
    }

    @Override
    public void setToastsLevel(WeFiToastLevel level)
    {
        setInt(WeFiPrefsDefaults.engine_getShowToastsKey(), level.getValue());
    }

    @Override
    public WeFiAnalyticsEvents getAnalyticsEvents()
    {
        // The same int round trip as the toast level: stored via getValue and read back through
        // WeFiAnalyticsEvents.fromInt.
        int analyticsEvents =
        getInt(WeFiPrefsDefaults.engine_getAnalyticsEventsKey(),
        WeFiPrefsDefaults.getInstance().engine_getAnalyticsEvents().getValue());

        return WeFiAnalyticsEvents.fromInt(analyticsEvents);
    }

    @Override
    public boolean useGoogleAnalytics()
    {
        return false;
    }
    
    protected void setUseGoogleAnalytics(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getUseGoogleAnalyticsKey(), newVal);
    }

    @Override
    public boolean getEnableQuitMenu()
    {
        // The quit-menu, watchdog, watchdog-alarm and WiMax flags that follow are stored in this
        // file, each with its default taken from WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getEnableQuitMenu());
    }

    @Override    
    public void setEnableQuitMenu(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), newVal);
    }
    
    @Override
    public boolean getWatchDogEnabled()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
    }

    @Override
    public void setWatchDogEnable(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), newVal);
    }

    @Override
    public boolean getWatchDogAlarmEnabled()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getWatchDogAlarmEnable());
    }

    @Override
    public void setWatchDogAlarmEnable(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), newVal);
    }

    @Override
    public boolean getWiMaxWasConnected()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getWimaxWasConnected());
    }

    @Override
    public void setWiMaxWasConnected(boolean newVal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), newVal);
    }

    @Override
    public ProvisionClientMode monitorMode()
    {
        // The client mode is stored as a single boolean and converted with
        // ProvisionClientMode.fromBoolean, so only two modes can come back from here.
        boolean monState = getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), 
                                      WeFiPrefsDefaults.getInstance().engine_getMonitorMode());
        return ProvisionClientMode.fromBoolean(monState);
    }

    @Override
    public void setMonitorMode(ProvisionClientMode monMode)
    {
        // Only MONITOR_MODE writes true and only ACTIVE_MODE writes false; any other mode, such as
        // DONT_CARE, leaves the stored flag as it was.
        if (monMode == ProvisionClientMode.MONITOR_MODE)
        {
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), true);
        }
        else if (monMode == ProvisionClientMode.ACTIVE_MODE)
        {
            setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), false);    
        }
    }

    @Override
    public boolean getDiagnosticMode()
    {
        // The diagnostic flag falls back to the diagnostic-mode default from WeFiPrefsDefaults
        // when it has never been stored.
        return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(),
                          WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode());
    }

    @Override
    public void setDiagnosticMode(boolean set)
    {
        // The status is stored first, which also sets the activation time and the zipped logger.
        // Then the minimum log level is set through SingleServiceContext's setting changer: 3 when
        // turning the mode on, 5 when turning it off.
        setDiagnosticModeStatus(set);
        
        if (set)
        {
        	SingleServiceContext.settingChanger().setMinLogLevel(3);
        }
        else
        {
        	SingleServiceContext.settingChanger().setMinLogLevel(5);	
        }
    }
    
    private void setDiagnosticModeStatus(boolean set)
    {
        // Turning the mode off does not clear s_diagnosticActivateTime, so
        // getDiagnosticActivateTime keeps returning the last activation time.
        setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), set);
        
        if (set)
        {
        	s_diagnosticActivateTime = new Timestamp(WeFiTimeType.currentTimeMillis());
        }
        
        // The zipped file logger is switched to follow the diagnostic flag, on or off.
        setUseZipedFileLogger(set);
    }
    
    /**
     * Caches the minimum log level, with -1 meaning not loaded yet. If -1 is itself the stored
     * value, every call reads the preference again.
     */
    private int m_currMinLogLvl = -1;
    
    @Override
    public int getMinLogLevel()
    {
        if (m_currMinLogLvl == -1)
        {
            // The first read loads the stored level, or the default from WeFiPrefsDefaults, and
            // later calls return the cached copy.
            m_currMinLogLvl = getInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(),
                                     WeFiPrefsDefaults.getInstance().engine_getMinimumLogLevel());
        }
        return m_currMinLogLvl;
    }

    @Override
    public void setMinLogLevel(int newMinLevel)
    {
        // The order of steps is cache, then preference file, then the live LoggerWrapper level,
        // then the cross log level with the same number. A level set here therefore also replaces
        // any cross level set earlier through setCrossLogLevel.
        m_currMinLogLvl = newMinLevel;
        setInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), newMinLevel);
        LoggerWrapper.setMinLogLevel(m_currMinLogLvl);
        setCrossLogLevel(newMinLevel);
        
        FlowLogger.i("MinLogLevel is ", newMinLevel);
    }
    
    /**
     * Gets the cross log level stored in the preferences file.
     */
	private int getPersistentCrossLogLevel()
	{
		// Falls back to the cross log level default from WeFiPrefsDefaults when none is stored.
		return getInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(),
				WeFiPrefsDefaults.getInstance().engine_getCrossLogLevel());
	}
	
	/**
	 * Gets the current log level of cross libraries.
	 */
	@Override
	public int getRealTimeCrossLogLevel()
	{
		return CrossLogger.getLogLevel();
	}
    
    @Override
    public void setCrossLogLevel(int newCrossLevel)
    {
    	// This changes only the stored and live cross level; LoggerWrapper keeps its own level.
    	setInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), newCrossLevel);
        CrossLogger.setLoggingLevel(newCrossLevel);
        
        FlowLogger.i("CrossLogLevel is ", newCrossLevel);
    }
    
    /**
     * This field is static, so it is shared by every instance. It is set by the constructor, by
     * setDiagnosticDurationInMinutes and by setDiagnosticModeStatus, and stays null until
     * diagnostic mode has been seen on.
     */
    private static Timestamp s_diagnosticActivateTime;
    @Override
    public Timestamp getDiagnosticActivateTime()
    {
    	return s_diagnosticActivateTime;
    }
    
    protected boolean getSendTopologyOverCell()
    {
		// The topology-over-cell flag defaults to a literal true, not to a value from
		// WeFiPrefsDefaults.
		return getBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), true);
    }
    
    private void setSendTopologyOverCell(boolean set)
    {
    	setBoolean(WeFiPrefsDefaults.engine_getTopologyOverCellKey(), set);
    }

    @Override
    public boolean getCpUseExternalStorage()
    {
        // The external-storage flag falls back to the default from WeFiPrefsDefaults when none is
        // stored.
        return getBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getCPUseExternalStorage());
    }

    @Override
    public void setCpUseExternalStorage(boolean useExternal)
    {
        setBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), useExternal);
    }
    
    protected boolean getAutomaticWifiOnEnabled()
    {
        // This flag is kept in this file under its own key and is separate from the CrossConfig
        // value read by getWfAutomaticWiFiOnEnabled.
        return getBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(),
                          WeFiPrefsDefaults.getInstance().engine_getAutomaticWifiOn());
    }

    private void setAutomaticWifiOnEnabled(boolean enable)
    {
        setBoolean(WeFiPrefsDefaults.engine_getAutomaticWifiOnKey(), enable);
    }
    
    @Override
    public boolean getWeFiOnStartup()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
    }

    @Override
    public boolean setWeFiOnStartup(boolean on)
    {
        // Returns the result reported by Prefs.setBoolean; the sound and connection manager
        // setters below do the same.
        return setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), on);
    }

    @Override
    public boolean playSound()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
    }

    @Override
    public boolean setPlaySound(boolean newState)
    {
        return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), newState);
    }
 
    @Override
    public boolean getConnectionManager()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(),
        				  WeFiPrefsDefaults.getInstance().engine_getConnectionManager());
    }

    @Override
    public boolean setConnectionManager(boolean newCM)
    {
        return setBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), newCM);
    }

    @Override
    public boolean getMeasurer()
    {
        // The measurer flag defaults to a literal true.
        return getBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), true);
    }

    @Override
    public boolean setMeasurer(boolean newVal)
    {
    	// The flag is stored, then mirrored into CrossConfig as behavior enabled locally, with
    	// true sent as 1 and false as 0. The method returns the CrossConfig result, not the result
    	// of the local write.
    	setBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), newVal);
    	
        boolean result;

    	if (newVal)
        {
            result = setWfBehaviorEnabledLocally(1);
        }
        else
        {
            result = setWfBehaviorEnabledLocally(0);
        }
        
        return result;
    }

    @Override
    public boolean isForegroundServiceEnabled()
    {
        // The foreground-service flag falls back to the default from WeFiPrefsDefaults; its setter
        // is private and is called only from the upgrade pass.
        return getBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(),
                          WeFiPrefsDefaults.getInstance().engine_getForegroundService());
    }

    private void setForegroundServiceEnabled(boolean enabled)
    {
        setBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), enabled);
    }
    
    @Override
    public String getDefaultHomeCarrierName()
    {
        // Reads the stored home carrier name, falling back to the name from WeFiPrefsDefaults.
        String homeCarrierName = getString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(),
                                           WeFiPrefsDefaults.getInstance().engine_getHomeCarrierName());
         
        return homeCarrierName;
    }
    
    private void setHomeCarrierName(String homeCarrierName)
    {
        setString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), homeCarrierName);
    }
    
    @Override
    public void setShowCredentialsDialog(boolean toShow)
    {
        setBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), toShow);
    }
    
    @Override
    public boolean getShowCredentialsDialog()
    {
        // Whether to show the save-credentials dialog falls back to the default from
        // WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getShowSaveCredsDialog());
    }
    
    @Override
    public void setLastUnSeccessfullCrashTry(long lastTry)
    {
        setLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), lastTry);
    }
    
    @Override
    public long getLastUnSeccessfullCrashTry()
    {
        // Falls back to the last-unsuccessful-crash-send value from WeFiPrefsDefaults when none
        // has been stored.
        return getLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), 
                       WeFiPrefsDefaults.getInstance().engine_getLastUnseccessfullCrashSent());
    }
    
    @Override
    public String getMarketReferenceUrl()
    {
        String marketUrl = getString(WeFiPrefsDefaults.engine_getMarketReferenceUrlKey(), 
                                     WeFiPrefsDefaults.getInstance().engine_getMarketReferenceUrl());
        // String.replace swaps every occurrence of "CAMPAIGN_SOURCE" for the application's package
        // name. For example, "x?src=CAMPAIGN_SOURCE" becomes "x?src=com.example.app".
        marketUrl = marketUrl.replace("CAMPAIGN_SOURCE", SingleWeFiApp.getInstance().App().getPackageName());
        return marketUrl;
    }

    @Override
    public boolean getUseZipedFileLogger()
    {
        // The zipped file logger flag falls back to the default from WeFiPrefsDefaults.
        return
            getBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), 
                       WeFiPrefsDefaults.getInstance().engine_getUseZipedFileLogger());
    }

    @Override
    public void setUseZipedFileLogger(boolean useZip)
    {
        // The stored flag and the live file logger are changed together, so the two stay in step.
        setBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), useZip);
        LOG.setFileLogger(useZip);
    }

    @Override
    public boolean isQuitButtonWasPressed()
    {
        // The quit-button flag falls back to the default from WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getQuitButtonPressed());
    }

    @Override
    public void setQuitButtonWasPressed(boolean isPressed)
    {
        setBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), isPressed);
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif()
    {
        // The notification flags here and below are stored in this file, each with a default from
        // WeFiPrefsDefaults.
        return getBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getShowWakeupWifiDisabledNotif());
    }

    @Override
    public void setshowWakeupWifiDisabledNotif(boolean toShow)
    {
        setBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), toShow);
    }
    
    @Override
    public boolean getShowEulaAcceptRequiredNotif()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(),
                WeFiPrefsDefaults.getInstance().engine_getShowEulaAcceptRequiredNotif());
    }

    @Override
    public void setShowEulaAcceptRequiredNotif(boolean toShow)
    {
        setBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(), toShow);
    }
    
    @Override
    public boolean getSendCrossInternalLogs()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(),
                WeFiPrefsDefaults.getInstance().engine_getSendCrossInternalLogs());
    }
    
    @Override
    public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs)
    {
        // Returns the result of Prefs.setBoolean.
        return setBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(),
                sendCrossInternalLogs);
    }
    
    @Override
    public boolean getHideToastsBlacklist()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(),
                WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist());
    }

    @Override
    public void setHideToastsBlacklist(boolean hide)
    {
        setBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), hide);
    }
    
    @Override
    public boolean getClearableNotificationIsShown()
    {
        // Reads false until a value has been stored.
        return getBoolean(WeFiPrefsDefaults.engine_getClearableNotificationIsShownKey(),
                false);
    }

    @Override
    public void setClearableNotificationIsShown(boolean isShown)
    {
      setBoolean(WeFiPrefsDefaults.engine_getClearableNotificationIsShownKey(),
              isShown);
        
    }
    
    /**
     * This and the following getter/setter pairs keep their values in the shared CrossConfig
     * instance rather than in this file. Each call reads or writes CrossConfig directly, and
     * setters that return a boolean pass back what CrossConfig reports.
     */
    @Override
    public int getWfUserApprovalForAcceptTerms()
    {
        return CrossConfig.unique().getUserApprovalForAcceptTerms();
    }

    @Override
    public boolean setWfUserApprovalForAcceptTerms(int approvalRequired)
    {
        return CrossConfig.unique().setUserApprovalForAcceptTerms(approvalRequired);
    }

    @Override
    public int getWfShowOpenNetworkNotif()
    {
        return CrossConfig.unique().getShowOpenNetworkNotif();
    }

    @Override
    public boolean setWfShowOpenNetworkNotif(int toShow)
    {
        return CrossConfig.unique().setShowOpenNetworkNotif(toShow);
    }

    @Override
    public int getWfShowOpnNetworkNotif()
    {
        // This is a separate CrossConfig value from the open-network notification setting above.
        return CrossConfig.unique().getShowOpnNetworkNotif();
    }

    @Override
    public boolean setWfShowOpnNetworkNotif(int toShow)
    {
        return CrossConfig.unique().setShowOpnNetworkNotif(toShow);
    }

    @Override
    public int getWfShowCaptiveNetworkNotif()
    {
        return CrossConfig.unique().getShowCaptiveNetworkNotif();
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif(int toShow)
    {
        return CrossConfig.unique().setShowCaptiveNetworkNotif(toShow);
    }

    @Override
    public int getWfShowConnectedWiFiNotif()
    {
        return CrossConfig.unique().getShowConnectedWiFiNotif();
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif(int toShow)
    {
        return CrossConfig.unique().setShowConnectedWiFiNotif(toShow);
    }

    @Override
    public int getWfShowUgmNotif()
    {
        return CrossConfig.unique().getShowUgmNotif();
    }

    @Override
    public boolean setWfShowUgmNotif(int toShow)
    {
        return CrossConfig.unique().setShowUgmNotif(toShow);
    }

    @Override
    public int getWfUxtCreationInterval()
    {
        // Delegates to the CrossConfig UXT creation interval, whose accessor uses a different
        // spelling.
        return CrossConfig.unique().getWfUtxCreationInterval();
    }

    @Override
    public boolean setWfUxtCreationInterval(int minutes)
    {
        return CrossConfig.unique().setWfUtxCreationInterval(minutes);
    }

    @Override
    public int getWfClearNotificationInterval()
    {
        return CrossConfig.unique().getWfClearNotificationInterval();
    }

    @Override
    public boolean setWfClearNotificationInterval(int minutes)
    {
        return CrossConfig.unique().setWfClearNotificationInterval(minutes);
    }

    /**
     * get Automatic WiFi On suspend time
     */   
    @Override
    public long getWfAutomaticWiFiOnSuspendTime()
    {
        return CrossConfig.unique().getAutomaticWiFiOnSuspendTime();
    }    
    
    @Override
    public void setWfSPOCSettingEnabled(boolean showNotification)
    {
        // Returns nothing, so the caller does not learn whether CrossConfig accepted the value.
        CrossConfig.unique().setSPOCSettingEnabled(showNotification);
    }
    
    @Override
    public boolean getWfSPOCSettingEnabled()
    {
        return CrossConfig.unique().getSPOCSettingEnabled();
    }

    @Override
    public boolean setWfAutomaticWiFiOnEnabled(boolean enabled)
    {
        // This CrossConfig value is separate from the engine_getAutomaticWifiOnKey flag kept in
        // this file.
        return CrossConfig.unique().setAutomaticWiFiOnEnabled(enabled);
    }

    @Override
    public boolean getWfAutomaticWiFiOnEnabled()
    {
        return CrossConfig.unique().getAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled()
    {
        // Read-only here: this class offers no setter for the carrier automatic WiFi on setting.
        return CrossConfig.unique().getCarrierAutomaticWiFiOnEnabled();
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled()
    {
        return CrossConfig.unique().getApproveOpenNetworksEnabled();
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean newValue)
    {
        // Logs the change to the flow log before handing it to CrossConfig.
        FlowLogger.i("EnginePrefs - set ApproveAnyOpenNetwork to ", newValue);
        return CrossConfig.unique().setApproveOpenNetworksEnabled(newValue);
    }

    @Override
    public int getWfPolicyId()
    {
        // The policy id and the group ids below are read-only here.
        return CrossConfig.unique().getPolicyId();
    }

    @Override
    public String getWfGroupIds()
    {
        return CrossConfig.unique().getWfGroupIds();
    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup()
    {
        // ALWAYS_TURN_ON is returned if reading from CrossConfig throws; the error is reported
        // rather than passed on.
        TurnWiFiOnPref val = TurnWiFiOnPref.ALWAYS_TURN_ON;
        try
        {
            val = CrossConfig.unique().getTurnWiFiOnStartup();
        } 
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
        return val;
    }
    
    @Override
    public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting)
    {
        // Returns false if CrossConfig throws; the error is reported and swallowed.
        boolean result = false;
        try
        {
            result = CrossConfig.unique().setTurnWiFiOnStartup(newSetting);
        } 
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getWfConnectivitySettings()
    {
        // Returns the CrossConfig connectivity settings string as given, without parsing it.
        return CrossConfig.unique().getConnectivitySettings();
    }

    @Override
    public boolean getServerUxtEnabled()
    {
        // The server UXT flag is read-only through this class.
        return CrossConfig.unique().getServerUxtEnabled();
    }
    
    @Override
    public boolean getWfSwitchWiFiFavoriteLocation()
    {
        return CrossConfig.unique().getSwitchWiFiFavoriteLocation();
    }

    @Override
    public boolean setWfSwitchWiFiFavoriteLocation(boolean val)
    {
        return CrossConfig.unique().setSwitchWiFiFavoriteLocation(val);
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn()
    {
        return CrossConfig.unique().getSwitchWiFiPluggedIn();
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn(boolean val)
    {
        return CrossConfig.unique().setSwitchWiFiPluggedIn(val);
    }
    
    @Override
    public int getWfSwitchWiFiSuspendMinutes()
    {
        return CrossConfig.unique().getSwitchWiFiSuspendMinutes();
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes(int val)
    {
        return CrossConfig.unique().setSwitchWiFiSuspendMinutes(val);
    }

    @Override
    public int getWfSwitchWiFiOnSuspendMinutesAuto()
    {
        // The automatic on and off suspend minutes are two separate CrossConfig values.
        return CrossConfig.unique().getSwitchWiFiOnSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val)
    {
        return CrossConfig.unique().setSwitchWiFiOnSuspendMinutesAuto(val);
    }
    
    @Override
    public int getWfBehaviorFileMaxItems()
    {
        // The maximum item count and the almost-full percentage of the behavior file are both kept
        // in CrossConfig.
        return CrossConfig.unique().getBehaviorFileMaxItems();
    }

    @Override
    public boolean setWfBehaviorFileMaxItems(int val)
    {
        return CrossConfig.unique().setBehaviorFileMaxItems(val);
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent()
    {
        return CrossConfig.unique().getBehaviorFileAlmostFullPercent();
    }

    @Override
    public boolean setWfBehaviorFileAlmostFullPercent(int val)
    {
        return CrossConfig.unique().setBehaviorFileAlmostFullPercent(val);
    }
    
    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto()
    {
        return CrossConfig.unique().getSwitchWiFiOffSuspendMinutesAuto();
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val)
    {
        return CrossConfig.unique().setSwitchWiFiOffSuspendMinutesAuto(val);
    }

    @Override
    public int getWfWifiNotMovingSeconds()
    {
        // The not-moving seconds and meters below are separate CrossConfig values.
        return CrossConfig.unique().getNotMovingSeconds();
    }

    @Override
    public boolean setWfWifiNotMovingSeconds(int val)
    {
        return CrossConfig.unique().setNotMovingSeconds(val);
    }

    @Override
    public int getWfWifiNotMovingMeters()
    {
        return CrossConfig.unique().getNotMovingMeters();
    }

    @Override
    public boolean setWfWifiNotMovingMeters(int val)
    {
        return CrossConfig.unique().setNotMovingMeters(val);
    }
    
    @Override
    public int getWfWifiSecondsAfterExhausted()
    {
        // Delegates to the CrossConfig setting for WiFi off seconds after exhausted.
        return CrossConfig.unique().getWifiOffSecondsAfterExhausted();
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted(int val)
    {
        return CrossConfig.unique().setWifiOffSecondsAfterExhausted(val);
    }
    
    @Override
    public int getWfWifiMinBatteryWhileCharging()
    {
        // The minimum battery levels while charging and while not charging are separate
        // CrossConfig values.
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging(int val)
    {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileCharging(val);
    }
    
    @Override
    public int getWfWifiMinBatteryWhileNotCharging()
    {
        return CrossConfig.unique().getSwitchWiFiMinBatteryWhileNotCharging();
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging(int val)
    {
        return CrossConfig.unique().setSwitchWiFiMinBatteryWhileNotCharging(val);
    }
    
    @Override
    public int getWfWifiMetersFromAutoOff()
    {
        return CrossConfig.unique().getMetersFromAutoWifiOff();
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff(int val)
    {
        return CrossConfig.unique().setMetersFromAutoWifiOff(val);
    }

    @Override
    public int getWfServerTalkAlwaysTalk()
    {
        // The server-talk settings are ints in CrossConfig, and the setters return CrossConfig's
        // result.
        return CrossConfig.unique().getWfServerTalkAlwaysTalk();
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk)
    {
        return CrossConfig.unique().setWfServerTalkAlwaysTalk(serverTalkAlwaysTalk);
    }

    @Override
    public void setWfForceTalkMinTimeSecs(int forceTalkMinTimeSecs)
    {
        // Returns nothing, unlike the other server-talk setters, which return CrossConfig's
        // result.
        CrossConfig.unique().setWfForceTalkMinTimeSecs(forceTalkMinTimeSecs);
    }
  
 
    @Override
    public int getWfForceTalkMinTimeSecs()
    {
        return CrossConfig.unique().getWfForceTalkMinTimeSecs();
    }

    @Override
    public int getWfServerTalkOnLocationChange()
    {
        return CrossConfig.unique().getWfServerTalkOnLocationChange();
    }

    @Override
    public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange)
    {
        return CrossConfig.unique().setWfServerTalkOnLocationChange(serverTalkOnLocationChange);
    }
    
    @Override
    public int getWfServerTalkOnFirstLocation()
    {
        return CrossConfig.unique().getWfServerTalkOnFirstLocation();
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation)
    {
        return CrossConfig.unique().setWfServerTalkOnFirstLocation(serverTalkOnFirstLocation);
    }
    
    @Override
    public int getWfBehaviorMaxSeesionMinutes()
    {
        // Delegates to the CrossConfig behavior session length, using the same spelling as that
        // accessor.
        return CrossConfig.unique().getWfBehaviorMaxSeesionMinutes();
    }


    @Override
    public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes)
    {
        return CrossConfig.unique().setWfBehaviorMaxSeesionMinutes(wfBehaviorMaxSeesionMinutes);
    }

    @Override
    public boolean setWfConfidentialCnc(int newCnc)
    {
        // The setter takes an int while the getter below returns a long.
        return CrossConfig.unique().setWfConfidentialCnc(newCnc);
    }

    @Override
    public long getWfConfidentialCnc()
    {
        return CrossConfig.unique().getWfConfidentialCnc();
    }
    
    @Override
    public boolean setWfBehaviorEnabledLocally(int enableBehaviour)
    {
        // The value is an int flag; setMeasurer passes 1 or 0.
        LOG.d("MultiInst - BehaviorEnabledLocally changed to:", enableBehaviour);
        return CrossConfig.unique().setWfBehaviorEnabledLocally(enableBehaviour);
    }

    @Override
    public String getWfServerId()
    {
        return CrossConfig.unique().getWfServerId();
    }

    @Override
    public boolean setWfFindWiFiSearchType(String type)
    {
        return CrossConfig.unique().setWfFindWiFiSearchType(type);
    }

    @Override
    public String getWfFindWiFiSearchType()
    {
        return CrossConfig.unique().getWfFindWiFiSearchType();
    }

    @Override
    public boolean getWfServiceDetactionExtraLogs()
    {
        boolean result = false;
        // CrossConfig keeps this as an int, and only 1 reads as true; any other value, including
        // 0, reads as false.
        if (CrossConfig.unique().getWfServiceDetactionExtraLogs() == 1)
        {
            result = true;
        }
        return result;
    }

    @Override
    public boolean setWfServiceDetactionExtraLogs(boolean newValue)
    {
        // The boolean is stored as 1 for true and 0 for false, which matches the getter above.
        int newValInt = 0;
        if (newValue)
        {
            newValInt = 1;
        }
        return CrossConfig.unique().setWfServiceDetactionExtraLogs(newValInt);
    }
    
    @Override
    public boolean setWfUxtEnabledLocally(boolean enable)
    {
        LOG.d("MultiInst - uxt enable changed to:", enable);
    	// The cast assumes that SingleServiceContext's cmds() returns a ServiceCmds; any other
    	// type throws ClassCastException before anything is stored. The sensor manager is switched
    	// before CrossConfig is updated.
    	ServiceCmds cmds = (ServiceCmds)SingleServiceContext.getInstance().cmds();
    	cmds.enableSensorManager(enable);
    	return CrossConfig.unique().setWfUxtEnabledLocally(enable);        
    }
    
    @Override
    public void setDormantEndTime(long endTime)
    {
        // Logged at warning level, then stored under DORMANT_END_TIME_KEY in this file.
        LOG.w("enginePrefs - dormant end time changed to:", endTime);
        setLong(DORMANT_END_TIME_KEY, endTime);
    }
    
    /**
     * Package-private; returns 0 when no end time is stored.
     */
    long getDormantEndTime()
    {
        return getLong(DORMANT_END_TIME_KEY, 0);
    }

    @Override
    public boolean isStayInDormant()
    {
        boolean isStayInDormant = false;
        long dormantEndTime = getDormantEndTime();
        long currentTime = WeFiTimeType.currentTimeMillis();
        
        // True only while a nonzero end time lies strictly in the future. With end 1000 and now
        // 999 it returns true; with now 1000 or later, or with end 0, it returns false.
        if ((dormantEndTime != 0) && (currentTime < dormantEndTime))
        {
            isStayInDormant = true;
            LOG.d("isStayInDormant returns true,endTime=",WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(dormantEndTime),
                                                       ",currentTime=",WeFiTimeType.Y_MONTH_DAY_TIME_MS.gmtTimeFromUtcMillis(currentTime));
        }
        return isStayInDormant;
    }
    
    @Override
    public boolean getWfUxtEnabledLocally()
    {
        boolean result = false;

        // The same int convention as the service-detection flag: only 1 reads as true.
        int uxtEnable = CrossConfig.unique().getWfUxtEnabledLocally();
        if (uxtEnable == 1)
        {
            result = true;
        }
        LOG.d("getWfUxtEnabledLocally returns ", result);
        return result;
    }

    @Override
    public boolean setProperty(SettingsProperties property, WeFiSettingsData data)
    {
        
       return false;
    }

    @Override
    public void addSettingChangeLstnrItf(SettingChangeLstnrItf listener)
    {
        
        
    }

    @Override
    public void removeSettingChangeLstnrItf(SettingChangeLstnrItf listener)
    {
        
        
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn()
    {
        // The traffic measurement timeouts are stored in this file with defaults from
        // WeFiPrefsDefaults; the setters return the result of Prefs.setInt.
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), 
                             WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOn());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn(int timeout)
    {
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), timeout);
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff()
    {
        return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), 
                             WeFiPrefsDefaults.getInstance().engine_getTrafficMeasureTimeoutScreenOff());
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff(int timeout)
    {
        return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), timeout);
    }

    @Override
    public int getAppTrafficMeasureTimeoutScreenOn()
    {
        return getInt(WeFiPrefsDefaults.engine_getAppTrafficMeasureTimeoutScreenOnKey(),
                             WeFiPrefsDefaults.getInstance().engine_getAppTrafficMeasureTimeoutScreenOn());
    }

    @Override
    public boolean setAppTrafficMeasureTimeoutScreenOn(int timeout)
    {
        return setInt(WeFiPrefsDefaults.engine_getAppTrafficMeasureTimeoutScreenOnKey(), timeout);
    }
    
    @Override
    public void setPreExistingProfilesCheckDone()
    {
        // The check flag can only be set to true: no method in this class clears it. It reads
        // false until then.
        this.setBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), true);
    }
    
    @Override
    public boolean getPreExistingProfilesCheckDone()
    {
        return this.getBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), false);
    }
    
    private void setPartialDataCollection(boolean val)
    {
        // The setter takes a boolean, while CrossConfig reports the value as an int to the getter
        // below, where only 1 means true.
        CrossConfig.unique().setWfPartialDataCollection(val);
    }
    
    @Override
    public boolean getPartialDataCollection()
    {
        int val = CrossConfig.unique().getWfPartialDataCollection();
        return (val == 1);
    }
    
    @Override
    public boolean getSendBehaviorFtp()
    {
        return getBoolean(WeFiPrefsDefaults.engine_getSendBehaviorFtpKey(), 
                          WeFiPrefsDefaults.getInstance().engine_getSendBehaviorFtp());
    }

    @Override
    public void setSendBehaviorFtp(boolean sendBehaviorFtp)
    {
    	setBoolean(WeFiPrefsDefaults.engine_getSendBehaviorFtpKey(), sendBehaviorFtp);
    }

	@Override
	public boolean getDoScanWhenWifiConnectedScreenOn() 
	{
		// The scan flag falls back to the default from WeFiPrefsDefaults; its private setter is
		// used only by the upgrade pass.
		return getBoolean(WeFiPrefsDefaults.engine_getDoScanWhenWifiConnectedScreenOnKey(), WeFiPrefsDefaults.getInstance().engine_getDoScanWhenWifiConnectedScreenOn());
	}
	
	private void setDoScanWhenWifiConnectedScreenOn(boolean val) 
	{
        setBoolean(WeFiPrefsDefaults.engine_getDoScanWhenWifiConnectedScreenOnKey(), val);
	}

	@Override
	public boolean getBackgroundConnectivityEnabled() 
	{
		// Read-only here, taken from CrossConfig.
		return CrossConfig.unique().getBackgroundConnectivityEnabled();
	}

	@Override
	public String getWefiVersion() 
	{
		// Comes from WeFiVersionManager rather than from stored preferences.
		return WeFiVersionManager.weFiVer();
	}

	@Override
	public String getCrossVersion() 
	{
		// Uses the string form of the version object from CoreFactory.
		String crossVersion = CoreFactory.GetVersionObject().toString();
		
		return crossVersion;
	}

    @Override
    public boolean getIsTechApplicationActive()
    {
        return m_techAppActive;
    }

    /**
     * Kept in memory only, not persisted, so every new instance starts with false.
     */
    private boolean m_techAppActive = false;

    @Override
    public void setIsTechApplicationActive(boolean isActive)
    {
        m_techAppActive = isActive;
    }

    @Override
    public boolean getQuitInProgress()
    {
        // The quit-in-progress flag is stored under a literal key and reads false until set.
        return getBoolean(QUIT_IN_PROGRESS_KEY, false);
    }

    @Override
    public void setQuitInProgress(boolean newVal)
    {
        FlowLogger.i("setQuitInProgress - newVal:",  newVal);
        setBoolean(QUIT_IN_PROGRESS_KEY, newVal);
    }

    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi()
    {
        // Defaults to DONT_CARE; the mode is stored as its int value and read back through
        // fromInt.
        int monState = getInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY,
                ProvisionClientMode.DONT_CARE.value());
        return ProvisionClientMode.fromInt(monState);
    }

    @Override
    public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi)
    {
        setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY, lastClientModeRequestedByApi.value());
    }

    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi()
    {
        // Defaults to DISABLE; the status is stored as its int value.
        int optimizationStatus = getInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY,
                BatteryOptimizationStatus.DISABLE.value());
        return BatteryOptimizationStatus.fromInt(optimizationStatus);
    }

    @Override
    public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi)
    {
        setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, lastBatteryOptRequestedByApi.value());
    }

    @Override
    protected String getPrefFileName()
    {
        // This name matches the file passed to copyOldPreferenceToNewFile in the static
        // initializer, which adds the .xml suffix.
        return "engine_prefs_file";
    }

    @Override
    public void loadPrefs(Context ctx)
    {
        super.loadPrefs(ctx);
    }
   
    /**
     * Kept in memory only and starts as DONT_CARE on each new instance; getConnModeReason compares
     * it against DONT_CARE.
     */
    private ProvisionClientMode m_serverProvisionClientMode = ProvisionClientMode.DONT_CARE;
    
    @Override
    public ProvisionClientMode getServerProvisionClientMode()
    {
        return m_serverProvisionClientMode;
    }

    @Override
    public void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode)
    {
        m_serverProvisionClientMode = serverProvisionClientMode;
    }

    @Override
    public void setFirstRunAfterInstall(boolean newVal)
    {
        setBoolean(FIRST_RUN_AFTER_INSTALL_KEY, newVal);
    }

    @Override
    public boolean getFirstRunAfterInstall()
    {
        // Reads true until setFirstRunAfterInstall stores a value.
        return getBoolean(FIRST_RUN_AFTER_INSTALL_KEY, true);
    }
    
    @Override
    public String getDomainId() 
    {
        // Always read from WeFiPrefsDefaults and never stored, so no setter in this class can
        // change it.
        return WeFiPrefsDefaults.getInstance().engine_getDomainId();
    }

    @Override
    public boolean isReady() 
    {
        return true;
    }

	@Override
	public WeFiConnModeReason getConnModeReason() 
	{
	    // Each check is tried in a fixed order. When this instance is not the connection manager,
	    // the build flag chooses between multiple instances and by build. When it is the manager
	    // and the build flag is false, the starting value CMR_BY_BUILD is returned. Otherwise a
	    // server mode other than DONT_CARE wins, then an installed external manager, then a
	    // current mode equal to the last API request.
	    WeFiConnModeReason result = WeFiConnModeReason.CMR_BY_BUILD;

	    boolean isCm = getConnectionManager();
	    ProvisionClientMode serverMode = getServerProvisionClientMode();
	    ProvisionClientMode currentClientMode = monitorMode();
	    ProvisionClientMode lastRequestedMode = getLastClientModeRequestedByApi();
	    boolean cmEngineBuildFlag = WeFiPrefsDefaults.getInstance().engine_getConnectionManager();
	    boolean isOtherCm = SingleServiceContext.getInstance().getOtherManagerInstalled();

	    // Example: if the stored connection manager flag is false but the build default is true,
	    // the result is CMR_MULTIPLE_WEFI_INSTANCES.
	    if (!isCm) // this instance is not the connection manager
	    {
	        if (cmEngineBuildFlag)
	        {
	            result = WeFiConnModeReason.CMR_MULTIPLE_WEFI_INSTANCES;
	        }
	        else
	        {
	            result = WeFiConnModeReason.CMR_BY_BUILD;
	        }
	    }
	    else if (cmEngineBuildFlag)
	    {
	        // The server decision is checked first, so it takes precedence over an external
	        // manager and over the user's choice.
	        if (!serverMode.equals(ProvisionClientMode.DONT_CARE))  // decided by server
	        {
	            result = WeFiConnModeReason.CMR_DECIDED_BY_SERVER;
	        }
	        else
	        {
	            // An external connection manager is checked before the user's choice.
	            if (isOtherCm)
	            {
	                result = WeFiConnModeReason.CMR_EXTERNAL_CONN_MGR;
	            }
	            else if (currentClientMode.equals(lastRequestedMode)) // selected by the client
	            {
	                // Example: with the server at DONT_CARE, no other manager, the current mode
	                // MONITOR_MODE and the last API request MONITOR_MODE, the result is
	                // CMR_DECIDED_BY_USER.
	                result = WeFiConnModeReason.CMR_DECIDED_BY_USER;
	            }
	            else 
	            {
	                result = WeFiConnModeReason.CMR_BY_BUILD;
	            }
	        }
	    }

	    LOG.d("ECM - getSessionType returns ", result, ",isCm=", isCm, ",serverMode=", serverMode, ",currentClientMode=", currentClientMode,
	    		",cmEngineBuildFlag=", cmEngineBuildFlag, ",isOtherCm=", isOtherCm, ",lastRequestedMode=", lastRequestedMode);
	    

	    return result;
	}

	@Override
	public String getExternalCmList() 
	{
	    // The external connection manager list is stored in this file as a single string, with a
	    // default from WeFiPrefsDefaults.
	    return getString( 
		                WeFiPrefsDefaults.engine_getExternalCmListKey(), 
		                WeFiPrefsDefaults.getInstance().engine_getExternalCmList());
	}
	
    private void setExternalCmList(String list)
    {
        setString(WeFiPrefsDefaults.engine_getExternalCmListKey(), list);
    }

	@Override
	public boolean getShowUGMDialogForUserProfiles() 
	{
	    // Whether to show the UGM dialog for user profiles falls back to the default from
	    // WeFiPrefsDefaults.
	    return 
	     getBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), 
	                WeFiPrefsDefaults.getInstance().engine_getShowUGMDialogForUserProfiles());
	}

	@Override
	public void setShowUGMDialogForUserProfiles(boolean show) 
	{
	    setBoolean(WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey(), show);
	}

    @Override
    public String getWelcomeMessageSsids()
    {
        // The SSIDs are stored as one string, exactly as given to the setter.
        return getString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), WeFiPrefsDefaults.getInstance().engine_getWelcomeMessageSsids());
    }

    @Override
    public void setWelcomeMessageSsids(String ssids)
    {
        setString(WeFiPrefsDefaults.engine_getWelcomeMessageSsidsKey(), ssids);
    }

    @Override
    public int getWfWifiWorseLookupAccuracyMeters()
    {
        // The lookup, marking and accuracy values from here on are kept in CrossConfig; their
        // setters return nothing.
        return CrossConfig.unique().getWfWifiWorseLookupAccuracyMeters();
    }

    @Override
    public void setWfWifiWorseLookupAccuracyMeters(int wfWifiWorseLookupAccuracyMeters)
    {
        CrossConfig.unique().setWfWifiWorseLookupAccuracyMeters(wfWifiWorseLookupAccuracyMeters);
    }

    @Override
    public int getWfWifiMarkingRadiusMeters()
    {
        return CrossConfig.unique().getWfWifiMarkingRadiusMeters();
    }

    @Override
    public void setWfWifiMarkingRadiusMeters(int wfWifiMarkingRadiusMeters)
    {
        CrossConfig.unique().setWfWifiMarkingRadiusMeters(wfWifiMarkingRadiusMeters);
    }

    @Override
    public String getWfWifiLookupRadiusMode()
    {
        return CrossConfig.unique().getWfWifiLookupRadiusMode();
    }

    @Override
    public void setWfWifiLookupRadiusMode(String wfWifiLookupRadiusMode)
    {
        CrossConfig.unique().setWfWifiLookupRadiusMode(wfWifiLookupRadiusMode);
    }

    @Override
    public int getWfWifiLookupRadiusMeters()
    {
        return CrossConfig.unique().getWfWifiLookupRadiusMeters();
    }

    @Override
    public void setWfWifiLookupRadiusMeters(int wfWifiLookupRadiusMeters)
    {
        CrossConfig.unique().setWfWifiLookupRadiusMeters(wfWifiLookupRadiusMeters);
    }

    @Override
    public int getWfWifiSupportPredefined()
    {
        return CrossConfig.unique().getWfWifiSupportPredefined();
    }

    @Override
    public void setWfWifiSupportPredefined(int wfWifiSupportPredefined)
    {
        CrossConfig.unique().setWfWifiSupportPredefined(wfWifiSupportPredefined);
    }
    
    public String getWfBandwidthUrlStatic()
    {
        // The static bandwidth URL, the extra-virtual-sessions count and the maximum number of
        // reported APs are all delegated to CrossConfig; the upgrade pass in the static
        // initializer calls each of these setters.
        return CrossConfig.unique().getWfBandwidthUrlStatic();
    }
    
    public int getWfCreateExtraVirtualSessions()
    {
        return CrossConfig.unique().getWfCreateExtraVirtualSessions();
    }

    public void setWfCreateExtraVirtualSessions(int wfCreateExtraVirtualSessions)
    {
        CrossConfig.unique().setWfCreateExtraVirtualSessions(wfCreateExtraVirtualSessions);
    }
    
    public void setWfBandwidthUrlStatic(String wfBandwidthUrlStatic)
    {
        CrossConfig.unique().setWfBandwidthUrlStatic(wfBandwidthUrlStatic);
    }

    @Override
    public int getWfBandwidthRssi()
    {
        return CrossConfig.unique().getWfBandwidthRssi();
    }

    @Override
    public void setWfBandwidthRssi(int wfBandwidthRssi)
    {
        CrossConfig.unique().setWfBandwidthRssi(wfBandwidthRssi);
    }

    public int getWfMaxReportedAps()
    {
    	return CrossConfig.unique().getWfMaxReportedAps();
    }

    public void setWfMaxReportedAps(int max)
    {
    	CrossConfig.unique().setWfMaxReportedAps(max);
    }
    /**
     * Reads the CrossConfig value that setWfIgnoreCellNetworkType writes.
     */
    public boolean getWfIgnorePlatformLimitations()
    {
        return CrossConfig.unique().getWfIgnorePlatformLimitations();
    }
    
    public void setWfIgnoreCellNetworkType(boolean wfIgnorePlatformLimitations)
    {
    	 // Despite its name, this setter writes the ignore-platform-limitations value in
    	 // CrossConfig.
    	 CrossConfig.unique().setWfIgnorePlatformLimitations(wfIgnorePlatformLimitations);
    }

    @Override
    public int getWfWifiWorseMarkAccuracyMeters()
    {
        return CrossConfig.unique().getWfWifiWorseMarkAccuracyMeters();
    }
    
    public void setWfServerTalkMinInterval(int max)
    {
        CrossConfig.unique().setWfServerTalkMinInterval(max);
    }
    
    @Override
    public int getWfServerTalkMinInterval()
    {
        return CrossConfig.unique().getWfServerTalkMinInterval();
    }

    @Override
    public void setWfWifiWorseMarkAccuracyMeters(int wfWifiWorseMarkAccuracyMeters)
    {
        CrossConfig.unique().setWfWifiWorseMarkAccuracyMeters(wfWifiWorseMarkAccuracyMeters);
    }

    @Override
    public int getWfWifiMaxMinutesWiFiOff()
    {
        // Delegates to the CrossConfig setting for the maximum minutes with WiFi off.
        return CrossConfig.unique().getSwitchWiFiMaxMinutesWiFiOff();
    }

    @Override
    public void setWfWifiMaxMinutesWiFiOff(int WfWifiMaxMinutesWiFiOff)
    {
        CrossConfig.unique().setSwitchWiFiMaxMinutesWiFiOff(WfWifiMaxMinutesWiFiOff);
    }
    
    @Override
    public int getWfApSelectCarrierCustomization()
    {
        // The AP selection customization and its prohibited SSID string are both kept in
        // CrossConfig.
        return CrossConfig.unique().getApSelectCarrierCustomization();
    }

    @Override
    public void setWfApSelectCarrierCustomization(int wfApSelectCarrierCustomization)
    {
        CrossConfig.unique().setApSelectCarrierCustomization(wfApSelectCarrierCustomization);
    }

    @Override
    public String getWfApSelectCarrierProhibitedSsids()
    {
        return CrossConfig.unique().getApSelectCarrierProhibitedSsids();
    }

    @Override
    public void setWfApSelectCarrierProhibitedSsids(String wfApSelectCarrierProhibitedSsids)
    {
        CrossConfig.unique().setApSelectCarrierProhibitedSsids(wfApSelectCarrierProhibitedSsids);
    }

    @Override
    public int getMinRssiForConnecting()
    {
        // The two RSSI thresholds, for connecting and for staying connected, are separate
        // CrossConfig values.
        return CrossConfig.unique().getMinRssiForConnecting();
    }

    @Override
    public void setMinRssiForConnecting(int minRssiForConnecting)
    {
        CrossConfig.unique().setMinRssiForConnecting(minRssiForConnecting);
    }

    @Override
    public int getMinRssiToRemainConnected()
    {
        return CrossConfig.unique().getMinRssiToRemainConnected();
    }
    
    @Override
    public long getRemoveFromBlacklistSeconds()
    {
        // Read-only here, taken from CrossConfig in seconds.
        return CrossConfig.unique().getRemoveFromBlacklistSeconds();
    }
    
    @Override
    public void setMinRssiToRemainConnected(int minRssiToRemainConnected)
    {
        CrossConfig.unique().setMinRssiToRemainConnected(minRssiToRemainConnected);
    }

    @Override
    public int getWfCarrierCustomization()
    {
        // The carrier customization flag, its PLMN and its cell id minimum and maximum are each
        // separate CrossConfig ints.
        return CrossConfig.unique().getCarrierCustomization();
    }

    @Override
    public void setWfCarrierCustomization(int wfCarrierCustomization)
    {
        CrossConfig.unique().setCarrierCustomization(wfCarrierCustomization);
    }

    @Override
    public int getWfCarrierCustomizationPlmn()
    {
        return CrossConfig.unique().getCarrierCustomizationPlmn();
    }

    @Override
    public void setWfCarrierCustomizationPlmn(int wfCarrierCustomizationPlmn)
    {
    	 CrossConfig.unique().setCarrierCustomizationPlmn(wfCarrierCustomizationPlmn);
    }

    @Override
    public int getWfCarrierCustomizationCellIdMin()
    {
        return CrossConfig.unique().getCarrierCustomizationCellIdMin();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMin(int wfCarrierCustomizationCellIdMin)
    {
        CrossConfig.unique().setCarrierCustomizationCellIdMin(wfCarrierCustomizationCellIdMin);
    }
	
    @Override
    public int getWfCarrierCustomizationCellIdMax()
    {
        return CrossConfig.unique().getCarrierCustomizationCellIdMax();
    }

    @Override
    public void setWfCarrierCustomizationCellIdMax(int wfCarrierCustomizationCellIdMax)
    {
    	CrossConfig.unique().setCarrierCustomizationCellIdMax(wfCarrierCustomizationCellIdMax);
    }

    @Override
    public String getWfServerTalkPermittedCells()
    {
        // The permitted cells are passed to and from CrossConfig as a single string.
        return CrossConfig.unique().getWfServerTalkPermittedCells();
    }

    @Override
    public void setWfServerTalkPermittedCells(String permittedCells)
    {
    	CrossConfig.unique().setWfServerTalkPermittedCells(permittedCells);
    }

    @Override
    public boolean getWfNotifBehaviorRequestSent()
    {
        // The notification flags for behavior requests and UXT uploads are booleans in
        // CrossConfig.
        return CrossConfig.unique().getWfNotifBehaviorRequestSent();
    }

    @Override
    public void setWfNotifBehaviorRequestSent(boolean notifBehaviorRequestSent)
    {
        CrossConfig.unique().setWfNotifBehaviorRequestSent(notifBehaviorRequestSent);
    }

    @Override
    public String getWfUxtExternalStoragePath()
    {
        return CrossConfig.unique().getWfUxtExternalStoragePath();
    }

    @Override
    public void setWfUxtExternalStoragePath(String uxtExternalStoragePath)
    {
        // The path is stored only when writing to the SD card is permitted. Otherwise a debug
        // toast is shown and the stored path is left unchanged.
        if (WeFiPermissionMgr.isWriteToSdCardPremited())
        {
            CrossConfig.unique().setWfUxtExternalStoragePath(uxtExternalStoragePath);
        }
        else
        {
            SingleWeFiApp.debugToast(true, "Cant set UXT external storage, no permission");
        }
    }

    @Override
    public boolean getWfNotifUxtFileUploaded()
    {
        return CrossConfig.unique().getWfNotifUxtFileUploaded();
    }

    @Override
    public void setWfNotifUxtFileUploaded(boolean notifUxtFileUploaded)
    {
        CrossConfig.unique().setWfNotifUxtFileUploaded(notifUxtFileUploaded);
    }

    @Override
    public long getScanIntervalWifiScrnOnMillis()
    {
        // The four scan intervals, for WiFi and cell with the screen on or off, are read-only here
        // and given in milliseconds.
        return CrossConfig.unique().getScanIntervalWifiScrnOnMillis();
    }

    @Override
    public long getScanIntervalCellScrnOnMillis()
    {
        return CrossConfig.unique().getScanIntervalCellScrnOnMillis();
    }

    @Override
    public long getScanIntervalWifiScrnOffMillis()
    {
        return CrossConfig.unique().getScanIntervalWifiScrnOffMillis();
    }

    @Override
    public long getScanIntervalCellScrnOffMillis()
    {
        return CrossConfig.unique().getScanIntervalCellScrnOffMillis();
    }

    @Override
    public String getPersistentDeviceId() 
    {
        // The persistent device id and the advertising id are kept in CrossConfig and passed
        // through unchanged.
        return CrossConfig.unique().getPersistentDeviceId();
    }

    @Override
    public void setPersistentDeviceId(String persistentDeviceId)
    {
        CrossConfig.unique().setPersistentDeviceId(persistentDeviceId);
    }

    @Override
    public String getAdvertisingId()
    {
        return CrossConfig.unique().getAdvertisingId();
    }

    @Override
    public void setAdvertisingId(String advertisingId)
    {
        CrossConfig.unique().setAdvertisingId(advertisingId);
    }

    @Override
    public boolean getSendAdvertisingId()
    {
        // Read-only here, taken from CrossConfig.
        return CrossConfig.unique().getSendAdvertisingId();
    }

    @Override
    public boolean getDebugInfoEnabled() 
    {
        // The debug info flag, interval and external-storage option are kept in CrossConfig.
        // changeLoggerProperties is the method that changes the logger to match the flag.
        return CrossConfig.unique().getDebugInfoEnabled();
    }

    @Override
    public void setDebugInfoEnabled(boolean debugInfoEnabled) 
    {
        CrossConfig.unique().setDebugInfoEnabled(debugInfoEnabled);
    }

    @Override
    public long getDebugInfoInterval() 
    {
        return CrossConfig.unique().getDebugInfoInterval();
    }

    @Override
    public void setDebugInfoInterval(long debugInfoInterval)
    {
        CrossConfig.unique().setDebugInfoInterval(debugInfoInterval);
    }

    @Override
    public boolean getDebugInfoSaveExtStorage() 
    {
        return CrossConfig.unique().getDebugInfoSaveExtStorage();
    }

    @Override
    public void setDebugInfoSaveExtStorage(boolean debugInfoSaveExtStorage)
    {
        CrossConfig.unique().setDebugInfoSaveExtStorage(debugInfoSaveExtStorage);
    }

    @Override
    public long getLastClickstreamReadingTimeMillis()
    {
        // Returns 0 when no clickstream reading time has been stored.
        return getLong(LAST_CLICKSTREAM_READING_TIME_MILLIS, 0);
    }
        
    @Override
    public void setLastClickstreamReadingTimeMillis(long time)
    {
        setLong(LAST_CLICKSTREAM_READING_TIME_MILLIS, time);
    }
    
	@Override
	public void changeLoggerProperties(boolean isDebugInfoEnabled) 
	{
		// Calls must alternate, true then false, for the restore to bring back the settings in
		// force before debugging. A second true in a row overwrites the saved values with the
		// raised ones.
		if(isDebugInfoEnabled)
		{
			// The current values are saved before the two set calls below overwrite them.
			setPrevUseZippedFileLogger(getUseZipedFileLogger());
			setPrevMinLogLevel(getMinLogLevel());
			
			setUseZipedFileLogger(true);
			// Level 3 also becomes the cross log level, because setMinLogLevel passes it on.
			setMinLogLevel(3);
		}
		else
		{
			// Restores the saved values; when none were ever saved, the getters fall back to the
			// current values, so nothing changes.
			setUseZipedFileLogger(getPrevUseZippedFileLogger());
			setMinLogLevel(getPrevMinLogLevel());
		}
	}
	
	private int getPrevMinLogLevel()
	{
		// Falls back to the current minimum level when no previous level has been saved.
		return getInt(PREV_MIN_DEBUG_LEVEL_KEY, getMinLogLevel());
	}
	
	private void setPrevMinLogLevel(int logLevel)
	{
		setInt(PREV_MIN_DEBUG_LEVEL_KEY, logLevel);
	}
	
	private boolean getPrevUseZippedFileLogger()
	{
		// Falls back to the current zipped logger flag when no previous flag has been saved.
		return getBoolean(PREV_USE_ZIPPED_FILE_LOGGER_KEY, getUseZipedFileLogger());
	}
    
    private void setPrevUseZippedFileLogger(boolean useZip)
    {
        setBoolean(PREV_USE_ZIPPED_FILE_LOGGER_KEY, useZip);
    }
}
