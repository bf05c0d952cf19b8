/*
 * Receives calls from SDK client apps through the remote service stub and turns most of them into
 * action objects that run on a thread pool. Most API methods build an action and hand it to
 * postAction. Under one lock, postAction rejects null actions and unknown or expired clients,
 * reporting errors through the caller's callback, and otherwise submits the action. The events
 * handler created in the constructor is shared by every method: it holds the client registry, the
 * WiFi state and the connect observer. Internet-over-WiFi requests are tracked per client in that
 * registry, and the release that brings the count to zero may switch WiFi off.
 */
package com.bratenor.engine.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.engine.sdk.action.ConnectAction;
import com.bratenor.engine.sdk.action.ConnectWithPassAction;
import com.bratenor.engine.sdk.action.FilterWeFiScanListAction;
import com.bratenor.engine.sdk.action.ForceServerTalkAction;
import com.bratenor.engine.sdk.action.ForgetApAction;
import com.bratenor.engine.sdk.action.GetWeFiBasicStateAction;
import com.bratenor.engine.sdk.action.GetWeFiExtendedStateAction;
import com.bratenor.engine.sdk.action.InternalCmdAction;
import com.bratenor.engine.sdk.action.KillWeFiProcessAction;
import com.bratenor.engine.sdk.action.NotifyInternetSearchEndedCallback;
import com.bratenor.engine.sdk.action.NotifySpocClickedAction;
import com.bratenor.engine.sdk.action.OpenFileAction;
import com.bratenor.engine.sdk.action.QuitWeFiAction;
import com.bratenor.engine.sdk.action.RemoveProfilesAction;
import com.bratenor.engine.sdk.action.ResetWeFiCacheAction;
import com.bratenor.engine.sdk.action.SaveRealmCredentialsAction;
import com.bratenor.engine.sdk.action.ScanRefreshAction;
import com.bratenor.engine.sdk.action.SearchNetworksInVicinityAction;
import com.bratenor.engine.sdk.action.SendAllErrorsAction;
import com.bratenor.engine.sdk.action.SendLogFileAction;
import com.bratenor.engine.sdk.action.SetAcceptTermsAutoLoginAction;
import com.bratenor.engine.sdk.action.SetClientPropertyAction;
import com.bratenor.engine.sdk.action.SetMockCellLocationAction;
import com.bratenor.engine.sdk.action.SetUserPreferenceAction;
import com.bratenor.engine.sdk.action.StatisticEventAction;
import com.bratenor.engine.sdk.action.TurnAutoOffAction;
import com.bratenor.engine.sdk.action.TurnAutoOnAction;
import com.bratenor.engine.sdk.action.TurnWiFiOffAction;
import com.bratenor.engine.sdk.action.TurnWiFiOnAction;
import com.bratenor.engine.sdk.action.UpdateDataCountAction;
import com.bratenor.engine.sdk.action.initAction;
import com.bratenor.engine.sdk.action.ugmWebVenueUpdateAction;
import com.bratenor.engine.sdk.action.unregAction;
import com.bratenor.engine.sdk.callback.GetFileListAction;
import com.bratenor.engine.sdk.callback.GetOperationModeResponseAction;
import com.bratenor.engine.sdk.callback.GetSessionsAction;
import com.bratenor.engine.sdk.callback.GetWeFiTechStateAction;
import com.bratenor.engine.sdk.callback.PrioritizeNetworksAction;
import com.bratenor.engine.sdk.callback.RetrieveNetworkInfoAction;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.List;

/**
 * This is the main service receiver of all WeFi SDK APIs.
 * The actual implementation of the APIs is delegated to the SDK actions, which run on a thread pool.
 */
public class SdkService extends IWeANDSFRemoteService.Stub {
	public static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	//Service version information
	private static final WeFiSdkServiceVersion SDK_SERVICE_VER = new WeFiSdkServiceVersion("ServiceBeta4",4L);
	//use only for one shot actions
	protected static final RequiredDelayActionsMap TimedActions = new RequiredDelayActionsMap();
	
	/**
	 * This member is used to synchronize the post action method.
	 */
	private Object m_postActionSyncObj = new Object();
	/**
	 * Set only when getInternetOverWiFi switched WiFi on because the caller passed forceWiFiOn.
	 * Cleared by SetWiFiOffState and when the internet-requiring count reaches zero on release. In
	 * this class it is otherwise read only for logging.
	 */
	private boolean m_WeFiTurnedInetOn = false;
	
	/**
	 * Created once in the constructor and never replaced. Client lookups, internet-requiring
	 * counts, WiFi state and the connect observer all go through it.
	 */
	protected SdkEventsHandler m_sdkHndlr;
	
	/**
	 * C-tor. Creates the events handler and registers it for engine events on the thread pool.
	 */
	public SdkService (){
		LOG.i("SdkService created");
		m_sdkHndlr = new SdkEventsHandler();
		// Registration happens on an ENGINE_CORE pool task rather than the calling thread. API
		// calls can therefore post actions before this handler has been added to the engine event
		// listeners.
		WeFiRunnable sdkRegisterListenerTask = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "EngineService.sdkRegisterListenerTask") {
			@Override
			public void onRun() throws Exception {
				try {
					SingleServiceContext.getInstance().engineEvntsLstnr().add(m_sdkHndlr);
					LOG.i("SdkService registered successfully");
				}catch (Throwable e){
					// The task runs on a pool thread, so a failure is sent to the error report
					// manager instead of reaching the constructor's caller.
					ErrorReportsMngr.fatalCrashReport(true, e, "SdkService failed to register for events");
				}
			}
		};
		sdkRegisterListenerTask.submitOnThreadPool();
	}
	
	/**
	 * Shorthand that always demands a registered client. Only wefiInit calls the full overload
	 * with the check turned off.
	 */
	protected WeANDSFResults postAction(IWeANDSFCallback callback, WeFiRequests req, WeFiSdkClientIdentity clntId, WeFiRunnable action){
		return postAction(callback, req, clntId, action, true);
	}
	
	
	/**
	 * @param callback	callback ITF to be notified with event from action execution
	 * @param action	the action to run asynchronously 
	 * @return WeANDSFResults.GENERAL_ERROR in case action is null,
	 * 			WeANDSFResults.INVALID_CLIENT in case the caller is not registered or its key expired
	 * 			WeANDSFResults.OK otherwise
	 * 
	 * This is the main method that posts each request to the execution thread and 
	 * is responsible for verifying that the client is valid. In addition it synchronizes
	 * all posts so that several calls are not posted concurrently.
	 * There may be cases in which we do not expect to find a certain client in the clients list -
	 * such as initAction.
	 */
	protected WeANDSFResults postAction(IWeANDSFCallback callback, WeFiRequests req, WeFiSdkClientIdentity clntId, WeFiRunnable action, boolean checkClntValidity){
		// One lock per instance serialises the validation and the submission call across
		// concurrent binder calls. What a submitted action does afterwards is outside this block.
		synchronized (m_postActionSyncObj) {
			WeANDSFResults res;
			try{
				// A null action still gets an error callback. If the callback itself is null, the
				// resulting exception is caught and logged, and GENERAL_ERROR is still returned.
				if (action == null){
					LOG.e("postAction: got null action, aborting!");
					try {
						callback.onRequestError(req, WeANDSFResults.GENERAL_ERROR);
					}catch (Exception e){
						LOG.e(Log.getStackTraceString(e));
					}
					return WeANDSFResults.GENERAL_ERROR;
				}
				// Used only for the log line. The lookup below receives the original clntId, which
				// may be null.
				String clientId = "null";
				if (clntId != null) {
				    clientId = clntId.toString();
				}
		        LOG.i("postAction: action=", action, " clntId=", clientId, " checkClntValidity=",checkClntValidity);
	
				SdkClient clnt = m_sdkHndlr.sdkClnts().getClient(clntId);
				// With the check turned off, as in wefiInit, a client missing from the registry
				// falls through to submission instead of being rejected.
				if (clnt == null && checkClntValidity){
					LOG.e("Invalid client - clntId could not be found!");
					try {
						callback.onRequestError(req, WeANDSFResults.INVALID_CLIENT);
					}catch (Exception e){
						LOG.e(Log.getStackTraceString(e));
					}
					return WeANDSFResults.INVALID_CLIENT;
				}
				// The expiry test applies even when the validity check is off, so an expired
				// client calling init is removed and refused. Removal and the callback share one
				// try block: if removal throws, the callback is skipped but the result is still
				// INVALID_CLIENT.
				if (clnt != null && clnt.isExpired()){
					LOG.w("Sdk Key expired - removing client from list");
					try{
						m_sdkHndlr.sdkClnts().removeClient(clntId);
						callback.onRequestError(req, WeANDSFResults.INVALID_CLIENT);
					}catch (Exception e) {
						LOG.e(Log.getStackTraceString(e));
					}
					res = WeANDSFResults.INVALID_CLIENT;
				}
				else {
					// OK means only that submission did not throw. Whatever the action produces
					// comes later, through the action itself.
					action.submitOnThreadPool();
					res = WeANDSFResults.OK;
				}
			}catch (Exception e){
				LOG.e(Log.getStackTraceString(e));
				try{
					callback.onRequestError(req, WeANDSFResults.GENERAL_ERROR);
				}catch (Exception e2){
					LOG.e(Log.getStackTraceString(e));
				}
				res = WeANDSFResults.GENERAL_ERROR;
			}
			return res;
		}
	}
		

	@Override
	public WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String  sdkKey, WeFiSdkClientVersion clntVer,
										WeANDSFCallingAppInfo otherVer, boolean forceAcceptEula) {
		// otherVer is dereferenced here, outside postAction's error handling, so it must not be
		// null.
		LOG.i("wefiInit started, package is: ", otherVer.packageName(), " forceAcceptEula=", forceAcceptEula);
		
		// if requested, we force EULA acceptance:
		if (forceAcceptEula) {
		    // Acceptance runs at once on the calling thread, before the init action is validated
		    // or posted. It therefore takes effect even if posting later fails.
		    UpgradeManager.getInstance().acceptEula();
		}
		
		//into the post action we do not check the validity of the client as we did not receive 
		//the client ID yet
		return postAction(callback, WeFiRequests.INIT, clntId, new initAction(callback, clntId, m_sdkHndlr, sdkKey, clntVer, otherVer), false);
	}

	@Override
	public WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		return postAction(callback, WeFiRequests.UNREGISTER, clntId, new unregAction(clntId, m_sdkHndlr));
	}

	
	@Override
	public WeANDSFResults turnWiFiOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		
		return postAction(callback, WeFiRequests.TURN_WIFI_ON, clntId, 
									new TurnWiFiOnAction(SdkService.TimedActions));
	}

	@Override
	public WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
			
		return postAction(callback, WeFiRequests.TURN_WIFI_OFF, clntId, 
								new TurnWiFiOffAction(SdkService.TimedActions));
	}

	
	@Override
	public WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) {
		// The connect observer is switched to this client before postAction validates it. An
		// unknown or expired caller still becomes the observer even though its request is refused.
		m_sdkHndlr.setConnectObserver(clntId);
		
		return postAction(callback, WeFiRequests.CONNECT, clntId, new ConnectAction(clntId, m_sdkHndlr, apInfo));
	}

	
	@Override
	public WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo, String pswd) {
		m_sdkHndlr.setConnectObserver(clntId);
		
		return postAction(callback, WeFiRequests.CONNECT_WITH_PASSWORD, clntId, new ConnectWithPassAction(clntId, m_sdkHndlr, apInfo, pswd));
	}

	/**
	 * Not part of the remote interface. It only clears the flag and does not touch WiFi.
	 */
	public void SetWiFiOffState() {
	    m_WeFiTurnedInetOn = false;
	}
	
	@Override
	public WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean forceWiFiOn) {
		// The state is read before the client is marked, so the decision below reflects the WiFi
		// state at call time.
		WeFiWiFiState state = m_sdkHndlr.state().getWiFiState();

		
		// Both INTERNET and NO_INTERNET count as already connected. A client asking while the
		// network lacks internet is still told the search succeeded.
		boolean alreadyConnected = WeFiWiFiState.INTERNET.equals(state) || WeFiWiFiState.NO_INTERNET.equals(state);
		LOG.w("getInternetOverWiFi: before set - state=" , state, ", alreadyConnected=", alreadyConnected , ", Inte Count=",
		m_sdkHndlr.sdkClnts().numOfInetRequiring()) ;  
		// The client is counted as requiring internet before postAction validates it, so a
		// rejected request can still leave this mark set.
		m_sdkHndlr.sdkClnts().setRequiredInternet(clntId, true);
		LOG.w("getInternetOverWiFi: after set - Inte Count=", m_sdkHndlr.sdkClnts().numOfInetRequiring());
		
		WeANDSFResults results = null;
				
		// Two paths. If already connected, the client is sent a success search-end notification.
		// Otherwise WiFi may be switched on and the basic state is reported. For example, with
		// WiFi off and forceWiFiOn false, nothing is switched and only the state action is posted.
		if (alreadyConnected){
			WeFiSearchEndReason endReason = WeFiSearchEndReason.SUCCESS;
			// already connected: notify the requesting client right away that the search ended successfully
			results = postAction(callback, WeFiRequests.GET_INTERNET_OVER_WIFI, clntId, 
												new NotifyInternetSearchEndedCallback(clntId, m_sdkHndlr, endReason));
		}
		else {
			// WiFi is switched on synchronously on the calling thread, before the client is
			// validated, and only when it is off and the caller forced it.
			if (! m_sdkHndlr.state().isWiFiOn()) {
			    if (forceWiFiOn) {
			        //Turn on Wi-Fi
			        SingleServiceContext.getInstance().cmds().setWiFi(true);
			        m_WeFiTurnedInetOn = true;
			    }
			}
			results = postAction(callback, WeFiRequests.GET_INTERNET_OVER_WIFI, clntId,
															new GetWeFiBasicStateAction(clntId, m_sdkHndlr));
		}
		
		
		return results;
	}

	
	@Override
	public WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean requestWifiOff) {
		// Unlike the posted methods, this runs entirely on the calling thread. It checks only that
		// the client exists, with no expiry test, and posts no action.
		SdkClient clnt = m_sdkHndlr.sdkClnts().getClient(clntId);
		WeANDSFResults res = WeANDSFResults.OK;
		if (clnt == null){
			LOG.e("Invalid client - clntId could not be found!");
			try {
				callback.onRequestError(WeFiRequests.RELEASE_INTERNET_OVER_WIFI, WeANDSFResults.INVALID_CLIENT);
			}catch (Exception e){
				LOG.e(Log.getStackTraceString(e));
			}
			res = WeANDSFResults.INVALID_CLIENT;
		}
		else {
			//Update client requires internet
			clnt.setRequiresInternet(false);
			LOG.w("releaseInet: m_WeFiTurnedInetOn=" +m_WeFiTurnedInetOn , ", requestWifiOff=" + requestWifiOff , ", removed, m_inetCallbacks size=" + m_sdkHndlr.sdkClnts().numOfInetRequiring());
			// Only the release that leaves no client requiring internet acts. For example, with
			// two requiring clients, the first release leaves one and changes nothing. The second
			// leaves zero and turns WiFi off if requested, whether or not this service had turned
			// it on.
			if (m_sdkHndlr.sdkClnts().numOfInetRequiring() <= 0) {
			    LOG.w("releaseInet: inside if");
			    if (requestWifiOff){
			        LOG.i("turn Wi-Fi off from SdkService:releaseInternetOverWiFi");
			        //Turn Wi-Fi off
			        SingleServiceContext.getInstance().cmds().setWiFi(false);
			    }
				// Cleared whenever the count reaches zero, even when WiFi is left on.
				m_WeFiTurnedInetOn = false;
			}
			else{
			    LOG.w("releaseInet: inside else");
			}
		}
		return res;
		
	}

	@Override
	public WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		return postAction(callback, WeFiRequests.GET_WEFI_BASIC_STATE, clntId, new GetWeFiBasicStateAction(clntId, m_sdkHndlr));
	}

	@Override
	public WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		return postAction(callback, WeFiRequests.GET_WEFI_EXTENDED_STATE, clntId, new GetWeFiExtendedStateAction(clntId, m_sdkHndlr));
	}

	@Override
	public WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		return postAction(callback, WeFiRequests.FORCE_SERVER_TALK, clntId, new ForceServerTalkAction());
	}

	@Override
	public WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		return postAction(callback, WeFiRequests.SCAN_REFRESH, clntId, new ScanRefreshAction(SdkService.TimedActions));
	}

	@Override
	public WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		
		return postAction(callback, WeFiRequests.TURN_AUTO_MODE_OFF, clntId, new TurnAutoOffAction());
	}

	@Override
	public WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		
		return postAction(callback, WeFiRequests.TURN_AUTO_MODE_ON, clntId, new TurnAutoOnAction());
	}

	@Override
	public WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) {
		// Answered synchronously rather than through an action. An unknown client gets no callback
		// but the result is still OK. GENERAL_ERROR is returned only if the lookup or the callback
		// throws, and expiry is not checked.
		WeANDSFResults res = WeANDSFResults.GENERAL_ERROR;
		try{
			SdkClient clnt = m_sdkHndlr.sdkClnts().getClient(clntId);
			if (clnt != null){
				callback.onWeFiSdkServiceVersionReceived(SdkService.SDK_SERVICE_VER);
			}
			res = WeANDSFResults.OK;
		}
		catch (Exception e){
			LOG.w("Exception caught during weFiSdkServiceVersion. Message: " + e.getMessage());
		}
		return res;
	}

	@Override
	public WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, RemoveProfilesType removeProfilesType) {
		// Same observer setting as connect: it happens before validation and uses the connect
		// observer slot.
		m_sdkHndlr.setConnectObserver(clntId);	//TODO: set forget observer?
		return postAction(callback, WeFiRequests.REMOVE_PROFILES, clntId, new RemoveProfilesAction(clntId, m_sdkHndlr, removeProfilesType));	
	}

	@Override
	public WeANDSFResults forgetAp(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) {
		m_sdkHndlr.setConnectObserver(clntId);	//TODO: set forget observer?
		
		return postAction(callback, WeFiRequests.FORGET_AP, clntId, new ForgetApAction(clntId, m_sdkHndlr, apInfo));	
	}

	@Override
	public WeANDSFResults openFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String fileName, boolean isCopyOnly) {
		// File opening also sets the connect observer first, before postAction validates the
		// client.
		m_sdkHndlr.setConnectObserver(clntId);
		
		return postAction(callback, WeFiRequests.OPEN_FILE, clntId, new OpenFileAction(clntId, m_sdkHndlr, fileName, isCopyOnly));	
	}

    @Override
    public WeANDSFResults sendAllErrors(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException {
        return postAction(callback, WeFiRequests.SEND_ALL_ERRORS, clntId, new SendAllErrorsAction(clntId, m_sdkHndlr));
    }

    @Override
    public WeANDSFResults measurementRequest(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException {
        // Not supported; returns null.
        return null;
    }

    @Override
    public WeANDSFResults quitWeFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException {
        return postAction(callback, WeFiRequests.QUIT_WEFI, clntId, new QuitWeFiAction());
    }

    @Override
    public WeANDSFResults killWeFiProcess(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException {
        return postAction(callback, WeFiRequests.KILL_WEFI_PROCESS, clntId, new KillWeFiProcessAction());
    }
    
    @Override
    public WeANDSFResults internalCmd(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiInternalCmds cmd) throws RemoteException {
        WeANDSFResults results;
        // A null cmd throws NullPointerException from the enum switch before anything is posted.
        // Every branch reports errors under the INTERNAL_CMD request type.
        switch (cmd) {
        // These four commands go to callback actions built from the client registry. Only the
        // operation mode action also receives the WiFi state.
        case GET_OPERATION_MODE: {
            results =  postAction(callback, WeFiRequests.INTERNAL_CMD, clntId, 
                new GetOperationModeResponseAction(m_sdkHndlr.sdkClnts(), m_sdkHndlr.state()));
            break;
        }
        case GET_WEFI_TECH_STATE: {
            results =  postAction(callback, WeFiRequests.INTERNAL_CMD, clntId, new GetWeFiTechStateAction(m_sdkHndlr.sdkClnts()));
            break;
        }
        case GET_SESSIONS: {
            results = postAction(callback, WeFiRequests.INTERNAL_CMD, clntId, new GetSessionsAction(m_sdkHndlr.sdkClnts()));
            break;
        }
        case GET_FILE_LIST: {
            results = postAction(callback, WeFiRequests.INTERNAL_CMD, clntId, new GetFileListAction(m_sdkHndlr.sdkClnts()));
            break;
        }
        default:
            // Any other command goes to the generic action, which, unlike the four cases above, is
            // given the caller's callback directly.
            results = postAction(callback, WeFiRequests.INTERNAL_CMD, clntId, new InternalCmdAction(cmd, callback));
            break;
        }
        
        return results;
    }
    
	//***************** Web-Venue related APIs
    @Override
    public WeANDSFResults ugmWebVenueUpdate(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity,
            WeANDSFUgmCategory ugmCategory, UgmDialogType type) throws RemoteException {
        // All four venue arguments are passed through unchanged. The client identity is used only
        // for validation, not given to the action.
        return postAction(callback, WeFiRequests.UGM_VENUE_WEB_UPDATE, clntId, new ugmWebVenueUpdateAction(apInfo, affinity, ugmCategory, type));
    }
    
	//***************** Statistic events related APIs
    @Override
    public WeANDSFResults sendStatisticsEvent(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiStatEventsITF event) throws RemoteException {
        // The event object is handed to the action as received. Only the client validation happens
        // here.
        return postAction(callback, WeFiRequests.STATISTICS_EVENT, clntId, new StatisticEventAction(event));
    }

    @Override
    public WeANDSFResults resetWefiCache(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean isQuitNeeded) throws RemoteException {
        // Whether a quit follows the cache reset is left entirely to the action through
        // isQuitNeeded.
        return postAction(callback, WeFiRequests.RESET_WEFI_CACHE, clntId, new ResetWeFiCacheAction(isQuitNeeded));
    }
    
	//***************** UGM related APIs
    
    @Override
    public WeANDSFResults filterWeFiScanList(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeFiAPInfo> apInfoList) throws RemoteException {
        // The scan list is passed to the filter action as received. An empty list still gets
        // posted.
        return postAction(callback, WeFiRequests.FILTER_WEFI_SCAN_LIST, clntId, new FilterWeFiScanListAction(apInfoList));
    }
    
    @Override
    public WeANDSFResults saveRealmCredentials(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, String username, String pswd, boolean autoLogin) throws RemoteException {
        // Credentials and the auto-login flag go to the action as received. No check on their
        // content is made here.
        return postAction(callback, WeFiRequests.SAVE_REALM_CREDENTIALS, clntId, new SaveRealmCredentialsAction(realmId, username, pswd, autoLogin));
    }

    @Override
    public WeANDSFResults setAcceptTermsAutoLoginCallable(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, boolean autoLogin) throws RemoteException {
        return postAction(callback, WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN, clntId, new SetAcceptTermsAutoLoginAction(realmId, autoLogin));
    }

    @Override
    public WeANDSFResults setClientProperty(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, SettingsProperties property, WeFiSettingsData newData)
            throws RemoteException {
        // Any settings property is routed through this one request type. setOperationMode below
        // relies on the same path.
        return postAction(callback, WeFiRequests.SET_WEFI_PROPERTY, clntId, new SetClientPropertyAction(property, newData));
    }

    @Override
    public WeANDSFResults sendLogFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException {
        return postAction(callback, WeFiRequests.SEND_LOG_FILE, clntId, new SendLogFileAction());  
    }

    @Override
    public WeANDSFResults setOperationMode(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, ProvisionClientMode clientMode) throws RemoteException {
        // The mode is wrapped in a fresh settings object holding only the client mode. It is
        // posted under SET_WEFI_PROPERTY, so errors reach the client under that request type
        // rather than a mode-specific one.
        WeFiSettingsData newData = new WeFiSettingsData();
        newData.setClientMode(clientMode);
        // the client mode is set through the client property action:
        return postAction(callback, WeFiRequests.SET_WEFI_PROPERTY, clntId, new SetClientPropertyAction(SettingsProperties.CLIENT_MODE, newData));
    }

    @Override
    public WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest wifiNetworkInfo) throws RemoteException {
        // Like the internal command actions, this one receives the client registry instead of the
        // whole events handler.
        return postAction(callback, WeFiRequests.RETRIEVE_NETWORK_INFO, clntId, new RetrieveNetworkInfoAction(m_sdkHndlr.sdkClnts(), wifiNetworkInfo));
    }

    @Override
    public WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFSearchFilter searchRequest, boolean countRequires) throws RemoteException {
        // countRequires is passed through unchanged. The action also gets the handler and client
        // identity so it can reach this client.
        return postAction(callback, WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, clntId, new SearchNetworksInVicinityAction(clntId, m_sdkHndlr, searchRequest, countRequires));
    }

    @Override
    public WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeANDSFNetworkInfo> networks) throws RemoteException {
        // The network list is handed to the action with the client registry. Ordering is left to
        // the action.
        return postAction(callback, WeFiRequests.PRIORITIZE_NETWORKS, clntId, new PrioritizeNetworksAction(m_sdkHndlr.sdkClnts(), networks));  
    }

    @Override
    public WeANDSFResults updateDataCount(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String apiKey, String counterName, long countToAdd) throws RemoteException {
        // The key, counter name and amount are forwarded without range checks, so negative or
        // overflowing counts reach the action as given.
        return postAction(callback, WeFiRequests.UPDATE_DATA_COUNT, clntId, new UpdateDataCountAction(clntId, m_sdkHndlr, apiKey, counterName, countToAdd));  
    }

    @Override
    public WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiLocation mockLoc) throws RemoteException {
        // The location is forwarded to the action unchanged after client validation.
        return postAction(callback, WeFiRequests.SET_MOCK_CELL_LOCATION, clntId, new SetMockCellLocationAction(mockLoc));
    }

    @Override
    public WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpotPreference userPref) throws RemoteException {
        // The preference is forwarded to the action unchanged after client validation.
        return postAction(callback, WeFiRequests.SET_USER_PREFERENCE, clntId, new SetUserPreferenceAction(userPref));
    }

    @Override
    public WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpocButton spocButton) throws RemoteException {
        // The clicked button is forwarded unchanged. Like most methods here, the result reports
        // only whether posting succeeded.
        return postAction(callback, WeFiRequests.NOTIFY_SPOC_CLICKED, clntId, new NotifySpocClickedAction(spocButton));
    }
}
