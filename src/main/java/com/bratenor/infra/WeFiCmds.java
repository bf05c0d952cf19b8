/*
 * Declares the commands callers use to drive the Wi-Fi service. They cover connection control
 * (Wi-Fi on and off, auto mode, connecting, disconnecting, rescanning and forgetting an access
 * point), forced server talk, login, bandwidth and internet tests, preference and scan-filter
 * settings, and profile removal. They also cover log, debug and statistics reporting, notification
 * and foreground-service handling, and shutting down the process. Only isInitialized and
 * getSettingChanger return values; every other command returns void, so any outcome is not
 * reported through this interface.
 */
package com.bratenor.infra;

import android.app.Notification;

import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;

import java.util.List;

public interface WeFiCmds
{

	public void onOpaNotifRemoved();

	public void requestLocation();

	public void saveRealmCredentials(String when, String realmName, String cloudId, boolean remember);

	public void setWiFi(boolean enabled);

	public void setAutoMode(boolean enabled);

	public void setMotionType(int profile, int state);

	public void setBarPressure(int state);

	public void connect(WeFiAPInfo apinfo, String SSID, boolean calledByUser);

	public void disconnect();

	public void refreshScan();

	public void ForceServerTalk();

	public void ForceWisprLogin();

	public void ForceBandwidthTest();

	public void killWeFiProcess();

	public void doInternetTest();

	public void uploadAllUxtFiles();

	public void launchUxtFileCreation();

	public void setFilterScanList(List<WeFiAPInfo> filter);

	public void setUserPreference(WeFiSpotPreference pref);

	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest info, WeFiApAffinity affinity,
			WeANDSFUgmCategory category, UgmDialogType uxtType);

	public void getPreferncesList();

	public void requestRealmsList();

	public IWefiSettingChanger getSettingChanger();

	public void removeProfiles(RemoveProfilesType type);

	public void sendLogMail();

	public void sendDebugInfo();

	public void sendStatisticsEvent(WeFiStatEventsITF event);

	public void setAcceptTermsAutoLogin(String ssid, boolean isAccept);

	public void notifySpocClicked(WeFiSpocButton spocButton);

	public void notifySpocDisplayed();

	public void notifyNotificationCleared();

	public void forgetAP(WeFiAPInfo wai);

	public void quitWeFi();

	public void startForegroundService(Notification notification);

	public void setDefaultNotifSettings();

	public void stopForegroundService();

	public boolean isInitialized();
}
