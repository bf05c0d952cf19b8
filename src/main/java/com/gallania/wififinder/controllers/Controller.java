package com.gallania.wififinder.controllers;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.util.Log;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.IConnectivityAvailableObserver;
import com.gallania.wififinder.model.SpeedTestInfo;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.service.AutoConnectService;
import com.gallania.wififinder.service.SpeedTestConfigAsyncTask;
import com.gallania.wififinder.service.WiFiDataUsageAsyncTask;
import com.gallania.wififinder.service.WiFiDeviceManagmentAsyncTask;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.WFFDataHelper;
import com.gallania.wififinder.views.DropDownListBean;
import com.gallania.wififinder.views.DropDownMenuAdpater;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

    private static final String BSSID_SEP_STR = ":";
    private static final String USER_NNU_SESSION = "_nnu_session";
    /**
     * Roughly 5 miles in meters (8047 / 1609.34 ≈ 5.0).
     */
    public static final int MAX_DISTANCE_OF_TWC_HOT_SPOT_TO_CONSIDER_AS_NEAREST = 8047;


    protected static final String DOUBLE_QUOTE = "\"";
    private static final String CONNECT_PROGRESS_BAR = "connect_progress_bar";
    private static final String TAG_DIALOG_SELECTED_OPTION = "tag_dialog_selected_option";

    private static final String ORGANIZATION_KEY = "YOUR_ORGANIZATION_KEY";

    public static final String EXCLAMATION = "!";
    public static final String SINGLE_SPACE = " ";
    public static final String LESS_THAN = "<";
    public static final String OPEN_BRACE = "(";
    public static final String CLOSE_BRACE = ")";
    public static final String COMMA = ",";
    public static final String ZERO = "0";
    public static final String NOT_SUPPORTED = "NOT SUPPORTED";
    public static final String NEAREST_MINIMUM_VALUE = ".1";
    public static final String DEFAULT_SESSION_USAGE = "1 KB";
    public static final String DEFAULT_SESSION_DURATION = "00:00";

    private static final String WEFI_KEY = "YOUR_WEFI_KEY";
    /**
     * 25 miles × 1609.34 m ≈ 40,234 m.
     */
    public static final int WEFI_HOTSPOT_SEARCH_RADIUS = 40234; //Radius to search hotspot (25 miles)
    public static final int WEFI_SEARCH_MAX_RESULTS = 200;

    public static final String DATA_USAGE_FILE_NAME = "data.jsn";
    public static final String DATA_USAGE_FILE_PATH = "/dataUsage/";

    /**
     * Measured in milliseconds, so 5000 is 5 seconds.
     */
    public static final long APP_BACKGROUND_DURATION = 5000;

    /**
     * 50 km equals 50,000 m, about 31 miles when divided by METER_TO_MILE.
     */
    public static final int WEFI_NEAR_BY_DISTRIBUTION_DISTANCE = 1000 * 50;//50KM (approx 30miles)
    public static final double METER_TO_MILE = 1609.34;


    public static final String STATE = "state";
    //--------------------- Constants for the Device Management API starts - ----------------------
    private static final String STATUS_CODE_SUCCESS = "S0000";
    public static final String DEVICE_MANAGEMENT_FILE_PATH = "/devicemanagment/";
    public static final String DEVICE_MANAGEMENT_FILE_NAME = "data.jsn";
    //--------------------- Constants for the Device Management API ends - ----------------------

    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<String>(Arrays.asList("TWCWiFi-Passpoint",
            "TWCWiFi", "BHN Secure", "CableWiFi", "Boingo Hotspot"));

    public static String DIRECTION_PATH = "direction_path";

    /**
     * 1000 ms × 20 = 20,000 ms.
     */
    public static final long CONNECTION_TIME_OUT = 1000 * 20;//20 secs

    public static final String LOG_TAG = "WifiFinder__Controller";
    private ExecutorService mThreadPool = null;
    private UiState mUiState;
    private String mTimeTag;
    private IControllerObserverForUi mIControllerObserverForUi;
    private IControllerObserverForAutoConnect mIControllerObserverForAutoConnect;
    private static final int TAG_HOME = 1;
    private static final int TAG_WORK = 2;
    private static final int SHUTDOWN_TIMEOUT = 300;
    private static final int WORKER_THREADS = 1;
    /**
     * 50 miles × 1609.34 m ≈ 80,467 m.
     */
    public static final int WEFI_SEARCH_50_MILES_RADIUS = 80467;//50 miles
    public static final int WEFI_SEARCH_RADIUS = 18000 + 55;
    private boolean isRequestCancelled = false;
    private boolean isCacheUpdateInProcess = false;
    private boolean isCustomSearchPendingBecauseOfCacheInProcess = false;
    private static Context mActivityContext;
    private static Controller sController;
    private Context mContext;
    private State mState;
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;

    private long mStartTime = 0;

    public enum PROGRESS_DIALOG_TYPE {

        NONE, TURN_WIFI_ON, START_SCAN, START_CONNECT
    }

    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;
    private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;

    private ProgressDialog mProgressDialog = null;
    private boolean isAppVisible = false;
    private long mAppBackgroundSince = 0;
    private String mCurrentCity = null;
    private String mCurrentState = null;
    private String mCurrentZipcode = null;
    private double mCurrentLat = 0;
    private double mCurrentLng = 0;
    private double mRadius = 0;
    private String mRequestedHotspotType = null;
    private long mRequestedHotspotCount = -1;

    public Date mWeFiTestDate = null;
    private Timer mTimer = null;
    private HashMap<String, String> eventAttributes = new HashMap<String, String>();
    private boolean mIsTWCHotspotDataRequired = false;
    private WifiInfo mConnectedWifiInfo = null;
    private boolean mIsSignInFromNotification = false;
    private String mConnectingSsid = null;
    private boolean mExtraTimeOutInitiated = false;
    private IConnectivityAvailableObserver mIConnectivityAvailableObserver = null;
    private boolean mCanUpdateUIWithoutInternetCheck = false;

    private WiFiDataUsageInfo mWiFiDataUsageInfo;
    private WiFiDataUsageAsyncTask mWiFiDataUsageAsyncTask;
    private TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver;
    private int bytesInThreshold = 0;
    private long startTime = 0;
    private long timeDifference = 0;

    private WiFiDeviceManagmentAsyncTask mWiFiDeviceManagmentAsyncTask;
    private WiFiDeviceInfo mWiFiDeviceInfo;
    private WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver;

    private TagManager mTagManager;
    private AUTO_CONNECT_PROCESS mAutoConnectProcess;

    private boolean isCalledFromRunnable = false;

    private List<DropDownListBean> mRightMenuList;
    private DropDownMenuAdpater mDropDownMenuAdapter;


    //---------------SpeedTest Matrix data----------------
    private Timer pollTimer;
    private Timer stopTimer;
    private SpeedTestInfo mSpeedTestDetail = null;
    private SpeedTestConfigAsyncTask mSpeedTestConfigAsyncTask;
    private SpeedTestConfigAsyncTask mSpeedTestMatrixUploadTask;
    private String speedTestState;

    public enum AUTO_CONNECT_PROCESS {

        NONE, STARTED, COMPLETED
    }



    private enum CURRENT_ACTION {

        NONE, NEAREST_TWC_HOTSPOT, TWC_HOTSPOTS, ALL_HOTSPOTS,
        BETTER_HOTSPOT, CUSTOM_SEARCH_TWC_HOTSPOTS,
        CUSTOM_SEARCH_ALL_HOTSPOTS, ADD_REQUESTED_HOTSPOT, HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
    }

    private final ITaskObserver mITaskObserver = new ITaskObserver() {
        // Rebuilds the connection part of mUiState from the latest connectivity status. Tag,
        // sign-in and third-party texts are cleared first so values from an earlier status never
        // survive into this one; each branch below sets only what applies to it.
        @Override
        public void onConnectivityUpdateUI(CaptivePortalUtility.ConnectivityStatus status, boolean isRefreshOptionUsed) {
            Log.v("WifiFinder__Controller", "Controller : onConnectivityUpdateUI() START with thread[" + Thread.currentThread().getName() + "]");
            mUiState.setTagButton(null);
            mUiState.setTagText(null);
            mUiState.setSignInText(null);
            mUiState.setConnectThirdPartyWifiText(null);
            // Tagging is offered only on a working, secured network that is not a partner hotspot.
            // Partner hotspots get the thank-you text and usage tracking further down instead.
            if (status == CaptivePortalUtility.ConnectivityStatus.AVAILABLE
                    && mState.getConnectedHotSpotType() == HotSpotType.SECURED
                    && !Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
                List<TagedHotSpot> list = getTagedHotSpots();
                String ssid = mState.getConnectedSsid();
                String bssid = mState.getConnectedBssid();
                String tagValue = null;

                // A tag matches only when both SSID and BSSID are equal, so the same network name
                // at another access point counts as untagged. Assumes every stored tag has a
                // non-null SSID and BSSID.
                if (ssid != null && list != null && list.size() > 0) {
                    for (TagedHotSpot tagedHotSpot : list) {
                        if (tagedHotSpot.getSsid().equals(ssid) && tagedHotSpot.getBssid().equals(bssid)) {
                            tagValue = tagedHotSpot.getTag();
                            break;
                        }
                    }
                }
                // An existing tag is shown as text. With no match, a tag button is offered, but
                // only when an SSID is known.
                if (tagValue != null) {
                    mUiState.setTagText(tagValue);
                } else if (ssid != null) {
                    mUiState.setTagButton(mContext.getString(R.string.tag));
                }

                Log.i(LOG_TAG, "State [" + mState + "]");

            } else if (status == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL
                    || status == CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED) {
                // a WISPr-capable Boingo hotspot is logged in automatically
                if (mState.getConnectedSsid() != null && Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())
                        && mState.getConnectedSsid().equals("Boingo Hotspot")
                        && status== CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED) {
                    Log.d(LOG_TAG, "Hotspot is boingo supported so initiate wispr login");
                    initiateWisprLogin(false);
                    return;

                }

                // Third-party networks get the sign-in action on the third-party row. Partner
                // networks get the regular sign-in text and no third-party icon.
                if (mState.getConnectedSsid() != null && !Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
                    mUiState.setThirdPartyActionIcon(UiState.ACTION_ICON.NEED_SIGNIN);
                    mUiState.setConnectThirdPartyWifiText(mContext.getString(R.string.sign_in));
                    mUiState.setThirdPartyActionIcon(UiState.ACTION_ICON.NEED_SIGNIN);
                } else {
                    mUiState.setSignInText(mContext.getString(R.string.sign_in));
                    mUiState.setThirdPartyActionIcon(UiState.ACTION_ICON.NO_ICON);
                    mUiState.setConnectThirdPartyWifiText(null);
                    mUiState.setThirdPartyActionIcon(UiState.ACTION_ICON.NO_ICON);

                }
                mUiState.setStatus(mContext.getString(R.string.status_sign_in) + " " + mState.getConnectedSsid() + " "
                        + mContext.getString(R.string.status_sign_in_required));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NEED_SIGNIN);
                // the sign-in information is hidden on a third party hotspot when a partner hotspot is available
                if (mState.getConnectedSsid() != null && !Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid()) && isPartnerHotspotAvailable(mState)) {
                    mUiState.setInformationText(null);
                    mUiState.setInformationIcon(UiState.ICON.NO_ICON);
                    mUiState.setNearestTwcWiFiAddress(null);
                    mUiState.setNearestTwcWiFiText(null);
                } else {
                    mUiState.setInformationText(mContext.getString(R.string.signin_required_information));
                    mUiState.setInformationIcon(UiState.ICON.EXCLAMATION_ICON);
                }

            } else if (status == CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE) {
                mUiState.setStatus(mContext.getString(R.string.status_not_connected));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NO_CONNECTION);
            }

            // This runs after the status branches, so for a partner SSID with AVAILABLE it sets
            // the information text in place of any value set above.
            if (mState.getConnectedSsid() != null
                    && Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())
                    && status == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                //if connected to partner hotspots
                Log.v("WifiFinder_", "Connected to Operator WiFi, started with action [operatorWiFiConnected]");
                // Tells AutoConnectService through the "operatorWiFiConnected" action.
                // startService returns null when the service cannot be found; the result is only
                // logged.
                Intent serviceIntent = new Intent(mContext, AutoConnectService.class);
                serviceIntent.setAction("operatorWiFiConnected");
                ComponentName componentName = mContext.startService(serviceIntent);
                Log.v("WifiFinder_", "Started service [" + componentName + "]");
                mUiState.setInformationText(mContext.getString(R.string.thanks_text_1) + " " + mState.getConnectedSsid() + "! " + mContext.getString(R.string.thanks_text_2));

                // Session usage and the data-usage request run only when "internet_standard" is
                // true. A missing value counts as true.
                boolean isEligibleForWifi = TDefaultsManager.getAppBoolean("internet_standard", true);

                if (isEligibleForWifi) {
                    updateSessionUsageAndDuration();
                    sendDataUsageRequest(null,false);
                }
            }


            // Ends a pending connect progress dialog once the network state is known and is no
            // longer CONNECTING. A null state leaves the dialog and timer running.
            NetworkInfo.State networkState = mState.getNetworkState();
            if (networkState != null && (networkState != NetworkInfo.State.CONNECTING) && getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT) {
                // The observer that started the connection is notified once and then cleared, so a
                // later status update cannot fire it again. In that case that caller must close
                // the dialog itself; without such an observer it is hidden here.
                if (mIConnectivityAvailableObserver != null) {
                    Log.d(LOG_TAG, "Connection initiated from [" + mIConnectivityAvailableObserver + "]");
                    mIConnectivityAvailableObserver.onConnectivityAvailable();
                    mIConnectivityAvailableObserver = null;
                } else {
                    hideProgressDialog();
                }
                // Cancels the connection timeout so it cannot fire after the connection has
                // already settled.
                if (mTimer != null) {
                    Log.v("WifiFinder_", "cancelling the Timer ");
                    mTimer.cancel();
                }
            }

            // When the refresh option was used, the UI is not pushed from here, even though
            // mUiState has already been changed above.
            if (mIControllerObserverForUi != null && !isRefreshOptionUsed) {
                mIControllerObserverForUi.onUpdateUI(mUiState, false);
            }
            Log.v("WifiFinder__Controller", "Controller : onConnectivityUpdateUI() END");
        }

        @Override
        public void onConnectivityReturnAllHotspots(CaptivePortalUtility.ConnectivityStatus status, List<WeANDSFSearchResponse> list) {
            Log.v("WifiFinder__Controller", "Controller : onConnectivityReturnAllHotspots() START with thread[" + Thread.currentThread().getName() + "]");
            boolean isReqCancelled = false;
            // isRequestCancelled is read under the lock of the shared controller instance, so code
            // that sets it needs the same lock for this read to see the change. Only the copy
            // taken here is used afterwards, so the check runs once per result. This needs
            // sController to be non-null.
            synchronized (sController) {
                isReqCancelled = isRequestCancelled;
            }
            if (mIControllerObserverForUi != null && !isReqCancelled) {
                WFFDataHelper wffDataHelper = new WFFDataHelper();
                List<WFFWeAndSFSearchResponse> wffList = wffDataHelper.getSearchResponseData(list);
                mIControllerObserverForUi.onReceivedALLHotSpots(wffList, status);
            }
            Log.v("WifiFinder__Controller", "Controller : onConnectivityReturnAllHotspots() END");
        }

        @Override
        public void onConnectivityReturnTwcHotspots(CaptivePortalUtility.ConnectivityStatus status, List<WeANDSFSearchResponse> list) {
            Log.v("WifiFinder__Controller", "Controller : onConnectivityReturnTwcHotspots() START with thread[" + Thread.currentThread().getName() + "]");
            boolean isReqCancelled = false;
            synchronized (sController) {
                isReqCancelled = isRequestCancelled;
            }
            if (mIControllerObserverForUi != null && !isReqCancelled) {
                WFFDataHelper wffDataHelper = new WFFDataHelper();
                List<WFFWeAndSFSearchResponse> wffList = wffDataHelper.getSearchResponseData(list);
                mIControllerObserverForUi.onReceivedTwcHotSpots(wffList, status);
            }
            Log.v("WifiFinder__Controller", "Controller : onConnectivityReturnTwcHotspots() END");
        }
    };

}
