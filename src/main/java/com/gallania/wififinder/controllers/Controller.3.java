package com.gallania.wififinder.controllers;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CaptivePortalActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.gallania.wififinder.wispr.WISPrCompleteListener;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The dispatcher of events, such as user interaction driven events
 * (button clicks) and WISPr and speed test results.
 */
public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener,
        AsyncTaskListener {

    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<>(Arrays.asList("TWCWiFi-Passpoint", "TWCWiFi", "BHN Secure",
            "CableWiFi",
            "Boingo Hotspot"));
    /**
     * Enumerated type for various types of progress dialog
     */
    public enum PROGRESS_DIALOG_TYPE {
        NONE,
        TURN_WIFI_ON,
        START_SCAN,
        START_CONNECT,
    }

    /**
     * Enumerated type for Speed Test states
     */
    public enum SPEED_TEST_STATE {
        NONE,
        STARTING,
        RUNNING,
        RETRY,
        DONE
    }

    public enum AUTO_CONNECT_PROCESS {
        NONE,
        STARTED,
        COMPLETED
    }

    private static Context mActivityContext = null;
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;
    private Context mContext;
    private CustomNotificationManager mCustomNotificationManager;
    private ExecutorService mThreadPool = null;
    private WeANDSFClient mWeANDSFClient;
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
    private CustomLocationManager mCustomLocationManager;
    private State mState;
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;
    private PhoneStateListenerExtended mPhoneStateListenerExtended;
    private boolean isAppVisible = false;
    private boolean mIsSignInFromNotification = false;
    private boolean isCalledFromRunnable = false;
    private SpeedTestInfo mSpeedTestDetail = null;

    private final View.OnClickListener mBetterConnectionClickListener = new View
            .OnClickListener() {
        /**
         * Switch over to the better connection.
         *
         * @param v View for which the On Click Listener is registered and calling the
         *          <b>onClick</b> method.
         */
        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putString("dialog_title", mContext.getString(R.string
                    .better_network));
            mBundle.putString("dialog_message",
                    getBetterConnectionDialogMessage());
            mBundle.putString("positive_button_text",
                    mContext.getString(R.string.connect_button_text));
            mBundle.putString("negative_button_text",
                    mContext.getString(android.R.string.cancel));
            mBundle.putBoolean("button_background", false);
            mBundle.putString("dialog_message_align", "left");
            WFFDialog.WFFDialogYesNo(v.getContext(), mBundle, new WFFDialogFragment
                    .WFFDialogYesNoCallback() {
                @Override
                public void WFFDialogYesNo_onComplete(boolean isYes) {
                    if (isYes) {
                        Log.i("WifiFinder__Controller", "Connecting to better network");
                        if (connectToBetterNetwork()) {
                        }
                    }
                }
            });
            Log.v("WifiFinder__Controller", "Controller : mBetterConnectionClickListener() " +
                    "START");
            Log.v("WifiFinder__Controller", "Controller : mBetterConnectionClickListener() END");
        }

    };

    private final View.OnClickListener mTagClickListener = new View.OnClickListener() {

        /**
         * Calls <b>showTagDialog</b> with the current context as parameter.
         *
         * @param v View for which the On Click Listener is registered and calling the
         *          <b>onClick</b> method.
         */
        @Override
        public void onClick(View v) {
            Log.v("WifiFinder__Controller", "Controller : mTagClickListener() START");
            // The tag dialog is shown only when an activity context is available to host it.
            if (mActivityContext instanceof Activity) {
                showTagDialog(v.getContext());
            }
            Log.v("WifiFinder__Controller", "Controller : mTagClickListener() END");
        }
    };

    private final View.OnClickListener mSignInClickListener = new View.OnClickListener() {
        /**
         * Invoked when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {

            // WISPr login on Boingo uses the stored credentials, or asks for them when missing
            if (CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED == mCurrentConnectivityStatus &&
                    PARTNER_HOTSPOTS.contains("Boingo Hotspot")) {
                // Missing or empty stored credentials, either the user name or the password, send
                // the user to enter them instead of starting a WISPr login.
                if (TDefaultsManager.getString("credentials_shared_prefs",
                        "username", "").length() == 0 ||
                        TDefaultsManager.getString("credentials_shared_prefs",
                                "password", "").length() == 0) {

                    launchCredentialsActivity(mActivityContext, "Boingo Hotspot", false);
                } else {
                    CredentialHelper mCredentialHelper = CredentialHelper.getInstance();
                    mCredentialHelper.setWisprCompleteListener(wisPrCompleteListener);
                    initiateWisprLogin(true);

                }

            } else {
                AnalyticsHelper.trackEvent((Activity)mActivityContext,
                        "WiFi Finder > MainScreen > Sign In", "",null);
                Task task1 = new Task(mContext, TaskActions.CONNECTIVITY_UPDATE_UI,mInternetAvailiblityTaskObserver);
                // The progress dialog is shown before the task is queued, and the observer hides
                // it when the connectivity result arrives.
                showProgressDialog(mActivityContext.getString(R.string.progress_dialog_message), PROGRESS_DIALOG_TYPE.NONE);
                mThreadPool.execute(task1);
            }

        }
    };

    private ITaskObserver mInternetAvailiblityTaskObserver = new ITaskObserver() {

        @Override
        public void onConnectivityReturnTwcHotspots(CaptivePortalUtility.ConnectivityStatus
                                                            connectivityStatus, List<WeANDSFSearchResponse>
                                                            hotspots) {

        }

        @Override
        public void onConnectivityReturnAllHotspots(CaptivePortalUtility.ConnectivityStatus connectivityStatus,
                                                    List<WeANDSFSearchResponse> hotspots) {

        }

        @Override
        public void onConnectivityUpdateUI(CaptivePortalUtility.ConnectivityStatus connectivityStatus,
                                           boolean isRefreshOptionUsed) {
            // The dialog is hidden on every result, so it never stays up whichever branch follows.
            hideProgressDialog();
            if (connectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                ((Activity) mActivityContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mActivityContext.getString(R.string.signin_internet_available));
                        releaseConnectivityStatus();
                        updateUiState();

                        WifiManager mgr = (WifiManager) mActivityContext.getSystemService(Context
                                .WIFI_SERVICE);
                        State currentState = getState();
                        // A scan is started unless WiFi is off and the device is not on cellular.
                        if (!mgr.isWifiEnabled() && currentState.getStatus() !=
                                Status.CONNECTED_TO_CELLULAR) {
                            Log.i("WifiFinder__Controller", "WiFi is OFF");
                        } else {
                            Log.i("WifiFinder__Controller", "WiFi is ON so, show progressdialog");
                            startWiFiScan(true);
                        }
                    }
                });

            } else {
                Log.v("WifiFinder__Controller", "Controller : mSignInClickListener() START");
                // A sign-in started from a notification is passed to the open captive portal
                // screen once, and the flag is cleared so later clicks open the portal normally.
                if (mIsSignInFromNotification) {
                    if (mActivityContext != null && mActivityContext instanceof CaptivePortalActivity) {
                        ((CaptivePortalActivity) mActivityContext).performSignIn();
                    }
                    mIsSignInFromNotification = false;
                } else {
                    if (mActivityContext instanceof Activity) {
                        launchCaptivePortal();
                    }
                }
                Log.v("WifiFinder__Controller", "Controller : mSignInClickListener() END");
            }
        }
    };

    /**
     * Turn on the Wifi Radio. This listener will be invoked whenever <b>Turn on
     * WiFi</b> button is clicked in the UI.
     */
    private final View.OnClickListener mWifiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("WifiFinder__Controller", "Controller : mWifiOnClickListener() START");
            boolean status = turnOnWifiRadio();
            Log.v("WifiFinder__Controller", "Controller : mWifiOnClickListener() END");

            // With auto-connect off and its prompt not dismissed for good, the user is asked about
            // auto-connect first, and the plain progress dialog is not shown.
            if (!TDefaultsManager.getAppBoolean("AutoConnectStatus", true) && !TDefaultsManager.getAppBoolean("AutoConnectDontShow", false)) {
                showTurnOnAutoConnectDialog(mActivityContext, Controller.PROGRESS_DIALOG_TYPE
                        .TURN_WIFI_ON);
            } else if (status) {
                AnalyticsHelper.trackEvent((Activity)mActivityContext, "WiFi Finder > MainScreen > Turn WiFi ON", "",null);
                showProgressDialog(mContext.getString(R.string.progress_dialog_message), Controller
                        .PROGRESS_DIALOG_TYPE.TURN_WIFI_ON);
            }
        }
    };

    private final View.OnClickListener mMapClickListener = new View.OnClickListener() {
        /**
         * Show the map with nearest TWC spot.
         *
         * @param v View which calls this <b>onClick</b> event
         */
        @Override
        public void onClick(View v) {
            Log.v("WifiFinder__Controller", "Controller : mMapClickListener() START");

            // The map needs a nearest TWC hotspot, found during filtering. Without one, the click
            // only logs.
            if (mNearestTwcHotSpot != null) {
                launchMap();
            } else {
                //No TWC network found Cannot load the maps
                Log.i("WifiFinder__Controller", "No value for Nearest TWC");
            }

            Log.v("WifiFinder__Controller", "Controller : mMapClickListener() END");
        }

    };

    private final View.OnClickListener mConnectThirdPartyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final View.OnClickListener mConnectTwcWiFiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActivityContext instanceof Activity) {
                if ((mState.getTwcWifiPasspointAvailability() == Availability.AVAILABLE) ||
                        mState.getTwcWifiBHNAvailability() == Availability.AVAILABLE ||
                        mState.getTwcWifiAvailability() == Availability.AVAILABLE ||
                        mState.getCableWifiAvailability() == Availability.AVAILABLE) {
                    AnalyticsHelper.trackEvent((Activity)mActivityContext,
                            "WiFi Finder > MainScreen > Connect to TWCWiFi", "",null);

                }
            }
            // Connecting is attempted whether or not a partner network is available; the analytics
            // event is tracked only when one is.
            tryConnectToHotspot(null);
        }
    };

    private boolean isToastShowing = false;
    private Timer pollTimer;
    private Timer stopTimer;
    private boolean isWeeklyHotspotAddedCheckPending = false;

    WISPrCompleteListener wisPrCompleteListener = new WISPrCompleteListener() {
        @Override
        public void onWisprComplete(int code, String message) {
            int REMOVED_WIFI_CODE = 100;
            int WISPR_LOGIN_SUCCESS_CODE = 50;
            int WISPR_LOGIN_SHOW_DIALOG_CODE = 50;
            Log.d("WifiFinder__Controller", "onWISPRComplete called, code: " + code +
                    " , message: " + message);

            Log.d("WifiFinder__Controller", "onWISPRComplete Called From controller");
            Log.d("WifiFinder__Controller", "onWISPRComplete Visibility : " + isAppVisible() +
                    " Progress Bar Type: " + getProgressDialogType());
            // The branches are checked in order. Code 100 with the credentials error message shows
            // that message; any other code except 50 shows the generic WiFi error. Both apply only
            // while the app is visible and a connect dialog is up.
            if (code == REMOVED_WIFI_CODE && isAppVisible() && getProgressDialogType() ==
                    PROGRESS_DIALOG_TYPE.START_CONNECT && message.equalsIgnoreCase(mContext
                    .getString(R.string.credentials_error))) {
                hideProgressDialog();
                showCredentialErrorDialog(mContext, message);
            } else if (code != WISPR_LOGIN_SUCCESS_CODE && isAppVisible() && getProgressDialogType
                    () == PROGRESS_DIALOG_TYPE.START_CONNECT) {
                hideProgressDialog();
                showCredentialErrorDialog(mContext, mContext.getString(R.string.wifi_error));
            } else if (code == WISPR_LOGIN_SHOW_DIALOG_CODE && getProgressDialogType() ==
                    PROGRESS_DIALOG_TYPE.START_CONNECT) {
                hideProgressDialog();
                getUpdatedState();
                releaseConnectivityStatus();
                updateUiState();
            } else {
                AUTO_CONNECT_PROCESS autoConnectProcess = getAutoConnectProcess();
                WifiManager mgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                String ssid;
                WifiInfo wifiinfo = mgr.getConnectionInfo();
                ssid = wifiinfo.getSSID();

                Log.v("WifiFinder__Controller", "Connected to Boingo and Login Sucess : ssid = "
                        + ssid);
                // The SSID from WifiInfo comes wrapped in double quotes when it is valid UTF-8.
                // They are stripped so it can be compared with the plain network name.
                if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                Log.v("WifiFinder__Controller", "Connected to Boingo and Login Sucess : " +
                        "autoConnectProcess = "
                        + autoConnectProcess);

                State state = getUpdatedState();
                // The auto-connect observer is notified only when an auto-connect is in progress
                // and the device is actually on the Boingo network.
                if (autoConnectProcess == AUTO_CONNECT_PROCESS.STARTED && ssid != null && ssid
                        .equalsIgnoreCase("Boingo Hotspot")) {
                    if (getIControllerObserverForAutoConnect() != null) {
                        getIControllerObserverForAutoConnect().onConnectivityChange(state);
                    }
                }
                releaseConnectivityStatus();
                updateUiState();
            }
        }
    };
    private Handler mSpeedTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    // Both timers are cancelled first, so a finished or failed test cannot trigger
                    // further polling or a later stop.
                    if (stopTimer != null) {
                        stopTimer.cancel();
                    }
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    // A repeated failure callback is ignored
                    if (msg.arg1 != 101 || !isCalledFromRunnable) {

                        if (msg.arg1 == 101) {
                            isCalledFromRunnable = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "error");
                            bundle.putString("err_msg", (String) msg.obj);
                            sendSpeedTestMatrixResult(bundle);
                            trackSpeedTestAnalytics("WiFi Finder > Speed Test > Error", bundle);
                        } else {
                            isCalledFromRunnable = false;
                        }

                        // The retry count is persisted, so it carries across handler calls and
                        // restarts. It moves to RETRY while under the limit and to NONE once the
                        // limit is reached.
                        int retryCount = TDefaultsManager.getInt("mobileedge_appdefaults",
                                "speed_test_prefs_retry_count", 0);
                        int maxRetryCount = 3;

                        // A maximum of -1 from the speed test details means no override, and the
                        // default of 3 applies. For example, with a stored count of 2 and a
                        // maximum of 3, the count becomes 3 and the state RETRY; on the next
                        // failure 3 is not below 3, so the state becomes NONE.
                        if (mSpeedTestDetail != null && mSpeedTestDetail.getmMaxRetryCount() != -1) {
                            maxRetryCount = mSpeedTestDetail.getmMaxRetryCount();
                        }

                        if (retryCount < maxRetryCount) {
                            retryCount++;
                            TDefaultsManager.setInt("mobileedge_appdefaults",
                                    "speed_test_prefs_retry_count", retryCount);
                            // The time of the retry is stored alongside the count so the retry can
                            // be scheduled relative to it.
                            TDefaultsManager.setAppLong
                                    ("speed_test_prefs_retry_last_execution", System.currentTimeMillis());
                            Log.d("WifiFinder__Controller", "SpeedTest Retry count : " + retryCount);
                            setSpeedTestState(SPEED_TEST_STATE.RETRY.toString());
                        } else {
                            setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Initializes the instance members.
     */
    private Controller(Context context) {
        Log.v("WifiFinder__Controller", "Controller : Controller constructor START");
        this.mContext = context;

        // A single worker thread runs tasks one at a time, in the order they are submitted.
        mThreadPool = Executors.newFixedThreadPool(1);
        mWeANDSFClient = new WeANDSFClient();
        mCurrentActionsInProgress = new LinkedList<CURRENT_ACTION>();
        mCustomLocationManager = new CustomLocationManager(this.mContext);
        mCustomNotificationManager = new CustomNotificationManager(context);
        mState = new State(context);
        ComponentName receiver = new ComponentName(mContext, StateReceiver.class);
        PackageManager pm = mContext.getPackageManager();

        // The state receiver is enabled at runtime without killing the app, so state broadcasts
        // reach it from here on.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService
                (Context.TELEPHONY_SERVICE);
        mPhoneStateListenerExtended = new PhoneStateListenerExtended();
        // The listener keeps receiving signal strength updates for as long as it stays registered.
        telephonyManager.listen(mPhoneStateListenerExtended, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        Log.v("WifiFinder__Controller", "Controller : Controller constructor END");
    }



    /**
     * Get method for getting the current activity context.
     *
     * @return mActivityContext
     */
    public synchronized static Context getActivityContext() {
        return mActivityContext;
    }



    /**
     * Filter out the nearest TWC spot.
     *
     * @param twcSearchedHotSpots - list of WFFWeAndSFSearchResponse
     * @return nearest TWC hotspot
     */
    private synchronized WeANDSFSearchResponse helperFilterNearestTwcHotSpot(List<WFFWeAndSFSearchResponse> twcSearchedHotSpots) {
        Log.v("WifiFinder__Controller", "Controller : helperFilterNearestTwcHotSpot START");

        if (twcSearchedHotSpots != null && twcSearchedHotSpots.size() > 0) {
            Map<Double, WeANDSFSearchResponse> distanceMappingTwcSearchedHotSpotsMap = new
                    HashMap<Double,
                            WeANDSFSearchResponse
                            >();
            for (WeANDSFSearchResponse eachweANDSFSearchResponse : twcSearchedHotSpots) {
                if (eachweANDSFSearchResponse.getSSID() != null) {
                    if (eachweANDSFSearchResponse.getSSID().equals("TWCWiFi") || eachweANDSFSearchResponse
                            .getSSID().equals("CableWiFi")) {
                        distanceMappingTwcSearchedHotSpotsMap.put(eachweANDSFSearchResponse
                                        .getDistance(),
                                eachweANDSFSearchResponse);
                    }
                }
            }

            if (distanceMappingTwcSearchedHotSpotsMap.size() > 0) {
                // Sorting the distance keys ascending puts the smallest first. For example, keys
                // 320.5, 45.0 and 1200.0 sort to 45.0, 320.5, 1200.0, and the spot at 45.0 becomes
                // the nearest.
                Object[] distanceArray = distanceMappingTwcSearchedHotSpotsMap
                        .keySet()
                        .toArray();
                Arrays.sort(distanceArray);
                mNearestTwcHotSpot = distanceMappingTwcSearchedHotSpotsMap
                        .get(distanceArray[0]);
            }
        }
        Log.v("WifiFinder__Controller", "Controller : helperFilterNearestTwcHotSpot END");
        // When the list is null, empty, or holds no TWCWiFi or CableWiFi entry, the field is left
        // unchanged, so the previously found nearest hotspot, or null, is returned.
        return mNearestTwcHotSpot;
    }



    /**
     * Schedules a shutdown of the executor threads.
     */
    private void shutDownThreadPool() {
        Log.v("WifiFinder__Controller", "Controller : shutDownThreadPool() START");
        // Shutdown stops new tasks. The controller then waits up to 300 seconds, interrupts the
        // running tasks, and waits up to 300 seconds more, so this can block the caller for as
        // long as ten minutes.
        mThreadPool.shutdown();
        try {
            Log.v("WifiFinder__Controller", "Waiting for tasks to get end - 1");
            if (!mThreadPool.awaitTermination(300, TimeUnit.SECONDS)) {
                mThreadPool.shutdownNow(); //Cancel currently executing tasks
                Log.v("WifiFinder__Controller", "Waiting for tasks to get end - 2");
                if (!mThreadPool.awaitTermination(300, TimeUnit.SECONDS))
                    Log.v("WifiFinder__Controller", "Thread pool failed to get shutdown");
            }
        } catch (InterruptedException ex) {
            Log.e("WifiFinder__Controller", ex.getMessage(), ex);
            mThreadPool.shutdownNow();
            // The interrupt status is restored so that callers further up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        Log.v("WifiFinder__Controller", "Controller : shutDownThreadPool() END");
    }

    /**
     * This method will enable the Wifi radio
     *
     * @return boolean </li><b>true if operation is successful</b></li> <b>false
     * otherwise</b></li>
     */
    private boolean turnOnWifiRadio() {
        Log.v("WifiFinder__Controller", "Controller : turnOnWifiRadio() START");
        boolean status = false;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService
                (Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            Log.v("WifiFinder__Controller", "Wifi radio is going to be enabled");
            // If WiFi is already on, this returns false, and the progress dialog for turning WiFi
            // on is skipped.
            status = wifiManager.setWifiEnabled(true);
        }
        Log.v("WifiFinder__Controller", "Status : " + status);
        Log.v("WifiFinder__Controller", "Controller : turnOnWifiRadio() END");
        return status;
    }

    /**
     * Launch the captive portal.
     */
    private void launchCaptivePortal() {

        Log.v("WifiFinder__Controller", "Controller : launchCaptivePortal() START");
        // The activity context is static and may not be set yet. With no activity context, no
        // portal is launched.
        if (mActivityContext != null) {
            Intent intent = new Intent(mActivityContext, CaptivePortalActivity.class);
            mActivityContext.startActivity(intent);
        }
        Log.v("WifiFinder__Controller", "Controller : launchCaptivePortal() END");
    }
}
