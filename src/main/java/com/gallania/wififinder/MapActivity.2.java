package com.gallania.wififinder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.ControllerResponseCodes;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.DropDownListBean;
import com.gallania.wififinder.widget.ActionItemsAvailableListener;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import com.gallania.wififinder.wispr.WISPrCompleteListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener,
        View.OnTouchListener {

    public static boolean sWiFiDeviceManagementResponseReceived = false;
    public static boolean sWiFiDataUsageResponseReceived = false;
    public static boolean mNearByHotspot = true;
    public static Double[] mNearByLatLng = new Double[2];

    private PopupWindow mBubbleDialog = null;
    private View mLegendDialog = null;

    private String mSearch_String;

    private boolean mOnlineSearchInProgress = false;
    private String[] mSearchLatLng = null;
    private float mCurrentZoomLevel = 15;
    private UiState mCurrentUiState = null;

    private NewConnectionStatusWidget mNewConnectionStatusWidget;
    private boolean mShowLegend = false;
    private View mRootLayout;
    private boolean mIsPublicEnabled = false;
    private ViewPager _mViewPager;
    private TableLayout mFooterTable;
    private boolean mIsActivityVisible = true;

    private View mToolBarLayout;

    private View mSearchLayout;

    private float downY;
    private Controller mController;
    private Location mCurrentLocation;
    private Marker mCurrentLocationMarker;
    private View mCustomSlidingDrawer;
    private ListView mDropDownListView;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
    private View mLegendHandle;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private HashMap<String, String> mOmnitureValue;
    private ImageView mStatusHandler;
    UiState uiState;

    private final float SCROLL_THRESHOLD = 70;
    boolean isfreshLaunch = false;
    boolean dropDownFreshLaunch = false;
    private ListView mHotspotListView = null;
    RelativeLayout mLocationNotFoundLayout;
    private RelativeLayout mConnectionLayout = null;

    private boolean isUpdateUIRequired = false;
    boolean flag = true;
    private boolean onTouchMap = true;
    private boolean mOffineSearchInProgress = false;
    private boolean mOnPause = false;
    int minListItems = 3;
    private boolean mOnlineList = false;
    private boolean mCurrentIcon = false;

    private boolean mOnlineSearch = false;

    private boolean firstTime = true;

    private boolean clickOnce = true;

    private boolean onMapHotspot = false;
    public boolean mMoveCamera = false;

    RelativeLayout mDropDownListMenu, mHotspotListLayout, mConnectionwidget;
    private ImageView mDummyImage;
    boolean refresh = false;
    public Intent intent;
    AdapterView.OnItemClickListener mRightMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            // Menu entries are told apart by their launch scheme codes, not by position in the
            // list.
            DropDownListBean mListItem = (DropDownListBean) Controller
                    .getInstance(getApplicationContext()).getmRightMenuAdapter()
                    .getItem(arg2);
            int launchScheme = mListItem.getLaunchScheme();
            // Stored credentials are read once on tap; the delayed action uses these values even
            // if they change within the delay.
            final SharedPreferences mSharedPreferences = getSharedPreferences(
                    "credentials_shared_prefs", MODE_PRIVATE);
            final String userName = mSharedPreferences.getString("username", "");
            final String password = mSharedPreferences.getString("password", "");
            switch (launchScheme) {
                case 10001:
                    // The menu is hidden right away only when the action can proceed; otherwise it
                    // stays open behind the error dialog or the credentials screen.
                    if (wfcommon.isCredentialsSaved(getApplicationContext()) && wfcommon.isNetworkAvailable(getApplicationContext())) {
                        hideDropdownMenu();
                    }

                    // The new screen starts 300 ms later, letting the menu hide before it; network
                    // availability is checked again at that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                                Intent mWifiCredentialsintent = new Intent(MapActivity.this,
                                        WifiCredentialsActivity.class);
                                mWifiCredentialsintent.putExtra("credentials_show_tip", true);
                                startActivity(mWifiCredentialsintent);
                            } else {
                                showDialog(getString(R.string.network_error));
                            }
                        }
                    }, 300);
                    break;

                case 10002:
                    if (wfcommon.isCredentialsSaved(getApplicationContext()) && wfcommon.isNetworkAvailable(getApplicationContext())) {
                        hideDropdownMenu();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                                // An empty user name or password sends the user to the credentials
                                // screen first, with a flag to open the usage screen afterwards.
                                if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                                    Intent intent = new Intent(MapActivity.this, WifiDataUsesGraphActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent1 = new Intent(MapActivity.this, WifiCredentialsActivity.class);
                                    intent1.putExtra("credentials_show_tip", true);
                                    intent1.putExtra("launchUsageScreen", true);
                                    startActivity(intent1);
                                }
                            } else {
                                showDialog(getString(R.string.network_error));
                            }
                        }
                    }, 300);
                    break;
                case 10003:
                    if (wfcommon.isCredentialsSaved(getApplicationContext()) && wfcommon.isNetworkAvailable(getApplicationContext())) {
                        hideDropdownMenu();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                                // Without both saved credentials, the credentials screen opens
                                // first and is told to continue to device management.
                                if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                                    Intent deviceManageIntent = new Intent(MapActivity.this, WifiDeviceManagmentActivity.class);
                                    startActivity(deviceManageIntent);
                                } else {
                                    Intent intent1 = new Intent(MapActivity.this, WifiCredentialsActivity.class);
                                    intent1.putExtra("credentials_show_tip", true);
                                    intent1.putExtra("launchManageScreen", true);
                                    startActivity(intent1);
                                }
                            } else {
                                showDialog(getString(R.string.network_error));
                            }
                        }
                    }, 300);
                    break;

                case 10004:
                    if (wfcommon.isCredentialsSaved(getApplicationContext()) && wfcommon.isNetworkAvailable(getApplicationContext())) {
                        hideDropdownMenu();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                                Intent intent = new Intent(MapActivity.this, RequestAHotspotActivity.class);
                                startActivity(intent);

                            } else {
                                showDialog(getString(R.string.network_error));
                            }
                        }
                    }, 300);
                    break;
                case 10005:
                    // The apps list and help screens need no network, so only saved credentials
                    // decide whether the menu is hidden first.
                    if (wfcommon.isCredentialsSaved(getApplicationContext())) {
                        hideDropdownMenu();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MapActivity.this, TwcAppsList.class);
                            startActivity(intent);

                        }
                    }, 300);
                    break;

                case 10006:
                    if (wfcommon.isCredentialsSaved(getApplicationContext())) {
                        hideDropdownMenu();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent intent = new Intent(MapActivity.this, WebHelpViewActivity.class);
                            startActivity(intent);

                        }
                    }, 300);
                    break;
            }
        }
    };

    private final IControllerObserverForUi mIControllerObserverForUI = new IControllerObserverForUi() {

        @Override
        public void onUpdateUI(final UiState uiState, boolean isStrongerWiFiRefresh) {
            Log.v("MapActivity", "onUpdateUI() UI started");
                if (mCurrentUiState != null) {
                    Log.v("MapActivity", "Existing UI : " + mCurrentUiState.toString());
                }
                if (uiState != null) {
                    Log.v("MapActivity", "New UI : " + uiState.toString());
                }
                // The UI is rebuilt only when the new state differs from the last one applied, or
                // when either side is null; an identical state only refreshes the connection
                // widget and its icon in the else branch below.
                if (mCurrentUiState == null || uiState == null || !mCurrentUiState.equals(uiState)) {


                    Log.v("MapActivity", "Existing and new uiState are different, so refresh the UI");
                    // A copy is kept rather than the caller's object, so later changes the
                    // controller makes to its own state cannot make the next equality check
                    // falsely report "same".
                    mCurrentUiState = new UiState(uiState);
                    // Observer callbacks may arrive off the main thread, so every view change is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mNewConnectionStatusWidget != null) {
                                mNewConnectionStatusWidget.onUpdateUI(uiState, false, null);
                                setConnectionImage();
                            }
                            // The map is shown when connected, or when sign-in is not needed and
                            // the network is available; the two branches below cover sign-in and
                            // no network.
                            if ((uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) || !((uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) || !wfcommon
                                    .isNetworkAvailable(getApplicationContext()))) {
                                mMapFragment.getView().setVisibility(View.VISIBLE);
                                mDummyImage.setVisibility(View.GONE);
                                mHotspotListLayout.setVisibility(View.GONE);
                                // The map is only set up once this branch makes its fragment
                                // visible, so setup runs only when the map is actually shown.
                                setUpMapIfNeeded();
                                ((ImageView) findViewById(R.id.menu_image_view)).setImageResource(R.drawable.icon_list_map);
                                // The footer returns only when no pager, hotspot-detail view or
                                // drop-down menu is covering it.
                                if (!mFooterTable.isShown() && _mViewPager != null && !_mViewPager.isShown()
                                        && !mDropDownListMenu.isShown()) {
                                    mFooterTable.setVisibility(View.VISIBLE);
                                }
                                // A visible legend dialog is removed from the root layout and
                                // dropped, so the next legend toggle creates a new one.
                                if (mLegendDialog != null) {
                                    ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                                    mLegendDialog = null;
                                }
                                // Hide Legend view.
                                if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                                    mCustomSlidingDrawer.setVisibility(View.GONE);

                                    if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                                        mLegendHandle.setVisibility(View.VISIBLE);
                                    }
                                    mShowLegend = false;
                                }

                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                img.setImageResource(R.drawable.location_pin_yellow);
                                TextView text = (TextView) findViewById(R.id.location_text);
                                // Without a known user location, only the "location not found" tip
                                // can be shown, and no bounds check is possible.
                                if (mCurrentLocation == null) {

                                    text.setText(getResources().getString(
                                            R.string.user_location_not_found));
                                    if (_mViewPager != null && !_mViewPager.isShown()) {
                                        mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                    }

                                } else if (mHotspotData != null && mHotspotData.size() == 0
                                        && !mNearestHotspotShow && refresh) {

                                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                    if (mCurrentLocation != null) {
                                        LatLng point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation
                                                .getLongitude());
                                        Log.d("MapActivity", "bounds7");
                                        // When the user's own position is in view and this is not
                                        // an online-list search, the tip offers a refresh button
                                        // that repeats the nearby search; otherwise it reports
                                        // that no hotspots were found.
                                        if (bounds.contains(point)&& !mOnlineList) {

                                            text.setText(getResources().getString(
                                                    R.string.landingpage_tip_no_location));
                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                            img.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    nearByHotspotRefresh();
                                                }
                                            });

                                        } else {

                                            img.setImageResource(R.drawable.location_pin_yellow);
                                            text.setText(getResources().getString(R.string.no_result_twc_only));

                                        }
                                    } else {

                                        img.setImageResource(R.drawable.location_pin_yellow);
                                        text.setText(getResources().getString(R.string.no_result_twc_only));

                                    }
                                    if (_mViewPager != null && !_mViewPager.isShown()) {
                                        mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                    }

                                } else if (mHotspotData != null && mHotspotData.size() > 0 && !refresh ) {
                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                    Log.d("MapActivity","bounds gone 3");
                                }
                                // Map touches are handled again only in the map state; both list
                                // states below turn them off.
                                onTouchMap = true;
                                // The refresh request is consumed by every branch, so an
                                // empty-result tip is shown at most once per request.
                                refresh = false;
                            } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) {
                                resetLegend();
                                mMapFragment.getView().setVisibility(View.GONE);
                                mDummyImage.setVisibility(View.VISIBLE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showHotSpotsList(mHotspotData, false);
                                    }
                                });
                                onTouchMap = false;
                                // The hotspot bubble belongs to the hidden map and is closed so it
                                // does not stay over the list.
                                if (mBubbleDialog != null) {
                                    mBubbleDialog.dismiss();
                                    mBubbleDialog = null;
                                }
                                refresh = false;
                            } else {
                                // With the network gone, the same list view is shown as for
                                // sign-in.
                                if (!wfcommon.isNetworkAvailable(getApplicationContext())) {
                                    resetLegend();
                                    mMapFragment.getView().setVisibility(View.GONE);
                                    mDummyImage.setVisibility(View.VISIBLE);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showHotSpotsList(mHotspotData, false);
                                        }
                                    });
                                    onTouchMap = false;
                                    if (mBubbleDialog != null) {
                                        mBubbleDialog.dismiss();
                                        mBubbleDialog = null;
                                    }
                                }
                                refresh = false;
                            }
                            // show the connection widget
                            if (TDefaultsManager.getAppBoolean("onetimetip", false)
                                    && (mController.getUiState().getSignInText() != null
                                    || mController.getUiState().getConnectThirdPartyWifiText() != null || (!wfcommon
                                    .isNetworkAvailable(getApplicationContext()) && mController.getUiState()
                                    .getWifiOnText() != null))) {
                                showConnectionWidget();

                                // The drop-down menu and the connection widget are not shown
                                // together.
                                if ((mDropDownListMenu != null)
                                        && (mDropDownListMenu.getVisibility() == View.VISIBLE)) {
                                    hideDropdownMenu();
                                }

                            }
                        }
                    });
                    // A zoom level of exactly 3 with a connected status is reported as the
                    // national map page, split by screen orientation.
                    if (mCurrentZoomLevel == 3.0f && uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
                        if (getScreenOrientation() == 1) {
                            AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > MainScreen > National Map > Map View", "Portrait");
                        } else {
                            AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > MainScreen > National Map > Map View", "Landscape");
                        }

                    }

                } else {
                    Log.v("MapActivity", "Existing and new uiState are same, so not to refresh the UI");
                    // Refresh the widget and the icon only
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mNewConnectionStatusWidget != null) {
                                mNewConnectionStatusWidget.onUpdateUI(uiState, false, null);
                                setConnectionImage();
                            }
                        }
                    });

                }
        }

        @Override
        public void onUpdateSession(final String freeMB, final String duration) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mNewConnectionStatusWidget != null) {
                        mNewConnectionStatusWidget.updateTWCWiFiSessionDetails(freeMB, duration);
                    }
                    setConnectionImage();
                }
            });

        }

        @Override
        public void onStaleCacheAndOfflineDevice(boolean isNearbySearchSelected) {

        }

        @Override
        public void onReceivedTwcHotSpots(final List<WFFWeAndSFSearchResponse> hotspotsList,
                                          CaptivePortalUtility.ConnectivityStatus connectivityStatus) {

        }

        @Override
        public void onReceivedError(ControllerResponseCodes mErrorCodes) {

        }

        @Override
        public void onReceivedALLHotSpots(final List<WFFWeAndSFSearchResponse> hotspotsList, CaptivePortalUtility.ConnectivityStatus connectivityStatus) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Distances are measured from the searched point if there is one, else from
                    // the user's location, else from the current map center.
                    LatLng mLatLong = null;
                    if (hotspotsList != null && hotspotsList.size() > 0) {

                        for (int i = 0; i < hotspotsList.size(); i++) {

                            if (mSearchLatLng != null) {

                                // The search coordinates are stored as strings, latitude first,
                                // and are parsed for every hotspot.
                                mLatLong = new LatLng(Double.parseDouble(mSearchLatLng[0]), Double
                                        .parseDouble(mSearchLatLng[1]));

                            } else if (mCurrentLocation != null) {

                                mLatLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation
                                        .getLongitude());
                            } else {

                                LatLng centerOfMap = null;

                                CameraPosition cameraPosition = mMap.getCameraPosition();

                                Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");

                                centerOfMap = cameraPosition.target;
                                mLatLong = new LatLng(centerOfMap.latitude, centerOfMap.longitude);

                            }
                            Location loca = new Location("");
                            loca.setLatitude(mLatLong.latitude);
                            loca.setLongitude(mLatLong.longitude);

                            Location loc = new Location("");
                            loc.setLatitude(hotspotsList.get(i).getVenue().getLatitude());
                            loc.setLongitude(hotspotsList.get(i).getVenue().getLongitude());
                            // Location distances are in meters; dividing by 1609.34 gives miles,
                            // for example 804.67 m is 0.5 miles.
                            double distance = loca.distanceTo(loc);
                            float[] distances = new float[1];
                            Location.distanceBetween(loca.getLatitude(), loca.getLongitude(),
                                    loc.getLatitude(), loc.getLongitude(),
                                    distances);
                            // A hotspot at exactly the reference point keeps whatever distance it
                            // already had.
                            if (distances[0] > 0) {
                                double distanceInMiles = distance / 1609.34;
                                // Anything under a tenth of a mile is stored as 0, for example 150
                                // m is about 0.093 miles and becomes 0.
                                if (distanceInMiles < 0.1f) {

                                    hotspotsList.get(i).setmDistanceMiles(0);
                                } else {

                                    DecimalFormat df = new DecimalFormat("#.#");
                                    df.format(distanceInMiles);
                                    hotspotsList.get(i).setmDistanceMiles(distanceInMiles);

                                }

                            }

                        }

                    }
                    // Report to analytics when no nearby hotspot is shown
                    if(mNearByHotspot){

                        List<WFFWeAndSFSearchResponse> mOmnitureNearByHotspot = null;
                        if (hotspotsList != null && hotspotsList.size() > 0) {
                            // Only the layer-filtered hotspots count here, so a list with only
                            // filtered-out entries still reports "not shown".
                            mOmnitureNearByHotspot = getLayerHelperHotspotsTest(false, mHotspotData);

                        }
                        if (mOmnitureNearByHotspot == null || (mOmnitureNearByHotspot != null && mOmnitureNearByHotspot.size() == 0)) {
                            mOmnitureValue = new HashMap<>();
                            mOmnitureValue.put("twcsearchinfo",
                                    mNearByLatLng[0] + "," + mNearByLatLng[1] + " error:0");

                            AnalyticsHelper.trackNearPage(MapActivity.this, "WiFi Finder > Nearby Hotspot not shown", "", mOmnitureValue );
                            mNearByHotspot = false;

                        }

                    }
                    // A search in progress reports its term and result count, "Zero" when empty;
                    // when no search is in progress, an event is sent only while connectivity is
                    // not available, and it is labeled as an offline search.
                    if (mOnlineSearchInProgress) {
                        mOmnitureValue = new HashMap<>();
                        mOmnitureValue.put("twcsearchterm",
                                "Home Search : " + mSearch_String);
                        if (hotspotsList != null && hotspotsList.size() > 0) {

                            mOmnitureValue.put("twcnumbersearchresults",
                                    hotspotsList.size() + "");
                        } else {
                            mOmnitureValue.put("twcnumbersearchresults",
                                    "Zero");
                        }
                        mOmnitureValue.put("twcsearchfiltertype",
                                "country:us");
                        AnalyticsHelper.trackEvent(MapActivity.this, "WiFi Finder > MainScreen > Map > Online Search", "", mOmnitureValue);

                    } else {
                        if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                            mOmnitureValue = new HashMap<>();
                            mOmnitureValue.put("twcsearchterm",
                                    "Home Search : " + mSearch_String);
                            if (hotspotsList != null && hotspotsList.size() > 0) {

                                mOmnitureValue.put("twcnumbersearchresults",
                                        hotspotsList.size() + "");
                            } else {
                                mOmnitureValue.put("twcnumbersearchresults",
                                        "Zero");
                            }
                            mOmnitureValue.put("twcsearchfiltertype",
                                    "country:us");
                            AnalyticsHelper.trackEvent(MapActivity.this, "WiFi Finder > MainScreen > Map > Offline Search", "", mOmnitureValue);

                        }

                    }

                    Log.v("MapActivity", "onReceivedALLHotSpots() START with ["
                            + Thread.currentThread().getName() + "]");
                    // Cache acquired hotspot data
                    mHotspotData = (ArrayList<WFFWeAndSFSearchResponse>) hotspotsList;
                    Log.v("MapActivity", "Before Sorting : " + mHotspotData.toString());
                    // Sorting is done in place under the list's lock, so the cached list, the map
                    // and the list view all see nearest-first order.
                    synchronized (mHotspotData) {
                        Collections.sort(mHotspotData, new HotspotListComparator());
                    }
                    Log.v("MapActivity", "After Sorting : " + mHotspotData.toString());

                    // In online-list mode the results go straight to both the list and the map,
                    // and the progress indicator is cleared.
                    if (mOnlineList) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showHotSpotsList(mHotspotData, true);
                                placeHotspots(mHotspotData);
                                hideProgress();
                            }
                        });
                    } else {

                        // Hotspots are placed on the map when connectivity is available with a
                        // result list, or whenever any network is up; otherwise only the list is
                        // refreshed.
                        if ((hotspotsList != null && mController
                                .getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) || wfcommon
                                .isNetworkAvailable(getApplicationContext())) {
                            Log.v("MapActivity", "no of AllHotspots[" + hotspotsList.size() + "]");
                            if (hotspotsList.size() > 0) {
                                placeHotspots((ArrayList<WFFWeAndSFSearchResponse>) hotspotsList);
                                // An already open list is rebuilt so it matches the newly placed
                                // markers.
                                if (mHotspotListLayout != null && mHotspotListLayout.isShown()) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            showHotSpotsList(mHotspotData, true);
                                            placeHotspots(mHotspotData);
                                        }
                                    });

                                }

                            } else {

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // With no results while the nearest-hotspot view is
                                        // active, the user pin is redrawn at the current location
                                        // and the camera is centered on it at the current zoom.
                                        if (mNearestHotspotShow) {
                                            if (mCurrentLocationMarker != null) {

                                                mCurrentLocationMarker.remove();
                                            }
                                            if (mCurrentLocation != null) {
                                                DisplayMetrics dm = new DisplayMetrics();
                                                getWindowManager().getDefaultDisplay().getMetrics(dm);
                                                int width = dm.widthPixels;
                                                int height = dm.heightPixels;

                                                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                mCurrentLocationMarker = mMap
                                                        .addMarker(new MarkerOptions()
                                                                .position(latLng)
                                                                .icon(BitmapDescriptorFactory
                                                                        .fromResource(R.drawable.user_pin))
                                                                .snippet("user_pin"));

                                                if (!mMoveCamera) {
                                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                                }

                                                if (!mCurrentIcon && mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {

                                                    // With the drop-down menu open, the map is shifted a
                                                    // quarter of the screen width so the pin is not
                                                    // hidden behind the menu.
                                                    mMap.animateCamera(CameraUpdateFactory.scrollBy(width / 4, 0));

                                                }

                                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                                img.setImageResource(R.drawable.location_pin_yellow);
                                                TextView text = (TextView) findViewById(R.id.location_text);
                                                // Online and not needing sign-in, the tip depends on
                                                // whether the user is in view; otherwise an offline
                                                // message is shown, worded by whether a location is
                                                // known.
                                                if (!(!wfcommon.isNetworkAvailable(getApplicationContext()) || uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN)) {

                                                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                                    if (mCurrentLocation != null) {

                                                        LatLng point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation
                                                                .getLongitude());
                                                        Log.d("MapActivity", "bounds1");
                                                        if (bounds.contains(point)&& !mOnlineList) {

                                                            text.setText(getResources().getString(
                                                                    R.string.landingpage_tip_no_location));
                                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                            img.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {

                                                                    nearByHotspotRefresh();
                                                                }
                                                            });

                                                        } else {

                                                            img.setImageResource(R.drawable.location_pin_yellow);
                                                            text.setText(getResources().getString(R.string.no_result_twc_only));

                                                        }

                                                    }
                                                } else {
                                                    if (mCurrentLocation != null) {

                                                        text.setText(getResources().getString(
                                                                R.string.offline_popup_message));

                                                    } else {
                                                        text.setText(getResources().getString(
                                                                R.string.offline_location_popup_message));
                                                    }
                                                }
                                                if (_mViewPager != null && !_mViewPager.isShown()) {
                                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                }

                                                // The nearest-hotspot view is handled only once per
                                                // activation.
                                                mNearestHotspotShow = false;
                                            }

                                        } else if (getLayerHelperHotspotsTest(false, mHotspotData) != null
                                                && getLayerHelperHotspotsTest(false, mHotspotData).size() == 0 && refresh) {

                                            ImageView img = (ImageView) findViewById(R.id.location_image);
                                            TextView text = (TextView) findViewById(R.id.location_text);

                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                            if (mCurrentLocation != null) {
                                                LatLng point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation
                                                        .getLongitude());
                                                Log.d("MapActivity", "bounds12");
                                                if (bounds.contains(point)&& !mOnlineList) {

                                                    text.setText(getResources().getString(
                                                            R.string.landingpage_tip_no_location));
                                                    img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                    img.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {

                                                            nearByHotspotRefresh();

                                                        }
                                                    });

                                                } else {

                                                    img.setImageResource(R.drawable.location_pin_yellow);
                                                    text.setText(getResources().getString(R.string.no_result_twc_only));

                                                }

                                            } else {

                                                img.setImageResource(R.drawable.location_pin_yellow);
                                                text.setText(getResources().getString(R.string.no_result_twc_only));

                                            }

                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);

                                            refresh = false;
                                        }
                                    }
                                });
                            }
                        } else {
                            if (hotspotsList != null && hotspotsList.size() > 0) {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showHotSpotsList(mHotspotData, false);
                                    }
                                });

                            }
                        }

                        hideProgress();

                        // An online search with no results, or none in the active layer, ends with
                        // a "no results" dialog and restores the footer and legend handle unless
                        // another panel is open.
                        if (mOnlineSearchInProgress && ((hotspotsList == null || hotspotsList.size() == 0) || getLayerHelperHotspots(mIsPublicEnabled).size() == 0)) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mHotspotListLayout.setVisibility(View.GONE);
                                        showNoResultHostpotDialog(getResources().getString(
                                                R.string.no_search_results));
                                        mOnlineSearchInProgress = false;
                                        ((ImageView) findViewById(R.id.menu_image_view)).setImageResource(R.drawable.icon_list_map);
                                        if (!mHotspotListLayout.isShown() && !mDropDownListMenu.isShown() ) {
                                            mFooterTable.setVisibility(View.VISIBLE);
                                            mLegendHandle.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });

                        } else {
                                // The search flag is cleared before the layer setting is read
                                // again, so the check below uses the stored public-layer choice.
                                mOnlineSearchInProgress = false;
                                mIsPublicEnabled = TDefaultsManager.getAppBoolean("publicLayerStatus", false);

                                // The empty-layer tip is offered only with a known location and
                                // while map touches are enabled.
                                if (getLayerHelperHotspots(mIsPublicEnabled).size() == 0 && mCurrentLocation != null && onTouchMap ) {

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mHotspotListLayout.setVisibility(View.GONE);
                                            ImageView img = (ImageView) findViewById(R.id.location_image);
                                            img.setImageResource(R.drawable.location_pin_yellow);
                                            TextView text = (TextView) findViewById(R.id.location_text);

                                            if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {

                                                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                                if (mCurrentLocation != null) {
                                                    Log.d("MapActivity", "bounds2");
                                                    LatLng point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation
                                                            .getLongitude());
                                                    if (bounds.contains(point) && !mOnlineList) {

                                                        text.setText(getResources().getString(
                                                                R.string.landingpage_tip_no_location));
                                                        img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                        img.setOnClickListener(new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {

                                                                nearByHotspotRefresh();

                                                            }
                                                        });

                                                    } else {

                                                        img.setImageResource(R.drawable.location_pin_yellow);
                                                        text.setText(getResources().getString(R.string.no_result_twc_only));

                                                    }
                                                    // A pending refresh always ends with the plain "no
                                                    // results" tip, replacing the refresh button set
                                                    // above.
                                                    if (refresh) {

                                                        img.setImageResource(R.drawable.location_pin_yellow);
                                                        text.setText(getResources().getString(R.string.no_result_twc_only));

                                                        mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                            if (_mViewPager != null && !_mViewPager.isShown()
                                                    && mNearestHotspotShow) {

                                                mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                            }

                                        }

                                    });
                                }

                        }
                        // An offline search shows a plain dialog when empty; otherwise it shows
                        // the unsorted incoming list in offline mode.
                        if (mOffineSearchInProgress) {
                            if ((hotspotsList != null)
                                    && ((hotspotsList.size() == 0) || getLayerHelperHotspots(mIsPublicEnabled).size() == 0)) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mHotspotListLayout.setVisibility(View.GONE);
                                        showDialog(getResources().getString(R.string.no_search_results));
                                        mOffineSearchInProgress = false;
                                        ((ImageView) findViewById(R.id.menu_image_view)).setImageResource(R.drawable.icon_list_map);
                                        if (!mHotspotListLayout.isShown() && !mDropDownListMenu.isShown() ) {

                                            mFooterTable.setVisibility(View.VISIBLE);
                                            mLegendHandle.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showHotSpotsList((ArrayList<WFFWeAndSFSearchResponse>) hotspotsList, false);
                                        mOffineSearchInProgress = false;

                                    }
                                });

                            }
                        }
                        // Any search still marked as running cancels the nearest-hotspot view.
                        if (mOnlineSearchInProgress || mOffineSearchInProgress) {
                            mNearestHotspotShow = false;
                        }
                    }
                }
            });
        }

    };

    private AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                final long id) {
            // Selecting a list entry brings back the footer and closes the legend drawer, leaving
            // only its handle visible.
            handleListSelect(position);
            if ((mFooterTable).getVisibility() == View.GONE && (_mViewPager != null && !_mViewPager.isShown()) && !mDropDownListMenu.isShown()) {
                (mFooterTable).setVisibility(View.VISIBLE);

            }

            // Hide Legend view.
            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);

                if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                    mLegendHandle.setVisibility(View.VISIBLE);
                }
                mShowLegend = false;
            }

        }
    };

    private ActionItemsAvailableListener mActionItemsAvailableListener = new ActionItemsAvailableListener() {

        @Override
        public void updatePanelWidget(boolean isActionItemAvailable) {

        }
    };

    private View.OnClickListener mConnectionStatusListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ((ImageView) findViewById(R.id.menu_image_view)).setImageResource(R.drawable.icon_list_map);
            // Tapping the status control first closes the bubble and overlays, then either hides
            // an open connection widget or opens it.
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }
            closeOverlayDialogs();
            if (mConnectionwidget != null && mConnectionwidget.isShown()) {

                // When the lower part of the widget is open, it is collapsed first and the rest is
                // hidden after 600 ms, giving the collapse time to finish.
                if (mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()) {
                    mNewConnectionStatusWidget.resetLowerConnectionWidget();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            changeAlignmentForErrorView(false);
                            mNewConnectionStatusWidget.resetwidget();
                            mConnectionwidget.setVisibility(View.GONE);
                            // The status handle stays visible only if the state still holds at
                            // least one prompt the widget could show.
                            if (uiState.getWifiOnText() != null || uiState.getAvailableTwcWiFiText() != null
                                    || uiState.getTagText() != null || uiState.getTagButton() != null
                                    || uiState.getConnectThirdPartyWifiText() != null
                                    || uiState.getBetterConnectionText() != null || uiState.getSignInText() != null) {
                                mStatusHandler.setVisibility(View.VISIBLE);
                            } else {
                                mStatusHandler.setVisibility(View.GONE);
                            }

                            if (mToolBarLayout != null && !mToolBarLayout.isShown()) {

                                if (_mViewPager != null && !_mViewPager.isShown()) {
                                    mToolBarLayout.setVisibility(View.VISIBLE);
                                }

                            }

                        }
                    }, 600);
                } else {
                    changeAlignmentForErrorView(false);
                    mNewConnectionStatusWidget.resetwidget();
                    mConnectionwidget.setVisibility(View.GONE);
                    if (uiState.getWifiOnText() != null || uiState.getAvailableTwcWiFiText() != null
                            || uiState.getTagText() != null || uiState.getTagButton() != null
                            || uiState.getConnectThirdPartyWifiText() != null
                            || uiState.getBetterConnectionText() != null || uiState.getSignInText() != null) {
                        mStatusHandler.setVisibility(View.VISIBLE);
                    } else {
                        mStatusHandler.setVisibility(View.GONE);
                    }

                    if (mToolBarLayout != null && !mToolBarLayout.isShown()) {

                        if (_mViewPager != null && !_mViewPager.isShown()) {
                            mToolBarLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    // Returning here keeps the widget from being reopened by the block below in
                    // the same tap.
                    return;
                }
            } else {
                changeAlignmentForErrorView(false);

                if (mToolBarLayout != null && !mToolBarLayout.isShown()) {

                    if (_mViewPager != null && !_mViewPager.isShown()) {
                        mToolBarLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
            // The widget opens only when neither it nor its lower part is already shown; the
            // hotspot list and drop-down menu are closed first.
            if ((mConnectionwidget != null) && (!mConnectionwidget.isShown())
                    && (mNewConnectionStatusWidget != null) && (!mNewConnectionStatusWidget.isShownLowerConnectionwidget())) {
                if (mRootLayout != null) {
                    closeOverlayDialogs();
                }
                if (mHotspotListLayout.isShown()) {
                    mHotspotListLayout.setVisibility(View.GONE);
                }
                if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                    hideDropdownMenu();
                } else {

                    if ((mFooterTable != null && !mFooterTable.isShown())
                            && (_mViewPager != null && !_mViewPager.isShown()) && !mDropDownListMenu.isShown()) {
                        mFooterTable.setVisibility(View.VISIBLE);
                    }

                    resetLegend();
                }
                showConnectionWidget();

                mStatusHandler.setVisibility(View.GONE);

            }

        }
    };
    WISPrCompleteListener wisPrCompleteListener = new WISPrCompleteListener() {

        @Override
        public void onWisprComplete(final int status, final String message) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showWISPrCredentialErrorDialog(message);

                }
            });

        }
    };
    /**
     * Periodic location update; it runs only while the activity is visible, the network is up and
     * the last applied state is connected.
     */
    private Runnable mLocationRunnable = new Runnable() {
        @Override
        public void run() {
                    Log.i("MapActivity", "1 minute mLocationRunnable started with thread [" + Thread.currentThread().getName() + "]");

                    if (mIsActivityVisible && mController != null
                            && wfcommon.isNetworkAvailable(wfcommon.getApplicationContext())) {

                        if (mCurrentUiState != null && mCurrentUiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
                            helperLocationChanges(true);
                        }
                    }
        }
    };

    /**
     * Orders hotspots by distance, nearest first.
     */
    public class HotspotListComparator implements Comparator<WFFWeAndSFSearchResponse> {

        @Override
        public int compare(WFFWeAndSFSearchResponse LHotspot, WFFWeAndSFSearchResponse RHotspot) {

            // Ties return 0, so sorting keeps equal-distance hotspots in their incoming order;
            // values that compare neither way, such as NaN, are treated as greater.
            if (LHotspot.getmDistanceMiles() < RHotspot.getmDistanceMiles()) {

                return -1;

            } else if (LHotspot.getmDistanceMiles() == RHotspot.getmDistanceMiles()) {

                return 0;

            } else if (LHotspot.getmDistanceMiles() > RHotspot.getmDistanceMiles()) {

                return 1;

            }
            return 1;

        }

    }

    public MapActivity() {
        super();
    }


    public WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver = new WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver() {

        public void onResponseReceived(Object response) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A device list with entries updates the manage menu item with the registered
                    // count, only when credentials are saved.
                    if (response instanceof WiFiDeviceInfo) {
                        sWiFiDeviceManagementResponseReceived = true;
                        WiFiDeviceInfo mWiFiDeviceInfo = (WiFiDeviceInfo) response;

                        if (mWiFiDeviceInfo != null
                                && (mWiFiDeviceInfo.mDeviceList != null && mWiFiDeviceInfo.mDeviceList.size() > 0)) {

                            if (wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())) {

                                Controller.getInstance(getApplicationContext()).updateRightMenuItem(
                                        getApplicationContext(), 10003,
                                        getString(R.string.string_manager) + "\n(" + mWiFiDeviceInfo.mDeviceList.size() + " registered)");

                            }

                        }
                    }
                }

            });

        }

        @Override
        public void onErrorReceived() {
            // Do nothing
        }
    };
    public TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mUsageResponseObserver = new TWCWiFiDataUsageFragment.WiFiUsageResponseObserver() {

        public void onResponseReceived(Object response) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (response instanceof WiFiDataUsageInfo) {
                        WiFiDataUsageInfo wifiDataUsageInfo = (WiFiDataUsageInfo) response;
                        // Only a response with status code S0000 counts as received; the last
                        // monthly entry is taken as the latest month.
                        if (wifiDataUsageInfo != null && wifiDataUsageInfo.mStatusCode.equalsIgnoreCase("S0000")) {
                            sWiFiDataUsageResponseReceived = true;

                            List<WiFiDataUsageInfo.MonthTotalWiFiUsage> monthlyData = wifiDataUsageInfo.mMonthlyTotalWiFiUsage;
                            if (monthlyData != null && monthlyData.size() > 0) {
                                // The usage figure and the month both come from the last entry of
                                // the monthly list.
                                String latestMonthDataUsage = TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(monthlyData.get(monthlyData.size() - 1).mMonthTotalBytes);
                                String tempDate;
                                // get the date
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                                String latestMonth = TWCWiFiDataUsageFragment.getMonthName(sdf, monthlyData.get(monthlyData.size() - 1).mDate);
                                // May, June and July get no period after the month name in the
                                // text; every other month is followed by ". 1)".
                                if (latestMonth != null && (latestMonth.equalsIgnoreCase("may")
                                        || latestMonth.equalsIgnoreCase("june") || latestMonth.equalsIgnoreCase("july"))) {
                                    tempDate = " 1)";
                                } else {
                                    tempDate = ". 1)";
                                }

                                String textToShow = String.format(getString(R.string.string_usage_updated),
                                        "(" + latestMonthDataUsage + " used since " + latestMonth + tempDate);

                                if (wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())) {

                                    Controller.getInstance(getApplicationContext()).updateRightMenuItem(
                                            getApplicationContext(), 10002, textToShow);

                                }
                            }
                        }
                    }
                }

            });

        }

        @Override
        public void onErrorReceived(String errorCode) {
            // Do nothing
        }
    };

    private View.OnTouchListener mConnectionDragListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:

                    if (mDropDownListView != null) {

                        mDropDownListView.setSelection(0);

                    }
                    // Releasing a drag closes the lower connection widget if open; otherwise it
                    // opens the widget, unless the search layout is showing.
                    if (mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()) {

                        hideConnectionWidgetOnDrag();

                    } else {

                        if (mSearchLayout != null && mSearchLayout.isShown()) {
                        } else {
                            showConnectionWidgetOnDrag();
                        }

                    }

                    break;

                default:
                    break;
            }
            // The touch is always consumed, so the view underneath does not also react to the
            // drag.
            return true;
        }
    };

}
