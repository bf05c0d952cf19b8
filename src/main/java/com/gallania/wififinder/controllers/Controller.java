/*
 * Coordinates hotspot search, Wi-Fi connection, the home-screen status card and account-related
 * requests through one process-wide instance obtained from getInstance. Each search call appends a
 * CURRENT_ACTION to mCurrentActionsInProgress, then either starts WeANDSF client initialization or
 * runs a Task on a one-thread executor. The client answers through mIWeANDSFClientObserver, which
 * peeks at or removes queue entries, so queue order ties each reply to the request behind it.
 * updateUiState re-reads State into UiState and pushes it to IControllerObserverForUi, with
 * connectivity results arriving through mITaskObserver. Data-usage, device-management and
 * speed-test requests run as AsyncTasks whose replies return to onTaskComplete, and release tears
 * everything down.
 */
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
import android.app.Activity;
import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.MapActivity;
import com.bratenor.sdk.client.IWeANDSFClientObserver;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import java.util.Iterator;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import com.gallania.wififinder.views.CaptivePortalActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.wispr.WISPrCompleteListener;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.telephony.SignalStrength;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFCellInfo;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import java.util.ArrayList;
import com.bratenor.helpers.WeFiWifiHelper;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gallania.wififinder.views.CustomActivity;
import android.support.v4.app.FragmentActivity;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TNetworkMapManager;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.Toast;
import java.util.Calendar;
import java.util.TimeZone;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Time;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.reciever.CredentialNotificationReceiver;
import com.gallania.wififinder.utils.wfcommon;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Properties;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.TimerTask;
import android.net.wifi.SupplicantState;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {

    private static final String BSSID_SEP_STR = ":";
    private static final String USER_NNU_SESSION = "_nnu_session";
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
    public static final int WEFI_HOTSPOT_SEARCH_RADIUS = 40234; //Radius to search hotspot (25 miles)
    public static final int WEFI_SEARCH_MAX_RESULTS = 200;

    /**
     * Same folder and file name that parseWiFiDataUsageInfo and deleteDataUsageResponse spell out
     * as literals under the app cache directory. A change to either constant has to be made in
     * those two methods as well, or the reply file written by the data-usage task will not be
     * found.
     */
    public static final String DATA_USAGE_FILE_NAME = "data.jsn";
    public static final String DATA_USAGE_FILE_PATH = "/dataUsage/";

    /**
     * Minimum time in milliseconds the app must have been in the background before
     * checkIfNotificationIsToBeShown posts a notification for a hidden app. With 5000, an app that
     * went to the background 3 seconds ago gets no notification, while one hidden for 6 seconds
     * does.
     */
    public static final long APP_BACKGROUND_DURATION = 5000;

    public static final int WEFI_NEAR_BY_DISTRIBUTION_DISTANCE = 1000 * 50;//50KM (approx 30miles)
    public static final double METER_TO_MILE = 1609.34;


    public static final String STATE = "state";
    //--------------------- Constants for the Device Management API starts - ----------------------
    private static final String STATUS_CODE_SUCCESS = "S0000";
    /**
     * Cache subfolder and file name that parseDeviceManagementInfo reads; that method repeats both
     * as literals rather than using these constants.
     */
    public static final String DEVICE_MANAGEMENT_FILE_PATH = "/devicemanagment/";
    public static final String DEVICE_MANAGEMENT_FILE_NAME = "data.jsn";
    //--------------------- Constants for the Device Management API ends - ----------------------

    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<String>(Arrays.asList("TWCWiFi-Passpoint",
            "TWCWiFi", "BHN Secure", "CableWiFi", "Boingo Hotspot"));

    public static String DIRECTION_PATH = "direction_path";

    /**
     * Twenty seconds, the same span that tryConnectToHotspot and ConnectionTimeOut write out as 20
     * * 1000 when scheduling or extending the connection timeout.
     */
    public static final long CONNECTION_TIME_OUT = 1000 * 20;//20 secs

    public static final String LOG_TAG = "WifiFinder__Controller";
	
	/**
	 * {@link ExecutorService} to execute {@link Task}s
	 */
    private ExecutorService mThreadPool = null;
    /** The mUiState */
    private UiState mUiState;
    /**
     * Label of the measurement started by setStartTime. calculateTime logs the elapsed time under
     * this label and then clears it, so each measurement is logged exactly once.
     */
    private String mTimeTag;
    /** The mIControllerObserverForUi */
    private IControllerObserverForUi mIControllerObserverForUi;
    /**
     * Receives the refreshed State when a WISPr login ends while an automatic connection is
     * running; wisPrCompleteListener is the only caller in this class.
     */
    private IControllerObserverForAutoConnect mIControllerObserverForAutoConnect;
    /**
     * Match the values the tag dialog saves under tag_dialog_selected_option: 1 for the home row
     * and 2 for the work row. showTagDialog writes and compares the literals 1L and 2L directly,
     * so these constants must keep those values.
     */
    private static final int TAG_HOME = 1;
    private static final int TAG_WORK = 2;
    /**
     * Seconds shutDownThreadPool waits in each of its two awaitTermination calls, so release can
     * block its caller for up to 600 seconds when Tasks do not finish.
     */
    private static final int SHUTDOWN_TIMEOUT = 300;
    /**
     * With a single worker thread every Task runs alone and in submission order. An INITIALIZE
     * task submitted before a search therefore always finishes before that search starts, and a
     * long Task delays every Task behind it.
     */
    private static final int WORKER_THREADS = 1;
    public static final int WEFI_SEARCH_50_MILES_RADIUS = 80467;//50 miles
    public static final int WEFI_SEARCH_RADIUS = 18000 + 55;
    // flag to manage response callbacks from WeFiSDK.
    // TRUE : if any task to be cancelled
    // FALSE : normal behaviour for any WeFiSDK callback
    private boolean isRequestCancelled = false;
    /**
     * Set when OnRequestError starts a cache download because search files are missing, and
     * cleared in onCacheUpdateComplete. While it is true, the location-based getTwcHotSpots and
     * getAllSpots park their search instead of sending it. It is read and written under the
     * sController lock.
     */
    private boolean isCacheUpdateInProcess = false;
    /**
     * True while a parked custom search waits for the cache download. onWeANDSFSearchResponse
     * re-sends it from the saved mCurrent* parameters and clears the flag; every new custom search
     * call resets it first, so only the latest parked search survives.
     */
    private boolean isCustomSearchPendingBecauseOfCacheInProcess = false;
    /**
     * Foreground activity set through setActivityContext; static so the static getActivityContext
     * can return it. Several methods cast it to Activity, FragmentActivity or CustomActivity, so
     * whatever is stored must be such an activity whenever those paths run, and release sets it to
     * null.
     */
    private static Context mActivityContext;
	
	/**
	 * Instance of controller
	 */
    private static Controller sController;
    //wefi search task mContext and singleton of controller
    private Context mContext;
	
	/**
	 * {@link State} class object which stores all the ongoing operation results
	 */
    private State mState;
    /***
     * Last known internet connectivity status, used to update the Status related UI parts.
     */
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;

    /**
     * Start time of the measurement that calculateTime logs; zero or a negative value means no
     * measurement is running.
     */
    private long mStartTime = 0;
    /**
     * Enumerated type for various types of progress dialog
     */
    public enum PROGRESS_DIALOG_TYPE {

        /**
         * START_CONNECT makes connectToWiFiHotSpot answer IGNORED and lets onConnectivityUpdateUI
         * close the dialog once the network leaves CONNECTING. START_SCAN is closed by the next
         * updateUiState. hideProgressDialog and onDismissWFFDialogFragment return the value to
         * NONE.
         */
        NONE, TURN_WIFI_ON, START_SCAN, START_CONNECT
    }
    /**
     * This queue holds the actions currently in progress. Insert and delete operation will be performed on this queue based on operations incoming.
     */
    private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
    /** The mNearestTwcHotSpot */
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;
    /** The mProgressDialogType */
    private PROGRESS_DIALOG_TYPE mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;

    private ProgressDialog mProgressDialog = null;
    /** The isAppVisible */
    private boolean isAppVisible = false;
    /** The mAppBackgroundSince */
    private long mAppBackgroundSince = 0;
    /**
     * Location and radius of the last custom search, kept so a search parked behind a cache
     * download or client initialization can be replayed by helperProcessCurrentAction or
     * onWeANDSFSearchResponse. A later custom search overwrites them, so only the newest
     * parameters are ever replayed, whichever custom action is queued.
     */
    private String mCurrentCity = null;
    private String mCurrentState = null;
    private String mCurrentZipcode = null;
    private double mCurrentLat = 0;
    private double mCurrentLng = 0;
    private double mRadius = 0;
    /** The mRequestedHotspotType */
    private String mRequestedHotspotType = null;
    /** The mRequestedHotspotCount */
    private long mRequestedHotspotCount = -1;

    public Date mWeFiTestDate = null;
    /**
     * Cancelled once connected to Wi-Fi.
     */
    private Timer mTimer = null;
    /**
     * Attributes of the analytics event sent from OnRequestError; that method replaces the map
     * with a new one on each failed vicinity search.
     */
    private HashMap<String, String> eventAttributes = new HashMap<String, String>();
    private boolean mIsTWCHotspotDataRequired = false;
	
	/**
	 * WifiInfo of last connected network
	 */
    private WifiInfo mConnectedWifiInfo = null;
    /** The mIsSignInFromNotification */
    private boolean mIsSignInFromNotification = false;
    /**
     * SSID of the network being joined. It fills the connecting dialog text and lets
     * ConnectionTimeOut check whether the network is still in the scan results; hideProgressDialog
     * and onDismissWFFDialogFragment clear it.
     */
    private String mConnectingSsid = null;
    /**
     * True after ConnectionTimeOut has granted its single extra 20-second wait, so the next firing
     * gives up instead of extending again. hideProgressDialog and onDismissWFFDialogFragment reset
     * it.
     */
    private boolean mExtraTimeOutInitiated = false;
    /**
     * One-shot callback for the connect request started by tryConnectToHotspot.
     * onConnectivityUpdateUI calls it once the network state leaves CONNECTING during a connect
     * dialog and then sets it to null; without it that method just hides the dialog.
     */
    private IConnectivityAvailableObserver mIConnectivityAvailableObserver = null;
    /**
     * When set, the next state update is pushed to the UI before the internet check completes.
     */
    private boolean mCanUpdateUIWithoutInternetCheck = false;
    /** The mWiFiDataUsageInfo */
    private WiFiDataUsageInfo mWiFiDataUsageInfo;
    /**
     * Running data-usage task, or null. sendDataUsageRequest starts a new one only while this is
     * null, and onTaskComplete clears it first thing, so at most one data-usage request is in
     * flight.
     */
    private WiFiDataUsageAsyncTask mWiFiDataUsageAsyncTask;
    /**
     * Observer for the data-usage reply. onTaskComplete notifies it with the parsed data or an
     * error code and then sets it to null; isWiFiDataUsageReqInProgress reports true while it is
     * set.
     */
    private TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver;
    /**
     * Bytes downloaded in the current speed test. Every download thread adds to it and both timers
     * read it; startSpeedTestExecution resets it to zero before starting.
     */
    private int bytesInThreshold = 0;
    /**
     * Wall-clock start of the speed test, taken just before the first download thread starts.
     * timeDifference holds the elapsed milliseconds once a timer ends the test.
     */
    private long startTime = 0;
    private long timeDifference = 0;

    /**
     * Device-management task, its parsed reply and its observer. sendDeviceManagmentRequest sets
     * the task and observer; onTaskComplete with requestType 7 clears the task, stores the parsed
     * reply, reports it and then drops the observer.
     */
    private WiFiDeviceManagmentAsyncTask mWiFiDeviceManagmentAsyncTask;
    private WiFiDeviceInfo mWiFiDeviceInfo;
    private WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver;

    /**
     * Created on first use by setTag, removeTag or getTagedHotSpots, and released and cleared by
     * release.
     */
    private TagManager mTagManager;
    /** The mAutoConnectProcess */
    private AUTO_CONNECT_PROCESS mAutoConnectProcess;

    /**
     * Set when the first failing download thread of a speed test has been handled by
     * mSpeedTestHandler, so a second failing thread of the same test neither uploads nor counts a
     * retry again. A configuration failure and startSpeedTestExecution reset it.
     */
    private boolean isCalledFromRunnable = false;

    /**
     * Menu items and the adapter that updateRightMenuItem refreshes after renaming an item; both
     * are supplied from outside through the setters further down.
     */
    private List<DropDownListBean> mRightMenuList;
    private DropDownMenuAdpater mDropDownMenuAdapter;


    //---------------SpeedTest Matrix data----------------
    private Timer pollTimer;
    /**
     * Timer that ends the speed test after the configured duration, next to pollTimer, which ends
     * it early once enough bytes arrived. Whichever fires first cancels both, and
     * mSpeedTestHandler also cancels them on failure.
     */
    private Timer stopTimer;
    /**
     * Last parsed speed-test configuration. parseSpeedTestConfigResponse stores its result here
     * even when parsing failed, and the retry logic reads the maximum retry count and delay from
     * it, falling back to defaults when it is null.
     */
    private SpeedTestInfo mSpeedTestDetail = null;
    /**
     * Configuration fetch (requestType 8) and result upload (requestType 9). Each field is
     * non-null only while its task runs, so a second request of the same kind is not started until
     * onTaskComplete clears it.
     */
    private SpeedTestConfigAsyncTask mSpeedTestConfigAsyncTask;
    private SpeedTestConfigAsyncTask mSpeedTestMatrixUploadTask;
    /**
     * Speed-test state kept as the string form of SPEED_TEST_STATE and compared ignoring case;
     * getSpeedTestState turns null into NONE.
     */
    private String speedTestState;
    /**
     * The AUTO_CONNECT_PROCESS define the state of auto connect process.
     */
    public enum AUTO_CONNECT_PROCESS {

        NONE, STARTED, COMPLETED
    }
	
	/**
	 * Current actions
	 */
    private enum CURRENT_ACTION {

        /**
         * Kinds of pending work kept in mCurrentActionsInProgress. The SDK callbacks look at the
         * head, or walk the whole queue, to decide which request a reply answers, so the order of
         * entries matters.
         */
        NONE, NEAREST_TWC_HOTSPOT, TWC_HOTSPOTS, ALL_HOTSPOTS,
        BETTER_HOTSPOT, CUSTOM_SEARCH_TWC_HOTSPOTS,
        CUSTOM_SEARCH_ALL_HOTSPOTS, ADD_REQUESTED_HOTSPOT, HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
    }

    /**
     * Receives results of connectivity-check Tasks and is also called directly by updateUiState
     * with an already known status, so its methods must work with whatever State and UiState hold
     * at the time of the call.
     */
    private final ITaskObserver mITaskObserver = new ITaskObserver() {
        // Rebuilds the tag, sign-in and status parts of mUiState from a connectivity status; those
        // fields are cleared first so each call starts clean. AVAILABLE on a secured non-partner
        // network shows the tag; CAPTIVE_PORTAL or WISPR_SUPPORTED shows sign-in or starts a WISPr
        // login and returns; NOT_AVAILABLE shows not connected. Afterwards a partner network that
        // is online starts AutoConnectService, and a pending connect dialog is closed.
        @Override
        public void onConnectivityUpdateUI(CaptivePortalUtility.ConnectivityStatus status, boolean isRefreshOptionUsed) {
            Log.v("WifiFinder__Controller", "Controller : onConnectivityUpdateUI() START with thread[" + Thread.currentThread().getName() + "]");
            mUiState.setTagButton(null);
            mUiState.setTagText(null);
            mUiState.setSignInText(null);
            mUiState.setConnectThirdPartyWifiText(null);
            // Only secured, non-partner networks with working internet can be tagged: the saved
            // tag of this access point is shown if there is one, otherwise the Tag button.
            if (status == CaptivePortalUtility.ConnectivityStatus.AVAILABLE
                    && mState.getConnectedHotSpotType() == HotSpotType.SECURED
                    && !Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
                List<TagedHotSpot> list = getTagedHotSpots();
                String ssid = mState.getConnectedSsid();
                String bssid = mState.getConnectedBssid();
                String tagValue = null;

                // Both SSID and BSSID must match, so a tag belongs to one access point; another
                // access point broadcasting the same SSID gets the Tag button instead.
                if (ssid != null && list != null && list.size() > 0) {
                    for (TagedHotSpot tagedHotSpot : list) {
                        if (tagedHotSpot.getSsid().equals(ssid) && tagedHotSpot.getBssid().equals(bssid)) {
                            tagValue = tagedHotSpot.getTag();
                            break;
                        }
                    }
                }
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
                    // Passing false starts the login without a progress dialog. The early return
                    // also skips the UI push and the connect-dialog handling below, so the UI is
                    // refreshed by wisPrCompleteListener when the login ends.
                    initiateWisprLogin(false);
                    return;

                }

                // A third-party network gets the sign-in action on its own row with the
                // NEED_SIGNIN icon; a partner network gets the sign-in text on the main row and no
                // third-party icon or text.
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

            // A partner network with working internet starts AutoConnectService with action
            // operatorWiFiConnected and shows the thank-you text. When internet_standard is true,
            // which is the default, session usage is refreshed and a data-usage request is sent;
            // because canSentImmediately is false, sendDataUsageRequest itself limits that to once
            // per 24 hours.
            if (mState.getConnectedSsid() != null
                    && Controller.PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())
                    && status == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                //if connected to partner hotspots
                Log.v("WifiFinder_", "Connected to Operator WiFi, started with action [operatorWiFiConnected]");
                Intent serviceIntent = new Intent(mContext, AutoConnectService.class);
                serviceIntent.setAction("operatorWiFiConnected");
                ComponentName componentName = mContext.startService(serviceIntent);
                Log.v("WifiFinder_", "Started service [" + componentName + "]");
                mUiState.setInformationText(mContext.getString(R.string.thanks_text_1) + " " + mState.getConnectedSsid() + "! " + mContext.getString(R.string.thanks_text_2));

                boolean isEligibleForWifi = TDefaultsManager.getAppBoolean("internet_standard", true);

                if (isEligibleForWifi) {
                    updateSessionUsageAndDuration();
                    sendDataUsageRequest(null,false);
                }
            }


            // A connect dialog stays up while the network is CONNECTING. Once the state is
            // anything else, the one-shot observer from tryConnectToHotspot is called and dropped,
            // or the dialog is hidden when no observer was given, and the connection timer is
            // cancelled either way.
            NetworkInfo.State networkState = mState.getNetworkState();
            if (networkState != null && (networkState != NetworkInfo.State.CONNECTING) && getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT) {
                if (mIConnectivityAvailableObserver != null) {
                    Log.d(LOG_TAG, "Connection initiated from [" + mIConnectivityAvailableObserver + "]");
                    mIConnectivityAvailableObserver.onConnectivityAvailable();
                    mIConnectivityAvailableObserver = null;
                } else {
                    hideProgressDialog();
                }
                if (mTimer != null) {
                    Log.v("WifiFinder_", "cancelling the Timer ");
                    mTimer.cancel();
                }
            }

            // updateUiState passes true while closing a scan dialog or during auto-connect, so
            // those calls change mUiState without notifying the UI from here.
            if (mIControllerObserverForUi != null && !isRefreshOptionUsed) {
                mIControllerObserverForUi.onUpdateUI(mUiState, false);
            }
            Log.v("WifiFinder__Controller", "Controller : onConnectivityUpdateUI() END");
        }

        // Delivers all-hotspot results from a Task. The cancel flag is read under the sController
        // lock and, when set, the results are dropped; otherwise the SDK responses are converted
        // by WFFDataHelper before they reach the UI observer.
        @Override
        public void onConnectivityReturnAllHotspots(CaptivePortalUtility.ConnectivityStatus status, List<WeANDSFSearchResponse> list) {
            Log.v("WifiFinder__Controller", "Controller : onConnectivityReturnAllHotspots() START with thread[" + Thread.currentThread().getName() + "]");
            boolean isReqCancelled = false;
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

        // Same as the method above, for partner-hotspot results, ending in onReceivedTwcHotSpots.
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
	
	/**
	 * Main WeANDSF SDK client
	 */
    private WeANDSFClient mWeANDSFClient;
    /** The isWeeklyHotspotAddedCheckPending */
    private boolean isWeeklyHotspotAddedCheckPending = false;

    // WeFiSDK listener for all callbacks from WeFiSDK
    private final IWeANDSFClientObserver mIWeANDSFClientObserver = new IWeANDSFClientObserver() {

        @Override
        public void onUnregister() {
            Log.v("WifiFinder__Controller", "Controller : onUnregister() START");
            // not used
            Log.v("WifiFinder__Controller", "Controller : onUnregister() END");
        }

        // The SDK service dropped. The head action is removed; if it was NEAREST_TWC_HOTSPOT the
        // UI is just refreshed with the current mUiState, otherwise WEFI_SERVICE_DISCONNECTED is
        // reported unless cancelRequest was called. Only one entry is removed, so any other queued
        // actions stay.
        @Override
        public void onServiceDisconnected() {
            Log.v("WifiFinder__Controller", "Controller : onServiceDisconnected() START with thread[" + Thread.currentThread().getName() + "]");
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                if (!mCurrentActionsInProgress.isEmpty()) {
                    currentAction = mCurrentActionsInProgress.remove();
                }
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
            if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                if (null != mIControllerObserverForUi) {
                    mIControllerObserverForUi.onUpdateUI(mUiState, false);
                }
            } else {
                // ignore the error, if request is cancelled
                if (isReqCancelled) {
                } else {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_SERVICE_DISCONNECTED);
                    }
                }
            }
            Log.v("WifiFinder__Controller", "Controller : onServiceDisconnected() END with thread[" + Thread.currentThread().getName() + "]");
        }

        // Answer to the PRIORITIZE_NETWORKS task sent by helperGetBetterNetworkThanConnected. A
        // BETTER_HOTSPOT entry at the head is removed here. Better and public lists are stored
        // only while State reports CONNECTED_TO_WIFI and cleared otherwise. Then any action now at
        // the head is started, which resumes searches that were queued behind the check.
        @Override
        public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> hotspots) {
            Log.v("WifiFinder__Controller", "Controller : onPrioritizeNetworksResponse() START with thread : " + Thread.currentThread().getName() + "]");
            Log.v("WifiFinder__Controller", "Controller : hotspots : " + hotspots.toString());
            calculateTime();

            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            synchronized (Controller.sController) {
                if (!mCurrentActionsInProgress.isEmpty()) {
                    currentAction = mCurrentActionsInProgress.peek();
                }
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            // Only the head is checked: a BETTER_HOTSPOT entry deeper in the queue stays until it
            // reaches the head and its own answer arrives.
            if (currentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
                mCurrentActionsInProgress.remove();
            }

            if (hotspots != null && mState != null && mState.getStatus() == Status.CONNECTED_TO_WIFI) {
                // "Better link available" starts here
                List<WeANDSFNetworkInfo> betterHotspots = helperFilterListOfBetterNetworks(hotspots);
                // A non-empty result sets the better-link text, whose tap runs
                // mBetterConnectionClickListener; an empty or null result clears both the stored
                // list and the text.
                if (betterHotspots != null && betterHotspots.size() > 0) {
                    Log.v("WifiFinder__Controller", "Controller : betterHotspot found");
                    Log.v("WifiFinder__Controller", "Controller : better hotspots : " + betterHotspots.toString());
                    mState.setBetterHotspots(betterHotspots);
                    mUiState.setBetterConnectionText(mContext.getString(R.string.better_link));
                } else {
                    Log.v("WifiFinder__Controller", "Controller : could not find betterHotspot");
                    mState.setBetterHotspots(null);
                    mUiState.setBetterConnectionText(null);
                }

                // Public WiFi list starts here
                List<WeANDSFNetworkInfo> publicHotspots = helperFilterListOfPublicNetworks(hotspots);
                // The public list is stored whether or not a better network was found.
                mState.setPublicHotspots(publicHotspots);
            } else {
                mState.setBetterHotspots(null);
                mUiState.setBetterConnectionText(null);
                mState.setPublicHotspots(null);
            }

            currentAction = CURRENT_ACTION.NONE;
            if (!mCurrentActionsInProgress.isEmpty()) {
                currentAction = mCurrentActionsInProgress.peek();
            }

            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            // Search actions stay queued until their reply arrives; ADD_REQUESTED_HOTSPOT is the
            // one action that helperProcessCurrentAction removes itself.
            if (currentAction != CURRENT_ACTION.NONE) {
                ControllerResponseCodes response = helperProcessCurrentAction(currentAction);
                Log.v("WifiFinder__Controller", "Controller : ControllerResponseCodes : " + response);
            }

            Log.v("WifiFinder__Controller", "Controller : onPrioritizeNetworksResponse() END");
        }

        // Initialization finished. Only the head action is started, through
        // helperProcessCurrentAction; later entries wait for its reply. If it cannot start, a
        // NEAREST_TWC_HOTSPOT head just refreshes the UI, other heads report the code unless
        // cancelled, and the whole queue is cleared. An empty queue gives NONE, which returns
        // UNKNOWN_FAILURE, so that case also reports and clears. A weekly count deferred by
        // sendWeFiHotspotCountRequest is sent at the end.
        @Override
        public void onInitReply(WeANDSFResults result, WeFiBasicState state, String initFailDesc) {
            Log.v("WifiFinder__Controller", "Controller : onInitReply() START with thread[" + Thread.currentThread().getName() + "]");
            Log.d("_ExecutionTime", "Intialization of WeFi completed");
            calculateTime();

            Log.v("WifiFinder__Controller", "WeANDSFResults[" + result + "] initFailDesc[" + initFailDesc + "]");
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                if (!mCurrentActionsInProgress.isEmpty()) {
                    currentAction = mCurrentActionsInProgress.peek();
                }
            }
            Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
            Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

            // Runs for every WeANDSFResults value, including a failed initialization.
            ControllerResponseCodes response = helperProcessCurrentAction(currentAction);

            if (response != ControllerResponseCodes.SUCCESS) {
                if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onUpdateUI(mUiState, false);
                    }
                } else {
                    // ignore the error, if request is cancelled
                    if (isReqCancelled) {
                    } else {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(response);
                        }
                    }
                }
                synchronized (Controller.sController) {
                    mCurrentActionsInProgress.clear();
                }
            }
            Log.v("WifiFinder__Controller", "Controller : onInitReply() END with thread[" + Thread.currentThread().getName() + "]");
            // Set only by sendWeFiHotspotCountRequest when it had to start initialization; the
            // flag is cleared before resending so the count request goes out once.
            if (isWeeklyHotspotAddedCheckPending) {
                isWeeklyHotspotAddedCheckPending = false;
                sendWeFiHotspotCountRequest();
                Log.d("WifiFinder__Controller", "sending sendWeFiHotspotCountRequest from onInitReply");
            }
        }

        @Override
        public void onGetOperationModeResponse(WeANDSFOperationModeResponse response) {
            Log.v("WifiFinder__Controller", "Controller : onGetOperationModeResponse() START with thread[" + Thread.currentThread().getName() + "]");
            // not used
            Log.v("WifiFinder__Controller", "Controller : onGetOperationModeResponse() END with thread[" + Thread.currentThread().getName() + "]");
        }

        @Override
        public void onInternetTestResults(WeANDSFInternetStatus status) {
        }

        // Cache download finished. The in-progress flag is cleared first, so new custom searches
        // are no longer parked. A result other than SUCCESS or NO_UPDATE_REQUIRED removes the head
        // and reports WEFI_CACHE_ERROR, or only refreshes the UI for NEAREST_TWC_HOTSPOT.
        // Otherwise the head action is restarted against the new cache, and if that cannot start
        // the head is removed and its code reported.
        @Override
        public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result) {
            Log.v("WifiFinder__Controller", "Controller : onCacheUpdateComplete() START :" + result.toString());
            calculateTime();

            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
                isCacheUpdateInProcess = false;
            }
            if ((result != WeANDSFCacheDownloadResult.SUCCESS) && (result != WeANDSFCacheDownloadResult.NO_UPDATE_REQUIRED)) {
                CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
                synchronized (Controller.sController) {
                    if (!mCurrentActionsInProgress.isEmpty()) {
                        currentAction = mCurrentActionsInProgress.remove();
                        Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                    }
                }
                if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                    if (null != mIControllerObserverForUi) {
                        mIControllerObserverForUi.onUpdateUI(mUiState, false);
                    }
                } else {
                    // ignore the error, if request is cancelled
                    if (isReqCancelled) {
                    } else {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_CACHE_ERROR);
                        }
                    }
                }
            } else {
                CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
                synchronized (Controller.sController) {
                    if (!mCurrentActionsInProgress.isEmpty()) {
                        currentAction = mCurrentActionsInProgress.peek();
                    }
                }
                Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);
                Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());

                ControllerResponseCodes response = helperProcessCurrentAction(currentAction);

                if (response != ControllerResponseCodes.SUCCESS) {
                    if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onUpdateUI(mUiState, false);
                        }
                    } else {
                        // ignore the error, if request is cancelled
                        if (isReqCancelled) {
                        } else {
                            // The head is removed only on this error path; after a successful
                            // restart it stays queued for the search reply to answer.
                            synchronized (Controller.sController) {
                                if (!mCurrentActionsInProgress.isEmpty()) {
                                    mCurrentActionsInProgress.remove();
                                    Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                                }
                            }
                            if (null != mIControllerObserverForUi) {
                                mIControllerObserverForUi.onReceivedError(response);
                            }
                        }
                    }

                }
            }

            Log.v("WifiFinder__Controller", "Controller : onCacheUpdateComplete() END");
        }

        @Override
        public void onAutomaticWiFiOnOffChanged(boolean newValue) {
        }

        @Override
        public void onApproveAnyOpenNetworkChanged(boolean newValue) {
        }

        @Override
        public void onAutomaticWiFiOnSuspendMinutesChanged(int newMinutes) {
        }

        // Search results from the SDK. A custom search at the head is answered alone and removed,
        // since it used its own location and radius. Otherwise the whole queue is walked: every
        // ALL_HOTSPOTS, TWC_HOTSPOTS and NEAREST_TWC_HOTSPOT entry is answered from this same list
        // and removed, custom searches parked behind a cache download are re-sent, and
        // BETTER_HOTSPOT is started.
        @Override
        public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> hotspots, boolean bFresh) {
            Log.v("WifiFinder__Controller", "Controller : onWeANDSFSearchResponse() START with thread[" + Thread.currentThread().getName() + "]");
            Log.v("WifiFinder__Controller", "Controller : isRequestCancelled status : " + isRequestCancelled);
            calculateTime();
            List<WFFWeAndSFSearchResponse> mWffhotspots = null;
            if (hotspots != null) {
                Log.v("WifiFinder__Controller", "Controller : hotspots : " + hotspots.toString());
                Log.d("WifiFinder__Controller", "Cache status: isFresh [" + bFresh + "]");
                WFFDataHelper mWFFDataHelper = new WFFDataHelper();
                mWffhotspots = mWFFDataHelper.getSearchResponseData(hotspots);
            } else {
                Log.v("WifiFinder__Controller", "Controller : hotspots : NULL");
            }

            boolean isReqCancelled = false;
            synchronized (Controller.sController) {
                isReqCancelled = isRequestCancelled();
            }

            Iterator<CURRENT_ACTION> currentActionsIterator = null;
            CURRENT_ACTION currentAction = CURRENT_ACTION.NONE;
            synchronized (Controller.sController) {
                if (!mCurrentActionsInProgress.isEmpty()) {
                    currentAction = mCurrentActionsInProgress.peek();
                    Log.v("WifiFinder__Controller", "Current action peeked = " + currentAction);
                    if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS)) {
                        Log.v("WifiFinder__Controller", "Goin to process CUSTOM_SEARCH_ALL_HOTSPOTS");
                        currentAction = mCurrentActionsInProgress.remove();
                        // A cancelled request still loses its queue entry, so later requests are
                        // not blocked, but its results never reach the UI.
                        if (isReqCancelled) {
                        } else {
                            mIControllerObserverForUi.onReceivedALLHotSpots(mWffhotspots, mCurrentConnectivityStatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, true);
                        }
                        return;
                    } else if (currentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) {
                        Log.v("WifiFinder__Controller", "Goin to process CUSTOM_SEARCH_TWC_HOTSPOTS");
                        currentAction = mCurrentActionsInProgress.remove();
                        if (isReqCancelled) {
                        } else {
                            mIControllerObserverForUi.onReceivedTwcHotSpots(mWffhotspots, mCurrentConnectivityStatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, true);
                        }
                        return;
                    }
                    Log.v("WifiFinder__Controller", "Goin to process all other search actions");
                    currentActionsIterator = mCurrentActionsInProgress.iterator();

                }

            }

            // Null means the queue was empty, so this reply has no request to answer and is
            // dropped.
            if (null == currentActionsIterator) {
                Log.v("WifiFinder__Controller", "Controller : currentActionsIterator is null, can't process the search response");
                return;
            }

            currentAction = CURRENT_ACTION.NONE;

            synchronized (Controller.sController) {

                Log.v("WifiFinder__Controller", "Goin to traverst queue");
                // Entries are removed through the iterator while walking, all under the
                // sController lock, so no other thread can change the queue in between.
                while (currentActionsIterator.hasNext()) {
                    currentAction = currentActionsIterator.next();
                    Log.v("WifiFinder__Controller", "Controller : currentAction : " + currentAction);

                    if (currentAction == CURRENT_ACTION.ALL_HOTSPOTS && !isReqCancelled) {
                        if (null != mIControllerObserverForUi) {
                            CaptivePortalUtility.ConnectivityStatus connstatus;
                            // Without a known status, CaptivePortalUtility.isConnectiviytAvailable
                            // computes one on this callback thread before the list is delivered.
                            if (null != mCurrentConnectivityStatus) {
                                connstatus = mCurrentConnectivityStatus;
                            } else {
                                connstatus = CaptivePortalUtility.isConnectiviytAvailable(sController);
                            }
                            mIControllerObserverForUi.onReceivedALLHotSpots(mWffhotspots, connstatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, false);
                        } else {
                            Log.e("WifiFinder__Controller", "Controller : mIControllerObserver is null");
                        }
                        currentActionsIterator.remove();
                    } else if (currentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT) {
                        // The nearest result only updates the status card through mUiState.update
                        // and pushes it to the UI; it is not delivered as a list.
                        WeANDSFSearchResponse nearestTwcHotspot = helperFilterNearestTwcHotSpot(mWffhotspots);
                        if (null != mUiState) {
                            mUiState.update(nearestTwcHotspot, mContext, mState);
                        }
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onUpdateUI(mUiState, false);
                        }
                        currentActionsIterator.remove();
                    } else if (currentAction == CURRENT_ACTION.TWC_HOTSPOTS && !isRequestCancelled()) {
                        if (null != mIControllerObserverForUi) {
                            CaptivePortalUtility.ConnectivityStatus connstatus;
                            if (null != mCurrentConnectivityStatus) {
                                connstatus = mCurrentConnectivityStatus;
                            } else {
                                connstatus = CaptivePortalUtility.isConnectiviytAvailable(sController);
                            }
                            mIControllerObserverForUi.onReceivedTwcHotSpots(mWffhotspots, connstatus);
                            isStaleCacheAndOfflineDevice(bFresh, mWffhotspots, false);
                        } else {
                            Log.e("WifiFinder__Controller", "Controller : mIControllerObserver is null");
                        }
                        currentActionsIterator.remove();

                    } else if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS) && (isCustomSearchPendingBecauseOfCacheInProcess)) {
                        // for sending the customSearchRequest again, after onCacheUpdateComplete
                        Log.v("WifiFinder__Controller", "Goin to send pending request for CUSTOM_SEARCH_ALL_HOTSPOTS");
                        // The saved mCurrent* parameters are replayed with the filter flag false
                        // for all hotspots and true for partner hotspots. The queue entry is not
                        // removed here.
                        Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, false);
                        mThreadPool.execute(task);
                        isCustomSearchPendingBecauseOfCacheInProcess = false;
                    } else if ((currentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) && (isCustomSearchPendingBecauseOfCacheInProcess)) {
                        // for sending the customSearchRequest again, after onCacheUpdateComplete
                        Log.v("WifiFinder__Controller", "Goin to send pending request for CUSTOM_SEARCH_TWC_HOTSPOTS");
                        Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, true);
                        mThreadPool.execute(task);
                        isCustomSearchPendingBecauseOfCacheInProcess = false;
                    } else if (currentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
                        ControllerResponseCodes response = helperGetBetterNetworkThanConnected();
                        Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected executed with response : " + response);
                    }
                    Log.v("WifiFinder__Controller", "Controller : remaining queue : " + mCurrentActionsInProgress.toString());
                }

            }

            Log.v("WifiFinder__Controller", "Controller : onWeANDSFSearchResponse() END with thread[" + Thread.currentThread().getName() + "]");

        }

        // Reply to the weekly count request. The count is stored in State; at 10 or more a
        // notification with the count may be shown, the counting window restarts from now through
        // countHotspotsFromDate, and an analytics event with the location is sent. In every case
        // the next weekly alarm is set by a Task on a new thread rather than the shared executor.
        @Override
        public void onWeANDSFCountResponse(int numOfNetworks, boolean bFresh) {
            Log.d("WifiFinder__Controller", "onWeANDSFCountResponse : NumOfNetworks [" + numOfNetworks + "] Cache status: isFresh [" + bFresh + "]");

            mState.setFreshHotspotCount(numOfNetworks);
            if (numOfNetworks >= 10) {
                checkIfNotificationIsToBeShown(true);
                TDefaultsManager.setAppLong("countHotspotsFromDate", System.currentTimeMillis());
                Location currentLocation = getCurrentLocation();
                // The analytics event needs an Activity and a location; without either only the
                // count and the new start date are saved.
                if (mActivityContext instanceof Activity && currentLocation != null) {
                    String hotspotCountAnalytics = numOfNetworks + " : " + currentLocation.getLatitude() + "Lat " + currentLocation.getLongitude() + "Long";
                    AnalyticsHelper.trackEvent((Activity) mActivityContext, "WiFi Finder > Hotspot Notification", hotspotCountAnalytics, null);
                }

            }

            Log.d("WifiFinder__Controller", "Starting Task to set Alarm for next Sunday");
            Task mTask = new Task(TaskActions.SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY, mContext);
            Thread t = new Thread(mTask);
            t.start();

        }

        // SDK request failure. A failed vicinity search is sent to analytics.
        // SEARCH_FILES_NOT_FOUND starts a cache download when internet is known to be AVAILABLE,
        // reports WEFI_EXCEPTION and drops the head entry; if the client throws, the whole queue
        // is cleared. GENERAL_ERROR only reports WEFI_EXCEPTION. A failed count request still
        // schedules the next weekly alarm so the weekly cycle continues.
        @Override
        public void OnRequestError(WeFiRequests weFiRequests, WeANDSFResults weANDSFResults) {
            if ((weFiRequests != null) && (weFiRequests == WeFiRequests.SEARCH_NETWORKS_IN_VICINITY) && (weANDSFResults != WeANDSFResults.OK)) {
                eventAttributes = new HashMap<String, String>();
                // MapActivity.mNearByLatLng is read as a two-element latitude and longitude array,
                // and the stored context is cast to Activity for the analytics call.
                eventAttributes.put("twcsearchinfo", (MapActivity.mNearByLatLng[0] + "," + MapActivity.mNearByLatLng[1] + " error:" + weANDSFResults));
                AnalyticsHelper.trackNearPage((Activity) mActivityContext,
                        "WiFi Finder > Nearby Hotspot not shown",
                        "", eventAttributes);
            }
            Log.v("WifiFinder__Controller", "Controller : OnRequestError() START with WeANDSFResults : " + weANDSFResults.toString());
            if ((weANDSFResults == WeANDSFResults.SEARCH_FILES_NOT_FOUND) && (null != mWeANDSFClient)) {
                synchronized (Controller.sController) {
                    try {
                        Log.v("WifiFinder__Controller", "Controller : Going to trigger cache update");
                        if (null != mCurrentConnectivityStatus) {
                            if (mCurrentConnectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                                // The download starts only with confirmed internet.
                                // isCacheUpdateInProcess is set after the call, so a throwing call
                                // leaves it false and custom searches are not parked.
                                mWeANDSFClient.triggerCacheUpdate();
                                isCacheUpdateInProcess = true;
                            }
                        }
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }
                        if (!mCurrentActionsInProgress.isEmpty()) {
                            // Remove the associated search request from Queue, as the results arent available
                            Log.d("WifiFinder__Controller", "Search files not found so remove Search request from Queue");
                            mCurrentActionsInProgress.remove();
                        }

                    } catch (WeFiNotInitializedException e) {

                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                        isCacheUpdateInProcess = false;
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }

                        // Without a usable client nothing queued can be answered, so every action
                        // is dropped.
                        mCurrentActionsInProgress.clear();

                    } catch (WeFiInvalidClientException e) {

                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                        isCacheUpdateInProcess = false;
                        if (null != mIControllerObserverForUi) {
                            mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                        }

                        mCurrentActionsInProgress.clear();
                    }
                }
            } else if ((weANDSFResults == WeANDSFResults.GENERAL_ERROR) && (null != mWeANDSFClient)) {
                Log.v("WifiFinder__Controller", "Controller : WeFi General error");
                if (null != mIControllerObserverForUi) {
                    mIControllerObserverForUi.onReceivedError(ControllerResponseCodes.WEFI_EXCEPTION);
                }
            }

            if ((weFiRequests != null) && (weFiRequests == WeFiRequests.COUNT_NETWORKS_IN_VICINITY)) {
                Log.d("WifiFinder__Controller", "OnRequestError: Starting Task to set Alarm for next Sunday");
                Task mTask = new Task(TaskActions.SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY, mContext);
                Thread t = new Thread(mTask);
                t.start();
            }
            Log.v("WifiFinder__Controller", "Controller : OnRequestError() END");

        }

        @Override
        public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmInfoList) {
        }

    };
    /** The mCustomNotificationManager */
    private CustomNotificationManager mCustomNotificationManager;
    /** The mCustomLocationManager */
    private CustomLocationManager mCustomLocationManager;
    private PhoneStateListenerExtended mPhoneStateListenerExtended;

    /**
     * Better-link tap: asks whether to connect to the first better hotspot and, on yes, runs
     * connectToBetterNetwork; its boolean result is only used by the empty if and nothing is shown
     * to the user.
     */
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

    /**
     * Opens the tag dialog only when the stored activity context is an Activity, because
     * showTagDialog casts it to CustomActivity.
     */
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
            if (mActivityContext instanceof Activity) {
                showTagDialog(v.getContext());
            }
            Log.v("WifiFinder__Controller", "Controller : mTagClickListener() END");
        }
    };

    /**
     * Sign-in tap. With WISPr supported, stored credentials start a WISPr login with a progress
     * dialog, and missing ones open the credentials screen. Otherwise a connectivity check runs on
     * the executor and mInternetAvailiblityTaskObserver decides between telling the user internet
     * already works and opening the captive portal.
     */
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
                // An empty user name or password counts as missing; the credentials screen is then
                // opened with connectHotspot false.
                if (TDefaultsManager.getString("credentials_shared_prefs",
                        "username", "").length() == 0 ||
                        TDefaultsManager.getString("credentials_shared_prefs",
                                "password", "").length() == 0) {

                    launchCredentialsActivity(mActivityContext, "Boingo Hotspot", false);
                } else {
                    // The listener is replaced here unconditionally, while initiateWisprLogin only
                    // attaches one when none is set.
                    CredentialHelper mCredentialHelper = CredentialHelper.getInstance();
                    mCredentialHelper.setWisprCompleteListener(wisPrCompleteListener);
                    initiateWisprLogin(true);

                }

            } else {
                AnalyticsHelper.trackEvent((Activity)mActivityContext,
                        "WiFi Finder > MainScreen > Sign In", "",null);
                Task task1 = new Task(mContext, TaskActions.CONNECTIVITY_UPDATE_UI,mInternetAvailiblityTaskObserver);
                // Dialog type NONE, so connectToWiFiHotSpot keeps accepting connects;
                // mInternetAvailiblityTaskObserver hides this dialog when the check reports back.
                showProgressDialog(mActivityContext.getString(R.string.progress_dialog_message), PROGRESS_DIALOG_TYPE.NONE);
                mThreadPool.execute(task1);
            }

        }
    };

    /**
     * Observer for the sign-in connectivity check started by the sign-in tap or
     * setSignInFromNotification; only onConnectivityUpdateUI does any work.
     */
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

        // Hides the progress dialog first. AVAILABLE means no sign-in is needed: a message is
        // shown, the cached status is dropped so updateUiState checks again, and a scan starts.
        // Any other status opens sign-in, through CaptivePortalActivity.performSignIn when it was
        // started from a notification on that screen, otherwise by launching
        // CaptivePortalActivity.
        @Override
        public void onConnectivityUpdateUI(CaptivePortalUtility.ConnectivityStatus connectivityStatus,
                                           boolean isRefreshOptionUsed) {
            hideProgressDialog();
            // Posted with runOnUiThread so the dialog and UI refresh run on the main thread
            // whichever thread delivered this callback.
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
                        // With the radio off and no cellular connection nothing is scanned.
                        // Otherwise startWiFiScan(true) marks the type START_SCAN when a scan
                        // started, so the next updateUiState closes the dialog.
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
                // The notification flag is one-shot and reset after use on this path.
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
        // The radio is switched on before deciding what to show. If AutoConnect is off and its
        // prompt is not suppressed, the prompt replaces the progress dialog; otherwise the
        // progress dialog appears only when setWifiEnabled reported success, which turnOnWifiRadio
        // never does when Wi-Fi was already on.
        @Override
        public void onClick(View v) {
            Log.v("WifiFinder__Controller", "Controller : mWifiOnClickListener() START");
            boolean status = turnOnWifiRadio();
            Log.v("WifiFinder__Controller", "Controller : mWifiOnClickListener() END");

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

    /**
     * launchMap needs mNearestTwcHotSpot, so a tap before any nearest result only logs.
     */
    private final View.OnClickListener mMapClickListener = new View.OnClickListener() {
        /**
         * Show the map with nearest TWC spot.
         *
         * @param v View which calls this <b>onClick</b> event
         */
        @Override
        public void onClick(View v) {
            Log.v("WifiFinder__Controller", "Controller : mMapClickListener() START");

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

    /**
     * Analytics are sent only when one of four partner availabilities is AVAILABLE, but the
     * connect attempt runs on every tap, without a connectivity observer, so its dialog is closed
     * by hideProgressDialog from onConnectivityUpdateUI.
     */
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
            tryConnectToHotspot(null);
        }
    };
    /** The isToastShowing */
    private boolean isToastShowing = false;

    /**
     * Result of a WISPr login; checks run in order. Code 100 with the credentials error message,
     * app visible and a connect dialog up, shows that message. Any code but 50 in that situation
     * shows the generic Wi-Fi error. 50 during a connect dialog refreshes State and UI. Anything
     * else, such as 50 after the dialog closed, ends in the last branch. Example: code 100 with
     * another message while connecting and visible takes the second branch.
     */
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
                // Last branch: when auto-connect is STARTED and the connected SSID equals the
                // WISPr partner SSID ignoring case, the auto-connect observer receives the updated
                // State; the UI is refreshed in every case.
                AUTO_CONNECT_PROCESS autoConnectProcess = getAutoConnectProcess();
                WifiManager mgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                String ssid;
                WifiInfo wifiinfo = mgr.getConnectionInfo();
                ssid = wifiinfo.getSSID();

                Log.v("WifiFinder__Controller", "Connected to Boingo and Login Sucess : ssid = "
                        + ssid);
                // WifiInfo reports SSIDs in double quotes, so "Cafe" with its quotes becomes Cafe
                // before the comparison below.
                if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                Log.v("WifiFinder__Controller", "Connected to Boingo and Login Sucess : " +
                        "autoConnectProcess = "
                        + autoConnectProcess);

                // State is refreshed before the observer call so the observer sees the connection
                // as it is after login.
                State state = getUpdatedState();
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
    /**
     * Handles speed-test failures sent as message 102: from onTaskComplete when the configuration
     * fetch or parse fails (arg1 0, no text), and from a download thread with arg1 101 and the
     * error text. It stops both timers, uploads and tracks the first download failure, then counts
     * a retry or gives up. The no-argument Handler constructor binds it to the Looper of the
     * thread that creates the Controller.
     */
    private Handler mSpeedTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    if (stopTimer != null) {
                        stopTimer.cancel();
                    }
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    // A repeated failure callback is ignored
                    if (msg.arg1 != 101 || !isCalledFromRunnable) {

                        // Example with two download threads that both fail: the first 101 message
                        // sets isCalledFromRunnable, uploads the error and counts a retry; the
                        // second finds the flag set and is skipped entirely. A configuration
                        // failure with arg1 0 resets the flag instead.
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

                        // Retries are capped by the configured maximum, or 3 when the
                        // configuration gives -1 or is missing. With 3, stored counts 0, 1 and 2
                        // become 1, 2 and 3 with state RETRY, which schedules another attempt
                        // through setSpeedTestState; at 3 the state becomes NONE and the count is
                        // kept.
                        int retryCount = TDefaultsManager.getInt("mobileedge_appdefaults",
                                "speed_test_prefs_retry_count", 0);
                        int maxRetryCount = 3;

                        if (mSpeedTestDetail != null && mSpeedTestDetail.getmMaxRetryCount() != -1) {
                            maxRetryCount = mSpeedTestDetail.getmMaxRetryCount();
                        }

                        if (retryCount < maxRetryCount) {
                            retryCount++;
                            TDefaultsManager.setInt("mobileedge_appdefaults",
                                    "speed_test_prefs_retry_count", retryCount);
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

    private static final String TAG             = "WifiFinder__Controller";

    /**
     * Enumerated type for Speed Test states
     */
    public enum SPEED_TEST_STATE {
        /**
         * The states are stored and compared as strings via toString, so renaming a constant
         * changes the value getSpeedTestState hands to callers.
         */
        NONE,
        STARTING,
        RUNNING,
        RETRY,
        DONE
    }

    /**
     * Initializes the instance members.
     */
    private Controller(Context context) {
        // Private, so getInstance is the only way in. Creates the single-worker executor, the SDK
        // client, the action queue, the location and notification managers and State, enables the
        // StateReceiver component that release disables again, and starts listening for cellular
        // signal strength, which release stops.
        Log.v("WifiFinder__Controller", "Controller : Controller constructor START");
        this.mContext = context;

        mThreadPool = Executors.newFixedThreadPool(WORKER_THREADS);
        mWeANDSFClient = new WeANDSFClient();
        mCurrentActionsInProgress = new LinkedList<CURRENT_ACTION>();
        mCustomLocationManager = new CustomLocationManager(this.mContext);
        mCustomNotificationManager = new CustomNotificationManager(context);
        mState = new State(context);
        ComponentName receiver = new ComponentName(mContext, StateReceiver.class);
        PackageManager pm = mContext.getPackageManager();

        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService
                (Context.TELEPHONY_SERVICE);
        mPhoneStateListenerExtended = new PhoneStateListenerExtended();
        // LISTEN_SIGNAL_STRENGTHS delivers changes to PhoneStateListenerExtended; release passes
        // LISTEN_NONE to stop them.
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
        // Keeps results whose SSID equals one of the two names in the check, keyed by distance,
        // and returns the closest. Equal distances share a key, so the later result wins:
        // distances 3.2 (A), 1.5 (B), 1.5 (C) give {3.2: A, 1.5: C} and C is returned. With no
        // match the previous mNearestTwcHotSpot is returned unchanged; getNearestTwcHotSpot sets
        // it to null before searching.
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
                Object[] distanceArray = distanceMappingTwcSearchedHotSpotsMap
                        .keySet()
                        .toArray();
                // The keys are Double, so Arrays.sort orders them numerically and index 0 holds
                // the smallest distance.
                Arrays.sort(distanceArray);
                mNearestTwcHotSpot = distanceMappingTwcSearchedHotSpotsMap
                        .get(distanceArray[0]);
            }
        }
        Log.v("WifiFinder__Controller", "Controller : helperFilterNearestTwcHotSpot END");
        return mNearestTwcHotSpot;
    }



    /**
     * Schedules a shutdown of the executor threads.
     */
    private void shutDownThreadPool() {
        // Blocks the caller: waits up to SHUTDOWN_TIMEOUT seconds for queued Tasks, then
        // interrupts running ones and waits the same again. If the wait itself is interrupted,
        // remaining Tasks are stopped and the thread's interrupt flag is set back for the caller.
        Log.v("WifiFinder__Controller", "Controller : shutDownThreadPool() START");
        mThreadPool.shutdown();
        try {
            Log.v("WifiFinder__Controller", "Waiting for tasks to get end - 1");
            if (!mThreadPool.awaitTermination(SHUTDOWN_TIMEOUT, TimeUnit.SECONDS)) {
                mThreadPool.shutdownNow(); //Cancel currently executing tasks
                Log.v("WifiFinder__Controller", "Waiting for tasks to get end - 2");
                if (!mThreadPool.awaitTermination(SHUTDOWN_TIMEOUT, TimeUnit.SECONDS))
                    Log.v("WifiFinder__Controller", "Thread pool failed to get shutdown");
            }
        } catch (InterruptedException ex) {
            Log.e("WifiFinder__Controller", ex.getMessage(), ex);
            mThreadPool.shutdownNow();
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
        // Returns true only when Wi-Fi was off and setWifiEnabled accepted the request; an already
        // enabled radio returns false, which keeps the Wi-Fi-on click from showing a progress
        // dialog.
        Log.v("WifiFinder__Controller", "Controller : turnOnWifiRadio() START");
        boolean status = false;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService
                (Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            Log.v("WifiFinder__Controller", "Wifi radio is going to be enabled");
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

        // Does nothing when no activity is stored; the intent carries no extras.
        Log.v("WifiFinder__Controller", "Controller : launchCaptivePortal() START");
        if (mActivityContext != null) {
            Intent intent = new Intent(mActivityContext, CaptivePortalActivity.class);
            mActivityContext.startActivity(intent);
        }
        Log.v("WifiFinder__Controller", "Controller : launchCaptivePortal() END");
    }
	
	/**
	 * Helper method to filter list to public and taged TWC hotspots
	 * @param aWeANDSFNetworkInfos {@link WeANDSFNetworkInfo} list object reference
	 * @return filtered list of {@link WeANDSFNetworkInfo} object
	 */
	private List<WeANDSFNetworkInfo> helperFilterListOfBetterNetworks(final List<WeANDSFNetworkInfo> aWeANDSFNetworkInfos) {
		// The SDK list is taken as ranked: the entry for the connected BSSID tells how many
		// entries are substantially better, and that many are taken from the top. For [X, Y,
		// connected with 2, Z] that is [X, Y]. These are then reduced to non-partner Wi-Fi
		// networks with a public category or a tag matching SSID and BSSID. Returns null when
		// nothing is better, otherwise a list that may be empty.
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfBetterNetworks() START");
		
		// Get service
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		
		// Get WifiInfo
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// local declarations
		int nBetterNetworks = 0;
		String connectedBssid = null;
		List<WeANDSFNetworkInfo> betterHotSpots = null;
		
		// if we have network connected
		if ((wifiInfo != null)) {
			
			// If we have Wifi Info object and network id is not -1 [ Connected to some network] 
			if( (wifiInfo.getNetworkId() != -1)) {
				// When Wi-Fi has dropped (network id -1), the BSSID saved by
				// helperGetBetterNetworkThanConnected is used once and then discarded.
				connectedBssid = wifiInfo.getBSSID();
				Log.v("WifiFinder__Controller", "Connected to ssid/bssid : " + wifiInfo.getSSID() + " - " + connectedBssid);
			} else if (mConnectedWifiInfo != null){
				Log.i("WifiFinder__Controller", "We have previous connected network" + mConnectedWifiInfo.getSSID());
				connectedBssid = mConnectedWifiInfo.getBSSID();
				mConnectedWifiInfo = null;
			}
			
			// Iterate through list of items
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : aWeANDSFNetworkInfos) {
				
				// We are only interested with Wi-Fi networks
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					
					// SDK BSSIDs are bytes; they become lower-case colon-separated text so they
					// can be compared with the WifiManager string ignoring case. A null
					// connectedBssid matches nothing, which leaves the count at 0 and the result
					// null.
					String eachBssid = convertBytesToMacString(((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getBSSID(), true);
					String eachSsid = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getSSID();
					
					Log.v("WifiFinder__Controller", "Checking for ssid/bssid : " + eachSsid + " - " + eachBssid + "Priority rank :" + eachWeANDSFNetworkInfo.getPriorityRank());
					// Check whether it is current connected network
					if (eachBssid.equalsIgnoreCase(connectedBssid)) {
						// This is the number of networks that are substantially
						// better than the current network in the list.
						
						nBetterNetworks = eachWeANDSFNetworkInfo.getSubstantiallyBetterThan();
						Log.v("WifiFinder__Controller", "nBetterNetworks : " + nBetterNetworks);
						break;
					}
				}
			}
			
			if (nBetterNetworks > 0) {
				// subList returns a view backed by the SDK list rather than a copy.
				betterHotSpots = aWeANDSFNetworkInfos.subList(0, nBetterNetworks); 
				Log.i("WifiFinder__Controller", "nBetterNetworks = " + nBetterNetworks + " Better hotspots : " + betterHotSpots);
			}
		} else {
			Log.i("WifiFinder__Controller", "We don't have any active connection");
			// Without any WifiInfo every prioritized network counts as better before the filtering
			// below.
			betterHotSpots = aWeANDSFNetworkInfos; 
			Log.i("WifiFinder__Controller", "Better hotspots :" + betterHotSpots);
		}
		
		// Keep only public and taged hotspots
		List<WeANDSFNetworkInfo> betterPublicOrTagedHotSpots = null;
		if (betterHotSpots != null) {
			betterPublicOrTagedHotSpots = new ArrayList<WeANDSFNetworkInfo>();
			
			// Fetch list of taged hotspots
			List<TagedHotSpot> tagedHotSpots = getTagedHotSpots();
			
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : betterHotSpots) {
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					WeANDSFWifiInfo weANDSFWifiInfo = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo);
					// Check for TWC partner
					if (PARTNER_HOTSPOTS.contains(weANDSFWifiInfo.getSSID())) {
						// Partner hotspots are skipped
						continue;
					} else if (weANDSFWifiInfo.getCategory() != WeANDSFApCategories.NONE) {
						// Add if found in public networks
						betterPublicOrTagedHotSpots.add(eachWeANDSFNetworkInfo);
					} else if (tagedHotSpots != null) {
						// Check for taged Hotspots
						for (TagedHotSpot eachTagedHotSpot : tagedHotSpots) {
							// A tag must match both SSID and BSSID; the SSID comparison is exact
							// while the BSSID comparison ignores case.
							if (eachTagedHotSpot.getSsid().equals(weANDSFWifiInfo.getSSID()) &&
									eachTagedHotSpot.getBssid().equalsIgnoreCase(convertBytesToMacString(((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getBSSID(), true))) {
								betterPublicOrTagedHotSpots.add(eachWeANDSFNetworkInfo);
								break;
							}
						}
					}
				}
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfBetterNetworks() END");
		return betterPublicOrTagedHotSpots;
	}
	
	/**
	 * Helper method to filter list to public wifi hotspots
	 * @param aWeANDSFNetworkInfos {@link WeANDSFNetworkInfo} list object reference
	 * @return filtered list of {@link WeANDSFNetworkInfo} object
	 */
	private List<WeANDSFNetworkInfo> helperFilterListOfPublicNetworks(final List<WeANDSFNetworkInfo> aWeANDSFNetworkInfos) {
		// Keeps Wi-Fi entries that are not partner SSIDs and have a category other than NONE, in
		// input order. Returns null for a null or empty input and an empty list when nothing
		// qualifies.
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfPublicNetworks() START");
		List<WeANDSFNetworkInfo> publicHotSpots = null;
		
		// if we have any networks
		if ((aWeANDSFNetworkInfos != null) && (aWeANDSFNetworkInfos.size() > 0)) {
			publicHotSpots = new ArrayList<WeANDSFNetworkInfo>();
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : aWeANDSFNetworkInfos) {
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					WeANDSFWifiInfo weANDSFWifiInfo = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo);
					
					// Check for TWC partner
					if (PARTNER_HOTSPOTS.contains(weANDSFWifiInfo.getSSID())) {
						// Partner hotspots are skipped
					} else if (weANDSFWifiInfo.getCategory() != WeANDSFApCategories.NONE) {
						// Add if found in public networks
						publicHotSpots.add(eachWeANDSFNetworkInfo);
					}
				}
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfPublicNetworks() END");
		return publicHotSpots;
	}
	
	/**
	 * Helper method to get {@link WeANDSFCellType} based on TelephonyManager NETWORK_TYPE_* values
	 * @param aNetworkTypeValue network type reported by {@link TelephonyManager}
	 * @return {@link WeANDSFCellType} object
	 */
	private WeANDSFCellType getCellType(final int aNetworkTypeValue) {
		
		// Maps the platform network type to the SDK enum; any type not listed, for example
		// NETWORK_TYPE_LTE, stays UNKNOWN.
		WeANDSFCellType cellType = WeANDSFCellType.UNKNOWN;
		
		switch (aNetworkTypeValue) {
		
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			cellType = WeANDSFCellType.TYPE_1xRTT;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			cellType = WeANDSFCellType.CDMA;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			cellType = WeANDSFCellType.EDGE;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			cellType = WeANDSFCellType.EVDO_0;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			cellType = WeANDSFCellType.EVDO_A;
			break;
			
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			cellType = WeANDSFCellType.UNKNOWN;
			break;
		
		case TelephonyManager.NETWORK_TYPE_GPRS:
			cellType = WeANDSFCellType.GPRS;
			break;
			
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			cellType = WeANDSFCellType.HSDPA;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			cellType = WeANDSFCellType.HSUPA;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			cellType = WeANDSFCellType.HSPA;
			break;
		
		case TelephonyManager.NETWORK_TYPE_IDEN:
			cellType = WeANDSFCellType.IDEN;
			break;
			
		case TelephonyManager.NETWORK_TYPE_UMTS:
			cellType = WeANDSFCellType.UMTS;
			break;
			
			
		
		}
		
		
		return cellType;
	}
	
	/**
	 * Helper method to get better network than the current connected network
	 * @return {@link ControllerResponseCodes} value 
	 */
	private ControllerResponseCodes helperGetBetterNetworkThanConnected() {
		// Builds the list the SDK ranks: one entry per scan result with an SSID, the connected
		// Wi-Fi network, and the current cell. The PRIORITIZE_NETWORKS Task runs on the executor
		// and its answer arrives in onPrioritizeNetworksResponse. Returns NO_SCANNED_RESULTS
		// without a scan list, SUCCESS when the Task was submitted, and UNKNOWN_FAILURE when the
		// client is not initialized.
		Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected() START");
		
		ControllerResponseCodes response = ControllerResponseCodes.UNKNOWN_FAILURE;

		if(mState.getScannedAccessPointsList() != null) {
			// Get current scan results
			List<WeANDSFNetworkInfo> networksToPrioritizeList = new ArrayList<WeANDSFNetworkInfo>();
			for (ScanResult eachScanResult : mState.getScannedAccessPointsList()) {
				if((eachScanResult != null) && (eachScanResult.SSID != null)) {
					Log.v("WifiFinder__Controller", "Scanned hotspot ssid/bssid: " +
							eachScanResult.SSID + " - " + eachScanResult.BSSID);
					
					// Colons are removed before conversion, so aa:bb:cc:dd:ee:ff becomes six
					// bytes; a BSSID of any other length gives null, which is passed on as the
					// BSSID.
					byte[] bssid = convertMacStringToBytes(eachScanResult.BSSID.replaceAll(":", ""));
					NetworkUserRelationship networkUserRelationship = NetworkUserRelationship.UNKNOWN;
					// The scan level is a dBm value cast to short; both relationship fields are
					// left UNKNOWN.
					WeANDSFWifiInfo weANDSFWifiInfo = new WeANDSFWifiInfo(eachScanResult.SSID, bssid, (short) eachScanResult.level, NetworkOperatorRelationship.UNKNOWN, networkUserRelationship);
					networksToPrioritizeList.add(weANDSFWifiInfo);
				}
			}
			
			// Get service
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			
			// Get WifiInfo
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			// if we have a network connected!!!
			if( (wifiInfo != null) && (wifiInfo.getNetworkId() != -1) && (wifiInfo.getSSID() != null)) {
				
				// Keep backup of WifiInfo
				mConnectedWifiInfo = wifiInfo;
				Log.v("WifiFinder__Controller", "Connected hotspot : " + wifiInfo.toString());
				// Add to list of networks to prioritize
				byte[] bssid = null;
				// A connected network without a BSSID is still added, with a null byte array.
				if(wifiInfo.getBSSID() != null) {
					bssid = convertMacStringToBytes(wifiInfo.getBSSID().replaceAll(":", ""));
				}
				
				NetworkUserRelationship networkUserRelationship = NetworkUserRelationship.UNKNOWN;
				WeANDSFWifiInfo weANDSFWifiInfo = new WeANDSFWifiInfo(wifiInfo.getSSID(), bssid, (short) wifiInfo.getRssi(), NetworkOperatorRelationship.UNKNOWN, networkUserRelationship);
				networksToPrioritizeList.add(weANDSFWifiInfo);
			}
			
			// Get cellular network connected
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			int nwOperatorId = 0;
			
			String nwOperator = telephonyManager.getNetworkOperator();
			
			try {
				// getNetworkOperator returns the numeric operator code as text, for example 12345
				// parses to 12345; an empty or non-numeric value leaves 0.
				nwOperatorId = Integer.parseInt(nwOperator);
			} catch(NumberFormatException e) {
				// Non-numeric operator code, keep 0
			}
			
			String nwOperatorName = telephonyManager.getNetworkOperatorName();
			
			int nwType = telephonyManager.getNetworkType();
			WeANDSFCellType weANDSFCellType = getCellType(nwType);
			
			int simOperatorId = 0;
			String simOperator = telephonyManager.getSimOperator();
			try {
				simOperatorId = Integer.parseInt(simOperator);
			} catch(NumberFormatException e) {
				// Non-numeric operator code, keep 0
			}
			
			String simOperatorName = telephonyManager.getSimOperatorName();
			
			int rssi = 0;
			SignalStrength signalStrength = mState.getCellularSignalStrength();
			
			if(signalStrength != null) {
				// GSM strength comes in ASU (0 to 31, 99 for unknown) while the CDMA value is in
				// dBm, so the number passed on depends on the radio type; with no stored strength
				// it stays 0.
				if(signalStrength.isGsm()) {
					rssi = signalStrength.getGsmSignalStrength();
				} else {
					rssi = signalStrength.getCdmaDbm();
				}
			}
			
			// Get cell information
			NetworkOperatorRelationship networkOperatorRelationship = NetworkOperatorRelationship.UNKNOWN;
			
			// Roaming is the only relationship derived here; every other relationship stays
			// UNKNOWN.
			if(telephonyManager.isNetworkRoaming()) {
				networkOperatorRelationship = NetworkOperatorRelationship.INTERNATIONAL_ROAMING_PARTNER;
			}
			
			WeANDSFCellInfo weANDSFCellInfo = new WeANDSFCellInfo(
					weANDSFCellType,
					rssi,
					telephonyManager.getCellLocation(),
					networkOperatorRelationship,
					simOperatorName,
					simOperatorId,
					nwOperatorName,
					nwOperatorId,
					NetworkUserRelationship.UNKNOWN
					);
			
			// Add the connected cellular network
			networksToPrioritizeList.add(weANDSFCellInfo);
			
			// Check for initialization
			if(mWeANDSFClient.getInitState() == WeANDSFResults.OK) {
				if(networksToPrioritizeList.size() > 0) {
					// Create the task to prioritize networks
					Task task = new Task(TaskActions.PRIORITIZE_NETWORKS, mContext, mWeANDSFClient, networksToPrioritizeList);
					
					// Execute task
					mThreadPool.execute(task);
					response = ControllerResponseCodes.SUCCESS;
				}
			}
			
		} else {
			response = ControllerResponseCodes.NO_SCANNED_RESULTS;
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected() END with response : " +
				response);
		return response;
	}
	
	/**
	 * Helper method to process {@link CURRENT_ACTION} object
	 * @param aCurrentAction {@link CURRENT_ACTION} object
	 * @return {@link ControllerResponseCodes} value
	 */
	private ControllerResponseCodes helperProcessCurrentAction(CURRENT_ACTION aCurrentAction) {
		// Starts the Task for one queued action and returns SUCCESS when it was submitted. Search
		// actions stay queued for their reply handler, while ADD_REQUESTED_HOTSPOT is removed here
		// together with its saved type and count. NONE and HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST have
		// no branch and return UNKNOWN_FAILURE.
		Log.v("WifiFinder__Controller", "Controller : helperProcessCurrentAction() START with currentAction : " +
				aCurrentAction);
		
		ControllerResponseCodes response = ControllerResponseCodes.UNKNOWN_FAILURE;
		
		Log.v("WifiFinder__Controller", "Controller : current action : " + aCurrentAction);
		// Check for better network than connected network
		if(aCurrentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
			response = helperGetBetterNetworkThanConnected();
		} else if(aCurrentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, false);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, true);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.ALL_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, false);
			
			// Execute task
			mThreadPool.execute(task);
			
			// The last Task argument is the filter: false searches all hotspots, true the partner
			// ones. NEAREST_TWC_HOTSPOT uses the partner search and the closest result is picked
			// when the reply arrives.
			response = ControllerResponseCodes.SUCCESS;
		} else if ((aCurrentAction == CURRENT_ACTION.TWC_HOTSPOTS) ||
				(aCurrentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT)) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, true);
			
			// Execute task
			mThreadPool.execute(task);
						
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.ADD_REQUESTED_HOTSPOT) {
			// Nothing is sent unless both a type and a count were saved; the entry is removed
			// either way so the queue moves on.
			if((mRequestedHotspotType != null) && (mRequestedHotspotCount != -1)) {
				Task task = new Task(TaskActions.ADD_REQUESTED_HOTSPOT, mContext, mWeANDSFClient, "YOUR_WEFI_APP_ID", mRequestedHotspotType, mRequestedHotspotCount);
				// Execute task
				mThreadPool.execute(task);
				
			}
			
			// Remove action
			mCurrentActionsInProgress.remove();
			mRequestedHotspotType = null;
			mRequestedHotspotCount = -1;
			
			response = ControllerResponseCodes.SUCCESS;
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperProcessCurrentAction() END with response : " +
				response);
		return response;
	}
	
	/**
	 * Helper method to configure an open WiFi network
	 * @param aScanResult ScanResult object for which configuration is required
	 * @return negative value if not configured
	 */
	private int configurePublicWiFiHotSpot(ScanResult aScanResult) {
		// Adds an open network for the scanned SSID, matching any BSSID, with no key management
		// and priority 0. The SSID is wrapped in quotes as WifiConfiguration expects, so Cafe is
		// stored with quotes around it. Returns the id from addNetwork, -1 when the platform
		// refused, and the caller passes it straight to enableNetwork.
		Log.v("WifiFinder__Controller", "Controller : configureWiFiNetwork() START with SSID : " + aScanResult.SSID);
		
		// Create a configuration object
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		
		// Match any BSSID
		wifiConfiguration.BSSID = null;
		
		// Configure SSID
		wifiConfiguration.SSID = "\"" + aScanResult.SSID + "\"";
		
		// Specifies the key management schemes supported by this configuration.
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedGroupCiphers.clear();
		wifiConfiguration.allowedAuthAlgorithms.clear();
		wifiConfiguration.allowedPairwiseCiphers.clear();
		wifiConfiguration.allowedProtocols.clear();
		wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		
		// Set priority to 0
		wifiConfiguration.priority = 0;
		
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(android.content.Context.WIFI_SERVICE);
		int lNetId = wifiManager.addNetwork(wifiConfiguration);
		wifiConfiguration.networkId = lNetId;
		
		
		Log.v("WifiFinder__Controller", "Controller : configureWiFiNetwork() END with networkId : " +
				lNetId);
		
		return lNetId;
	}
	
	/**
	 * Method to get best "substantially better" WiFi network from the list of already scanned WiFi networks
	 * @return {@link ControllerResponseCodes} response code value
	 */
	private ControllerResponseCodes getBetterNetworkThanConnected() {
		// Queues BETTER_HOTSPOT unless a better-network or nearest-hotspot update is already
		// queued, in which case SUCCESS is returned without doing anything. An uninitialized
		// client is initialized first and onInitReply starts the check when BETTER_HOTSPOT is at
		// the head; a client still initializing returns UNKNOWN_FAILURE with the entry left
		// queued.
		Log.v("WifiFinder__Controller", "Controller : getBetterNetworkThanConnected() START with thread[" +
				Thread.currentThread().getName() + "]");
		
		ControllerResponseCodes response;
		
		synchronized(sController) {
			if (mCurrentActionsInProgress.contains(CURRENT_ACTION.BETTER_HOTSPOT) ||
					mCurrentActionsInProgress.contains(CURRENT_ACTION.NEAREST_TWC_HOTSPOT)) {
				Log.v("WifiFinder__Controller", "Controller : Update is already in process so not processing this update request");
				response = ControllerResponseCodes.SUCCESS;
				return response;
			} else {
				// Add action to current action list
				Log.v("WifiFinder__Controller", "Controller : action added : " + CURRENT_ACTION.BETTER_HOTSPOT);
				mCurrentActionsInProgress.add(CURRENT_ACTION.BETTER_HOTSPOT);
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : BetterNetworkThanConnected, State : " + mWeANDSFClient.getInitState());
		
		// Check for initialization
		if (mWeANDSFClient.getInitState() == WeANDSFResults.NOT_INITIALIZED) {
			// Create the task to initialize
			Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_LICENSE_KEY", mIWeANDSFClientObserver);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else {
			response = helperGetBetterNetworkThanConnected();
		}
		
		Log.v("WifiFinder__Controller", "Controller : getBetterNetworkThanConnected() END with response : " +
				response);
		return response;
	}
    /**
     * IGNORED means a user-started connect was already running, so the request was not attempted.
     */
    public enum CONNECT_STATUS {
        SUCCESS, FAILED, IGNORED
    }

    /**
     * Joins the network of one scan result, checked in order: an open connect dialog gives
     * IGNORED; a null scan result gives FAILED; an EAP network uses stored credentials through
     * EAPWiFiConnect; if State says the WISPr partner SSID is connected, a WISPr login starts and
     * the result stays FAILED; a saved configuration is enabled; otherwise an open configuration
     * is added and enabled.
     */
    public CONNECT_STATUS connectToWiFiHotSpot(ScanResult scanResult) {

        Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() START");

        if (scanResult != null) {
            Log.v("WifiFinder__Controller", "Controller : scanResult : " + scanResult.toString());
        }
        else {
            Log.v("WifiFinder__Controller", "Controller : scanResult is null");
        }

        CONNECT_STATUS ret = CONNECT_STATUS.FAILED;

        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT) {

            ret = CONNECT_STATUS.IGNORED;
            Log.v("WifiFinder__Controller", "Ignoring this connect request as user initiated connect to TWC is in process");
            Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() END");
        }
        else {

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

            if (scanResult != null)	{

                // Looks up a saved configuration matching the scan result, so a known network is
                // enabled rather than added a second time.
                WifiConfiguration configuredWifi = WeFiWifiHelper.getWifiConfigurationByAcanResult(scanResult, configuredNetworks);
                WifiInfo connectedWifi = wifiManager.getConnectionInfo();
                if (connectedWifi != null) {
                    if (connectedWifi.getNetworkId() != -1) {

                    }
                }

                if (isEnterprise(scanResult)) {
                    Log.d("AutoConnect", "Connect to EAP access point");
                    EAPWiFiConnect eapWiFiConnect = new EAPWiFiConnect(mContext.getApplicationContext());
                    String username = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
                    String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
                    Log.d("WifiFinder__ControllerAutConnect", "User Name ["+username+"]");
                    // Without both a stored user name and password no EAP attempt is made and
                    // FAILED is returned.
                    if (username.length() > 0 && password.length() > 0) {
                        if (eapWiFiConnect.connectToEAP(scanResult.SSID, scanResult.BSSID, username, password))
                            ret = CONNECT_STATUS.SUCCESS;
                        else
                            ret = CONNECT_STATUS.FAILED;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                } else if (mState != null && mState.getConnectedSsid() != null && mState.getConnectedSsid().equals("Boingo Hotspot")) {
                    Log.d("WifiFinder__Controller", "Initiating wispr login for connectToWiFiHotSpot()");
                    initiateWisprLogin(false);
                    CredentialHelper mCredentialHelper = CredentialHelper.getInstance();
                    mCredentialHelper.setWisprCompleteListener(wisPrCompleteListener);
                } else if (null != configuredWifi) {
                    // enableNetwork with true asks the platform to connect to this network and
                    // disable the others; its boolean only says the request was accepted, not that
                    // the connection succeeded.
                    boolean bConnected = wifiManager.enableNetwork(configuredWifi.networkId, true);

                    if (true == bConnected)	{
                        ret = CONNECT_STATUS.SUCCESS;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                }
                else {
                    // Not yet configured: add it as an open network, then connect
                    Log.d("AutoConnect", "Connect to public access point");
                    int netId = configurePublicWiFiHotSpot(scanResult);
                    boolean bConnected = wifiManager.enableNetwork(netId,true);
                    if(true == bConnected) {
                        ret = CONNECT_STATUS.SUCCESS;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                }
            }

            if (null != configuredNetworks) {
                configuredNetworks.clear();
            }

            Log.v("WifiFinder__Controller", "Is able to connect connectStatus : " + ret);
            Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() END");
        }
        return ret;
    }

    /*
     * Builds the message for the dialog offering the first better hotspot.
     */
    private String getBetterConnectionDialogMessage() {

        // The cast relies on helperFilterListOfBetterNetworks, which only adds WeANDSFWifiInfo
        // entries. With no better hotspot the name passed to the format string is null.
        StringBuilder dialogMessage = new StringBuilder();
        String betterSsid = null;

        List<WeANDSFNetworkInfo> hotspots = mState.getBetterHotspots();
        if (null != hotspots && hotspots.size() > 0) {
            betterSsid = ((WeANDSFWifiInfo)hotspots.get(0)).getSSID();
            Log.v("WifiFinder__Controller", "Better than connected, SSID = " + betterSsid + " BSSID = " + ((WeANDSFWifiInfo)hotspots.get(0)).getBSSID());
        }

        dialogMessage.append(mContext.getString(R.string.better_network_available));
        dialogMessage.append("\n");

        dialogMessage.append(mContext.getString(R.string.better_network_same_ssid));
        dialogMessage.append("\n\n");

        dialogMessage.append(String.format(
                Locale.getDefault(),
                mContext.getString(R.string.connect_text),
                betterSsid));

        return dialogMessage.toString();
    }

    /**
     * Tries only the first Wi-Fi entry of the better list: its BSSID is turned into lower-case
     * colon form and looked up in State's scan map, and a miss skips the attempt. Needs the
     * better-link text, the better list and the scan map; returns true only when
     * connectToWiFiHotSpot answers SUCCESS.
     */
    private boolean connectToBetterNetwork() {

        Log.v("WifiFinder__Controller", "Controller : connectToBetterNetwork() START");
        CONNECT_STATUS isConnected = CONNECT_STATUS.FAILED;

        ScanResult scannedTwc = null;
        Map<String, ScanResult> aScannedAccessPointsMap = mState.getScannedAccessPointsMap();

        WeANDSFNetworkInfo eachWeANDSFNetworkInfo = null;

        if (mUiState.getBetterConnectionText() != null
                && mState != null && mState.getBetterHotspots() != null
                && aScannedAccessPointsMap != null) {

            // Only the first Wi-Fi entry of the better hotspots is tried
            Iterator<WeANDSFNetworkInfo> betterHotspotsIter = mState.getBetterHotspots().iterator();
            while (betterHotspotsIter.hasNext()) {
                eachWeANDSFNetworkInfo = betterHotspotsIter.next();
                isConnected = CONNECT_STATUS.FAILED;

                if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
                    final WeANDSFWifiInfo weANDSFWifiInfo = (WeANDSFWifiInfo)eachWeANDSFNetworkInfo;
                    final String bssidStr = convertBytesToMacString(weANDSFWifiInfo.getBSSID(), true);
                    scannedTwc = aScannedAccessPointsMap.get(bssidStr);
                    if (scannedTwc != null) {
                        isConnected = connectToWiFiHotSpot(scannedTwc);
                    }

                    if (isConnected == CONNECT_STATUS.SUCCESS) {
                        Log.v("WifiFinder__Controller", "Connected to : " + weANDSFWifiInfo.getSSID());
                    } else {
                        Log.v("WifiFinder__Controller", "Could not connect to : " + weANDSFWifiInfo.getSSID());
                    }

                    break;
                }
            }
        } else {
            Log.v("WifiFinder__Controller", "Either mBetterConnectionText, mState, scannedAccessPointsMap or mBetterHotSpots list is null, can't proceed for connection");
        }

        Log.v("WifiFinder__Controller", "Controller : connectToBetterNetwork() END");

        return isConnected == CONNECT_STATUS.SUCCESS ? true : false;
    }

    /*
     * Asks the user to confirm tagging the network.
     */
    private void showConfirmationDialog(
            final Context activityContext,
            final String taggedAs) {

        // Shown when the chosen tag equals the one already stored, so the user confirms before
        // setTag writes it for the connected network.
        Bundle dialogConfig = new Bundle();
        dialogConfig.putString("dialog_title", mContext.getString(R.string.tag_wifi));
        dialogConfig.putString("dialog_message", mContext.getString(R.string.tag_confirmation_text));
        dialogConfig.putString("positive_button_text", mContext.getString(android.R.string.yes));
        dialogConfig.putString("negative_button_text", mContext.getString(android.R.string.no));
        dialogConfig.putBoolean("button_background", true);
        dialogConfig.putString("dialog_message_align", "center");

        WFFDialog.WFFDialogYesNo(
                activityContext,
                dialogConfig,
                new WFFDialogFragment.WFFDialogYesNoCallback() {

                    @Override
                    public void WFFDialogYesNo_onComplete(boolean isYes) {
                        if (isYes) {
                            boolean isTagged = setTag(taggedAs);
                            Log.v("WifiFinder__Controller", "Tagged the network [" + isTagged + "]");

                        }
                    }
                });
    }

    /*
     * Shows a message with an OK button. When sign-in was started from a
     * notification, OK opens the map screen.
     */
    private void showDialog(String message) {

        // The OK button opens MapActivity and resets the flag only when sign-in started from a
        // notification; otherwise it just closes the dialog.
        Bundle dialogConfig = new Bundle();
        dialogConfig.putString("dialog_message", message);
        dialogConfig.putString("neutral_button_text", mActivityContext.getString(android.R.string.ok));
        dialogConfig.putString("dialog_message_align", "center");

        WFFDialog.WFFDialogNeutral(mActivityContext, dialogConfig, new WFFDialogFragment.WFFDialogNeutral() {

            @Override
            public void WFFDialogNeutral_onComplete() {
                if (mIsSignInFromNotification) {
                    if (mActivityContext != null) {
                        final Intent landingPageIntent = new Intent(mActivityContext, MapActivity.class);
                        mActivityContext.startActivity(landingPageIntent);
                    }
                    mIsSignInFromNotification = false;
                }
            }
        });
    }


    /*
     * Connects to the first available hotspot, in order: TWC Passpoint, TWC WiFi,
     * BHN Secure, Cable WiFi, Boingo. Asks for credentials first where they are needed.
     */
    public void tryConnectToHotspot(
            final IConnectivityAvailableObserver connectivityAvailableObserver) {

        // The observer is stored before any early return, so after a credentials screen opens it
        // stays set until the next onConnectivityUpdateUI uses it. If no partner network is
        // available, bssid stays null, the map lookup finds nothing and connectToWiFiHotSpot(null)
        // reports FAILED without a dialog.
        mIConnectivityAvailableObserver = connectivityAvailableObserver;
        Log.v("WifiFinder__Controller", "Controller : mConnectTwcWiFiClickListener() START");

        String bssid = null;
        if (mState.getTwcWifiPasspointAvailability() == Availability.AVAILABLE
                && mState.getScannedTwcPasspointBssid() != null)	{
            Log.v("WifiFinder__Controller", "Found TWC Passpoint");
            // Passpoint needs stored credentials; without both values the credentials screen opens
            // with connect set to true and this call ends.
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "TWCWiFi-Passpoint", true);
                return;
            }
            bssid = mState.getScannedTwcPasspointBssid();
        } else if (mState.getTwcWifiAvailability() == Availability.AVAILABLE
                && mState.getScannedTwcBssid() != null) {
            Log.v("WifiFinder__Controller", "Found TWC WiFi");
            bssid = mState.getScannedTwcBssid();
        } else if (mState.getTwcWifiBHNAvailability() == Availability.AVAILABLE
                && mState.getScannedBHNBssid() != null) {
            Log.v("WifiFinder__Controller", "Found BHN Secure");
            // Ask for credentials if username or password is missing
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "TWCWiFi-Passpoint", true);
                return;
            }
            bssid = mState.getScannedBHNBssid();
        } else if (mState.getCableWifiAvailability() == Availability.AVAILABLE
                && mState.getScannedCableBssid() != null) {
            Log.v("WifiFinder__Controller", "Found Cable WiFi");
            bssid = mState.getScannedCableBssid();
        } else if (mState.getBoingoAvailability() == Availability.AVAILABLE
                && mState.getScannedBoingoBssid() != null) {
            Log.v("WifiFinder__Controller", "Found Boingo WiFi");
            // The WISPr partner network also needs credentials; when they exist, the login
            // listener is attached only if none is set, so an existing listener is kept.
            bssid = mState.getScannedBoingoBssid();
            // Ask for credentials if username or password is missing
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "Boingo Hotspot", true);
                return;
            } else {
                CredentialHelper cHelper = CredentialHelper.getInstance();
                if (null == cHelper.getWisprCompleteListener()) {
                    //There is no listener attached, so lets add one
                    cHelper.setWisprCompleteListener(wisPrCompleteListener);
                }
            }
        }

        // A null scan map is treated as out of range and shows the out-of-range message.
        if (mState.getScannedAccessPointsMap() != null) {

            Log.v("WifiFinder__Controller", "Found corresponding scan result");
            ScanResult scannedTwc = mState.getScannedAccessPointsMap().get(bssid);

            // mConnectingSsid is set only when a scan result was found; it then names the network
            // in the connecting dialog and is watched by ConnectionTimeOut.
            if (scannedTwc != null && scannedTwc.SSID != null) {
                mConnectingSsid = scannedTwc.SSID;
            }

            CONNECT_STATUS isConnected = connectToWiFiHotSpot(scannedTwc);

            Log.v("WifiFinder__Controller", "isConnected to TWC/Cable : " + isConnected);
            Log.v("WifiFinder__Controller", "Controller : mConnectTwcWiFiClickListener() END");

            // The dialog and timer depend on AutoConnect being on or its prompt being suppressed;
            // otherwise the prompt to turn it on appears, even if the connect request itself
            // succeeded.
            final boolean isAutoConnectEnabled = TDefaultsManager.getAppBoolean(
                    "AutoConnectStatus", true);

            final boolean isAutoConnectDontShow = TDefaultsManager.getAppBoolean(
                    "AutoConnectDontShow", false);

            if (isAutoConnectEnabled == true || isAutoConnectDontShow == true) {

                if (isConnected == CONNECT_STATUS.SUCCESS) {

                    showProgressDialog(
                            String.format(
                                    mContext.getString(R.string.connecting_hotspot),
                                    mConnectingSsid), PROGRESS_DIALOG_TYPE.START_CONNECT);

                    // Launch timer for connect timed out duration.
                    try {
                        // The timer is replaced rather than reused, since a cancelled Timer cannot
                        // schedule again. The timeout fires after 20 seconds and ConnectionTimeOut
                        // may extend it once.
                        mTimer = null;
                        mTimer = new Timer();
                        mTimer.schedule(new ConnectionTimeOut(),
                                (20 * 1000));
                    }
                    catch (Exception e) {
                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                    }
                }
            } else {
                // AutoConnect is off and its dialog is not suppressed: offer to turn it on.
                showTurnOnAutoConnectDialog(mActivityContext, PROGRESS_DIALOG_TYPE.START_CONNECT);
            }
        } else {

            Log.v("WifiFinder__Controller", "Could not find corresponding scan result");
            Bundle dialogConfig = new Bundle();
            dialogConfig.putString("dialog_message", mContext.getString(R.string.out_of_range));
            dialogConfig.putString("neutral_button_text", mContext.getString(android.R.string.ok));
            dialogConfig.putString("dialog_message_align", "center");
            WFFDialog.WFFDialogNeutral(mActivityContext, dialogConfig, new WFFDialogFragment.WFFDialogNeutral() {

                @Override
                public void WFFDialogNeutral_onComplete() {
                }
            });
        }
    }

    // Show map screen with the nearest TWC hotspot
    private void launchMap() {

        // Builds an items array with one hotspot object for MapActivity's hotspotsData extra.
        // Requires mNearestTwcHotSpot and its venue to be non-null; the map click checks the
        // first. A JSON failure is only logged, so hotspotData can be null.
        final WeANDSFSearchResponse twcHotspot = mNearestTwcHotSpot;
        String hotspotData = null;

        JSONArray list = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        WeANDSFVenue address = twcHotspot.getVenue();
        try {
            Log.i("WifiFinder__Controller", "Hotspot Name[" + twcHotspot.getSSID() + "]");

            jsonObj.put("name", twcHotspot.getSSID());
            jsonObj.put("latitude", address.getLatitude());
            jsonObj.put("longitude", address.getLongitude());
            jsonObj.put("streetName", address.getStreet());
            jsonObj.put("city", address.getCity());
            jsonObj.put("state", address.getState());
            jsonObj.put("zipcode", address.getZipCode());
            jsonObj.put("type", address.getLocationType());
            jsonObj.put("category", twcHotspot.getCategory());
            list.put(jsonObj);

        } catch (JSONException e) {

            Log.e("WifiFinder__Controller", "Exception[" + e + "]");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("items", list);
            hotspotData = jsonObject.toString();
        } catch (JSONException e) {

            Log.e("WifiFinder__Controller", "Exception[" + e + "]");
        }
        final Intent mapIntent = new Intent(mActivityContext, MapActivity.class);
        mapIntent.putExtra("hotspotsData", hotspotData);
        mapIntent.putExtra("hotSpotCategory", mActivityContext.getString(R.string.twc_only));
        mActivityContext.startActivity(mapIntent);

    }

    public UiState getUiState() {
        return mUiState;
    }

    /**
     * Recomputes the whole status card: closes a scan dialog, re-reads State, resets mUiState,
     * fills status text by connection type, offers available partner networks, starts the
     * better-network check when on Wi-Fi with scan results, and optionally pushes an early update.
     * Most pushes to the UI happen inside mITaskObserver.onConnectivityUpdateUI.
     */
    public void updateUiState() {
        Log.v("WifiFinder__Controller", "Controller : updateUiState START. "
                + "Progress dialog type [" + getProgressDialogType() + "]");

        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_SCAN) {
            // Since Scan dialog is getting updated with scans, need to cancel the dialog
            hideProgressDialog();
        }

        /* Re-read whole state */
        mState.update(sController);

        Log.i("WifiFinder__Controller", "Controller : State " + mState.toString());

        // Created once with all click listeners; later calls reset its values and keep the
        // listeners. The third-party connect action shares the sign-in listener.
        if (mUiState == null) {
            Log.v("WifiFinder__Controller", "mUiState is null, initializing it");
            mUiState = new UiState();
            mUiState.setBetterConnectionClickListener(mBetterConnectionClickListener);
            mUiState.setConnectTwcWiFiClickListener(mConnectTwcWiFiClickListener);
            mUiState.setMapClickListener(mMapClickListener);
            mUiState.setSignInClickListener(mSignInClickListener);
            mUiState.setTagClickListener(mTagClickListener);
            mUiState.setWifiOnClickListener(mWifiOnClickListener);
            mUiState.setConnectThirdPartyClickListener(mSignInClickListener);
        } else {
            Log.v("WifiFinder__Controller", "mUiState is not null, reseting it");
            mUiState.reset();
        }

        CaptivePortalUtility.ConnectivityStatus connectivityStatus =
                CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE;

        // Each branch also sets mCurrentConnectivityStatus: NOT_AVAILABLE without a connection,
        // AVAILABLE on cellular; on Wi-Fi a known value is kept or the background check fills it.
        switch (mState.getStatus()) {
            case NOT_CONNECTED:
                mUiState.setStatus(mContext.getString(R.string.status_not_connected));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NO_CONNECTION);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));

                // In the beginning, we might get Not connected and auto connect in
                // progress in that case we will not update it here, the connectivity is
                // not done.
                if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT
                        || mState.getWiFiRadio() == WifiRadio.OFF
                        || mAutoConnectProcess != AUTO_CONNECT_PROCESS.STARTED) {
                    if (mState.getWiFiRadio() == WifiRadio.OFF) {
                        mUiState.setWifiOnText(mContext.getString(R.string.turn_on));
                    }
                    mITaskObserver.onConnectivityUpdateUI(
                            CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE, false);
                }
                mCurrentConnectivityStatus = CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE;
                break;

            case CONNECTED_TO_CELLULAR:
                mUiState.setStatus(mContext.getString(R.string.status_connected_to_cellular));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NO_CONNECTION);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));
                mCurrentConnectivityStatus = CaptivePortalUtility.ConnectivityStatus.AVAILABLE;
                if (getProgressDialogType() != PROGRESS_DIALOG_TYPE.START_CONNECT
                        && mState.getWiFiRadio() != WifiRadio.OFF
                        && mAutoConnectProcess == AUTO_CONNECT_PROCESS.STARTED) {
                    /**
                     * While connected to Cellular and doing an auto connect the UI is not
                     * updated here.
                     */
                    break;
                }
                mITaskObserver.onConnectivityUpdateUI(
                        CaptivePortalUtility.ConnectivityStatus.AVAILABLE, false);
                break;

            case CONNECTED_TO_WIFI:
                // A Wi-Fi connection ends the connect timeout.
                if (mTimer != null) {
                    Log.v("WifiFinder_", "cancelling the Timer ");
                    mTimer.cancel();
                    mTimer.purge();
                }
                String ssid = mState.getConnectedSsid();
                mUiState.setStatus(mContext.getString(R.string.status_connected_to_Wifi) + " "
                        + ssid);
                mUiState.setStatusIcon(UiState.STATUS_ICON.CONNECTED);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));

                // Update the status UI now if connectivity is already known, otherwise check it
                // in the background.
                synchronized (sController) {
                    // A known status is applied at once; during a scan dialog or auto-connect the
                    // dialog type is reset and true is passed so the UI is not pushed from there.
                    // An unknown status is found by a CONNECTIVITY_UPDATE_UI Task, which reports
                    // back to mITaskObserver.
                    if (mCurrentConnectivityStatus != null) {
                        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_SCAN
                                || mAutoConnectProcess == AUTO_CONNECT_PROCESS.STARTED) {
                            setProgressDialogType(PROGRESS_DIALOG_TYPE.NONE);
                            mITaskObserver.onConnectivityUpdateUI(
                                    mCurrentConnectivityStatus, true);
                        } else {
                            mITaskObserver.onConnectivityUpdateUI(mCurrentConnectivityStatus, false);
                        }
                    } else {
                        Task task = new Task(mContext,
                                TaskActions.CONNECTIVITY_UPDATE_UI, mITaskObserver);
                        mThreadPool.execute(task);
                    }
                }
                break;

            default:
                break;
        }
        if (mState.getWiFiRadio() == WifiRadio.OFF) {
            mUiState.setWifiOnText(mContext.getString(R.string.turn_on));
        }

        if (mState.getConnectedSsid() != null
                && PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
            if (connectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                mUiState.setInformationText(mContext.getString(R.string.thanks_text_1) + " "
                        + mState.getConnectedSsid()
                        + "! " + mContext.getString(R.string.thanks_text_2));
                String[] sessionData = getSessionUsageAndDateRange(mWiFiDataUsageInfo);
                if (sessionData[0].length() > 1) {
                    mUiState.setSessionUsageText(mContext.getString(
                            R.string.wifi_usage_value, sessionData[0]));
                }

                if (sessionData[1].length() > 1) {
                    mUiState.setSessionDurationText(sessionData[1]);
                }
            }
        }else if(mState.getConnectedSsid() != null
                 && !PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())){
            //should show partner network available scenario when already connected network is not a partner hotspot
            if(isPartnerHotspotAvailable(mState)){
                // Same priority as tryConnectToHotspot, Passpoint first and then the other four in
                // the same order, so the network offered here is the one a connect tap tries,
                // provided State also holds its scanned BSSID.
                if (mState.getTwcWifiPasspointAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.passpoint_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext.
                            getString(R.string.connect_to_passpoint));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getTwcWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.twc_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_twcwifi));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.TWC_ICON);
                    mUiState.setConnectDisclaimerText(null);
                } else if (mState.getTwcWifiBHNAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.bhn_available));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_bhn));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getCableWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.cable_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_cablewifi));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getBoingoAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.boingo_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_boingo));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                }
                mUiState.setInformationText(null);
                mUiState.setInformationIcon(UiState.ICON.NO_ICON);
                mUiState.setNearestTwcWiFiAddress(null);
                mUiState.setNearestTwcWiFiText(null);
                mUiState.setTWCActionIcon(UiState.ACTION_ICON.CONNECT_WIFI);
            }
        } else if (mState.getConnectedSsid() == null) {
            // With no Wi-Fi connection the same offer is made, without icons or disclaimer text.
            if(isPartnerHotspotAvailable(mState)){
                if (mState.getTwcWifiPasspointAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.passpoint_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext.
                            getString(R.string.connect_to_passpoint));
                } else if (mState.getTwcWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.twc_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_twcwifi));
                } else if (mState.getTwcWifiBHNAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.bhn_available));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_bhn));
                } else if (mState.getCableWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.cable_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_cablewifi));
                } else if (mState.getBoingoAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.boingo_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_boingo));
                }
                mUiState.setInformationText(null);
                mUiState.setInformationIcon(UiState.ICON.NO_ICON);
                mUiState.setNearestTwcWiFiAddress(null);
                mUiState.setNearestTwcWiFiText(null);
                mUiState.setTWCActionIcon(UiState.ACTION_ICON.CONNECT_WIFI);
            }
        }

        if(mState.getStatus() == Status.CONNECTED_TO_WIFI){
            Log.v("WifiFinder__Controller", "Going to invoke getBetterNetworkThanConnected()");
            // The better-network check needs scan results; without them nothing is started here.
            if (mState.getScannedAccessPointsList() != null
                    && mState.getScannedAccessPointsList().size() > 0) {
                Log.v("WifiFinder__Controller",
                        "Scanned access points are available so goin to find better network");
                ControllerResponseCodes controllerResponseCodes =
                        getBetterNetworkThanConnected();
                Log.v("WifiFinder__Controller",
                        "controllerResponseCodes for getBetterNetworkThanConnected() : "
                                + controllerResponseCodes);
            } else {
                Log.v("WifiFinder__Controller",
                        "Scanned access points are NOT available so goin to search networks");
            }
        }
        Log.d("WifiFinder__Controller", "Connectin status [" + mState.getStatus()
                + "] auto connect status [" + mAutoConnectProcess + "]");
        // One-shot: after canUpdateUIWithoutInternetCheck(true), the first update while connected
        // pushes the cached status before any check and clears the flag.
        if(mState.getStatus() != Status.NOT_CONNECTED && mCanUpdateUIWithoutInternetCheck){
            Log.d("WifiFinder__Controller",
                    "Update the current state in UI, will update true internet status later");
            mITaskObserver.onConnectivityUpdateUI(mCurrentConnectivityStatus, false);
            mCanUpdateUIWithoutInternetCheck = false;
        }
        Log.v("WifiFinder__Controller", "Controller : updateUiState END");
    }

    /******
     * Check if we have partner hotspots are available or not in the State object.
     *
     * @param state The State object to be checked.
     * @return true Partner hotspots are available in state.
     */
    private boolean isPartnerHotspotAvailable(State state){
        // True when any of the five partner availabilities in State is AVAILABLE.
        boolean isAvailable = false;
        if (state.getTwcWifiAvailability() == Availability.AVAILABLE
                || state.getCableWifiAvailability() == Availability.AVAILABLE
                || state.getTwcWifiPasspointAvailability() == Availability.AVAILABLE
                || state.getTwcWifiBHNAvailability() == Availability.AVAILABLE
                || state.getBoingoAvailability() == Availability.AVAILABLE){
            isAvailable = true;
        }
        return isAvailable;
    }

    /********
     * Shows the dialog to tag the hotspot as Home or Work, with the current tag info if any.
     *
     * @param context The activity context.
     */
    private void showTagDialog(Context context) {
        ((CustomActivity) mActivityContext).mCurrentShownDialog = CustomActivity.DIALOG_TAG;
        // Tag dialog with home and work rows. A choice is written to tag_dialog_selected_option as
        // it is made, so a dialog rebuilt after rotation restores it; an existing tag then
        // overrides the restored choice. Done saves through setTag, or asks first when the choice
        // equals the existing tag; dismissing removes the saved choice and clears the activity's
        // shown-dialog marker.
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        final String tagedAs;

        dialog.setContentView(R.layout.dialog_tag_wifi);

        String[] taggedInformation = getTagName();
        tagedAs = taggedInformation[0];

        RelativeLayout homeLayout = (RelativeLayout) dialog.findViewById(R.id.home);
        final RadioGroup homeRadioGroup = (RadioGroup) dialog.findViewById(R.id.home_radio_group);
        final RadioButton homeRadioButton = (RadioButton) dialog.findViewById(R.id.home_radio_button);
        final TextView homeText = (TextView) dialog.findViewById(R.id.home_text);

        RelativeLayout officeLayout = (RelativeLayout) dialog.findViewById(R.id.office);
        final RadioGroup officeRadioGroup = (RadioGroup) dialog
                .findViewById(R.id.office_radio_group);
        final RadioButton officeRadioButton = (RadioButton) dialog
                .findViewById(R.id.office_radio_button);
        final TextView workText = (TextView) dialog.findViewById(R.id.work_text);
        // Stored as a long; -1, meaning nothing saved, checks neither button.
        int currentSelectedOptionBeforeOrientation = (int) TDefaultsManager.
                getAppLong("tag_dialog_selected_option", -1L);
        if(currentSelectedOptionBeforeOrientation == 1){
            homeRadioButton.setChecked(true);
        } else if(currentSelectedOptionBeforeOrientation == 2){
            officeRadioButton.setChecked(true);
        }

        if (tagedAs != null) {
            if (tagedAs.equals("Home")) {
                // taggedInformation[1] is the SSID of the tagged network, so the row reads, for
                // example, Home (Cafe).
                String data = "Home (" + taggedInformation[1] + ")";
                homeText.setText(data);
                homeRadioButton.setChecked(true);
            } else if (tagedAs.equals("Work")) {
                String data = "Work (" + taggedInformation[1] + ")";
                officeRadioButton.setChecked(true);
                workText.setText(data);
            }
        }

        homeLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * On Click Listener for Home Layout
             */
            @Override
            public void onClick(View v) {
                // The two radio buttons sit in separate groups, so the other group is cleared by
                // hand to keep a single choice.
                officeRadioGroup.clearCheck();
                homeRadioButton.setChecked(true);
                TDefaultsManager.setAppLong("tag_dialog_selected_option", 1L);
            }
        });

        officeLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * On Click Listener for Office Layout
             */
            @Override
            public void onClick(View v) {
                homeRadioGroup.clearCheck();
                officeRadioButton.setChecked(true);
                TDefaultsManager.setAppLong("tag_dialog_selected_option", 2L);
            }
        });

        // listener for the done button
        Button doneButton = (Button) dialog.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = false;
                dialog.cancel();
                if(homeRadioButton.isChecked()){
                    TDefaultsManager.setAppLong("tag_dialog_selected_option", 1L);
                    if(tagedAs != null && tagedAs.equals("Home")){
                        showConfirmationDialog(mActivityContext, "Home");
                    }else{
                        // A new or different tag is saved at once; status stays false on the
                        // confirmation path because that dialog answers later.
                        status = setTag("Home");
                    }
                } else if(officeRadioButton.isChecked()){
                    TDefaultsManager.setAppLong("tag_dialog_selected_option", 2L);
                    if(tagedAs != null && tagedAs.equals("Work")){
                        showConfirmationDialog(mActivityContext, "Work");
                    }else{
                        status = setTag("Work");
                    }
                }

                AnalyticsHelper.trackEvent((Activity) mActivityContext,
                        "WiFi Finder > MainScreen > Tag", "", null);

                Log.v("WifiFinder__Controller", "Tagged WiFi updated[" + status + "]");
            }

        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removed on every dismiss, so a dialog opened afresh starts with no restored
                // choice.
                TDefaultsManager.removeValue("mobileedge_appdefaults", "tag_dialog_selected_option");
                ((CustomActivity)mActivityContext).mCurrentShownDialog = -1;
            }
        });
        dialog.show();
    }

    /**
     * Return what it has been tagged as.
     * 
     * @return the tag name and its SSID, or nulls if none.
     */
    public String[] getTagName() {

        // Scans tags in stored order and returns the first Home or Work entry as tag and SSID;
        // both elements are null when neither exists. It is not limited to the connected network.
        String[] taggedAs = new String[2];
        List<TagedHotSpot> taggedHotspots = this.getTagedHotSpots();
        for (TagedHotSpot taggedHotSpot : taggedHotspots) {
            if (taggedHotSpot.getTag().equals("Home")) {
                taggedAs[0] = "Home";
                taggedAs[1] = taggedHotSpot.getSsid();
                break;
            } else if (taggedHotSpot.getTag().equals("Work")) {
                taggedAs[0] = "Work";
                taggedAs[1] = taggedHotSpot.getSsid();
                break;
            }
        }
        return taggedAs;
    }

    /**
     * This function convert MAC string to bytes
     * 
     * @param str String MAC address to convert to bytes
     * @return byte array of MAC address or null if parameter invalid
     */
    private byte[] convertMacStringToBytes(String str) {
        // Needs exactly 12 hex digits, so 0a1b2c3d4e5f becomes six bytes 0x0a to 0x5f; any other
        // length returns null, and a non-hex pair throws NumberFormatException from parseByte.
        byte[] val = null;
        if (str.length() != 12)
            return val;
        val = new byte[6];
        for (int i = 0, ac = 0; i < 12; i += 2, ac++)
            val[ac] = this.parseByte(str, i, i + 2);
        return val;
    }

    /**
     * Parses one or two hex digits; values above 127 wrap when cast, so ff gives (byte) -1.
     */
    private byte parseByte(String s, int start, int end) throws NumberFormatException {
        int len = end - start;
        if (len < 1 || len > 2)
            throw new NumberFormatException();
        return (byte) Integer.parseInt(s.substring(start, end), 16);
    }

    /**
     * Converting bytes of BSSID to mac string
     * 
     * @param bytes of BSSID to be converted to MAC string.
     * @param displayColon if colon to be placed between each two character in MAC string.
     * @return MAC string of bytes passed in.
     */
    private String convertBytesToMacString(byte[] bytes, boolean displayColon) {
        // Each byte becomes two lower-case hex digits, padded with 0 below 0x10, optionally joined
        // by colons, so bytes 0x0a and 0xff give 0a:ff. The trailing colon is removed at the end.
        // Null or empty input gives an empty string.
        String macAddress = "";
        
        if (bytes != null && bytes.length != 0) {
            final int N = bytes.length;
            StringBuilder ret = new StringBuilder(N * 3);
            for (int i = 0; i < N; i++) {
                int b = bytes[i] & 0xFF;
                if (b < 0x10)
                    ret.append('0');
                ret.append(Integer.toHexString(b));
                if (displayColon) {
                    ret.append(":");
                }
            }
            if (displayColon) {
                ret.deleteCharAt(ret.length() - 1);
            }
            macAddress = ret.toString();
        }
        return macAddress;
    }

    /**
     * The dialog is a WFFDialogFragment found by tag, so at most one is shown; when one is already
     * attached only mProgressDialogType changes and the old message stays. Requires
     * mActivityContext to be a FragmentActivity. Registering this class as dismiss listener lets
     * onDismissWFFDialogFragment reset the type and timer.
     */
    private void showProgressDialog(String message, PROGRESS_DIALOG_TYPE progressDialogType) {
        Log.v("WifiFinder__Controller", "Controller : showProgressDialog START with message : " + message);
        boolean isProgressDialogVisible = false;
        WFFDialogFragment wffDialogFragment = (WFFDialogFragment) ((android.support.v4.app.FragmentActivity) mActivityContext).getSupportFragmentManager().findFragmentByTag("connect_progress_bar");
        mProgressDialogType = progressDialogType;
        if (wffDialogFragment == null || !wffDialogFragment.isAdded()) {
            isProgressDialogVisible = false;

        } else {
            isProgressDialogVisible = true;

        }
        if (isProgressDialogVisible == false) {

            Bundle bundle = new Bundle();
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
        // The type is reset even with no activity stored; the fragment, connecting SSID,
        // extra-timeout flag and timer are cleared only when an activity exists.
        Log.v("WifiFinder__Controller", "Controller : hideProgressDialog START");
        mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
        if(mActivityContext!=null) {
            WFFDialogFragment wffDialogFragment = (WFFDialogFragment) ((android.support.v4.app.FragmentActivity) mActivityContext).getSupportFragmentManager().findFragmentByTag("connect_progress_bar");
            if (wffDialogFragment != null && wffDialogFragment.isAdded()) {
                wffDialogFragment.dismissAllowingStateLoss();
            }
            mConnectingSsid = null;
            mExtraTimeOutInitiated = false;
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
        // Only when the callback reports whichone == 1 is AutoConnect switched on, the scanner
        // scheduled and the checkbox stored as AutoConnectDontShow; any other answer changes
        // nothing.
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
        // Starts AutoConnectService with the scheduleWiFiScanner action.
        Log.v("WifiFinder__Controller", "starting autoconnect service with REGISTER_SCHEDULE_AUTO_CONNECT action");
        Intent scanServiceIntent = new Intent(mContext, AutoConnectService.class);
        scanServiceIntent.setAction("scheduleWiFiScanner");
        mContext.startService(scanServiceIntent);
        }

    /**
     * True when a plain search for all, partner or nearest hotspots is queued; callers then queue
     * a new search behind it instead of sending another. The sController lock is re-entrant, so
     * callers already holding it can call this.
     */
    private boolean isAnySearchActionInProcess() {
        Log.v("WifiFinder__Controller", "Controller : isAnySearchActionInProcess START");
        boolean status = false;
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



    /**
     * True when either custom search is queued; getNearestTwcHotSpot then does not queue its own
     * action.
     */
    private boolean isCustomSearchInProcess() {
        Log.v("WifiFinder__Controller", "Controller : isCustomSearchInProcess START");
        boolean status = false;
        synchronized (sController) {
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
        // Warns the UI only when there are results, the SDK marked them not fresh, and the last
        // known status is anything but AVAILABLE, an unknown (null) status included.
        if (list != null && list.size() > 0 && !isFresh
                && mCurrentConnectivityStatus != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
            Log.d("WifiFinder__Controller", "current cache is stale and device is offline");
            mIControllerObserverForUi.onStaleCacheAndOfflineDevice(isCustomSearch);
        }
    }

    /**
     * Lazily creates the one instance; the context is kept only at creation and later contexts are
     * ignored. After release sets sController to null, the next call builds a new Controller. A
     * null context throws even when an instance exists.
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

    public synchronized void setActivityContext(Context context) {
        mActivityContext = context;
    }

    /**
     * Acts only while State reports CONNECTED_TO_WIFI on a partner SSID: disconnects, removes the
     * current network's saved configuration and saves the configuration list.
     */
    public void disconnectFromTwcCableHotSpot() {
        Log.v("WifiFinder__Controller", "Controller : disconnectFromTwc() START");
        Status status = null;
        String connectedSSID = null;
        if (mState != null) {
            status = mState.getStatus();
            connectedSSID = mState.getConnectedSsid();
        }
        if (status != null && status == Status.CONNECTED_TO_WIFI && PARTNER_HOTSPOTS.contains(connectedSSID)) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiManager.disconnect();
            // The network id is read before disconnect, and removeNetwork deletes the saved entry
            // for that id.
            wifiManager.removeNetwork(wifiInfo.getNetworkId());
            wifiManager.saveConfiguration();
        }
        Log.v("WifiFinder__Controller", "Controller : disconnectFromTwc() END");
    }


    /**
     * Partner-hotspot search around the device. The cancel flag is reset; a TWC_HOTSPOTS already
     * queued makes this a no-op; with another plain search queued it is appended and answered by
     * that search's reply; otherwise it is queued and the client is initialized or the search Task
     * submitted. During initialization it waits in the queue for onInitReply.
     */
    public void getTwcHotSpots() {
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
        Log.d("_ExecutionTime","Intiating request to get TWC Hotspots");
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
                // Appended without initializing or searching: the reply to the queued search walks
                // the whole queue and answers this entry too.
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
                Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_PARTNER_KEY", mIWeANDSFClientObserver);
                mThreadPool.execute(task);
            }
            //if WeFi is in inited state, so go for search
            else if (results == WeANDSFResults.OK) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in OK state, so going for search");
                Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, true);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }

        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() END with thread[" + Thread.currentThread().getName() + "]");
    }

    public void getTwcHotSpots(String city, String state, String zipcode) {
        // Uses -1 for latitude and longitude and the 50-mile constant as the radius.
        getTwcHotSpots(city, state, zipcode, -1L, -1L, WEFI_SEARCH_50_MILES_RADIUS);
    }

    /**
     * Partner-hotspot search around a given place. While a cache download runs, the parameters are
     * saved and the action is parked for onWeANDSFSearchResponse to re-send. Otherwise a duplicate
     * is ignored, the action is queued, and the client is initialized, with the parameters saved
     * for replay, or the search is sent with filter true.
     */
    public void getTwcHotSpots(String city, String state, String zipcode, double lat, double lng, double radius) {
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
        Log.v("WifiFinder__Controller", "city = " + city + " , state = " + state + " , zip = " + zipcode + " , lat = " + lat + " lng = " + lng);

        synchronized (sController) {
            setRequestCancelled(false);
            // Any earlier parked custom search is forgotten, so only this call's parameters can be
            // replayed.
            isCustomSearchPendingBecauseOfCacheInProcess = false;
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
            if (mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS)) {
                Log.v("WifiFinder__Controller", "Controller : action already in queue : " + CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS);
                return;
            } else {
                Log.v("WifiFinder__Controller", "Added CUSTOM_SEARCH_HOTSPOTS in queue for processing search");
                mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS);
            }

            WeANDSFResults results = mWeANDSFClient.getInitState();
            Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + results);
            if (mWeANDSFClient.getInitState() == WeANDSFResults.NOT_INITIALIZED) {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
                // Saved for the replay that onInitReply starts through helperProcessCurrentAction.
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
                Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, city, state, zipcode, lat, lng, radius, true);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v("WifiFinder__Controller", "Controller : getTwcHotSpots() START with thread[" + Thread.currentThread().getName() + "]");
    }

    /**
     * All-hotspot search around the device, with the same queue rules as getTwcHotSpots but filter
     * false.
     */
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
                Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, WEFI_SEARCH_50_MILES_RADIUS, false);
                mThreadPool.execute(task);
            } else {
                Log.v("WifiFinder__Controller", "Controller : WeFi is in INIT PROGRESS state, so waiting for onInitReply() and this search will be performed after that as it's added into queue");
            }
        }
        Log.v("WifiFinder__Controller", "Controller : getAllHotSpots() END with thread[" + Thread.currentThread().getName() + "]");
    }

    public void getAllSpots(String city, String state, String zipcode) {
        getAllSpots(city, state, zipcode, -1L, -1L, WEFI_SEARCH_50_MILES_RADIUS, false);

    }

    /**
     * All-hotspot search around a given place. A repeat is ignored only when it is the sole queued
     * entry and CustomActivity.mNearestHotspotShow is false. With that flag set the whole queue is
     * cleared; otherwise the old entry is removed and re-added at the tail. Filter is used only
     * when the search is sent now; replays after initialization or a cache download pass false.
     */
    public void getAllSpots(String city, String state, String zipcode, double lat, double lng, double radius, boolean Filter)
    {
        Log.v(TAG, "Controller : getAllSpots() START with thread["+Thread.currentThread().getName()+"]");
        Log.v(TAG, "city = "+city+" , state = "+state+" , zip = "+zipcode+" , lat = "+lat+" lng = "+lng);

        synchronized (sController)
        {
            setRequestCancelled(false);
            isCustomSearchPendingBecauseOfCacheInProcess = false;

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

            // Example: queue [CUSTOM_SEARCH_ALL_HOTSPOTS] returns here; queue [TWC_HOTSPOTS,
            // CUSTOM_SEARCH_ALL_HOTSPOTS] continues, and the custom entry moves to the end.
            if(mCurrentActionsInProgress.contains(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS)
                    && !CustomActivity.mNearestHotspotShow
                    && mCurrentActionsInProgress.size() <= 1)
            {
                Log.v(TAG, "Controller : action already in queue : "+CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);
                return;
            }

            if(CustomActivity.mNearestHotspotShow)
            {
                mCurrentActionsInProgress.clear();
            }
            else
            {
                // remove(Object) drops only the first matching entry.
                mCurrentActionsInProgress.remove(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);
            }

            Log.v(TAG, "Added CUSTOM_SEARCH_HOTSPOTS in queue for processing search");
            mCurrentCity        = city;
            mCurrentState       = state;
            mCurrentZipcode     = zipcode;
            mCurrentLat         = lat;
            mCurrentLng         = lng;
            mRadius             = radius;
            mCurrentActionsInProgress.add(CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS);

            WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
            Log.v(TAG, "Controller : WeFi init state = "+weANDSFResults);

            if(weANDSFResults == WeANDSFResults.NOT_INITIALIZED)
            {
                Log.v(TAG, "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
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
                        WEFI_SEARCH_50_MILES_RADIUS,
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

    /**
     * Returns true when the caller should refresh the UI itself because a custom search is queued
     * and no nearest action was added. The init-state check below runs in every branch, so an
     * initialization or partner search Task is submitted even when no action was queued.
     */
    public boolean getNearestTwcHotSpot()
    {
        Log.v(TAG, "Controller : getNearestTwcHotSpot() START with thread["+Thread.currentThread().getName()+"]");
        boolean isUiToUpdate    = false;
        // Cleared so helperFilterNearestTwcHotSpot returns null rather than an old hotspot when
        // the new results have no match.
        mNearestTwcHotSpot      = null;

        synchronized (sController)
        {
            if(mCurrentActionsInProgress.contains(CURRENT_ACTION.NEAREST_TWC_HOTSPOT) ||
               mCurrentActionsInProgress.contains(CURRENT_ACTION.BETTER_HOTSPOT))
            {
                Log.v(TAG, "Controller : action already in queue : "+CURRENT_ACTION.NEAREST_TWC_HOTSPOT);
                isUiToUpdate    = false;
            }
            else
            {
                Log.v(TAG, "Controller : action added : "+CURRENT_ACTION.NEAREST_TWC_HOTSPOT);

                if(isAnySearchActionInProcess())
                {
                    Log.v(TAG, "Controller : Some search action is already in process, So nearest search will be handeled from that response only");
                    // Queued behind the running search, whose reply picks the nearest hotspot from
                    // the same list.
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
                        WEFI_SEARCH_50_MILES_RADIUS,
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

    public void updateCellularSignalStrength(SignalStrength signalStrength)
    {
        // Ignored after release, when mState is null.
        if(mState != null)
            mState.setCellularSignalStrength(signalStrength);
    }

    /**
     * Starts a scan only with Wi-Fi enabled. It shows no dialog itself; with isProgressToBeShown
     * it marks the type START_SCAN so the next updateUiState closes whatever dialog is up.
     */
    public boolean startWiFiScan(boolean isProgressToBeShown)
    {
        Log.v(TAG, "Controller : startWiFiScan() START");
        boolean status = false;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled())
        {
            status = wifiManager.startScan();
            Log.v(TAG, "Controller : initiated scan status "+status);
        }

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
     * Re-reads State and pushes mUiState with true only when the better-hotspot list was non-empty
     * before or after the update, so the better-link UI can appear or disappear.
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
	 * Saves the tag for the connected SSID and BSSID through TagManager, then refreshes the tag
	 * UI; returns TagManager's result.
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
     * Shows the tag text when the connected access point is tagged, with SSID and BSSID both
     * equal, otherwise the Tag button; with no connected SSID the fields are left as they are.
     * Always pushes mUiState when an observer is set.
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
	 * Removes hotspots with this tag and returns TagManager's deleted-row count; the UI is not
	 * refreshed here.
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
     * Opens TagManager lazily and reads all tags; the returned list may be null.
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
     * Starts a timing measurement; the next SDK callback that calls calculateTime logs it.
     */
    protected void setStartTime(String timeTag)
    {
        mStartTime = System.currentTimeMillis();
        mTimeTag = timeTag;
    }

    /**
     * Logs the time since setStartTime once and resets both fields, so only the first callback
     * after a start logs. For 2350 ms it logs 2350 ms, then 2 seconds, 350 ms.
     */
    protected void calculateTime()
    {
        if(mStartTime > 0 && mTimeTag != null)
        {
            long timeDiff = System.currentTimeMillis() - mStartTime;
            Log.v(TAG, mTimeTag+" : "+timeDiff+" ms");
            Log.v(TAG, mTimeTag + " : "+(timeDiff/1000)+" seconds, "+(timeDiff%1000)+" ms");
            mStartTime = -1;
            mTimeTag = null;
        }
    }

    /**
     * Registers defaults before starting the configuration and network map managers. In debug
     * builds the SSID stored under DEBUG_testssid is added to the network map, even when empty.
     */
    public void initializeApp()
    {
        Log.v(TAG, "Controller : initializeApp() START");
        // Register defaults for app configuration
        TDefaultsManager.registerAppDefaults();
        // Initialize app configuration manager
        TAppConfigManager.sharedManager();
        // Initialize SSID network map manager
        TNetworkMapManager.sharedManager();

        if(TApplication.IS_DEBUG())
        {
            String debugSSID 	= TDefaultsManager.getAppString("DEBUG_testssid", "");
            TNetworkMapManager.sharedManager().addSSID(debugSSID);
        }
        Log.v(TAG, "Controller : initializeApp() END");
    }

    /**
     * Only sets the flag: Tasks keep running, but SDK callbacks drop results and errors while it
     * is set. The next search call resets it.
     */
    public void cancelRequest()
    {
        Log.v(TAG, "Controller : cancelRequest() START");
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
     * True only for a connected network of type Wi-Fi in EXTRA_NETWORK_INFO.
     */
    public boolean isWifiConnectedIntent(Intent intent)
    {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        Log.v("WifiFinder_","NetworkInfo:"+networkInfo);
        if ( null!= networkInfo && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    /**
     * With network info, true for a Wi-Fi network DISCONNECTING or DISCONNECTED; without it, falls
     * back to EXTRA_WIFI_STATE and returns true for DISABLING or DISABLED.
     */
    public boolean isWifiDisconnectedIntent(Intent intent)
    {
        Log.v(TAG, "Controller : isWifiDisconnectedIntent() START");
        boolean retValue 	= false;
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        Log.v("WifiFinder_","NetworkInfo:"+networkInfo);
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
     * Disables StateReceiver, stops the signal listener, unregisters the SDK client, shuts down
     * the executor (which can block up to 600 seconds), releases State, TagManager and both
     * managers, cancels the connection timer, and clears sController so getInstance builds a fresh
     * instance. This instance must not be used afterwards, since its queue, context and executor
     * are null.
     */
    public void release()
    {
        Log.v(TAG, "Controller : release() START");

        ComponentName componentName = new ComponentName(mContext, StateReceiver.class);
        mContext.getPackageManager().setComponentEnabledSetting(componentName,
                                                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                PackageManager.DONT_KILL_APP );

        TelephonyManager telephonyManager   = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneStateListenerExtended, PhoneStateListener.LISTEN_NONE);
        mPhoneStateListenerExtended = null;

        if(mWeANDSFClient != null)
        {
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

    /**
     * This method releases value of mCurrentConnectivityStatus.
     */
    public void releaseConnectivityStatus() {
        // Forces the next updateUiState on Wi-Fi to run a background connectivity check instead of
        // reusing the cached value.
        mCurrentConnectivityStatus = null;
    }

    /**
     * This method connects to the location client of the current activity.
     */
    public void connectToLocationClient() {
        // Requires mActivityContext to be a CustomActivity; does nothing when none is stored.
        // disconnectFromLocationClient has the same requirement.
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
        // False once release has cleared the location manager.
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
        // With wefi_count_networks set, the activity location is replaced by one built from the
        // stored test coordinates. If either string is empty that Location keeps its default
        // coordinates, and a malformed number throws NumberFormatException.
        Location location = null;
        if (mActivityContext != null) {
            location = ((CustomActivity) mActivityContext).getCurrentLocation();
        }
        if (TDefaultsManager.getAppBoolean("wefi_count_networks", false)) {
            String lat = TDefaultsManager
                    .getAppString("wefi_test_lat", "");
            String lng = TDefaultsManager
                    .getAppString("wefi_test_lng", "");
            location = new Location(LocationManager.GPS_PROVIDER);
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
        // Drops the nearest result and every queued action, so replies still pending find no
        // request to answer.
        Log.v("WifiFinder__Controller", "Controller : flushData() START");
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
        // Read under the sController lock that setAutoConnectProcess also takes.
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
        // COMPLETED refreshes State, may post a notification, and redraws the status card only for
        // a partner SSID on Wi-Fi with AVAILABLE connectivity. STARTED and NONE only change the
        // stored value.
        Log.v("WifiFinder__Controller_AutoConnect",
                "Controller : setAutoConnectProcess() START with autoConnectProcess = "
                        + autoConnectProcess + " Thread ["
                        + Thread.currentThread().getName() + "]");
        synchronized (sController) {
            mAutoConnectProcess = autoConnectProcess;
        }

        if (autoConnectProcess == AUTO_CONNECT_PROCESS.COMPLETED) {
            getUpdatedState();
            checkIfNotificationIsToBeShown(false);

            String connectedSsid = mState.getConnectedSsid();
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
        // Two paths submit a SHOW_NOTIFICATION Task. Hidden app: screen on, NotificationStatus
        // true, in background at least APP_BACKGROUND_DURATION, no auto-connect running. Visible
        // app: same screen, setting and auto-connect rules, but only when showHotspotCount is
        // true. Both need the executor and notification manager, which release clears. Example:
        // hidden 3000 ms gives 3000 < 5000, so nothing is shown.
        Log.v("WifiFinder__Controller", "Controller : checkIfNotificationIsToBeShown() START with thread = "
                + Thread.currentThread().getName());
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        boolean isAppVisible = isAppVisible();
        boolean isChecked = TDefaultsManager
                .getAppBoolean("NotificationStatus", false);
        // Stays -1 while visible, which never reaches the background threshold.
        long appBackgroundSince = -1;
        if (!isAppVisible) {
            appBackgroundSince = System.currentTimeMillis() - getAppBackgroundSince();
        }
        AUTO_CONNECT_PROCESS autoConnectInProcess = getAutoConnectProcess();

        Log.v("WifiFinder__Controller", "Controller : Shall show notification isScreenOn = "
                + isScreenOn + " , isAppVisible = " + isAppVisible + " , isChecked = "
                + isChecked + " , appBackgroundSince = " + appBackgroundSince
                + " , autoConnectInProcess = " + autoConnectInProcess);

        Log.d("WifiFinder__Controller", "State [" + mState + "]");
        if (mThreadPool != null
                && mCustomNotificationManager != null
                && isScreenOn
                && !isAppVisible
                && isChecked
                && appBackgroundSince >= APP_BACKGROUND_DURATION
                && autoConnectInProcess != AUTO_CONNECT_PROCESS.STARTED) {

            Log.v("WifiFinder__Controller", "Controller : goin to show notification");
            Log.d("AC", "GOING TO SHOW THE NOTIFICATION");

            if (showHotspotCount) {
                mState.setShowHotspotCount(showHotspotCount);
            }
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
        // Needs a UI observer, an internet subscription and internet_standard. The cached reply
        // file is parsed once and kept in mWiFiDataUsageInfo; the UI fields and onUpdateSession
        // are updated only when both usage and date range are non-empty.
        Log.v("WifiFinder__Controller", "Controller : updateSessionUsageAndDuration() START with thread = "
                + Thread.currentThread().getName() + "Observer [" + mIControllerObserverForUi + "]");
        boolean isEligibleForWifi = TDefaultsManager.getAppBoolean(
                "internet_standard", true);
        if (mIControllerObserverForUi != null
                && isSubscribedForInternet() && isEligibleForWifi) {
            if (mContext != null) {

                if (mWiFiDataUsageInfo == null) {
                    mWiFiDataUsageInfo = parseWiFiDataUsageInfo(mContext.getApplicationContext());
                }
                String[] sessionUsage = getSessionUsageAndDateRange(mWiFiDataUsageInfo);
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
        // Toasts an availability message only while the app is visible and a network is joined.
        // Connected to either of the two SSIDs compared below, no message is set; otherwise the
        // first available of those two networks is announced.
        if (mState != null && isAppVisible()) {

            String connectedSsid = mState.getConnectedSsid();
            String message = null;
            if (connectedSsid != null) {

                CaptivePortalUtility.ConnectivityStatus connectivityStatus = getCurrentConnectivityStatus();
                if (connectivityStatus == null) {
                    connectivityStatus = CaptivePortalUtility.isConnectiviytAvailable(this);
                }

                if (connectedSsid.equals("TWCWiFi")
                        || connectedSsid.equals("CableWiFi")) {
                    if (connectivityStatus == CaptivePortalUtility.ConnectivityStatus.CAPTIVE_PORTAL
                            || connectedSsid.equals("TWCWiFi")) {
                        message = null;
                    } else if (connectedSsid.equals("CableWiFi")) {
                        message = null;
                    }
                } else {
                    if (mState.getTwcWifiAvailability() == Availability.AVAILABLE) {
                        message = mContext.getString(R.string.notification_twc_hotspot_available);
                    } else if (mState.getCableWifiAvailability() == Availability.AVAILABLE) {
                        message = mContext.getString(R.string.notification_cable_hotspot_available);
                    }
                }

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
        // Falls back to 3.0 without an activity or when the package lookup fails.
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
        // Uninitialized: queue ADD_REQUESTED_HOTSPOT, save type and count, start initialization;
        // onInitReply then submits it. Initialized: submit at once. Initializing: save and queue.
        // Only one pair is saved, so a second call before the first is sent overwrites it, and
        // helperProcessCurrentAction clears it after use.
        WeANDSFResults weANDSFResults = mWeANDSFClient.getInitState();
        Log.v("WifiFinder__Controller", "Controller : WeFi init state = " + weANDSFResults);
        if (weANDSFResults == WeANDSFResults.NOT_INITIALIZED) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in NOT_INITIALIZED state, so going for initialization");
            mCurrentActionsInProgress.add(CURRENT_ACTION.ADD_REQUESTED_HOTSPOT);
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
        // Weekly count. Uninitialized: queue the action, start initialization and set
        // isWeeklyHotspotAddedCheckPending so onInitReply resends. Initialized: count from
        // countHotspotsFromDate, or from now if never stored, up to now. Initializing: only the
        // queue entry is added and the pending flag is not set.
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
            isWeeklyHotspotAddedCheckPending = true;
        } else if (weANDSFResults == WeANDSFResults.OK) {
            Log.v("WifiFinder__Controller",
                    "Controller : WeFi is in OK state, so going for search");
            // Range from the stored start date up to now
            Date fromDateGMT = null;
            // A Date is an instant, so the GMT calendar leaves the value unchanged; both dates are
            // simply the stored time and the current time.
            Calendar cal = Calendar.getInstance(TimeZone
                    .getTimeZone("GMT"));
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
                    mWeANDSFClient, WEFI_HOTSPOT_SEARCH_RADIUS, fromDateGMT, toDateGMT);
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
        // Stores the notification flag, then runs the same connectivity check as the sign-in tap,
        // with a progress dialog that mInternetAvailiblityTaskObserver hides.
        mIsSignInFromNotification = isFromNotification;

        Task task = new Task(mContext, TaskActions.CONNECTIVITY_UPDATE_UI,
                mInternetAvailiblityTaskObserver);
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

        // TimeZone.setDefault changes the default zone for the whole process, affecting all later
        // default-zone date handling. The returned Date is simply now.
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
        // Also sets the process default zone to GMT. Goes back to the start of the current week,
        // then six more days; the time of day is kept. Example with Sunday as first day: Wednesday
        // the 10th has DAY_OF_WEEK 4, so it moves -(4-1)-6 = -9 days to Monday the 1st.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        Date date = new Date();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH,
                -(cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek()) - 6);
        return cal.getTime();

    }

    /**
     * This method post notification for WeFi
     */
    public void postHotspotCountNotification() {
        // Posts the count notification directly with a fixed count of 11, skipping the screen,
        // visibility and setting checks of checkIfNotificationIsToBeShown.
        if (mThreadPool != null && mCustomNotificationManager != null) {
            Log.v("WifiFinder__Controller", "Controller : goin to show notification");
            mState.setFreshHotspotCount(11);
            mState.setShowHotspotCount(true);
            Task task = new Task(TaskActions.SHOW_NOTIFICATION, mState,
                    mCustomNotificationManager);
            mThreadPool.execute(task);
        }
    }

	/**
	 * Substring test on the capabilities text, so a value such as [WPA2-EAP-CCMP] counts as
	 * enterprise.
	 */
	private static boolean isEnterprise(ScanResult scanResult) {
		return scanResult.capabilities.contains("EAP");
	}

	/**
	 * WifiCredentialsActivity receives the SSID and whether to connect after saving; the intent is
	 * built from mActivityContext but started from context.
	 */
	private void launchCredentialsActivity(Context context,
			String ssidName, boolean initiateConnection) {
		Log.d("WifiFinder__Controller", "Launching credentials activity");
		if (context != null) {
			Intent credentialIntent = new Intent(mActivityContext,
					WifiCredentialsActivity.class);
			credentialIntent.putExtra("connectHotspot", initiateConnection);
			credentialIntent.putExtra("connectHotspotSsid", ssidName);
			context.startActivity(credentialIntent);
		}

	}

	/**
	 * Shows nothing unless an Activity is stored and the app is visible; the OK button only closes
	 * the dialog.
	 */
	public void showCredentialErrorDialog(Context context, String message) {
		Bundle data = new Bundle();
		data.putString("dialog_message", message);
		data.putString("neutral_button_text",
				mContext.getString(android.R.string.ok));
		data.putString("dialog_message_align", "center");

		if (mActivityContext == null || !(mActivityContext instanceof Activity)
				|| !isAppVisible())
			return;

		WFFDialog.WFFDialogNeutral(mActivityContext, data,
				new WFFDialogFragment.WFFDialogNeutral() {

					@Override
					public void WFFDialogNeutral_onComplete() {
					}
				});

	}

	/***
	 * Method to initiate WISPR login
	 * 
	 * @param connect
	 */
	public void initiateWisprLogin(boolean connect) {
		// Sends the stored credentials to CredentialHelper for WISPr login. The result listener is
		// attached only when none is set, so an existing listener keeps receiving results. With
		// connect true a START_CONNECT dialog appears, which decides the branches
		// wisPrCompleteListener takes.
		String name = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
		String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");

		Log.d("WifiFinder__Controller", "User Name [" + name + "]");
		CredentialHelper helper = CredentialHelper.getInstance();
		if (helper.getWisprCompleteListener() == null) {
			helper.setWisprCompleteListener(wisPrCompleteListener);
		}

		if (helper.getWisprCompleteListener() != null) {
			Log.d("WifiFinder__Controller",
					"WisperListener : " + helper.getWisprCompleteListener());
		}

		helper.sendWisprRequest(name, password);
		if (mActivityContext != null && isAppVisible) {
			((FragmentActivity) mActivityContext).getSupportFragmentManager()
					.findFragmentByTag("connect_progress_bar");
		}

		if (connect)
			showProgressDialog(
					String.format(mContext.getString(R.string.connecting_hotspot),
					"Boingo Hotspot"),
					Controller.PROGRESS_DIALOG_TYPE.START_CONNECT);
	}

	/***
	 * Method which will register an Alarm to receive broadcast after 15 mins for
	 * boingo login completion
	 */
	public void setReminderForBoingoNotification() {
		// Sets a one-shot RTC alarm 15 minutes ahead that broadcasts the given action to
		// CredentialNotificationReceiver; RTC does not wake the device. Request code 111 with an
		// equal intent yields the same PendingIntent, so a new call replaces the earlier alarm.
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext,
				CredentialNotificationReceiver.class);
		intent.setAction("com.gallania.wififinder.BOINGO_CONNECTED");

		Time now = new Time();
		now.setToNow();

		Time trigger = new Time();
		trigger.setToNow();
		trigger.minute = now.minute + 15;

		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				111, intent, 0);
		Log.d("WifiFinder__ControllerBoingoReminder", "Registering alarm at [" + trigger.hour + ":" + trigger.minute + ":"
				+ trigger.second + "]");
		alarmManager.set(AlarmManager.RTC, trigger.toMillis(true),
				sender);
	}

	public String getConnectingSsid() {
		return mConnectingSsid;
	}

	/**
	 * Runs whenever the progress fragment is dismissed, so dismissing the dialog also stops the
	 * timeout and lets connectToWiFiHotSpot accept new requests.
	 */
	@Override
	public void onDismissWFFDialogFragment(int dialogType) {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mExtraTimeOutInitiated = false;
		mConnectingSsid = null;
		mProgressDialogType = PROGRESS_DIALOG_TYPE.NONE;
	}

	/**
	 * Update UI without checking if app can access Internet.
	 * 
	 * @param flag
	 */
	public void canUpdateUIWithoutInternetCheck(boolean flag) {
		// Read by updateUiState, which clears it after the early update.
		mCanUpdateUIWithoutInternetCheck = flag;
	}

	public boolean isUIUpdatedWithoutInternetCheck() {
		return mCanUpdateUIWithoutInternetCheck;
	}

	/**
	 * WiFi Data Usage request object is created and sent to background task
	 * the response is handled at onTaskComplete()
	 * @param responseObserver
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized void sendDataUsageRequest(TWCWiFiDataUsageFragment.WiFiUsageResponseObserver responseObserver, boolean canSentImmediately) {
		// Sends at most once per 24 hours (86400000 ms) since the last successful reply, unless
		// canSentImmediately. Example: last success 23 hours ago with false only logs. One task
		// runs at a time and needs saved credentials, a subscription and eligibility; the reply
		// returns to onTaskComplete, whose default branch handles the requestType 6 given here.
		long lastSentTime = TDefaultsManager.getAppLong("wifi_usage_response_time", 0L);
		if (canSentImmediately || (System.currentTimeMillis() - lastSentTime) > 86400000L) {
			// Keep track of response observer
			mWiFiUsageResponseObserver = responseObserver;
			// Reads the user name straight from the credentials_shared_prefs file that
			// TDefaultsManager also reads.
			SharedPreferences credentialPrefs = mContext.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);

			String userName = credentialPrefs.getString("username", "");
			String passWord = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");

			if (mWiFiDataUsageAsyncTask == null) {
				if (isSubscribedForInternet()) {
					if (isEligibleForWiFi()) {
						mWiFiDataUsageAsyncTask = new WiFiDataUsageAsyncTask(	mContext, prepareWifiDataUsesRequest(userName, passWord), 6, this);
						// On API 11 and later the task runs on the shared thread pool, so it does
						// not wait behind other AsyncTasks on the serial executor.
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							mWiFiDataUsageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						} else {
							mWiFiDataUsageAsyncTask.execute();
						}
					}
				}
			}
		} else {
			Log.d("WifiFinder__Controller", "24 hours not completed so no need to send request");
		}
	}

	/**
	 * Method which contains the list of query parameter required for data usage http request
	 * @param name
	 * @param password
	 * @return
	 */
	private RequestObject prepareWifiDataUsesRequest(String name,String password) {
		// Keep all the request header
		RequestObject mRequestObject = new RequestObject();

		// Request for the data-usage service: URL from WIFI_DATA_USES_URL in the bundled
		// server_url.conf, device and app headers, a JSON body with the MAC address, and a form
		// parameter string of user name, password chunks and stored session.
		String baseUrl = null;

		try {
			// Read the data usage URL from the bundled config file
			Properties properties = new Properties();
			// A missing key makes trim throw; the catch logs it and baseUrl stays null.
			properties.load(mContext.getAssets().open("server_url.conf"));
			baseUrl = properties.getProperty("WIFI_DATA_USES_URL");
			baseUrl = baseUrl.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		HashMap<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("_username", name);
		mHeaders.put("_mdn", CaptivePortalUtility.getMDNNumber());
		mHeaders.put("_esn", CaptivePortalUtility.getESNNumber());
		mHeaders.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		mHeaders.put("devicereg-user-agent", CaptivePortalUtility.getAppUserAgent());
		mHeaders.put("_currentTime", Long.toString(System.currentTimeMillis()));
		mHeaders.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		mHeaders.put("_apptype", "WFF");
		mHeaders.put("Content-Type", "application/json");
		mRequestObject.setHeaders(mHeaders);
		mRequestObject.setUrl(baseUrl);

		JSONObject mJsonObj = new JSONObject();
		try {
			mJsonObj.put("macId", wfcommon.getMacAddress(mContext));
			mRequestObject.setRequestBody(mJsonObj.toString());
		} catch (JSONException e1) {
			Log.e("WifiFinder__Controller", e1.getMessage());
			e1.printStackTrace();
		}
		// Each chunk becomes its own parameter: chunks A, B and C give &_pwd=A&_pwd1=B&_pwd2=C,
		// each value URL-encoded.
		String[] Pwd = wfcommon.getEncryptedPassword(password,16);

		StringBuilder password_param = new StringBuilder("");
		for (int i = 0; i < Pwd.length; i++) {
			if (i == 0)
				password_param.append("&_pwd=");
			else
				password_param.append("&_pwd" + i + "=");

			try {
				password_param.append(URLEncoder.encode(Pwd[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			// Encoding the name here also shapes the session key below, which is looked up as the
			// encoded name plus _nnu_session.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String currentNNUsession = TDefaultsManager.getAppString(name + "_nnu_session", "");
		StringBuilder nnu_session = new StringBuilder("");
		if (currentNNUsession.length() > 0) {
			Log.d("WifiFinder__Controller", "Nnu session [" + currentNNUsession+ "]");
			nnu_session.append("&_nnusession=").append(currentNNUsession);
		}

		mRequestObject.setRequestParameter("_username="
				+ name + password_param.toString()
				+ nnu_session.toString());
		return mRequestObject;
	}

	@Override
	public void onTaskCancelled(Object response, int requestType) {
	}

	/**
	 * Response handling from async task is handled here as required by the type of request
	 */
	@Override
	public void onTaskComplete(Object result, int requestType) {
		// Device management response
		if (requestType == 7) {
			// Dispatch by the requestType each task was created with: 7 device management, 8
			// speed-test configuration, 9 result upload, anything else data usage (created with
			// 6). Each branch clears its task field first so the next request of that kind can
			// start. result is cast to Boolean, and true leads to parsing the cached reply file.
			mWiFiDeviceManagmentAsyncTask = null;
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller", "Request completed. Parse the response");
				mWiFiDeviceInfo = parseDeviceManagementInfo(mContext);
				if (mWiFiDeviceManagmentResponseObserver != null) {
					mWiFiDeviceManagmentResponseObserver.onResponseReceived(mWiFiDeviceInfo);
				}
			} else {
				if (mWiFiDeviceManagmentResponseObserver != null) {
					mWiFiDeviceManagmentResponseObserver.onErrorReceived();
				}
			}
			// The observer is one-shot and dropped after success or error.
			mWiFiDeviceManagmentResponseObserver = null;
		} 
		else if (requestType == 8) {
			mSpeedTestConfigAsyncTask = null;
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller", "Request completed. Parse the response");
				SpeedTestInfo speedTestInfo = parseSpeedTestConfigResponse(mContext);
				if (speedTestInfo != null) {
					// Starts only with status S0000, the test enabled and an SSID match; a reply
					// with the test disabled leaves the state unchanged, other mismatches set
					// NONE.
					if (speedTestInfo.getmStatusCode() != null&& speedTestInfo.getmStatusCode().equalsIgnoreCase("S0000")) {
						// Start the speed test
						if (speedTestInfo.ismSpeedTestEnabled()) {
							if (isPerformSpeedTest(mContext, speedTestInfo.getmSSIDList())) {
								startSpeedTestExecution(speedTestInfo);
							} else {
								setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
							}
						}
					} else {
						setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
					}
				} else {
					// An unreadable configuration is handled like a failed fetch: message 102 with
					// arg1 0 goes to mSpeedTestHandler, which counts a retry.
					Message msg = Message.obtain(mSpeedTestHandler,	102, null);
					mSpeedTestHandler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain(mSpeedTestHandler,	102, null);
				mSpeedTestHandler.sendMessage(msg);
			}
		} else if (requestType == 9) {
			// The upload result is not inspected; clearing the field lets the next result be
			// uploaded.
			mSpeedTestMatrixUploadTask = null;
		} else {
			// Data usage request
			mWiFiDataUsageAsyncTask = null;
            // Request is successful response has to be handled
			// notify the corresponding observer of for data usage
			if ((Boolean) result) {
				Log.d("WifiFinder__Controller",	"Request completed. Parse the response");
				mWiFiDataUsageInfo = parseWiFiDataUsageInfo(mContext);
				if (mWiFiUsageResponseObserver != null) {
					mWiFiUsageResponseObserver.onResponseReceived(mWiFiDataUsageInfo);
				}
				// On S0000 the server's session id is stored under the user name plus
				// _nnu_session, the card is refreshed, and the time is saved that holds off the
				// next send for 24 hours. Any other status goes to the observer as an error, with
				// err when nothing parsed.
				if (mWiFiDataUsageInfo != null && "S0000".equalsIgnoreCase(mWiFiDataUsageInfo.mStatusCode)) {
					// Set the NNU session id
					TDefaultsManager.setAppString(mWiFiDataUsageInfo.mUser + "_nnu_session", mWiFiDataUsageInfo.mNnusession);
					updateSessionUsageAndDuration();
					// Store the response time; used to send the request at most once per 24 hours
					TDefaultsManager.setAppLong("wifi_usage_response_time", System.currentTimeMillis());
				} else {
					if (mWiFiUsageResponseObserver != null) {
						mWiFiUsageResponseObserver.onErrorReceived(mWiFiDataUsageInfo != null ? mWiFiDataUsageInfo.mStatusCode : "err");
					}
				}
			} else {
				if (mWiFiUsageResponseObserver != null) {
					mWiFiUsageResponseObserver.onErrorReceived("err");
				}
			}
			mWiFiUsageResponseObserver = null;
		}
	}

	/**
	 * Method to parse the WiFi data usage response
	 * @param context
	 * @return
	 */
	private WiFiDataUsageInfo parseWiFiDataUsageInfo(Context context) {
		// Reads the reply file cached under dataUsage/data.jsn with Jackson, ignoring unknown
		// fields; any read or parse failure is printed and gives null.
		WiFiDataUsageInfo dataUsage = null;
		Log.d("WifiFinder__Controller", "WiFi data usage response parser");
		ObjectMapper mapper = new ObjectMapper();
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File dataFile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath()
						+ "/dataUsage/","data.jsn");

		try {
			Object mObj = mapper.readValue(dataFile, WiFiDataUsageInfo.class);
			if (mObj != null) {
				dataUsage = (WiFiDataUsageInfo) mObj;
				Log.d("WifiFinder__Controller", "WiFi data usage info [" + mapper.defaultPrettyPrintingWriter().writeValueAsString(mObj)+ "]");
				Log.d("WifiFinder__Controller", "WiFi data usage info ["+ dataUsage.toString() + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataUsage;
	}

	/**
	 * Session data usagw and date range calculation
	 * @param wifiDataUsageInfo
	 * @return
	 */
	public String[] getSessionUsageAndDateRange(WiFiDataUsageInfo wifiDataUsageInfo) {
		// Returns usage and range, both empty strings by default, so callers check lengths rather
		// than null.
		String[] arr = new String[] { "", "" };
		// Nothing is filled in unless at least one month parses; the first and last entries
		// give the range. For example, data from January through June gives "(Jan-Jun)".
		// Each end is shown only if both month names parse.
		if ((wifiDataUsageInfo != null)&& (wifiDataUsageInfo.mStatusCode.equalsIgnoreCase("S0000"))) {
			// Keyed by short month name in a LinkedHashMap, so the same month from two years
			// collapses: 201401 and 201501 leave one Jan entry holding the later total, and only
			// that total is summed.
			Map<String, Long> totalData = getMonthlyDataUsedByUser(wifiDataUsageInfo.mMonthlyTotalWiFiUsage);
			if (!totalData.isEmpty()) {
				arr[0] = getTotalUsageValue(new ArrayList<Long>(totalData.values()));
				// The range uses the first and last entries of the reply list as given, not the
				// earliest and latest months.
				String first = getMonthNameForRange(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.get(0).mDate);
				String last = getMonthNameForRange(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.get(wifiDataUsageInfo.mMonthlyTotalWiFiUsage.size() - 1).mDate);
				if ((first.length() > 0) && (last.length() > 0))
					arr[1] = ("(" + first + "-" + last + ")");
			}

		}

		return arr;
	}

	/**
	 * Entries whose date does not parse are skipped; insertion order is kept for the remaining
	 * months.
	 */
	private Map<String, Long> getMonthlyDataUsedByUser(List<WiFiDataUsageInfo.MonthTotalWiFiUsage> monthlyUsageList) {
		Map<String, Long> deviceDataUsageMap = new LinkedHashMap<String, Long>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		for (int i = 0; i < monthlyUsageList.size(); i++) {
			WiFiDataUsageInfo.MonthTotalWiFiUsage monthDataUsage = monthlyUsageList.get(i);
			String monthName = getMonthName(sdf, monthDataUsage.mDate);
			if (monthName != null) {
				long totalBytes = monthDataUsage.mMonthTotalBytes;
				deviceDataUsageMap.put(monthName, totalBytes);
				Log.d("WifiFinder__Controller", "Month [" + monthName + "] Total bytes [" + totalBytes + "]");
			}
		}

		return deviceDataUsageMap;
	}

	/**
	 * Find month name to display
	 * @param format
	 * @param dateString
	 * @return
	 */
	private String getMonthName(SimpleDateFormat format, String dateString) {
		// Date.getMonth is zero-based, so 201403 gives index 2. SimpleDateFormat is lenient by
		// default, so 201413 parses as January of the following year. Returns null on a parse
		// error.
		String monthString = null;
		try {
			Date date = format.parse(dateString);
			monthString = TWCWiFiDataUsageFragment.MONTH_NAMES_SHORT[date.getMonth()];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return monthString;
	}

	/**
	 * Monthname calculation
	 * @param yearMonth
	 * @return
	 */
	private String getMonthNameForRange(String yearMonth) {
		// Same lookup as getMonthName with its own formatter, returning an empty string on a parse
		// error, which makes getSessionUsageAndDateRange leave out the range.
		String month = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		try {
			Date date = format.parse(yearMonth);
			month = TWCWiFiDataUsageFragment.MONTH_NAMES_SHORT[date.getMonth()];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return month;
	}

	/**
	 * Builds an HTML page that shows directions between two addresses
	 * @return
	 */
	public static StringBuffer getDirectionValue(String source,
			String destination, String mode) {

		// Builds a page that loads the Google Maps JavaScript API and renders directions into a
		// panel. mode is inserted as a DirectionsTravelMode member name without escaping, so it
		// must be such a name, for example DRIVING or WALKING.
		StringBuffer mapBuffer = new StringBuffer();
		mapBuffer.append("<html>");
		mapBuffer
				.append("<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/> ");
		mapBuffer
				.append("<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=false\"></script></head> <body > <div >");
		mapBuffer
				.append("<div id=\"panel\"  float: left;\"></div> </div> <script type=\"text/javascript\"> var directionsService = new google.maps.DirectionsService();");
		mapBuffer
				.append("var directionsDisplay = new google.maps.DirectionsRenderer();");
		mapBuffer
				.append("directionsDisplay.setPanel(document.getElementById('panel'));");
		mapBuffer.append("var request = {");
		// Addresses are escaped for use inside a quoted JavaScript string
		mapBuffer.append("origin: '" + String.valueOf(source).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003C") + "',");
		mapBuffer.append("destination: '" + String.valueOf(destination).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003C") + "',");
		mapBuffer.append("travelMode: google.maps.DirectionsTravelMode."
				+ mode);
		mapBuffer.append("};");
		mapBuffer
				.append("directionsService.route(request, function(response, status) {");
		mapBuffer.append("if (status == google.maps.DirectionsStatus.OK) {");
		mapBuffer.append("directionsDisplay.setDirections(response);");
		mapBuffer.append("}");
		mapBuffer.append("});");
		mapBuffer.append("</script></body></html>");
		return mapBuffer;
	}

	/**
	 * Picks one unit from the largest month: above 1 GiB uses GB, above 1 MiB MB, otherwise KB by
	 * dividing by 1024. Each month is rounded to one decimal before summing. Example:
	 * 1,500,000,000 and 2,000,000 bytes exceed 1073741824, so GB: 1.397 rounds to 1.4, 0.0019 to
	 * 0.0, giving 1.4 GB. An empty list throws, so callers pass a non-empty one.
	 */
	private String getTotalUsageValue(List<Long> usageValue) {
		List<Double> yAxisValues = new ArrayList<Double>(usageValue.size());
		long maxValue = Collections.max(usageValue);

		double factor = 1024;
		double valueAfterconversion;
		double roundOffValue;

		String usageRange;
		if (maxValue > (1024 * 1024 * 1024)) { // GB
			factor = 1024 * 1024 * 1024;
			usageRange = "GB";
		} else if (maxValue > (1024 * 1024)) {// MB
			factor = 1024 * 1024;
			usageRange = "MB";
		} else {// KB
			usageRange = "KB";
		}
		double totalUsage=0.0;
		for (Long value : usageValue) {
			valueAfterconversion = ((double) value.longValue() / factor);
			// Math.round(x * 10) / 10.0 keeps one decimal: 1.397 * 10 = 13.97 rounds to 14, giving
			// 1.4.
			roundOffValue = Math.round(valueAfterconversion * 10) / 10.0;
			totalUsage+=roundOffValue;
			yAxisValues.add(roundOffValue);
		}
			
		// #.# prints at most one decimal and drops a trailing .0, so 2.0 shows as 2.
		DecimalFormat df = new DecimalFormat("#.#");
		return (df.format(totalUsage) + " " + usageRange);
	}

	/**
	 * Check for internet subscription status and returns
	 * 
	 * @return true/false
	 */
	public boolean isSubscribedForInternet() {
		// False without saved credentials; otherwise the stored internet_subscription_status,
		// default true.
		boolean status = true;
		if (!wfcommon.isCredentialsSaved(mContext.getApplicationContext())) {
			status = false;
		} else {
			status = TDefaultsManager.getAppBoolean(
					"internet_subscription_status",
					true);
		}
		return status;
	}

	/**
	 * Check for internet class of service upgraded/downgraded to Standard
	 * 
	 * @return true/false
	 */
	public boolean isEligibleForWiFi() {
		// Same rule as isSubscribedForInternet, using internet_standard.
		boolean status = true;
		if (!wfcommon.isCredentialsSaved(mContext.getApplicationContext())) {
			status = false;
		} else {
			status = TDefaultsManager.getAppBoolean(
					"internet_standard", true);
		}
		return status;
	}

	public void setWiFiUsageResponseObserver(TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mWiFiUsageResponseObserver) {
		this.mWiFiUsageResponseObserver = mWiFiUsageResponseObserver;
	}

	/**
	 * Tracks the observer, not the task: true from sendDataUsageRequest until onTaskComplete
	 * clears the observer.
	 */
	public boolean isWiFiDataUsageReqInProgress() {
		if (mWiFiUsageResponseObserver != null) {
			return true;
		}
		return false;
	}

	/**
	 * Delete wifi data data usage response file from cache directory and reset
	 * the last polled time.
	 */
	public void deleteDataUsageResponse() {
		// Deleting the cached reply and zeroing the last reply time lets the next
		// sendDataUsageRequest send at once; the already parsed mWiFiDataUsageInfo is kept.
		Context _context = wfcommon.getApplicationContext();

		File returnFile = new File(_context.getCacheDir().getAbsolutePath() + "/"
				+ "dataUsage" + "/",
				"data.jsn");
		if (returnFile.exists()) {
			returnFile.delete();
		}

		TDefaultsManager.setAppLong(
				"wifi_usage_response_time", 0L);
	}

	/**
	 * Stores the observer, then starts a requestType 7 task only when none is running and the
	 * account is subscribed and eligible; the reply reaches onTaskComplete.
	 */
	@TargetApi(11)
	public synchronized void sendDeviceManagmentRequest(
			WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver,
			boolean forceRequest) {
		this.mWiFiDeviceManagmentResponseObserver = mWiFiDeviceManagmentResponseObserver;
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("credentials_shared_prefs", 0);
		String userName = mSharedPreferences.getString("username", "");
		String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
		if (mWiFiDeviceManagmentAsyncTask == null && isSubscribedForInternet() && isEligibleForWiFi()) {
			mWiFiDeviceManagmentAsyncTask = new WiFiDeviceManagmentAsyncTask(mContext,
					prepareDeviceManagementRequest(userName, password), 7, this);
			if (Build.VERSION.SDK_INT >= 11) {
				mWiFiDeviceManagmentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				mWiFiDeviceManagmentAsyncTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Build the device management query request: headers plus a form
	 * parameter string holding the user name, the encrypted password chunks
	 * and the NNU session if one is stored.
	 */
	private RequestObject prepareDeviceManagementRequest(String userName, String password) {
		RequestObject requestObject = new RequestObject();
		String url = null;
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			url = properties.getProperty("WIFI_DEVICE_MANAGEMENT_URL");
			url = url.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("_username", userName);
		headers.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headers.put("_esn", CaptivePortalUtility.getESNNumber());
		headers.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headers.put("devicereg-user-agent", CaptivePortalUtility.getAppUserAgent());
		headers.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headers.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headers.put("_apptype", "WFF");
		headers.put("Content-Type", "application/json");
		// _action Query is the only header this request adds beyond the data-usage set; no JSON
		// body is set.
		headers.put("_action", "Query");
		requestObject.setHeaders(headers);
		requestObject.setUrl(url);

		// The encrypted password comes in chunks, sent as _pwd, _pwd1, _pwd2, ...
		String[] encryptedPassword = wfcommon.getEncryptedPassword(password, 16);
		StringBuilder passwordParameter = new StringBuilder("");
		for (int i = 0; i < encryptedPassword.length; i++) {
			if (i == 0) {
				passwordParameter.append("&_pwd=");
			} else {
				passwordParameter.append("&_pwd" + i + "=");
			}
			try {
				passwordParameter.append(URLEncoder.encode(encryptedPassword[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			userName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Same session key rule as the data-usage request: encoded user name plus _nnu_session.
		String nnuSession = TDefaultsManager.getAppString(userName + "_nnu_session", "");
		StringBuilder nnuSessionParameter = new StringBuilder("");
		if (nnuSession.length() > 0) {
			Log.d("WifiFinder__Controller", "Nnu session present");
			nnuSessionParameter.append("&_nnusession=").append(nnuSession);
		}

		requestObject.setRequestParameter("_username=" + userName + passwordParameter.toString()
				+ nnuSessionParameter.toString());
		return requestObject;
	}

	/**
	 * Parse the cached device management response file.
	 * 
	 * @return the parsed device info, or null if it could not be read
	 */
	private WiFiDeviceInfo parseDeviceManagementInfo(Context context) {
		// Reads devicemanagment/data.jsn from the cache folder, ignoring unknown fields; returns
		// null on any failure.
		WiFiDeviceInfo deviceInfo = null;
		Log.d("WifiFinder__Controller", "WiFi device Management response parser");
		ObjectMapper mapper = new ObjectMapper();
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File responseFile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath()
				+ "/devicemanagment/", "data.jsn");
		try {
			Object object = mapper.readValue(responseFile, WiFiDeviceInfo.class);
			if (object != null) {
				deviceInfo = (WiFiDeviceInfo) object;
				Log.d("WifiFinder__Controller", "WiFi device Management info ["
						+ mapper.defaultPrettyPrintingWriter().writeValueAsString(object) + "]");
				Log.d("WifiFinder__Controller", "WiFi device Management info [" + deviceInfo.toString() + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	/**
	 * Without a network the speed-test state goes straight to NONE; otherwise a requestType 8
	 * configuration fetch starts unless one is running, and its reply decides in onTaskComplete
	 * whether to run the test.
	 */
	public void initConfigurationRequest(Context context) {
		if (!wfcommon.isNetworkAvailable(getActivityContext())) {
			setSpeedTestState(SPEED_TEST_STATE.NONE.toString());
		} else if (mSpeedTestConfigAsyncTask == null) {
			mSpeedTestConfigAsyncTask = new SpeedTestConfigAsyncTask(mContext,
					prepareSpeedTestConfigurationRequest(), 8, this);
			if (Build.VERSION.SDK_INT >= 11) {
				mSpeedTestConfigAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				mSpeedTestConfigAsyncTask.execute(new Void[0]);
			}
		}
	}
    
	/**
	 * Runs a download speed test: threads read the test URL into a shared byte counter, pollTimer
	 * ends the test once the threshold is reached, stopTimer after the duration. Either timer
	 * computes the speed, shows and uploads it, clears retry data and sets DONE. Config values of
	 * -1 fall back to 1 connection, 512000 bytes, 60000 ms, 500 ms polling and a 50 KiB buffer.
	 */
	private void startSpeedTestExecution(SpeedTestInfo speedTestDetail) 
	{
		// Resets shared values and stops timers left from an earlier run before new ones start.
		bytesInThreshold=0;
		isCalledFromRunnable=false;
		if(pollTimer!=null)
			pollTimer.cancel();
		if(stopTimer!=null)
			stopTimer.cancel();
	
		setSpeedTestState(SPEED_TEST_STATE.RUNNING.toString());
		final DecimalFormat mDecimalFormater = new DecimalFormat("##.##");

		final String testUrl = speedTestDetail.getmSpeedTestURL();
		
		final int testConnections = (speedTestDetail.getmTotalConnection() != -1) ? speedTestDetail.getmTotalConnection() : 1;
		final int testThreshold = (speedTestDetail.getmThreshold() != -1) ? speedTestDetail.getmThreshold() : 512000;
		final int testDuration = (speedTestDetail.getmTestDuration() != -1) ? speedTestDetail.getmTestDuration() : 60000;
		final int testPollTime = (speedTestDetail.getmPollTimer() != -1) ? speedTestDetail.getmPollTimer() : 500;
		final int bufferSize = (speedTestDetail.getmBufferSize() != -1) ? speedTestDetail.getmBufferSize() : 50*1024;
		
		pollTimer = new Timer();
		stopTimer = new Timer();

		// Polling starts after one interval and repeats every testPollTime ms, reading the counter
		// the download threads update.
		pollTimer.scheduleAtFixedRate(new TimerTask() 
		{
			public void run() 
			{
				Log.d("SpeedTest", "No. Of Byte in Every poll interval :  "+ bytesInThreshold);
				// Example: 600000 bytes after 4000 ms gives 0.572 MB; setup 1000 ms leaves 3 s;
				// 0.572 / 3 * 8 is about 1.53 Mbps.
				if (bytesInThreshold >= testThreshold) 
				{
					// Both timers are cancelled first so the stop timer cannot report the same
					// test again.
					pollTimer.cancel();
					stopTimer.cancel();
					timeDifference=Calendar.getInstance().getTimeInMillis()-startTime;
					double d=(double) bytesInThreshold/(1024*1024);
					// the first quarter of the elapsed time is treated as connection setup
					long setupTime=(timeDifference*25)/100;
					double speed = ((d/((timeDifference-setupTime)/1000.0))*8);
					Log.d("SpeedTest", "Current Speed is :  "+ mDecimalFormater.format(speed) + " Mbps");
					
					String msgString="Speed :  "+mDecimalFormater.format(speed)+" Mbps."+
								 "\nBytes Used :  "+mDecimalFormater.format(d)+" MB."+
								 "\nTime Taken :  "+timeDifference/1000+" sec.";
					// The stored last-run time is sent as lastExecutionTime in the next
					// configuration and upload requests.
					TDefaultsManager.setAppLong("speed_test_prefs_last_execution", System.currentTimeMillis());
					showSpeedTestResultDialog(msgString);
					Bundle bundle = new Bundle();
					bundle.putString("status", "success");	// success/fail
					bundle.putLong("bytes_read", bytesInThreshold);	// In Bytes
					bundle.putDouble("measured_speed", speed);	// In Mbps
					bundle.putLong("time_taken", timeDifference);	// In milli seconds
					sendSpeedTestMatrixResult(bundle);	
					trackSpeedTestAnalytics("WiFi Finder > Speed Test > Success", bundle);
					
					// Clearing the retry count and time means the next failure starts counting
					// from zero.
					TDefaultsManager.removeValue("mobileedge_appdefaults",
							"speed_test_prefs_retry_count");
					TDefaultsManager.removeValue("mobileedge_appdefaults",
							"speed_test_prefs_retry_last_execution");
					
					setSpeedTestState(SPEED_TEST_STATE.DONE.toString());
				}	
			}
		}, testPollTime, testPollTime);
			
		// The duration end also reports status success, with whatever bytes arrived by then.
		stopTimer.scheduleAtFixedRate(new TimerTask()
		{
			public void run() 
			{
				Log.d("SpeedTest", "No. Of Byte in Test Duration(Stop Timer) :  "+ bytesInThreshold);
				pollTimer.cancel();
				stopTimer.cancel();
				timeDifference=Calendar.getInstance().getTimeInMillis()-startTime;
				double d=(double) bytesInThreshold/(1024*1024);
				// the first quarter of the elapsed time is treated as connection setup
				long setupTime=(timeDifference*25)/100;
				double speed = ((d/((timeDifference-setupTime)/1000.0))*8);
				Log.d("SpeedTest", "Current Speed is (Stop Timer) :  "+ mDecimalFormater.format(speed) + " Mbps");
				
				String msgString="Speed :  "+mDecimalFormater.format(speed)+" Mbps."+
								 "\nBytes Used :  "+mDecimalFormater.format(d)+" MB."+
								 "\nTime Taken :  "+timeDifference/1000+" sec.";
				TDefaultsManager.setAppLong("speed_test_prefs_last_execution", System.currentTimeMillis());
				showSpeedTestResultDialog(msgString);
				Bundle bundle = new Bundle();
				bundle.putString("status", "success");	// success/fail
				bundle.putLong("bytes_read", bytesInThreshold);	// In Bytes
				bundle.putDouble("measured_speed", speed);	// In Mbps
				bundle.putLong("time_taken", timeDifference);	// In milli seconds
				sendSpeedTestMatrixResult(bundle);	
				trackSpeedTestAnalytics("WiFi Finder > Speed Test > Success", bundle);
				
				TDefaultsManager.removeValue("mobileedge_appdefaults",
						"speed_test_prefs_retry_count");
				TDefaultsManager.removeValue("mobileedge_appdefaults",
						"speed_test_prefs_retry_last_execution");
				
				setSpeedTestState(SPEED_TEST_STATE.DONE.toString());
			}
		}, testDuration, testDuration);

		// Each thread opens its own connection without caches and reads until the shared threshold
		// is reached or the stream ends. A failure posts message 102 with arg1 101 and the error
		// text, unless the state is already RETRY; the stream is closed either way.
		Runnable r = new Runnable() 
		{
			public void run() 
			{
				InputStream in = null;
				try 
				{
					URL url = new URL(testUrl);
					URLConnection con = url.openConnection();
					con.setUseCaches(false);
					in = con.getInputStream();
					byte[] b = new byte[bufferSize];
					int bytesRead = 0;
					while (true) 
					{
						// The threshold is checked before each read, so threads stop fetching once
						// the counter reaches it, though a read in progress still adds its bytes.
						if (bytesInThreshold<testThreshold) 
						{
							int count = in.read(b);
							if (count != -1) 
							{
								bytesRead=bytesRead+1;
								bytesInThreshold+=count;
							} 
							else
								break;
						} 
						else
							break;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// While RETRY is already set, further failures are not reported.
					if(!getSpeedTestState().equalsIgnoreCase(SPEED_TEST_STATE.RETRY.toString()))
					{
						Message msg = Message.obtain(mSpeedTestHandler, 102, e.getMessage());
						msg.arg1 = 101;
						mSpeedTestHandler.sendMessage(msg);
					}
				} 
				finally 
				{
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}

			}
		};
		
		// startTime is taken once, just before the first thread starts, so all threads share one
		// start.
		for (int i = 0; i < testConnections; i++) 
		{
			if(i==0){
				startTime=Calendar.getInstance().getTimeInMillis();
			}
			new Thread(r).start();
		}

	}
	
	private void showSpeedTestResultDialog(String msg)
	{
		// Called from timer threads; the result is shown only when the stored activity is a
		// CustomActivity.
		if(getActivityContext()!=null && getActivityContext() instanceof CustomActivity)
		{
			((CustomActivity) getActivityContext()).showSpeedTestResultPopup(msg);
		}
	}
	
    /**
     * Setting RETRY asks the CustomActivity to retry after the configured delay, or 10000 ms when
     * no config is held or it gives -1; other states are only stored.
     */
    public void setSpeedTestState(String speedTestState) {
    	this.speedTestState = speedTestState;
		if (this.speedTestState != null
				&& this.speedTestState
						.equalsIgnoreCase(SPEED_TEST_STATE.RETRY.toString())) {
			if (getActivityContext() != null
					&& getActivityContext() instanceof CustomActivity) {
				((CustomActivity) getActivityContext())
						.startTimerToRetrySpeedTest((mSpeedTestDetail != null && mSpeedTestDetail
								.getmRetryDelay() != -1) ? mSpeedTestDetail
								.getmRetryDelay() : 10 * 1000L);
			}
		}
	}
    
    public String getSpeedTestState() {
    	if(this.speedTestState==null)
    	{
    		this.speedTestState = SPEED_TEST_STATE.NONE.toString();
    	}
		return this.speedTestState;
	}

	/**
	 * @return the mRightMenuAdapter
	 */
	public DropDownMenuAdpater getmRightMenuAdapter() {
		return mDropDownMenuAdapter;
	}

	/**
	 * @param mRightMenuAdapter
	 *            the mRightMenuAdapter to set
	 */
	public void setmRightMenuAdapter(DropDownMenuAdpater mRightMenuAdapter) {
		this.mDropDownMenuAdapter = mRightMenuAdapter;
	}

	/**
	 * Update the Right Menu Item, 
	 * 
	 * @param id
	 *            - Pass the launch scheme of the menu item
	 * @param newTxt
	 *            - Pass the new text that needs to be updated
	 */
	public void updateRightMenuItem(Context context, int id, String newTxt) {

		// Every item whose launch scheme equals id gets the new text, and the adapter is refreshed
		// after each match; the adapter must have been set beforehand.
		if (mRightMenuList != null && mRightMenuList.size() > 0) {
			for(DropDownListBean mListItem : mRightMenuList) {
				if(mListItem.getLaunchScheme() == id) {
					mListItem.setMenuText(newTxt);
					this.getmRightMenuAdapter().updateAdapter(context, mRightMenuList);
				}
			}
			
		}
	}

	/**
	 * @return the mRightMenuList
	 */
	public List<DropDownListBean> getmRightMenuList() {
		return mRightMenuList;
	}

	/**
	 * @param mRightMenuList
	 *            the mRightMenuList to set
	 */
	public void setmRightMenuList(List<DropDownListBean> mRightMenuList) {
		this.mRightMenuList = mRightMenuList;
	}


	/**
	 * Builds the request that fetches the speed test configuration.
	 */
	private RequestObject prepareSpeedTestConfigurationRequest() {
		// Configuration request: URL from SPEED_TEST_URL, device headers and the last successful
		// run time; no body or form parameters are set.
		RequestObject stAsyncTaskRequestObj = new RequestObject();

		String mPhoneNo = TDefaultsManager.getString("credentials_shared_prefs", "username", "");

		String url = null;
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			url = properties.getProperty("SPEED_TEST_URL");
			url = url.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("_username", mPhoneNo);
		headerMap.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headerMap.put("_esn", CaptivePortalUtility.getESNNumber());
		headerMap.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headerMap.put("_source", "Device");
		headerMap.put("Accept-Language", "En");
		headerMap.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headerMap.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headerMap.put("_devicecapability", "apptype=WFF;ostype=Android;devicetype=" + wfcommon.getDEVType());
		long lastSuccessTime = TDefaultsManager.getAppLong("speed_test_prefs_last_execution", 0L);
		headerMap.put("lastExecutionTime", String.valueOf(lastSuccessTime));
		headerMap.put("Content-Type", "application/octet-stream");
		stAsyncTaskRequestObj.setHeaders(headerMap);

		stAsyncTaskRequestObj.setUrl(url);
		Log.d("WifiFinder__Controller", "Request parameter [" + stAsyncTaskRequestObj.getRequestParameter() + "]");
		return stAsyncTaskRequestObj;
	}

	/**
	 * Reads the cached speed test configuration and remembers it.
	 */
	private SpeedTestInfo parseSpeedTestConfigResponse(Context mContext) {
		// Reads speedTestConfig/data.jsn from the cache folder and stores the result in
		// mSpeedTestDetail, replacing it with null when reading fails, so the retry logic falls
		// back to its defaults.
		SpeedTestInfo mSpeedTestInfo = null;
		Log.d("WifiFinder__Controller", "SpeedTest config response parser");
		ObjectMapper mapper = new ObjectMapper();
		mapper.getDeserializationConfig().disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File file = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath() + "/speedTestConfig/",
				"data.jsn");
		Object speedTestInfo;
		try {
			speedTestInfo = mapper.readValue(file, SpeedTestInfo.class);
			if (speedTestInfo != null) {
				mSpeedTestInfo = (SpeedTestInfo) speedTestInfo;
				Log.d("WifiFinder__Controller",
						"SpeedTest config info [" + mapper.defaultPrettyPrintingWriter().writeValueAsString(speedTestInfo) + "]");
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSpeedTestDetail = mSpeedTestInfo;
		return mSpeedTestInfo;
	}

	/**
	 * Returns true when the list allows all networks ("*") or contains the connected SSID.
	 */
	public boolean isPerformSpeedTest(Context mContext, List<String> mSSIDList) {
		// Walks the list in order: * allows any network, otherwise an entry must equal the
		// connected SSID ignoring case. Example: [Office, *] returns true on any network; [Office]
		// only on Office. An empty or null list returns false.
		if (mSSIDList != null && mSSIDList.size() > 0) {
			for (String mValidSSID : mSSIDList) {
				if (mValidSSID.equalsIgnoreCase("*")) {
					Log.d("WifiFinder__Controller", "SpeedTest config SSID [" + mValidSSID + " All Networks are valid.]");
					return true;
				} else {
					String mConnectedSSID = getConnectedSSID();
					if (mConnectedSSID != null && mValidSSID.equalsIgnoreCase(mConnectedSSID)) {
						Log.d("WifiFinder__Controller", "SpeedTest config SSID [" + mValidSSID + " And Connected SSID " + mConnectedSSID + ".]");
						return true;
					}
				}
			}
			Log.d("WifiFinder__Controller", "SpeedTest config SSID [Not Matching.]");
			return false;
		} else {
			Log.d("WifiFinder__Controller", "SpeedTest config SSID [Not Matching.]");
			return false;
		}
	}

	/**
	 * Parses the cached file only when no configuration is held yet.
	 */
	public SpeedTestInfo getSpeedTestConfigDetail(Context mContext){
		return (mSpeedTestDetail == null) ? parseSpeedTestConfigResponse(mContext): mSpeedTestDetail;
	}


	/**
	 * Uploads the speed test result once.
	 */
	private void sendSpeedTestMatrixResult(Bundle results) {
		// One upload at a time; a result produced while one is uploading is dropped, not queued.
		if (mSpeedTestMatrixUploadTask == null) {
			mSpeedTestMatrixUploadTask = new SpeedTestConfigAsyncTask(mContext, prepareSpeedTestMatrixUploadRequest(results),
					9, this);
			if (Build.VERSION.SDK_INT >= 11)
				mSpeedTestMatrixUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				mSpeedTestMatrixUploadTask.execute();
		}
	}

	/**
	 * @return the SSID of the connected network without quotes, or null when not connected
	 */
	private String getConnectedSSID() {
		// Returns an SSID only when the supplicant state is COMPLETED, with surrounding quotes
		// removed when present and the text has more than one character.
		String mConnectedSSIDToReturn = null;
		WifiManager wifiManager = (WifiManager) wfcommon.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
			mConnectedSSIDToReturn = wifiInfo.getSSID();
			if (mConnectedSSIDToReturn != null && mConnectedSSIDToReturn.length() > 1
					&& mConnectedSSIDToReturn.startsWith("\"") && mConnectedSSIDToReturn.endsWith("\"")) {
				mConnectedSSIDToReturn = mConnectedSSIDToReturn.substring(1, mConnectedSSIDToReturn.length() - 1);
			}
		}

		return mConnectedSSIDToReturn;
	}

	/**
	 * Builds the request that uploads the speed test result.
	 */
	private RequestObject prepareSpeedTestMatrixUploadRequest(Bundle results) {
		// Upload request with the result as JSON; latitude and longitude are the text 0 when no
		// location is known. Keys missing from the Bundle read as null or zero, and JSONObject.put
		// with a null value stores nothing, so a success upload has no errorMsg and an error
		// upload reports zero bytes, speed and time.
		RequestObject stAsyncTaskRequestObj = new RequestObject();

		String mPhoneNo = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
		/*
		 * Fetch URL from server_url.conf
		 */
		String url = null;
		try {
			Properties properties = new Properties();
			properties.load(mContext.getAssets().open("server_url.conf"));
			url = properties.getProperty("SPEED_TEST_UPLOAD_RESULT");
			url = url.trim();
		} catch (Exception e) {
			Log.e("WifiFinder__Controller", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("_username", mPhoneNo);
		headerMap.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headerMap.put("_esn", CaptivePortalUtility.getESNNumber());
		headerMap.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headerMap.put("_source", "Device");
		headerMap.put("Accept-Language", "En");
		headerMap.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headerMap.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
		headerMap.put("_devicecapability", "apptype=WFF;ostype=Android;devicetype=" + wfcommon.getDEVType());
		long lastSuccessTime = TDefaultsManager.getAppLong("speed_test_prefs_last_execution", 0L);
		headerMap.put("lastExecutionTime", String.valueOf(lastSuccessTime));
		headerMap.put("Content-Type", "application/json");
		stAsyncTaskRequestObj.setHeaders(headerMap);

		JSONObject mSpeedTestMatrixInfo = new JSONObject();
		try {
			if(getCurrentLocation() != null) {
				mSpeedTestMatrixInfo.put("latitude", getCurrentLocation().getLatitude());
				mSpeedTestMatrixInfo.put("longitude", getCurrentLocation().getLongitude());
			} else {
				mSpeedTestMatrixInfo.put("latitude", "0");
				mSpeedTestMatrixInfo.put("longitude", "0");
			}
			mSpeedTestMatrixInfo.put("ssid", getConnectedSSID());
			mSpeedTestMatrixInfo.put("status", results.getString("status"));
			mSpeedTestMatrixInfo.put("bytesRead", results.getLong("bytes_read"));
			mSpeedTestMatrixInfo.put("measuredSpeed", results.getDouble("measured_speed"));
			mSpeedTestMatrixInfo.put("totalTimeTaken", results.getLong("time_taken"));
			mSpeedTestMatrixInfo.put("errorMsg", results.getString("err_msg"));
			stAsyncTaskRequestObj.setRequestBody(mSpeedTestMatrixInfo.toString());
		} catch (JSONException e) {
			Log.e("WifiFinder__Controller", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		Log.d("SpeedTest", "Request body [" + stAsyncTaskRequestObj.getRequestBody() + "]");
		stAsyncTaskRequestObj.setUrl(url);
		return stAsyncTaskRequestObj;
	}

	/**
	 * Reports the speed test outcome to analytics.
	 */
	private void trackSpeedTestAnalytics(final String pageName, final Bundle result) {
		// Success sends speed, time, bytes, SSID and location; any other page name sends the error
		// text prefixed with ST:. The activity context is cast to Activity.
		HashMap<String, String> mOmnitureValue  = new HashMap<String, String>();
		if (pageName.equalsIgnoreCase("WiFi Finder > Speed Test > Success")) {
			mOmnitureValue.put("twcstcalcspeed", ""+result.getDouble("measured_speed",0.0));
			mOmnitureValue.put("twcsttimetaken", ""+result.getLong("time_taken",0L));
			mOmnitureValue.put("twcstusedbytes", ""+result.getLong("bytes_read",0L));
			mOmnitureValue.put("twcstssid", getConnectedSSID());
			if(getCurrentLocation() != null) {
				mOmnitureValue.put("twcstlatlon", getCurrentLocation().getLatitude() + "," + getCurrentLocation().getLongitude());
			} else {
				mOmnitureValue.put("twcstlatlon", "0,0");
			}
		} else {
			mOmnitureValue.put("twcerrormsg", "ST:" + result.getString("err_msg",null));
		}
		AnalyticsHelper.trackNearPage((Activity) getActivityContext(), pageName, "", mOmnitureValue);
	}

	/**
	 * Connection time out timer
	 * 
	 */
	private class ConnectionTimeOut extends TimerTask {
		/**
		 * Connection timeout on the Timer thread. First firing: if the connecting SSID is still in
		 * the scan results, ignoring case, one more 20-second timer is scheduled and nothing else
		 * happens. Second firing, or network gone: the dialog is hidden and, while the app is
		 * visible, an out-of-range message appears whose OK restarts scanning unless the
		 * credentials screen is showing.
		 */
		@Override
		public void run() {
			Log.v("WifiFinder__Controller", "Controller : mConnectionTimeOut START");

			WifiManager wifiManager = (WifiManager) mActivityContext.getSystemService(Context.WIFI_SERVICE);

			if (!mExtraTimeOutInitiated) {
				if (mConnectingSsid != null) {
					List<ScanResult> scannedAccessPointsList = wifiManager.getScanResults();
					boolean isHotspotInRange = false;

					// ScanResult SSIDs carry no quotes, matching mConnectingSsid, which was taken
					// from a scan result.
					for (ScanResult scanResult : scannedAccessPointsList) {
						if (scanResult.SSID.equalsIgnoreCase(mConnectingSsid)) {
							Log.d("WifiFinder__Controller", "Connecting SSID is still in range, so set the timer for 20 more seconds");
							isHotspotInRange = true;
							break;
						}

					}

					/*
					 * Update action flag
					 */
					if (isHotspotInRange) {
						try {
							mExtraTimeOutInitiated = true;
							/*
							 * Start a new timer for 20 seconds.
							 */
							mTimer = new Timer();
							mTimer.schedule(new ConnectionTimeOut(), 1000 * 20);
						} catch (Exception e) {
							Log.e("WifiFinder__Controller", e.getMessage(), e);
						}
						return;
					}
				}
			}
			// Reset so a later connect attempt gets its own extension.
			mExtraTimeOutInitiated = false;

			// UI work is posted to the main thread only while the activity is still running;
			// otherwise the timeout ends without any message.
			if (mActivityContext != null && mActivityContext instanceof Activity && !((Activity) mActivityContext).isFinishing()) {
				/*
				 * Run it on UI thread
				 */
				((Activity) mActivityContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						/*
						 * Show out of range
						 */
						if (isAppVisible()) {
							Bundle messageInfo = new Bundle();
							messageInfo.putString("dialog_message",
									mContext.getString(R.string.out_of_range));
							messageInfo.putString("neutral_button_text",
									mContext.getString(android.R.string.ok));
							messageInfo.putString("dialog_message_align",
									"center");

							if (mActivityContext != null && mActivityContext instanceof Activity) {
								if (isAppVisible()) {
									WFFDialog.WFFDialogNeutral(mActivityContext, messageInfo,
											new WFFDialogFragment.WFFDialogNeutral() {

										@Override
										public void WFFDialogNeutral_onComplete() {
											// On the credentials screen the OK button only closes
											// the dialog.
											if (!(mActivityContext instanceof WifiCredentialsActivity)) {
												/*
												 * Start scan
												 */
												startWiFiScan(true);
												showProgressDialog(mActivityContext.getString(R.string.progress_dialog_message),
														PROGRESS_DIALOG_TYPE.START_SCAN);
											}
										}
									});
								}
							}
						}
					}
				});

				Log.v("WifiFinder__Controller", "Controller : mConnectionTimeOut END");
			}

		}
	}

}
