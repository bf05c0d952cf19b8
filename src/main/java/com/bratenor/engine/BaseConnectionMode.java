/*
 * Base behaviour for engine connection modes: default handlers for OS, scan, server-talker and
 * cache events, most of them empty, plus shared helpers that connect, disable or re-enable Wi-Fi
 * networks through the OS Wi-Fi commands object. A connect request goes from onConnectRequest
 * through connect and connectToWiFi to innerConnectToWiFi, which checks the SSID and BSSID before
 * handing off to WiFiCommands.connect. Shared state lives in the EngineContext passed at
 * construction: the next connection mode, the staying-on-cell flag, per-type traffic counters and
 * the cell wait-for-scan timestamp. Subclasses supply type, onNewScanArrived,
 * doMeasurementsWhenNoInternet and doModeSwitch.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiAPInfo.EapConfig;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

public abstract class BaseConnectionMode implements ConnectionMode {
	protected final static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.CONN_MODE);

	public abstract WeFiConnectionModeType type();

	/**
	 * Set once by the constructor; every helper below reaches the AP manager, OS state, engine
	 * state and mode switching through this context.
	 */
	protected EngineContext m_engnCtx;

	public BaseConnectionMode(EngineContext engnCtx) {
		m_engnCtx = engnCtx;
		LOG.ds("Created ", getClass().getName(), " ");
	}

	/**
	 * Scan-change callback from the AP manager; the subclass's onNewScanArrived does the actual
	 * work, and this method only logs afterwards.
	 */
	public void ApMgr_OnChange(ConnPickerItemItf connItem) {
		onNewScanArrived(connItem);
		LOG.i(this.getClass().getName(), ".nextConn finished");
	}

	public abstract void onNewScanArrived(ConnPickerItemItf connItem);

	@Override
	public void refreshScanByUser() {
	}

	@Override
	public void onSetUserPreference(WeFiSpotPreference wfSp) {
		return;
	}

	@Override
	public String toString() {
		return type().toString();
	}

	@Override
	public void onConnectRequest(WeFiAPInfo wfSpotAP, String password, boolean isRequestedByUser) {
		LOG.d("");

		// memorize this connect request as foreign conn mode.
		String sBssid = wfSpotAP.getBSSIDAsString();
		// Stays null when the request carries no BSSID text, and the foreign mode is then created
		// with a null BSSID.
		Bssid bssid = null;

		if (!TextUtils.isEmpty(sBssid))
			bssid = Bssid.FromString(sBssid);
		
		// Only user requests switch the engine to a foreign mode, and they switch before the
		// connect, so the mode changes even if the connect attempt fails; automatic requests
		// connect without a mode change.
		if(isRequestedByUser)
			m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, Ssid.FromString(wfSpotAP.getSSID()), bssid));

		connect(wfSpotAP, password, isRequestedByUser);
	}

	protected void measurementCheck() {
		m_engnCtx.readInterfaceTrafficInfo();
	}

	protected void postSuccessConnect(AccessPointItf connAP) {
		LOG.d("postSuccessConnect: apInfo is ", connAP);
	}

	public void onConnectionModeChanged(BaseConnectionMode oldConMode, BaseConnectionMode newConMode) {

	}

	@Override
	public void onDataAvailableChanged(OSState newState) {
		// A mobile-traffic measurement is taken while cell data is available; otherwise the mobile
		// counter is cleared, so counting starts fresh when data returns.
		boolean isDataAvailable = newState.cellInfo().isDataAvailable();

		// Count mobile traffic while data is available, reset it otherwise.
		if (isDataAvailable)
		{
			measurementCheck();
		}
		else 
		{
			TrafficData trData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
			trData.clear();
		}
	}

	public void ServerTalker_OnConnectResult(boolean isSuccess, long cn, long dc) {
		// just ignore
	}

	public void ServerTalker_OnProgress(TServerTalkerProgress progress) {
		// just ignore
	}

	public void onInternetTestStart(AccessPointItf currentAp) {
		// just ignore
	}

	public void onEngineInitComplete() {
	}

	protected void disableAllNetworksExceptCurrent() {
		// Networks are left alone while the Wi-Fi settings screen is in the foreground, so the
		// user's choices there are not overridden.
		if (m_engnCtx.isWiFiSettingActivityOpen()) {
			LOG.i("Not disabling networks due to Wi-Fi settings activity in the foreground");
			return;
		}

		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		wCmds.disableAllNetworksExceptCurrent();
	}

	protected void onConnected() {
		disableAllNetworksExceptCurrent();
	}

	/**
	 * The result of connectToWiFi is dropped here, so callers of connect cannot tell whether the
	 * attempt was accepted.
	 */
	protected void connect(WeFiAPInfo apToConnect, String password, boolean isRequestedByUser) {
		EapConfig eapConfig = apToConnect.getEapConfig();
		connectToWiFi(apToConnect, password, isRequestedByUser, eapConfig);
	}

	/**
	 * Three early returns: no prohibited-SSID data, no active AP, or an active AP without an SSID.
	 * Profiles are removed only when the current SSID is on the prohibited list.
	 */
	protected void removeProhibitedProfiles() {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if (!wCmds.hasProhibitedSsidsData())
			return;

		AccessPointItf currsAp = m_engnCtx.apMan().activeAp();
		if (currsAp == null)
			return;

		Ssid curSsidObj = currsAp.GetSsid();
		if (curSsidObj == null)
			return;

		String curSsidStr = curSsidObj.toString();
		if (wCmds.isProhibitedSsid(curSsidStr)) {
			LOG.d("current ssid ", curSsidStr, " is Prohibited - call to removeProhibitedProfiles");
			wCmds.removeProhibitedProfiles();
		}
	}

	/**
	 * Overload for engine APs: an AP counts as OPN when it has OPN details. The AP manager is told
	 * about the attempt before the connect call. The last-attempt BSSID is stored only when the
	 * inner connect returns true.
	 */
	protected boolean connectToWiFi(AccessPointItf ap, String password, boolean isRequestedByUser, EapConfig eapConfig) {
		boolean res = false;
		Ssid ssid = ap.GetSsid();
		if (ssid == null) {
			LOG.w("connectToWiFi: given SSID is null, aborting");
			return res;
		}

		LOG.d("connectToWiFi: AccessPointItf = ", ssid);
		Bssid bssid = ap.GetBssid();
		TEncMode encMode = ap.GetEncMode();
		boolean isOpn = ap.GetOpnDetails() == null ? false : true;
		m_engnCtx.apMan().initiatingWifiConnection(ap);
		res = innerConnectToWiFi(ssid, bssid, encMode, password, isRequestedByUser, eapConfig, isOpn);

		if (res) {
			// On a successful connection attempt, store the attempted BSSID.
			m_engnCtx.engineState().setLastConnectAttemptBssid(bssid);
		}

		return res;
	}

	/**
	 * Overload for SDK AP info: converts SSID, BSSID and encryption type to engine types. Unlike
	 * the AccessPointItf overload, it neither notifies the AP manager nor stores the last-attempt
	 * BSSID.
	 */
	protected boolean connectToWiFi(WeFiAPInfo wfSpotAP, String password, boolean isRequestedByUser, EapConfig eapConfig) {
		LOG.d("connectToWiFi: WeFiAPInfo = ", wfSpotAP);

		// convert infra SSID object to typed SSID object.
		Ssid ssid = Ssid.FromString(wfSpotAP.getSSID());
		// No empty-string check here, unlike onConnectRequest; innerConnectToWiFi rejects the
		// result if it is null or has a length under 6.
		Bssid bssid = Bssid.FromString(wfSpotAP.getBSSIDAsString());
		// convert SDK encryption type to TEncMode.
		TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(wfSpotAP.getEncType());
		boolean isOpn = wfSpotAP.getIsOpn();
		boolean res = innerConnectToWiFi(ssid, bssid, encMode, password, isRequestedByUser, eapConfig, isOpn);
		return res;
	}

	/**
	 * Sends one analytics event describing why the device stays on cell while Wi-Fi is on. It does
	 * nothing when Wi-Fi is off.
	 */
	private void trackStayingOnCell()
	{
		try
		{
			if(!m_engnCtx.osState().wifiIsOn())
			{
				return;
			}
			// The operator name is appended when known, so the category becomes
			// "StayingOnCellWiFiOn/<operator>".
			String CATEGORY = "StayingOnCellWiFiOn";
			WeFiCellInfoGetter cellInfo = m_engnCtx.osState().cellInfo();
			if(cellInfo != null)
			{
				String currentOperator = cellInfo.getCurrentNetworkOperatorName();
				if(!TextUtils.isEmpty(currentOperator))
				{
					CATEGORY += "/" + currentOperator;
				}
			}
			ArrayList<AccessPointItf> apList = m_engnCtx.apMan().apList();
			WeFiLocation location = WeFiLocationDetector.getLastLocation();
			String PREMIUM = "PaidOrPremiumAround";
			String HOME_OFFICE = "HomeOrOfficeAround";
			String PUBLIC_OR_PROFILE = "PublicOrProfileAround";
			String ENCRYPTED_OR_BAD = "EncryptedOrBad";
			String OPEN = "Open";
			boolean approveAnyOpen = EnginePrefs.getInstance().getWfApproveOpenNetworksEnabled();
			String APPROVE_OPEN = approveAnyOpen ? "AnyOpen" : "PublicOnly";
			IAnalyticsManager analytics = AnalyticsManager.getInstance();
			if(apList != null && apList.size() > 0)
			{
				boolean homeOrOfficeAround = false;
				boolean paidOrPremiumAround = false;
				int openNonPublicNonProfileNonCaptiveSpots = 0;
				int publicOrProfileSpots = 0;
				int encryptedNoProfileOrBad = 0;
				// Each AP lands in the first matching bucket. First, bad,
				// encrypted-without-profile or blacklisted. Then home or workplace affinity, then
				// premium, both counted as public-or-profile. Then uncategorised with no profile,
				// counted as open. Anything else counts as public-or-profile.
				for(AccessPointItf ap: apList)
				{
					boolean badSpot = false;
					boolean encryptedNoProfile = false;
					// Bad means the last service detector result is anything but internet or
					// not-tested, or the internet status is no-internet.
					if((ap.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_INTERNET 
							&& ap.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_NOT_TESTED)
							|| ap.InternetStatus() == TInternetStatus.WF_NO_INTERNET)
					{
						badSpot = true;
					}
					// ENC_UNKNOWN is treated like ENC_NONE, so such APs never count as
					// encrypted-without-profile.
					if(!ap.HasProfile() && ap.GetEncMode() != TEncMode.ENC_NONE && ap.GetEncMode() != TEncMode.ENC_UNKNOWN)
					{
						encryptedNoProfile = true;
					}
					boolean homeorOffice = false;
					if(ap.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND || ap.GetAffinity() == TAffinity.APA_WORKPLACE)
					{
						homeorOffice = true;
					}
					boolean premium = ap.IsPremium();
					if(badSpot || encryptedNoProfile || ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST)
					{
						encryptedNoProfileOrBad++;
					}
					else if(homeorOffice)
					{
						homeOrOfficeAround = true;
						publicOrProfileSpots++;
					}
					else if(premium)
					{
						paidOrPremiumAround = true;
						publicOrProfileSpots++;
					}
					else if(ap.GetCategory() == TCategory.CTG_NONE && !ap.HasProfile())
					{
						openNonPublicNonProfileNonCaptiveSpots++;
					}
					else
					{
						publicOrProfileSpots++;
					}

				}
				String homeOfficeCat = null;
				String paidPremiumCat = null;
				if(homeOrOfficeAround)
				{
					homeOfficeCat = HOME_OFFICE;
				}
				if(paidOrPremiumAround)
				{
					paidPremiumCat = PREMIUM;
				}
				// Example: 2 public, 3 open and 1 bad. With approve-any-open, 5 is recorded under
				// PublicOrProfileAround; without it, 2. With 0 public and 3 open, the value 3 is
				// recorded under Open instead.
				int spotsToRecord = 0;
				if(approveAnyOpen)
				{
					spotsToRecord = publicOrProfileSpots + openNonPublicNonProfileNonCaptiveSpots;
				}
				else
				{
					spotsToRecord = publicOrProfileSpots;
				}
				if(spotsToRecord != 0)
				{
					// This branch passes only the premium tag, not the home-or-office tag.
					analytics.trackCnctvtyEvent(location, spotsToRecord, CATEGORY, APPROVE_OPEN, PUBLIC_OR_PROFILE, paidPremiumCat);
				}
				else if(openNonPublicNonProfileNonCaptiveSpots != 0)
				{
					analytics.trackCnctvtyEvent(location, openNonPublicNonProfileNonCaptiveSpots, CATEGORY, APPROVE_OPEN, OPEN, homeOfficeCat, paidPremiumCat);
				}
				else
				{
					// Reached only when no AP is public, profile or open, so in a non-empty list
					// every AP was bad and the value equals the list size.
					analytics.trackCnctvtyEvent(location, encryptedNoProfileOrBad, CATEGORY, APPROVE_OPEN, ENCRYPTED_OR_BAD, homeOfficeCat, paidPremiumCat);
				}
			}
			else
			{
				String NO_SPOTS = "NoSpotsAround";
				// With no APs around, the event value is the cell RSSI rather than a spot count.
				int cellRssi = m_engnCtx.osState().cellInfo().getRssi();
				analytics.trackCnctvtyEvent(location, cellRssi, CATEGORY, APPROVE_OPEN, NO_SPOTS);
			}
		}
		catch(Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
	}

	protected void stayConnectedToCell() {
		// The flag is read before it is set, so the timestamp, bridge notification and analytics
		// run only on entering the staying-on-cell state. Repeated calls only disable networks and
		// measure.
		boolean firstStayingOnCellDecision = !m_engnCtx.engineState().stayingOnCell();
		m_engnCtx.engineState().setStayingOnCell(true);
		LOG.d("Staying connected to cell, m_cellWaitedForScan=" + m_engnCtx.cellWaitForScanTimeStamp(), " firstStayingOnCellDecision=" + firstStayingOnCellDecision);
		disableAllNetworks();
		if (firstStayingOnCellDecision) {
			m_engnCtx.setCellWaitForScanTimeStamp(WeFiTimeType.currentTimeMillis());
			m_engnCtx.cpBridge().stayingConnectedToCell();
			trackStayingOnCell();
		}
		measurementCheck();

	}

	protected void disableAllNetworks() {
		LOG.d("disableAllNetworks activated");

		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		wCmds.disableAllNetworks();
	}

	/**
	 * Do not call this method directly!
	 */
	private boolean innerConnectToWiFi(Ssid apSsid, Bssid bssid, TEncMode encMode, String pwd, boolean isRequestedByUser, EapConfig eapConfig, boolean isOpn) {
		boolean res;

		if (Global.isEmpty(apSsid)) {
			LOG.w("innerConnectToWiFi: given SSID is null, aborting");
			res = false;
		} else if (bssid == null || bssid.Length() < 6) {
			LOG.w("innerConnectToWiFi: given BSSID is null, aborting");
			res = false;
		} else {
			// For user requests, the connect end reason is set to MANUAL_DISCONNECT before the OS
			// connect is issued.
			if (isRequestedByUser) {
				m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.MANUAL_DISCONNECT);
			}
			LOG.i("start connecting to ", apSsid);
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			res = wCmds.connect(apSsid, bssid, encMode, pwd, isRequestedByUser, eapConfig, isOpn);
		}
		return res;
	}

	public void onCellDataStateChanged(OSState newState) {
		WeFiCellDataState cellDState = newState.cellInfo().getCellDataState();
		// CONNECTED measures and then restarts the wait-for-scan timer, while CONNECTING only
		// restarts the timer. DISCONNECTED and SUSPENDED change nothing, and any other value is
		// logged as an error.
		switch (cellDState) {
		case CONNECTED:
			measurementCheck();
			// fall through: also restart the wait-for-scan timer
		case CONNECTING:
			m_engnCtx.setCellWaitForScanTimeStamp(WeFiTimeType.currentTimeMillis());
			break;
		case DISCONNECTED:
		case SUSPENDED:
			break;
		default:
			LOG.e("onCellDataStateChanged: unknown WeFiCellDataState given: ", cellDState);
		}
	}

	public void onScanReceived() {
	}

	public void onWiFiStateChanged(OSState newState) {
	}

	/**
	 * Wi-Fi state hooks that take a traffic measurement are obtaining IP, disabled, disconnected
	 * and associating; disabling, unknown, enabling and disconnecting do nothing.
	 */
	protected void onObtainingIp() {
		measurementCheck();
	}

	protected void onDisabled() {
		measurementCheck();
	}

	protected void onDisabling() {
	}

	protected void onUnknown() {
	}

	protected void onEnabling() {
	}

	protected void onDisconnecting() {
	}

	protected void onDisconnected() {
		measurementCheck();
	}

	protected void onAssociating() {
		measurementCheck();		
	}

	protected abstract boolean doMeasurementsWhenNoInternet();

	protected abstract void doModeSwitch(EngineContext engnCtx);

	/**
	 * Re-enables networks on quit, undoing disableAllNetworks and disableAllNetworksExceptCurrent.
	 */
	public void onWeFiQuit() {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		wCmds.enableAllNetworks();
	}

	public void onNewLocationFound(WeFiLocation location) {
		LOG.i("New location found: ", location); // Just print it
	}

	public void doPollingActionsOnEngineCore(long currTime) {
		// Do nothing
	}

	public void onCidOrBsidChanged(OSState newState) {
		// No-op
	}

	public void onLacOrNidChanged(OSState newState) {
		// No-op
	}

	public void onCellSidChanged(OSState newState) {
		// No-op
	}

	public void onCellSignalStrengthChanged(OSState newState) {
		// No-op
	}

	public void onCallStateChange(WeFiCallState newState, WeFiCallState oldState) {
		// No-op
	}

	public void onAirplaneModeChanged(OSState newState) {
		// Only turning airplane mode on clears the mobile traffic counter; turning it off leaves
		// the counter as it is.
		boolean isOn = newState.airplaneMode();
		if (isOn) {
			TrafficData trData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
			trData.clear();
		}
	}

	@Override
	public void onFirstRunAfterCrash() {
		// NOP
	}

	@Override
	public void onBatteryStateChanged(OSState newState) {
		// NOP
	}

	@Override
	public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
		// Any detected foreign connection attempt switches the engine to a foreign mode for that
		// SSID and BSSID, whichever mode is current.
		m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, foreignSsid, foreignBssid));
	}

	@Override
	public void setNewConnectionMode(boolean isAuto) {
		// NOP
	}

	@Override
	public void onWiMaxStateChanged(OSState newState) {
		// No-op
	}

	@Override
	public void CommCache_OnLoadStart()
	{
		//NO OP
	}
	
	public void CommCache_OnLoadComplete()
	{
		// NO Op
	}

	@Override
	public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
		
	}
	@Override
	public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiOpnRealmList) {
		
	}

	@Override
	public void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat, WeFiApAffinity affinity) {
		
	}
	
	@Override
	public void onWiFiRssiChanged() {
		
	}

	public boolean ServerTalker_IsInfoAvailable() 
	{
		// Reported as an error because this base version is not meant to be reached, yet it still
		// answers true so the caller proceeds.
		ErrorReportsMngr.errorReport(new Exception("ServerTalker_IsInfoAvailable should not be called from BaseConnectionMode"));
		return true;
	}

	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) {
	}

	@Override
	public void CommCache_OnDownloadStart() 
	{
		// No OP
		
	}

	@Override
	public void CommCache_OnDowloadComplete(String fileFullPath, String fileRemoteUrl,
			TWfHttpResult httpResult) 
	{
		// No OP
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult res) 
	{
		// No OP
	}

	@Override
	public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetStat)
	{
		// No OP
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> lst) 
	{
		// No OP
	}

	@Override
	public void UxtUploader_OnUxtFileUploaded(String fileName) {
		// No OP
	}

	@Override
	public void ApMgr_OnDegradedService(AccessPointItf apInfo)
	{
		// No OP
	}

}
