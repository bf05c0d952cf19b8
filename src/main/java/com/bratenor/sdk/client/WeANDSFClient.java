package com.bratenor.sdk.client;

import android.content.Context;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFApTag;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

public final class WeANDSFClient extends WeFiBaseClient {
	protected IWeANDSFClientObserver m_clientObsrvr;
	private InitCallable m_initClbl = null;
	private UnregisterCallable m_unregClbl = null;
	private ForceServerTalkRequestCallable m_forceServerTalkReqClbl = null;
	private SetOperationModeCallable m_setOperationModeClbl = null;
	private RetrieveNetworkInfoCallable m_retrieveNetworkInfoClbl = null;
	private PrioritizeNetworksCallable m_prioritizeNetworksClbl = null;
	private UgmVenueWebUpdateCallable m_ugmWebUpdate = null;
	private WeFiWiFiMgr m_wefiWifiMgr = null;


	/**
	 * This is computed once when the class loads and passed to every init. It lists the callbacks
	 * this client asks the service to deliver.
	 */
	protected static Long ClientLevelCallbackFlags = initFlags();
	private boolean m_cacheUpdateRequested;
	private boolean m_checkInternetRequested;

	public WeANDSFClient()
	{
		m_clientSettingChanger = new ClientSettingChanger(this);
	}

	/**
	 * The callback bits are ORed into one mask. Adding a callback here means also handling its
	 * notify method below.
	 */
	protected static Long initFlags()
	{
		return WeFiCallbackBitFlags.onInitReplyExtended.getValue()
				| WeFiCallbackBitFlags.onServiceDisconnected.getValue()
				| WeFiCallbackBitFlags.onPrioritizeNetworksResponse.getValue()
				| WeFiCallbackBitFlags.onWeANDSFSearchResponse.getValue()
				| WeFiCallbackBitFlags.onCommCacheStateChanged.getValue()
				| WeFiCallbackBitFlags.onGetWeANDSFSetting.getValue()
				| WeFiCallbackBitFlags.onExtendedStateChanged.getValue()
				| WeFiCallbackBitFlags.onInternetSearchEndedExtended.getValue()
				| WeFiCallbackBitFlags.onOperationModeResponse.getValue();
	}


	/**
	 *
	 * @param rootAppContext
	 * The Application Context of the calling App.
	 *
	 * @param key
	 * The WeANDSF customer key. Must NOT be null.
	 *
	 * @param clientObsrvr
	 * The IWeANDSFClientObserver to be used in order to receive notifications. Must NOT be null.
	 *
	 * @param callingAppInfo
	 * A WeANDSFCallingAppInfo object describing the calling app.
	 * **/
	@SuppressWarnings("deprecation")
	public void init(Context rootAppContext, String key, IWeANDSFClientObserver clientObsrvr
			, WeANDSFCallingAppInfo callingAppInfo)
					throws NullPointerException,
					WeFiInitInProgressException,
					WeFiAlreadyInitializedException,
					WeFiServiceNotInstalledException
	{
		LOG.ds("WeANDSFClient.init called ");
		// Both arguments are checked before any state changes, so a null argument leaves the
		// client as it was.
		if (key == null)
		{
			throw new NullPointerException("given null key");
		}

		if (clientObsrvr == null)
		{
			throw new NullPointerException("given null observer");
		}

		LOG.i("Doing init with flags="+ClientLevelCallbackFlags.intValue());
		// The observer is stored before the base init, so callbacks delivered during init can
		// reach it. A failed init still replaces the previous observer.
		m_clientObsrvr = clientObsrvr;

		// The callable is created once and reset on later calls, so every init reuses the same
		// object with the current flags.
		if (m_initClbl == null)
		{
			m_initClbl = new InitCallable(this, ClientLevelCallbackFlags);
		}
		else
		{
			m_initClbl.reset(this, ClientLevelCallbackFlags);
		}
		// The base init runs before the Wi-Fi manager is created. If it throws, for example
		// because init is already in progress, m_wefiWifiMgr keeps its earlier value and
		// checkInternet behaves as before.
		super.init(rootAppContext, key, m_initClbl, m_clientObsrvr);
		m_wefiWifiMgr = new WeFiWiFiMgr(rootAppContext);
	}

	/**
	 *
	 * Unregisters this client from the service.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void Unregister() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// This callable is reused across calls. The same reset pattern is followed by the other
		// cached callables in this class.
		if (m_unregClbl == null)
		{
			m_unregClbl = new UnregisterCallable(this);
		}
		else
		{
			m_unregClbl.reset(this);
		}
		executeRemoteRequest(m_unregClbl);
	}

	public void getOperationMode() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeInternalCmd(WeFiInternalCmds.GET_OPERATION_MODE);
	}

	/**
	 * Sets the operation mode of the server.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void setOperationMode(ProvisionClientMode clientMode) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_setOperationModeClbl == null)
		{
			m_setOperationModeClbl = new SetOperationModeCallable(this,clientMode);
		}
		else
		{
			m_setOperationModeClbl.reset(this,clientMode);
		}
		executeRemoteRequest(m_setOperationModeClbl);
	}

	/**
	 * Triggers server to retrive manadatory cache files.
	 *
	 * The result is reported through onCacheUpdateComplete.
	 *
	 * @throws WeFiNotInitializedException, WeFiInvalidClientException
	 */
	public void triggerCacheUpdate() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// The flag is set before the remote request runs, so a completion that arrives while the
		// request is in progress is still reported to the observer.
		m_cacheUpdateRequested = true;
		if(m_forceServerTalkReqClbl == null){
			m_forceServerTalkReqClbl = new ForceServerTalkRequestCallable(this);
		}
		else
		{
			m_forceServerTalkReqClbl.reset(this);
		}
		executeRemoteRequest(m_forceServerTalkReqClbl);
	}

	/**
	 * Sends the API client a list with the networks retrieved from the Wi-Fi API and prioritizes them.
	 *
	 * @param networksInfo a list of scan results
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void prioritizeNetworks(List<WeANDSFNetworkInfo> networksInfo) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_prioritizeNetworksClbl == null)
		{
			m_prioritizeNetworksClbl = new PrioritizeNetworksCallable(this,networksInfo);
		}
		else
		{
			m_prioritizeNetworksClbl.reset(this,networksInfo);
		}
		executeRemoteRequest(m_prioritizeNetworksClbl);
	}

	/**
	 * Searches for networks in the surrounding area.
	 * The results will be returned in the onWeANDSFSearchResponse callback.
	 *
	 * @param searchFilter - contains the search parameters
	 *
	 * @throws WeFiNotInitializedException, WeFiInvalidClientException
	 */
	public void searchNetworksInVicinity(final WeANDSFSearchFilter searchFilter) throws WeFiNotInitializedException,WeFiInvalidClientException
	{
		// A new callable is built on each call, so concurrent searches do not share one request
		// object. The final false marks this as a search rather than a count.
		SearchNetworksInVicinityCallable searchNetsInVicinityClbl = new SearchNetworksInVicinityCallable(this, searchFilter, false);
		executeRemoteRequest(searchNetsInVicinityClbl);
	}

	/**
	 * Counts the networks in the surrounding area.
	 * The results will be returned in the onWeANDSFCountResponse callback.
	 *
	 * @param countFilter - contains the search parameters
	 *
	 * @throws WeFiNotInitializedException, WeFiInvalidClientException
	 */
	public void countNetworksInVicinity(final WeANDSFSearchFilter countFilter) throws WeFiNotInitializedException,WeFiInvalidClientException
	{
		// This uses the same callable as search, with true, so the result arrives through
		// onWeANDSFCountResponse.
		SearchNetworksInVicinityCallable countNetsInVicinityClbl = new SearchNetworksInVicinityCallable(this, countFilter, true);
		executeRemoteRequest(countNetsInVicinityClbl);
	}

	/**
	 * Requests information about the given network from the service.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void retrieveNetworkInformation(WeANDSFWifiInfoRequest netInfoRequest) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_retrieveNetworkInfoClbl == null)
		{
			m_retrieveNetworkInfoClbl = new RetrieveNetworkInfoCallable(this,netInfoRequest);
		}
		else
		{
			m_retrieveNetworkInfoClbl.reset(this,netInfoRequest);
		}
		executeRemoteRequest(m_retrieveNetworkInfoClbl);
	}

	/**
	 * Adds the given count to the named custom counter.
	 *
	 * @throws WeFiNotInitializedException
	 */
	@SuppressWarnings("deprecation")
	public void updateCustomCounter(String orgKey, String counterName, long count) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		UpdateDataCountCallable updateDataCountClbl = new UpdateDataCountCallable(this,orgKey,counterName,count);
		executeRemoteRequest(updateDataCountClbl);
	}

	/**
	 *
	 * Sets whether any open network is approved.
	 *
	 * @param bApprove
	 * true to approve any open network, false otherwise.
	 * @throws WeFiNotInitializedException
	 */
	public void approveAnyOpenNetwork(boolean bApprove) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// The setting changer is created in the constructor. This check guards against it being
		// null, and then reports not initialized.
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		m_clientSettingChanger.setWfApproveOpenNetworksEnabled(bApprove);
	}

	/**
	 *
	 * Enables or disables battery optimization.
	 *
	 * @param bEnable
	 * @throws WeFiNotInitializedException
	 */
	public void toggleBatteryOptimization(boolean bEnable) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// DISABLE is the default, so false maps to DISABLE and true to ENABLE. DONT_CARE is never
		// written from here.
		BatteryOptimizationStatus newVal = BatteryOptimizationStatus.DISABLE;

		if (bEnable)
		{
			newVal = BatteryOptimizationStatus.ENABLE;
		}
		m_clientSettingChanger.setLastBatteryOptRequestedByApi(newVal);
	}

	/**
	 * Get the value of the property which marks whether battery optimization is enabled.
	 * If no value was requested through the API, the automatic Wi-Fi on setting is used.
	 *
	 * @return
	 * true if battery optimization is enabled, false otherwise.
	 * @throws WeFiNotInitializedException
	 */
	public boolean getBatteryOptimizationStatus() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// ENABLE, and any status other than DISABLE or DONT_CARE, gives true. DONT_CARE falls back
		// to the automatic Wi-Fi on setting.
		boolean result = true;
		BatteryOptimizationStatus batStatus = m_clientSettingChanger.getLastBatteryOptRequestedByApi();

		if (batStatus == BatteryOptimizationStatus.DISABLE)
		{
			result = false;
		}
		else if (batStatus == BatteryOptimizationStatus.DONT_CARE)
		{
			result = m_clientSettingChanger.getWfAutomaticWiFiOnEnabled();
		}
		return result;
	}
	/**
	 *
	 * Sets the time period (in minutes) under which the Wi-Fi module will remain off
	 * after it was turned off by battery optimization.
	 *
	 * @param suspendTime
	 * The amount of time that the Wi-Fi module will remain off.
	 *
	 * @throws WeFiNotInitializedException
	 *
	 */
	public void setBatteryOptimizatoinSuspendTime(int suspendTime) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		m_clientSettingChanger.setWfSwitchWiFiSuspendMinutes(suspendTime);
	}

	/**
	 *
	 * @param bEnable
	 * true - show notifications for detected open networks; false - don't show notifications for detected open networks.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void setNotifyOnOpenNetworks(boolean bEnable) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// The setter stores 11 for true and 10 for false. The matching getter treats only 10 as
		// false.
		int i = bEnable ? 11 : 10;

		m_clientSettingChanger.setWfShowOpenNetworkNotif(i);
	}
	/**
	 *
	 * @return
	 * true if the end user will be notified about detected open networks.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public boolean getNotifyOnOpenNetworks() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		boolean result = true;

		// Only the stored value 10 reads as false. Any other value, including ones not written by
		// the setter, reads as true.
		if (m_clientSettingChanger.getWfShowOpenNetworkNotif() == 10)
		{
			result = false;
		}
		return result;
	}
	/**
	 *
	 * @param bEnable
	 * true - show notifications for detected known chains; false - don't show notifications for detected known chains.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void setNotifyOnKnownChains(boolean bEnable) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// This uses the same 11/10 encoding as the other notification settings, through the Opn
		// setter. The matching getter reads it back through getWfShowOpnNetworkNotif.
		int i = bEnable ? 11 : 10;

		m_clientSettingChanger.setWfShowOpnNetworkNotif(i);
	}
	/**
	 *
	 * @return
	 * true if the end user will be notified about detected known chains.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public boolean getNotifyOnKnownChains() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		boolean result = true;

		if (m_clientSettingChanger.getWfShowOpnNetworkNotif() == 10)
		{
			result = false;
		}
		return result;
	}

	/**
	 *
	 * @param bEnable
	 * true - show notifications for detected captive portal networks; false - don't show notifications for captive portal networks.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void setNotifyOnNetworksRequiringSignIn(boolean bEnable) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// This uses the same 11/10 encoding. Only 10 is read back as false.
		int i = bEnable ? 11 : 10;

		m_clientSettingChanger.setWfShowCaptiveNetworkNotif(i);
	}
	/**
	 *
	 * @return
	 * true if the end user will be notified about detected captive portal networks.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public boolean getNotifyOnNetworksRequiringSignIn() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		boolean result = true;

		if (m_clientSettingChanger.getWfShowCaptiveNetworkNotif() == 10)
		{
			result = false;
		}
		return result;
	}

	/**
	 *
	 * @param bEnable
	 * true - show notifications on connection established to WiFi network; false - don't show notifications on connection to WiFi network.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public void setNotifyOnConnectionToWiFi(boolean bEnable) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		// This uses the same 11/10 encoding. Only 10 is read back as false.
		int i = bEnable ? 11 : 10;

		m_clientSettingChanger.setWfShowConnectedWiFiNotif(i);
	}
	/**
	 *
	 * @return
	 * true if the end user will be notified on connection to a WiFi network.
	 *
	 * @throws WeFiNotInitializedException
	 */
	public boolean getNotifyOnConnectionToWiFi() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		if(m_clientSettingChanger == null)
		{
			throw new WeFiNotInitializedException();
		}

		boolean result = true;

		if (m_clientSettingChanger.getWfShowConnectedWiFiNotif() == 10)
		{
			result = false;
		}
		return result;
	}
	/**
	 * Tags the current connected network with the given category and affinity.
	 *
	 * @param connNetSpot holding the connected network
	 *
	 * @param affinity specified by the caller
	 *
	 * @param category specified by the caller
	 *
	 * @throws WeFiNotInitializedException, WeFiInvalidClientException
	 */
	public void tagConnectedNetwork(WeANDSFWifiInfoRequest connNetSpot, WeFiApAffinity affinity, WeANDSFUgmCategory category) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// This callable is reused with the API_UGM_TAG dialog type, so each call replaces the
		// previous request's arguments.
		if(m_ugmWebUpdate == null)
		{
			m_ugmWebUpdate = new UgmVenueWebUpdateCallable(this,connNetSpot, affinity, category,UgmDialogType.API_UGM_TAG);
			}
		else
		{
			m_ugmWebUpdate.reset(this,connNetSpot, affinity, category,UgmDialogType.API_UGM_TAG);
		}
		executeRemoteRequest(m_ugmWebUpdate);
	}

	/**
	 * Adds an account to be automatically accepted by WeANDSF.
	 *
	 * @param realm
	 *            - an account to be saved
	 *
	 * @throws WeFiInvalidClientException
	 */
	public void addManagedAccount(WeFiOpnRealmInfo realm) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// The realm's id, user name, password and auto-login flag are passed as a single save
		// request. A null realm throws NullPointerException here.
		saveCredentials(realm.getRealmId(), realm.getUserName(), realm.getPassword(), realm.autoLogin());
	}

	/**
	 * Removes an account from the list of WeANDSF managed accounts
	 *
	 * @param accountID
	 *            - The ID of the account to be removed
	 *
	 * @throws WeFiInvalidClientException
	 */
	public void removeManagedAccount(String accountID) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// Removal is a save with a null user name and password and auto-login off for the given
		// id.
		saveCredentials(accountID, null, null, false);
	}

	private void saveCredentials(String accountID, String userName, String password, boolean autoLogin) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		SaveCredentialsCallable saveCredentialsClbl  = new SaveCredentialsCallable(this, accountID, userName, password, autoLogin);
		executeRemoteRequest(saveCredentialsClbl);
	}

	/**
	 *
	 * Requests the list of the accounts that are saved & managed by WeANDSF.
	 * The list is delivered through OnRealmListUpdate.
	 *
	 * @throws WeFiNotInitializedException
	 * @throws WeFiInvalidClientException
	 */
	public void getWeANDSFManagedAccounts() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeInternalCmd(WeFiInternalCmds.REQUEST_REALM_LIST);
	}

	/**
	 * caches current networks to the 'offline cache' file.
	 *
	 * @throws WeFiNotInitializedException
	 * @throws WeFiInvalidClientException
	 */
	public void saveAPsToOfflineCache() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeInternalCmd(WeFiInternalCmds.SAVE_APS_TO_OFFLINE_CACHE);
	}

	/**
	 * cleans the 'offline cache' file.
	 *
	 * @throws WeFiNotInitializedException
	 * @throws WeFiInvalidClientException
	 */
	public void cleanOfflineCache() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeInternalCmd(WeFiInternalCmds.CLEAN_OFFLINE_CACHE);
	}

	/**
	 * Internal commands each get a new callable, unlike the cached request callables above.
	 */
	private void executeInternalCmd(WeFiInternalCmds internalCmd) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		internalCmdsCallable internalCmds = new internalCmdsCallable(this, internalCmd);
		executeRemoteRequest(internalCmds);
	}

	/**
	 *
	 * check if the device is connected the internet with the current wifi connection.
	 *
	 * @throws WeFiNotInitializedException
	 * @throws WeFiInvalidClientException
	 */
	public void checkInternet() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		// check if Wi-Fi is connected
		if(m_wefiWifiMgr != null){

			WiFiData wifiData = m_wefiWifiMgr.getConnectionInfo();
			if((wifiData == null)||(!wifiData.isConnected())){

				m_clientObsrvr.OnRequestError(WeFiRequests.CHECK_INTERNET, WeANDSFResults.WIFI_NOT_CONNECTED);
				return;
			}
		}
		// The flag is set only once Wi-Fi is known to be connected, or the manager is absent.
		// Setting it earlier would let an unrelated search-ended event be taken as the answer.
		m_checkInternetRequested = true;
		internalCmdsCallable internalCmds = new internalCmdsCallable(this, WeFiInternalCmds.DO_INTERNET_TEST);
		executeRemoteRequest(internalCmds);
	}

	/**
	 * This client registers for extended callbacks only. The empty overrides below satisfy the
	 * base class and drop those events.
	 */
	@Override
	protected void notifyOnInitReplyBasic(WeANDSFResults res,
			WeFiBasicState basicState) {
		
	}

	@Override
	protected void notifyOnInitReplyExtended(WeANDSFResults res,
			WeFiExtendedState extState, String initFailDesc) {
		// The extended state is passed on, but the failure description is not. The observer always
		// receives null in its place.
		m_clientObsrvr.onInitReply(res, extState, null);		
	}

	@Override
	protected void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState basicState) {
	}

	@Override
	protected void notifyOnWeFiAutoModeChangedExtended(WeFiExtendedState extState) {
	}

	@Override
	protected void notifyOnWeFiBasicStateReceived(WeFiBasicState basicState) {
	}

	@Override
	protected void notifyOnWeFiExtendedStateReceived(WeFiExtendedState extendedState) {
	}

	@Override
	protected void notifyOnConnectRequestEnded(
			WeFiConnectEndReason connectEndReason, WeFiExtendedState extState) {
	}

	@Override
	protected void notifyOnWiFiStateChanged(WeFiBasicState currState) {
	}

	@Override
	protected void notifyOnSettingsChanged(WeFiExtendedState newState,
			SettingsProperties property, WeFiSettingsData args) {
		
		// Only these three properties are forwarded to the observer. Other settings changes are
		// ignored. A null property throws NullPointerException in the switch.
		switch(property)
		{
		case CROSS_WfApproveOpenNetworksEnabled:
			m_clientObsrvr.onApproveAnyOpenNetworkChanged(args.isApproveOpenNetwrorks());
			break;
		case CROSS_WfAutomaticWiFiOnEnabled:
			m_clientObsrvr.onAutomaticWiFiOnOffChanged(args.getWfAutomaticWiFiOnEnabled());
			break;
		case CROSS_WfSwitchWiFiSuspendMinutes:
			m_clientObsrvr.onAutomaticWiFiOnSuspendMinutesChanged(args.getWfSwitchWiFiSuspendMinutes());
			break;
		default:
			break;

		
		}
		
	}

	@Override
	protected void notifyOnServerStateChanged(WeFiExtendedState extendedState) {
		
	}

	@Override
	protected void notifyOnInternetSearchEndedBasic(
			WeFiSearchEndReason searchEndReason, WeFiBasicState basicState) {
	}

	@Override
	protected void notifyOnInternetSearchEndedExtended(
			WeFiSearchEndReason reason, WeFiExtendedState extendedState) {
		// Any exception while reporting is sent to the error report manager and goes no further,
		// so a failing observer cannot break the base client's callback path.
		try{
			// Only an internet test started through checkInternet is reported. The flag is cleared
			// before the null checks, so a single request gets at most one answer, even when that
			// answer is dropped because the state or active AP is null.
			if(m_checkInternetRequested){
				m_checkInternetRequested = false;
				if (extendedState == null)
				{
					LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - state is null");
					return;
				}
				
				WeFiAPInfo activeAp = extendedState.getActiveAP();
				if (activeAp == null)
				{
					LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - active ap is null");
					return;
				}
	
				String connectedBssid = null;
				// check that we are still connected to the same spot as requested 
				// prior to getting the result
				if(m_wefiWifiMgr != null){
		
					WiFiData wifiData = m_wefiWifiMgr.getConnectionInfo();
					if((wifiData != null)&&(wifiData.isConnected())){
						connectedBssid = wifiData.getBSSID();
					}
				}
					
				// The result is reported only when the active access point's BSSID equals the one
				// the Wi-Fi manager reports now. If Wi-Fi dropped, connectedBssid stays null,
				// equals() returns false, and the caller gets WIFI_NETWORK_SWITCHED instead of a
				// stale result.
				boolean isSameSpot = activeAp.getBSSIDAsString().equals(connectedBssid);
				LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - isSameSpot:", isSameSpot, 
							",connBssid:", connectedBssid, ",activeAp=", activeAp);
					
				if(isSameSpot){
					
					WeANDSFInternetStatus inetStatus = extendedState.getInetRes();
					m_clientObsrvr.onInternetTestResults(inetStatus);
					
				}else{
		
					m_clientObsrvr.OnRequestError(WeFiRequests.CHECK_INTERNET, WeANDSFResults.WIFI_NETWORK_SWITCHED);
	
				}
			}				
		}		
		catch(Exception ex)
		{
			ErrorReportsMngr.errorReport(ex);
		}		
		
		
	}

	@Override
	void updateRequestStatus(WeFiRequests request, WeANDSFResults result) {
		
	}

	@Override
	protected void notifyOnRequestStatusChanged(WeFiRequests request,
			WeANDSFResults result) {
		
	}

	@Override
	protected void notifyOnUxtFileUploaded(String fileName) {
		
	}

	@Override
	protected void notifyOnGetWeFiTechStateResponse(String weFiTechState) {
		
	}

	@Override
	protected void notifyOnWeFiSdkServiceVersionReceived(
			WeFiSdkServiceVersion sdkServiceVer) {
	}

	@Override
	protected void notifyOnApListRefreshed(WeFiExtendedState extendedState) {

	}

	@Override
	protected void notifyOnPasswordSet(WeFiAPInfo apInf,
			WeFiPasswordSetResult pswdSetRes) {

	}

	@Override
	protected void notifyOnApListRefreshedNoChange() {

	}

	@Override
	protected void notifyOnServiceDisconnected() {
		m_clientObsrvr.onServiceDisconnected();
		
	}

	@Override
	protected void notifyOnRequestError(WeFiRequests request, WeANDSFResults result) {
		m_clientObsrvr.OnRequestError(request, result);
		
	}

	@Override
	protected void notifyOnCommCacheStateChanged(CommCacheState commCacheState) {
		
	}

	@Override
	protected void notifyOnCommCacheFileDownloaded(String requiredFile,
			String rootDirforSDK, String errDesc) {
		
	}
	
	@Override
	protected void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> currentList) {
		m_clientObsrvr.OnRealmListUpdate(currentList);
		
	}

	@Override
	protected void notifyOnPrefListUpdate(List<WeFiSpotPreference> currentList) {
		
	}

	@Override
	protected void notifyOnMeasurementRequest(WeFiExtendedState extendedState) {
		
	}

	@Override
	protected void notifyOnApAffinityChanged(String SSID, String bssid,
			WeFiApAffinity newAffinity) {
		
	}

	@Override
	protected void notifyOnUnregister() {
		m_clientObsrvr.onUnregister();
	}

	@Override
	protected void notifyOnExtendedStateChanged(WeFiExtendedState currState,
			WeFiSdkStateChangedEvents eventType) {
		
	}

	@Override
	protected void notifyOnGetOperationModeResponse(
			WeANDSFOperationModeResponse operModeResponse) {
		m_clientObsrvr.onGetOperationModeResponse(operModeResponse);
	}
	
	@Override
	protected void notifyOnPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> prioritizedNetworks) {
		m_clientObsrvr.onPrioritizeNetworksResponse(prioritizedNetworks);
	}
	
	@Override
	protected void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> searchResponse, boolean isUpdated) {
		m_clientObsrvr.onWeANDSFSearchResponse(searchResponse, isUpdated);
	}
	
	@Override
	protected void notifyOnWeANDSFCountResponse(int count, boolean isUpdated) {
		m_clientObsrvr.onWeANDSFCountResponse(count, isUpdated);
	}

	@Override
	protected void notifyOnUpdateDataCountResponse(String organizationKey,
			long customCounterNewValue) {
	}

	@Override
	protected void notifyOnCacheUpdateCompleteResponse(
			WeANDSFCacheDownloadResult cacheDownloadResult) {
		// Cache update results reach the observer only after triggerCacheUpdate set the flag. The
		// flag is cleared before the callback, so repeated service replies for one request are
		// reported once.
		if (m_cacheUpdateRequested)
		{
			m_cacheUpdateRequested = false;
			m_clientObsrvr.onCacheUpdateComplete(cacheDownloadResult);
		}
	}
	
	/**
	 * Returns the tag of the active network, or null if it has neither an affinity nor a category.
	 */
	public WeANDSFApTag getCurrentTag()
	{
		// This returns null when there is no current state, no active AP, or the active AP has
		// affinity APA_NONE and category NONE.
		WeANDSFApTag apTag = null;
		if (m_currState != null)
		{
			WeFiAPInfo apInfo = m_currState.getActiveAP();
			if (apInfo != null)
			{
				WeFiApAffinity aff = apInfo.getAffinity();
				WeANDSFApCategories cat = apInfo.getCategory();
				// A tag is built when either the affinity or the category is set. The other field
				// may still hold its none value.
				if (aff != WeFiApAffinity.APA_NONE || cat != WeANDSFApCategories.NONE)
				{
					apTag = new WeANDSFApTag();
					apTag.setSsid(apInfo.getSSID());
					apTag.setAffinity(apInfo.getAffinity());
					apTag.setCategory(apInfo.getCategory());
				}
			}
		}
		return apTag;
	}
	
	@Override
	protected void notifyBehaviourRequestSent(String responseFromWarsdk)
	{
	}
	
	@Override
	protected void notifyOnGetSessionsResponse(String sessions)
	{
	}

	@Override
	protected void notifyOnGetFileListResponse(List<String> fileNames) {
		
	}

	@Override
	protected void notifyOnGetProfileListResponse(
			WeFiWifiConfiguration profileList) {
	}
	
}
