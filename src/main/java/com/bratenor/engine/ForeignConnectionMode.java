/*
 * Connection mode the engine runs in while the device is on a network it did not pick, recorded as
 * a foreign SSID and BSSID. On creation it reports a suspicious connection unless the Wi-Fi
 * settings screen is open. While in this mode it disables all networks except the current one when
 * the screen is on and Wi-Fi is connected, and it adopts a newly joined network as the new foreign
 * one. On disconnect or Wi-Fi disable it hands control to an automatic mode through
 * EngineContext.setNextConnMode. With the screen on, that return waits for a timer that re-arms
 * itself while the settings screen stays open. Most server, cell and access-point callbacks are
 * ignored.
 */
package com.bratenor.engine;

import com.bratenor.base.BaseUtil;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.ReqBehaviorV10;

/**
 * Connection mode used while the device is connected to a network not chosen by the engine.
 */
public class ForeignConnectionMode extends BaseConnectionMode
{
	private Bssid m_foreignBssid;
	private Ssid m_foreignSsid;
	/**
	 * Delay in milliseconds (4000) before BackToAutoTimer checks whether to leave foreign mode.
	 */
	private static final long SWITCH_BACK_TO_AUTO = 1000 * 4;

	/**
	 * Minimum gap in milliseconds (15000) between polling-driven calls to disable the other
	 * networks.
	 */
	private static final long DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL = 1000 * 15;

	public ForeignConnectionMode(EngineContext engnCtx, Ssid foreignSsid, Bssid foreignBssid)
	{
		super(engnCtx);

		this.m_foreignBssid = foreignBssid;
		this.m_foreignSsid = foreignSsid;

		// If the settings screen is open, the foreign connection is taken as user-driven and
		// nothing is reported.
		boolean settingActivityOpen = engnCtx.isWiFiSettingActivityOpen();
		if (!settingActivityOpen)
		{
			Exception ex = new Exception("suspicious foreign connection");
			// Below log level 5 the report goes to the developer error channel with SSID and
			// BSSID. Otherwise only the bare exception goes to analytics.
			if (Logger.getMinLogLevel() < 5)
			{
				ErrorReportsMngr.developerForcedError(ex, "foreign ssid:", foreignSsid, ",foreign bssid:", foreignBssid);
			}
			else
			{
				AnalyticsManager.getInstance().trackException(ex);
			}
		}

	}

	@Override
	public void doPollingActionsOnEngineCore(long currentTime)
	{
		super.doPollingActionsOnEngineCore(currentTime);
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		// Example: with the last disable at 100000 and now 116000, the gap of 16000 exceeds 15000,
		// so it disables. At 114000 it waits. The screen must also be on and Wi-Fi connected.
		if (currentTime - wCmds.disableAllProfilesExceptCurrTime() > DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL
				&& m_engnCtx.osState().screenIsOn() && wCmds.isConnected())
		{
			// disable all other networks every 15 seconds
			disableAllNetworksExceptCurrent();
		}
	}

	@Override
	protected void doModeSwitch(EngineContext engnCtx)
	{
		LOG.d("ForeignConnectionMode to spot: ", this.m_foreignSsid, " ", this.m_foreignBssid);
	}

	/**
	 * Picks the successor and hands it to the engine context rather than switching itself. Screen
	 * on gives the screen-on automatic mode. Screen off gives the background-capable mode only
	 * when background connectivity is enabled in EnginePrefs, and the passive one otherwise.
	 */
	private void switchBackToAuto()
	{
		BaseConnectionMode nextMode;
		if (m_engnCtx.osState().screenIsOn())
		{
			nextMode = new AutoOnScreenOnConnectionMode(m_engnCtx, false);
		}
		else
		{
			if (EnginePrefs.getInstance().getBackgroundConnectivityEnabled())
			{
				nextMode = new AutoOnScreenOffConnectionMode(m_engnCtx, false);
			}
			else
			{
				nextMode = new PassiveAutoOnScreenOffConnectionMode(m_engnCtx);
			}
		}

		SingleWeFiApp.debugToast(true, "returning to " + nextMode.type());
		m_engnCtx.setNextConnMode(nextMode);
	}

	/**
	 * One-shot check scheduled SWITCH_BACK_TO_AUTO after a disconnect with the screen on.
	 */
	private class BackToAutoTimer extends WeFiTimerTask
	{

		public BackToAutoTimer()
		{
			super("BackToAutoTimer");
		}

		@Override
		public void onTimerRun()
		{
			WeFiConnectionModeType currMode = m_engnCtx.currConnMode().type();
			WiFiState wState = m_engnCtx.osState().wifiState();
			LOG.i("BackToAutoTimer: currMode=", currMode, ", WiFiState=", wState);

			// If another mode is already active, the timer ends without action.
			if (currMode == WeFiConnectionModeType.FOREIGN)
			{
				String currActivity = SingleWeFiApp.getInstance().getCurrentActivity();
				// While the settings screen is showing with the screen on, it schedules a fresh
				// timer. This repeats every 4 seconds until the screen closes or the mode changes.
				if (BaseUtil.isWifiSettingActivity(currActivity) && m_engnCtx.osState().screenIsOn())
				{
					LOG.d("BackToAutoTimer: wifi settings activity open ", currActivity);
					WeFiThreadPool.scheduleOneTimeTask(new BackToAutoTimer(), SWITCH_BACK_TO_AUTO);

				}
				else if (wState == WiFiState.DISCONNECTED)
				{
					// The switch is submitted to the ENGINE_CORE executor, so setNextConnMode is
					// not called from the timer's own thread.
					WeFiRunnable backToAutoModeRunnable = new WeFiRunnable(PoolExecutor.ENGINE_CORE,
							"switchBackToAutoMode")
					{
						@Override
						public void onRun() throws Exception
						{
							switchBackToAuto();
						}
					};

					backToAutoModeRunnable.submitOnThreadPool();
				}
			}
		}
	}

	@Override
	protected void onDisconnected()
	{
		super.onDisconnected();
		// in addition to the default behavior the
		// ForeignConnectionMode will switch back to auto mode
		if (null != m_foreignSsid)
		{
			// Clearing the SSID makes validateCurrForeignAttempt adopt whatever network is joined
			// next, since no SSID equals null.
			m_foreignSsid = null;
		}

		// With the screen on the return is deferred so the timer can re-check the settings screen
		// and Wi-Fi state. With the screen off it happens at once.
		if ( m_engnCtx.osState().screenIsOn())
		{
			WeFiThreadPool.scheduleOneTimeTask(new BackToAutoTimer(), SWITCH_BACK_TO_AUTO);
		}
		else
		{
			switchBackToAuto();
		}
	}

	@Override
	protected void onDisabled()
	{
		super.onDisabled();
		// Wi-Fi turned off leaves nothing foreign to stay on, so the return is immediate with no
		// timer.
		switchBackToAuto();
	}

	@Override
	protected void onAssociating()
	{
		super.onAssociating();
	}

	@Override
	protected void onObtainingIp()
	{
		super.onObtainingIp();
		// Validation runs first so the foreign SSID and BSSID match the network now obtaining an
		// IP before prohibited profiles are removed.
		validateCurrForeignAttempt();
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		wCmds.removeProhibitedProfiles();
	}

	@Override
	protected void onConnected()
	{
		super.onConnected();
		removeProhibitedProfiles();
	}

	// Called while the current connection is obtaining IP
	private void validateCurrForeignAttempt()
	{
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		Ssid currSsid = wCmds.getConnectedSSID();
		if (!Global.isEmpty(currSsid)) // means we have connected
		{
			if (!currSsid.equals(m_foreignSsid)) // check if we are connected to
													// a different network
			{
				Bssid newBssid = wCmds.getConnectedBSSID();
				// select it as the foreign network
				m_foreignBssid = newBssid;
				m_foreignSsid = currSsid;

				SingleWeFiApp.debugToast(true, "Consecutive Foreign: " + currSsid);

			}
		}

		disableAllNetworksExceptCurrent();
	}

	@Override
	public WeFiConnectionModeType type()
	{
		return WeFiConnectionModeType.FOREIGN;
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid)
	{
		// Replaces the foreign pair with the reported one without checking the currently connected
		// network.
		super.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
		m_foreignBssid = foreignBssid;
		m_foreignSsid = foreignSsid;
		SingleWeFiApp.debugToast(true, "Consecutive Foreign: " + foreignSsid);
	}

	@Override
	protected boolean doMeasurementsWhenNoInternet()
	{
		return true;
	}

	@Override
	public void onScreenStateChanged(OSState newState)
	{
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if (m_engnCtx.osState().screenIsOn() && wCmds.isConnected())
		{
			disableAllNetworksExceptCurrent();
		}
	}

	@Override
	public void onCellDataActivityChanged(OSState newState)
	{
		// do nothing
	}

	@Override
	public void onCellTypeChanged(OSState newState)
	{
		// do nothing
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState)
	{
		// do nothing
	}

	/**
	 * No BSSID-specific opaque data is created in this mode.
	 */
	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData)
	{
		return null;
	}

	/**
	 * Likewise, no shared opaque data is created in this mode.
	 */
	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType type, Ssid ssid, TEncMode encryption,
			WfUnknownItf platformSpecificData)
	{
		return null;
	}

	@Override
	public void ApMgr_ShouldDisconnectFromSpot()
	{
		// do nothing
	}

	/**
	 * This and the following ServerTalker_ callbacks do nothing while the network is foreign.
	 */
	@Override
	public void ServerTalker_OnCommercialRequest(String url, boolean alwaysPassOnTests)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult res)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnLatencyHost(String host)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnLogConfig(long duration)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnNewSessionId(String sessionId)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnScanInterval(int scanInterval)
	{
		// do nothing
	}

	@Override
	public void onCellServiceStateChanged(OSState newState)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable()
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnNewVersionAvailable(String versionName, long apkSize, TUpdateImportance importanceType, String fileName, String crc, int urgencyFactor)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean allowInstall)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int progress)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int fileSize)
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart()
	{
		// do nothing
	}

	@Override
	public void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 request)
	{
		// do nothing
	}

	/**
	 * A new scan hands over a pick candidate, which this mode does not act on.
	 */
	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn)
	{
		// do nothing
		
	}


	@Override
	public void onSettingsChanged(SettingsProperties setting, WeFiSettingsData data)
	{
		// do nothing
		
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent)
	{
		// do nothing
		
	}

	@Override
	public void onScreenLockChanged(boolean locked)
	{
		// do nothing
		
	}
	
	@Override
	public void onCellProviderChanged(boolean roamingTypeChanged)
	{
		// do nothing
		
	}

}
