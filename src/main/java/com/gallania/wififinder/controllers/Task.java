/*
 * Carries out one controller request on whatever thread runs it: each constructor fills only the
 * fields its request needs, and run() switches on the TaskActions value to call one private
 * method. Most methods build a WeANDSFSearchFilter or plain arguments, pass them to the
 * WeANDSFClient and turn its not-initialized or invalid-client exceptions into log lines and a
 * false result, which run() discards. The connectivity methods ask CaptivePortalUtility for a
 * status and report it to the ITaskObserver while holding the Controller singleton's lock. The
 * alarm methods pick a random minute on a Sunday and schedule a broadcast to HotspotAddedReciever.
 * Shared state is read from the Controller singleton and from TDefaultsManager flags, and the
 * action given must match the constructor used, since every other field keeps its default.
 */
package com.gallania.wififinder.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.reciever.HotspotAddedReciever;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.bratenor.sdk.client.IWeANDSFClientObserver;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.client.WeFiAlreadyInitializedException;
import com.bratenor.sdk.client.WeFiInitInProgressException;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.client.WeFiServiceNotInstalledException;
import com.bratenor.sdk.common.DistributionMethodType;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class Task implements Runnable {

    /**
     * Custom-search position and radius, forwarded unchanged by run(); a latitude or longitude of
     * exactly -1 switches that search to city, state and zip.
     */
    private double mLat, mLng, mRadius;

    /**
     * Radius for the date-bounded count, copied from the int searchRadius of the date constructor
     * and widened to double.
     */
    private double mRadiusDate;

    /**
     * Date window for the count request; the start can be replaced by the Controller test date
     * when the count test flag is on.
     */
    private Date mFromDate, mToDate;

    private String mCity, mState, mZip;

    /**
     * Radius for the current-location search; it stays 0 unless the network-search or
     * custom-search constructor sets it.
     */
    private int mSearchRadius;

    /**
     * Chooses the method run() calls; it must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    private TaskActions mTaskActions;

    private WeANDSFClient mWeANDSFClient;

    private IWeANDSFClientObserver mIWeANDSFClientObserver;

    private String mKey;

    private String mOrganizationKey;

    private String mRequestedHotspotType;

    /**
     * Stays -1 unless the add-requested-hotspot constructor sets it, so ADD_REQUESTED_HOTSPOT
     * built any other way sends -1 to the client.
     */
    private long mCountToAdd = -1;

    private Context mContext;

    private ITaskObserver mITaskObserver;

    /**
     * Handed back unchanged to the observer by the two return-hotspots actions; null unless the
     * four-argument constructor supplied it.
     */
    private List<WeANDSFSearchResponse> mHotspots;

    private List<WeANDSFNetworkInfo> mNetworksToPrioritizeList;

    /**
     * When true, both search methods restrict the filter to three fixed SSID names.
     */
    private boolean isTwcCableSsidSearchFilterToBeUsed = false;

    /**
     * Passed to the notification manager; only the notification constructor sets it, and
     * showNotification does nothing while it is null.
     */
    private State mWiFiState;

    private CustomNotificationManager mCustomNotificationManager;

    /**
     * Fills just context, action and observer, which is all CONNECTIVITY_UPDATE_UI reads.
     */
    public Task(Context context, TaskActions taskActions, ITaskObserver iTaskObserver) {
        this.mTaskActions = taskActions;
        this.mITaskObserver = iTaskObserver;
        mContext = context;
    }

    /**
     * Adds the hotspot list that CONNECTIVITY_RETURN_ALL_HOTSPOTS and
     * CONNECTIVITY_RETURN_TWC_HOTSPOTS pass to the observer.
     */
    public Task(Context context, TaskActions taskActions,
                ITaskObserver iTaskObserver,
                List<WeANDSFSearchResponse> hotspots) {
        this.mTaskActions = taskActions;
        this.mITaskObserver = iTaskObserver;
        mHotspots = hotspots;
        mContext = context;
    }

    /**
     * Leaves client and observer null: the two alarm actions need only the context, while a
     * connectivity action built this way runs its check but reports to nobody.
     */
    public Task(TaskActions taskActions, Context context) {
        this.mTaskActions = taskActions;
        mContext = context;
    }

    // SET MODE CONSTRUCTOR, GET MODE CONSTRUCTOR, CACHE UPDATE OR ANYMORE WITH
    // ONLY ACTION AND WEFI CLIENT
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        mContext = context;
    }

    /**
     * Fields for CUSTOM_SEARCH_NETWORKS; searchRadius lands in mSearchRadius, but the custom
     * search reads radius instead.
     */
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, int searchRadius, String city, String state,
                String zip, double lat, double lng, double radius, boolean isTwcCableSsidSearchFilterToBeUsed) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        this.mSearchRadius = searchRadius;
        mContext = context;
        this.mCity = city;
        this.mState = state;
        this.mZip = zip;
        this.mLat = lat;
        this.mLng = lng;
        this.mRadius = radius;
        this.isTwcCableSsidSearchFilterToBeUsed = isTwcCableSsidSearchFilterToBeUsed;
    }


    /**
     * Fields for HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST; the int radius goes to mRadiusDate, not
     * mSearchRadius.
     */
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, int searchRadius, Date fromDate,
                Date toDate) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        this.mRadiusDate = searchRadius;
        mContext = context;
        this.mFromDate = fromDate;
        this.mToDate = toDate;
    }

    // NETWORK SEARCH CONSTRUCTOR
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, int searchRadius,
                boolean isTwcCableSsidSearchFilterToBeUsed) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        this.mSearchRadius = searchRadius;
        mContext = context;
        this.isTwcCableSsidSearchFilterToBeUsed = isTwcCableSsidSearchFilterToBeUsed;
    }

    // INITIALIZATION CONSTRUCTOR
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, String key,
                IWeANDSFClientObserver iWeANDSFClientObserver) {
        this.mTaskActions = taskActions;
        mContext = context;
        this.mWeANDSFClient = weANDSFClient;
        this.mKey = key;
        this.mIWeANDSFClientObserver = iWeANDSFClientObserver;
    }

    /**
     * Fields for ADD_REQUESTED_HOTSPOT, passed straight to updateCustomCounter.
     */
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, String organizationKey,
                String hotspotType, long countToAdd) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        mContext = context;
        this.mOrganizationKey = organizationKey;
        this.mRequestedHotspotType = hotspotType;
        this.mCountToAdd = countToAdd;
    }

    // PRIORITIZATION CONSTRUCTOR
    public Task(TaskActions taskActions, Context context, WeANDSFClient weANDSFClient, List<WeANDSFNetworkInfo> list) {
        this.mTaskActions = taskActions;
        this.mWeANDSFClient = weANDSFClient;
        this.mNetworksToPrioritizeList = list;
        mContext = context;
    }

    // NOTIFICATION CONSTRUCTOR
    public Task(TaskActions taskActions, State wiFiState, CustomNotificationManager customNotificationManager) {
        this.mTaskActions = taskActions;
        this.mWiFiState = wiFiState;
        this.mCustomNotificationManager = customNotificationManager;
    }

    @Override
    public void run() {
        Log.i("WifiFinder__Controller", "Task : Task started with action[" + mTaskActions + "]");
        // Each branch reads only the fields its matching constructor filled; the boolean results
        // of the called methods are dropped here.
        switch (mTaskActions) {
            case INITIALIZE:
                initialize();
                break;
            case SETMODE:
                setMode();
                break;
            case GETMODE:
                getMode();
                break;
            case CACHE_UPDATE:
                cacheUpdate();
                break;
            case SEARCH_NETWORKS:
                searchNetworks(isTwcCableSsidSearchFilterToBeUsed);
                break;
            case PRIORITIZE_NETWORKS:
                priortizeNetworks();
                break;
            case CONNECTIVITY_UPDATE_UI:
                checkConnectivityAndUpdateUI();
                break;
            case CONNECTIVITY_RETURN_ALL_HOTSPOTS:
                checkConnectivityAndReturnAllHotspots();
                break;
            case CONNECTIVITY_RETURN_TWC_HOTSPOTS:
                checkConnectivityAndReturnTwcHotspots();
                break;
            case SHOW_NOTIFICATION:
                showNotification();
                break;
            case CUSTOM_SEARCH_NETWORKS:
                searchNetworks(mCity, mState, mZip, mLat, mLng, mRadius, isTwcCableSsidSearchFilterToBeUsed);
                break;
            case ADD_REQUESTED_HOTSPOT:
                addRequestedHotspot(mOrganizationKey, mRequestedHotspotType, mCountToAdd);
                break;
            case HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST:
                getRequestedHotspotCount(mFromDate, mToDate, mRadiusDate);
                break;
            case SET_HOTSPOTS_ADDED_ALARM:
                setHotspotsAddedAlarm();
                break;
            case SET_HOTSPOT_ADDED_ALARM_FOR_NEXT_SUNDAY:
                setHotspotAddedAlarmForNextSunday();
                break;
        }
    }

    /**
     * Starts the client with this app's version name, version code and package name; true only
     * means init returned without one of the four caught exceptions.
     */
    private boolean initialize() {
        Log.v("WifiFinder__Controller", "Task : initialize() START with thread[" + Thread.currentThread().getName() + "]");

        Log.d("_ExecutionTime", "Sending initialization request to WeFi");

        boolean isSuccessful = false;
        // Package lookup comes first, so a NameNotFoundException returns false before the client
        // is touched.
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("WifiFinder__Controller", e1.getMessage(), e1);
            return isSuccessful;
        }
        String appVersion = null;
        // Null version name and -1 code are sent only if the package info is null.
        int appVersionNum = -1;
        if (info != null) {
            appVersion = info.versionName;
            appVersionNum = info.versionCode;
        }
        // A null client skips init and the method returns false.
        if (mWeANDSFClient != null) {

            WeANDSFCallingAppInfo weANDSFCallingAppInfo = new WeANDSFCallingAppInfo(appVersion, appVersionNum,
                    mContext.getPackageName());
            try {
                Controller.getInstance(mContext).setStartTime("WeFi Initialization Time");
                // Logs only whether a key is present, not the key value.
                Log.d("WifiFinder__Controller", "WeFi Key provided: " + (mKey != null));
                // The observer given to the initialization constructor is passed through to init
                // unchanged.
                mWeANDSFClient.init(mContext, mKey, mIWeANDSFClientObserver, weANDSFCallingAppInfo);
                isSuccessful = true;
            } catch (NullPointerException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiInitInProgressException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiAlreadyInitializedException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiServiceNotInstalledException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            }
        }
        Log.v("WifiFinder__Controller", "Task : initialize() END with thread[" + Thread.currentThread().getName() + "]");
        return isSuccessful;
    }

    /**
     * Puts the client into the fixed MONITOR_MODE; false if the client is null or the call throws
     * one of the two caught exceptions.
     */
    private boolean setMode() {
        Log.w("WifiFinder__Controller", "Task : setMode() START with thread[" + Thread.currentThread().getName() + "]");
        boolean isSuccessful = false;
        if (mWeANDSFClient != null) {
            try {
                mWeANDSFClient.setOperationMode(ProvisionClientMode.MONITOR_MODE);
                isSuccessful = true;
            } catch (WeFiNotInitializedException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiInvalidClientException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            }
        }
        Log.w("WifiFinder__Controller", "Task : setMode() END with thread[" + Thread.currentThread().getName() + "]");
        return isSuccessful;
    }

    private boolean getMode() {
        Log.w("WifiFinder__Controller", "Task : getMode() START with thread[" + Thread.currentThread().getName() + "]");
        boolean isSuccessful = false;
        if (mWeANDSFClient != null) {
            try {
                // The returned mode is not kept; true only records that the call did not throw.
                mWeANDSFClient.getOperationMode();
                isSuccessful = true;
            } catch (WeFiNotInitializedException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiInvalidClientException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            }
        }
        Log.w("WifiFinder__Controller", "Task : getMode() END with thread[" + Thread.currentThread().getName() + "]");
        return isSuccessful;
    }

    private boolean cacheUpdate() {
        Log.w("WifiFinder__Controller",
                "Task : cacheUpdate() START with thread[" + Thread.currentThread().getName() + "]");
        boolean isSuccessful = false;
        if (mWeANDSFClient != null) {
            try {
                // The timing label is set just before triggerCacheUpdate, so the span starts at
                // the request itself.
                Controller.getInstance(mContext).setStartTime("WeFi Cache Update Time");
                mWeANDSFClient.triggerCacheUpdate();
                isSuccessful = true;
            } catch (WeFiNotInitializedException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            } catch (WeFiInvalidClientException e) {
                Log.e("WifiFinder__Controller", e.getMessage(), e);
                isSuccessful = false;
            }
        }

        Log.w("WifiFinder__Controller",
                "Task : cacheUpdate() END with thread[" + Thread.currentThread().getName() + "]");
        return isSuccessful;
    }

    /**
     * The parameter shadows the field of the same name; run() passes that field in.
     */
    private boolean searchNetworks(boolean isTwcCableSsidSearchFilterToBeUsed) {
        Log.v("WifiFinder__Controller", "Task : searchNetworks() START");
        Log.d("_ExecutionTime", "Sending hotspot search request to WeFi");

        boolean isSuccessful = false;
        // Captive and secure networks are both included, the result count is capped by
        // Controller.WEFI_SEARCH_MAX_RESULTS, and the radius comes from mSearchRadius (0 if never
        // set).
        WeANDSFSearchFilter weANDSFSearchFilter = new WeANDSFSearchFilter();
        weANDSFSearchFilter.setIncludeCaptive(true);
        weANDSFSearchFilter.setIncludeSecure(true);
        weANDSFSearchFilter.setMaxResults(Controller.WEFI_SEARCH_MAX_RESULTS);
        weANDSFSearchFilter.setDistributeType(DistributionMethodType.NEAR_BY);
        weANDSFSearchFilter.setSearchRadius(mSearchRadius);

        // Set the SSID filter only if it is query to search TWC CAble networks
        // in visnet
        if (isTwcCableSsidSearchFilterToBeUsed) {
            String[] ssidFilter = {"TWCWiFi", "CableWiFi", "Boingo Hotspot"};
            weANDSFSearchFilter.setSsidMatch(ssidFilter);
        }

        Controller mController = Controller.getInstance(mContext);
        // With no known location an empty WeANDSFLocation is still set as the focus, carrying
        // whatever coordinates its constructor gives.
        Location location = mController.getCurrentLocation();
        WeANDSFLocation weANDSFLocation = new WeANDSFLocation();
        if (location != null) {
            weANDSFLocation.setLatitude(location.getLatitude());
            weANDSFLocation.setLongitude(location.getLongitude());
        }
        weANDSFSearchFilter.setFocusLocation(weANDSFLocation);

        // This override must follow setFocusLocation above: when the app flag is true (false if
        // unset) it clears the focus and tells the client to use its own current location.
        if (TDefaultsManager.getAppBoolean("wefi_flag_search_networks", false)) {
            weANDSFLocation = null;
            weANDSFSearchFilter.setFocusLocation(weANDSFLocation);
            weANDSFSearchFilter.setUseCurrentLocation(true);
        }

        try {
            Controller.getInstance(mContext).setStartTime("WeFi Search Time");
            Log.v("WifiFinder__Controller", "Search Filter : " + weANDSFSearchFilter.toString());
            // mWeANDSFClient must be non-null here; it is dereferenced without a check, and a
            // NullPointerException is not caught.
            mWeANDSFClient.searchNetworksInVicinity(weANDSFSearchFilter);
            isSuccessful = true;
        } catch (WeFiNotInitializedException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        } catch (WeFiInvalidClientException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        }
        Log.v("WifiFinder__Controller", "Task : searchNetworks() END");
        return isSuccessful;
    }

    /**
     * Search around a given point or address instead of the device location; the radius parameter
     * is used as is and mSearchRadius is ignored.
     */
    private boolean searchNetworks(String city, String state, String zip, double lat, double lng, double radius,
                                   boolean isTwcCableSsidSearchFilterToBeUsed) {

        Log.v("WifiFinder__Controller", "Task : searchNetworks() START");

        Log.d("_ExecutionTime", "Sending hotspot search request to WeFi");

        boolean isSuccessful = false;
        WeANDSFSearchFilter weANDSFSearchFilter = new WeANDSFSearchFilter();
        weANDSFSearchFilter.setIncludeCaptive(true);
        weANDSFSearchFilter.setIncludeSecure(true);
        weANDSFSearchFilter.setMaxResults(Controller.WEFI_SEARCH_MAX_RESULTS);

        weANDSFSearchFilter.setSearchRadius(radius);

        if (radius < 50000) {
            weANDSFSearchFilter.setDistributeType(DistributionMethodType.NEAR_BY);
        } else {
            weANDSFSearchFilter.setDistributeType(DistributionMethodType.NEAR_BY);
        }

        // Set the SSID filter only if it is query to search TWC CAble networks
        // in visnet
        if (isTwcCableSsidSearchFilterToBeUsed) {
            String[] ssidFilter = {"TWCWiFi", "CableWiFi", "Boingo Hotspot"};
            weANDSFSearchFilter.setSsidMatch(ssidFilter);
        }

        Controller mController = Controller.getInstance(mContext);
        mController.getCurrentLocation();
        WeANDSFLocation weANDSFLocation = new WeANDSFLocation();
        // Without both coordinates, search by address instead
        if (lat == -1 || lng == -1) {
            // Example: lat 40.1 with lng -1 takes this address path even though a latitude was
            // given; the country is always set to "US".
            weANDSFSearchFilter.setZipCode(zip);
            weANDSFSearchFilter.setCity(city);
            weANDSFSearchFilter.setState(state);
            weANDSFSearchFilter.setCountry("US");
        } else {
            // Both coordinates differ from -1, so the focus point is set and the address fields
            // stay unset.
            weANDSFLocation.setLatitude(lat);
            weANDSFLocation.setLongitude(lng);
            weANDSFSearchFilter.setFocusLocation(weANDSFLocation);
        }


        try {
            Controller.getInstance(mContext).setStartTime("WeFi Search Time");
            Log.v("WifiFinder__Controller", "Search Filter : " + weANDSFSearchFilter.toString());
            mWeANDSFClient.searchNetworksInVicinity(weANDSFSearchFilter);
            isSuccessful = true;
        } catch (WeFiNotInitializedException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        } catch (WeFiInvalidClientException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        }
        Log.v("WifiFinder__Controller", "Task : searchNetworks() END");
        return isSuccessful;
    }

    /**
     * Sends mNetworksToPrioritizeList to the client; both the list and the client must be
     * non-null, since the log call and the request dereference them and NullPointerException is
     * not caught.
     */
    private boolean priortizeNetworks() {
        Log.v("WifiFinder__Controller", "Task : priortizeNetworks() START");
        boolean isSuccessful = false;
        try {
            Controller.getInstance(mContext).setStartTime("WeFi Priortize Time");
            Log.v("WifiFinder__Controller", "Hotspots list to be sent to WeFi : " + mNetworksToPrioritizeList.toString());
            mWeANDSFClient.prioritizeNetworks(mNetworksToPrioritizeList);
            isSuccessful = true;
        } catch (WeFiNotInitializedException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        } catch (WeFiInvalidClientException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        }
        Log.v("WifiFinder__Controller", "Task : priortizeNetworks() END");
        return isSuccessful;
    }

    /**
     * The connectivity check runs outside the lock; only the observer callback holds the
     * Controller monitor, so it is serialized with other code synchronizing on that singleton.
     */
    private void checkConnectivityAndUpdateUI() {
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndUpdateUI() START");
        Controller controller = Controller.getInstance(mContext);
        CaptivePortalUtility.ConnectivityStatus status = CaptivePortalUtility.isConnectiviytAvailable(controller);
        synchronized (controller) {
            if (mITaskObserver != null) {
                mITaskObserver.onConnectivityUpdateUI(status, false);
            }
        }
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndUpdateUI() END");
    }

    private void checkConnectivityAndReturnAllHotspots() {
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndReturnAllHotspots() START");
        Controller controller = Controller.getInstance(mContext);
        CaptivePortalUtility.ConnectivityStatus status = CaptivePortalUtility.isConnectiviytAvailable(controller);
        synchronized (controller) {
            if (mITaskObserver != null) {
                // mHotspots is passed as given and may be null when the four-argument constructor
                // was not used.
                mITaskObserver.onConnectivityReturnAllHotspots(status, mHotspots);
            }
        }
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndReturnAllHotspots() END");
    }

    private void checkConnectivityAndReturnTwcHotspots() {
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndReturnTwcHotspots() START");
        Controller controller = Controller.getInstance(mContext);
        CaptivePortalUtility.ConnectivityStatus status = CaptivePortalUtility.isConnectiviytAvailable(controller);
        synchronized (controller) {
            if (mITaskObserver != null) {
                mITaskObserver.onConnectivityReturnTwcHotspots(status, mHotspots);
            }
        }
        Log.v("WifiFinder__Controller", "Task : checkConnectivityAndReturnTwcHotspots() END");
    }

    /**
     * Shows a notification only when a state and a manager were supplied and the "agreed_to_tos"
     * app flag is true; it defaults to false when unset.
     */
    private void showNotification() {
        Log.v("WifiFinder__Controller", "Task : showNotification() START");

        if (mWiFiState != null && mCustomNotificationManager != null
                && TDefaultsManager.getAppBoolean("agreed_to_tos", false)) {

            mCustomNotificationManager.showNotification(mWiFiState);
        }

        Log.v("WifiFinder__Controller", "Task : showNotification() START");
    }

    /**
     * Adds countToAdd to the client's counter for the given organization key and hotspot type;
     * nothing is returned, and failures are only logged.
     */
    private void addRequestedHotspot(String organizationKey, String hotspotType, long countToAdd) {
        try {
            Log.d("WifiFinder__Controller", "Updating requested hotspot to WeFi");
            mWeANDSFClient.updateCustomCounter(organizationKey, hotspotType, countToAdd);
            Log.d("WifiFinder__Controller", "Updated requested hotspot to WeFi");
        } catch (WeFiNotInitializedException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
        } catch (WeFiInvalidClientException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
        }
    }

    /**
     * Asks the client to count networks near the device between two dates; the parameters shadow
     * the date fields, which run() passes in.
     */
    private boolean getRequestedHotspotCount(Date mFromDate, Date mToDate, double radiusDate) {
        Log.v("WifiFinder__Controller", "Task : getRequestedHotspotCount() START");
        boolean isSuccessful = false;
        WeANDSFSearchFilter weANDSFSearchFilter = new WeANDSFSearchFilter();
        weANDSFSearchFilter.setIncludeCaptive(true);
        weANDSFSearchFilter.setIncludeSecure(true);
        // Unlike the searches, no result cap or distribution type is set here, only the radius and
        // the date window.
        weANDSFSearchFilter.setSearchRadius(radiusDate);
        weANDSFSearchFilter.setFromDate(mFromDate);
        weANDSFSearchFilter.setToDate(mToDate);


        Controller mController = Controller.getInstance(mContext);
        Location location = mController.getCurrentLocation();
        WeANDSFLocation weANDSFLocation = new WeANDSFLocation();

        if (location != null) {
            weANDSFLocation.setLatitude(location.getLatitude());
            weANDSFLocation.setLongitude(location.getLongitude());
        }
        weANDSFSearchFilter.setFocusLocation(weANDSFLocation);

        // Test override, off when the flag is unset: it turns off the client's current location
        // and may replace the focus point and the start date.
        if (TDefaultsManager.getAppBoolean("wefi_count_networks", false)) {

            weANDSFSearchFilter.setUseCurrentLocation(false);
            String lat = TDefaultsManager.getAppString("wefi_test_lat", "");
            String lng = TDefaultsManager.getAppString("wefi_test_lng", "");

            // The stored point is used only when both strings are non-empty; they must parse as
            // doubles, as a NumberFormatException from parseDouble is not caught.
            if (lat.length() > 0 && lng.length() > 0) {
                weANDSFLocation = new WeANDSFLocation();

                weANDSFLocation.setLatitude(Double.parseDouble(lat));
                weANDSFLocation.setLongitude(Double.parseDouble(lng));

                weANDSFSearchFilter.setFocusLocation(weANDSFLocation);
            }

            // Only the start date is replaced; the end date stays mToDate.
            if (Controller.getInstance(mContext).mWeFiTestDate != null) {
                weANDSFSearchFilter.setFromDate(Controller.getInstance(mContext).mWeFiTestDate);
            }
        }

        try {
            Controller.getInstance(mContext).setStartTime("WeFi Search Time");
            Log.v("WifiFinder__Controller", "Search Filter : " + weANDSFSearchFilter.toString());
            // Sent only after the filter is final, so the test overrides above take effect.
            mWeANDSFClient.countNetworksInVicinity(weANDSFSearchFilter);
            isSuccessful = true;

        } catch (WeFiNotInitializedException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        } catch (WeFiInvalidClientException e) {
            Log.e("WifiFinder__Controller", e.getMessage(), e);
            isSuccessful = false;
        }
        Log.v("WifiFinder__Controller", "Task : getRequestedHotspotCount() END");
        return isSuccessful;
    }

    /**
     * Schedules one random alarm on a Sunday. DAY_OF_WEEK 1 is Calendar.SUNDAY, so on a Sunday it
     * is scheduled for today unless the chosen time has passed, and otherwise for the coming week.
     */
    private void setHotspotsAddedAlarm() {
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "setHotspotsAddedAlarm called");
        TimeZone.setDefault(TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.get(Calendar.HOUR_OF_DAY);

        // Schedule for today on Sunday, otherwise for the next Sunday
        if (dayOfWeek == 1) {
            // The calendar still holds the current time, so setHotspotAddedAlarm starts its window
            // at the current hour, or at 9 when that hour is outside 10 to 18.
            setHotspotAddedAlarm(calendar);

        } else {
            setHotspotAddedAlarmForNextSunday();
        }
    }

    /**
     * Moves to the start of the next week, keeping the current time of day, and schedules a random
     * time there.
     */
    private void setHotspotAddedAlarmForNextSunday() {

        TimeZone.setDefault(TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        // Move forward to the first day of the next week
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Example with Sunday as first day: Wednesday gives 4 - 1 = 3, so 7 - 3 = 4 days ahead; on
        // a Sunday the difference is 0 and the jump is a full 7 days.
        int differenceWithSunday = dayOfWeek - calendar.getFirstDayOfWeek();

        int daysInWeek = 7;
        int remainingDaysToSunday = daysInWeek - differenceWithSunday;
        // Only the date moves; the hour stays as now and becomes currentHour in
        // setHotspotAddedAlarm.
        calendar.add(Calendar.DATE, remainingDaysToSunday);

        setHotspotAddedAlarm(calendar);
    }

    /**
     * Picks a random minute between the start hour and 19:00 on the calendar's date and schedules
     * a one-shot wakeup broadcast to HotspotAddedReciever.
     */
    private void setHotspotAddedAlarm(Calendar calendar) {
        Random random = new Random();
        int startTime = 9;
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // The bounds are strict: hour 9 or anything up to 9, and 19 or later, all start at 9;
        // hours 10 to 18 start at that hour.
        if (currentHour > 9 && currentHour < 19) {
            startTime = currentHour;
        }
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "Start Time : " + startTime);
        // Despite its name this is a count of hours, from 1 (start 18) to 10 (start 9).
        int totalMinutes = 19 - startTime;
        // The bound is 60 to 600 minutes, never zero, so nextInt never throws here.
        int totalRandomMins = random.nextInt(totalMinutes * 60);
        int randomHour = totalRandomMins / 60;
        int randomMins = totalRandomMins % 60;
        // Example: at 14:xx the start is 14, the bound is 300, and a draw of 137 gives hour 16 and
        // minute 17, so 16:17; seconds and milliseconds stay as in the calendar.
        calendar.set(Calendar.HOUR_OF_DAY, startTime + randomHour);
        calendar.set(Calendar.MINUTE, randomMins);
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "totalRandomMins: " + totalRandomMins);
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "randomHour: " + randomHour);
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "randomMins " + randomMins);
        // A time not after now, such as an earlier minute within today's current hour, is dropped
        // and the choice is repeated from the next Sunday.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            setHotspotAddedAlarmForNextSunday();
            return;
        }

        Intent currentDayAlarm = new Intent(mContext, HotspotAddedReciever.class);
        // Each call uses request code 0 and the same receiver intent; FLAG_ONE_SHOT lets the
        // PendingIntent be sent once, and FLAG_IMMUTABLE keeps its intent from being changed by
        // the sender.
        PendingIntent currentDayOperation = PendingIntent.getBroadcast(mContext, 0, currentDayAlarm,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager currentDayAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes up the phone if it is in sleep/locked.
        currentDayAlarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), currentDayOperation);
        // AlarmManager.set may deliver later than this time on newer Android versions, since such
        // alarms are not exact.
        Log.d("RANDOM_HOTSPOT_ADDED_TIME", "Alarm set for : " + calendar.getTime());
    }
}
