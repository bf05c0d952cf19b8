package com.gallania.wififinder.controllers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.TNetworkMapManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.service.WiFiDataUsageAsyncTask;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

    private static final String TAG             = "WifiFinder__Controller";
    public enum PROGRESS_DIALOG_TYPE {NONE, TURN_WIFI_ON, START_SCAN, START_CONNECT}
    private static Context mActivityContext     = null;
	private WeANDSFClient mWeANDSFClient;
	private Context mContext;
    private static Controller sController       = null;
    private State mState;
    private boolean isRequestCancelled          = false;
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;
    private TagManager mTagManager              = null;
    private IControllerObserverForUi mIControllerObserverForUi = null;
    private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
    private String mCurrentCity                 = null;
    private String mCurrentState                = null;
    private String mCurrentZipcode              = null;
    private CustomLocationManager mCustomLocationManager = null;
    private CustomNotificationManager mCustomNotificationManager = null;
    private double mCurrentLat                  = 0;
    private double mCurrentLng                  = 0;
    private double mRadius                      = 0;
    private PhoneStateListenerExtended mPhoneStateListenerExtended = null;
    private String mRequestedHotspotType        = null;
    private long mRequestedHotspotCount         = -1;
    private Timer mTimer                        = null;
    private boolean mIsSignInFromNotification   = false;
    private String mConnectingSsid              = null;
    private WiFiDataUsageInfo mWiFiDataUsageInfo = null;
    private WiFiDataUsageAsyncTask mWiFiDataUsageAsyncTask = null;
    private UiState mUiState                    = null;
    private boolean isCacheUpdateInProcess      = false;
    private boolean isCustomSearchPendingBecauseOfCacheInProcess = false;
    /**
     * current network connectivity status
     */
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;
    private AUTO_CONNECT_PROCESS mAutoConnectProcess = null;
    private ExecutorService mThreadPool         = null;

    private long mStartTime = 0;
    private String mTimeTag = null;

    private enum CURRENT_ACTION
    {
        NONE,
        NEAREST_TWC_HOTSPOT,
        TWC_HOTSPOTS,
        ALL_HOTSPOTS,
        BETTER_HOTSPOT,
        CUSTOM_SEARCH_TWC_HOTSPOTS,
        CUSTOM_SEARCH_ALL_HOTSPOTS,
        ADD_REQUESTED_HOTSPOT,
        HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
    }

    public void getAllSpots(String city, String state, String zipcode, double lat, double lng, double radius, boolean Filter)
    {
        Log.v(TAG, "Controller : getAllSpots() START with thread["+Thread.currentThread().getName()+"]");
        Log.v(TAG, "city = "+city+" , state = "+state+" , zip = "+zipcode+" , lat = "+lat+" lng = "+lng);

        // The lock is the shared singleton instance, so this block is serialised with
        // getNearestTwcHotSpot() and cancelRequest(); it throws if sController has already been
        // cleared by release().
        synchronized (sController)
        {
            // A new custom search clears any earlier cancel, so a cancel issued before this call
            // does not suppress its reply.
            setRequestCancelled(false);
            isCustomSearchPendingBecauseOfCacheInProcess = false;

            // While a cache search is running, the query is stored and the action queued, but no
            // search task is started here; the parked search depends on the stored fields and the
            // pending flag being set together.
            if(isCacheUpdateInProcess)
            {
                // the custom search is parked until the running cache search replies
                Log.v(TAG, "Cache update in process, so this custom search has to wait till we get the search response.");
                mCurrentCity        = city;
                mCurrentState       = state;
                mCurrentZipcode     = zipcode;
                mCurrentLat         = lat;
                mCurrentLng         = lng;
                mRadius             = radius;
                isCustomSearchPendingBecauseOfCacheInProcess = true;
                Log.v(TAG, "Added CUSTOM_SEARCH_HOTSPOTS in queue for pending search");
                mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);
                return;
            }

            // A duplicate custom search is dropped only when it is the sole queued action and the
            // nearest-hotspot view is not showing. With other actions queued, the old entry is
            // removed and re-added with the new parameters.
            if(mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS)
                    && !CustomActivity.mNearestHotspotShow
                    && mCurrentActionsInProgress.size() <= 1)
            {
                Log.v(TAG, "Controller : action already in queue : "+CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);
                return;
            }

            // When the nearest-hotspot view is showing, every queued action is discarded so that
            // this custom search replaces them.
            if(CustomActivity.mNearestHotspotShow)
            {
                mCurrentActionsInProgress.clear();
            }
            else
            {
                mCurrentActionsInProgress.remove(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);
            }

            Log.v(TAG, "Added CUSTOM_SEARCH_HOTSPOTS in queue for processing search");
            // The query is stored before the init state is checked, so a search queued behind
            // initialisation can later be run with these values.
            mCurrentCity        = city;
            mCurrentState       = state;
            mCurrentZipcode     = zipcode;
            mCurrentLat         = lat;
            mCurrentLng         = lng;
            mRadius             = radius;
            mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);

            // The branch taken depends on the client state. NOT_INITIALIZED starts initialisation,
            // OK searches at once, and any other state (init in progress) relies on the queued
            // action being handled once initialisation replies.
            WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
            Log.v(TAG, "Controller : WeFi init state = "+weANDSFResults);

            if(weANDSFResults == WeANDSFResults.NOT_INITIALIZED)
            {
                Log.v(TAG, "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                // These assignments repeat the ones made above; the stored query is the same in
                // both paths.
                mCurrentCity        = city;
                mCurrentState       = state;
                mCurrentZipcode     = zipcode;
                mCurrentLat         = lat;
                mCurrentLng         = lng;
                mRadius             = radius;
                Task task = new Task(TaskActions.INITIALIZE,
                        mContext,
                        mWeANDSFClient,
                        "YOUR_WEFI_CLIENT_TOKEN",
                        mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            }
            else if(weANDSFResults == WeANDSFResults.OK)
            {
                Log.v(TAG, "Controller : WeFi is in OK state, so going for search");
                Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS,
                        mContext,
                        mWeANDSFClient,
                        80467,
                        city,
                        state,
                        zipcode,
                        lat,
                        lng,
                        radius,
                        Filter);
                mThreadPool.execute(task);
            }
            else
            {
                Log.v(TAG, "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v(TAG, "Controller : getAllSpots() START with thread["+Thread.currentThread().getName()+"]");
    }

    public boolean getNearestTwcHotSpot()
    {
        Log.v(TAG, "Controller : getNearestTwcHotSpot() START with thread["+Thread.currentThread().getName()+"]");
        // The return value tells the caller whether it should refresh the UI itself. It is true
        // only when a custom search already in flight makes this nearest search redundant.
        boolean isUiToUpdate    = false;
        // The previous nearest result is cleared before the queue is checked, so it is empty even
        // when this call returns early from a duplicate.
        mNearestTwcHotSpot      = null;

        synchronized (sController)
        {
            // A queued BETTER_HOTSPOT also counts as a duplicate, so no second nearest action is
            // added while either one is pending.
            if(mCurrentActionsInProgress.contains(CURRENT_ACTION.NEAREST_TWC_HOTSPOT) ||
               mCurrentActionsInProgress.contains(CURRENT_ACTION.BETTER_HOTSPOT))
            {
                Log.v(TAG, "Controller : action already in queue : "+CURRENT_ACTION.NEAREST_TWC_HOTSPOT);
                isUiToUpdate    = false;
            }
            else
            {
                Log.v(TAG, "Controller : action added : "+CURRENT_ACTION.NEAREST_TWC_HOTSPOT);

                // An ordinary search already running will serve the nearest result from its reply.
                // The action is queued for that reply, and the UI is not told to refresh.
                if(isAnySearchActionInProcess())
                {
                    Log.v(TAG, "Controller : Some search action is already in process, So nearest search will be handeled from that response only");
                    mCurrentActionsInProgress.add(CURRENT_ACTION.NEAREST_TWC_HOTSPOT);
                    isUiToUpdate    = false;
                }
                else if(isCustomSearchInProcess())
                {
                    Log.v(TAG, "Controller : Some custom search action is already in process, So discard this nearest search");
                    isUiToUpdate    = true;
                }
                else
                {
                    mCurrentActionsInProgress.add(CURRENT_ACTION.NEAREST_TWC_HOTSPOT);
                }
            }

            // Initialisation or a search is started even when the action was a duplicate or was
            // discarded above. The queue, not this branch, decides what the reply is used for.
            WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
            Log.v(TAG, "Controller : WeFi init state = "+weANDSFResults);

            if(weANDSFResults == WeANDSFResults.NOT_INITIALIZED)
            {
                Log.v(TAG, "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                Task task = new Task(TaskActions.INITIALIZE,
                        mContext,
                        mWeANDSFClient,
                        "YOUR_WEFI_CLIENT_TOKEN",
                        mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            }
            else if(weANDSFResults == WeANDSFResults.OK)
            {
                Log.v(TAG, "Controller : WeFi is in OK state, so going for search");
                Task task = new Task(TaskActions.SEARCH_NETWORKS,
                        mContext,
                        mWeANDSFClient,
                        80467,
                        true);
                mThreadPool.execute(task);
            }
            else
            {
                Log.v(TAG, "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v(TAG, "Controller : getNearestTwcHotSpot() END with thread["+Thread.currentThread().getName()+"]");
        return isUiToUpdate;
    }

    /**
     * Before the state exists, or after release() has cleared it, signal updates are silently
     * dropped.
     */
    public void updateCellularSignalStrength(SignalStrength signalStrength)
    {
        if(mState != null)
            mState.setCellularSignalStrength(signalStrength);
    }

    public boolean startWiFiScan(boolean isProgressToBeShown)
    {
        Log.v(TAG, "Controller : startWiFiScan() START");
        boolean status = false;
        // A scan is only requested while Wi-Fi is enabled. If Wi-Fi is off, this returns false and
        // the progress type is left unchanged.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled())
        {
            status = wifiManager.startScan();
            Log.v(TAG, "Controller : initiated scan status "+status);
        }

        // The progress dialog type changes only when the system accepted the scan request, so a
        // refused scan never leaves a START_SCAN dialog pending.
        if(status)
        {
            if(isProgressToBeShown)
                mProgressDialogType = PROGRESS_DIALOG_TYPE.START_SCAN;
        }
        Log.v(TAG, "Controller : startWiFiScan() END");
        return status;
    }

    public State getState()
    {
        return mState;
    }

    /**
     * Refreshes the state from this controller and notifies the UI with a full update whenever
     * better hotspots existed before or after the refresh. This covers both their appearance and
     * their disappearance.
     */
    public State getUpdatedState()
    {
        Log.v(TAG, "Controller : getUpdatedState() START");
        boolean prevBetterHotspot   = false;
        boolean newBetterHotspot    = false;
        if(mState != null)
        {
            if(mState.getBetterHotspots() != null && mState.getBetterHotspots().size() > 0)
                prevBetterHotspot = true;
            mState.update(sController);
            Log.d(TAG, "Updated state["+mState+"]");

            if(mState.getBetterHotspots() != null && mState.getBetterHotspots().size() > 0)
                newBetterHotspot = true;
            if(mIControllerObserverForUi != null)
            {
                if(prevBetterHotspot || newBetterHotspot)
                {
                    Log.d(TAG, "getUpdatedState : calling onUpdateUI, prevBetterHotspot = "+ prevBetterHotspot+" newBetterHotspot = "+ newBetterHotspot+"mAutoConnectProcess = "+mAutoConnectProcess);
                    mIControllerObserverForUi.onUpdateUI(mUiState, true);
                }
            }
        }
        Log.v(TAG, "Controller : getUpdatedState() END");
        return mState;
    }

	/**
	 * Tags the currently connected network by its SSID and BSSID, then pushes the new tag status
	 * to the UI. mState must be non-null.
	 */
	public boolean setTag(String tag)
    {
        Log.v(TAG, "Controller : setTag() START");
        if(mTagManager == null)
            mTagManager = new TagManager(mContext);
        SQLiteDatabase db                   = mTagManager.getWritableDatabase();
        String ssid                         = mState.getConnectedSsid();
        String bssid                        = mState.getConnectedBssid();
        boolean status                      = mTagManager.updateTag(db, tag, ssid, bssid);
        updateTagStatus();
        Log.v(TAG, "Controller : setTag() END");
        return status;
    }

    /**
     * Shows the saved tag when the connected network matches one by both SSID and BSSID. Otherwise
     * it offers the tag button. With no connected SSID, the UI state is left as it was but is
     * still pushed.
     */
    public void updateTagStatus()
    {
        List<TagedHotSpot> tagedHotSpots    = getTagedHotSpots();
        String connectedSsid            = mState.getConnectedSsid();
        String connectedBssid           = mState.getConnectedBssid();
        String tagText                      = null;

        if(connectedSsid != null && tagedHotSpots != null && tagedHotSpots.size() > 0)
        {
            for(TagedHotSpot eachTagedHotSpot : tagedHotSpots)
            {
                // Matching needs both SSID and BSSID, so the same SSID on another access point
                // does not show this tag.
                if(eachTagedHotSpot.getSsid().equals(connectedSsid) && eachTagedHotSpot.getBssid().equals(connectedBssid))
                {
                    tagText    = eachTagedHotSpot.getTag();
                    break;
                }
            }
        }

        if(tagText != null)
        {
            mUiState.setTagText(tagText);
            mUiState.setTagButton(null);
        }
        else if(connectedSsid != null)
        {
            mUiState.setTagButton(mContext.getString(R.string.tag));
            mUiState.setTagText(null);
        }

        if(mIControllerObserverForUi != null)
        {
            mIControllerObserverForUi.onUpdateUI(mUiState, false);
        }
    }

	/**
	 * Returns the number of rows removed by tag text, which is 0 when no row has that tag.
	 */
	public int removeTag(String tag)
    {
        Log.v(TAG, "Controller : removeTag() START");
        if(mTagManager == null)
            mTagManager = new TagManager(mContext);
        SQLiteDatabase db                   = mTagManager.getWritableDatabase();
        int rowsDeleted                     = mTagManager.removeTagHotSpot(db, tag);
        Log.v(TAG, "Controller : removeTag() END");
        return rowsDeleted;
    }

    /**
     * May return null; callers check for null before iterating.
     */
    public List<TagedHotSpot> getTagedHotSpots()
    {
        Log.v(TAG, "Controller : setTag START");
        if(mTagManager == null)
            mTagManager = new TagManager(mContext);
        SQLiteDatabase db                   = mTagManager.getReadableDatabase();
        List<TagedHotSpot> tagedHotSpots    = mTagManager.getTagHotSpots(db);
        if(tagedHotSpots != null)
            for(TagedHotSpot eachTagedHotSpot: tagedHotSpots)
            {
                Log.v(TAG, "TagHotSpots : "+eachTagedHotSpot.toString());
            }
        Log.v(TAG, "Controller : setTag END");
        return tagedHotSpots;
    }

    /**
     * Together with calculateTime(), this measures one interval at a time. Starting again before
     * calculateTime() overwrites the earlier start.
     */
    protected void setStartTime(String timeTag)
    {
        mStartTime = System.currentTimeMillis();
        mTimeTag = timeTag;
    }

    protected void calculateTime()
    {
        // The guard makes each start time log only once, because it is reset to -1 below.
        if(mStartTime > 0 && mTimeTag != null)
        {
            long timeDiff = System.currentTimeMillis() - mStartTime;
            Log.v(TAG, mTimeTag+" : "+timeDiff+" ms");
            // The interval is split into whole seconds and remaining ms, e.g. 2345 ms logs as "2
            // seconds, 345 ms".
            Log.v(TAG, mTimeTag + " : "+(timeDiff/1000)+" seconds, "+(timeDiff%1000)+" ms");
            mStartTime = -1;
            mTimeTag = null;
        }
    }

    public void initializeApp()
    {
        Log.v(TAG, "Controller : initializeApp() START");
        // Register defaults for app configuration
        TDefaultsManager.registerAppDefaults();
        // Initialize app configuration manager
        TAppConfigManager.sharedManager();
        // Initialize SSID network map manager
        TNetworkMapManager.sharedManager();

        // Debug builds add a test SSID read from defaults, which may be the empty string default.
        if(TApplication.IS_DEBUG())
        {
            String debugSSID 	= TDefaultsManager.getAppString("DEBUG_testssid", "");
            TNetworkMapManager.sharedManager().addSSID(debugSSID);
        }
        Log.v(TAG, "Controller : initializeApp() END");
    }

    public void cancelRequest()
    {
        Log.v(TAG, "Controller : cancelRequest() START");
        // Cancellation holds the same lock as the search entry points, so it cannot interleave
        // with a search that is being queued.
        synchronized (sController)
        {
            setRequestCancelled(true);
        }
        Log.v(TAG, "Controller : cancelRequest() END");
    }

    public boolean isRequestCancelled()
    {
        return isRequestCancelled;
    }

    public void setRequestCancelled(boolean isRequestCancelled)
    {
        this.isRequestCancelled = isRequestCancelled;
    }

    /**
     * True only for a connected Wi-Fi network in the intent's EXTRA_NETWORK_INFO. An intent
     * without it yields false.
     */
    public boolean isWifiConnectedIntent(Intent intent)
    {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        Log.v("WifiFinder_","NetworkInfo:"+networkInfo);
        if ( null!= networkInfo && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    public boolean isWifiDisconnectedIntent(Intent intent)
    {
        Log.v(TAG, "Controller : isWifiDisconnectedIntent() START");
        boolean retValue 	= false;
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        Log.v("WifiFinder_","NetworkInfo:"+networkInfo);
        // Network info takes precedence. Only when it is absent is the Wi-Fi on/off state extra
        // consulted, and a missing extra defaults to WIFI_STATE_UNKNOWN, giving false.
        if(networkInfo != null)
        {
            NetworkInfo.State state = networkInfo.getState();
            if((state.equals(NetworkInfo.State.DISCONNECTING) || state.equals(NetworkInfo.State.DISCONNECTED)) && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                retValue    = true;
            else
                retValue    = false;
        }
        else
        {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            Log.v("WifiFinder_","wifiState:"+wifiState);
            if(wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_DISABLED)
                retValue = true;
        }
        Log.v(TAG, "Controller : isWifiDisconnectedIntent() END with value = "+retValue);
        return retValue;
    }

    public PROGRESS_DIALOG_TYPE getProgressDialogType()
    {
        return mProgressDialogType;
    }

    /**
     * Tears down the controller. Afterwards the singleton is null, and any synchronized
     * (sController) call on this instance would throw.
     */
    public void release()
    {
        Log.v(TAG, "Controller : release() START");

        // The state receiver is disabled in the package manager, so broadcasts stop reaching it
        // even after this object is gone; DONT_KILL_APP keeps the process alive.
        ComponentName componentName = new ComponentName(mContext, StateReceiver.class);
        mContext.getPackageManager().setComponentEnabledSetting(componentName,
                                                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                PackageManager.DONT_KILL_APP );

        TelephonyManager telephonyManager   = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE unregisters the phone listener before the reference is dropped.
        telephonyManager.listen(mPhoneStateListenerExtended, PhoneStateListener.LISTEN_NONE);
        mPhoneStateListenerExtended = null;

        if(mWeANDSFClient != null)
        {
            // Unregister failures are only logged, so the rest of the teardown always runs.
            try {
                mWeANDSFClient.Unregister();
            }
            catch (WeFiNotInitializedException e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
            catch (WeFiInvalidClientException e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
            mWeANDSFClient = null;
        }

        if(mThreadPool != null)
        {
            // The pool is shut down before the state and context are cleared, so new tasks are not
            // started against released objects.
            shutDownThreadPool();
            mThreadPool = null;
        }

        if(mState != null)
        {
            mState.release();
            mState = null;
        }
        mContext = null;
        mActivityContext = null;
        mIControllerObserverForUi = null;
        mUiState = null;
        if(mTagManager != null)
        {
            mTagManager.release();
            mTagManager = null;
        }
        isRequestCancelled = false;
        mCurrentActionsInProgress = null;
        if(mCustomLocationManager != null)
        {
            mCustomLocationManager.release();
            mCustomLocationManager = null;
        }
        if(mCustomNotificationManager != null)
        {
            mCustomNotificationManager.release();
            mCustomNotificationManager = null;
        }
        mNearestTwcHotSpot          = null;
        mCurrentConnectivityStatus  = null;
        mConnectingSsid             = null;
        // Cancelling the timer and then purging removes its scheduled tasks, so none run after
        // release.
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mIsSignInFromNotification = false;
        sController                 = null;
        mRequestedHotspotType       = null;
        mRequestedHotspotCount      =  -1;
        mWiFiDataUsageInfo          = null;
        mWiFiDataUsageAsyncTask     = null;

        Log.v(TAG, "Controller : release() END");
    }
}
