/*
 * Connects an Android app to a remote engine service over a bound AIDL interface, runs a two-stage
 * bind-then-init handshake, and fans service events out to subclass hooks. init() starts the
 * engine service and queues a bind request on a single-thread executor. The ServiceConnection
 * stores the proxy and queues the init callable, and the service answers through the m_callback
 * stub. Two status fields, m_bindState and m_initState, record handshake progress. validateInit
 * checks them before any request is queued, and a disconnect resets both to NOT_INITIALIZED.
 * m_initLock orders the init call against the init reply and request errors.
 */
package com.bratenor.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses provide the notify* hooks and updateRequestStatus and drive requests through
 * executeRemoteRequest. Every callback handler first refreshes the cached state or settings and
 * then calls the matching hook.
 */
abstract class WeFiBaseClient {

    /**
     * These accessors expose the host app's package data, which setContextMembers fills from the
     * application context; pkgInfo() stays null if the package lookup failed.
     */
    protected PackageManager pkgMngr() {
        return m_3rdPartyPkgMngr;
    }

    protected PackageInfo pkgInfo() {
        return m_3rdPartyPkgInfo;
    }

    protected String pkgName() {
        return m_3rdPartyPkgName;
    }

    /**
     * Host app package name; bindWeFiService also uses it as the default bind target when
     * m_pkgName is null.
     */
    private String m_3rdPartyPkgName;
    private PackageManager m_3rdPartyPkgMngr;
    private PackageInfo m_3rdPartyPkgInfo;
    /**
     * Identity sent with wefiInit, replaced by the identity the service returns in an init reply;
     * its unique id is set to 0 on disconnect or on an INVALID_CLIENT error.
     */
    WeFiSdkClientIdentity m_id;
    /**
     * Sent to the service with wefiInit; when true, init also creates the EULA file before
     * starting the engine service.
     */
    private boolean m_forceAcceptEula;
    protected static WeFiBaseClient AlertInst;

    /**
     * Latest settings pushed by the service, written by onInitReplyExtended and
     * onWeFiSettingsChanged; null until one of those arrives.
     */
    protected WeFiSettingsData m_settings;

    protected static final LogChannel LOG = BaseLogger.getLogger();
    /**
     * Set in onServiceConnected and cleared in serviceDisconnect; validateInit treats a null proxy
     * as not initialized and resets both states.
     */
    protected IWeANDSFRemoteService m_serviceProxy = null;

    /**
     * Rebuilt by every setInitStartState call; bindService and unbindService both use whatever
     * instance is held at the time of the call.
     */
    private ServiceConnection m_Connection = null;
    /**
     * One worker thread, so queued bind, init and later requests run one at a time in the order
     * they were submitted.
     */
    private ExecutorService m_executor = Executors.newSingleThreadExecutor();

    /**
     * Key passed unchanged to wefiInit; set in setInitStartState before any bind or init request
     * is queued.
     */
    private String m_Key;
    private Context m_appContext;
    /**
     * Bind progress goes NOT_INITIALIZED, then BIND_REQUEST_IN_CLIENT_QUEUE, then BIND_IN_PROGRESS
     * or BINDING_FAILED, then BINDING_SUCCESSFULL once onServiceConnected runs.
     */
    private WeANDSFResults m_bindState = WeANDSFResults.NOT_INITIALIZED;
    /**
     * Init progress goes INIT_IN_PROGRESS_ON_CLIENT, then IN_CLIENT_QUEUE, then
     * INIT_IN_PROGRESS_ON_SERVICE, then the result from the service's init reply; INVALID_CLIENT
     * can also come from onRequestError.
     */
    private WeANDSFResults m_initState = WeANDSFResults.NOT_INITIALIZED;
    /**
     * Held by callWeFiInit, both init-reply handlers and onRequestError, so an incoming reply or
     * error on another thread waits until wefiInit has returned and cannot interleave with its
     * state changes.
     */
    private final Object m_initLock = new Object();

    /**
     * Kept so onServiceConnected can queue the init request as soon as the bind completes.
     */
    private InitCallable m_baseInitCallable;
    /**
     * Receives BINDING_FAILED from bindWeFiService; init assigns it before the bind callable is
     * queued, so it is set before bindWeFiService can run.
     */
    private IWeFiBaseObserver m_baseObserver;

    // The current state cached by this client, reflecting the state in the service,
    // updated whenever entities in the service are updated and get notified about those updates
    protected WeFiBasicState m_currState = null;

    /* Service action name and package to bind to; resolved in bindWeFiService when null */
    protected String m_serviceName = null;
    protected String m_pkgName = null;

    /**
     * Client version object passed to the service on every wefiInit call.
     */
    protected final WeFiSdkClientVersion CLIENT_VER = new WeFiSdkClientVersion("Beta5", 5);

    /**
     * Not read or written anywhere in this class; subclasses may use it.
     */
    protected ClientSettingChanger m_clientSettingChanger;

    // This class retrieves events invoked from the service and call the client's handler
    protected IWeANDSFCallback m_callback = new IWeANDSFCallback.Stub() {
        // Each handler wraps its work in try/catch so an exception thrown by a subclass hook is
        // logged instead of travelling back through the incoming binder call.
        @Override
        public void onWeFiBasicStateReceived(WeFiBasicState basicState) {
            try {
                // The cache is updated before the hook runs, so a hook that reads m_currState
                // already sees the new state.
                m_currState = basicState;
                notifyOnWeFiBasicStateReceived(basicState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onWeFiExtendedStateReceived(WeFiExtendedState extendedState) {
            try {
                m_currState = extendedState;
                notifyOnWeFiExtendedStateReceived(extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion serviceVersion) {
            try {
                // Version events carry no state object, so m_currState is left unchanged.
                notifyOnWeFiSdkServiceVersionReceived(serviceVersion);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onWeFiAutoModeChangedBasic(WeFiBasicState basicState) {
            try {
                m_currState = basicState;
                notifyOnWeFiAutoModeChangedBasic(basicState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onWeFiAutoModeChangedExtended(WeFiExtendedState extendedState) {
            try {
                m_currState = extendedState;
                notifyOnWeFiAutoModeChangedExtended(extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onInternetSearchEndedBasic(
                WeFiSearchEndReason searchEndReason, WeFiBasicState basicState) {

            try {
                m_currState = basicState;
                notifyOnInternetSearchEndedBasic(searchEndReason, basicState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onInternetSearchEndedExtended(
                WeFiSearchEndReason searchEndReason, WeFiExtendedState extendedState) {
            try {
                m_currState = extendedState;
                notifyOnInternetSearchEndedExtended(searchEndReason, extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onConnectRequestEnded(
                WeFiConnectEndReason connectEndReason, WeFiExtendedState extendedState) {
            try {
                m_currState = extendedState;
                notifyOnConnectRequestEnded(connectEndReason, extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onApListRefreshed(WeFiExtendedState extendedState) {
            try {
                m_currState = extendedState;
                notifyOnApListRefreshed(extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onApListRefreshedNoChange() {
            try {
                // A refresh with no change carries no state, so the cached state is kept.
                notifyOnApListRefreshedNoChange();
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff) {
            try {
                notifyOnApAffinityChanged(ssid, bssid, aff);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onWiFiStateChanged(WeFiExtendedState basicState) throws RemoteException {
            try {
                // An extended state is cached and passed to a hook whose parameter is declared as
                // the basic state type.
                m_currState = basicState;
                notifyOnWiFiStateChanged(basicState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onInitReplyBasic(WeFiSdkClientIdentity clntId, WeANDSFResults res,
                                     WeFiBasicState basicState) {
            try {
                // The lock keeps the state writes and the hook call atomic with respect to
                // callWeFiInit and onRequestError.
                synchronized (m_initLock) {
                    m_currState = basicState;
                    // A reply proves the binding works, so bind is forced to BINDING_SUCCESSFULL
                    // while init takes the service's result; res == OK makes validateInit accept
                    // later requests.
                    setBindAndInit("onInitReplyBasic", WeANDSFResults.BINDING_SUCCESSFULL, res);
                    m_id = clntId;
                    notifyOnInitReplyBasic(res, basicState);
                }
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onInitReplyExtended(WeFiSdkClientIdentity clntId, WeANDSFResults res,
                                        WeFiExtendedState extendedState, WeFiSettingsData settings, String initFailDesc) {
            try {
                synchronized (m_initLock) {
                    m_currState = extendedState;
                    LOG.d("OnInitReply - settings:", settings);
                    // Settings are stored before the state changes and the hook, so the hook
                    // already sees the new m_settings.
                    updateSettings(settings);
                    setBindAndInit("onInitReplyExtended", WeANDSFResults.BINDING_SUCCESSFULL, res);
                    // Unlike the basic reply, a null identity keeps the previous m_id rather than
                    // overwriting it.
                    if (clntId != null)
                        m_id = clntId;
                    notifyOnInitReplyExtended(res, extendedState, initFailDesc);
                }
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        // Single writer for m_settings, shared by the init reply and settings-change handlers.
        private void updateSettings(WeFiSettingsData settings) {
            m_settings = settings;
        }

        @Override
        public void onRequestError(WeFiRequests reqType, WeANDSFResults status) {
            try {
                synchronized (m_initLock) {
                    // Only INVALID_CLIENT changes local state; the init state moves to
                    // INVALID_CLIENT, so validateInit lets the queued requests fail with
                    // WeFiInvalidClientException rather than WeFiNotInitializedException.
                    if (status == WeANDSFResults.INVALID_CLIENT) {
                        setInitState("onRequestError", WeANDSFResults.INVALID_CLIENT);
                        // The identity is kept, but its unique id is zeroed so the next wefiInit
                        // sends an id of 0.
                        if (m_id != null)
                            m_id.setUniqueId(0);
                    }
                    notifyOnRequestError(reqType, status);
                }
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onRequestStatusChanged(WeFiRequests req, WeANDSFResults res) {
            try {
                notifyOnRequestStatusChanged(req, res);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult result) {
            try {
                notifyOnPasswordSet(apInfo, result);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onMeasurementRequest(WeFiExtendedState extendedState) throws RemoteException {
            try {
                m_currState = extendedState;
                notifyOnMeasurementRequest(extendedState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onUnregister() throws RemoteException {
            try {
                notifyOnUnregister();
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServerStateChanged(WeFiExtendedState newState) throws RemoteException {
            try {
                m_currState = newState;
                notifyOnServerStateChanged(newState);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
                throws RemoteException {
            LOG.i("callback:onServiceDisconnected");
            // A disconnect reported through the callback takes the same teardown path as
            // ServiceConnection.onServiceDisconnected.
            serviceDisconnect();
        }

        @Override
        public void onWeFiSettingsChanged(WeFiExtendedState newState, SettingsProperties property,
                                          WeFiSettingsData settings) throws RemoteException {

            // Unlike the other handlers, this one has no try/catch, so an exception from the hook
            // propagates out of the callback.
            m_currState = newState;
            updateSettings(settings);
            notifyOnSettingsChanged(newState, property, settings);
        }

        @Override
        public void onCommCacheStateChanged(CommCacheState state) throws RemoteException {
            try {
                notifyOnCommCacheStateChanged(state);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onCommCacheFileDownloaded(String fileName, String filePath, String httpRequestStatus) throws RemoteException {
            try {
                notifyOnCommCacheFileDownloaded(fileName, filePath, httpRequestStatus);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) throws RemoteException {
            try {
                notifyOnRealmListUpdate(realmList);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onExtendedStateChanged(WeFiExtendedState currState, WeFiSdkStateChangedEvents eventType)
                throws RemoteException {
            try {
                m_currState = currState;
                notifyOnExtendedStateChanged(currState, eventType);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onGetOperationModeResponse(WeANDSFOperationModeResponse operModeResponse) throws RemoteException {
            try {
                notifyOnGetOperationModeResponse(operModeResponse);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networks)
                throws RemoteException {
            try {
                notifyOnPrioritizeNetworksResponse(networks);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
                throws RemoteException {
            try {
                notifyOnWeANDSFSearchResponse(networks, isUpdated);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onWeANDSFCountResponse(int numOfNetworks, boolean isUpdated)
                throws RemoteException {
            try {
                notifyOnWeANDSFCountResponse(numOfNetworks, isUpdated);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onUpdateDataCountResponse(String counterName, long count)
                throws RemoteException {
            try {
                notifyOnUpdateDataCountResponse(counterName, count);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onGetWeFiTechState(String weFiTechStateObject) throws RemoteException {
            try {
                notifyOnGetWeFiTechStateResponse(weFiTechStateObject);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onGetSessions(String sessions) throws RemoteException {
            try {
                notifyOnGetSessionsResponse(sessions);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onGetFileList(List<String> fileList) throws RemoteException {
            try {
                notifyOnGetFileListResponse(fileList);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }

        }

        @Override
        public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result)
                throws RemoteException {
            try {
                notifyOnCacheUpdateCompleteResponse(result);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onBehaviourRequestSent(String behaviourReqJsonStr) throws RemoteException {
            try {
                notifyBehaviourRequestSent(behaviourReqJsonStr);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onGetProfileList(WeFiWifiConfiguration profList) throws RemoteException {
            try {
                notifyOnGetProfileListResponse(profList);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onPrefListUpdate(List<WeFiSpotPreference> prefList) throws RemoteException {
            try {
                notifyOnPrefListUpdate(prefList);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onUxtFileUploaded(String uxtFileName) {
            try {
                notifyOnUxtFileUploaded(uxtFileName);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }
    };

    /**
     * When the callable asks for it, the init and bind checks run first and may throw; the
     * callable then decides from the cached state, which is null after a disconnect or before the
     * first reply.
     */
    protected boolean validityCheck(WeFiClientCallable callable) throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (callable.validateInitialization()) {
            validateInit();
        }
        // A false result makes executeRemoteRequest skip the callable without an exception.
        return callable.checkActionByState(m_currState);
    }

    /**
     * Checks run in a fixed order: bind, init, proxy, and invalid client last. For example, with
     * bind successful, init INVALID_CLIENT and a live proxy, the first three checks pass and the
     * last one throws WeFiInvalidClientException.
     */
    void validateInit() throws WeFiNotInitializedException, WeFiInvalidClientException {

        if (m_bindState != WeANDSFResults.BINDING_SUCCESSFULL) {
            String errMsg = "Not binded to service - bind status=" + m_bindState.toString();
            throw new WeFiNotInitializedException(errMsg);
        }

        // INVALID_CLIENT passes this check so that the final check can report it with its own
        // exception type.
        if (m_initState != WeANDSFResults.OK && m_initState != WeANDSFResults.INVALID_CLIENT) {
            String errMsg = "Client not initialized - init status=" + m_initState.toString();
            throw new WeFiNotInitializedException(errMsg);
        }

        // A missing proxy with both states reporting success means the connection is gone, so both
        // states drop to NOT_INITIALIZED before throwing.
        if (m_serviceProxy == null) {
            setBindAndInit("validityCheck", WeANDSFResults.NOT_INITIALIZED);
            String errMsg = "Client not initialized or not binded or WeANDSF service not found - proxy is null";
            throw new WeFiNotInitializedException(errMsg);
        }

        if (m_initState == WeANDSFResults.INVALID_CLIENT) {
            throw new WeFiInvalidClientException();
        }
    }

    /**
     * Builds the version info of the host app from its PackageInfo plus the engine version; if
     * pkgInfo() is null, the exception is logged and null is returned and passed to wefiInit.
     */
    private WeANDSFCallingAppInfo extract3rdPartyVer() {
        WeANDSFCallingAppInfo otherVer = null;
        try {
            otherVer = new WeANDSFCallingAppInfo(pkgInfo().versionName, pkgInfo().versionCode, pkgName());
            otherVer.setWefiEngineVersion(WeFiVersionManager.weFiVer());
        } catch (Exception e) {
            LOG.e(Log.getStackTraceString(e));
        }
        return otherVer;
    }

    /**
     * Marks init as in progress on the service before calling, so a reply that waits on m_initLock
     * overwrites that state rather than being overwritten by it. Returns the synchronous result of
     * wefiInit; the final outcome arrives later through onInitReplyBasic or onInitReplyExtended.
     */
    protected WeANDSFResults callWeFiInit() throws RemoteException {
        synchronized (m_initLock) {

            WeANDSFCallingAppInfo otherVer = extract3rdPartyVer();
            setInitState("callWeFiInit", WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE);
            WeANDSFResults res = m_serviceProxy.wefiInit(m_callback, m_id, m_Key, CLIENT_VER, otherVer, m_forceAcceptEula);
            return res;
        }
    }

    /**
     * Builds the connection whose connect callback stores the proxy, reports the bind and queues
     * the stored init callable, and whose disconnect callback tears everything down.
     */
    private void CreateConnection() {
        LOG.ds("Started ");
        m_Connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // Converts the raw binder into the typed remote interface; every later remote call
                // goes through this proxy.
                m_serviceProxy = IWeANDSFRemoteService.Stub.asInterface(service);

                // Bind is set to successful before the init callable is queued, because
                // validateInit rejects any request while bind is not BINDING_SUCCESSFULL.
                setBindState("CreateConnection#B", WeANDSFResults.BINDING_SUCCESSFULL);

                try {
                    // Tells the subclass the bind finished; a failure here is logged so that init
                    // still gets queued.
                    updateRequestStatus(WeFiRequests.BIND, m_bindState);
                } catch (Exception e) {
                    LOG.e(Log.getStackTraceString(e));
                }

                setInitState("CreateConnection#1", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
                try {
                    executeRemoteRequest(m_baseInitCallable);
                    // IN_CLIENT_QUEUE is recorded only if queuing did not throw; a validation
                    // failure leaves the init state at INIT_ERROR.
                    setInitState("CreateConnection#2", WeANDSFResults.IN_CLIENT_QUEUE);
                } catch (Exception e) {
                    LOG.e(Log.getStackTraceString(e));
                    setInitState("CreateConnection#Err", WeANDSFResults.INIT_ERROR);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LOG.d("ServiceConnection:onServiceDisconnected");
                serviceDisconnect();
            }
        };
    }

    /**
     * Shared teardown for both disconnect paths: it drops the cached state, zeroes the identity's
     * unique id, resets bind and init, unbinds, notifies the subclass, and only then clears the
     * proxy.
     */
    private void serviceDisconnect() {
        LOG.i("Started serviceDisconnect");

        m_currState = null;
        if (m_id != null)
            m_id.setUniqueId(0);

        try {
            // Resetting both states first makes validateInit reject new requests while the
            // teardown is still running.
            setBindAndInit("onServiceDisconnected", WeANDSFResults.NOT_INITIALIZED);
            // Must run before the proxy is cleared, because unBindWeFiService only unbinds when
            // m_serviceProxy is non-null.
            unBindWeFiService();
            notifyOnServiceDisconnected();
            m_serviceProxy = null;
        } catch (Throwable e) {
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Always stores the application context rather than the passed one, so a caller's Activity
     * context is not retained; a failed package lookup leaves m_3rdPartyPkgInfo unchanged and is
     * only logged.
     */
    private void setContextMembers(Context appContext) {
        m_appContext = appContext.getApplicationContext();
        m_3rdPartyPkgName = m_appContext.getPackageName();
        m_3rdPartyPkgMngr = m_appContext.getPackageManager();
        try {
            m_3rdPartyPkgInfo = pkgMngr().getPackageInfo(pkgName(), 0);
        } catch (Exception e) {
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Stores everything that the connection callbacks and bindWeFiService read later, so it must
     * run before any bind or init request is queued.
     */
    private void setInitStartState(Context appContext, String key, InitCallable initCallable)
            throws WeFiServiceNotInstalledException {
        setContextMembers(appContext);
        m_Key = key;
        m_baseInitCallable = initCallable;
        CreateConnection();

        LOG.i("bind=" + m_bindState + " init=" + m_initState);
    }

    /**
     * Same as the five-argument form with forceAcceptEula set to true.
     */
    protected void init(Context appContext, String key, InitCallable initCallable,
                        IWeFiBaseObserver baseObserver) throws WeFiInitInProgressException,
            WeFiAlreadyInitializedException, WeFiServiceNotInstalledException {
        init(appContext, key, initCallable, baseObserver, true);
    }

    /**
     * With no successful bind yet, init starts the engine service and queues a bind; with a
     * successful bind, it queues initCallable directly. It throws WeFiInitInProgressException
     * while a bind or init is pending, and WeFiAlreadyInitializedException once init returned OK.
     */
    protected void init(Context appContext, String key, InitCallable initCallable,
                        IWeFiBaseObserver baseObserver, boolean forceAcceptEula) throws WeFiInitInProgressException,
            WeFiAlreadyInitializedException, WeFiServiceNotInstalledException {
        LOG.ds("WeFiBaseClient.init called: forceAcceptEula=", forceAcceptEula);
        WeFiPrefsDefaults.setContext(appContext);
        m_forceAcceptEula = forceAcceptEula;
        if (m_forceAcceptEula) {
            SingleWeFiApp.createEulaFile(appContext);
        }
        // The init state moves to in-progress only on a fresh start; for example, after
        // BINDING_FAILED with init still NOT_INITIALIZED, it becomes INIT_IN_PROGRESS_ON_CLIENT
        // again.
        if (getInitState() == WeANDSFResults.NOT_INITIALIZED
                && m_bindState != WeANDSFResults.BINDING_SUCCESSFULL) {
            setInitState("init", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
        }
        m_baseObserver = baseObserver;
        // A failed earlier bind falls into this branch too, so BINDING_FAILED allows a retry while
        // a queued or running bind does not.
        if (m_bindState != WeANDSFResults.BINDING_SUCCESSFULL) {
            if (m_bindState == WeANDSFResults.BIND_IN_PROGRESS
                    || m_bindState == WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE) {
                String errMsg = "Can't do more than one init at a time, current init stage: bind="
                        + m_bindState.toString();
                throw new WeFiInitInProgressException(errMsg);
            }
            // The engine service is started in the package named by m_pkgName when set, otherwise
            // in the host app's own package.
            String pkgName = m_pkgName;
            if (pkgName == null) {
                pkgName = m_3rdPartyPkgName;
            }
            LOG.d("WeFiBaseClient.init - forceAcceptEula:", m_forceAcceptEula, ", pkgName=", pkgName);
            SingleWeFiApp.startEngineService(m_forceAcceptEula, appContext, pkgName);
            setInitStartState(appContext, key, initCallable);
            try {
                // The queued state is set before submission, so a second init call made before the
                // bind runs hits the in-progress check.
                setBindState("init#1", WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE);
                // Exceptions from queuing the bind, including validation failures, are only
                // logged, so init returns normally and the bind state stays
                // BIND_REQUEST_IN_CLIENT_QUEUE.
                executeRemoteRequest(new BindWeFiServiceCallable(this));
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        } else {  // else bind = SUCCESS
            // Init states such as INVALID_CLIENT, INIT_ERROR or IN_CLIENT_QUEUE are allowed
            // through here and cause a new init attempt.
            if (m_initState == WeANDSFResults.OK) {
                String errMsg = "WeFi client already initialized - unregister in order to reinit.";
                throw new WeFiAlreadyInitializedException(errMsg);
            }

            if (m_initState == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT
                    || m_initState == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE) {
                String errMsg = "Can't do more than one init at a time, current init stage: init="
                        + m_initState.toString();
                throw new WeFiInitInProgressException(errMsg);
            }
            // This also replaces m_Connection, so a later unbindService call uses the new
            // instance.
            setInitStartState(appContext, key, initCallable);
            try {
                // The init state is set to in-progress only after submission; if validation
                // throws, the state keeps its earlier value and the error is only logged.
                executeRemoteRequest(initCallable);
                setInitState("init#2", WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT);
            } catch (Exception e) {
                LOG.e(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE to an Intent built from the action name and package. bindService
     * returning true only means the bind was started; the connection callbacks report the result
     * later. On failure, the observer hears BINDING_FAILED directly, since onServiceConnected will
     * not run.
     */
    protected WeANDSFResults bindWeFiService() {
        // Both targets are resolved lazily and cached, so values set by a subclass before the bind
        // take precedence over the defaults.
        if (m_serviceName == null) {
            m_serviceName = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
        }

        if (m_pkgName == null) {
            m_pkgName = pkgName();
        }

        // TODO - what is this for?
        String encodedName = Base64.encodeToString(m_serviceName.getBytes(), Base64.DEFAULT);
        String serviceNameStr = new String(Base64.decode(encodedName, Base64.DEFAULT));

        // This call may throw a security exception - all wrapping methods need to throw Throwable..
        if (m_appContext.bindService(
                new Intent(serviceNameStr).setPackage(m_pkgName), m_Connection,
                Context.BIND_AUTO_CREATE)) {
            setBindState("bindWeFiService#S", WeANDSFResults.BIND_IN_PROGRESS);
        } else {
            setBindState("bindWeFiService#F", WeANDSFResults.BINDING_FAILED);
            m_baseObserver.onInitReply(WeANDSFResults.BINDING_FAILED, null,
                    "fail to bind service");
        }
        // Returns BIND_IN_PROGRESS or BINDING_FAILED; a connect callback on another thread may
        // already have moved it to BINDING_SUCCESSFULL.
        return m_bindState;
    }

    /**
     * Unbinds only when a proxy exists and its binder is still alive; any error, including a
     * connection that was never bound, is logged at info level and swallowed.
     */
    protected void unBindWeFiService() {
        try {
            if (m_serviceProxy != null && m_serviceProxy.asBinder() != null) {
                boolean alive = m_serviceProxy.asBinder().isBinderAlive();
                LOG.i("unBindWeFiService called, alive=", alive);
                if (alive)
                    m_appContext.unbindService(m_Connection);
            }
        } catch (Throwable e) {
            LOG.i("Unbind failed: ", e);
        }
    }

    /**
     * Queues the callable only after validityCheck passes; validation exceptions reach the caller,
     * while a false state check drops the request silently. The callable is marked as queued
     * before it is submitted.
     */
    protected void executeRemoteRequest(WeFiClientCallable wefiCallable) throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (validityCheck(wefiCallable)) {
            wefiCallable.setStateInClientQ();
            m_executor.submit(wefiCallable);
        }
    }

    public WeANDSFResults getInitState() {
        return m_initState;
    }

    /**
     * lineId is only a label for the transition log; the new state is written with no checks on
     * the transition.
     */
    protected void setInitState(String lineId, WeANDSFResults newState) {
        LOG.i(lineId + " m_initState: " + m_initState + " -> " + newState);
        m_initState = newState;
    }

    protected void setBindState(String lineId, WeANDSFResults newState) {
        LOG.i(lineId + " m_bindState: " + m_bindState + " -> " + newState);
        m_bindState = newState;
    }

    /**
     * Puts bind and init into the same state, as used for resets to NOT_INITIALIZED.
     */
    protected void setBindAndInit(String lineId, WeANDSFResults newmutualState) {
        setBindAndInit(lineId, newmutualState, newmutualState);
    }

    /**
     * Bind is written before init; both writes are logged under the same label.
     */
    protected void setBindAndInit(String lineId, WeANDSFResults newBindState, WeANDSFResults newInitState) {
        setBindState(lineId, newBindState);
        setInitState(lineId, newInitState);
    }


    /*********************************
     * Notify Client methods
     **************************************/
    protected abstract void notifyOnWeFiBasicStateReceived(WeFiBasicState basicState);

    /**
     * The extended-state hooks receive the same object that was just cached in m_currState.
     */
    protected abstract void notifyOnWeFiExtendedStateReceived(WeFiExtendedState extendedState);

    protected abstract void notifyOnWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion serviceVersion);

    protected abstract void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState basicState);

    protected abstract void notifyOnWeFiAutoModeChangedExtended(WeFiExtendedState extendedState);

    protected abstract void notifyOnInternetSearchEndedBasic(
            WeFiSearchEndReason searchEndReason, WeFiBasicState basicState);

    protected abstract void notifyOnInternetSearchEndedExtended(
            WeFiSearchEndReason searchEndReason, WeFiExtendedState extendedState);

    protected abstract void notifyOnConnectRequestEnded(
            WeFiConnectEndReason connectEndReason, WeFiExtendedState extendedState);

    protected abstract void notifyOnApListRefreshed(WeFiExtendedState extendedState);

    protected abstract void notifyOnApListRefreshedNoChange();

    protected abstract void notifyOnApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff);

    /**
     * Called from onWiFiStateChanged with an extended state.
     */
    protected abstract void notifyOnWiFiStateChanged(WeFiBasicState basicState);

    protected abstract void notifyOnInitReplyBasic(WeANDSFResults res, WeFiBasicState basicState);

    protected abstract void notifyOnRequestError(WeFiRequests reqType, WeANDSFResults status);

    protected abstract void notifyOnRequestStatusChanged(WeFiRequests req, WeANDSFResults res);

    protected abstract void notifyOnPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult result);

    protected abstract void notifyOnMeasurementRequest(WeFiExtendedState extendedState);

    protected abstract void notifyOnUnregister();

    protected abstract void notifyOnServerStateChanged(WeFiExtendedState newState);

    /**
     * Runs during teardown after both states are reset and the unbind is attempted, while
     * m_serviceProxy still holds the old proxy.
     */
    protected abstract void notifyOnServiceDisconnected();

    protected abstract void notifyOnInitReplyExtended(WeANDSFResults res,
                                                      WeFiExtendedState extendedState, String initFailDesc);

    protected abstract void notifyOnSettingsChanged(WeFiExtendedState newState, SettingsProperties property,
                                                    WeFiSettingsData settings);

    protected abstract void notifyOnCommCacheStateChanged(CommCacheState state);

    protected abstract void notifyOnCommCacheFileDownloaded(String fileName,
                                                            String filePath, String HttpResultStr);

    protected abstract void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> realmList);

    protected abstract void notifyOnExtendedStateChanged(WeFiExtendedState currState,
                                                         WeFiSdkStateChangedEvents eventType);

    protected abstract void notifyOnGetOperationModeResponse(WeANDSFOperationModeResponse operModeResponse);

    protected abstract void notifyOnWeANDSFSearchResponse(
            List<WeANDSFSearchResponse> networks, boolean isUpdated);

    protected abstract void notifyOnWeANDSFCountResponse(
            int numOfNetworks, boolean isUpdated);

    protected abstract void notifyOnPrioritizeNetworksResponse(
            List<WeANDSFNetworkInfo> networks);

    protected abstract void notifyOnUpdateDataCountResponse(String counterName, long count);

    protected abstract void notifyOnGetWeFiTechStateResponse(String weFiTechStateObject);

    protected abstract void notifyOnGetSessionsResponse(String sessions);

    protected abstract void notifyOnGetFileListResponse(List<String> fileList);

    protected abstract void notifyOnCacheUpdateCompleteResponse(
            WeANDSFCacheDownloadResult result);

    protected abstract void notifyBehaviourRequestSent(String behaviourReqJsonStr);

    protected abstract void notifyOnGetProfileListResponse(WeFiWifiConfiguration profList);

    protected abstract void notifyOnPrefListUpdate(List<WeFiSpotPreference> prefList);

    protected abstract void notifyOnUxtFileUploaded(String uxtFileName);

    /**
     * Called from onServiceConnected with WeFiRequests.BIND and the new bind state; exceptions
     * from it are logged and do not stop init from being queued.
     */
    abstract void updateRequestStatus(WeFiRequests req, WeANDSFResults res);

}
