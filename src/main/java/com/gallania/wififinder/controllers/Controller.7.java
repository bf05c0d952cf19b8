package com.gallania.wififinder.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.service.AutoConnectService;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.WeANDSFResults;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

/*
 *
 * Controller is core class act as brain between Ui and Services/Thread/WiFESDK/Cache
 *
 * */

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

    private boolean isCacheUpdateInProcess = false;
    private boolean isCustomSearchPendingBecauseOfCacheInProcess = false;
    private State mState;
    private static Context mActivityContext;
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;
    private ExecutorService mThreadPool = null;
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
    private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
    private ProgressDialog mProgressDialog = null;
    private String mCurrentCity = null;
    private String mCurrentState  = null;
    private String mCurrentZipcode = null;
    private double mCurrentLat = 0, mCurrentLng = 0;
    private double mRadius = 0;
    private Timer mTimer = null;
    private String mConnectingSsid = null;
    private boolean mExtraTimeOutInitiated = false;

    /**
     * Insertion order is kept because LinkedHashSet is used. Lookups are exact and case-sensitive
     * SSID matches.
     */
    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<String>(Arrays.asList(
            "TWCWiFi-Passpoint",
            "TWCWiFi",
            "BHN Secure",
            "CableWiFi",
            "Boingo Hotspot"
    ));

    //Enum used to show connect in progress status dialog box UI
    public enum PROGRESS_DIALOG_TYPE {
        NONE,
        TURN_WIFI_ON,
        START_SCAN,
        START_CONNECT
    }

    //This enum is used to block current action until current action is inprocess
    private enum CURRENT_ACTION {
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

    //wefi search task mContext and singleton of controller
    private Context mContext;
    private static Controller sController;
    private IControllerObserverForUi mIControllerObserverForUi;
    private IControllerObserverForAutoConnect mIControllerObserverForAutoConnect;
    private WeANDSFClient mWeANDSFClient;

    private void showProgressDialog(String message, PROGRESS_DIALOG_TYPE progressDialogType) {
        Log.v("WifiFinder__Controller", "Controller : showProgressDialog START with message : " + message);
        boolean isProgressDialogVisible = false;
        // The dialog is looked up by the "connect_progress_bar" tag so only one progress dialog is
        // ever shown. The message of an already-visible dialog is not changed, but its type is
        // still recorded. mActivityContext has to be a FragmentActivity, or the cast fails.
        WFFDialogFragment wffDialogFragment = (WFFDialogFragment) ((android.support.v4.app.FragmentActivity) mActivityContext).getSupportFragmentManager().findFragmentByTag("connect_progress_bar");
        mProgressDialogType = progressDialogType;
        if (wffDialogFragment == null || !wffDialogFragment.isAdded()) {
            isProgressDialogVisible = false;

        } else {
            isProgressDialogVisible = true;

        }
        if (isProgressDialogVisible == false) {

            Bundle bundle = new Bundle();
            // A dialog_type of 5 selects the progress layout inside WFFDialogFragment. This
            // controller registers itself as the dismiss listener so it hears when the dialog
            // closes.
            bundle.putInt("dialog_type", 5);
            bundle.putString("dialog_message", message);
            WFFDialogFragment progressBar = new WFFDialogFragment();
            progressBar.setArguments(bundle);
            progressBar.setWFFDialogFragmentDismissListener(this);
            progressBar.show(((android.support.v4.app.FragmentActivity) mActivityContext).getSupportFragmentManager(), "connect_progress_bar");

        }
        Log.v("WifiFinder__Controller", "Controller : showProgressDialog END");
    }

    //hide the connect status progress dailog box
    public void hideProgressDialog() {
        Log.v("WifiFinder__Controller", "Controller : hideProgressDialog START");
        // The type is reset even when there is no activity. The connection state and the timer are
        // cleared only when an activity context exists.
        mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
        if(mActivityContext!=null) {
            WFFDialogFragment wffDialogFragment = (WFFDialogFragment) ((android.support.v4.app.FragmentActivity) mActivityContext).getSupportFragmentManager().findFragmentByTag("connect_progress_bar");
            if (wffDialogFragment != null && wffDialogFragment.isAdded()) {
                // dismissAllowingStateLoss is used so that hiding the dialog after
                // onSaveInstanceState does not throw.
                wffDialogFragment.dismissAllowingStateLoss();
            }
            mConnectingSsid = null;
            mExtraTimeOutInitiated = false;
            // A cancelled Timer cannot be rescheduled. Any later timeout needs a new Timer
            // instance.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mProgressDialog = null;
            Log.v("WifiFinder__Controller", "Controller : hideProgressDialog END");
        }
    }

    //used to show Do you want to turn on AutoConnect? dialog box
    private void showTurnOnAutoConnectDialog(Context context,PROGRESS_DIALOG_TYPE progressDialogType) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", mContext.getString(R.string.turn_autoconnect_on));
        bundle.putString("positive_button_text", mContext.getString(R.string.turn_it_on));
        bundle.putString("negative_button_text", mContext.getString(R.string.keep_it_off));
        bundle.putString("checkbox_text", mContext.getString(R.string.do_not_show));
        bundle.putBoolean("checkbox_check_default", false);
        bundle.putBoolean("button_background", false);
        bundle.putString("dialog_message_align", "left");

        WFFDialog.WFFDialogYesNoCheck(mActivityContext, bundle, new WFFDialogFragment.WFFDialogYesNoCheckCallback() {
            @Override
            public void WFFDialogYesNoCheckCallback_onComplete(int whichone, boolean isChecked) {
                // A value of 1 means the positive "turn it on" button. The "do not show" choice is
                // saved only when the user accepts, so declining leaves the preference as it was.
                if (whichone == 1) {
                    TDefaultsManager.setAppBoolean("AutoConnectStatus", true);
                    AnalyticsHelper.trackEvent((Activity)mActivityContext, "WiFi Finder > Settings > Auto Connect On", "", null);
                    scheduleWiFiScanner();
                    TDefaultsManager.setAppBoolean("AutoConnectDontShow", isChecked);
                }
            }
        });
    }

    //used to schedule wifi scanner task on turning Auto Connect on
    private void scheduleWiFiScanner() {
        Log.v("WifiFinder__Controller", "starting autoconnect service with REGISTER_SCHEDULE_AUTO_CONNECT action");
        Intent scanServiceIntent = new Intent(mContext, AutoConnectService.class);
        scanServiceIntent.setAction("scheduleWiFiScanner");
        mContext.startService(scanServiceIntent);
        }

    private boolean isAnySearchActionInProcess() {
        Log.v("WifiFinder__Controller", "Controller : isAnySearchActionInProcess START");
        boolean status = false;
        // The monitor is re-entrant, so callers that already hold sController can call this
        // safely. Only the three plain search actions count as a search in process. Custom
        // searches, better-hotspot checks and add requests do not block it.
        synchronized (sController) {
            if (mCurrentActionsInProgress != null && (mCurrentActionsInProgress.contains(CURRENT_ACTION.ALL_HOTSPOTS)
                    || mCurrentActionsInProgress.contains(CURRENT_ACTION.TWC_HOTSPOTS)
                    || mCurrentActionsInProgress.contains(CURRENT_ACTION.NEAREST_TWC_HOTSPOT))) {
                Log.v("WifiFinder__Controller", "Controller : One of search actions is in process");
                status = true;
            }
        }
        Log.v("WifiFinder__Controller", "Controller : isAnySearchActionInProcess END");
        return status;
    }



    private boolean isCustomSearchInProcess() {
        Log.v("WifiFinder__Controller", "Controller : isCustomSearchInProcess START");
        boolean status = false;
        synchronized (sController) {
            // Only the two custom-search actions are checked here. A null queue counts as no
            // search in process.
            if (mCurrentActionsInProgress != null && (mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS)
                    || mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS))) {
                Log.v("WifiFinder__Controller", "Controller : One of custom search actions is in process");
                status = true;
            }
        }
        Log.v("WifiFinder__Controller", "Controller : isCustomSearchInProcess END");
        return status;
    }

    //tells the UI when non-empty cached results are stale and the device is not online
    private void isStaleCacheAndOfflineDevice(boolean isFresh, List<WFFWeAndSFSearchResponse> list, boolean isCustomSearch) {
        // This fires only when the cached list is non-empty and stale and connectivity is anything
        // other than AVAILABLE. If connectivity has never been set, it is null, which also counts
        // as offline.
        if (list != null && list.size() > 0 && !isFresh
                && mCurrentConnectivityStatus != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
            Log.d("WifiFinder__Controller", "current cache is stale and device is offline");
            mIControllerObserverForUi.onStaleCacheAndOfflineDevice(isCustomSearch);
        }
    }

    /**
     * Creating the instance is synchronized so only one Controller ever exists. The context is
     * checked for null even when the instance already exists, so a null context always throws.
     */
    public static synchronized Controller getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (sController == null) {
            sController = new Controller(context);
        }
        return sController;
    }

    public void setIControllerObserverForUi(IControllerObserverForUi mIControllerObserver) {
        mIControllerObserverForUi = mIControllerObserver;
    }

    public IControllerObserverForUi getIControllerObserverForUi() {
        return mIControllerObserverForUi;
    }

    public void setIControllerObserverForAutoConnect(IControllerObserverForAutoConnect mIControllerObserverForAutoConnect) {
        this.mIControllerObserverForAutoConnect = mIControllerObserverForAutoConnect;
    }

    public IControllerObserverForAutoConnect getIControllerObserverForAutoConnect() {
        return mIControllerObserverForAutoConnect;
    }

    /**
     * The activity context is static and stays in place until the next activity replaces it. The
     * dialog helpers use it, not mContext.
     */
    public synchronized void setActivityContext(Context context) {
        mActivityContext = context;
    }

    public void disconnectFromTwcCableHotSpot() {
        Log.v("WifiFinder__Controller", "Controller : disconnectFromTwc() START");
        Status status = null;
        String connectedSSID = null;
        if (mState != null) {
            status = mState.getStatus();
            connectedSSID = mState.getConnectedSsid();
        }
        // The app drops and forgets the network only when connected to an SSID in
        // PARTNER_HOTSPOTS. saveConfiguration makes the removal persist.
        if (status != null && status == Status.CONNECTED_TO_WIFI && PARTNER_HOTSPOTS.contains(connectedSSID)) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiManager.disconnect();
            wifiManager.removeNetwork(wifiInfo.getNetworkId());
            wifiManager.saveConfiguration();
        }
        Log.v("WifiFinder__Controller", "Controller : disconnectFromTwc() END");
    }


    public void getTwcHotSpots() {
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
        Log.d("_ExecutionTime","Intiating request to get TWC Hotspots");
        // Every queue check and insert happens while holding the singleton's monitor, so two
        // callers cannot both pass the "already in queue" test and enqueue the same action twice.
        // This relies on getInstance having run first, because synchronizing on a null sController
        // throws.
        synchronized (sController) {
            //reseting the cancel request
            setRequestCancelled(false);
            //if current action is already in queue for processing then ignore the current action
            if (mCurrentActionsInProgress.contains(CURRENT_ACTION.TWC_HOTSPOTS)) {
                Log.v("WifiFinder__Controller", "Controller : action already in queue : " + CURRENT_ACTION.TWC_HOTSPOTS);
                return;
            } else {
                Log.v("WifiFinder__Controller", "Controller : action added : " + CURRENT_ACTION.TWC_HOTSPOTS);

            }
            //if any search action is currently in process, then add it into queue at the end
            if (isAnySearchActionInProcess()) {
                mCurrentActionsInProgress.add(CURRENT_ACTION.TWC_HOTSPOTS);
                return;
            }
            mCurrentActionsInProgress.add(CURRENT_ACTION.TWC_HOTSPOTS);
            //get wefi init state
            WeANDSFResults results = mWeANDSFClient.getInitState();
            Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + results);

            //if WeFi is in not intialized state then go for wefi init
            if (results == WeANDSFResults.NOT_INITIALIZED) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                // The init task reports back through mIWeANDSFClientObserver. That observer, not
                // this method, has to start the search that is still waiting in the queue.
                Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_PARTNER_KEY", mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            }
            //if WeFi is in inited state, so go for search
            else if (results == WeANDSFResults.OK) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in OK state, so going for search");
                // The radius is 80467, the same value the city/state/zip overload uses as its
                // default. The trailing true separates this partner-only search from
                // getAllHotSpots, which passes false.
                Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, true);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }

        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() END with thread[" + Thread.currentThread().getName() + "]");
    }

    public void getTwcHotSpots(String city, String state, String zipcode) {
        // Passing -1 for lat and lng means no coordinates are given, so the search runs on city,
        // state and zip with the 80467 radius.
        getTwcHotSpots(city, state, zipcode, -1L, -1L, 80467.0);
    }

    public void getTwcHotSpots(String city, String state, String zipcode, double lat, double lng, double radius) {
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
        Log.v("WifiFinder__Controller", "city = " + city + " , state = " + state + " , zip = " + zipcode + " , lat = " + lat + " lng = " + lng);

        synchronized (sController) {
            setRequestCancelled(false);
            // Any older pending custom search is dropped first. Only the most recent city, state,
            // zip and coordinates are kept, because the stored fields are overwritten below.
            isCustomSearchPendingBecauseOfCacheInProcess = false;
            // While the cache is refreshing, the custom search is parked rather than run. The
            // parameters are saved in fields and the flag is set so the refresh response can
            // replay the search later. The action goes into the queue even if it is already there,
            // so the queue can hold duplicates of it.
            if (isCacheUpdateInProcess) {
                Log.v("WifiFinder__Controller", "Cache update in process, so this custom search has to wait till we get the search response");
                //store this event into pending queue for processing
                mCurrentCity = city;
                mCurrentState = state;
                mCurrentZipcode = zipcode;
                mCurrentLat = lat;
                mCurrentLng = lng;
                mRadius = radius;
                isCustomSearchPendingBecauseOfCacheInProcess = true;
                Log.v("WifiFinder__Controller", "Added " + CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS + " in queue for pending search");
                mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS);
                return;
            }
            // Outside a cache refresh, a custom search that is already queued causes the new
            // request to be ignored entirely. Its city, state and zip are not stored.
            if (mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS)) {
                Log.v("WifiFinder__Controller", "Controller : action already in queue : " + CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS);
                return;
            } else {
                Log.v("WifiFinder__Controller", "Added CUSTOM_SEARCH_HOTSPOTS in queue for processing search");
                mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS);
            }

            WeANDSFResults results = mWeANDSFClient.getInitState();
            Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + results);
            // The init state is read a second time here instead of reusing results. If the state
            // changes between the two reads, none of the branches may match and the action just
            // waits in the queue.
            if (mWeANDSFClient.getInitState() == WeANDSFResults.NOT_INITIALIZED) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                // The parameters are stored because initialization runs asynchronously. The custom
                // search has to be rebuilt from these fields once init reports back.
                mCurrentCity = city;
                mCurrentState = state;
                mCurrentZipcode = zipcode;
                mCurrentLat = lat;
                mCurrentLng = lng;
                mRadius = radius;
                Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_PARTNER_KEY", mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            } else if (results == WeANDSFResults.OK) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in OK state, so going for search");
                // The parameters go straight into the task, so the stored m* fields are neither
                // needed nor updated on this path.
                Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, city, state, zipcode, lat, lng, radius, true);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
    }

    public void getAllHotSpots() {
        Log.v("WifiFinder__Controller", "Controller : getAllHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
        synchronized (sController) {
            setRequestCancelled(false);
            if (mCurrentActionsInProgress.contains(CURRENT_ACTION.ALL_HOTSPOTS)) {
                Log.v("WifiFinder__Controller", "Controller : action already in queue : " + CURRENT_ACTION.ALL_HOTSPOTS);
                return;
            } else {
                Log.v("WifiFinder__Controller", "Controller : action added : " + CURRENT_ACTION.ALL_HOTSPOTS);

            }
            if (isAnySearchActionInProcess()) {
                mCurrentActionsInProgress.add(CURRENT_ACTION.ALL_HOTSPOTS);
                return;
            }
            mCurrentActionsInProgress.add(CURRENT_ACTION.ALL_HOTSPOTS);
            WeANDSFResults results = mWeANDSFClient.getInitState();
            Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + results);
            if (results == WeANDSFResults.NOT_INITIALIZED) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_PARTNER_KEY", mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            } else if (results == WeANDSFResults.OK) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in OK state, so going for search");
                // The trailing false asks for all hotspots instead of only partner ones.
                // Everything else works the same as getTwcHotSpots.
                Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, false);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v("WifiFinder__Controller", "Controller : getAllHotSpots() END with thread[" + Thread.currentThread().getName() + "]");
    }

    public void getAllSpots(String city, String state, String zipcode) {
        // This passes the same "no coordinates" -1 values and the 80467 radius as the TWC
        // overload, with false to select all hotspots.
        getAllSpots(city, state, zipcode, -1L, -1L, 80467.0, false);

    }
}
