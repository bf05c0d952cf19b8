package com.gallania.wififinder.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

/**
 * Central coordinator shared through the static sController instance. It keeps the app state, the
 * WeFi client, the queue of actions waiting for WeFi initialization and the notification rules.
 * Methods that read or write mAutoConnectProcess, or flush data, lock on sController so these
 * threads see one consistent value.
 */
public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener,
        AsyncTaskListener {

    /**
     * The PROGRESS_DIALOG_TYPE define types of progress dialog which are introduced while performing specific
     * tasks.
     */
    public static enum PROGRESS_DIALOG_TYPE {
        NONE,
        TURN_WIFI_ON,
        START_SCAN,
        START_CONNECT
    }

    /**
     * The CURRENT_ACTION define the types of actions the Controller keeps in its queue of actions in progress.
     */
    private static enum CURRENT_ACTION {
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

    /** The PARTNER_HOTSPOTS */
    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet(Arrays
            .asList("TWCWiFi-Passpoint", "TWCWiFi", "BHN Secure", "CableWiFi", "Boingo Hotspot"));

    /** The sController */
    private static Controller sController;

    /** The mActivityContext */
    private static Context mActivityContext;

    /** The mState */
    private State mState;

    /** The mCurrentConnectivityStatus */
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;

    /** The mCustomLocationManager */
    private CustomLocationManager mCustomLocationManager;

    /** The mCustomNotificationManager */
    private CustomNotificationManager mCustomNotificationManager;

    /** The mThreadPool */
    private ExecutorService mThreadPool = null;

    /** The mContext */
    private Context mContext;

    /** The mCurrentActionsInProgress */
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;

    /** The mNearestTwcHotSpot */
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;

    /** The mProgressDialogType */
    private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;

    /** The isAppVisible */
    private boolean isAppVisible = false;

    /** The mAppBackgroundSince */
    private long mAppBackgroundSince = 0;

    /**
     * The AUTO_CONNECT_PROCESS define the state of auto connect process.
     */
    public static enum AUTO_CONNECT_PROCESS {
        NONE,
        STARTED,
        COMPLETED
    }

    /** The mAutoConnectProcess */
    private AUTO_CONNECT_PROCESS mAutoConnectProcess;

    /** The mWeANDSFClient */
    private WeANDSFClient mWeANDSFClient;

    /** The mIControllerObserverForUi */
    private IControllerObserverForUi mIControllerObserverForUi;

    /** The mWiFiDataUsageInfo */
    private WiFiDataUsageInfo mWiFiDataUsageInfo;

    /** The mUiState */
    private UiState mUiState;

    /** The mRequestedHotspotType */
    private String mRequestedHotspotType = null;

    /** The mRequestedHotspotCount */
    private long mRequestedHotspotCount = -1;

    /** The mIsSignInFromNotification */
    private boolean mIsSignInFromNotification = false;

    /** The isToastShowing */
    private boolean isToastShowing = false;

    /** The isWeeklyHotspotAddedCheckPending */
    private boolean isWeeklyHotspotAddedCheckPending = false;

    /**
     * This method releases value of mCurrentConnectivityStatus.
     */
    public void releaseConnectivityStatus() {
        mCurrentConnectivityStatus = null;
    }

    /**
     * This method connects to the location client of the current activity.
     */
    public void connectToLocationClient() {
        Log.v("WifiFinder__Controller", "Controller : connectToLocationClient() START");

        if (mActivityContext != null) {
            ((CustomActivity) mActivityContext).connectLocationClient();
        }
        Log.v("WifiFinder__Controller", "Controller : connectToLocationClient() END");
    }

    /**
     * This method disconnects from the location client of the current activity.
     */
    public void disconnectFromLocationClient() {
        Log.v("WifiFinder__Controller", "Controller : disconnectFromLocationClient() START");

        if (mActivityContext != null) {
            ((CustomActivity) mActivityContext).disconnectLocationClient();
        }
        Log.v("WifiFinder__Controller", "Controller : disconnectFromLocationClient() END");
    }

    /**
     * This method checks availability of location providers.
     * 
     * @return boolean Returns status of availability of location providers.
     */
    public boolean isLocationProvidersAvailable() {
        Log.v("WifiFinder__Controller", "Controller : isLocationProvidersAvailable() START");

        boolean status = false;
        if (mCustomLocationManager != null) {
            status = mCustomLocationManager.isLocationProvidersAvailable();
        }
        Log.v("WifiFinder__Controller", "Controller : isLocationProvidersAvailable() END");
        return status;
    }

    /**
     * This method only logs its start and end.
     * 
     * @param activityContext Activity passed by the caller.
     * @param requestCode Request code passed by the caller.
     */
    public void finishActivityUponEnable(Activity activityContext, int requestCode) {
        Log.v("WifiFinder__Controller", "Controller : finishActivityUponEnable() START");
        Log.v("WifiFinder__Controller", "Controller : finishActivityUponEnable() END");
    }

    /**
     * This method returns current location specified by location client in case client is connected
     * successfully. When network counting is enabled in defaults, a test location built from the stored
     * coordinates is returned instead.
     * 
     * @return Current location if location client is in connected state otherwise returns null.
     */
    public Location getCurrentLocation() {
        Location location = null;
        if (mActivityContext != null) {
            location = ((CustomActivity) mActivityContext).getCurrentLocation();
        }
        // The test override is checked after the real lookup, so it wins even when the client
        // returned a location.
        if (TDefaultsManager.getAppBoolean("wefi_count_networks", false)) {
            String lat = TDefaultsManager
                    .getAppString("wefi_test_lat", "");
            String lng = TDefaultsManager
                    .getAppString("wefi_test_lng", "");
            location = new Location(LocationManager.GPS_PROVIDER);
            // When the test flag is on, the location from the location client is always discarded.
            // If either stored coordinate is empty, a GPS-provider Location with no coordinates
            // set is returned. A non-numeric stored value makes parseDouble throw
            // NumberFormatException.
            if (lat.length() > 0 && lng.length() > 0 && location != null) {
                location.setLatitude(Double.parseDouble(lat));
                location.setLongitude(Double.parseDouble(lng));
            }
        }
        return location;
    }

    /**
     * This method flushes the nearest TWC hotspot and the current actions in progress.
     */
    public synchronized void flushData() {
        Log.v("WifiFinder__Controller", "Controller : flushData() START");
        // Locks on the shared instance as well as this method's own monitor, so clearing cannot
        // interleave with the auto connect accessors that use the same lock.
        synchronized (sController) {
            mNearestTwcHotSpot = null;
            mCurrentActionsInProgress.clear();
        }
        Log.v("WifiFinder__Controller", "Controller : flushData() START");
    }

    /**
     * This method returns visibility status of application.
     * 
     * @return boolean The visibility status of application.
     */
    public boolean isAppVisible() {
        return isAppVisible;
    }

    /**
     * This method sets visibility status of application as per passed value.
     * 
     * @param isAppVisible The visibility status of application.
     */
    public void setAppVisible(boolean isAppVisible) {
        this.isAppVisible = isAppVisible;
    }

    /**
     * This method returns timestamp from which application is in background.
     * 
     * @return long Timestamp from which application is in background.
     */
    public long getAppBackgroundSince() {
        return mAppBackgroundSince;
    }

    /**
     * This method sets timestamp from which application is in background.
     * 
     * @param mAppBackgroundSince Timestamp from which application is in background.
     */
    public void setAppBackgroundSince(long mAppBackgroundSince) {
        this.mAppBackgroundSince = mAppBackgroundSince;
    }

    /**
     * This method returns current state of auto connect process.
     * 
     * @return AUTO_CONNECT_PROCESS The state associated with auto connect process.
     */
    public AUTO_CONNECT_PROCESS getAutoConnectProcess() {
        synchronized (sController) {
            return mAutoConnectProcess;
        }
    }

    /**
     * This method updates state of auto connect process to passed value.
     * 
     * @param autoConnectProcess Current state of auto connect process.
     * @param connectivityStatus Connectivity status at the time of the update.
     */
    public void setAutoConnectProcess(AUTO_CONNECT_PROCESS autoConnectProcess,
            CaptivePortalUtility.ConnectivityStatus connectivityStatus) {
        Log.v("WifiFinder__Controller_AutoConnect",
                "Controller : setAutoConnectProcess() START with autoConnectProcess = "
                        + autoConnectProcess + " Thread ["
                        + Thread.currentThread().getName() + "]");
        synchronized (sController) {
            mAutoConnectProcess = autoConnectProcess;
        }

        // On completion the state is refreshed first, so the notification check and the SSID test
        // below use the post-connect state rather than the stale one.
        if (autoConnectProcess == AUTO_CONNECT_PROCESS.COMPLETED) {
            getUpdatedState();
            checkIfNotificationIsToBeShown(false);

            String connectedSsid = mState.getConnectedSsid();
            // The UI is refreshed only when connected to Wi-Fi on one of PARTNER_HOTSPOTS with
            // internet reported AVAILABLE. A captive portal, a missing status or a non-partner
            // SSID leaves the UI unchanged.
            if (mState.getStatus() == Status.CONNECTED_TO_WIFI
                    && mITaskObserver != null
                    && connectedSsid != null
                    && connectivityStatus != null
                    && connectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE
                    && PARTNER_HOTSPOTS.contains(connectedSsid)) {
                updateUiState();
            }

        }
        Log.v("WifiFinder__Controller", "Controller : setAutoConnectProcess() END");
    }

    /**
     * This method shows the notification if the screen is on, notifications are enabled and no auto connect
     * process is running.
     * 
     * @param showHotspotCount Whether the notification shall show the hotspot count.
     */
    public void checkIfNotificationIsToBeShown(boolean showHotspotCount) {
        Log.v("WifiFinder__Controller", "Controller : checkIfNotificationIsToBeShown() START with thread = "
                + Thread.currentThread().getName());
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        boolean isAppVisible = isAppVisible();
        boolean isChecked = TDefaultsManager
                .getAppBoolean("NotificationStatus", false);
        // -1 marks the visible case. It can never pass the 5000 ms test below, so the background
        // branch needs the app to be hidden.
        long appBackgroundSince = -1;
        if (!isAppVisible) {
            // Elapsed time in the background. For example, if hidden at 100000 ms and now is
            // 103000 ms, this gives 3000, which is under 5000, so no notification is shown yet.
            appBackgroundSince = System.currentTimeMillis() - getAppBackgroundSince();
        }
        AUTO_CONNECT_PROCESS autoConnectInProcess = getAutoConnectProcess();

        Log.v("WifiFinder__Controller", "Controller : Shall show notification isScreenOn = "
                + isScreenOn + " , isAppVisible = " + isAppVisible + " , isChecked = "
                + isChecked + " , appBackgroundSince = " + appBackgroundSince
                + " , autoConnectInProcess = " + autoConnectInProcess);

        Log.d("WifiFinder__Controller", "State [" + mState + "]");
        // Background branch: the screen is on, the app has been hidden for at least 5 seconds, the
        // user enabled notifications and no auto connect is running. A running auto connect always
        // suppresses the notification.
        if (mThreadPool != null
                && mCustomNotificationManager != null
                && isScreenOn
                && !isAppVisible
                && isChecked
                && appBackgroundSince >= 5000L
                && autoConnectInProcess != AUTO_CONNECT_PROCESS.STARTED) {

            Log.v("WifiFinder__Controller", "Controller : goin to show notification");
            Log.d("AC", "GOING TO SHOW THE NOTIFICATION");

            // The flag is only ever set to true here, never cleared, so a previous request for the
            // count stays on mState.
            if (showHotspotCount) {
                mState.setShowHotspotCount(showHotspotCount);
            }
            // The notification is built on the thread pool from the shared mState object, not from
            // a snapshot of it.
            Task task = new Task(TaskActions.SHOW_NOTIFICATION, mState, mCustomNotificationManager);
            mThreadPool.execute(task);

        } else if (mThreadPool != null
                && mCustomNotificationManager != null
                && isScreenOn
                && isAppVisible
                && isChecked
                && autoConnectInProcess != AUTO_CONNECT_PROCESS.STARTED
                && showHotspotCount) {
            Log.v("WifiFinder__Controller", "Controller : goin to show notification");
            if (showHotspotCount) {
                Log.d("AC", "GOING TO SHOW THE NOTIFICATION");
                mState.setShowHotspotCount(showHotspotCount);
                Task task = new Task(TaskActions.SHOW_NOTIFICATION, mState,
                        mCustomNotificationManager);
                mThreadPool.execute(task);
            }
        } else {
            Log.v("WifiFinder__Controller", "Controller : not to show notification");
        }
        Log.v("WifiFinder__Controller", "Controller : checkIfNotificationIsToBeShown() END");

    }

    /**
     * This method updates session usage and duration from the WiFi data usage info.
     */
    public void updateSessionUsageAndDuration() {
        Log.v("WifiFinder__Controller", "Controller : updateSessionUsageAndDuration() START with thread = "
                + Thread.currentThread().getName() + "Observer [" + mIControllerObserverForUi + "]");
        boolean isEligibleForWifi = TDefaultsManager.getAppBoolean(
                "internet_standard", true);
        if (mIControllerObserverForUi != null
                && isSubscribedForInternet() && isEligibleForWifi) {
            if (mContext != null) {

                // Parsed lazily once and then reused for the rest of the controller's life.
                if (mWiFiDataUsageInfo == null) {
                    mWiFiDataUsageInfo = parseWiFiDataUsageInfo(mContext.getApplicationContext());
                }
                String[] sessionUsage = getSessionUsageAndDateRange(mWiFiDataUsageInfo);
                // Both usage and duration must be non-empty. Otherwise neither the UI state nor
                // the observer is updated, so the previous values stay on screen.
                if (sessionUsage[0].length() > 0 && sessionUsage[1].length() > 0) {
                    mUiState.setSessionUsageText(mContext.getString(R.string.wifi_usage_value,
                            sessionUsage[0]));
                    mUiState.setSessionDurationText(sessionUsage[1]);
                    mIControllerObserverForUi.onUpdateSession(mContext.getString(R.string.wifi_usage_value,
                            sessionUsage[0]), sessionUsage[1]);
                }
            }
        }

        Log.v("WifiFinder__Controller", "Controller : updateSessionUsageAndDuration() END");
    }

    /**
     * This method set progress dialog type as per the mProgressDialogType.
     */
    public void setProgressDialogType(PROGRESS_DIALOG_TYPE progressDialogType) {
        mProgressDialogType = progressDialogType;
    }

    /**
     * This method set status of internet connectivity as per the mCurrentConnectivityStatus.
     */
    public void setCurrentConnectivityStatus(
            CaptivePortalUtility.ConnectivityStatus connectionStatus) {
        mCurrentConnectivityStatus = connectionStatus;
    }

    /**
     * This method gets status of internet connectivity status.
     * 
     * @return mCurrentConnectivityStatus Current connection status.
     */
    public CaptivePortalUtility.ConnectivityStatus getCurrentConnectivityStatus() {
        return mCurrentConnectivityStatus;
    }

    /**
     * This method shows a toast about an available TWC or Cable hotspot while the app is visible and connected
     * to another network.
     */
    public void showToastNotificationIfRequired() {
        if (mState != null && isAppVisible()) {

            String connectedSsid = mState.getConnectedSsid();
            String message = null;
            if (connectedSsid != null) {

                CaptivePortalUtility.ConnectivityStatus connectivityStatus = getCurrentConnectivityStatus();
                // Falls back to a live connectivity check only when no status has been cached
                // through setCurrentConnectivityStatus.
                if (connectivityStatus == null) {
                    connectivityStatus = CaptivePortalUtility.isConnectiviytAvailable(this);
                }

                // On TWCWiFi or CableWiFi no toast is ever produced, whatever the connectivity
                // status.
                if (connectedSsid.equals("TWCWiFi")
                        || connectedSsid.equals("CableWiFi")) {
                    if (connectivityStatus == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL
                            || connectedSsid.equals("TWCWiFi")) {
                        message = null;
                    } else if (connectedSsid.equals("CableWiFi")) {
                        message = null;
                    }
                } else {
                    // TWC availability is checked before Cable, so when both are available only
                    // the TWC message is shown.
                    if (mState.getTwcWifiAvailability() == Availability.AVAILABLE) {
                        message = mContext.getString(R.string.notification_twc_hotspot_available);
                    } else if (mState.getCableWifiAvailability() == Availability.AVAILABLE) {
                        message = mContext.getString(R.string.notification_cable_hotspot_available);
                    }
                }

                // message stays null unless the device is on some other network and a TWC or Cable
                // hotspot is available.
                if (message != null && !isToastShowing) {
                    showToastMessage(message);
                }
            }
        }
    }

    /**
     * This method shows a long toast message centered on the screen.
     * 
     * @param message Message to be shown via toast.
     */
    public void showToastMessage(String message) {
        // The flag is true only for the duration of this call. show() only queues the toast, so
        // the flag is cleared before the toast leaves the screen.
        isToastShowing = true;
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        isToastShowing = false;
    }

    public void showToastForSignin() {
        if (mState != null && isAppVisible()) {

            String connectedSsid = mState.getConnectedSsid();
            if (connectedSsid != null) {

                CaptivePortalUtility.ConnectivityStatus connectivityStatus = getCurrentConnectivityStatus();
                if (connectivityStatus == null) {
                    connectivityStatus = CaptivePortalUtility.isConnectiviytAvailable(this);
                }

                if (!connectedSsid.equals("TWCWiFi")
                        && !connectedSsid.equals("CableWiFi")
                        && connectivityStatus == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL) {
                    // No sign in toast is shown.
                }
            }
        }
    }

    /**
     * This method returns the application version number from manifest.
     * 
     * @return String The version number of application.
     */
    public String getAppVersionNumber() {
        // Returned when there is no activity context or the package lookup fails.
        String version = "3.0";
        if (mActivityContext != null) {
            try {
                PackageInfo pInfo = mActivityContext.getPackageManager().getPackageInfo(
                        "com.gallania.wififinder",
                        0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * This method sends requested hot spot to WeFi API to update its local database.
     * 
     * @param hotspotType Requested SSID
     * @param countToAdd Count of requested SSID to be added
     */
    public void sendRequestedHotspotToWeFi(String hotspotType, long countToAdd) {
        WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
        Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + weANDSFResults);
        // There are three WeFi init states. NOT_INITIALIZED queues the action and starts
        // initialization. OK runs the request at once. Any other state only queues the action and
        // waits for onInitReply().
        if (weANDSFResults == WeANDSFResults.NOT_INITIALIZED) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
            // One queue entry is added per call, so repeated calls while initializing queue
            // duplicate entries.
            mCurrentActionsInProgress.add(CURRENT_ACTION.ADD_REQUESTED_HOTSPOT);
            // The type and count are stored before the init task is queued, so they are already
            // set when the init reply picks up the pending action. A second request before then
            // overwrites both.
            mRequestedHotspotType = hotspotType;
            mRequestedHotspotCount = countToAdd;
            Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient,
                    "YOUR_WEFI_CLIENT_KEY", mIWeANDSFClientObserver);
            mThreadPool.execute(task);
        } else if (weANDSFResults == WeANDSFResults.OK) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in OK state, so going for search");
            Task task = new Task(TaskActions.ADD_REQUESTED_HOTSPOT, mContext, mWeANDSFClient,
                    "YOUR_WEFI_PARTNER_ID", hotspotType, countToAdd);
            mThreadPool.execute(task);
        } else {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this action will be performed after that");
            mRequestedHotspotType = hotspotType;
            mRequestedHotspotCount = countToAdd;
            mCurrentActionsInProgress.add(CURRENT_ACTION.ADD_REQUESTED_HOTSPOT);
        }
    }

    /**
     * This method sends the weekly hotspot count request to WeFi API.
     */
    public void sendWeFiHotspotCountRequest() {
        WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
        Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + weANDSFResults);
        if (weANDSFResults == WeANDSFResults.NOT_INITIALIZED) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
            mCurrentActionsInProgress
                    .add(CURRENT_ACTION.HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST);
            Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient,
                    "YOUR_WEFI_CLIENT_KEY", mIWeANDSFClientObserver);
            mThreadPool.execute(task);
            // The pending flag is set only on the NOT_INITIALIZED path, not when waiting on an
            // init already in progress.
            isWeeklyHotspotAddedCheckPending = true;
        } else if (weANDSFResults == WeANDSFResults.OK) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in OK state, so going for search");
            // Range from the stored start date up to now
            Date fromDateGMT = null;
            Calendar cal = Calendar.getInstance(TimeZone
                    .getTimeZone("GMT"));
            // The range starts at the stored start date. When none is stored it defaults to the
            // current time, which makes the range start and end at about the same instant.
            cal.setTime(new Date(
                    TDefaultsManager.getAppLong("countHotspotsFromDate", System.currentTimeMillis())));
            fromDateGMT = cal.getTime();

            Date toDateGMT = null;
            Calendar cal1 = Calendar.getInstance(TimeZone
                    .getTimeZone("GMT"));
            cal1.setTime(new Date(System.currentTimeMillis()));
            toDateGMT = cal1.getTime();

            Log.d("RANDOM_HOTSPOT_ADDED_TIME", "From Date: " + fromDateGMT
                    + ", To Date: " + toDateGMT);
            Task task = new Task(TaskActions.HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST, mContext,
                    mWeANDSFClient, 40234, fromDateGMT, toDateGMT);
            mThreadPool.execute(task);
        } else {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this action will be performed after that as it's added into queue");
            mCurrentActionsInProgress
                    .add(CURRENT_ACTION.HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST);

        }

    }

    /**
     * This method stores whether sign in was triggered from notification and starts a connectivity check while
     * showing a progress dialog.
     * 
     * @param isFromNotification To check if it is triggered from notification or from home screen
     */
    public void setSignInFromNotification(boolean isFromNotification) {
        mIsSignInFromNotification = isFromNotification;

        // The sign-in origin is stored before the check runs, so the task observer can read it
        // when the result arrives.
        Task task = new Task(mContext, TaskActions.CONNECTIVITY_UPDATE_UI,
                mInternetAvailiblityTaskObserver);
        // The progress dialog is shown before the task is queued, so it is visible before the
        // connectivity check can report back. This uses mActivityContext, which must be set.
        showProgressDialog(mActivityContext.getString(R.string.progress_dialog_message),
                PROGRESS_DIALOG_TYPE.NONE);
        mThreadPool.execute(task);

    }

    /**
     * This method sets the default time zone to GMT and returns the current date.
     * 
     * @return The current date.
     */
    public Date getFromDate() {

        // TimeZone.setDefault changes the default time zone for the whole process. Every later
        // Calendar, Date.toString or formatter that uses the default zone then works in GMT.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        Date dateGMT = cal.getTime();
        return dateGMT;
    }

    /**
     * This method sets the default time zone to GMT and returns the date six days before the start of the
     * current week.
     * 
     * @return The computed date.
     */
    public Date getToDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        Date date = new Date();
        cal.setTime(date);
        // Goes back to the first day of the current week, then 6 more days. For example, with
        // Sunday as the first day (1) and today Wednesday (4), the offset is -(4-1)-6 = -9, which
        // lands on the Monday of the previous week. The first day of the week depends on the
        // default locale.
        cal.add(Calendar.DAY_OF_MONTH,
                -(cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek()) - 6);
        return cal.getTime();

    }

    /**
     * This method post notification for WeFi
     */
    public void postHotspotCountNotification() {
        // Nothing is posted, and nothing is reported, when the pool or the notification manager
        // has not been set.
        if (mThreadPool != null && mCustomNotificationManager != null) {
            Log.v("WifiFinder__Controller", "Controller : goin to show notification");
            // The count shown is always the fixed value 11, not a result from WeFi.
            // setShowHotspotCount(true) stays set on mState afterwards.
            mState.setFreshHotspotCount(11);
            mState.setShowHotspotCount(true);
            Task task = new Task(TaskActions.SHOW_NOTIFICATION, mState,
                    mCustomNotificationManager);
            mThreadPool.execute(task);
        }
    }

}
