package com.bratenor.engine;

import android.app.Notification;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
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

/**
 * The commands of the service before its engine runs: the engine is not initialized, so each
 * command is logged and dropped; only the settings are at hand.
 */
public class BasicCmdsImpl implements WeFiCmds
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EngineSrv);

	private static void ignored(String command)
	{
		LOG.w("Engine not running, ignoring command ", command);
	}

	@Override
	public void onOpaNotifRemoved()
	{
		ignored("onOpaNotifRemoved");
	}

	@Override
	public void requestLocation()
	{
		ignored("requestLocation");
	}

	@Override
	public void saveRealmCredentials(String when, String realmName, String cloudId, boolean remember)
	{
		ignored("saveRealmCredentials");
	}

	@Override
	public void setWiFi(boolean enabled)
	{
		ignored("setWiFi");
	}

	@Override
	public void setAutoMode(boolean enabled)
	{
		ignored("setAutoMode");
	}

	@Override
	public void setMotionType(int profile, int state)
	{
		ignored("setMotionType");
	}

	@Override
	public void setBarPressure(int state)
	{
		ignored("setBarPressure");
	}

	@Override
	public void connect(WeFiAPInfo apinfo, String SSID, boolean calledByUser)
	{
		ignored("connect");
	}

	@Override
	public void disconnect()
	{
		ignored("disconnect");
	}

	@Override
	public void refreshScan()
	{
		ignored("refreshScan");
	}

	@Override
	public void ForceServerTalk()
	{
		ignored("ForceServerTalk");
	}

	@Override
	public void ForceWisprLogin()
	{
		ignored("ForceWisprLogin");
	}

	@Override
	public void ForceBandwidthTest()
	{
		ignored("ForceBandwidthTest");
	}

	@Override
	public void killWeFiProcess()
	{
		ignored("killWeFiProcess");
	}

	@Override
	public void doInternetTest()
	{
		ignored("doInternetTest");
	}

	@Override
	public void uploadAllUxtFiles()
	{
		ignored("uploadAllUxtFiles");
	}

	@Override
	public void launchUxtFileCreation()
	{
		ignored("launchUxtFileCreation");
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> filter)
	{
		ignored("setFilterScanList");
	}

	@Override
	public void setUserPreference(WeFiSpotPreference pref)
	{
		ignored("setUserPreference");
	}

	@Override
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest info, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType uxtType)
	{
		ignored("ugmVenueWebUpdate");
	}

	@Override
	public void getPreferncesList()
	{
		ignored("getPreferncesList");
	}

	@Override
	public void requestRealmsList()
	{
		ignored("requestRealmsList");
	}

	@Override
	public IWefiSettingChanger getSettingChanger()
	{
		return SingleServiceContext.settingChanger();
	}

	@Override
	public void removeProfiles(RemoveProfilesType type)
	{
		ignored("removeProfiles");
	}

	@Override
	public void sendLogMail()
	{
		ignored("sendLogMail");
	}

	@Override
	public void sendDebugInfo()
	{
		ignored("sendDebugInfo");
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF event)
	{
		ignored("sendStatisticsEvent");
	}

	@Override
	public void setAcceptTermsAutoLogin(String ssid, boolean isAccept)
	{
		ignored("setAcceptTermsAutoLogin");
	}

	@Override
	public void notifySpocClicked(WeFiSpocButton spocButton)
	{
		ignored("notifySpocClicked");
	}

	@Override
	public void notifySpocDisplayed()
	{
		ignored("notifySpocDisplayed");
	}

	@Override
	public void notifyNotificationCleared()
	{
		ignored("notifyNotificationCleared");
	}

	@Override
	public void forgetAP(WeFiAPInfo wai)
	{
		ignored("forgetAP");
	}

	@Override
	public void quitWeFi()
	{
		ignored("quitWeFi");
	}

	@Override
	public void startForegroundService(Notification notification)
	{
		ignored("startForegroundService");
	}

	@Override
	public void setDefaultNotifSettings()
	{
		ignored("setDefaultNotifSettings");
	}

	@Override
	public void stopForegroundService()
	{
		ignored("stopForegroundService");
	}

	@Override
	public boolean isInitialized()
	{
		return false;
	}
}
