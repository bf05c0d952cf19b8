package com.bratenor.infra;

import android.content.Context;

import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.sql.Timestamp;

/**
 * The engine's persisted preferences (EnginePrefs), as the engine reads and writes them.
 */
public interface EnginePrefsItf extends IAnalyticsPrefs
{
	void loadPrefs(Context ctx);

	void resetApplicationSettings();
	long installTime();
	void installTime(long installTime);
	long upgradeTime();
	void upgradeTime(long upgradeTime);
	String getTargetCarrierAliases();
	void setTargetCarrierAliases(String carrierAliases);
	String savedWeFiVer();
	void savedWeFiVer(String version);
	String getNetworkInterfaceName(WeFiDataConnectionType dataType);
	void setNetworkInterfaceName(WeFiDataConnectionType dataType, String ifaceName);
	int EulaVersion();
	void EulaVersion(int version);
	void setCampaginID(int campaignID);
	void setInstallationTag(String installTag);
	void setStaticInstallationTag(String staticClientTag);
	void setChannelID(int channelID);
	void setInstallationCarrier(String carrier);
	String getInstallationCarrier();
	void setUserId(int userId);
	int getUserId();
	long getNextInstalledAppsNotifTime();
	void setNextInstalledAppsNotifTime(long time);
	String getOsVersion();
	void setOsVersion(String osVersion);
	boolean getCrashIndicator();
	void setCrashIndicator(boolean newVal);
	long getKeepAliveEventSentMs();
	void setKeepAliveEventSentMs(long milliSeconds);
	boolean getWiMaxWasConnected();
	void setWiMaxWasConnected(boolean newVal);
	Timestamp getDiagnosticActivateTime();
	boolean getConnectionManager();
	boolean setConnectionManager(boolean newCM);
	boolean getMeasurer();
	boolean setMeasurer(boolean newVal);
	boolean isForegroundServiceEnabled();
	String getDefaultHomeCarrierName();
	void setLastUnSeccessfullCrashTry(long lastTry);
	long getLastUnSeccessfullCrashTry();
	String getMarketReferenceUrl();
	boolean getShowEulaAcceptRequiredNotif();
	void setShowEulaAcceptRequiredNotif(boolean toShow);
	boolean getHideToastsBlacklist();
	void setHideToastsBlacklist(boolean hide);
	boolean getClearableNotificationIsShown();
	void setClearableNotificationIsShown(boolean isShown);
	int getWfUserApprovalForAcceptTerms();
	boolean setWfUserApprovalForAcceptTerms(int approvalRequired);
	long getWfAutomaticWiFiOnSuspendTime();
	int getWfPolicyId();
	String getWfConnectivitySettings();
	boolean getServerUxtEnabled();
	boolean setWfConfidentialCnc(int newCnc);
	boolean setWfBehaviorEnabledLocally(int enableBehaviour);
	boolean setWfFindWiFiSearchType(String type);
	String getWfFindWiFiSearchType();
	boolean setWfUxtEnabledLocally(boolean enable);
	void setDormantEndTime(long endTime);
	boolean isStayInDormant();
	boolean getWfUxtEnabledLocally();
	int getAppTrafficMeasureTimeoutScreenOn();
	boolean setAppTrafficMeasureTimeoutScreenOn(int timeout);
	void setPreExistingProfilesCheckDone();
	boolean getPreExistingProfilesCheckDone();
	boolean getPartialDataCollection();
	boolean getDoScanWhenWifiConnectedScreenOn();
	boolean getBackgroundConnectivityEnabled();
	boolean getIsTechApplicationActive();
	void setIsTechApplicationActive(boolean isActive);
	boolean getQuitInProgress();
	void setQuitInProgress(boolean newVal);
	void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode);
	void setFirstRunAfterInstall(boolean newVal);
	boolean getFirstRunAfterInstall();
	WeFiConnModeReason getConnModeReason();
	String getExternalCmList();
	void setShowUGMDialogForUserProfiles(boolean show);
	int getWfServerTalkMinInterval();
	long getScanIntervalWifiScrnOnMillis();
	long getScanIntervalCellScrnOnMillis();
	long getScanIntervalWifiScrnOffMillis();
	long getScanIntervalCellScrnOffMillis();
	String getPersistentDeviceId();
	void setPersistentDeviceId(String persistentDeviceId);
	String getAdvertisingId();
	void setAdvertisingId(String advertisingId);
	boolean getSendAdvertisingId();
	long getLastClickstreamReadingTimeMillis();
	void setLastClickstreamReadingTimeMillis(long time);
	void changeLoggerProperties(boolean isDebugInfoEnabled);

	// also declared by IWefiSettingChanger
	String getCrashServerUrl();
	ProvisionClientMode getLastClientModeRequestedByApi();
	int getMinLogLevel();
	boolean getSendBehaviorFtp();
	ProvisionClientMode getServerProvisionClientMode();
	boolean getWfApproveOpenNetworksEnabled();
	boolean getWfCarrierAutomaticWiFiOnEnabled();
	String getWfGroupIds();
	boolean isQuitButtonWasPressed();
	ProvisionClientMode monitorMode();
}
