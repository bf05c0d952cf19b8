package com.gallania.wififinder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.HotspotListAdapter;
import com.gallania.wififinder.model.PlacesAutoCompleteAdapter;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskCDMLogin;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.gallania.wififinder.widget.ActionItemsAvailableListener;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import com.gallania.wififinder.widget.Panel;
import com.gallania.wififinder.wispr.WISPrCompleteListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.ControllerResponseCodes;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.DropDownListBean;
import com.gallania.wififinder.views.DropDownMenuAdpater;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import com.renrivan.sar.SmartApplicationRater;
import com.gallania.wififinder.model.HotspotData;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.net.wifi.WifiManager;
import android.text.format.Time;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.widget.ExpandCollapseAnimation;
import android.os.AsyncTask;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.views.SettingsActivity;
import com.bratenor.sdk.common.VenueLocationType;
import java.net.MalformedURLException;
import java.net.URL;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.maps.model.VisibleRegion;
import android.annotation.SuppressLint;
import com.gallania.wififinder.utils.GooglePlacesHelperAsync;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;
import com.gallania.wififinder.controllers.EAPWiFiConnect;
import com.gallania.wififinder.views.WFFDialog;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup.LayoutParams;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.utils.AsyncTaskGeneralSettings;
import android.view.DragEvent;
import android.view.animation.Animation;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.gallania.wififinder.model.Place;
import com.gallania.wififinder.service.PlacesService;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
		View.OnDragListener, View.OnTouchListener, DialogInterface.OnCancelListener, View.OnKeyListener {

	// Whether the map shows tiles or hotspot markers
	private enum MapMode {
		TILES_MODE,
		HOTSPOTS_MODE
	}

	private SupportMapFragment mMapFragment;
	public Intent intent;
	/**  Google map **/
	private GoogleMap mMap;
	private TextView mLocation;
	/**
	 * This stays null until a search supplies coordinates, so any reader has to check for null
	 * first.
	 */
	private String[] mSearchLatLng = null;
	/**
	 * This is the starting camera zoom for the map, 15.0.
	 */
	private float mCurrentZoomLevel = 15.0f;
	/**
	 * This stays null until the first UI state is assigned.
	 */
	private UiState mCurrentUiState = null;

	private DisplayMetrics mDisplayMetrics;

	private RelativeLayout mClosedPanelContainer;
	private Panel mTopPanel;

	private ProgressDialog mProgressDialog;

	private ImageView mStatusIconInner;
	private ImageView mHandleIconInner;

	private static final int SHUTDOWN_TIMEOUT = 30000;

	private ImageView mClosedStatusIcon;
	/**  Connection status widget view */
	private NewConnectionStatusWidget mNewConnectionStatusWidget;
	private ImageView mMenuHandler;
	private Switch mlayerSwitch;
	private Switch mNotificationSwitch;
	private ListView mListView = null;
	private ListView mDropDownListView;

	RelativeLayout mHotspotListLayout;
	private ListView mHotspotListView;

	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;

	private ImageView mStatusHandler;
	private ImageView mConectionImage;
	private RelativeLayout mConnectionConainerLayout;
	private RelativeLayout mConnectionLayout;

	RelativeLayout mConnectionwidget;
	/**  Custom error layout  */
	RelativeLayout mLocationNotFoundLayout;
	/**  Footer table layout */
	private TableLayout mFooterTable;
	/** Header of the app to hide and show based on the activity state  */
	private View mToolBarLayout;
	
	/** Legend slide up layout view  */
	private View mCustomSlidingDrawer;

	private View mSearchLayout;

	View headeView;

	public RelativeLayout mRefreshLayout;

	/**
	 * The static flags below are shared by every instance and outlive a single activity. Anything
	 * that sets one must also reset it, or a stale value leaks into the next instance.
	 */
	public static boolean sUserTouchIsOn = false;

	// for path description
	public static String pathDescription = "";
	public static String sCopyrights = "";
	/**
	 * This and the next field are static, so they keep their values across recreated instances of
	 * the activity. Both start at 0.0 until first written.
	 */
	private static double latOld = 0;
	private static double lngOld = 0;

	private Timer mTimer;
	private String mReferenceForSearchedLocation;
	/**
	 * 60 * 1000 = 60,000, the same millisecond scale as the other interval constants.
	 */
	private static final long TIME_DELTA = 60 * 1000;
	public static boolean sweepTakesorientation = false;
	public static boolean sUserMapTouchIsOn = false;
	/**  Drop-down list menu layout */
	RelativeLayout mDropDownListMenu;

	public static boolean sWiFiDeviceManagementResponseReceived = false;
	public static boolean sWiFiDataUsageResponseReceived = false;

	private String mSearch_String;
	
	/**  Interface between View and Model part of application */
	private Controller mController;

	private AutoCompleteTextView mAutoCompleteTextView;
	private ImageView mDummyImage;
	private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;

	private static final String TAG = "MapActivity";

	private static final String LANDING_PAGE_DIALOG_TYPE = "landing_page_dialog_type";
	private static final String LANDING_PAGE_ORIENTATION_CHANGED = "landing_page_orientation_changed";

	private View mRootLayout;

    private boolean onTouchMap = true;

	private float downY;

	/**
	 * Both operands are int, and 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the product
	 * does not overflow before it widens to long.
	 */
	public static final long TWENTY_FOUR_HOURS_IN_MILLIS = 24 * 60 * 60 * 1000;

	public static final long CONNECTION_TIME_OUT = 20000;

	// ****RightSideMenu**** //

	LinearLayout mRightMenuButton;

    AdapterView.OnItemClickListener mRightMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Menu entries are told apart by their launch scheme codes, not by position in the
            // list.
            DropDownListBean mListItem = (DropDownListBean) Controller
                    .getInstance(getApplicationContext()).getmRightMenuAdapter()
                    .getItem(position);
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

	// ****RightSideMenu**** //

    boolean flag = true;
	boolean dropDownFreshLaunch;
	boolean isfreshLaunch;

	// ******************************** Omniture ***********************//

	private HashMap<String, String> mOmnitureValue;

	// ******************************** Omniture ***********************//

	private PopupWindow mMenuDialog = null;

	private PopupWindow mListDialog = null;

	private PopupWindow mLayerDialog = null;

	private PopupWindow mBubbleDialog = null;

	private String htmlFilePath;

	// google places popup
	private PopupWindow mGooglePlacesDialog = null;

	/**
	 * This and the popup fields above start as null and are created on demand. Code that dismisses
	 * them must check for null.
	 */
	private WFFDialogFragment mDialog = null;

	private View mLegendDialog = null;

	private boolean showingSweestakes = false;
	/** Place types used to pick the marker icon of a Google place */
	private String[] places;

	private HashMap<String, String> bubbleHotspotData;

	private boolean oneTimePopup = false;

    private boolean clickOnce = true;

	private boolean onMapHotspot;

	private static final double MAX_DISTANCE_SHOW_STREET = 10;
	/** Legend bar layout*/
	private View mLegendHandle;
	private Button mButtonHelp = null;
	private boolean mShowLegend = false;
	/** Async task to send login requests  */
	private AsyncTaskCDMLogin mLoginAsynTask;

	private static final String LOCATION_BEFORE_ORIENTATION = "location_before_orientation";
	public static final float MINIMUM_CHANGE_IN_DISTANCE = 80.4672f;
	PolylineOptions lineOptions = null;

	/**
	 * Tracks whether tile or hotspot mode is enabled on the map.
	 */
	private MapMode mMapMode = MapMode.HOTSPOTS_MODE;

	private HotspotListAdapter mHotspotListAdapter = null;

	/**
	 * The offline and online search flags are separate booleans, so the code can have both set at
	 * once.
	 */
	private boolean mOffineSearchInProgress;
	private boolean mOnlineSearchInProgress = false;

	private boolean mIsOnlineList = true;

	private boolean mOnlineList;

	boolean refresh;

	private boolean mOnlineSearch;
	private boolean mOnlineSearchMode = false;

    private boolean firstTime = true;

	private boolean mIsFreshLaunch = false;
	private boolean mConfigChanged = false;
	private boolean isUpdateUIRequired;
	private boolean mOnPause;
	private boolean mIsActivityVisible = true;
	private boolean mIsLaunchedFromBackground = false;

	private List<WFFWeAndSFSearchResponse> mLayerHelperList = null;

    private ActionItemsAvailableListener mActionItemsAvailableListener = new ActionItemsAvailableListener() {

        @Override
        public void updatePanelWidget(boolean isActionItemAvailable) {

        }
    };

	int mFlagForRefresh;

    int minListItems = 3;

	private List<WFFWeAndSFSearchResponse> mHotspotsList = null;
	/** Pager adapter for the one-time popup tips */
	private ViewPagerAdapter _adapter;
	private ViewPager _mViewPager;
    private final float SCROLL_THRESHOLD = 70;

	String googleplaces;
	GCMServerUtility gcmServerUtility;

	private boolean mIsPublicEnabled = false;
	public boolean mMoveCamera;
	RelativeLayout mSettingLayout;
	private Marker mCurrentLocationMarker;

	private String directionMode;
	Marker mDirectionMarker;
	String mDirectionMarkerSourceAddress;
	String mDirectionMarkerDestinationAddress;
	List<WFFWeAndSFSearchResponse> nearestHotspotList;
	
	/** A flag to check whether the user is near by hotspot screen or not */
	private boolean mCurrentIcon;
	Marker mSelectedMarker;
	private WFFWeAndSFSearchResponse mSelectedHotspot;
	/**
	 * 48 * 60 * 60 * 1000 = 172,800,000, which is still below the int limit of 2,147,483,647. A
	 * larger multiplier would overflow silently unless one operand were made long, for example
	 * 1000L.
	 */
	public static final long FOURTY_EIGHT_HOURS_IN_MILLIS = 48 * 60 * 60
			* 1000;
	ArrayList<LatLng> points = null;
	int mDirectionMode = 0;
    /**
     * Static, so the value outlives this instance. onTouchMap clears it on ACTION_UP, after which
     * the map no longer follows the nearby-hotspot behaviour.
     */
	public static boolean mNearByHotspot = true;

	/**
	 * The array always has two slots, but both hold null until they are filled. Unboxing a slot
	 * before then throws a NullPointerException.
	 */
	public static Double[] mNearByLatLng = new Double[2];
	boolean enableGooglePlaces=false;
	public static final long TIME_TO_WAIT_FOR_LOCATION_UPDATES = 5000;
	/**  Present position of user */
	private Location mCurrentLocation;

	private ScheduledExecutorService mLocationExecutorService = null;
	/**
	 * This stays null until a location task is scheduled. Cancel it through this handle so the
	 * executor does not keep running it after the activity is gone.
	 */
	private ScheduledFuture mLocationScheduledOperation = null;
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
	/** current UI Screen state */
	UiState uiState;
	// Interface to update the UI from the controller class.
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
                                double distanceInMiles = distance / Controller.METER_TO_MILE;
                                // Anything under a tenth of a mile is stored as 0, for example 150
                                // m is about 0.093 miles and becomes 0.
                                if (distanceInMiles < 0.1f) {

                                    hotspotsList.get(i).setmDistanceMiles(0.0);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsActivityVisible = true;
		wfcommon.setActivity(this);

		SharedPreferences pref = getSharedPreferences(
				"credentials_shared_prefs", Context.MODE_PRIVATE);
		String userName = pref.getString("username", "");
		String password = pref.getString("password", "");
		// Rater points are added only when both a stored user name and password exist and a
		// network is available.
		if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
			if (wfcommon.isNetworkAvailable(wfcommon.getApplicationContext())) {
				SmartApplicationRater mSmartApplicationRater;
				mSmartApplicationRater = SmartApplicationRater
						.getInstance(wfcommon.getApplicationContext());
				mSmartApplicationRater
						.addPoints(SmartApplicationRater.EVENT_TYPE.HOMESCREEN_LAUNCH);
			}
		}

		setContentView(R.layout.new_activity_map);

		mIsFreshLaunch = true;
		dropDownFreshLaunch = true;

		// A sender id of "0" means none is stored yet, so a value is written once and kept on
		// later launches.
		if (TDefaultsManager.getAppString(
				"GCM Sender Id", "0").equals("0")) {
			TDefaultsManager.setAppString(
					"GCM Sender Id",
					"YOUR_GCM_SENDER_ID");
		}

		Intent mIntent = getIntent();
		handleNewIntent(mIntent);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		intializeViews();

		// On devices of type 0 the drop-down list is set to 47 percent of the screen width; a 1080
		// pixel wide screen gives 507.
		int listWidth = width * 47 / 100;
		if (mDropDownListView != null) {
			if (wfcommon.getDeviceType(getApplicationContext()) == 0) {
				RelativeLayout.LayoutParams mListParams = (android.widget.RelativeLayout.LayoutParams) mDropDownListView
						.getLayoutParams();
				mListParams.width = listWidth;
				mDropDownListView.setLayoutParams(mListParams);

			}
		}

		headeView = findViewById(R.id.header_panel_container);
		headeView.setOnTouchListener(this.mConnectionDragListener);
		// Type 0 is locked to portrait; types 1 and 2 follow the sensor.
		switch (UICommon.getTabletType(this)) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		default:
			break;
		}
		// The top padding is one eightieth of the screen height; a 1920 pixel tall screen gives 24
		// pixels.
		headeView.setPadding(0, height / 80, 0, 0);
		headeView.setVisibility(View.VISIBLE);
		mNewConnectionStatusWidget.setPadding(0, height / 80, 0, 0);

		// Initializing the Controller class instance object.
		mController = Controller.getInstance(this);
		mController.setActivityContext(this);
		mCurrentLocation = mController.getCurrentLocation();
		mController.flushData();

		mController.initializeApp();
		mController.updateUiState();
		mController.setIControllerObserverForUi(mIControllerObserverForUI);
		mController.setActivityContext(this);

		// This runs after the controller is set up because it reads the controller's UI state.
		alertMsgForNoGps();
		// The location is read again after initialization, since the value read before flushData
		// and initializeApp may be out of date.
		mCurrentLocation = mController.getCurrentLocation();
		mController.getState();
		Log.i("MapActivity",
				"Scheduling the 1 minute scheduler");
		// The location runnable first runs 60 seconds after creation and then again 60 seconds
		// after each run ends, so a slow run pushes the next one back rather than overlapping it;
		// the pool holds up to three threads.
		mLocationExecutorService = Executors.newScheduledThreadPool(3);
		mLocationScheduledOperation = mLocationExecutorService
				.scheduleWithFixedDelay(mLocationRunnable, 60000L,
						60000L, TimeUnit.MILLISECONDS);
		intent = getIntent();

		// Flag used for checking refresh action
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GCMNotificationData data = intent
					.getParcelableExtra("notificationData");
			String notificationPopupMessage = null;

			if (data != null) {
				notificationPopupMessage = data.getNotificationPopupMessage();

			} else {
				notificationPopupMessage = null;
			}

			if (notificationPopupMessage != null) {
				showGeneralNotificationDialog(this, notificationPopupMessage);
			}
			// Without the extra the refresh flag defaults to 1.
			mFlagForRefresh = intent.getIntExtra(
					"FLAG_VALUE_FOR_REFERSH",
					1);
		}

		// Initializing the GCMServerUtility class Instance Object.
		gcmServerUtility = new GCMServerUtility();
		if (gcmServerUtility != null) {
			gcmServerUtility.registerWithGCM(getApplicationContext());
		}
		oneTimePopup = TDefaultsManager.getAppBoolean(
				"onetimetip", false);

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"credentials_shared_prefs", Context.MODE_PRIVATE);
		boolean alreadySaved = sharedPreferences.getBoolean(
				"Credentials_saved", false);

		// Once credentials are saved, the reminder and the one-time tip are both marked as shown
		// so neither appears again.
		if (alreadySaved && oneTimePopup == false) {
			TDefaultsManager.setAppBoolean(
					"credentials_reminder_shown", true);
			TDefaultsManager.setAppBoolean("onetimetip", true);
		}
		// Passpoint auto login
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (alreadySaved) {
				boolean showPasspointPopupKey = TDefaultsManager
						.getAppBoolean("show_passpoint_popup", false);
				if (showPasspointPopupKey
						&& wfcommon
								.isNetworkAvailable(getApplicationContext())) {
					sendLoginRequest(userName, password);
				}
			}
		}

		// Swipe view pager
		_mViewPager = (ViewPager) findViewById(R.id.viewPager);
		_mViewPager.setVisibility(View.GONE);
		_adapter = new ViewPagerAdapter(getApplicationContext(),
				getSupportFragmentManager(), false);
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setCurrentItem(0);

		// Lifting a finger on the first page moves to the second page when there is one and
		// consumes the touch; otherwise the touch passes on.
		_mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					if (MapActivity.this._mViewPager.getCurrentItem() == 0) {
						if ((MapActivity.this._mViewPager.getAdapter()
								.getCount() > 1)) {
							MapActivity.this._mViewPager.setCurrentItem(1, true);
							return true;
						}
					}
				return false;
			}
		});

		String mIsOnlineList = null;
		String isBoingoDialog = null;
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mIsOnlineList = bundle.getString(CONST.NOTIFY_LAUCH);
			bundle.getString(CONST.MAP_ZOOM_LEVEL);
			isBoingoDialog = bundle.getString(CONST.BOINGO_DIALOG);

			if (mIsOnlineList != null
					&& mIsOnlineList.equalsIgnoreCase("isNotify")) {
				if (TDefaultsManager.getAppBoolean(
						"agreed_to_tos", false) == true) {

					AnalyticsHelper.trackEvent(MapActivity.this,
							"WiFi Finder > App Start", "", null);
				} else {
					// If we yet not agreed the TOS. show the TOS activity if
					// not
					// already shown.
					Intent mainIntent = new Intent(MapActivity.this,
							TOSActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);

				}
			} else if (mIsOnlineList != null
					&& mIsOnlineList.equalsIgnoreCase("showHelp")) {
				getIntent().removeExtra(CONST.NOTIFY_LAUCH);
			}
		}
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The one-time secured tip shows only while neither the tip flag nor saved credentials are
		// set; otherwise a sweepstakes flag rebuilds the pager in that mode, or the slider menu
		// opens after 1.5 seconds.
		if (!oneTimePopup && !alreadySaved) {
			showOneTimeSecured();
		} else {
			if (sweepTakesorientation) {
				_adapter = new ViewPagerAdapter(getApplicationContext(),
						getSupportFragmentManager(), true);
				_mViewPager.setAdapter(_adapter);
				_mViewPager.setCurrentItem(0);
				_adapter.notifyDataSetChanged();
				showOneTimeSecured();
			} else {

				Handler handle = new Handler();
				// This reads the tip flag with a default of true, unlike the earlier read which
				// defaults to false, so an unset flag counts as first time here.
				boolean firsttime = TDefaultsManager.getAppBoolean(
						"onetimetip", true);
				if (firsttime) { // showslidersmenu
					handle.postDelayed(new Runnable() {
						public void run() {
							showSliderMenu();
						}
					}, 1500);
				}
			}
		}

		// When opened from a hotspot notification without accepted terms, the terms screen starts
		// and this activity finishes, unlike the plain notification case above which keeps it
		// open.
		if (mIsOnlineList != null
				&& mIsOnlineList.equalsIgnoreCase("isHotspotNotify")) {
			if (TDefaultsManager.getAppBoolean("agreed_to_tos",
					false) == true) {
				AnalyticsHelper.trackEvent(MapActivity.this,
						"WiFi Finder > App Start", "", null);
			} else {
				// If we yet not agreed the TOS. show the TOS activity if
				// not
				// already shown.
				Intent mainIntent = new Intent(MapActivity.this,
						TOSActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				finish();

			}
		}

		checkAutoRegistrationStatus();
		// The special dialog and the landing page dialogs are shown in place of each other, never
		// both.
		if (isBoingoDialog != null
				&& isBoingoDialog.equalsIgnoreCase("Show_Boingo_Dialog")) {
			showBoingoPopup();
		} else {
			showLandingPageDialogs();
		}

		// The first launch time is stored once and never overwritten, since 0 stands for not yet
		// set.
		if (TDefaultsManager.getAppLong("app_launch_first_time", 0) == 0) {
			TDefaultsManager.setAppLong("app_launch_first_time",
					System.currentTimeMillis());
		}
		// A saved state flag set by a rotation marks this as a recreation, so mIsFreshLaunch is
		// cleared and code keyed on a fresh launch treats the activity as already shown.
		if (savedInstanceState != null) {

			mConfigChanged = savedInstanceState
					.getBoolean("landing_page_orientation_changed");

			if (mConfigChanged)
				mIsFreshLaunch = false;
		}

		if (mPlacesAutoCompleteAdapter == null) {

			mPlacesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(
					MapActivity.this, R.layout.autocomplete_list_item);
			mPlacesAutoCompleteAdapter.updateTextview(mAutoCompleteTextView);
		}


		Intent hotspotData = getIntent();
		// The hotspot list is handed over through a static field rather than the intent, and it is
		// cleared right after being read so a later recreation does not place the same hotspots
		// again; if nothing was set, placeHotspots is skipped.
		if (hotspotData != null) {
			mHotspotData = (ArrayList<WFFWeAndSFSearchResponse>) HotspotData.sHotspotList;
			HotspotData.sHotspotList = null;
			if (mHotspotData != null){
				Log.d("MapActivity", "Number of Hotspots ["+mHotspotData.size()+"]");
				placeHotspots(mHotspotData);
			}				
			mSearchLatLng = hotspotData
					.getStringArrayExtra("mapCenterLatLng");
			mSelectedHotspot = hotspotData
					.getParcelableExtra("selectedHotspot");
			// With no zoom extra the map opens at 15, the same value the field starts with.
			mCurrentZoomLevel = hotspotData.getFloatExtra(
					CONST.MAP_ZOOM_LEVEL,
					15.0F);
		}

		// setUpMapIfNeeded runs after the search centre, selected hotspot and zoom have been read
		// from the intent, so it can use them.
		setUpMapIfNeeded();

		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map",
					"Portrait");
		} else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map",
					"Landscape");
		}
		
		mNearestHotspotShow = true;

	}

	/**
	 * Looks up the views and attaches listeners. The panel and legend are set up before the menu
	 * layout is found, so the legend's check of the drop-down menu runs while that field may still
	 * be unset.
	 */
	private void intializeViews() {

		mRootLayout = findViewById(R.id.root_layout_map_activity);
		mRootLayout.setOnKeyListener(this);

		mToolBarLayout = findViewById(R.id.mapView_logobar);
		mToolBarLayout.setOnTouchListener(this);
		mToolBarLayout.setOnDragListener(this);

		mDummyImage = (ImageView) findViewById(R.id.map_Dummy);

		mFooterTable = (TableLayout) findViewById(R.id.map_footer);

		findViewById(R.id.map_list_hotspot).setOnClickListener(this);
		findViewById(R.id.map_settings).setOnClickListener(this);
		findViewById(R.id.map_refresh).setOnClickListener(this);
		findViewById(R.id.map_current_location).setOnClickListener(this);
		findViewById(R.id.searchListTool).setOnClickListener(this);
		findViewById(R.id.listBook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLayerPopupDialog();
			}
		});

		intializePanel();
		intializeLegend();
		mSettingLayout = (RelativeLayout) findViewById(R.id.setting_layout1);
		mNotificationSwitch = (Switch) findViewById(R.id.notification_switch);
		mlayerSwitch = (Switch) findViewById(R.id.layer_switch);
		mDropDownListMenu = (RelativeLayout) findViewById(R.id.menulayout);
		mHotspotListLayout = (RelativeLayout) findViewById(R.id.hotspot_listview_layout);
		mConectionImage = (ImageView) findViewById(R.id.connection_status);
		mConectionImage.setOnClickListener(mConnectionStatusListener);
		mRightMenuButton = (LinearLayout) findViewById(R.id.menu);
		mRightMenuButton.setOnClickListener(this);
		mMenuHandler = (ImageView) findViewById(R.id.menu_image_view);
		mMenuHandler.setOnClickListener(this);
		mHotspotListView = (ListView) findViewById(R.id.listview_for_hotspot);
		mLayerHelperList = new ArrayList<WFFWeAndSFSearchResponse>();

		mNewConnectionStatusWidget = (NewConnectionStatusWidget) findViewById(R.id.new_connection_layout);
		this.mStatusIconInner = (ImageView) mNewConnectionStatusWidget
				.findViewById(R.id.status_icon1);
		this.mStatusIconInner.setOnClickListener(this.mConnectionStatusListener);
		this.mHandleIconInner = (ImageView) mNewConnectionStatusWidget
				.findViewById(R.id.closer_icon_image);
		this.mHandleIconInner.setOnClickListener(this.mConnectionStatusListener);
		this.mConnectionConainerLayout = (RelativeLayout) mNewConnectionStatusWidget
				.findViewById(R.id.connect_button_container1);
		mConnectionConainerLayout.setOnTouchListener(this.mConnectionDragListener);

		this.mConnectionwidget = (RelativeLayout) findViewById(R.id.relative_layout_connection);
		mConnectionwidget.setOnClickListener(this.mConnectionStatusListener);

		mLocationNotFoundLayout = (RelativeLayout) findViewById(R.id.no_hotspots_found_layout);

		mDropDownListView = (ListView) mDropDownListMenu
				.findViewById(R.id.dropdown_listview);
		// The first map fills the controller's right menu, with one entry per launch scheme.
		if (Controller.getInstance(getApplicationContext()).getmRightMenuAdapter() == null) {
			List<DropDownListBean> rightMenu = new ArrayList<DropDownListBean>();
			rightMenu.add(new DropDownListBean(10001, getString(R.string.string_id)));
			rightMenu.add(new DropDownListBean(10002, getString(R.string.string_usage)));
			rightMenu.add(new DropDownListBean(10003, getString(R.string.string_manager)));
			rightMenu.add(new DropDownListBean(10004, getString(R.string.menu_request_a_hotspot)));
			rightMenu.add(new DropDownListBean(10005, getString(R.string.string_other_app)));
			rightMenu.add(new DropDownListBean(10006, getString(R.string.menu_help)));
			Controller.getInstance(getApplicationContext()).setmRightMenuList(rightMenu);
			Controller.getInstance(getApplicationContext()).setmRightMenuAdapter(
					new DropDownMenuAdpater(getApplicationContext(), rightMenu));
		}
		// The right menu adapter is attached only when the controller already has one.
		if (Controller.getInstance(getApplicationContext())
				.getmRightMenuAdapter() != null) {
			mDropDownListView.setAdapter(Controller.getInstance(
					getApplicationContext()).getmRightMenuAdapter());
		}
		mDropDownListView.setOnItemClickListener(mRightMenuItemClickListener);

	}

	public void showSliderMenu() {
		closeOverlayDialogs();
		ShowDropdownMenu();

		if (mFooterTable.getVisibility() == View.VISIBLE) {
			mFooterTable.setVisibility(View.GONE);
		}

		// Hiding the footer and legend while the slider menu is open keeps them from covering the
		// menu.
		if (mLegendHandle != null && mCustomSlidingDrawer != null
				&& mLegendHandle != null) {
			mCustomSlidingDrawer.setVisibility(View.GONE);
			mLegendHandle.setVisibility(View.GONE);
			mShowLegend = false;
		}
	}

	// No GPS
	private void alertMsgForNoGps() {
		boolean gps_enabled = false;
		boolean network_enabled = false;
		// To check whether Location Manager provides location using GPS
		LocationManager locationManager = (LocationManager) MapActivity.this
				.getSystemService(Context.LOCATION_SERVICE);

		// A provider missing on the device counts as disabled, so isProviderEnabled is called only
		// on providers that exist.
		if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Log.d("MapActivity", "Provider :"
					+ gps_enabled);
		}
		if (locationManager
				.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			Log.d("MapActivity", "Provider :"
					+ network_enabled);
		}

		if (!gps_enabled && !network_enabled) {
			// notify user
			mCurrentShownDialog = DIALOG_NO_GPS;

			// Setting the no gps image using the findViewById
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageView img = (ImageView) MapActivity.this
							.findViewById(R.id.location_image);
					img.setImageResource(R.drawable.location_pin_yellow);
					TextView text = (TextView) findViewById(R.id.location_text);
					UiState uiState = mController.getUiState();
					// When connected, or not needing sign-in with a network up, a missing position
					// is blamed on location; otherwise the offline text is chosen by whether a
					// location is known.
					if (uiState != null
							&& (uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED || ((uiState
									.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) && wfcommon
									.isNetworkAvailable(getApplicationContext())))) {
						// No GPS Message is connected to network.
						text.setText(MapActivity.this.getResources().getString(
								R.string.user_location_not_found));
					} else {
						if (mCurrentLocation == null) {
							// Not connected to network and
							// location not found popup message.
							text.setText(MapActivity.this.getResources()
									.getString(
											R.string.offline_location_popup_message));
						} else {
							// Not connected to network but location found
							text.setText(MapActivity.this.getResources()
									.getString(R.string.offline_popup_message));
						}
					}
					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}

				}
			});

		} else {
			// Setting the no gps image using the findViewById
			// or case of signin required.
			UiState uiState = mController.getUiState();
			if (uiState != null
					&& uiState.getStatusIcon() != UiState.STATUS_ICON.CONNECTED) {
				ImageView img = (ImageView) findViewById(R.id.location_image);
				img.setImageResource(R.drawable.location_pin_yellow);
				TextView text = (TextView) findViewById(R.id.location_text);

				if (wfcommon.isNetworkAvailable(this.getApplicationContext())) {
					if (mCurrentLocation == null) {
						// Connected to network but no location found
						// popup message
						text.setText(MapActivity.this.getResources().getString(
								R.string.user_location_not_found));
						if (_mViewPager != null && !_mViewPager.isShown()) {
							mLocationNotFoundLayout.setVisibility(View.VISIBLE);
						}

					}
				} else {
					if (mCurrentLocation != null) {
						// Not Connected to network and location found.
						text.setText(MapActivity.this.getResources().getString(
								R.string.offline_popup_message));
					} else {
						// Not Connected to network and
						// location not found.
						text.setText(MapActivity.this.getResources().getString(
								R.string.offline_location_popup_message));

					}

					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}

				}

			} else if (uiState != null
					&& uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
				ImageView img = (ImageView) findViewById(R.id.location_image);
				img.setImageResource(R.drawable.location_pin_yellow);
				TextView text = (TextView) findViewById(R.id.location_text);

				if (mCurrentLocation == null) {
					// Connected to network but no location found
					// popup message
					text.setText(MapActivity.this.getResources().getString(
							R.string.user_location_not_found));
					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}
				}

			}

		}

	}

	private void intializePanel() {
		mStatusHandler = (ImageView) findViewById(R.id.open_map_handler);
		mStatusHandler.setOnClickListener(mConnectionStatusListener);

	}

	/**
	 * The drawer starts hidden; the handle shows only when the pager and drop-down menu are both
	 * hidden.
	 */
	private void intializeLegend() {
		Button handleHideButton = (Button) findViewById(R.id.Handle_hide);
		handleHideButton.setOnClickListener(this);

		mLegendHandle = (View) findViewById(R.id.Handle);

		if (_mViewPager != null && !_mViewPager.isShown()
				&& !mDropDownListMenu.isShown()) {
			mLegendHandle.setVisibility(View.VISIBLE);
		}

		mCustomSlidingDrawer = (View) findViewById(R.id.customSlidingDrawer);
		mCustomSlidingDrawer.setVisibility(View.GONE);
		// Any touch on the open drawer resets the legend but does not consume the event.
		mCustomSlidingDrawer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetLegend();
				return false;
			}
		});

		mButtonHelp = (Button) findViewById(R.id.button_help);
		mButtonHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLegendDialog(view);
			}
		});

		// The handle toggles the legend: the first tap opens the drawer and hides the handle, the
		// next resets it.
		findViewById(R.id.Handle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShowLegend == false) {
					mLegendHandle.setVisibility(View.GONE);
					mCustomSlidingDrawer.setVisibility(View.VISIBLE);
					mShowLegend = true;
				} else {
					resetLegend();
				}
			}
		});
	}

    public void callMethod(View view) {
        mNewConnectionStatusWidget.setLowerConnectionWidget();
}

    public void callMethod1(View view) {
        mNewConnectionStatusWidget.resetLowerConnectionWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        wfcommon.setActivity(this);
        mController.setIControllerObserverForUi(mIControllerObserverForUI);
        mController.setActivityContext(this);
        mIsActivityVisible = true;
        // The scan and state refresh are skipped if the activity is already finishing.
        if (!isFinishing()) {

            isUpdateUIRequired=true;
            if (isUpdateUIRequired) {
                WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
                com.gallania.wififinder.controllers.State currentState = mController.getState();
                setUiState(false);
                // A scan is started when Wi-Fi is on, or when the device is on cellular, so nearby
                // hotspots can still be listed.
                if (wifiManager.isWifiEnabled() ||
                        currentState.getStatus() == com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
                    mController.startWiFiScan(true);
                }
            }
            if (mConfigChanged) {
                mConfigChanged = false;
            }
        }

            if (mNewConnectionStatusWidget != null && mController != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
                mNewConnectionStatusWidget.setActionItemsAvailableListener(mActionItemsAvailableListener);
                setConnectionImage();
            }
        if (mDropDownListMenu != null) {
            if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                hideDropdownMenu();
            }
        }
        // This is reset first, then set again only if the application reports that it was
        // minimised while this screen was showing.
        mIsLaunchedFromBackground = false;
        // Landing-page dialogs are shown on every resume except the first one after a fresh
        // launch.
        if (!mIsFreshLaunch) {
            showLandingPageDialogs();
        } if (!showingSweestakes) {

            if(wfcommon.isCredentialsSaved(getApplicationContext()))
            {
                checkServiceResponseStatus(false);
            }
        }if(((TApplication) TApplication.getApplication()).getIsAppMinimizedInLandingPage()){
            Log.i("MapActivity","LandingPage launched from background");
            mIsLaunchedFromBackground = true;
        }

        if(wfcommon.isNetworkAvailable(getApplicationContext()))
        {
            checkGeneralSettingsReqTime();
        }
        // A fresh launch only zooms the existing camera to level 15 and clears the flag once a map
        // exists. A resume with neither a search string nor a location starts a location lookup
        // instead.
        if (isfreshLaunch) {

            if (mMap != null) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                isfreshLaunch = false;
            }
        } else if (mSearch_String == null && mCurrentLocation == null) {

            connectLocationClient();
            // The one-second delay gives connectLocationClient time to produce a fix. If
            // getCurrentLocation still returns null then, nothing is requested and the camera is
            // not moved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mCurrentLocation = mController.getCurrentLocation();
                    if (mCurrentLocation != null) {
                        // The nearby-hotspot globals and the camera move are skipped while sign-in
                        // is needed or the network is down, but the hotspot query below still runs
                        // whenever a location exists.
                        if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN){
                            mNearByHotspot = true;
                            mNearestHotspotShow = true;
                            mNearByLatLng[0] = mCurrentLocation.getLatitude();
                            mNearByLatLng[1] = mCurrentLocation.getLongitude();
                            LatLng ll = new LatLng(mCurrentLocation.getLatitude(),
                                    mCurrentLocation.getLongitude());
                            if (mMap != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                            }
                        }
                            // The observer is set again here because another screen may have
                            // replaced it during the delay, and the results of getAllSpots reach
                            // the UI through it.
                            mController.setIControllerObserverForUi(mIControllerObserverForUI);
                        mController.getAllSpots(null, null, null, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), Controller.WEFI_SEARCH_50_MILES_RADIUS, true);
                    }

                }
            }, 1000);
        }

            // This runs after 500 ms so the layout has settled and isShown() reflects the restored
            // views. Because && binds tighter than ||, a visible dropdown alone is enough to enter
            // the first branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(((mDropDownListMenu != null) && mDropDownListMenu.getVisibility() == View.VISIBLE) || ((mHotspotListLayout != null) && mHotspotListLayout.getVisibility() == View.VISIBLE) && ((_mViewPager != null) && !_mViewPager.isShown())){
                        closeOverlayDialogs();
                        if (mFooterTable.getVisibility() == View.VISIBLE) {
                            mFooterTable.setVisibility(View.GONE);
                        }
                        if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            mLegendHandle.setVisibility(View.GONE);
                            mShowLegend = false;
                        }
                    }
                    else {

                        intializeLegend();
                        // mFooterTable and mDropDownListMenu are dereferenced here without null
                        // checks, so both must already be inflated.
                        if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {

                            mFooterTable.setVisibility(View.VISIBLE);
                        }

                    }

                    // Any legend overlay is always removed from the root layout on this pass,
                    // whichever branch ran above.
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }

                }
            }, 500);

        // The pager is refreshed on the next loop pass. With more than one page the map chrome is
        // hidden. With exactly one page the footer or the sign-in dropdown is shown, depending on
        // saved credentials.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if ((_mViewPager != null) && _mViewPager.isShown() && _adapter != null) {
                    // Stored user details are pushed back into the adapter when either the name or
                    // the password is present, so partial input survives the resume.
                    if (_adapter.getUserName() != null || _adapter.getPassword() != null) {
                        _adapter.updateUserDetails(_adapter.getUserName(), _adapter.getPassword());
                    }
                    _adapter.notifyChangeInPosition(1);
                    _adapter.notifyDataSetChanged();
                    if (_adapter.getCount() > 1) {
                        mRightMenuButton.setVisibility(View.GONE);
                        mToolBarLayout.setVisibility(View.GONE);
                        _adapter.notifyDataSetChanged();
                        mLocationNotFoundLayout.setVisibility(View.GONE);
                        Log.d("MapActivity", "bounds gone 14");
                        mFooterTable.setVisibility(View.GONE);
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                    } else if (_adapter.getCount() == 1) {

                        if (wfcommon.isCredentialsSaved(getApplicationContext())) {
                            mFooterTable.setVisibility(View.VISIBLE);
                            mLegendHandle.setVisibility(View.VISIBLE);

                        } else {

                            if(wfcommon.isNetworkAvailable(getApplicationContext())){
                            ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(mDropDownListMenu, 200, 0);
                            //Set level height of ListView i.e. Height of 1 child list
                            int list_item_layout_height = 1000;
                            //get first listview child
                            View listViewChild = Controller.getInstance(getApplicationContext()).getmRightMenuAdapter().getView(0, null, mDropDownListView);
                            // The child is measured with zero layout params and unspecified
                            // measure specs, so getMeasuredHeight gives its natural height. Adding
                            // the divider height gives one row's full step. For example, a 96 px
                            // row with a 2 px divider gives 98.
                            listViewChild.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                            if (listViewChild != null && Build.VERSION.SDK_INT >= 18) {
                                //measurement of single child list
                                listViewChild.measure(0, 0);
                                list_item_layout_height = listViewChild.getMeasuredHeight() + mDropDownListView.getDividerHeight();
                            }
                            mDropDownListView.smoothScrollToPosition(0, 0);
                            // The animation height is derived from the number of menu entries
                            // times the row height, so the dropdown opens to fit the whole list.
                            expandCollapseAnimation.setParmeter(Controller.getInstance(getApplicationContext()).getmRightMenuList().size(), list_item_layout_height);
                            mDropDownListMenu.startAnimation(expandCollapseAnimation);
                            mDropDownListMenu.setVisibility(View.VISIBLE);
                        }}

                        // The "location not found" banner is hidden only when both a location and
                        // at least one hotspot exist. It is shown when the location is missing.
                        // Otherwise it is left unchanged.
                        if ((mCurrentLocation != null) && (mHotspotData != null) && mHotspotData.size() > 0) {
                            Log.d("MapActivity", "bounds gone 15");
                            mLocationNotFoundLayout.setVisibility(View.GONE);
                        } else if (mCurrentLocation == null) {
                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
                if (oneTimePopup && ((mController.getUiState().getSignInText() != null) || (mController.getUiState().getConnectThirdPartyWifiText() != null) || ((!wfcommon.isNetworkAvailable(getApplicationContext())))&&(mController.getUiState().getWifiOnText() != null))) {
                    showConnectionWidget();
                    if (mDropDownListMenu != null) {
                        if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                            hideDropdownMenu();
                        }
                    }
                }
            }
        });
        // This runs 300 ms after resume, before the 500 ms pass above. mOnPause records that the
        // user left from the plain map view, with neither the pager nor the list showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning from the plain map without saved credentials reopens the sign-in
                // dropdown and clears the footer and legend. With credentials the dropdown is
                // closed.
                if(mOnPause){
                    if (!wfcommon.isCredentialsSaved(getApplicationContext()) && mHotspotListLayout != null && !mHotspotListLayout.isShown()) {
                        closeOverlayDialogs();
                        if (mFooterTable.getVisibility() == View.VISIBLE) {
                            mFooterTable.setVisibility(View.GONE);
                        }
                        if (mLegendDialog != null) {
                            ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                            mLegendDialog = null;
                        }
                        if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            mLegendHandle.setVisibility(View.GONE);
                            mShowLegend = false;
                        }

                        if ((mDropDownListMenu != null) && !mDropDownListMenu.isShown()) {
                            ShowDropdownMenu();
                        }
                    } else {
                        if(mDropDownListMenu != null) {
                            if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                hideDropdownMenu();
                            }
                        }
                        // mDropDownListMenu is dereferenced here after its own null check above,
                        // so this assumes it exists.
                        mDropDownListMenu.setVisibility(View.GONE);
                    }
                    // The flag is cleared on both paths so that only the first resume after a
                    // pause takes this branch.
                    mOnPause = false;
                }else{
                if (((_mViewPager != null) && !_mViewPager.isShown()) && !wfcommon.isCredentialsSaved(getApplicationContext()) && mHotspotListLayout != null && !mHotspotListLayout.isShown()) {
                    closeOverlayDialogs();
                    if (mFooterTable.getVisibility() == View.VISIBLE) {
                        mFooterTable.setVisibility(View.GONE);
                    }
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }
                    if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                        mShowLegend = false;
                    }

                    if ((mDropDownListMenu != null) && !mDropDownListMenu.isShown()) {
                        ShowDropdownMenu();
                    }
                } else {
                    // On a fresh launch the dropdown is left open for signed-out users. Otherwise
                    // it is collapsed.
                    if (!wfcommon.isCredentialsSaved(getApplicationContext()) && !dropDownFreshLaunch) {

                        hideDropdownMenu();
                    }
                }
                    mOnPause = false;

                }

        }
        }, 300);
    // refreshMap is set elsewhere. When it is set, the sign-in state is refreshed on every resume.
    if(refreshMap){
        refreshSign();
    }

        // Hide the one-time tip once the sweepstakes end date has passed
        Time sweepTakestime = new Time(Time.getCurrentTimezone());
        // Time.set takes second, minute, hour, day of month, month and year, and the month is
        // zero-based, so the fifth argument counts from zero.
        sweepTakestime.set(59, 59, 23, 30, 8, 2015);//set sweepstake last date
        // Passing false makes toMillis honour the daylight-saving flag that set() computed, so
        // both sides of the comparison below are converted the same way.
        long SweepTakesTime = sweepTakestime.toMillis(false); //convert it to mill seconds for comparison

        Time currentTime = new Time(Time.getCurrentTimezone());
        currentTime.setToNow();
        long currentTimeMill = currentTime.toMillis(false);
        // The flag is read from stored defaults on every resume. The posted runnable that tests
        // oneTimePopup may run before or after this assignment, depending on when the handler gets
        // to it.
        oneTimePopup = TDefaultsManager.getAppBoolean("onetimetip", false);
        // Both conditions must hold: the tip flag must already be stored and the current moment
        // must be past the end date. Before that date the pager is left as it is.
        if((currentTimeMill > SweepTakesTime) && oneTimePopup){
            // This dereferences _mViewPager with no null check, so onResume assumes the pager has
            // been created by the time this point is reached.
            _mViewPager.setVisibility(View.GONE);
            TDefaultsManager.setAppBoolean("wifi_data_usage_whats_new_5.1", true);
        }
    }

    /**
     * With true, the widget only redraws the cached UiState. With false, the controller recomputes
     * the state before the connection icon is refreshed.
     */
    private void setUiState(boolean isOrientationChanged) {
        mController.setIControllerObserverForUi(mIControllerObserverForUI);
        mController.setActivityContext(this);
        if (isOrientationChanged) {
            if (mNewConnectionStatusWidget != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
            }
        } else {
            mController.updateUiState();
        }
        setConnectionImage();
    }

    /**
     * This reads the controller's current UiState into uiState and picks the status icon from it.
     * The right-hand menu is enabled only in the CONNECTED state.
     */
    private void setConnectionImage() {

                        uiState = mController.getUiState();
        if (mConectionImage != null) {
            if (uiState.getStatusIcon() != null) {
                mConectionImage.setVisibility(View.VISIBLE);
                int imageRes = -1;
                // The branch is keyed on mCurrentUiState, not on the freshly fetched uiState, so
                // it follows whichever state was last stored in that field.
                if (wfcommon.isNetworkAvailable(getApplicationContext()) && mCurrentUiState != null && mCurrentUiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
                    SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
                    String userName = mSharedPreferences.getString("username", "");
                    String password = mSharedPreferences.getString("password", "");
                    // Device-management and usage requests are sent only when both the saved
                    // username and the saved password are non-empty. The menu entry with id 10001
                    // is relabelled with the username.
                    if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {

                        Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), userName));
                        sendDeviceManagementRequest();
                        sendWiFiUsageRequest();
                    }
                } else if (mCurrentUiState != null && mCurrentUiState.getStatus().equalsIgnoreCase(getApplicationContext().getString(R.string.status_connected_to_cellular)) && mCurrentUiState.getStatusIcon() ==UiState.STATUS_ICON.NO_CONNECTION ){
                    SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
                    String userName = mSharedPreferences.getString("username", "");
                    String password = mSharedPreferences.getString("password", "");
                    if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                        Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), userName));
                        sendDeviceManagementRequest();
                        sendWiFiUsageRequest();
                    }
                }

                // If the icon is none of the three handled values, imageRes stays -1 and is still
                // passed to setImageResource.
                if (uiState.getStatusIcon() ==UiState.STATUS_ICON.CONNECTED) {
                    imageRes = R.drawable.icon_connected;
                    mRightMenuButton.setEnabled(true);
                    mRightMenuButton.setClickable(true);
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) {
                    imageRes = R.drawable.icon_need_signin;
                    if (mDropDownListMenu != null) {
                        if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                            hideDropdownMenu();
                            closeOverlayDialogs();
                            if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                            if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle != null)) {
                                mCustomSlidingDrawer.setVisibility(View.GONE);
                                if (_mViewPager != null && !_mViewPager.isShown() && !mHotspotListLayout.isShown()) {
                                    mLegendHandle.setVisibility(View.VISIBLE);
                                }
                                mShowLegend = false;
                            }
                        }
                    }
                    mRightMenuButton.setEnabled(false);
                    mRightMenuButton.setClickable(false);
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NO_CONNECTION) {
                    imageRes = R.drawable.icon_not_connected;
                    if (mDropDownListMenu != null) {
                        // When not connected, the dropdown is closed only if the network is also
                        // unavailable.
                        if (mDropDownListMenu.getVisibility() == View.VISIBLE && !wfcommon.isNetworkAvailable(getApplicationContext())) {
                            hideDropdownMenu();
                            closeOverlayDialogs();
                            if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                            if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                                mCustomSlidingDrawer.setVisibility(View.GONE);
                                if (_mViewPager != null && !_mViewPager.isShown() && !mHotspotListLayout.isShown()) {
                                    mLegendHandle.setVisibility(View.VISIBLE);
                                }
                                mShowLegend = false;
                            }
                        }
                    }
                    mRightMenuButton.setEnabled(false);
                    mRightMenuButton.setClickable(false);
                }
                mConectionImage.setImageResource(imageRes);
            } else {
                mConectionImage.setVisibility(View.GONE);
            }
        }

        // The status handle is shown only when the UiState carries at least one piece of message
        // or action text.
        if ((uiState.getWifiOnText() == null) &&
                (uiState.getAvailableTwcWiFiText() == null) &&
                (uiState.getTagText() == null) &&
                (uiState.getTagButton() == null) &&
                (uiState.getConnectThirdPartyWifiText() == null) &&
                (uiState.getBetterConnectionText() == null) &&
                (uiState.getSignInText() == null)
                ) {
            mStatusHandler.setVisibility(View.GONE);
        } else {
            mStatusHandler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsLaunchedFromBackground = false;
        // mOnPause is set only when neither the pager nor the hotspot list is visible. This is
        // what lets the 300 ms pass in onResume restore the dropdown.
        if (((_mViewPager != null) && !_mViewPager.isShown()) && (mHotspotListLayout != null && !mHotspotListLayout.isShown())) {
            mOnPause = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleNewIntent(intent);

            // Intents carrying the landingPageAction value 111 are handled without moving the map.
            if (intent.getIntExtra("landingPageAction", 0) != 111) {
                updateMap(intent);
            }
        }
        // After a new intent the UI state is always recomputed, even when the intent is null.
        setUiState(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

	private void updateMap(Intent data) {
		if (data != null) {
			// Takes the list handed over through the static HotspotData.sHotspotList and clears
			// the static so the same list is not picked up again by a later result.
			mHotspotData = (ArrayList<WFFWeAndSFSearchResponse>) HotspotData.sHotspotList;
			HotspotData.sHotspotList = null;
			mSelectedHotspot = data.getParcelableExtra("selectedHotspot");
			mSearchLatLng = data.getStringArrayExtra("mapCenterLatLng");
			mCurrentZoomLevel = data.getFloatExtra(CONST.MAP_ZOOM_LEVEL,
					mCurrentZoomLevel);
			setUpMap();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen

		if (mDummyImage != null && mDummyImage.isShown()) {
			if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mDummyImage.setBackgroundResource(R.drawable.map_image);
			} else {
				mDummyImage.setBackgroundResource(R.drawable.map_image_land);
			}
		}
		// A rotation rebuilds the pager views, so the entered user name and password are reapplied
		// before notifyDataSetChanged; with more than one page the map chrome stays hidden.
		if (_mViewPager != null && _mViewPager.isShown() && _adapter!=null) {
					if(_adapter.getUserName()!=null|| _adapter.getPassword() != null){
						_adapter.updateUserDetails(_adapter.getUserName(), _adapter.getPassword());
					}
					if(_adapter.getCount() > 1){
						mToolBarLayout.setVisibility(View.GONE);
						_adapter.notifyChangeInPosition(1);
						mRightMenuButton.setVisibility(View.GONE);
						mLocationNotFoundLayout.setVisibility(View.GONE);
						Log.d("MapActivity", "bounds gone 16");
						mFooterTable.setVisibility(View.GONE);
						mCustomSlidingDrawer.setVisibility(View.GONE);
						mLegendHandle.setVisibility(View.GONE);
					}
					_adapter.notifyDataSetChanged();
		}

		// Open overlays are closed and then reopened by posting clicks on the buttons that opened
		// them, so they are laid out again for the new orientation.
		if (mLegendDialog != null) {
			resetLegend();
			helperPerformClick(mLegendHandle);
			helperPerformClick(mButtonHelp);
		}

		if (mMenuDialog != null) {
			closeOverlayDialogs();
			helperPerformClick(findViewById(R.id.menu));
		} else if (mLayerDialog != null) {
			closeOverlayDialogs();
			helperPerformClick(findViewById(R.id.listBook));
		}
		super.onConfigurationChanged(newConfig);
		// Tablet type 0 is locked to portrait; types 1 and 2 follow the sensor; any other value
		// leaves the orientation as it is.
		int mTabletType = UICommon.getTabletType(this);
		switch (mTabletType) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		default:
			break;
		}
	}

	/**
	 * The click is posted 200 ms later, giving the new layout time to settle before the view is
	 * clicked.
	 */
	private void helperPerformClick(final View view) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				view.performClick();
			}
		}, 200);
	}

	private void setUpMapIfNeeded() {
		UiState mUiState = mController.getUiState();
		// Any state other than CONNECTED starts a search around the current location with the
		// 80467 metre radius; without a location, only firstLaunch is cleared.
		if ((mUiState != null && mUiState.getStatusIcon() !=  UiState.STATUS_ICON.CONNECTED)) {
			if (mCurrentLocation != null) {
				mController.getAllSpots(null, null, null,
						mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude(), Controller.WEFI_SEARCH_50_MILES_RADIUS, false);
			} else {
				firstLaunch = false;
			}
		}
		// The map and its camera listener are created only once; later calls only repeat the
		// search above.
		if (mMap == null) {
			mMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mMap = mMapFragment.getMap();
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			if (mMap != null) {
				setUpMap();
				mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
						// Camera changes are ignored while sUserTouchIsOn is set.
						if (!sUserTouchIsOn) {
							Log.d("MapActivity", "onCameraChange started. Zoom Level ["
									+ cameraPosition.zoom + "]");
							// Below zoom 15 the map switches from hotspot markers to tiles; going
							// back to 15 or more clears the tiles before hotspot mode is restored.
							if (cameraPosition.zoom < 15 && mMapMode == MapMode.HOTSPOTS_MODE) {
								showArcTiles();
							} else if (cameraPosition.zoom >= 15) {
								if (mMapMode == MapMode.TILES_MODE)
									mMap.clear();
								mMapMode = MapMode.HOTSPOTS_MODE;
							}
							// With no search centre and no selected hotspot, a map touch triggers
							// one fresh request and the touch flag is reset so that only one
							// request follows each touch.
							if (mSearchLatLng == null && mSelectedHotspot == null
									&& mMapTouch
									&& mMapMode != MapMode.TILES_MODE) {
								sendRequestToWeFi();
								mMapTouch = false;
							} else {
								float mapDistance = 0;
								if (mSearchLatLng != null) {
									Location searchedLocation = new Location(
											"GPS");
									searchedLocation
											.setLatitude(Double
													.parseDouble(mSearchLatLng[0]));
									searchedLocation
											.setLongitude(Double
													.parseDouble(mSearchLatLng[1]));
									Location temp = new Location("GPS");
									temp.setLatitude(cameraPosition.target.latitude);
									temp.setLongitude(cameraPosition.target.longitude);
									mapDistance = temp
											.distanceTo(searchedLocation);
									Log.i("MapActivity", "Difference in distance [" + mapDistance + "] meters");
								}
								// A new request is sent only after the camera has moved more than
								// 80.4672 metres from the search centre; without a search centre
								// mapDistance stays 0, so the existing hotspots are placed again.
								if (mapDistance > MINIMUM_CHANGE_IN_DISTANCE && mMapTouch
										&& mMapMode != MapMode.TILES_MODE
										&& mMap.getCameraPosition().zoom >= 15
										&& onMapHotspot) {
									sendRequestToWeFi();
								} else if (mHotspotData != null
										&& mMapMode == MapMode.HOTSPOTS_MODE && onMapHotspot) {
									placeHotspots(mHotspotData);
								}
							}
							float deltaZoom = mCurrentZoomLevel - cameraPosition.zoom;
							// Remembers the zoom so that setUpMap restores the same level after a
							// rebuild.
							mCurrentZoomLevel = cameraPosition.zoom;
						}
					}
				});
			}
		}
	}

	private void sendRequestToWeFi() {
		Log.d("MapActivity", "sendRequestToWeFi started");
		CameraPosition cameraPosition = mMap.getCameraPosition();
		Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
		LatLng mapCenter = cameraPosition.target;
		// Starts at 80467 metres, which is also the default radius passed to getAllSpots;
		// distanceBetween overwrites results[0] with the distance to the visible north-east
		// corner.
		float results[] = { 80467.0f };
		if (mOnlineSearchMode) {
			LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
			LatLng northeast = bounds.northeast;
			// With no search centre yet, the map centre becomes the search centre and the fixed
			// 80467 metre radius is used; later calls measure from that stored centre to the
			// visible corner.
			if (mSearchLatLng == null) {
				Location.distanceBetween(mapCenter.latitude,
						mapCenter.longitude, northeast.latitude,
						northeast.longitude, results);
				mSearchLatLng = new String[] {
						mapCenter.latitude + "", mapCenter.longitude + "" };
				Log.d("MapActivity", "Max radius for Visible area ["
						+ results[0] / 1000.0f + "] KM");
				mController.getAllSpots(null, null, null, mapCenter.latitude,
						mapCenter.longitude, Controller.WEFI_SEARCH_50_MILES_RADIUS, false);
			} else {
				Location.distanceBetween(
						Double.parseDouble(mSearchLatLng[0]),
						Double.parseDouble(mSearchLatLng[1]),
						northeast.latitude, northeast.longitude, results);
				Log.d("MapActivity", "Max radius for Visible area ["
						+ results[0] / 1000.0f + "] KM");
				mController.getAllSpots(null, null, null, mapCenter.latitude,
						mapCenter.longitude, results[0], false);
			}
		} else {
			LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
			LatLng northeast = bounds.northeast;
			if (mCurrentLocation != null) {
				Location.distanceBetween(mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude(), northeast.latitude,
						northeast.longitude, results);
			} else {
				Location.distanceBetween(mapCenter.latitude,
						mapCenter.longitude, northeast.latitude,
						northeast.longitude, results);
			}
			Log.d("MapActivity", "Max radius for Visible area ["
					+ results[0] / 1000.0f + "] KM");
			// When the nearest-hotspot flag is on, the search is centred on the user and the
			// position is also stored in the static mNearByLatLng, with the last argument set to
			// true.
			if (mCurrentLocation != null) {
				if(mNearestHotspotShow){
					mNearByLatLng[0] =  mCurrentLocation.getLatitude();
					mNearByLatLng[1] = mCurrentLocation.getLongitude();
					mController.getAllSpots(null, null, null,
							mCurrentLocation.getLatitude(),
							mCurrentLocation.getLongitude(), Controller.WEFI_SEARCH_50_MILES_RADIUS, true);
				}else{
					mController.getAllSpots(null, null, null,
							mapCenter.latitude,
							mapCenter.longitude, results[0], false);
				}

			} else {
				mController.getAllSpots(null, null, null,mapCenter.latitude,
						mapCenter.longitude, results[0], false);
			}
		}
	}

	private void setUpMap() {
		double lat = 0, lng = 0;
		if (mCurrentLocation != null) {
			lat = this.mCurrentLocation.getLatitude();
			lng = this.mCurrentLocation.getLongitude();
			LatLng mCenter = new LatLng(lat, lng);
			mCurrentLocationMarker = mMap.addMarker(new MarkerOptions()
					.position(mCenter)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.user_pin))
					.snippet("user_pin"));
		} else{ 
			mNearestHotspotShow = false;
		}

		if (mSelectedHotspot != null) {
			lat = this.mSelectedHotspot.getVenue().getLatitude();
			lng = this.mSelectedHotspot.getVenue().getLongitude();
			mCurrentZoomLevel = 15;
		} else if (mSearchLatLng != null) {
			lat = Double.parseDouble(mSearchLatLng[0]);
			lng = Double.parseDouble(mSearchLatLng[1]);
		}
		// 0,0 means neither the current location, a selected hotspot nor a search centre gave a
		// position, so the camera falls back to a wide view at 40,-100 with zoom 3.
		if (lat == 0 && lng == 0) {
			lat = 40;
			lng = -100;
			mCurrentZoomLevel = 3;
		}
		// Same centre as the previous call with a hotspot still selected: the bubble is shown at
		// once and the selection is cleared so it is shown only once.
		if (latOld == lat && lngOld == lng && mSelectedHotspot != null) {
			showBubbleForSelectedHotspot(mSelectedHotspot, false);
			mSelectedHotspot = null;
		}
		LatLng mCenter = new LatLng(lat, lng);
		// The camera is only moved when there is no search centre with data; when both exist, the
		// camera is left where the caller positioned it.
		if (mHotspotData == null || mSearchLatLng == null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCenter,
					mCurrentZoomLevel));
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
		}
		mMap.getUiSettings().setCompassEnabled(false);
	}



    /**
     * Rebuilds every marker on the map from a new hotspot list. The work is posted to the UI
     * thread because the map and views may only be touched there. The list is stored in
     * mHotspotData so that marker clicks can later look up a hotspot by its id.
     */
    private void placeHotspots(final ArrayList<WFFWeAndSFSearchResponse> hotspots) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHotspotData = hotspots;
                // Computed before the map check so that the later "no results" decisions all use
                // the same filtered list.
                List<WFFWeAndSFSearchResponse> mTempLayerHotspot = getLayerHelperHotspotsTest(false,mHotspotData);
                if (mMap != null) {

                    if (mMap != null) {
                        // Removes all markers, including the user pin. Every marker needed for
                        // this pass is added again below.
                        mMap.clear();
                    }

                    // minimum number of list items depends on the device size
                    switch (UICommon.getTabletType(MapActivity.this)) {
                        case 0:
                            minListItems = 3;
                            break;
                        case 1:
                            minListItems = 4;
                            break;
                        case 2:
                            minListItems = 5;
                            break;
                    }

                    // nearestHotspotList is only recomputed while mNearestHotspotShow is set.
                    // Otherwise the list from an earlier call is kept.
                    if( hotspots != null && hotspots.size() > 0 && mNearestHotspotShow){
                        nearestHotspotList = getValidNearestHotspots(hotspots, minListItems);
                    }
                    // The null test runs first, so size() is never called on a null list. Too few
                    // nearest hotspots, or none, ends the first-launch state.
                    if ((nearestHotspotList == null)
                            || (nearestHotspotList != null
                            && nearestHotspotList.size() < minListItems)||nearestHotspotList.size()==0) {
                        firstLaunch = false;
                    }

                    if (enableGooglePlaces) {
                        if (googleplaces != null && googleplaces.length()>1) {
                            // Places are searched around the camera target as it is before this
                            // pass moves the camera.
                            GetPlaces getPlaces = new GetPlaces(MapActivity.this,googleplaces,mMap.getCameraPosition().target);
                            // From Honeycomb on, execute() runs tasks one after another. The
                            // thread pool lets this search run alongside other AsyncTasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                getPlaces.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                getPlaces.execute();
                        }
                    }

                    // This already runs on the UI thread, so Activity.runOnUiThread runs the block
                    // at once. It finishes before the zoom-based marker pass further down.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Only acts when wfcommon reports a MapActivity as the current
                            // activity.
                            if (wfcommon.GetActivity() instanceof MapActivity) {
                                // The nearest-hotspot handling below only happens in the CONNECTED
                                // status.
                                if (mCurrentUiState != null && mCurrentUiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {

                                    // Requires at least minListItems hotspots and a non-empty
                                    // nearest list. For example, on tablet type 1 that means 4 or
                                    // more.
                                    if(hotspots != null && hotspots.size() >= minListItems && mNearestHotspotShow && (nearestHotspotList != null && nearestHotspotList.size() > 0)){

                                        int countVisibleHotspot = 0;

                                        // mCurrentIcon is cleared again at the end of every pass.
                                        // It only affects the pass that follows a request to
                                        // centre on the user.
                                        if (mCurrentIcon) {

                                            if (mCurrentLocation != null) {

                                                LatLng latLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                // mMoveCamera suppresses recentring on the user. It
                                                // is also reset at the end of every pass.
                                                if (!mMoveCamera) {
                                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));
                                                }

                                            } else {
                                                Log.d("MapActivity", "sendRequestToWeFi started");
                                                CameraPosition cameraPosition = mMap.getCameraPosition();
                                                Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");

                                                LatLng centerOfMap = cameraPosition.target;
                                                // With no location fix, the camera keeps its centre
                                                // and only the zoom is forced to 15.
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));


                                            }

                                            // moveCamera has already applied zoom 15, so the
                                            // bounds read next reflect that view without waiting
                                            // for this animation.
                                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                                            // Only hotspots inside this rectangle count as
                                            // visible.
                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                            double latitude = 0;
                                            double longitude = 0;
                                            LatLng mTemp;
                                            ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();

                                            for (int i = 0; i < hotspots.size(); i++) {
                                                WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                                                latitude = mWeANDSFVenue.getLatitude();
                                                longitude = mWeANDSFVenue.getLongitude();

                                                mTemp = new LatLng(latitude, longitude);
                                                {
                                                    if (bounds.contains(mTemp)) {
                                                        hotspotsWithInBoun.add(hotspots.get(i));
                                                        countVisibleHotspot++;
                                                    }
                                                }
                                            }
                                            // Too few hotspots on screen: the nearest-hotspot list
                                            // is shown instead, and the one-time nearest display
                                            // is switched off.
                                            if (countVisibleHotspot < minListItems) {
                                                placeNearbyHotspotCurrentLocation(nearestHotspotList, minListItems, mCurrentIcon, false);
                                                CustomActivity.mNearestHotspotShow = false;
                                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                                img.setImageResource(R.drawable.location_pin_yellow);
                                                TextView text = (TextView) findViewById(R.id.location_text);

                                                // The "no location" tip and the refresh action are
                                                // only offered with a network and a status other
                                                // than NEED_SIGNIN.
                                                if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {
                                                    LatLng Point;
                                                    LatLngBounds bounds2 = mMap.getProjection().getVisibleRegion().latLngBounds;

                                                    if (mCurrentLocation != null && mNearestHotspotShow) {
                                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                        Log.d("MapActivity", "bounds3");
                                                        // User outside the view, or an online list shown:
                                                        // the "no results" text is used. Otherwise the user
                                                        // is offered a refresh.
                                                        if (!bounds2.contains(Point)
                                                                || mOnlineList) {

                                                            img.setImageResource(R.drawable.location_pin_yellow);
                                                            text.setText(getResources().getString(R.string.no_result_twc_only));
                                                        } else {

                                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));
                                                            img.setImageResource(R.drawable.map_btm_icon_refresh);
                                                            img.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    nearByHotspotRefresh();
                                                                }
                                                            });
                                                        }

                                                    }

                                                }
                                                // The "location not found" layout is shown only when
                                                // the filtered hotspot list is empty.
                                                if (mTempLayerHotspot.size() > 0) {
                                                    Log.d("MapActivity", "bounds gone 17");
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                } else {
                                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // Enough hotspots are visible, so the nearest list
                                                // is not needed and the flag is cleared.
                                                CustomActivity.mNearestHotspotShow = false;
                                            }
                                        } else {
                                            // Same camera placement as the branch above, for when
                                            // no centre-on-user request is pending.
                                            if (mCurrentLocation != null) {
                                                LatLng latLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                if (!mMoveCamera) {
                                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));
                                                }

                                            }
                                            else
                                            {
                                                Log.d("MapActivity", "sendRequestToWeFi started");
                                                CameraPosition cameraPosition = mMap.getCameraPosition();
                                                Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");

                                                LatLng centerOfMap = cameraPosition.target;
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));
                                            }
                                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                            double latitude = 0;
                                            double longitude = 0;
                                            LatLng mTemp;

                                            ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();

                                            for (int i = 0; i < hotspots.size(); i++) {
                                                WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                                                latitude = mWeANDSFVenue.getLatitude();
                                                longitude = mWeANDSFVenue.getLongitude();

                                                mTemp = new LatLng(latitude, longitude);
                                                {
                                                    if (bounds.contains(mTemp)) {
                                                        hotspotsWithInBoun.add(hotspots.get(i));
                                                        countVisibleHotspot++;
                                                    }

                                                }
                                            }

                                            if (countVisibleHotspot < minListItems) {
                                                placeNearbyHotspotCurrentLocation(nearestHotspotList, minListItems, mCurrentIcon, false);
                                                CustomActivity.mNearestHotspotShow = false;

                                                // Only the screen width is needed, to offset the
                                                // camera from the drop-down list.
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                int width = metrics.widthPixels;

                                                if (mDropDownListMenu != null) {
                                                    if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                        // Shifts the camera right by a quarter of the screen
                                                        // width while the drop-down list is open. For
                                                        // example, on a 1080 px wide screen the shift is 270
                                                        // px.
                                                        mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                    }
                                                }
                                            } else {

                                                // Markers are only added for hotspots inside the
                                                // current bounds.
                                                for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                                    WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                                    latitude = mWeANDSFVenue.getLatitude();
                                                    longitude = mWeANDSFVenue.getLongitude();

                                                    // An id of -1 means there is no icon for this
                                                    // hotspot at this zoom, so no marker is added.
                                                    int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                                    if (hotspotIconId != -1) {
                                                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                                        // The snippet carries the hotspot id as text. The
                                                        // click handler passes it to customInfoWindow to
                                                        // find the hotspot in mHotspotData.
                                                        mMap.addMarker(new MarkerOptions()
                                                                .position(new LatLng(latitude, longitude))
                                                                .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                                        if (mCurrentLocation != null) {
                                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                                            Log.d("MapActivity", "bounds gone 18");
                                                        } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                                            Log.d("MapActivity", "bounds gone 19");
                                                        }


                                                        // The listeners are set again for each marker. Every
                                                        // copy is the same, so the last one set is the one
                                                        // that stays.
                                                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                                            @Override
                                                            public void onMapClick(LatLng point) {


                                                                // A tap on empty map closes any open hotspot bubble.
                                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                                    mBubbleDialog.dismiss();
                                                                    mBubbleDialog = null;

                                                                }


                                                            }
                                                        });

                                                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                                            @Override
                                                            public boolean onMarkerClick(Marker mMarker) {

                                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                                    mBubbleDialog.dismiss();
                                                                    mBubbleDialog = null;

                                                                }

                                                                String snippet = mMarker.getSnippet();

                                                                String googlePlaces = mMarker.getTitle();

                                                                // The user's own pin is tagged with the snippet
                                                                // "user_pin", so tapping it opens no hotspot bubble.
                                                                if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                                    customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                                    // The tapped marker is kept as the target for
                                                                    // directions.
                                                                    mDirectionMarker = mMarker;
                                                                }

                                                                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                                // The returned view is GONE, which hides the map's
                                                                // default info window so that only the custom bubble
                                                                // appears.
                                                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                                    @Override
                                                                    public View getInfoWindow(Marker marker) {
                                                                        View mView = new View(MapActivity.this);
                                                                        mView.setVisibility(View.GONE);
                                                                        return mView;
                                                                    }

                                                                    @Override
                                                                    public View getInfoContents(Marker marker) {
                                                                        return null;
                                                                    }
                                                                });

                                                                mMarker.showInfoWindow();
                                                                // Returning true consumes the click, so the map does
                                                                // not run its own marker handling on top of the
                                                                // animation above.
                                                                return true;
                                                            }
                                                        });

                                                    }
                                                }
                                                // Removed before adding again so that only one user
                                                // pin exists.
                                                if (mCurrentLocationMarker != null) {
                                                    mCurrentLocationMarker.remove();
                                                }
                                                if (mCurrentLocation != null) {
                                                    DisplayMetrics metrics = new DisplayMetrics();
                                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                    int width = metrics.widthPixels;
                                                    int height = metrics.heightPixels;
                                                    LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                    // Tagged "user_pin" so the marker click handlers can
                                                    // tell it apart from hotspot markers.
                                                    mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                                    if (!mMoveCamera) {
                                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                                    }
                                                    if (mDropDownListMenu != null) {
                                                        if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                            mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                        }
                                                    }
                                                    CustomActivity.mNearestHotspotShow = false;
                                                    // Leaves only this posted block. The zoom-based pass
                                                    // after it in the outer run() still executes.
                                                    return;
                                                }
                                            }

                                        }
                                    } else if (CustomActivity.mNearestHotspotShow) {
                                        // Runs when there are too few hotspots while a
                                        // nearest-hotspot display is still pending. The block runs
                                        // at once, because this code is already on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {


                                                if (mCurrentLocationMarker != null) {
                                                    mCurrentLocationMarker.remove();
                                                }
                                                if (mCurrentLocation != null) {
                                                    ImageView img = (ImageView) findViewById(R.id.location_image);
                                                    TextView text = (TextView) findViewById(R.id.location_text);
                                                    img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                                                    LatLng Point;
                                                    if (mCurrentLocation != null) {
                                                        Log.d("MapActivity", "bounds4");
                                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());


                                                        // User pin outside the view, or an online list
                                                        // shown: the "no results" text is used. Otherwise
                                                        // the refresh tip is shown.
                                                        if (!bounds.contains(Point)
                                                                || mOnlineList) {

                                                            img.setImageResource(R.drawable.location_pin_yellow);
                                                            text.setText(getResources().getString(R.string.no_result_twc_only));


                                                        } else {

                                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));
                                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                            img.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    nearByHotspotRefresh();
                                                                }
                                                            });
                                                        }

                                                    }


                                                    // The "location not found" layout is shown only
                                                    // while the pager is present but hidden.
                                                    if (_mViewPager != null && !_mViewPager.isShown()) {
                                                        mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                    }

                                                    DisplayMetrics metrics = new DisplayMetrics();
                                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                    int width = metrics.widthPixels;
                                                    int height = metrics.heightPixels;
                                                    LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                    mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                                    if(!mMoveCamera){
                                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                                    }

                                                    // The quarter-width offset is skipped while a
                                                    // centre-on-user request is pending.
                                                    if(!mCurrentIcon) {
                                                        if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                            mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                        }
                                                    }

                                                    CustomActivity.mNearestHotspotShow = false;
                                                }
                                            }
                                        });
                                    } else {
                                        // Shows the empty-result message once, only after a
                                        // refresh and only if the filtered list is empty. The
                                        // filter is run twice here.
                                        if (getLayerHelperHotspotsTest(false,mHotspotData) != null && getLayerHelperHotspotsTest(false,mHotspotData).size() == 0 && refresh) {
                                            ImageView img = (ImageView) findViewById(R.id.location_image);
                                            TextView text = (TextView) findViewById(R.id.location_text);


                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                                            LatLng Point;

                                            if (mCurrentLocation != null) {
                                                Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                Log.d("MapActivity", "bounds10");
                                                // User inside the view: a refresh is offered.
                                                // Outside it, or with no fix, the "no results" text
                                                // is used.
                                                if (bounds.contains(Point)
                                                        ) {

                                                    text.setText(getResources().getString(R.string.landingpage_tip_no_location));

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
                                            // Cleared so that the message appears only once for
                                            // each refresh.
                                            refresh = false;




                                        }
                                    }


                                    // Reset on every pass through the CONNECTED branch.
                                    onMapHotspot = false;

                                }


                            }
                        }
                    });


                    // Individual hotspot markers are only drawn from zoom 15 inward. Farther out,
                    // tiles are shown instead.
                    if (hotspots != null && mMap.getCameraPosition().zoom >= 15) {

                        int countVisibleHotspot = 0;

                        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;


                        double latitude = 0;
                        double longitude = 0;
                        LatLng mTemp;

                        ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();
                        for (int i = 0; i < hotspots.size(); i++) {
                            WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                            latitude = mWeANDSFVenue.getLatitude();
                            longitude = mWeANDSFVenue.getLongitude();
                            mTemp = new LatLng(latitude, longitude);
                            {

                                if (bounds.contains(mTemp)) {
                                    hotspotsWithInBoun.add(hotspots.get(i));
                                    countVisibleHotspot++;
                                }


                            }
                        }

                        // mOnlineSearch is a one-shot flag and is cleared once this branch
                        // finishes.
                        if (mOnlineSearch) {

                            // In an online search, markers are drawn only if enough hotspots are
                            // on screen.
                            if (countVisibleHotspot >= minListItems) {

                                for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                    WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                    latitude = mWeANDSFVenue.getLatitude();
                                    longitude = mWeANDSFVenue.getLongitude();

                                    int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                    if (hotspotIconId != -1) {
                                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                        mMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(latitude, longitude))
                                                .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                        if (mCurrentLocation != null) {
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                            Log.d("MapActivity", "bounds gone 20");

                                        } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.d("MapActivity", "bounds gone 21");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }


                                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                            @Override
                                            public void onMapClick(LatLng point) {


                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                    mBubbleDialog.dismiss();
                                                    mBubbleDialog = null;

                                                }


                                            }
                                        });

                                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                            @Override
                                            public boolean onMarkerClick(Marker mMarker) {

                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                    mBubbleDialog.dismiss();
                                                    mBubbleDialog = null;

                                                }

                                                String snippet = mMarker.getSnippet();

                                                String googlePlaces = mMarker.getTitle();

                                                if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                    customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                    mDirectionMarker = mMarker;
                                                }

                                                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                    @Override
                                                    public View getInfoWindow(Marker marker) {
                                                        View mView = new View(MapActivity.this);
                                                        mView.setVisibility(View.GONE);
                                                        return mView;
                                                    }

                                                    @Override
                                                    public View getInfoContents(Marker marker) {
                                                        return null;
                                                    }
                                                });

                                                mMarker.showInfoWindow();
                                                return true;
                                            }
                                        });
                                    }
                                }


                            } else {

                                // The nearest list is rebuilt from the hotspots that are on screen
                                // only.
                                nearestHotspotList = getValidNearestHotspots(hotspotsWithInBoun, minListItems);
                                placeNearbyHotspot(nearestHotspotList, minListItems, mCurrentIcon, true);

                                // This test can only pass if placeNearbyHotspot changed the zoom,
                                // because this branch is entered at zoom 15 or more.
                                if (mMap.getCameraPosition().zoom < 15) {

                                    showArcTiles();
                                }
                                else
                                {
                                    for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                        WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                        latitude = mWeANDSFVenue.getLatitude();
                                        longitude = mWeANDSFVenue.getLongitude();

                                        int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                        if (hotspotIconId != -1) {
                                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(latitude, longitude))
                                                    .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                            if (mCurrentLocation != null) {
                                                if (mTempLayerHotspot.size() > 0) {
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                    Log.d("MapActivity", "bounds gone 22");
                                                } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                    Log.d("MapActivity", "bounds gone 23");
                                                }
                                            }


                                            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                                @Override
                                                public void onMapClick(LatLng point) {


                                                    if (mRootLayout != null && mBubbleDialog != null) {
                                                        mBubbleDialog.dismiss();
                                                        mBubbleDialog = null;

                                                    }


                                                }
                                            });

                                            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                                @Override
                                                public boolean onMarkerClick(Marker mMarker) {

                                                    if (mRootLayout != null && mBubbleDialog != null) {
                                                        mBubbleDialog.dismiss();
                                                        mBubbleDialog = null;

                                                    }

                                                    String snippet = mMarker.getSnippet();

                                                    String googlePlaces = mMarker.getTitle();

                                                    if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                        customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                        mDirectionMarker = mMarker;
                                                    }

                                                    mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                        @Override
                                                        public View getInfoWindow(Marker marker) {
                                                            View mView = new View(MapActivity.this);
                                                            mView.setVisibility(View.GONE);
                                                            return mView;
                                                        }

                                                        @Override
                                                        public View getInfoContents(Marker marker) {
                                                            return null;
                                                        }
                                                    });

                                                    mMarker.showInfoWindow();
                                                    return true;
                                                }
                                            });

                                        }
                                    }
                                }

                            }
                            mOnlineSearch = false;
                        } else {

                            // A pending centre-on-user request replaces the user pin and recentres
                            // the camera at the current zoom.
                            if (mCurrentIcon && mCurrentLocation != null) {

                                if (mCurrentLocationMarker != null) {
                                    mCurrentLocationMarker.remove();
                                }
                                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                                mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));

                                if (!mMoveCamera) {

                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                }
                                ImageView img = (ImageView) findViewById(R.id.location_image);

                                img.setImageResource(R.drawable.location_pin_yellow);

                                TextView text = (TextView) findViewById(R.id.location_text);

                                if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {
                                    LatLng Point;
                                    LatLngBounds bounds1 = mMap.getProjection().getVisibleRegion().latLngBounds;

                                    if (mCurrentLocation != null) {
                                        Log.d("MapActivity", "bounds5");
                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                        // User inside the view with no online list: the refresh
                                        // tip is shown. Otherwise the "no results" text is used.
                                        if (bounds1.contains(Point)
                                                && !mOnlineList) {

                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));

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


                                }

                                // With a network but an empty filtered list, the "location not
                                // found" layout is shown.
                                if (mTempLayerHotspot.size() == 0 && wfcommon.isNetworkAvailable(getApplicationContext())) {
                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                }

                            }

                            for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {

                                WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                latitude = mWeANDSFVenue.getLatitude();
                                longitude = mWeANDSFVenue.getLongitude();

                                int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                if (hotspotIconId != -1) {
                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                    mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                    // Without a location fix the layout keeps whatever visibility
                                    // it currently has. With a fix, it is hidden once the filtered
                                    // list has entries.
                                    if(mCurrentLocation == null) {
                                        if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.d("MapActivity", "bounds gone 2");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    else{

                                        if(mTempLayerHotspot.size()>0){
                                            Log.d("MapActivity", "bounds gone 1");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }
                                    }


                                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                        @Override
                                        public void onMapClick(LatLng point) {

                                            if (mRootLayout != null && mBubbleDialog != null) {
                                                mBubbleDialog.dismiss();
                                                mBubbleDialog = null;

                                            }


                                        }
                                    });

                                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                        @Override
                                        public boolean onMarkerClick(Marker mMarker) {

                                            if (mRootLayout != null && mBubbleDialog != null) {
                                                mBubbleDialog.dismiss();
                                                mBubbleDialog = null;

                                            }

                                            String snippet = mMarker.getSnippet();
                                            String googlePlaces = mMarker.getTitle();

                                            if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                mDirectionMarker = mMarker;
                                            }

                                            mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                @Override
                                                public View getInfoWindow(Marker marker) {
                                                    View mView = new View(MapActivity.this);
                                                    mView.setVisibility(View.GONE);
                                                    return mView;
                                                }

                                                @Override
                                                public View getInfoContents(Marker marker) {
                                                    return null;
                                                }
                                            });

                                            mMarker.showInfoWindow();
                                            return true;
                                        }
                                    });
                                }
                            }

                        }


                    } else if (mMap.getCameraPosition().zoom < 15) {

                            // Below zoom 15 no hotspot markers are drawn. Only the user pin, if it
                            // is needed, and the tiles are shown.
                            if (mCurrentIcon && mCurrentLocation != null) {

                                if (mCurrentLocationMarker != null) {
                                    mCurrentLocationMarker.remove();
                                }
                                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));

                                showArcTiles();
                            } else {
                                showArcTiles();
                            }

                    }

                    // A selected hotspot is shown once and then cleared. Its position is kept in
                    // the static fields, which outlive this activity instance.
                    if(mSelectedHotspot != null) {

                        showBubbleForSelectedHotspot(mSelectedHotspot, false);
                        latOld = mSelectedHotspot.getVenue().getLatitude();
                        lngOld = mSelectedHotspot.getVenue().getLongitude();
                        mSelectedHotspot = null;

                    } else {
                       // Without a selection, the user pin is redrawn, because clear() removed it.
                       if (mCurrentLocation != null) {
                            if (mCurrentLocationMarker != null) {
                                mCurrentLocationMarker.remove();
                            }
                            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;

                            // A pending nearest-hotspot display with no centring request and no
                            // searched position is simply dropped.
                            if (mNearestHotspotShow && !mCurrentIcon && mSearchLatLng == null) {
                                CustomActivity.mNearestHotspotShow = false;

                            } else if (mTempLayerHotspot != null && mTempLayerHotspot.size() == 0) {
                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                TextView text = (TextView) findViewById(R.id.location_text);
                                if (mOnlineList) {
                                    img.setImageResource(R.drawable.location_pin_yellow);
                                    text.setText(getResources().getString(R.string.no_result_twc_only));


                                }

                            }

                            // hides the default info window of the map
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                public View getInfoWindow(Marker marker) {
                                    View mView = new View(MapActivity.this);
                                    mView.setVisibility(View.GONE);
                                    return mView;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    return null;
                                }
                            });
                        }

                    }


                    // Both flags only last for one pass, so the next pass does not recentre or
                    // override the camera unless they are set again.
                    mCurrentIcon = false;
                    mMoveCamera = false;


                }
            }
        });
    }

	private void showBubbleForSelectedHotspot(WFFWeAndSFSearchResponse hotspotData, boolean listmode) {
		if (listmode) {
			final LatLng point = new LatLng(hotspotData.getVenue().getLatitude(), hotspotData.getVenue().getLongitude());
			// Zoom 15 is the lower edge of the band where getHotspotIcon picks the plain outdoor
			// icons.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
			customInfoWindow("" + hotspotData.getId(), mHotspotData, null);
		} else {
			// In this branch the camera centers on mSelectedHotspot, not on the hotspotData
			// argument, so mSelectedHotspot must be set and non-null first.
			final LatLng point = new LatLng(mSelectedHotspot.getVenue().getLatitude(), mSelectedHotspot.getVenue()
					.getLongitude());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
			customInfoWindowList("" + hotspotData.getId(), hotspotData, null);
		}
	}

	private int getHotspotIcon(WFFWeAndSFSearchResponse hotspot, float zoomlevel) {
		int hotspotIcon = (R.drawable.public_wifi);

		String ssid = hotspot.getSSID();
		WeANDSFVenue address = hotspot.getVenue();
		VenueLocationType location = address.getLocationType();

		// A partner SSID other than TWCWiFi, CableWiFi or Boingo Hotspot falls through both
		// branches and keeps the public_wifi default.
		if (Controller.PARTNER_HOTSPOTS.contains(ssid)) {
			if (ssid.equals("TWCWiFi")) {
				if (location == VenueLocationType.VENUE_INDOOR) {
					hotspotIcon = (R.drawable.indoor_twc_wifi);
				} else {
					// Outdoor TWCWiFi gets the plain outdoor icon only for zoom in [15, 16); every
					// other zoom, including 16 and above, gets the eye-logo icon.
					if ((zoomlevel >= 15.0f) && (zoomlevel < 16.0f)) {
						hotspotIcon = (R.drawable.outdoor_twc_wifi);
					} else {
						hotspotIcon = (R.drawable.outdoor_twcwifi_eyelogo);
					}
				}
			} else if (ssid.equals("CableWiFi") || ssid.equals("Boingo Hotspot")) {
				if (location == VenueLocationType.VENUE_INDOOR) {
					hotspotIcon = (R.drawable.indoor_partner_cable_wifi);
				} else {
					// Same zoom band as the TWCWiFi branch: [15, 16) gives the plain partner icon,
					// any other zoom the eye-logo variant.
					if ((zoomlevel >= 15.0f) && (zoomlevel < 16.0f)) {
						hotspotIcon = (R.drawable.parter_outdoor_wifi);
					} else {
						hotspotIcon = (R.drawable.outdoor_partner_eyelogo);
					}
				}
			}
		} else if (TDefaultsManager.getAppBoolean("publicLayerStatus", false)) {
			hotspotIcon = (R.drawable.public_wifi);
		} else {
			// -1 is returned when the SSID is not a partner and the public layer is off; callers
			// must treat it as "no icon" and not pass it as a drawable id.
			hotspotIcon = (-1);
		}
		return hotspotIcon;
	}

	private void showArcTiles() {
		// GoogleMap calls must run on the UI thread, so this work is posted there and may be
		// called from a background thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Clearing the map drops every marker and overlay, so the user pin is re-added
				// below and mCurrentLocationMarker points at the new marker.
				mMap.clear();
				mMapMode = MapMode.TILES_MODE;
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mMap.getUiSettings().setCompassEnabled(false);

				if (mCurrentLocation != null) {
					// Drawing User Location with custom image using addMarker()
					LatLng point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
					mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(point)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
				}

				TileProvider tileProvider = new UrlTileProvider(256, 256) {
					@Override
					public synchronized URL getTileUrl(int x, int y, int zoom) {

						// Tile URL path is zoom/x/y, with values straight from the map for a
						// 256x256 tile grid, e.g. zoom 15, x 9650, y 12320 gives
						// ".../15/9650/12320.png".
						String s = "http://api.cellmaps.com/tiles/twc_wifi_new/" + zoom + "/" + x + "/" + y
								+ ".png?type=google&key=YOUR_CELLMAPS_API_KEY&opacity=0.5";
						// The query string carries the service key, so only the tile coordinates are logged
						Log.d("MapActivity", "Tile Url [" + zoom + "/" + x + "/" + y + "]");

						URL url = null;
						try {
							url = new URL(s);
						} catch (MalformedURLException e) {
							// Only the integer coordinates vary in a fixed http URL, so a
							// MalformedURLException would mean a broken constant; it is rethrown
							// as an error, not returned as null.
							throw new AssertionError(e);
						}
						return url;
					}
				};
				// The overlay is added after clear(), so it sits over the base map and is removed
				// again by the next clear().
				mMap.addTileOverlay(new TileOverlayOptions().visible(true).tileProvider(tileProvider));
			}
		});
	}

	public void onMenuOptionClicked(View v) {
		// Any open menu popup is dismissed before the chosen action runs.
		if ((mRootLayout != null) && (mMenuDialog != null) && mMenuDialog.isShowing())
			mMenuDialog.dismiss();

		// The footer is shown again only when neither the pager nor the drop-down list is on
		// screen, so it never overlaps them.
		if ((mFooterTable.getVisibility() == View.GONE) && (_mViewPager != null) && (_mViewPager.isShown() == false)
				&& (mDropDownListMenu.isShown() == false)) {
			mFooterTable.setVisibility(View.VISIBLE);
		}

		switch (v.getId()) {
		case R.id.menu_credentials: {
			final Intent wifiWfAuthenticate = new Intent(this, WifiCredentialsActivity.class);
			wifiWfAuthenticate.putExtra("credentials_show_tip", true);
			startActivity(wifiWfAuthenticate);
			break;
		}
		case R.id.menu_refresh: {
			mController.releaseConnectivityStatus();
			mController.updateUiState();
			WifiManager wifiManager = (WifiManager) MapActivity.this.getSystemService(Context.WIFI_SERVICE);
			State currentState = this.mController.getState();
			// A scan and the loading dialog start only when Wi-Fi is on or the state is
			// CONNECTED_TO_CELLULAR; the refresh event is tracked either way.
			if (wifiManager.isWifiEnabled() || currentState.getStatus()
					== com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
				Log.i("MapActivity", "WiFi is ON so, show progressdialog");
				mController.startWiFiScan(true);
				showProgress(getString(R.string.hotspots_loading));

			}
			AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Map > Refresh", "", null);

			// The data-usage request is sent only when a network is available.
			if (wfcommon.isNetworkAvailable(getApplicationContext())) {
				mController.sendDataUsageRequest(null, true);
			}
			break;
		}
		case R.id.menu_settings: {
			final Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		}
		case R.id.menu_request_a_hotspot: {
			final Intent requestHotspot = new Intent(this, RequestAHotspotActivity.class);
			startActivity(requestHotspot);
			break;
		}
		case R.id.menu_my_wifi: {
			final Intent wifi_data_uses = new Intent(this, WifiDataUsesGraphActivity.class);
			wifi_data_uses.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(wifi_data_uses);
			break;
		}
		case R.id.menu_help: {
			final Intent helpIntent = new Intent(this, WebHelpViewActivity.class);
			startActivity(helpIntent);
			break;
		}
		case R.id.menu_twcapps: {
			final Intent twcappsIntent = new Intent(this, TwcAppsList.class);
			startActivity(twcappsIntent);
			break;
		}
		case R.id.menu_exit: {
			onExitApp();
			break;
		}
		}
	}

    /**
     * MapActivity onClick method.
     * Overridden method to get triggered during onClick.
     */
    @Override
    public void onClick(View v) {
        ImageView menuImage = (ImageView) findViewById(R.id.menu_image_view);

        /**
         * checking Dropdownlist view object with is not null.
         * make the list view position to zero.
         */
        if(mDropDownListView != null){
            mDropDownListView.setSelection(0);
        }

        if (mBubbleDialog != null) {
            mBubbleDialog.dismiss();
            mBubbleDialog = null;
        }
        closeOverlayDialogs();

        if (mConnectionwidget != null && mConnectionwidget.isShown()) {

            if (mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()) {
                mNewConnectionStatusWidget.resetLowerConnectionWidget();
                // The lower connection widget is first told to reset, and the full teardown runs
                // 600 ms later so that reset has time to play out before the widget is hidden and
                // its state cleared.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        changeAlignmentForErrorView(false);
                        mNewConnectionStatusWidget.resetwidget();
                        mConnectionwidget.setVisibility(View.GONE);

                        // The status handle is shown only when the controller's UI state has at
                        // least one message or button to offer; if every text and the tag button
                        // are null, there is nothing to reopen, so the handle stays hidden.
                        if (uiState.getWifiOnText() == null && uiState.getAvailableTwcWiFiText() == null &&
                                uiState.getTagText() == null && uiState.getTagButton() == null &&
                                uiState.getConnectThirdPartyWifiText() == null && uiState.getBetterConnectionText() == null
                                && uiState.getSignInText() == null) {
                            mStatusHandler.setVisibility(View.GONE);
                        } else {
                            mStatusHandler.setVisibility(View.VISIBLE);
                        }

                        // The toolbar is brought back only if it is not already shown and the view
                        // pager is not on screen, because the pager and the toolbar share the same
                        // space.
                        if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                            if (_mViewPager != null && !_mViewPager.isShown()) {
                                mToolBarLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 600);

            } else {
                // Same teardown as the delayed path above, run at once because the lower
                // connection widget is not open and there is nothing to wait for.
                changeAlignmentForErrorView(false);
                mNewConnectionStatusWidget.resetwidget();
                mConnectionwidget.setVisibility(View.GONE);

                if (uiState.getWifiOnText() == null && uiState.getAvailableTwcWiFiText() == null &&
                        uiState.getTagText() == null && uiState.getTagButton() == null &&
                        uiState.getConnectThirdPartyWifiText() == null && uiState.getBetterConnectionText() == null
                        && uiState.getSignInText() == null) {
                    mStatusHandler.setVisibility(View.GONE);
                } else {
                    mStatusHandler.setVisibility(View.VISIBLE);
                }

                if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                    if (_mViewPager != null && !_mViewPager.isShown()) {
                        mToolBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // No connection widget is visible, so only the error view alignment and the toolbar
            // need restoring.
            changeAlignmentForErrorView(false);
            if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        switch (v.getId()) {

            case R.id.map_list_hotspot:
                closeOverlayDialogs();
                resetLegend();

                mNearestHotspotShow = false;
                mNearByHotspot = false;

                // A second tap on the list button while the list popup is open acts as a toggle:
                // it closes the list, restores the footer and legend handle, and returns without
                // starting a new load.
                if (mRootLayout != null && mListDialog != null && mListDialog.isShowing()) {
                    mListDialog.dismiss();
                    mListDialog = null;

                    if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                        mFooterTable.setVisibility(View.VISIBLE);
                    }
                    // mLegendHandle is tested twice; the check really only guards mLegendHandle
                    // and mCustomSlidingDrawer against null.
                    if ((mLegendHandle != null) && mCustomSlidingDrawer != null && (mLegendHandle != null)) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mLegendHandle.setVisibility(View.VISIBLE);
                        }
                        mShowLegend = false;
                    }
                    return;
                }
                mListDialog = null;

                // When online, hotspots are loaded fresh around the current camera target;
                // otherwise the list falls back to whatever mHotspotData last held, which may be
                // null if nothing was loaded yet.
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    {
                    /* Get all Spots for Current Map View. */
                        mOnlineList = true;
                        CameraPosition cameraPosition = mMap.getCameraPosition();
                        showProgress(getString(R.string.hotspots_loading));
                        Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
                        LatLng centerOfMap = cameraPosition.target;
                        // latLngBounds is computed here but the request below uses only the center
                        // and the fixed radius.
                        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                        // The search radius is in meters: 80467 m is about 50 miles (50 ×
                        // 1609.34).
                        double unit = Controller.WEFI_SEARCH_50_MILES_RADIUS;
                        mController.getAllSpots(null, null, null, centerOfMap.latitude, centerOfMap.longitude, unit, false);
                    }
                } else {
                /* Shows the offline cached spots. */
                    ArrayList<WFFWeAndSFSearchResponse> searchResponseArrayList = mHotspotData;
                    showHotSpotsList(searchResponseArrayList, false);
                }
                break;



            case R.id.map_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.button_search:
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    // The online place search is used only when the connection is available and
                    // the autocomplete adapter has suggestions; an empty adapter or no
                    // connectivity falls back to the offline hotspot search.
                    if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
                        mSearch_String = mAutoCompleteTextView.getText().toString().trim();
                        onSearchIntiated();
                    } else {
                        searchHotspotsForOffline();
                    }
                } else {
                    searchHotspotsForOffline();
                }
                break;

            case R.id.searchListTool:
                if (mRootLayout != null) {
                    if (mLayerDialog != null && mLayerDialog.isShowing()) {
                        mLayerDialog.dismiss();
                        mLayerDialog = null;
                    } else if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // handleSearchClick hides the toolbar and opens the search bar, so any menu or
                // layer popup is closed before and after it to keep them from floating over the
                // search field.
                handleSearchClick();
                if (mRootLayout != null) {
                    if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // If the dropdown menu was open, closing it is the whole action for this tap, and
                // the legend and footer are left as they are.
                if (mDropDownListMenu != null) {
                    if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                        hideDropdownMenu();
                        return;
                    }
                }
                if (mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE) {
                    if ((mLegendHandle != null) && mCustomSlidingDrawer != null && (mLegendHandle != null)) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mLegendHandle.setVisibility(View.VISIBLE);
                        }
                        mShowLegend = false;
                    }
                    resetLegend();
                    // The empty branch is intentional: the footer is only made visible when it is
                    // not already shown.
                    if ((mFooterTable.isShown())) {
                    } else {
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            // The menu image and the menu button share one handler. If the hotspot list is open,
            // the tap closes it and returns; otherwise it toggles the dropdown menu.
            case R.id.menu_image_view:
            case R.id.menu:
                if(mDropDownListView != null){
                    mDropDownListView.setSelection(0);
                }
                menuImage.setImageResource(R.drawable.icon_list_map);
                if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before switching views so it does not stay up over
                    // the list or menu.
                    inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    mAutoCompleteTextView.clearFocus();
                }
                if (mHotspotListLayout != null) {
                    if (mHotspotListLayout.getVisibility() == View.VISIBLE) {
                        mHotspotListLayout.setVisibility(View.GONE);
                        closeOverlayDialogs();
                        if ((mFooterTable.isShown())) {
                        } else {
                            if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mLegendDialog != null) {
                            ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                            mLegendDialog = null;
                        }
                        if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                                mLegendHandle.setVisibility(View.VISIBLE);
                            }
                            mShowLegend = false;
                        }
                        return;
                    }
                }
                if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                    hideDropdownMenu();
                    closeOverlayDialogs();
                } else {
                    // While the dropdown menu is open, the footer, legend overlay and legend
                    // handle are all hidden so they do not overlap the menu.
                    ShowDropdownMenu();
                    closeOverlayDialogs();
                    if (mFooterTable.getVisibility() == View.VISIBLE) {
                        mFooterTable.setVisibility(View.GONE);
                    }
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }
                    if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                        mShowLegend = false;
                    }
                }
                if (mSearchLayout != null && (mSearchLayout.isShown())) {
                    mSearchLayout.setVisibility(View.GONE);
                }
                // mHotspotListLayout is dereferenced here without a null check, while earlier in
                // this case it is checked for null.
                if (mHotspotListLayout.isShown()) {
                    mHotspotListLayout.setVisibility(View.GONE);
                }
                break;

            // The map handle and the status icon both open the connection widget. The status
            // handle is hidden afterwards because the widget it would reopen is now on screen.
            case R.id.open_map_handler:
            case R.id.connection_status:
                menuImage.setImageResource(R.drawable.icon_list_map);
                if (mRootLayout != null) {
                    closeOverlayDialogs();
                }
                if (mHotspotListLayout.isShown()) {
                    mHotspotListLayout.setVisibility(View.GONE);
                }

                if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                    hideDropdownMenu();
                } else {

                    if ((mFooterTable != null && !mFooterTable.isShown())) {
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
                    }
                    resetLegend();
                }
                showConnectionWidget();
                mStatusHandler.setVisibility(View.GONE);
                break;

            case R.id.search_close:
                if (mBubbleDialog != null) {
                    mBubbleDialog.dismiss();
                    mBubbleDialog = null;
                }

                mAutoCompleteTextView.setText("");
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                mSearchLayout.setVisibility(View.GONE);
                //	To show toolbar layout
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
                if (mRootLayout != null) {
                    if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // If the hotspot list is still open or the footer is already visible, the method
                // returns early so the footer is not shown a second time over the list.
                if (mHotspotListLayout != null) {
                    if (mHotspotListLayout.getVisibility() != View.GONE) {
                        return;
                    }
                }
                if (mFooterTable.getVisibility() != View.GONE) return;

                if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                    mFooterTable.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.Handle_hide:
                if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
                    inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    mAutoCompleteTextView.clearFocus();
                }
                resetLegend();
                break;

            // Reopening the home screen starts a fresh MapActivity and finishes this one, which
            // discards all view state held in this instance.
            case R.id.homeList:
                closeOverlayDialogs();
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.map_current_location:

                // clickOnce debounces the current location button: it is cleared at once and set
                // back to true 1500 ms later, so taps within that window are ignored.
                if (clickOnce == true) {
                    clickOnce = false;
                    mOnlineSearchMode = false;
                    mSearchLatLng = null;
                    Log.d("MapActivity", "getCurrentLocation()");
                    mCurrentLocation = mController.getCurrentLocation();
                    if (mCurrentLocation != null) {
                        // Operator precedence groups this as CONNECTED || (not NEED_SIGNIN &&
                        // network available), so a connected status skips the network check.
                        if (uiState != null && (uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED || uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN && wfcommon.isNetworkAvailable(getApplicationContext()))) {
                            mLocationNotFoundLayout.setVisibility(View.GONE);
                            mNearestHotspotShow = true;
                            mNearByHotspot = true;
                            mCurrentIcon = true;
                            mMapTouch = true;
                            // The old user pin is removed before a new one is added, so only one
                            // current location marker exists on the map.
                            if (mCurrentLocationMarker != null) {
                                mCurrentLocationMarker.remove();
                            }
                            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                            // Zoom level 15 centers the map closely on the user before the 50 mile
                            // hotspot request is sent.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                            double unit = 80467; //VALUE FOR 50 miles is 80467 setting the value to 50 miles.
                            mController.getAllSpots(null, null, null, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), unit, false);
                        } else {
                            // show no location popup
                            ImageView img = (ImageView) findViewById(R.id.location_image);
                            img.setImageResource(R.drawable.location_pin_yellow);
                            TextView text = (TextView) findViewById(R.id.location_text);
                            // This branch is reached only when mCurrentLocation is non-null, so
                            // the offline popup message is always the one that is set here.
                            if (mCurrentLocation != null) {
                                text.setText(getResources().getString(R.string.offline_popup_message));
                            } else {
                                text.setText(getResources().getString(R.string.offline_location_popup_message));
                            }
                            if (_mViewPager != null && !_mViewPager.isShown()) {
                                mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        alertMsgForNoGps();
                    }

                    new Handler().postDelayed(new Runnable() {
                        // Using handler with postDelayed called Runnable run
                        public void run() {
                            clickOnce = true;
                        }
                    }, 1500); // 1500 millisecond delay for next click possible
                }

                break;

            case R.id.map_refresh:

                // The cached connectivity status is released before the Wi-Fi check so that the
                // refresh works from a fresh status.
                mController.releaseConnectivityStatus(); // we have to release connectivity status
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                State currentState = mController.getState();
                // Refresh is refused only when Wi-Fi is off and the device is not on cellular;
                // with either connection a scan and a hotspot reload are started.
                if (!wifiManager.isWifiEnabled() && currentState.getStatus() != com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
                    showDialog(getResources().getString(R.string.network_error));
                } else {
                    Log.i("MapActivity", "WiFi is ON so, show progressdialog");
                    mController.startWiFiScan(true);
                    showProgress(getString(R.string.hotspots_loading));
                    sendRequestToWeFi();
                    VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                    LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                    if (mCurrentLocation != null) {
                        LatLng position = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                        // If the user's position is still in view and the hotspot list was not
                        // loaded online, the flags ask for the camera to move back to the nearest
                        // hotspots when the results arrive.
                        if ((latLngBounds.contains(position)) && (mOnlineList != true)) {
                            mNearByHotspot = true;
                            mNearestHotspotShow = true;
                            mMoveCamera = true;
                        }
                        refresh = true;
                    }
                }
                AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Refresh", "", null);
                // The data usage request is sent only when a network is reachable, and it is sent
                // whether or not the refresh above went ahead.
                if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                    mController.sendDataUsageRequest(null, true);
                }
                break;
        }
    }

    /**
     *   MethodsName :: Show connection widget
     *   DESC :: Shows the connection widget on map activity
     */

    private void showConnectionWidget() {


        // The toolbar and the connection widget take the same place on screen, so the toolbar is
        // hidden and any open search is cleared and closed first.
        mToolBarLayout.setVisibility(View.GONE);
        if (mSearchLayout != null && (mSearchLayout.isShown())) {
            if (mAutoCompleteTextView != null) {
                mAutoCompleteTextView.setText("");
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                mSearchLayout.setVisibility(View.GONE);
            }
        }
        if (mNewConnectionStatusWidget != null) {
            if (mController != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
                mNewConnectionStatusWidget.setActionItemsAvailableListener(mActionItemsAvailableListener);
                // setConnectionImage is queued on the UI thread, so it runs after the widget has
                // been updated from the current UI state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConnectionImage();
                    }
                });

            }
        }

        // mNewConnectionStatusWidget is used here without the null check applied a few lines
        // above.
        mNewConnectionStatusWidget.resetwidget();
        mConnectionLayout = (RelativeLayout) findViewById(R.id.relative_layout_connection);
        mConnectionLayout.setVisibility(View.VISIBLE);

        // The button check is posted so that it runs after the connection layout has been made
        // visible and laid out.
        new Handler().post(new Runnable() {
            public void run() {

                if (isEligibleToShowConnectionWidgetButtons()) {
                    changeAlignmentForErrorView(true);
                    mNewConnectionStatusWidget.setLowerConnectionWidget();
                } else {
                    changeAlignmentForErrorView(false);
                    mNewConnectionStatusWidget.hideHandlerIcon();
                }
            }
        });
    }

    /**
     * MethodsName ::  Handle Search Click
     * DESC ::  Handle and Intialized the Autocompletetextview and views for the search. and set the visibilitly of all other views.
     */
    private void handleSearchClick() {

        // The toolbar width is read before the toolbar is hidden; after it is set to GONE the
        // measured width no longer reflects the space the toolbar had.
        final int searchWidth = mToolBarLayout.getMeasuredWidth();
        mSearchLayout = findViewById(R.id.relative_layout_search1);
        mToolBarLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.search_close).setOnClickListener(this);
        findViewById(R.id.button_search).setOnClickListener(this);

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.setFocusable(true);
        mAutoCompleteTextView.setCursorVisible(true);
        mAutoCompleteTextView.setOnItemClickListener(this);
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;

                int action = event.getAction();
                // The search runs only on key release, so the key-down and key-up of one Enter or
                // Search press start a single search.
                if (action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                            if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
                                // Unlike the search button, this path does not copy the text into
                                // mSearch_String before calling onSearchIntiated.
                                onSearchIntiated();
                                mOnlineSearch = true;
                            } else {
                                searchHotspotsForOffline();
                            }
                        } else {
                            searchHotspotsForOffline();
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
        mAutoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED brings up the keyboard right away, together with the focus requested above.
        inputManager.showSoftInput(mAutoCompleteTextView, InputMethodManager.SHOW_FORCED);
        // The adapter is attached to the current text view and its API key is refreshed each time
        // search opens; a null adapter would throw here.
        mPlacesAutoCompleteAdapter.updateTextview(mAutoCompleteTextView);
        mAutoCompleteTextView.setAdapter(mPlacesAutoCompleteAdapter);
        mPlacesAutoCompleteAdapter.updateAPIKey();
    }
	private void onSearchIntiated() {
		if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.GONE);
			Log.d("MapActivity", "bounds gone 4");
		}

		if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
			InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
			mAutoCompleteTextView.clearFocus();
		}

		// Text of one character or less is rejected before any connectivity check, so a single
		// letter always shows the offline search error.
		if (mAutoCompleteTextView.getText().toString().length() > 1) {
			// When connectivity is not AVAILABLE the search still goes through doOnlineSearch
			// using whatever suggestions the adapter already holds; only an empty adapter stops
			// it.
			if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
				if (mPlacesAutoCompleteAdapter == null || mPlacesAutoCompleteAdapter.isEmpty()) {
					showErrorDialog(getString(R.string.search_error));
				} else {
					// This recheck is always true here, because the enclosing branch already
					// excluded a null or empty adapter.
					if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
						mSearchLatLng = null;
						// Only the first suggestion is used, so pressing search picks the top
						// match rather than the typed text.
						String string = mPlacesAutoCompleteAdapter.getItem(0);
						mOnlineSearchMode = true;
						mSearch_String = string;
						doOnlineSearch(0);

					} else {
						showErrorDialog(getString(R.string.offline_search_error));

					}
				}
			}
			// for online search:
			else {
				if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
					mSearchLatLng = null;
					String string = mPlacesAutoCompleteAdapter.getItem(0);
					mOnlineSearchMode = true;
					mSearch_String = string;
					doOnlineSearch(0);
				} else {
					showErrorDialog(getString(R.string.offline_search_error));
				}
			}

		} else {

			showErrorDialog(getString(R.string.offline_search_error));

		}
	}

	/**
	 * Sets the banner icon and text even when the banner stays hidden; it becomes visible only
	 * when the view pager is not on screen.
	 */
	private void showErrorDialog(String message) {
		ImageView mImageView = (ImageView) findViewById(R.id.location_image);
		mImageView.setImageResource(R.drawable.location_pin_red);
		TextView textView = (TextView) findViewById(R.id.location_text);
		textView.setText(message);

		if (_mViewPager != null && !_mViewPager.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.VISIBLE);

		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The suggestion must be read before doOnlineSearch, which clears the text field and calls
		// release() on the adapter.
		mSearch_String = mPlacesAutoCompleteAdapter.getItem(position);
		mSearchLatLng = null;
		onMapHotspot = true;
		// The search-mode flags below are set after the search has started, so anything reading
		// them during doOnlineSearch sees their earlier values.
		doOnlineSearch(position);
		mOnlineSearchMode = true;
		mOnlineSearch = true;
		if (mBubbleDialog != null) {
			mBubbleDialog.dismiss();
			mBubbleDialog = null;
		}
		mAutoCompleteTextView.setText("");

		InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);

		mSearchLayout.setVisibility(View.GONE);

		if (_mViewPager != null && !_mViewPager.isShown()) {
			mToolBarLayout.setVisibility(View.VISIBLE);
		}
		if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {

			mMenuDialog.dismiss();
		}

		// The footer is restored only when no list, pager or dropdown menu covers it, so two
		// overlays are never shown together.
		if ((mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE)
				&& mFooterTable.getVisibility() == View.GONE
				&& (_mViewPager != null && !_mViewPager.isShown()) && !mDropDownListMenu.isShown()) {

			mFooterTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method performs the actual online search
	 */
	private void doOnlineSearch(int position) {
		if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.GONE);
			Log.d("MapActivity", "bounds gone 5");
		}
		// mMapTouch is not declared in this file; it is set before the request so later map
		// handling can tell this camera move came from a search.
		mMapTouch = true;
		// A fresh dialog is created on each search, so showProgress never reuses a dialog from an
		// earlier request.
		mProgressDialog = new ProgressDialog(this);
		if (mBubbleDialog != null) {
			mBubbleDialog.dismiss();
			mBubbleDialog = null;
		}
		if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
			InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
			mAutoCompleteTextView.clearFocus();
		}

		showProgress(getString(R.string.hotspots_loading));

		mOnlineSearchInProgress = true;

		Log.i("MapActivity", "Address [" + mPlacesAutoCompleteAdapter.getItem(position) + "]");
		Log.i("MapActivity", "Address from adapter [" + mPlacesAutoCompleteAdapter.getItem(position) + "]");

		// The reference must be read before release() at the end of this method. A null reference
		// leaves the progress dialog to be closed by the 20 second timeout or by the user.
		mReferenceForSearchedLocation = mPlacesAutoCompleteAdapter.getReference(position);
		mAutoCompleteTextView.setText("");
		if (mReferenceForSearchedLocation != null) {
			Log.i("MapActivity", "Reference for searched location [" + mReferenceForSearchedLocation + "]");
			GooglePlacesHelperAsync placesHelperAsync = new GooglePlacesHelperAsync(this);
			// From API 11 onward, plain execute() runs tasks one after another, so the thread pool
			// keeps this lookup from waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				placesHelperAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { mReferenceForSearchedLocation });
			} else {
				placesHelperAsync.execute(new String[] { mReferenceForSearchedLocation });
			}

		} else {
			Log.i("MapActivity", "Reference is null for searched location.");
		}

		Log.i("MapActivity", "Reference from adapter [" + mReferenceForSearchedLocation + "]");
		// After this call, positions taken from the adapter no longer match the list shown
		// earlier.
		mPlacesAutoCompleteAdapter.release();
	}

	private void showProgress(String string) {

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(string);
		// The dialog stays up until hideProgress, the timeout, or a back-press cancel, which
		// reaches onCancel.
		mProgressDialog.setCanceledOnTouchOutside(false); // stop it from
															// dismissing when
															// tap outside
		mProgressDialog.setOnCancelListener(this);
		mProgressDialog.show();
		try {
			// time out the request after 20 seconds
			mTimer = null;
			mTimer = new Timer();
			// ConnectionTimeOut runs on the Timer's own thread 20000 ms later, so whatever it does
			// to the UI must go through the UI thread.
			mTimer.schedule(new ConnectionTimeOut(), CONNECTION_TIME_OUT);
		} catch (Exception e) {
			Log.e("MapActivity", e.getMessage(), e);
		}

	}

	/**
	 * Dismisses the progress dialog and cancels the timeout on the UI thread.
	 */
	private void hideProgress() {

		Log.v("MapActivity", "hideProgress() START");
		// Posted to the UI thread because this can be called from the timer thread or from task
		// callbacks, and dialogs may only be touched from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {

					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						Log.e("MapActivity", String.valueOf(e.getMessage()));
					}
				}

				if (mTimer != null) {
					// cancel() stops the pending timeout so it cannot fire after results have
					// arrived. purge() clears it from the timer's queue.
					mTimer.cancel();
					mTimer.purge();
				}
				MapActivity.this.mOnlineList = false;
				MapActivity.this.mCurrentIcon = false;

			}
		});
		Log.v("MapActivity", "hideProgress() END");

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		Log.v("MapActivity", "Request cancelled by user.");
		// Back-press cancel only stops the controller request. The timer is left running until
		// hideProgress cancels it.
		mController.cancelRequest();

	}

	/*
	 * Shows hotspots list
	 */
	private void showHotSpotsList(ArrayList<WFFWeAndSFSearchResponse> hotspotList, boolean online) {

		String errorMessage = null;
		Log.i("MapActivity", "showHotSpotsList1 start");
		// Any available list. If list is null then that is still an error.
		if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE && online) {

			if (hotspotList == null || hotspotList.size() == 0) {
				errorMessage = getResources().getString(R.string.no_search_results);
				ImageView mImageView = (ImageView) findViewById(R.id.location_image);
				mImageView.setImageResource(R.drawable.location_pin_yellow);
				TextView textView = (TextView) findViewById(R.id.location_text);
				textView.setText(errorMessage);
				if (_mViewPager != null && !_mViewPager.isShown()) {
					mLocationNotFoundLayout.setVisibility(View.VISIBLE);
				}

				if (mFooterTable != null && (!mFooterTable.isShown()) && _mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
					mFooterTable.setVisibility(View.VISIBLE);
				}

				if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
					mCustomSlidingDrawer.setVisibility(View.GONE);
					if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
						mLegendHandle.setVisibility(View.VISIBLE);
					}
					mShowLegend = false;
				}

			}

			else {
				Log.d("WifiFinderJS", "Launching the list");
				mLocationNotFoundLayout.setVisibility(View.GONE);
				Log.d("MapActivity", "bounds gone 6");
				// Published to a static field so other screens can read the latest results; the
				// list's click handler below replaces it with mHotspotData.
				HotspotData.sHotspotList = hotspotList;

				// A null mHotspotData skips the list completely, with no banner, even when
				// hotspotList has entries.
				if ((mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) && !(mHotspotData == null)) {
					if (mHotspotData.size() > 0) {
					}

					mIsPublicEnabled = TDefaultsManager.getAppBoolean("publicLayerStatus", false);

					// The public-layer preference filters the results, so a non-empty search can
					// still end in the no-results banner.
					if (getLayerHelperHotspots(mIsPublicEnabled).size() > 0) {

						mLocationNotFoundLayout.setVisibility(View.GONE);
						Log.d("MapActivity", "bounds gone 7");
						ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
						menuImageView.setImageResource(R.drawable.list_map);
						if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
							mCustomSlidingDrawer.setVisibility(View.GONE);
							mLegendHandle.setVisibility(View.GONE);
							mShowLegend = false;
						}

						mFooterTable.setVisibility(View.GONE);

						// The reference point for the list is chosen in this order: the searched
						// coordinates (strings parsed as latitude, longitude), then the device
						// location, then the map centre.
						if (mSearchLatLng != null) {
							LatLng mLatLong = new LatLng(Double.parseDouble(mSearchLatLng[0]),
									Double.parseDouble(mSearchLatLng[1]));

							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, mLatLong);

						}

						else if (mCurrentLocation != null) {
							LatLng mLatLong = new LatLng(mCurrentLocation.getLatitude(),
									mCurrentLocation.getLongitude());

							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, mLatLong);

						} else { // Fall back to the center of the map.
							CameraPosition cameraPosition = mMap.getCameraPosition();
							Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
							LatLng centerOfMap = cameraPosition.target;
							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, centerOfMap);

						}
						mHotspotListView.setAdapter(mHotspotListAdapter);
						mHotspotListAdapter.notifyDataSetChanged();
						mHotspotListLayout.setVisibility(View.VISIBLE);
						mHotspotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
								// Indexes mLayerHelperList, which must still hold the same
								// filtered list the adapter was built from; otherwise the position
								// points at a different hotspot.
								WFFWeAndSFSearchResponse selectedHotspot = mLayerHelperList.get(position);
								HotspotData.sHotspotList = mHotspotData;

								mHotspotListLayout.setVisibility(View.GONE);
								mSelectedHotspot = selectedHotspot;

								showBubbleForSelectedHotspot(selectedHotspot, true);
								ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
								menuImageView.setImageResource(R.drawable.icon_list_map);
								closeOverlayDialogs();
								if (!mFooterTable.isShown() && _mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
									mFooterTable.setVisibility(View.VISIBLE);
								}

								if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
									mCustomSlidingDrawer.setVisibility(View.GONE);
									if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
										mLegendHandle.setVisibility(View.VISIBLE);
									}
									mShowLegend = false;
								}
							}
						});
					} else {

						errorMessage = getResources().getString(R.string.no_search_results);
						ImageView mImageView = (ImageView) findViewById(R.id.location_image);
						mImageView.setImageResource(R.drawable.location_pin_yellow);
						TextView textView = (TextView) findViewById(R.id.location_text);
						textView.setText(errorMessage);
						if (_mViewPager != null && !_mViewPager.isShown()) {
							mLocationNotFoundLayout.setVisibility(View.VISIBLE);
						}
						// Popup for zero hotspots.
					}

					// Assumes getLayerHelperHotspots left mLayerHelperList non-null.
					int count = mLayerHelperList.size();

					if (count == 1) {
						String text = String.format("%d location found", count);
					} else {
						String text = String.format("%d locations found", count);
					}

				}
				if (mMap != null) {
				}

			}

			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map > Hotspot List", "Landscape");
			} else {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map > Hotspot List", "Portrait");
			}

		}

		else if ((hotspotList != null) && (hotspotList.size() > 0) && (!online)) {
			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Offline > Hotspot List", "Landscape");
			} else {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Offline > Hotspot List", "Portrait");
			}

			Log.d("WifiFinderJS", "Launching the list");
			
			// On a refresh the banner is left as it is, so an existing offline message stays
			// visible.
			if (!refresh) {
				mLocationNotFoundLayout.setVisibility(View.GONE);
				Log.d("MapActivity", "bounds gone 8");
			}
			HotspotData.sHotspotList = hotspotList;

			if (!(mHotspotData == null)) {
				if (mHotspotData.size() > 0) {
				}

				mIsPublicEnabled = TDefaultsManager.getAppBoolean("publicLayerStatus", false);

				if (getLayerHelperHotspots(mIsPublicEnabled).size() > 0) {

					ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
					menuImageView.setImageResource(R.drawable.list_map);
					ImageView mImageView = (ImageView) findViewById(R.id.location_image);
					mImageView.setImageResource(R.drawable.location_pin_yellow);
					TextView textView = (TextView) findViewById(R.id.location_text);
					if (mCurrentLocation != null) {

						textView.setText(getResources().getString(R.string.offline_popup_message));
					} else {

						textView.setText(getResources().getString(R.string.offline_location_popup_message));
					}

					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}

					if (mSearchLatLng != null) {
						LatLng mLatLong = new LatLng(Double.parseDouble(mSearchLatLng[0]),
								Double.parseDouble(mSearchLatLng[1]));

						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, mLatLong);

					}

					else if (mCurrentLocation != null) {
						LatLng mLatLong = new LatLng(mCurrentLocation.getLatitude(),
								mCurrentLocation.getLongitude());

						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, mLatLong);

					} else {// Fall back to the center of the map.
						CameraPosition cameraPosition = mMap.getCameraPosition();
						Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
						LatLng centerOfMap = cameraPosition.target;
						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, centerOfMap);

					}
					mHotspotListView.setAdapter(mHotspotListAdapter);
					mHotspotListAdapter.notifyDataSetChanged();
					mHotspotListLayout.setVisibility(View.VISIBLE);
					// Offline list rows cannot be tapped; a listener left over from an earlier
					// online list is removed.
					mHotspotListView.setOnItemClickListener(null);
					if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
						mCustomSlidingDrawer.setVisibility(View.GONE);
						mShowLegend = false;
					}

					mFooterTable.setVisibility(View.GONE);
					mDropDownListMenu.setVisibility(View.GONE);
					mLegendHandle.setVisibility(View.GONE);
				} else {
					if (TDefaultsManager.getAppBoolean("publicLayerStatus", false)) {

						errorMessage = getResources().getString(R.string.offline_popup_message);
					} else {
						errorMessage = getResources().getString(R.string.offline_location_popup_message);
					}
					// If the map was not touched, the general offline message always replaces the
					// choice made by the layer setting above.
					if (!onTouchMap) {
						errorMessage = getResources().getString(R.string.offline_popup_message);
					}
					ImageView mImageView = (ImageView) findViewById(R.id.location_image);
					mImageView.setImageResource(R.drawable.location_pin_yellow);
					TextView textView = (TextView) findViewById(R.id.location_text);
					textView.setText(errorMessage);
					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}
					// Popup for zero hotspots.
				}

				int count = mLayerHelperList.size();

				if (count == 1) {
					String text = String.format("%d location found", count);
				} else {
					String text = String.format("%d locations found", count);
				}

			}
		}

		else if (!online && !mOffineSearchInProgress) {
			// Alert error dialog for offline search.
			ImageView mImageView = (ImageView) findViewById(R.id.location_image);
			mImageView.setImageResource(R.drawable.location_pin_yellow);
			TextView textView = (TextView) findViewById(R.id.location_text);
			if (mCurrentLocation != null)
				textView.setText(getResources().getString(R.string.offline_popup_message));
			else
				textView.setText(getResources().getString(R.string.offline_location_popup_message));
			if (_mViewPager != null && !_mViewPager.isShown()) {
				mLocationNotFoundLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// If neither condition matches, errorMessage stays null and the banner text is
			// cleared.
			if (hotspotList != null && hotspotList.size() == 0
					&& (mOnlineSearchInProgress || mOffineSearchInProgress)) {
				// Show zero hotspots dialog.
				errorMessage = getResources().getString(R.string.no_search_results);
			} else if (!wfcommon.isNetworkAvailable(getApplicationContext())
					|| (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN)) {

				errorMessage = getResources().getString(R.string.offline_popup_message);
			}

			ImageView mImageView = (ImageView) findViewById(R.id.location_image);
			mImageView.setImageResource(R.drawable.location_pin_yellow);
			TextView textView = (TextView) findViewById(R.id.location_text);
			textView.setText(errorMessage);
			if (_mViewPager != null && !_mViewPager.isShown()) {
				mLocationNotFoundLayout.setVisibility(View.VISIBLE);
			}

		}

		Log.i("MapActivity", "showHotSpotsList1 end");
		
		// The flags are reset on every path, so each results callback ends any search that was in
		// progress.
		mOffineSearchInProgress = false;
		mOnlineSearchInProgress = false;
		mOnlineList = false;

	}

    /**
     * This method creates the list of hotspots to display on the map.
     *
     * @param isPublicEnabled if false, indicates that only partner hotspots has to be prepared.
     *                        If true, indicates that all the hotspots has to be prepared.
     * @return the list of hotspots prepared.
     */
    private List<WFFWeAndSFSearchResponse> getLayerHelperHotspots(boolean isPublicEnabled) {
        Log.i("MapActivity", "Preparing hotspots for layers started");
        // mLayerHelperList is cleared and refilled in place, so any caller still holding the
        // returned list sees it change on the next call. It must be created before this runs.
        mLayerHelperList.clear();

        if (mHotspotData != null) {
            /** Displaying only partner hotspots for false case*/
            if (!isPublicEnabled) {
                for (int i = 0; i < mHotspotData.size(); i++) {
                    WFFWeAndSFSearchResponse singleHotspot = mHotspotData.get(i);
                    /** Getting SSID of the hotspot*/
                    final String ssid = singleHotspot.getSSID();
                    /** Checking if the current hotspot is a partner hotspot or not*/
                    if (Controller.PARTNER_HOTSPOTS.contains(ssid)) {
                        mLayerHelperList.add(singleHotspot);
                    } else {
                        Log.i("MapActivity", ssid + " is public hotspot so not displaying it.");
                    }
                }
            }
            /** If public enabled, displays all the hotspots on the map.*/
            else {
                Log.i("MapActivity", "Public layer enabled");
                mLayerHelperList.addAll(mHotspotData);
            }
        }
        Log.i("MapActivity", "Preparing hotspots for layers ended");
        return mLayerHelperList;
    }

    private List<WFFWeAndSFSearchResponse> getLayerHelperHotspotsTest(boolean isPublicEnabled, List<WFFWeAndSFSearchResponse> mTempList) {
        Log.i("MapActivity", "Preparing hotspots for layers started");
        // Unlike getLayerHelperHotspots, this builds a new list on every call and leaves
        // mLayerHelperList untouched. It returns an empty list when mTempList is null.
        List<WFFWeAndSFSearchResponse> mLayerHelperListTemp = new ArrayList<WFFWeAndSFSearchResponse>();
        if (mLayerHelperListTemp != null && mLayerHelperListTemp.size() > 0) {
            mLayerHelperListTemp.clear();
        }
        if (mTempList != null) {
            /** Displaying only partner hotspots for false case*/
            if (!isPublicEnabled) {
                for (int i = 0; i < mTempList.size(); i++) {
                    WFFWeAndSFSearchResponse singleHotspot = mTempList.get(i);
                    /** Getting SSID of the hotspot*/
                    final String ssid = singleHotspot.getSSID();
                    /** Checking if the current hotspot is a partner hotspot or not*/
                    if (Controller.PARTNER_HOTSPOTS.contains(ssid)) {
                        mLayerHelperListTemp.add(singleHotspot);
                    } else {
                        Log.i("MapActivity", ssid + " is public hotspot so not displaying it.");
                    }
                }
            }
            /** If public enabled, displays all the hotspots on the map.*/
            else {
                Log.i("MapActivity", "Public layer enabled");
                mLayerHelperListTemp.addAll(mTempList);
            }
        }
        Log.i("MapActivity", "Preparing hotspots for layers ended");
        return mLayerHelperListTemp;
    }


    /**
     * This callback method will be called when user clicked on the one of the item in list of Hotspots.
     * It shows the bubble for the selected hotspot.
     */
    public void handleListSelect(int id) {
        Log.i("MapActivity", "List item clicked");
        // Only one of the menu and layer popups is dismissed here; the menu is checked first.
        // mMenuDialog keeps its reference, so the next menu toggle sees it as still open.
        if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
        } else if (mRootLayout != null && mLayerDialog != null && mLayerDialog.isShowing()) {
            mLayerDialog.dismiss();
            mLayerDialog = null;
        }
        // The clicked position indexes mLayerHelperList, so the list shown to the user must have
        // been built from that same list. Otherwise the wrong hotspot is picked or the index is
        // out of range.
        WFFWeAndSFSearchResponse hotspot = mLayerHelperList.get(id);
        /** Building hotspot data for bubble dialog*/
        HotspotData.sHotspotList = mHotspotsList;

        if (mRootLayout != null && mListDialog != null && mListDialog.isShowing()) {
            mListDialog.dismiss();
            mListDialog = null;
        }
        mSelectedHotspot = hotspot;
        /** Displaying bubble*/
        showBubbleForSelectedHotspot(hotspot, false);
       
        Log.i("MapActivity", "Starting the mapview");
    }

    /**
     * This method displays a dialog with an OK button.
     *
     * @param msg message to display in the dialog.
     */
    private void showDialog(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", msg);
        bundle.putString("neutral_button_text", getString(android.R.string.ok));
        bundle.putString("dialog_message_align", "center");

        WFFDialogFragment.WFFDialogNeutral callback = new WFFDialogFragment.WFFDialogNeutral() {

            @Override
            public void WFFDialogNeutral_onComplete() {
            }
        };
        // Any visible earlier dialog is dismissed first, so only one neutral dialog from this
        // activity is on screen at a time.
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = WFFDialog.WFFDialogNeutral(this, bundle, callback);

    }

    /**
     * This method shows the user a dialog with the given message and the options to retry
     * the nearby hotspot search or cancel.
     */
    private void showNoResultHostpotDialog(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", msg);
        bundle.putString("positive_button_text", getString(R.string.retry));
        bundle.putString("negative_button_text", getString(R.string.cancel));
        bundle.putString("dialog_message_align", "center");

        /** Refreshing the nearby hotspots when the user chooses retry.*/
        WFFDialogFragment.WFFDialogYesNoCallback callback = new WFFDialogFragment.WFFDialogYesNoCallback() {
            @Override
            public void WFFDialogYesNo_onComplete(boolean retry) {
                // A false result (cancel) just closes the dialog without searching again.
                if (retry) {
                    nearByHotspotRefresh();
                }
            }
        };

        /** Showing the dialog*/
        WFFDialog.WFFDialogYesNo(this, bundle, callback);

    }


    
    
    
    
    /**
     * This method toggles the menu dialog shown at the top right of the screen, below the
     * menu button. The parameters are not used.
     */
    
    private void showOverlayMenuDialog(View anchorView, int dialogLayoutId, int background, int[] swhichOptionId) {
        // A null mMenuDialog means the menu is closed, so this method works as a toggle. Closing
        // always sets the field back to null so the next call opens a fresh popup.
        if (mMenuDialog == null) {
            closeOverlayDialogs();
            DisplayMetrics dMatrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dMatrics);
            int wHeight = dMatrics.heightPixels;
            Button btn = (Button) findViewById(R.id.menu);
            int height = btn.getHeight();

            View menuLayout = ((LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_dialog_menu, null);

            // Popup height is the screen height less the menu button height and a further 50 px;
            // e.g. on a 1920 px screen with a 96 px button it is 1774 px tall.
            mMenuDialog = new PopupWindow(menuLayout, WindowManager.LayoutParams.WRAP_CONTENT, wHeight - btn.getHeight() - 50);
            mMenuDialog.setOutsideTouchable(true);
            // Gravity 53 is Gravity.TOP | Gravity.RIGHT (48 | 5), so the menu opens at the top
            // right corner, offset down by the button height plus 70 px.
            mMenuDialog.showAtLocation(menuLayout, 53, 0, height + 70);

            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                mLegendHandle.setVisibility(View.GONE);
                mShowLegend = false;
            }
            // The footer stays hidden while the menu is open. The else branch restores it only
            // when neither the pager nor the drop-down list is on screen.
            mFooterTable.setVisibility(View.GONE);
        } else {
            mMenuDialog.dismiss();
            mMenuDialog = null;
            // Calls isShown() on mDropDownListMenu without a null check, so it must be set before
            // the menu is ever closed.
            if (mFooterTable.getVisibility() == View.GONE && _mViewPager != null && !_mViewPager.isShown()
                    && !mDropDownListMenu.isShown()) {
                mFooterTable.setVisibility(View.VISIBLE);
            }

            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown()
                        && !mDropDownListMenu.isShown()) {
                    mLegendHandle.setVisibility(View.VISIBLE);
                }
                mShowLegend = false;
            }

        }
    }

   

    /**
     * This method displays a PopUp window menu below the layer button on the toolbar.
     * User can toggle the public hotspots layer from it.
     */
    private void showLayerPopupDialog() {
        int popupWidth = 0;
        int popupPointerLocation = 0;
        // Like the overflow menu, this is a toggle keyed on mLayerDialog being null.
        // closeOverlayDialogs dismisses it and resets the field.
        if (mLayerDialog == null) {
            closeOverlayDialogs();
            RelativeLayout menuLayout;
            menuLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_layer_layout, null);
            menuLayout.setBackgroundResource(R.drawable.layer_popup);

            if (UICommon.isTablet(getApplicationContext()) || UICommon.getTabletType(getApplicationContext()) == 1) {
                popupWidth = (int) wfcommon.convertDpToPixel(240, getApplicationContext());
                // The pointer of the popup background sits at 77.5% of the popup width. For a 200
                // px wide popup the pointer is at 155 px, so subtracting it from the button x puts
                // the pointer under the button.
                popupPointerLocation = (int) (popupWidth * 77.5 / 100.0);
                // Tablets shift the pointer a further 7 px right; e.g. 240 dp at density 2 gives
                // 480 px, then 372 + 7 = 379.
                popupPointerLocation = popupPointerLocation + 7;
            } else {
                popupWidth = (int) wfcommon.convertDpToPixel(200, getApplicationContext());
                popupPointerLocation = (int) (popupWidth * 77.5 / 100.0);
            }

            int buttonXPosition = 0;
            int buttonYPosition = 0;
            int[] locationOnScreen = new int[2];
            Button buttonImage = (Button) mToolBarLayout.findViewById(R.id.listBook);
            mLayerDialog = new PopupWindow(menuLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mLayerDialog.setOutsideTouchable(true);
            buttonImage.getLocationOnScreen(locationOnScreen);
            // The anchor point is two thirds across the layer button, e.g. x 600 + 120/3*2 = 680,
            // and one eighth of its height above its bottom edge.
            buttonXPosition = locationOnScreen[0] + (buttonImage.getWidth() / 3 * 2);
            buttonYPosition = locationOnScreen[1] + buttonImage.getHeight() - (buttonImage.getHeight() / 8);

            int popupXPosition = buttonXPosition - popupPointerLocation;

            final CheckBox publicPlaces = (CheckBox) menuLayout.findViewById(R.id.public_checkbox);
            // The checkbox starts from the stored "publicLayerStatus" flag, which
            // onLayerOptionClicked writes back when the user toggles it.
            publicPlaces.setChecked(TDefaultsManager.getAppBoolean("publicLayerStatus", false));
            // Gravity 0 (NO_GRAVITY) makes the x and y absolute screen coordinates, matching the
            // values from getLocationOnScreen.
            mLayerDialog.showAtLocation(menuLayout, 0, popupXPosition, buttonYPosition);
            mLayerDialog.setFocusable(false);
            menuLayout.findViewById(R.id.layer_places).setVisibility(View.GONE);
        } else {
            closeOverlayDialogs();
        }
    }

    /*
     * Hides the legend drawer and the legend dialog, showing the legend handle again
     * when no other panel is visible.
     */
    private void resetLegend() {
        // Posted to the UI thread, so this can be called from background callbacks. The views
        // change on a later frame, not during the call.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLegendHandle != null && mCustomSlidingDrawer != null) {
                    mCustomSlidingDrawer.setVisibility(View.GONE);
                    if (_mViewPager != null && !_mViewPager.isShown()
                            && !mDropDownListMenu.isShown()) {
                        mLegendHandle.setVisibility(View.VISIBLE);
                    }
                    mShowLegend = false;
                }


                // The legend dialog is a view added straight into mRootLayout rather than a popup,
                // so it is removed from the layout instead of dismissed.
                if (mRootLayout != null && mLegendDialog != null) {
                    ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                    mLegendDialog = null;
                }


            }
        });
    }

    private void showLegendDialog(View view) {
        if (mLegendDialog == null) {
            closeOverlayDialogs();
            int[] locationOnScreen = new int[2];
            view.getLocationOnScreen(locationOnScreen);

            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Bottom margin in dp: 80 when the tablet type is 0, otherwise 100. It is turned into
            // pixels for the current density below.
            int bottomMargin = 100;
            if (UICommon.getTabletType(this) == 0) {
                bottomMargin = 80;

            } else if (UICommon.getTabletType(this) == 1) {
                bottomMargin = 100;
            }

            float dp1 = wfcommon.convertDpToPixel(bottomMargin, this);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Orientation 2 is landscape. Landscape mdpi screens 600–1024 px wide, or density
            // 1.3–1.4 screens over 799 px wide, put the legend to the right of the drawer.
            if (((getScreenOrientation() == 2) && (outMetrics.density == 1) && (outMetrics.widthPixels > 599) && (outMetrics.widthPixels <= 1024))
                    || ((getScreenOrientation() == 2) && (outMetrics.density > 1.3) && (outMetrics.density < 1.4) && (outMetrics.widthPixels > 799))) {
                if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV) {
                    // Both branches give the same margins; leftMargin clears the sliding drawer's
                    // current width plus 5 px.
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                } else {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                }
            } else if ((getScreenOrientation() == 2) && (outMetrics.density >= 1.5)) {
                if (UICommon.getTabletType(getApplicationContext()) == 1) {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    // Landscape, density 1.5 or above, tablet type 1: the bottom margin is cut by
                    // 40 px.
                    layoutparams.bottomMargin = Math.round(dp1) - 40;
                } else {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                }
            } else {
                if (UICommon.getTabletType(getApplicationContext()) == 1) {
                    // In portrait on tablet type 1, densities 240 (hdpi) and TV sit above the
                    // drawer, pulled down by 30 and 7 px.
                    if ((getResources().getDisplayMetrics().densityDpi == 240) || (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV)) {
                        if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV) {
                            layoutparams.leftMargin = 20;
                            layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1) - 7;
                        } else {
                            layoutparams.leftMargin = 20;
                            layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1) - 30;
                        }
                    } else {
                        layoutparams.leftMargin = 20;
                        layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1);
                    }
                } else {
                    layoutparams.leftMargin = 20;
                    layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1);
                }
            }
            mLegendDialog = getLayoutInflater().inflate(R.layout.map_legend_help_dialog, null);
            // If mRootLayout is null the inflated legend is kept in mLegendDialog but never
            // attached, and the next call only closes overlays.
            if (mRootLayout != null) {
                ((ViewGroup) mRootLayout).addView(mLegendDialog, layoutparams);
            }
        } else {
            closeOverlayDialogs();
        }
    }

    public void showlegend() {
        if (mLegendHandle != null && _mViewPager != null && !_mViewPager.isShown()
                && !mDropDownListMenu.isShown()) {
            mLegendHandle.setVisibility(View.VISIBLE);
        }
    }

    public void hideLegend() {
        if (mLegendHandle != null) {
            mLegendHandle.setVisibility(View.GONE);
        }
        if (mCustomSlidingDrawer != null) {
            mCustomSlidingDrawer.setVisibility(View.GONE);
        }
    }

    private void showToastMessage(final String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * This method executes on click events of the layer menu.
     *
     * @param view the view on which the click event took place.
     */
    public void onLayerOptionClicked(View view) {
        // The layer popup is closed on any option click before the option runs.
        if (mRootLayout != null && mLayerDialog != null && mLayerDialog.isShowing()) {
            mLayerDialog.dismiss();
            mLayerDialog = null;
        }
        switch (view.getId()) {
            case R.id.public_checkbox: {
                boolean isChecked = ((CheckBox) view).isChecked();
                // The choice is saved before the map is redrawn so that placeHotspots can read the
                // new public layer setting.
                TDefaultsManager.setAppBoolean("publicLayerStatus", isChecked);
                if (isChecked) {
                    /** Showing toast message when public hotspot is checked*/
                    Log.i("MapActivity", "Public layer enabled");
                    this.showToastMessage(this.getString(R.string.toast_public_hotspot_enable));
                    AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Map > Public Hotspot > On", "", null);
                } else {
                    Log.i("MapActivity", "Public layer disabled");
                    this.showToastMessage(this.getString(R.string.toast_public_hotspot_disable));
                    AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Map > Public Hotspot > Off", "", null);
                }
                /** Placing hotspots on the map*/
                if (mHotspotData != null && mMapMode == MapMode.HOTSPOTS_MODE) {
                    try {
                        Log.i("MapActivity", "Loading map for public layer");
                        placeHotspots(mHotspotData);
                    } catch (Exception e) {
                        // Log.e with a null message (possible when an exception has none) would
                        // itself throw.
                        Log.e("MapActivity", String.valueOf(e.getMessage()));
                    }

                }
            }
            break;
            case R.id.layer_places:
                customGooglePlacesWindow();
                break;
        }
    }

    /**
     * This method will close the opened dialogs if any on the screen.
     */
    private void closeOverlayDialogs() {
        // Nothing is closed while mRootLayout is null, even popups that are showing.
        if (mRootLayout != null) {
            if (mLayerDialog != null && mLayerDialog.isShowing()) {
                mLayerDialog.dismiss();
                mLayerDialog = null;
            }
            if (mMenuDialog != null && mMenuDialog.isShowing()) {
                // mMenuDialog is dismissed but not set to null, so after this the next
                // showOverlayMenuDialog call takes the close branch first.
                mMenuDialog.dismiss();
            }
            if (mListDialog != null && mListDialog.isShowing()) {
                mListDialog.dismiss();
                mListDialog = null;
            }


            // The bubble popup is dismissed even when not showing, and its reference is always
            // dropped.
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }


        }
    }

    /**
     * This method will be called when an asynchronous task is completed.
     *
     * @param response    response from the asynchronous task .
     * @param requestType the type of the request.
     */
    @Override
    public void onTaskComplete(Object response, int requestType) {
        // Request type 1 is the credential flow. Every other type is treated as a location search
        // returning a String[] of {latitude, longitude}.
        if (requestType == 1) {
            SharedPreferences mSharedPreferences = wfcommon.getApplicationContext().
                    getSharedPreferences("credentials_shared_prefs", 0);
            String userName = mSharedPreferences.getString("username", "");
            String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
            // A Passpoint network profile is saved only when both stored username and password are
            // non-empty.
            if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                AnalyticsHelper.kPage_PassPoint_MODE = "Upgrade";
                // Configure network
                EAPWiFiConnect eapWiFiConnect = new EAPWiFiConnect(wfcommon.getApplicationContext());
                eapWiFiConnect.saveNetworkConfiguration("TWCWiFi-Passpoint", userName,
                        password, null);
            }
            // The Passpoint popup is shown once: its flag is cleared right after, so later
            // completions skip it.
            if (wfcommon.isProfilePresent("TWCWiFi-Passpoint")
                    && TDefaultsManager.getAppBoolean("show_passpoint_popup", false)) {
                showPassPointPopup();
                TDefaultsManager.setAppBoolean("show_passpoint_popup", false);
            }
        } else {
            if (response != null) {
                String[] searchLatLng = (String[]) response;
                if (searchLatLng != null) {
                    Log.i("MapActivity", "Searched location Lat [" + searchLatLng[0] + "] Lng ["
                            + searchLatLng[1] + "]");
                    // Both strings must parse as doubles or NumberFormatException escapes this
                    // callback. Zoom 15 gives a street-level view of the found spot.
                    LatLng latLng = new LatLng(Double.parseDouble(searchLatLng[0]),
                            Double.parseDouble(searchLatLng[1]));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
                }
                // The search bar is hidden only on a non-null response. A null response leaves the
                // search UI as it is.
                mSearchLayout.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onTaskCancelled(Object response, int requestType) {
    }
	/**
	 * Toggles the marker bubble: if no bubble is shown it builds and shows one, otherwise it
	 * dismisses the current one and shows nothing, so two taps on a marker open and then close it.
	 * The setY calls need API 11, hence the annotation.
	 */
	@TargetApi(11)
	public void customInfoWindow(String markerIdentifier,
			ArrayList<WFFWeAndSFSearchResponse> venueList, String googleTitle) {
		boolean isHostSpot = false; // true for an indoor venue
		String ssid = null;
		String mBubbleAddress = "";
		String mBubbleBusinessName = "";
		String mBubbleCity = "";
		String mBubbleZipcode = "";
		String mBubbleState = "";
		VenueLocationType location = null;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (!markerIdentifier.equalsIgnoreCase("google_places")) {
			/* hotspot marker */
			WeANDSFEncryptionType encryptionType=WeANDSFEncryptionType.NOT_ENCRYPTED;

			// ssid and encryptionType are overwritten on every pass, not only on the match, so if
			// no id matches they hold the last venue's values while the address fields stay empty.
			for (WFFWeAndSFSearchResponse singleHotspot : venueList) {
				ssid = singleHotspot.getSSID();
				encryptionType=singleHotspot.getEncType();
				WeANDSFVenue address = singleHotspot.getVenue();
				location = address.getLocationType();
				// Marker identifiers for hotspots are the decimal string of the venue id; any
				// other text except "google_places" simply matches nothing.
				if (markerIdentifier.equalsIgnoreCase(Integer
						.toString(singleHotspot.getId()))) {

					mBubbleAddress = address.getStreet();
					mBubbleCity = address.getCity();
					mBubbleZipcode = address.getZipCode();
					mBubbleState = address.getState();
					mBubbleBusinessName = address.getVenueName();
					// A street of one character or less counts as absent, so the destination
					// becomes "city , zip" only, e.g. "Austin , 78701".
					if (mBubbleAddress.length()>1) {
						mDirectionMarkerDestinationAddress = ""+mBubbleAddress+" , "+ mBubbleCity+ " , "+mBubbleZipcode;
					}else {
						mDirectionMarkerDestinationAddress = ""+mBubbleCity+ " , "+mBubbleZipcode;
					
					}
					// A fresh map per match, so keys from an earlier bubble never leak into this
					// one. The "number", "url" and "distance" keys hold the zip code as written.
					bubbleHotspotData = new HashMap<String, String>();
					bubbleHotspotData.put("postalCode", address.getZipCode());
					bubbleHotspotData.put("region",	address.getState());
					bubbleHotspotData.put("city", address.getCity());
					bubbleHotspotData.put("address", address.getStreet());
					bubbleHotspotData.put("name", ssid);
					bubbleHotspotData.put("businessName", address.getVenueName());
					bubbleHotspotData.put("category",singleHotspot.getCategory().toString());
					bubbleHotspotData.put("number", address.getZipCode());
					bubbleHotspotData.put("url", address.getZipCode());
					bubbleHotspotData.put("distance", address.getZipCode());
					bubbleHotspotData.put("lat",String.valueOf(address.getLatitude()));
					bubbleHotspotData.put("lon",String.valueOf(address.getLongitude()));
					// Any location type other than VENUE_OUTDOOR, including null, is treated as
					// indoor, which later allows the business name to be shown.
					if (location == VenueLocationType.VENUE_OUTDOOR) {
						isHostSpot = false;
						bubbleHotspotData.put("isOutdoor", "true");
					} else {
						bubbleHotspotData.put("isOutdoor", "false");
						isHostSpot = true;
					}
					break;
				}
			}

			// A null mBubbleDialog means no bubble is on screen; every dismiss path below also
			// sets it back to null to keep that rule.
			if (mBubbleDialog == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				RelativeLayout menuLayout = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_marker_bubble, null);
				TextView availableTitle = (TextView) menuLayout.findViewById(R.id.bubble_available_network);
				TextView bubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_title);
				TextView secureBubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_title_secure);
				TextView bubbleAddress = (TextView) menuLayout.findViewById(R.id.bubble_address);
				TextView bubbleBusinessName = (TextView) menuLayout.findViewById(R.id.bubble_business_name);
				TextView bubbleCity = (TextView) menuLayout.findViewById(R.id.bubble_city);
				TextView bubbleZipcode = (TextView) menuLayout.findViewById(R.id.bubble_zipcode);
				ImageView bubbleDivider=(ImageView)menuLayout.findViewById(R.id.bubble_divider);
				RelativeLayout layout=(RelativeLayout)menuLayout.findViewById(R.id.bubble_mode);
				
				// Fixed-width fallback of 360 px below Honeycomb, where the wrap-content popup is
				// not used.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mBubbleDialog = new PopupWindow(menuLayout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}else {
					mBubbleDialog = new PopupWindow(menuLayout,360, LayoutParams.WRAP_CONTENT);				
				}
				
				// Tablet types 1 and 2 replace the window made above; only type 2 on a wide (>1500
				// px) xhdpi screen gets the 720 px width.
				if (UICommon.getTabletType(MapActivity.this) == 2 || UICommon.getTabletType(MapActivity.this)==1) {
					if (UICommon.getTabletType(MapActivity.this) == 2
							&& metrics.widthPixels>1500
							&& metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
						mBubbleDialog = new PopupWindow(menuLayout,720, LayoutParams.WRAP_CONTENT);

					}else {
						mBubbleDialog = new PopupWindow(menuLayout,360, LayoutParams.WRAP_CONTENT);
					}
						
					
				}
				
				if (ssid != null && ssid.equals("TWCWiFi")) {
					bubbleTitle.setText(ssid);
				} else if (ssid != null && ssid.equals("CableWiFi")) {
					bubbleTitle.setText(ssid);
				} else {
					bubbleTitle.setText(ssid);
				}
				secureBubbleTitle.setVisibility(View.GONE);
				// The secure line shows only for the TWCWiFi network with an encryption type that
				// is neither NOT_ENCRYPTED nor NOT_SUPPORTED.
				if (ssid != null && ssid.equals("TWCWiFi")) {
					
					if (encryptionType != WeANDSFEncryptionType.NOT_ENCRYPTED&& encryptionType != WeANDSFEncryptionType.NOT_SUPPORTED) {
						secureBubbleTitle.setVisibility(View.VISIBLE);
					} else {
						secureBubbleTitle.setVisibility(View.GONE);
					}
				}
				// Plural label only when the secure line is also visible, since the bubble then
				// lists two networks.
				if (secureBubbleTitle.getVisibility() == View.VISIBLE && availableTitle.getVisibility() == View.VISIBLE) {
					availableTitle.setText("Available Networks:");
				} else {
					availableTitle.setText("Available Network:");
				}

				if (mBubbleAddress != null && mBubbleAddress.length()>1) {
					bubbleAddress.setText(mBubbleAddress);
					bubbleAddress.setVisibility(View.VISIBLE);
				} else {
					bubbleAddress.setVisibility(View.GONE);
				}

				if (mBubbleCity != null && mBubbleCity.length()> 1) {
					bubbleCity.setText(mBubbleCity);
					bubbleCity.setVisibility(View.VISIBLE);
				} else {
					bubbleCity.setVisibility(View.GONE);
				}

				// State and zip are shown together as ", ST 12345"; with an empty zip only ", ST "
				// is shown. A one-character zip with a valid state falls to the hidden branch.
				if (mBubbleZipcode != null && mBubbleZipcode.length() > 1
						&& mBubbleState != null && mBubbleState.length() > 1) {
					bubbleZipcode.setText(", " + mBubbleState + " "
							+ mBubbleZipcode);
					bubbleZipcode.setVisibility(View.VISIBLE);
				} else if (mBubbleZipcode.length()<1 && mBubbleState != null && mBubbleState.length() > 1) {
					bubbleZipcode.setText(", " + mBubbleState + " ");
					bubbleZipcode.setVisibility(View.VISIBLE);
				} else {
					bubbleZipcode.setVisibility(View.GONE);
				}

				// The business name is hidden for outdoor venues and when it only repeats a
				// network name.
				if (mBubbleBusinessName != null
						&& mBubbleBusinessName.length() > 1 && isHostSpot == true && 
						!mBubbleBusinessName.equals("TWCWiFi") && !mBubbleBusinessName.equals("CableWiFi") && !mBubbleBusinessName.equals("Boingo Hotspot")) {
					bubbleBusinessName.setText(mBubbleBusinessName);
					bubbleBusinessName.setVisibility(View.VISIBLE);
				} else {
					bubbleBusinessName.setVisibility(View.GONE);
				}

				mBubbleDialog.setOutsideTouchable(true);
				
				// With no street line, city and zip are moved down 30 px so they take the street's
				// place in the layout.
				if (mBubbleAddress.length() <=1 && mBubbleCity.length() > 1) {
					bubbleCity.setY(30);
					bubbleZipcode.setY(30);				
				}
				
				Drawable dr_layer = this.getResources().getDrawable(
						R.drawable.hsw_btn);
				// Bubble offsets are built from the intrinsic heights of the button and arrow
				// drawables, so changing either image moves every bubble.
				int layoutHeight = dr_layer.getIntrinsicHeight();

				Drawable dr_patron = this.getResources().getDrawable(
						R.drawable.location_bubble_arrow);
				int popupPointLocation = dr_patron.getIntrinsicHeight();
				int popupPointerLocation;
				
				if (secureBubbleTitle.getVisibility() == View.VISIBLE) {
					if (bubbleBusinessName.getVisibility() == View.VISIBLE) {

						// Example: layoutHeight 40 and arrow 10 gives (40 + 20 + 8) * 2 = 136 px.
						popupPointerLocation = (layoutHeight + popupPointLocation*2+8)*2; 

					} else {
						if (isHostSpot == true) {
							
							popupPointerLocation = ((layoutHeight + popupPointLocation*2-6)*2)+15;
						} else {
							popupPointerLocation = (layoutHeight + popupPointLocation*2+5)*2;

						}

					}

				} else {
					// Without the secure line the offset depends on tablet type, indoor or
					// outdoor, and whether the business name shows; the added constants are tuned
					// per layout.
					if(UICommon.getTabletType(MapActivity.this)==2 || UICommon.getTabletType(MapActivity.this)==1){
						if (isHostSpot == true) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE) {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*3 ))*2; 
							} else {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*2 ))*2; 
							}
						} else {
							popupPointerLocation = ((layoutHeight/2+ (popupPointLocation*3-2) ))*2; 
						}
						
					}else {
						if (isHostSpot == true) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE) {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*3 )*2)+5; 
							} else {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*2+15 )*2)+0; 
							}
						} else {
							popupPointerLocation = ((layoutHeight/2+ (popupPointLocation*3-2) )*2)+0; 
						}						
					}
					

				}
				DisplayMetrics offset;
				
				// Zero-size params are set before measuring so the measured size comes from the
				// content alone.
				menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(0,0));

				
				// From API 18 the bubble is centred and raised by half its own measured height, so
				// the popupPointerLocation values above are not used.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int width = menuLayout.getMeasuredWidth();                  
					int height = menuLayout.getMeasuredHeight();
					offset=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(offset);
					// Example: at density 2.0, 86 * 2.0 gives 172 px. The value is not read
					// afterwards on either branch.
					int inDp = (int) (86 * offset.density);
				    mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(height/2));
				  				   
				}else{
					offset=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(offset);
					int inDp = (int) (86 * offset.density);
					if (UICommon.getTabletType(MapActivity.this) == 0) {
						
						inDp = (int) (86 * offset.density);
					}else if (UICommon.getTabletType(MapActivity.this) == 1) {
						
						inDp = (int) (100 * offset.density);
					} else if(UICommon.getTabletType(MapActivity.this)==2){
						
						inDp = (int) (86 * offset.density);
					}
					// Below API 18 the vertical offset is popupPointerLocation minus a constant
					// picked by tablet type, screen density and which optional lines are visible.
					// Each extra visible line raises the constant by about 5 px.
					if (UICommon.getTabletType(MapActivity.this) == 2) {
						
						if (UICommon.getTabletType(MapActivity.this) == 2
								&& metrics.widthPixels>1500
								&& metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-145));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-140));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-135));
							}
							
						}else {
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-70));
							} else if (bubbleBusinessName.getVisibility() != View.VISIBLE && secureBubbleTitle.getVisibility() != View.VISIBLE) {
								if (mBubbleAddress.length()>0) {
									mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-43));
								} else {
									mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-62));
								}
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-65));
							}
						}						
					}else if (UICommon.getTabletType(MapActivity.this) == 1 ) {
						
						// A densityDpi of 213 gets its own offset constants.
						if (metrics.densityDpi == 213) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-96));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-91));
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-82));
							}
						}else {
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-60));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-55));
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-47));
							}
						}
					}
					else {
						
						// Phones pick constants by density bands: above 3.0, above 2.0 up to 3.0,
						// and 2.0 or less.
						if (UICommon.getDeviceDensity(MapActivity.this) > 3.0) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-85));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-80));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-75));
							}
						}else if(UICommon.getDeviceDensity(MapActivity.this) > 2.0 && UICommon.getDeviceDensity(MapActivity.this) <= 3.0 ){ 
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-60));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-57));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-52));
							}
						}else {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-50));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-45));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-40));
							}							
						}						
					}
				}
				// Not focusable, so the map behind the bubble keeps receiving touches and key
				// events.
				mBubbleDialog.setFocusable(false);
			} else if (mBubbleDialog != null) {
				mBubbleDialog.dismiss();
				mBubbleDialog = null;
			}

		} else {
			/* GoogleMaps marker */
			if (mBubbleDialog == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Google Places markers get a simpler bubble holding only the place title, placed
				// at fixed offsets.
				RelativeLayout menuLayout = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_google_marker_bubble, null);
				TextView bubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_google_title);
				mBubbleDialog = new PopupWindow(menuLayout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mBubbleDialog.setOutsideTouchable(true);
				// Any touch on the bubble closes it; returning false lets the touch still reach
				// child views.
				menuLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View p_v, MotionEvent p_event) {
						if (mBubbleDialog != null) {
							mBubbleDialog.dismiss();
							mBubbleDialog = null;
						}
						return false;
					}
				});
				Drawable dr_layer = this.getResources().getDrawable(R.drawable.hsw_btn);
				int layoutHeight = dr_layer.getIntrinsicHeight();
				Drawable dr_patron = this.getResources().getDrawable( R.drawable.location_bubble_arrow);
				int popupPointLocation = dr_patron.getIntrinsicHeight();
				bubbleTitle.setText(googleTitle);
				if(UICommon.getTabletType(MapActivity.this)==2 || UICommon.getTabletType(MapActivity.this)==1 ){	
					mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 0,-23);
				}else{
					mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 0,-4);
				}
				mBubbleDialog.setFocusable(false);
			} else if (mBubbleDialog != null) {
				mBubbleDialog.dismiss();
				mBubbleDialog = null;
			}
		}
		// Clearing the adapter stops GoogleMap from drawing its own info window over this popup.
		mMap.setInfoWindowAdapter(null);
		onMapHotspot = true;
	}
	
	/**
	 * Handles taps on bubble rows. The bubble is closed first (when the root layout exists), then
	 * the matching directions intent is started.
	 */
	public void onBubbleOptionClicked(View aView) {
		if (mRootLayout != null) {
			if (mBubbleDialog != null) {

				mBubbleDialog.dismiss();
				mBubbleDialog = null;

			}
		}
		switch (aView.getId()) {
		case R.id.bubble_description:
		case R.id.bubble_address:
		case R.id.bubble_city:
		case R.id.bubble_zipcode:
		case R.id.bubble_divider:
			
		// Nothing happens without a current location fix.
		if (mCurrentLocation != null) {
			// The Google Maps app is used directly only when it is installed and enabled and a
			// destination address of more than one character is known; the address has double
			// quotes stripped before it is put in the URL.
			if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
					&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()>1) {
					Intent mapsIntent = new Intent("android.intent.action.VIEW", Uri
									.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=d)"));
						mapsIntent.setComponent(new ComponentName("com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
						startActivity(mapsIntent);
			}else {
					
					// Fallback geo URI using the marker's coordinates with its title in
					// parentheses as the label; it needs mDirectionMarker to be set.
					Intent geoIntent = new Intent("android.intent.action.VIEW",Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker.getPosition().longitude+ "("	+ mDirectionMarker.getTitle()+ ")"));
					startActivity(geoIntent);
			}
		}
			break;
		/** For driving and walking direction we use Google map intent */
		case R.id.bubble_car:
			AnalyticsHelper.trackEvent(this, "Directions", null, null);
			if (mCurrentLocation != null) {
				if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
						&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()> 1) {
						
						Intent mapsIntent = new Intent("android.intent.action.VIEW", Uri
										.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=d)"));
						mapsIntent.setComponent(new ComponentName( "com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
						startActivity(mapsIntent);
						
				} else {
						
						Intent geoIntent = new Intent("android.intent.action.VIEW",
								Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker	.getPosition().longitude+ "("+ mDirectionMarker.getTitle()+ ")"));
						startActivity(geoIntent);
						
				}
			}
			break;
		// Same as bubble_car except dirflg=w, which asks for walking rather than driving
		// directions.
		case R.id.bubble_walk:
			AnalyticsHelper.trackEvent(this, "Directions", null, null);
			if (mCurrentLocation != null) {
				if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
						&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()> 1) {
						Intent mapsIntent = new Intent(
								"android.intent.action.VIEW", Uri
										.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=w)"));
						mapsIntent.setComponent(new ComponentName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
						startActivity(mapsIntent);
				} else {
						Intent geoIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker	.getPosition().longitude+ "("	+ mDirectionMarker.getTitle()+ ")"));
						startActivity(geoIntent);
				}
			}
			
			break;
		}
	}

    /**
     * Any touch on the map collapses every open overlay (bubble, legend, menus, settings, search,
     * connection widget, hotspot list) so the map is unobstructed. The bubble and legend are
     * removed only on ACTION_DOWN, and the nearby-hotspot and refresh flags are cleared only on
     * ACTION_UP, so a drag does not reset them mid-gesture.
     */
    public void onTouchMap(MotionEvent event) {
        onTouchMap = false;
        mMapTouch=true;
        onMapHotspot = true;
        if(mDropDownListView != null) {
            mDropDownListView.setSelection(0);
        }
        // The keyboard is hidden only when the search box is on screen, and focus is cleared as
        // well so it does not reopen.
        if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
            InputMethodManager input = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
            mAutoCompleteTextView.clearFocus();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the adapter falls back to the map's default info window.
            if (mMap != null) mMap.setInfoWindowAdapter(null);

            mNearestHotspotShow = false;
            refresh = false;
            mNearByHotspot = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }
            // The legend is a child view added to the root layout, not a popup, so it must be
            // removed from the parent and not dismissed.
            if (mLegendDialog != null) {
                ((ViewGroup) mRootLayout)
                        .removeView(mLegendDialog);
                mLegendDialog = null;
            }
            if (mMap != null) mMap.setInfoWindowAdapter(null);
        }
        if (mRootLayout != null && mMenuDialog != null
                && (mMenuDialog.isShowing())) {
            mMenuDialog.dismiss();
        }
        if (mListDialog != null && (mListDialog.isShowing())) {
            mListDialog.dismiss();
        }
        if(mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE){
            hideDropdownMenu();
        }

        if(mSettingLayout != null && mSettingLayout.isShown()) {
            mSettingLayout.setVisibility(View.GONE);
        }
        if(mSearchLayout != null && mSearchLayout.isShown()) {
            mSearchLayout.setVisibility(View.GONE);
        }
        if (mConnectionwidget != null && mConnectionwidget.isShown()) {
            // When the lower part of the connection widget is open, its reset is left 600 ms to
            // run before the widget is hidden. The remaining teardown is repeated inside the
            // delayed runnable, so both branches end in the same state.
            if(mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()){
                mNewConnectionStatusWidget.resetLowerConnectionWidget();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeAlignmentForErrorView(false );
                        mNewConnectionStatusWidget.resetwidget();
                        mConnectionwidget.setVisibility(View.GONE);

                        // The status handle stays visible only while at least one status text or
                        // the tag button is non-null. With all of them null there is nothing to
                        // reopen.
                        if (uiState.getWifiOnText() == null
                                &&  uiState.getAvailableTwcWiFiText() == null
                                && uiState.getTagText() == null
                                && uiState.getTagButton() == null
                                && uiState.getConnectThirdPartyWifiText() == null
                                && uiState.getBetterConnectionText() == null
                                && uiState.getSignInText() == null)
                            mStatusHandler.setVisibility(View.GONE);
                        else
                            mStatusHandler.setVisibility(View.VISIBLE);
                        // The toolbar comes back only while the one-time pager is hidden, so the
                        // pager stays uncovered.
                        if (mToolBarLayout != null && !mToolBarLayout.isShown()
                                && _mViewPager != null
                                && !_mViewPager.isShown())
                            mToolBarLayout.setVisibility(View.VISIBLE);
                    }
                }, 600);
            }else{
                changeAlignmentForErrorView(false );
                mNewConnectionStatusWidget.resetwidget();
                mConnectionwidget.setVisibility(View.GONE);
                if (uiState.getWifiOnText() == null
                        &&  uiState.getAvailableTwcWiFiText() == null
                        && uiState.getTagText() == null
                        && uiState.getTagButton() == null
                        && uiState.getConnectThirdPartyWifiText() == null
                        && uiState.getBetterConnectionText() == null
                        && uiState.getSignInText() == null)
                    mStatusHandler.setVisibility(View.GONE);
                else
                    mStatusHandler.setVisibility(View.VISIBLE);
                if (mToolBarLayout != null && !mToolBarLayout.isShown()
                        && _mViewPager != null
                        && !_mViewPager.isShown())
                    mToolBarLayout.setVisibility(View.VISIBLE);
            }

        }else {
            changeAlignmentForErrorView(false );
            if (mToolBarLayout != null && !mToolBarLayout.isShown()
                    && _mViewPager != null
                    && !_mViewPager.isShown())
                mToolBarLayout.setVisibility(View.VISIBLE);
        }

        // mLocationNotFoundLayout and mHotspotListLayout are dereferenced without a null check, so
        // they must be bound before the first map touch.
        if (mLocationNotFoundLayout.isShown()) {
            Log.d("MapActivity", "bounds gone 9");
            mLocationNotFoundLayout.setVisibility(View.GONE);
        }
        if (mHotspotListLayout.isShown()) {
            mHotspotListLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.menu_image_view))
                    .setImageResource( R.drawable.icon_list_map);
        }
        mLocationNotFoundLayout.setVisibility(View.GONE);
        Log.d("MapActivity", "bounds gone 10");
        if (mLegendHandle != null && mCustomSlidingDrawer != null) {
            mCustomSlidingDrawer.setVisibility(View.GONE);
            // The legend handle reappears only when neither the pager nor the dropdown menu covers
            // it.
            if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                mLegendHandle.setVisibility(View.VISIBLE);
            mShowLegend = false;
        }

    }

    /**
     * Toggles the places-category popup. The first call inflates and shows it. A second call while
     * it is showing dismisses it and turns places off. The places array is reloaded on every call.
     */
    public void customGooglePlacesWindow() {

        if (mGooglePlacesDialog == null) {

            final RelativeLayout menuLayout = (RelativeLayout) ((LayoutInflater) MapActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_google_places, null, false);
            // Any touch inside the popup dismisses it. Returning false lets the touch continue, so
            // a tapped option still receives its click.
            menuLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view,
                                       MotionEvent event) {
                    if (mGooglePlacesDialog != null && mGooglePlacesDialog.isShowing()) {
                        mGooglePlacesDialog.dismiss();
                        mGooglePlacesDialog = null;
                    }
                    return false;
                }
            });
            mGooglePlacesDialog = new PopupWindow(menuLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mGooglePlacesDialog
                    .showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
            mGooglePlacesDialog.setFocusable(true);
            mGooglePlacesDialog.setOutsideTouchable(false);

            enableGooglePlaces = true;


        }else if (mGooglePlacesDialog != null) {
            if (mGooglePlacesDialog.isShowing()) {
                mGooglePlacesDialog.dismiss();
                mGooglePlacesDialog = null;
                enableGooglePlaces = false;
            }
        }
        places = getResources().getStringArray(R.array.places);



    }

    /**
     * Maps the tapped option to a places type string and redraws. The type is saved in every case,
     * but places are drawn now only at zoom 15 or more; below that the choice waits until the user
     * zooms in.
     */
    public void onGooglePlacesOptionClicked(View view) {
        if (mRootLayout != null && mGooglePlacesDialog != null
                && mGooglePlacesDialog.isShowing()) {
            mGooglePlacesDialog.dismiss();
            mGooglePlacesDialog = null;

        }
        int id=view.getId();
        String placesNew = "";
        if (id==R.id.google_places_All){
            placesNew = getResources().getString(R.string.google_places_all);
        } else if (id==R.id.google_places_atm){
            placesNew ="atm";
        } else if (id==R.id.google_places_gas){
            placesNew ="gas_station";
        } else if (id==R.id.google_places_post){
            placesNew = "post_office";
        } else if (id==R.id.google_places_bars){
            placesNew = "bar";
        } else if (id==R.id.google_places_hotel){
            placesNew = "lodging";
        } else if (id==R.id.google_places_restauarants){
            placesNew = "restaurant";
        } else if (id==R.id.google_places_cafes){
            placesNew = "cafe";
        } else if (id==R.id.google_places_attractions){
            placesNew = getResources().getString(R.string.google_places_attractions);
        }
        switch (view.getId()){
            case R.id.google_places_All:
            case R.id.google_places_restauarants:
            case R.id.google_places_cafes:
            case R.id.google_places_bars:
            case R.id.google_places_hotel:
            case R.id.google_places_attractions:
            case R.id.google_places_gas:
            case R.id.google_places_atm:
            case R.id.google_places_post:
                // Written as "not below 15" so exactly 15 counts as close enough, for example 15.0
                // draws and 14.9 only stores.
                if (mMap != null && !(mMap.getCameraPosition().zoom < 15f)) {
                    enableGooglePlaces = true;
                    googleplaces = placesNew;
                    placeHotspots(mHotspotData);
                } else {
                    googleplaces = placesNew;
                }
                break;
            // "None" turns places off. At zoom 15 and up the hotspots are redrawn without places;
            // below 15 the arc tiles are shown instead.
            case R.id.google_places_none:
                if( mMap != null) {
                    enableGooglePlaces = false;
                    if (mCurrentZoomLevel >= 15f) {
                        placeHotspots(mHotspotData);
                    }else{
                        showArcTiles();
                    }
                }
                break;
        }

    }

    /**
     * True only when the package manager knows the package name; NameNotFoundException means it is
     * not installed.
     */
    private boolean appInstalledorNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns false both when the maps package is missing and when it is installed but disabled.
     */
    private boolean appEnableorNot() {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = wfcommon.getApplicationContext().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            appStatus = ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appStatus;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static last position so a new instance does not start from a stale location.
        latOld = 0.0;
        lngOld = 0.0;
        mIsActivityVisible = false;
    }

    /**
     * Switches the closed-panel background and the status icon's top margin between 0 with no
     * action item and 5 with one. The icon's layout params are edited in place.
     */
    private void handlePanelUpdate(boolean isActionItemAvailable) {
        if (!isActionItemAvailable) {

            resetConnectionStatus();
            mClosedPanelContainer
                    .setBackgroundResource(R.drawable.bg_closed_map_offline_map);
            if (mClosedStatusIcon != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mClosedStatusIcon
                        .getLayoutParams();
                param.setMargins(10, 0, 0, 0);
            }
        } else {
            mClosedPanelContainer.setBackgroundResource(R.drawable.bg_closed_map);
            if (mClosedStatusIcon != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mClosedStatusIcon
                        .getLayoutParams();
                param.setMargins(10, 5, 0, 0);
            }
        }
    }

    private void resetConnectionStatus() {

    }

    /**
     * Back closes one layer per press, in this order: menu popup, list popup, hotspot list,
     * dropdown menu. When none is open, the app exits. The UI observer is re-registered each time.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mDialog = null;
            Log.i("MapActivity", "onKeyUp called");
            mController.setIControllerObserverForUi(mIControllerObserverForUI);
            if (mRootLayout != null && mMenuDialog != null
                    && (mMenuDialog.isShowing())) {
                mMenuDialog.dismiss();

            } else if ((mRootLayout != null) && (mListDialog != null) && (mListDialog.isShowing())) {
                mListDialog.dismiss();
                mListDialog = null;
            }else if(mHotspotListLayout.isShown()){
                mHotspotListLayout.setVisibility(View.GONE);

            }else if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                hideDropdownMenu();
            } else {

                onExitApp();
            }

            return false;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An open hotspot list is handled first and also restores the footer and the legend
        // handle. The remaining layers follow the same order as onKey.
        if (mHotspotListLayout != null && mHotspotListLayout.isShown()){
            mHotspotListLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.menu_image_view))
                    .setImageResource( R.drawable.icon_list_map);
            if (mFooterTable != null && !mFooterTable.isShown()
                    && _mViewPager != null
                    && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                mFooterTable.setVisibility(View.VISIBLE);
            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                    mLegendHandle.setVisibility(View.VISIBLE);
                mShowLegend = false;

            }
        }else {

            mDialog = null;
            Log.i("MapActivity", "onKeyUp called");
            mController.setIControllerObserverForUi(mIControllerObserverForUI);
            if (mRootLayout != null && mMenuDialog != null
                    && (mMenuDialog.isShowing())) {
                mMenuDialog.dismiss();

            } else if ((mRootLayout != null) && (mListDialog != null) && (mListDialog.isShowing())) {
                mListDialog.dismiss();
                mListDialog = null;
            } else if (mHotspotListLayout.isShown()) {
                mHotspotListLayout.setVisibility(View.GONE);

            } else if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE
                    && _mViewPager != null && !_mViewPager.isShown()) {
                hideDropdownMenu();
            } else {
                onExitApp();
            }

        }
        }

    /**
     * Handles the action requested by the landing page.
     */
    private void handleNewIntent(Intent intent) {
        // 0 is the default when the extra is absent, and it falls through to no action.
        int action = intent.getIntExtra("landingPageAction", 0);
        Log.i("MapActivity", "handleNewIntent started. Action [" + action + "]");
        switch (action) {
            // show the hotspot list
            case 333:
                Log.i("MapActivity", "MAP_HOTSPOT_LIST");

                closeOverlayDialogs();
                 // Dropping the reference makes showHotSpotsList build a new list dialog.
                 mListDialog = null;
                // The second argument tells the list whether the connection status is AVAILABLE.
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    showHotSpotsList(mHotspotData, true);
                } else {
                    showHotSpotsList(mHotspotData, false);
                }
                mDropDownListMenu.setVisibility(View.GONE);
               break;
            // exit the app
            case 111:
                Log.i("MapActivity", "Exit the app");
                finish();
                break;
            default:
                break;
        }
        Log.i("MapActivity", "handleNewIntent ended");
    }

    /**
     * Shows the one-time pager on the UI thread so callers may run on other threads. With more
     * than one page it hides the map chrome. With exactly one page and a network available it
     * restores the chrome. With no adapter or no network the chrome is left as it is.
     */
    private void showOneTimeSecured() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("MapActivity", "_mViewPager Called to show");
                _mViewPager.setVisibility(View.VISIBLE);

                if(_adapter != null && _adapter.getCount() > 1) {
                    mRightMenuButton.setVisibility(View.GONE);
                    mToolBarLayout.setVisibility(View.GONE);
                    mLocationNotFoundLayout.setVisibility(View.GONE);
                    Log.d("MapActivity", "bounds gone 11");
                    mFooterTable.setVisibility(View.GONE);
                    mCustomSlidingDrawer.setVisibility(View.GONE);
                    mLegendHandle.setVisibility(View.GONE);
                }else if (_adapter != null && _adapter.getCount() == 1 &&
                    wfcommon.isNetworkAvailable(getApplicationContext()) ){
                    mRightMenuButton.setVisibility(View.VISIBLE);
                    mToolBarLayout.setVisibility(View.VISIBLE);
                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                    mFooterTable.setVisibility(View.VISIBLE);
                    mLegendHandle.setVisibility(View.VISIBLE);
                }
	            /* force Portrait mode for phones */
                int xlargeBit = getResources().getConfiguration().
                        screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Sizes below LARGE, meaning small and normal screens, are locked to portrait.
                if (xlargeBit < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    Log.d("MapActivity", "Device is not a tablet, so blocking landingscape");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The indicator views match the current page: page 0 shows 4 and 5, page 1 shows 5
                // and 6. A single-page adapter hides all indicators.
                if (_mViewPager != null
                        && _mViewPager.getCurrentItem() == 0) {
                        if(_mViewPager.getAdapter().getCount() > 1) {
                            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Portrait");
                            } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Landscape");
                            }
                        }
                    findViewById(R.id.one_time_pager_4).setVisibility(
                            View.VISIBLE);
                    if(_mViewPager.getAdapter().getCount() > 1) {

                        findViewById(R.id.one_time_pager_5).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.one_time_pager_4).setVisibility(
                                View.GONE);
                        findViewById(R.id.one_time_pager_5).setVisibility(View.GONE);


                    }
                    findViewById(R.id.one_time_pager_6).setVisibility(
                            View.GONE);
                } else if (_mViewPager != null
                        && _mViewPager.getCurrentItem() == 1) {
                    if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
                        AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Portrait");
                    }else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                        AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Landscape");
                    }
                    findViewById(R.id.one_time_pager_4).setVisibility(
                            View.GONE);
                    findViewById(R.id.one_time_pager_5).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.one_time_pager_6).setVisibility(
                            View.VISIBLE);
                }

                _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        if (position == 0) {
                            // The first page's analytics view is recorded only when there is more
                            // than one page, as at setup.
                            if(_mViewPager.getAdapter().getCount() > 1) {
                                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                                    AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Portrait");
                                } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                    AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Landscape");
                                }
                            }
                            findViewById(R.id.one_time_pager_4).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_5).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_6).setVisibility(
                                    View.GONE);
                            InputMethodManager input = (InputMethodManager) MapActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Turning back to the first page hides any keyboard that was left
                            // open.
                            input.hideSoftInputFromWindow(mRootLayout.getWindowToken(), 0);
                        } else if (position == 1) {
                            if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Portrait");
                            }else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Landscape");
                            }
                            findViewById(R.id.one_time_pager_4).setVisibility(
                                    View.GONE);
                            findViewById(R.id.one_time_pager_5).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_6).setVisibility(
                                    View.VISIBLE);


                        }
                    }

                });

                // Posting to the root view sets the flag only after the pager's visibility changes
                // have been handled in a layout pass.
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        oneTimeTipPopup = true;
                    }
                });
            }



        });
    }
	
	/**
	 * Closes the one-time pager or sweepstakes overlay. isCredentialsSaved false records the
	 * dismissal time used by the credential reminder's 24-hour delay; true restores footer, legend
	 * and dropdown instead.
	 */
	public void clickClose(boolean isCredentialsSaved) {
		showingSweestakes = false;

		checkServiceResponseStatus(false);

		mRightMenuButton.setVisibility(View.VISIBLE);
		mToolBarLayout.setVisibility(View.VISIBLE);
		TextView text = (TextView) findViewById(R.id.location_text);
		// The location-not-found text is restored only when a message was already shown and no
		// location is known.
		if (text.getText().toString().length() > 1) {
			if (_mViewPager != null) {
				if (!_mViewPager.isShown() && mCurrentLocation == null) {
					text.setText(getResources().getString(
							R.string.user_location_not_found));
					mLocationNotFoundLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Orientation is unlocked again on tablets once the overlay closes.
		if (UICommon.getTabletType(getApplicationContext()) != 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(mRootLayout.getWindowToken(), 0);
		if (_mViewPager != null) {
			findViewById(R.id.one_time_pager_4).setVisibility(View.GONE);
			findViewById(R.id.one_time_pager_5).setVisibility(View.GONE);
			findViewById(R.id.one_time_pager_6).setVisibility(View.GONE);
			_mViewPager.setVisibility(View.GONE);

			// Setting "onetimetip" stops showLandingPageDialogs from showing the pager again.
			TDefaultsManager.setAppBoolean("onetimetip", true);
			if (!isCredentialsSaved) {
				long whatsNewCancelledTime = System.currentTimeMillis();
				Log.d("MapActivity",
						"What's new dismissed time in millis ["
								+ whatsNewCancelledTime + "]");
				TDefaultsManager.setAppLong("one_time_shown_time",
						whatsNewCancelledTime);
			} else {
				if (!wfcommon.isCredentialsSaved(getApplicationContext())) {
					ShowDropdownMenu();
				} else {
					if (mFooterTable != null && !mFooterTable.isShown()) {
						if (_mViewPager != null) {
							if (!_mViewPager.isShown()) {
								if (mHotspotListLayout != null) {
									if (!mHotspotListLayout.isShown()
											&& !mDropDownListMenu.isShown()) {
										mFooterTable.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}

					if (mLegendHandle != null && mCustomSlidingDrawer != null) {
						if (mLegendHandle != null) {
							if (!mHotspotListLayout.isShown()) {
								mCustomSlidingDrawer
										.setVisibility(View.GONE);
								if (_mViewPager != null) {
									if (!_mViewPager.isShown()
											&& !mDropDownListMenu
													.isShown())
										mLegendHandle
												.setVisibility(View.VISIBLE);
								}
								mShowLegend = false;
							}
						}
					}

					if (dropDownFreshLaunch) {
						if (mCurrentLocation != null) {
							LatLng latLong = new LatLng(
									mCurrentLocation.getLatitude(),
									mCurrentLocation.getLongitude());
							mMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(latLong,
											mMap.getCameraPosition().zoom));
						}
						// The camera recentres on the user only once per fresh dropdown launch.
						dropDownFreshLaunch = false;
					}
				}
			}
		}

		Handler handler = new Handler();

		if (mIsFreshLaunch) {
			// Delayed 600 ms so the layout settles before the connection bar and slider appear;
			// the map is then shifted by a quarter of the screen width so the open dropdown does
			// not cover the user's position.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!oneTimePopup
							&& (mController.getUiState().getSignInText() != null
									|| mController.getUiState()
											.getConnectThirdPartyWifiText() != null || (!wfcommon
									.isNetworkAvailable(getApplicationContext()) && mController
									.getUiState().getWifiOnText() != null)))
						showConnectionWidget();// Show the bar

					showSliderMenu();

					if (mNearestHotspotShow) {
						if (mCurrentLocation != null) {
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							int width = dm.widthPixels;
							if (mDropDownListMenu != null) {
								if (mDropDownListMenu.getVisibility() == View.VISIBLE)
									mMap.animateCamera(CameraUpdateFactory.scrollBy(
											(width / 4), 0));
							}
						}
					}
					mIsFreshLaunch = false;
				}
			}, 600);

		}

		// With no hotspot data the user pin is drawn here; mMoveCamera true keeps the current
		// camera position.
		if (mHotspotData == null && mMap != null) {
			if (mCurrentLocation != null) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;
				LatLng latLng = new LatLng(mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude());

				 mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(
						latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.user_pin))
						.snippet("user_pin"));

				if (!mMoveCamera) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
							mMap.getCameraPosition().zoom));
				}
				if(!mCurrentIcon)
				{
				}
			}
		}

	}
	

	private void showWISPrCredentialErrorDialog(String message) {
		((ImageView) findViewById(R.id.location_image))
				.setImageResource(R.drawable.location_pin_red);

		TextView text = (TextView) findViewById(R.id.location_text);
		text.setText(message);

		if (_mViewPager != null) {
			if (!_mViewPager.isShown()) {
				mLocationNotFoundLayout.setVisibility(View.VISIBLE);

			}
		}
	}

	
	/**
	 * With checkIsBetterLocation false the controller's location is taken as-is and a search is
	 * always sent; with true, small moves are ignored. A null controller location never triggers a
	 * search.
	 */
	private void helperLocationChanges(boolean checkIsBetterLocation) {
		Location location = mController.getCurrentLocation();
		if (location != null) {
			if (!checkIsBetterLocation
					|| isBetterLocation(location, mCurrentLocation)) {
				Log.i("MapActivity", "Sending request to WeFi");
				mCurrentLocation = location;
				// The camera jumps to zoom 15 and the static nearby coordinates are recorded only
				// when the network is up and the status is not NEED_SIGNIN.
				if (wfcommon.isNetworkAvailable(getApplicationContext())
						&& uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {
					mNearByHotspot = true;
					mNearestHotspotShow = true;

					mNearByLatLng[0] = mCurrentLocation.getLatitude();
					mNearByLatLng[1] = mCurrentLocation.getLongitude();

					LatLng latLng = new LatLng(mCurrentLocation.getLatitude(),
							mCurrentLocation.getLongitude());
					if (mMap != null)
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								latLng, 15));
				}

				// The observer is re-registered before each search so the results reach this
				// activity's UI observer.
				mController.setIControllerObserverForUi(mIControllerObserverForUI);
				// The search runs even when the camera was not moved above (no network or sign-in
				// needed); 80467.0 m is 50 miles, so the radius is 1000 times the 80.4672 m move
				// threshold used in isBetterLocation.
				mController.getAllSpots(null, null, null,
						mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude(), 80467.0, true);
			} else {
				Log.i("MapActivity", "Location not changed");
			}
		} else if (mCurrentLocation != null) {
			Log.v("MapActivity", "Don't have user location");
		}
	}

	/**
	 * Returns true when there is no previous location, so the first fix always triggers a hotspot
	 * search.
	 */
	private boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean sendTheRequest = true;
		if (currentBestLocation != null) {
			Log.i("MapActivity", "New location lat [" + location.getLatitude()
					+ "] Lng [" + location.getLongitude() + "]");
			Log.i("MapActivity", "Previous lat ["
					+ currentBestLocation.getLatitude() + "] Lng ["
					+ currentBestLocation.getLongitude() + "]");
			// Identical coordinates skip the request without computing a distance.
			if (location.getLatitude() == currentBestLocation.getLatitude()
					&& location.getLongitude() == currentBestLocation
							.getLongitude()) {
				Log.i("MapActivity", "Both locations are same.");
				sendTheRequest = false;
			} else {
				float distance = location.distanceTo(currentBestLocation);
				Log.i("MapActivity", "Difference in distance [" + distance
						+ "]");
				// Only a move of more than 80.4672 m (0.05 mile) counts as a new position; a
				// distance of exactly 80.4672 m or any shorter move, NaN included, keeps the old
				// location and sends no request.
				if (!(distance > MINIMUM_CHANGE_IN_DISTANCE)) {
					sendTheRequest = false;
				}
			}
		}
		return sendTheRequest;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mIsActivityVisible = false;
	}

	private void checkServiceResponseStatus(boolean isFirstLaunch) {
		long millis = TDefaultsManager.getAppLong(
				"internet_subscription_status_time", 0);

		if (wfcommon.isNetworkAvailable(wfcommon.getApplicationContext())
				&& wfcommon.isCredentialsSaved(wfcommon
						.getApplicationContext())
				&& ((isFirstLaunch || (System.currentTimeMillis() - millis) > (TWENTY_FOUR_HOURS_IN_MILLIS)))) {
			Log.d("MapActivity",
					"Credentials are there and 24Hours completed after receiving services response");
			CredentialHelper helper = CredentialHelper.getInstance();
			// The plain listener is cleared and this activity set as the service-request listener,
			// so the login response is routed to the service-status callback rather than any
			// earlier listener.
			helper.setListener(null);
			helper.setServiceRequestListener(this);
			helper.setServiceRequestInitiated(true);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"credentials_shared_prefs", 0);
			helper.sendLoginRequest(sharedPreferences.getString("username", ""),
					TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", ""));
		}
	}

	private void checkAutoRegistrationStatus() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"credentials_shared_prefs", 0);
		boolean internetSubscription = TDefaultsManager.getAppBoolean(
				"internet_standard", true);
		// Registration is attempted only when subscription status, the standard internet flag and
		// saved credentials all hold, and only until "device_registration" is set.
		if (TDefaultsManager.getAppBoolean(
				"internet_subscription_status", false)
				&& internetSubscription
				&& sharedPreferences.getBoolean("Credentials_saved", false)
		) {

			if (!TDefaultsManager.getAppBoolean(
					"device_registration", false)) {
				Log.d("MapActivity", "Sending Device registration request");
				CredentialHelper helper = CredentialHelper.getInstance();
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						"DEVICE_MANAGEMENT_ACTION",
						WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE.ADD);
				helper.sendDeviceRegistrationRequest(
						sharedPreferences.getString("username", ""),
						TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", ""), bundle,
						true);
			}
		}
	}

	private void showBoingoPopup() {
		Bundle args = new Bundle();
		args.putInt("dialog_type", 1);
		args.putString("dialog_message",
				getString(R.string.boingo_reminder_text));
		args.putString("neutral_button_text",
				getString(android.R.string.ok));
		args.putString("dialog_message_align", "center");
		WFFDialogFragment dialogFragment = new WFFDialogFragment();
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager(),
				"wff_dialog_nuetral_tag");
	}

	private void showLandingPageDialogs() {
		Log.d("MapActivity", "showLandingPageDialogs started");
		oneTimePopup = TDefaultsManager.getAppBoolean(
				"onetimetip", false);
		Log.d("MapActivity", "Credential reminder shown ["
				+ TDefaultsManager.getAppBoolean(
						"credentials_reminder_shown", false)
				+ "]"
				+ "Is what's new shown [" + oneTimePopup
				+ "] Is it fresh launch [" + mIsFreshLaunch
				+ "] Is it launched from background ["
				+ mIsLaunchedFromBackground + "]");
		long millis = TDefaultsManager.getAppLong(
				"internet_subscription_status_time", 0);
		Log.d("MapActivity", "Service response time [" + millis
				+ "] is subscribed for internet [" + isSubscribedForInternet()
				+ "]");

		boolean canShowSAR = true;

		if (!oneTimePopup && _mViewPager != null && _mViewPager.getVisibility() != View.VISIBLE) {
			// The sweepstakes window is in the local time zone: Time months are zero-based, so
			// timeRange is 31 Aug 2015 23:59:59 after normalisation (30 Aug + day 31 overflows)
			// and time is 30 Sep 2015 23:59:59. Both comparisons are strict.
			Time time = new Time(Time.getCurrentTimezone());

			time.setToNow();
			long currentTime = time.toMillis(false);

			time.set(59, 59, 23, 30, 8, 2015);

			Time timeRange = new Time(Time.getCurrentTimezone());
			timeRange.set(59, 59, 23, 30, 7, 2015);

			if (wfcommon.isCredentialsSaved(getApplicationContext())
					&& currentTime > timeRange.toMillis(false)
					&& currentTime < time.toMillis(false)) {

				Log.d("MapActivity", "Credentials are saved in previous build");

				// The one-time tip is marked as shown before the pager is set up, so this branch
				// is not taken again on a later launch.
				TDefaultsManager.setAppBoolean("onetimetip", true);
				if (!TDefaultsManager.getAppBoolean(
						"wifi_data_usage_whats_new_5.1", false)) {
					Log.d("MapActivity",
							"After upgrade and Credentials saved");

					_adapter = new ViewPagerAdapter(getApplicationContext(),
							getSupportFragmentManager(), true);

					_mViewPager.setAdapter(_adapter);
					_mViewPager.setCurrentItem(0);
					_adapter.notifyDataSetChanged();
					sweepTakesorientation = true;
					showingSweestakes = true;
					showOneTimeSecured();
					if (wfcommon.isCredentialsSaved(getApplicationContext()))
						hideDropdownMenu();
					// canShowSAR is cleared whenever another dialog or pager is shown, so at most
					// one landing-page prompt competes for the screen.
					canShowSAR = false;
					if (getScreenOrientation() == 1) {

						AnalyticsHelper
								.trackPage(
										this,
										"WiFi Finder > Sweepstakes",
										"Portrait");

					} else if (getScreenOrientation() == 2) {

						AnalyticsHelper
								.trackPage(
										this,
										"WiFi Finder > Sweepstakes",
										"Landscape");

					}
				}

				// A stored time of 0 means no service status has been received yet, so the status
				// check is forced regardless of the 24-hour rule.
				if (millis == 0) {
					Log.d("MapActivity",
							"We don't have the internet service status so send request");
					checkServiceResponseStatus(true);
				}

				if (mIsFreshLaunch && !mHotspotListLayout.isShown())
					ShowDropdownMenu();
			} else {
				if (!wfcommon.isCredentialsSaved(getApplicationContext())) {
					showOneTimeSecured();
					canShowSAR = false;
				} else {
					// With credentials saved outside the window nothing is shown, and the
					// fresh-launch handling in clickClose is skipped.
					mIsFreshLaunch = false;
				}
			}

		} else if (!TDefaultsManager.getAppBoolean(
				"wifi_data_usage_whats_new_5.1", false)) {

			// Within the sweepstakes period, show it once 24 hours have passed
			// since the first app launch
			Time time = new Time(Time.getCurrentTimezone());

			time.setToNow();
			long currentTime = time.toMillis(false);
			// If no first-launch time is stored, the current time is used, making the difference 0
			// so the 24-hour condition fails on that launch.
			long appLaunchTime = TDefaultsManager.getAppLong(
					"app_launch_first_time", currentTime);

			time.set(59, 59, 23, 30, 8, 2015);

			Time timeRange = new Time(Time.getCurrentTimezone());
			timeRange.set(59, 59, 23, 30, 7, 2015);

			if (currentTime > timeRange.toMillis(false)
					&& currentTime < time.toMillis(false)
					&& ((currentTime - appLaunchTime) > TWENTY_FOUR_HOURS_IN_MILLIS)) {
					Log.d("MapActivity", "24 hours completed after app launch");
					_adapter = new ViewPagerAdapter(getApplicationContext(),
							getSupportFragmentManager(), true);

					_mViewPager.setAdapter(_adapter);
					_mViewPager.setCurrentItem(0);
					_adapter.notifyDataSetChanged();
					sweepTakesorientation = true;
					showingSweestakes = true;
					showOneTimeSecured();
					canShowSAR = false;
					if (getScreenOrientation() == 1) {

						AnalyticsHelper
								.trackPage(
										this,
										"WiFi Finder > Sweepstakes",
										"Portrait");

					} else if (getScreenOrientation() == 2) {

						AnalyticsHelper
								.trackPage(
										this,
										"WiFi Finder > Sweepstakes",
										"Landscape");

					}
					if (wfcommon.isCredentialsSaved(getApplicationContext()))
						hideDropdownMenu();
				
			} else if (!TDefaultsManager.getAppBoolean(
					"credentials_reminder_shown", false)
					&& oneTimePopup
					&& (_mViewPager == null || _mViewPager.getVisibility() != View.VISIBLE)) {
				long appLaunchTimeNew = TDefaultsManager.getAppLong(
						"app_launch_first_time", currentTime);

				Time currentTimeNew = new Time(Time.getCurrentTimezone());
				currentTimeNew.setToNow();
				if ((currentTimeNew.toMillis(false) - appLaunchTimeNew) > TWENTY_FOUR_HOURS_IN_MILLIS) {
					showCredentialReminderPopup();
					canShowSAR = false;
				}
			}
		} else if (!TDefaultsManager.getAppBoolean(
				"credentials_reminder_shown", false)
				&& oneTimePopup
				&& (_mViewPager == null || _mViewPager.getVisibility() != View.VISIBLE)) {
			showCredentialReminderPopup();
			canShowSAR = false;
		}

		// A visible pager always suppresses SAR, whatever branch ran above.
		if (_mViewPager != null && _mViewPager.isShown()) {
			canShowSAR = false;
		}
		// SAR status is checked only on a fresh launch.
		if (mIsFreshLaunch) {
			checkSARStatus(canShowSAR);
		}

		Log.d("MapActivity", "showLandingPageDialogs ended");
	}

	private void showCredentialReminderPopup() {
		if (!getSharedPreferences("credentials_shared_prefs", 0)
				.getBoolean("Credentials_saved", false)) {
			// Without a stored dismissal time the default is now, so the reminder waits a full day
			// after the what's-new pager was dismissed.
			long whatsNewCancelledTime = TDefaultsManager.getAppLong(
					"one_time_shown_time", System.currentTimeMillis());
			if ((System.currentTimeMillis() - whatsNewCancelledTime) > TWENTY_FOUR_HOURS_IN_MILLIS) {
				Log.d("MapActivity",
						"Credentials are not saved so show reminder popup");
				showPopupForSignInCredentials();
			}
		}
	}

	private void checkGeneralSettingsReqTime() {
		long millis = TDefaultsManager.getAppLong(
				"general_settings_response_time", 0);
		Log.d("WifiFinder_AsyncTaskGeneralSettings",
				"Time(in millis) since general settings response came ["
						+ (System.currentTimeMillis() - millis) + "]");
		// A missing response time (0) always makes the difference exceed 24 hours, so settings are
		// requested on the first run.
		if ((System.currentTimeMillis() - millis) > TWENTY_FOUR_HOURS_IN_MILLIS) {
			Log.d("MapActivity",
					"24 hours due over, send general settings request");
			sendSettingsRequest();
		} else {
			Log.d("WifiFinder_AsyncTaskGeneralSettings",
					"24 hours due not over, don't send general settings request");
		}
	}

	@SuppressLint("NewApi")
	private void sendSettingsRequest() {
		Log.d("MapActivity", "sendSettingsRequest start");
		RequestObject requestObject = new RequestObject();

		HashMap<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("_userId", "1");
		requestHeaders.put("_mdn", CaptivePortalUtility.getMDNNumber());
		requestHeaders.put("_esn", CaptivePortalUtility.getESNNumber());
		requestHeaders.put("User-Agent",
				CaptivePortalUtility.getAppUserAgent());
		requestHeaders.put("_scversion",
				CaptivePortalUtility.getVersionName(this));
		requestHeaders.put("Content-Type", "application/octet-stream");
		requestHeaders.put("_relVersion", "1");
		requestHeaders.put("_fwVersion", "1");
		requestHeaders.put("_browserUserAgent",
				CaptivePortalUtility.getAppUserAgent());
		if (wfcommon.getDeviceType(getApplicationContext()) == 0)
			requestHeaders.put("_deviceType", "aPhone");
		else
			requestHeaders.put("_deviceType", "aTab");
		requestHeaders.put("_type", "generalSettings");
		requestHeaders.put("_channelVer", "1");
		requestHeaders.put("_source", "Device");
		requestHeaders.put("_apptype", "WFF");

		requestObject.setHeaders(requestHeaders);
		AsyncTaskGeneralSettings generalSettings = new AsyncTaskGeneralSettings(
				this, this, 5);
		// From API 11, execute() runs tasks serially, so the thread-pool executor is used to keep
		// this request from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			generalSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					requestObject);
		} else {
			generalSettings.execute(requestObject);
		}

	}
	
	/**
	 * Each menu item opens its screen, and the dropdown is hidden afterwards for every id,
	 * including unknown ones.
	 */
	public void onClickTopMenuOptionListItem(final View view) {
		switch (view.getId()) {
		case R.id.menu_opt_twc_login: {
			Intent credentials = new Intent(this,
					WifiCredentialsActivity.class);
			credentials.putExtra("credentials_show_tip", true);
			startActivity(credentials);
		}
			break;
		case R.id.menu_opt_wefi_usage: {
			Intent intent = new Intent(this,
					WifiDataUsesGraphActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.menu_opt_request_hotspot: {
			Intent requestIntent = new Intent(this,
					RequestAHotspotActivity.class);
			startActivity(requestIntent);
		}
			break;
		case R.id.menu_opt_other_app: {
			Intent listIntent = new Intent(this,
					TwcAppsList.class);
			startActivity(listIntent);

		}

			break;
		default:
			break;
		}
		hideDropdownMenu();
	}

	public void sendDeviceManagementRequest() {
		// Sent only until a response has been recorded in the static flag, and only with a network
		// connection.
		if (!sWiFiDeviceManagementResponseReceived
				&& wfcommon.isNetworkAvailable(getApplicationContext())) {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"credentials_shared_prefs",
					Context.MODE_PRIVATE);
			String userName = mSharedPreferences.getString(
					"username", "");
			String password = mSharedPreferences.getString(
					"password", "");
			// The request is skipped unless both a username and a password are stored; a missing
			// value counts as empty here.
			if (!userName.equalsIgnoreCase("")
					&& !password.equalsIgnoreCase("")) {
				mController.sendDeviceManagmentRequest(
						mWiFiDeviceManagmentResponseObserver, true);
			}
		}
	}

	public void sendWiFiUsageRequest() {
		// Like the device management request, this is sent only until the static flag records a
		// response, and only with a network connection.
		if (!sWiFiDataUsageResponseReceived
				&& wfcommon.isNetworkAvailable(getApplicationContext())) {
			Log.d("MenuCard", "Sending WiFi Usage Request at MapActivity");
			Controller.getInstance(getApplicationContext())
					.sendDataUsageRequest(mUsageResponseObserver, true);
		}
	}

	public void ShowDropdownMenu() {
		// The dropdown opens only while neither the hotspot list nor the pager is on screen, so
		// the panels never overlap.
		if (!mHotspotListLayout.isShown() && !_mViewPager.isShown()) {
			ExpandCollapseAnimation animation;
			animation = new ExpandCollapseAnimation(mDropDownListMenu,
					200, 0);
			View listItem = Controller.getInstance(getApplicationContext())
					.getmRightMenuAdapter().getView(0, null, mDropDownListView);
			// Fixed fallback height, used when the item cannot be measured
			int list_child_item_height = 1000;
			// Zero-size layout params let a row built without a parent be measured with measure(0,
			// 0).
			listItem.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

			// Row height is only measured on API 18 and above; older versions keep the 1000
			// fallback.
			if (listItem != null && android.os.Build.VERSION.SDK_INT >= 18) {

				listItem.measure(0, 0);
				// Height of one row plus its divider; the animation takes this per-row value
				// together with the row count from setParmeter.
				list_child_item_height = listItem.getMeasuredHeight()
						+ mDropDownListView.getDividerHeight();

			}
			mDropDownListView.smoothScrollToPosition(0, 0);
			animation.setParmeter(Controller.getInstance(getApplicationContext())
					.getmRightMenuList()
					.size(), list_child_item_height);

			mDropDownListMenu.startAnimation(animation);
			mDropDownListMenu.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
		}
	}

	public void hideDropdownMenu() {
		Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDropDownListMenu.clearAnimation();
				// The 100 ms delay lets the collapsed menu settle before its visibility is checked
				// again below.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
                        // The footer comes back only when no other panel, including the dropdown
                        // itself, is still visible.
                        if (mFooterTable != null && !mFooterTable.isShown() && _mViewPager != null && !_mViewPager.isShown() && mHotspotListLayout != null && !mHotspotListLayout.isShown() && !mDropDownListMenu.isShown()) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
						if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null
								&& !mHotspotListLayout.isShown()) {
							mCustomSlidingDrawer
									.setVisibility(View.GONE);
                            // The legend handle is shown only if the pager and the dropdown are
                            // both hidden.
                            if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                                mLegendHandle.setVisibility(View.VISIBLE);
							mShowLegend = false;
						}

						// On a fresh launch the camera recentres on the current location once,
						// keeping the current zoom, then the flag is cleared.
						if (dropDownFreshLaunch) {
							if (mCurrentLocation != null) {
								LatLng latLong = new LatLng(
										mCurrentLocation.getLatitude(),
										mCurrentLocation.getLongitude());
								mMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(latLong, mMap
												.getCameraPosition().zoom));
							}
							dropDownFreshLaunch = false;
						}
					}
				}, 100);

			}
		};
		ExpandCollapseAnimation animation;
		// A mode of 1 collapses the menu, where ShowDropdownMenu passes 0 to expand it; the
		// listener runs the clean-up once the collapse ends.
		animation = new ExpandCollapseAnimation(mDropDownListMenu,
				200, 1,mAnimationListener);

		View listItem = Controller.getInstance(getApplicationContext())
				.getmRightMenuAdapter().getView(0, null, mDropDownListView);

		listItem.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		int list_child_item_height = 1000;

		if (listItem != null && android.os.Build.VERSION.SDK_INT >= 18) {

			listItem.measure(0, 0);
			list_child_item_height = listItem.getMeasuredHeight()
					+ mDropDownListView.getDividerHeight();
		}
		animation.setParmeter(Controller.getInstance(getApplicationContext())
				.getmRightMenuList()
				.size(), list_child_item_height);

		// This method never sets the menu's visibility, so the delayed checks rely on its
		// visibility at that point.
		mDropDownListMenu.startAnimation(animation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.mapView_logobar:
				event.getAction();
				break;
		}
		return false;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (v.getId()) {

		}

		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("MapActivity", "onSaveInstanceState called");
		// The saved flag marks the next creation of this activity as following a configuration
		// change such as rotation.
		outState.putBoolean("landing_page_orientation_changed", true);
	}

    /*****
     * Show the Hotspot details for the selected marker.
     *
     * @param selectedHotspot:
     *            selected hotspot details for the marker.
     */
    @TargetApi(11)
    public void customInfoWindowList(final String selectedTag, final WFFWeAndSFSearchResponse selectedHotspot,
                                     final String selectedTag3) {
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        WeANDSFEncryptionType enc_type;
        String businessName, locationName, venueStreet, venueCity, venueZipcode, venueState;
        WeANDSFEncryptionType mEncryptionType = WeANDSFEncryptionType.NOT_ENCRYPTED;
        businessName = selectedHotspot.getSSID();
        enc_type = selectedHotspot.getEncType();
        WeANDSFVenue mWeAndSfVenueType = selectedHotspot.getVenue();
        VenueLocationType mWeAndSfVenueLocationType = mWeAndSfVenueType.getLocationType();
        venueStreet = mWeAndSfVenueType.getStreet();
        venueCity = mWeAndSfVenueType.getCity();
        venueZipcode = mWeAndSfVenueType.getZipCode();
        venueState = mWeAndSfVenueType.getState();
        locationName = mWeAndSfVenueType.getVenueName();
        // A street of one character or fewer is treated as missing. In that case the directions
        // address falls back to "city , zip".
        if (venueStreet.length() > 1) {
            mDirectionMarkerDestinationAddress =
                    venueStreet + " , " + venueCity + " , " + venueZipcode;
        } else {
            mDirectionMarkerDestinationAddress = venueCity + " , " + venueZipcode;
        }

        // Details of the selected hotspot
        bubbleHotspotData = new HashMap<String, String>();
        bubbleHotspotData.put("postalCode", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("region", mWeAndSfVenueType.getState());
        bubbleHotspotData.put("city", mWeAndSfVenueType.getCity());
        bubbleHotspotData.put("address", mWeAndSfVenueType.getStreet());
        bubbleHotspotData.put("name", businessName);
        bubbleHotspotData.put("businessName", mWeAndSfVenueType.getVenueName());
        bubbleHotspotData.put("category", selectedHotspot.getCategory().toString());
        bubbleHotspotData.put("number", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("url", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("distance", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("lat", String.valueOf(mWeAndSfVenueType.getLatitude()));
        bubbleHotspotData.put("lon", String.valueOf(mWeAndSfVenueType.getLongitude()));
        boolean isVenueTypeIndoor;
        // Any location type other than VENUE_OUTDOOR counts as indoor. This flag decides the venue
        // name row and the height formulas below.
        if (mWeAndSfVenueLocationType == VenueLocationType.VENUE_OUTDOOR) {
            bubbleHotspotData.put("isOutdoor", "true");
            isVenueTypeIndoor = false;
        } else {
            bubbleHotspotData.put("isOutdoor", "false");
            isVenueTypeIndoor = true;
        }

        // The bubble works as a toggle. It is built and shown only when none exists. If a bubble
        // already exists, this call dismisses it and clears the field, so a second marker tap
        // closes the bubble without opening a new one.
        if (mBubbleDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout menuLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_marker_bubble,
                    null);

            TextView hotspotLableText = (TextView) menuLayout.findViewById(R.id.bubble_available_network);
            TextView hotspotName = (TextView) menuLayout.findViewById(R.id.bubble_title);
            TextView hotspotEnterptiseName = (TextView) menuLayout
                    .findViewById(R.id.bubble_title_secure);
            TextView hotspotAddressOne = (TextView) menuLayout.findViewById(R.id.bubble_address);
            TextView hotspotBusinessName = (TextView) menuLayout.findViewById(R.id.bubble_business_name);
            TextView hotspotAddressCity = (TextView) menuLayout.findViewById(R.id.bubble_city);
            TextView hotspotAddressZip = (TextView) menuLayout.findViewById(R.id.bubble_zipcode);

            ImageView mDivider = (ImageView) menuLayout.findViewById(R.id.bubble_divider);

            RelativeLayout mHotspotMode = (RelativeLayout) menuLayout.findViewById(R.id.bubble_mode);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mBubbleDialog = new PopupWindow(menuLayout, RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                mBubbleDialog = new PopupWindow(menuLayout, 360, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // On tablet types 1 and 2, the popup built above is replaced with a fixed width. A
            // type 2 tablet wider than 1500 px at 320 dpi gets 720 px, and every other tablet gets
            // 360 px. Below Honeycomb, phones also get 360 px, while newer phones wrap the
            // content.
            if (UICommon.getTabletType(this) == 2 || UICommon.getTabletType(this) == 1) {
                if (UICommon.getTabletType(this) == 2
                        && screenMetrics.widthPixels > 1500 && screenMetrics.densityDpi == 320) {
                    mBubbleDialog = new PopupWindow(menuLayout, 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    mBubbleDialog = new PopupWindow(menuLayout, 360, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
            }

            if (businessName != null && businessName.equals("TWCWiFi")) {
                hotspotName.setText(businessName);
            } else if (businessName != null && businessName.equals("CableWiFi")) {
                hotspotName.setText(businessName);
            } else {
                hotspotName.setText(businessName);
            }

            hotspotEnterptiseName.setVisibility(View.GONE);
            // The secure network row is shown only for "TWCWiFi" when the encryption is neither
            // NOT_ENCRYPTED nor NOT_SUPPORTED. Every other SSID keeps it hidden.
            if (businessName != null && businessName.equals("TWCWiFi")) {
                if (enc_type == WeANDSFEncryptionType.NOT_ENCRYPTED
                        || enc_type == WeANDSFEncryptionType.NOT_SUPPORTED) {
                    hotspotEnterptiseName.setVisibility(View.GONE);
                } else {
                    hotspotEnterptiseName.setVisibility(View.VISIBLE);
                }
            }

            // The label is plural only when the secure row and the label itself are both visible,
            // because two network names are then listed.
            if (hotspotEnterptiseName.getVisibility() == View.VISIBLE
                    && hotspotLableText.getVisibility() == View.VISIBLE) {
                hotspotLableText.setText("Available Networks:");
            } else {
                hotspotLableText.setText("Available Network:");
            }
            if (venueStreet != null && venueStreet.length() > 1) {
                hotspotAddressOne.setText(venueStreet);
                hotspotAddressOne.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressOne.setVisibility(View.GONE);
            }

            if (venueCity != null && venueCity.length() > 1) {
                hotspotAddressCity.setText(venueCity);
                hotspotAddressCity.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressCity.setVisibility(View.GONE);
            }

            // When both state and zip are present, this line reads ", STATE ZIP". When the zip is
            // empty but a state is present, it reads ", STATE ". Otherwise the line is hidden.
            if (venueZipcode != null && venueZipcode.length() > 1 && venueState != null
                    && venueState.length() > 1) {
                hotspotAddressZip.setText(", " + venueState + " " + venueZipcode);
                hotspotAddressZip.setVisibility(View.VISIBLE);
            } else if (venueZipcode.length() < 1 && venueState != null && venueState.length() > 1) {
                hotspotAddressZip.setText(", " + venueState + " ");
                hotspotAddressZip.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressZip.setVisibility(View.GONE);
            }

            // The venue name is shown only for indoor venues with a name longer than one
            // character. It is also skipped when the name equals one of the listed network names,
            // since that would repeat the SSID.
            if (locationName != null && locationName.length() > 1 && isVenueTypeIndoor == true
                    && !locationName.equals("TWCWiFi") && !locationName.equals("CableWiFi")
                    && !locationName.equals("Boingo Hotspot")) {
                hotspotBusinessName.setText(locationName);
                hotspotBusinessName.setVisibility(View.VISIBLE);
            } else {
                hotspotBusinessName.setVisibility(View.GONE);
            }

            mBubbleDialog.setOutsideTouchable(true);

            // With no street row, the city and zip rows are moved to y = 30 so they take the space
            // the street line would have used.
            if (venueStreet.length() <= 1 && venueCity.length() > 1) {
                hotspotAddressCity.setY(30);
                hotspotAddressZip.setY(30);
            }

            int venuetype_height;

            int mHeightHotspot = this.getResources().getDrawable(R.drawable.hsw_btn)
                    .getIntrinsicHeight();
            int mHeightArrow = this.getResources().getDrawable(R.drawable.location_bubble_arrow)
                    .getIntrinsicHeight();

            // Vertical offset of the bubble above the marker, depending on the shown rows
            if (hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow + 8) * 2;
                } else if (isVenueTypeIndoor) {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow - 6) * 2 + 15;
                } else {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow + 5) * 2;
                }
            } else {
                if (UICommon.getTabletType(this) == 2
                        || UICommon.getTabletType(this) == 1) {
                    if (isVenueTypeIndoor) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3) * 2;
                        } else {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 2) * 2;
                        }
                    } else {
                        venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3 - 2) * 2;
                    }
                } else {
                    if (isVenueTypeIndoor) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3) * 2 + 5;
                        } else {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 2 + 15) * 2;
                        }
                    } else {
                        venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3 - 2) * 2;
                    }
                }
            }
            // Zero layout params and measure(0, 0) let the bubble report its natural size before
            // it is attached to a window.
            menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                menuLayout.measure(0, 0);
                int measuredWidth = menuLayout.getMeasuredWidth();
                int measuredHeight = menuLayout.getMeasuredHeight();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int dp = (int) (86 * displayMetrics.density);
                // With CENTER gravity, a y offset of minus half the measured height lifts the
                // bubble so its bottom edge sits at the vertical center of the window.
                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5, -(measuredHeight / 2));
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dp = (int) (86 * metrics.density);
                // On platforms older than JELLY_BEAN_MR2, the vertical offset comes from
                // venuetype_height minus a fixed constant. The constant is chosen by tablet type,
                // screen density, and which of the business name and secure rows are visible.
                if (UICommon.getTabletType(this) == 0) {
                    dp = (int) (86 * metrics.density);
                } else if (UICommon.getTabletType(this) == 1) {
                    dp = (int) (100 * metrics.density);
                } else if (UICommon.getTabletType(this) == 2) {
                    dp = (int) (86 * metrics.density);
                }
                if (UICommon.getTabletType(this) == 2) {
                    if (UICommon.getTabletType(this) == 2
                            && screenMetrics.widthPixels > 1500
                            && screenMetrics.densityDpi == 320) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 145));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 135));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 140));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 70));
                        } else if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                || hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 65));
                        } else {
                            // Here a street of exactly one character counts as present, unlike the
                            // greater-than-one checks above.
                            if (venueStreet.length() > 0) {
                                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                        -(venuetype_height - 43));
                            } else {
                                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                        -(venuetype_height - 62));
                            }
                        }
                    }
                } else if (UICommon.getTabletType(this) == 1) {
                    if (screenMetrics.densityDpi == 213) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 96));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 82));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 91));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 60));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 47));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 55));
                        }
                    }
                } else {
                    // Phones are grouped by the value from UICommon.getDeviceDensity: above 3,
                    // above 2 up to 3, and everything else. Each group has its own offset
                    // constants.
                    if (UICommon.getDeviceDensity(this) > 3) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 85));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 75));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 80));
                        }
                    } else if (UICommon.getDeviceDensity(this) > 2
                            && UICommon.getDeviceDensity(this) <= 3) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 60));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 52));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 57));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 50));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 40));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 45));
                        }
                    }
                }
            }
            // The bubble does not take focus, so key and touch handling stay with the activity and
            // the map.
            mBubbleDialog.setFocusable(false);
        } else {
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }
        }
        // The map's own info window adapter is cleared because this bubble replaces it. The two
        // flags then record that a hotspot on the map is selected.
        mMap.setInfoWindowAdapter(null);
        mMapTouch = true;
        onMapHotspot = true;
    }

    private boolean isEligibleToShowConnectionWidgetButtons(){
        // True when the UI state holds any connection widget text or button
        boolean connectionsFunctionsStarted = false;
        // This returns true as soon as any one connection widget text or button in the UI state is
        // non-null.
        if (mController.getUiState().getWifiOnText() != null
                || mController.getUiState().getAvailableTwcWiFiText() != null
                || mController.getUiState().getTagText() != null
                || mController.getUiState().getTagButton() != null
                || mController.getUiState().getSignInText() != null
                || mController.getUiState().getConnectThirdPartyWifiText() != null
                || mController.getUiState().getBetterConnectionText() != null) {

            connectionsFunctionsStarted = true;
        }
        return connectionsFunctionsStarted;
    }

    /**
     * Search the Hotspots that are available in the locality which is entered
     * in the Auto complete text view
     */
    private void searchHotspotsForOffline() {
        // The UI is reset before the input is checked. The old bubble is closed, the field is
        // cleared, the keyboard and search bar are hidden, and the toolbar and footer come back.
        // Because of this order, the screen is restored even when the input is then rejected.
        mSearch_String = mAutoCompleteTextView.getText().toString().trim();
        String cityName = null;
        String stateName = null;
        String zipCodeToSearch = null;
        boolean isEntryValid = false;
        if (mBubbleDialog != null) {
            mBubbleDialog.dismiss();
            mBubbleDialog = null;
        }
        mAutoCompleteTextView.setText("");
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
        mSearchLayout.setVisibility(View.GONE);

        if (_mViewPager != null && !_mViewPager.isShown()) {
            mToolBarLayout.setVisibility(View.VISIBLE);
        }

        if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
        }
        // The footer is shown again only when the hotspot list is absent or gone, the pager is not
        // on screen, and the drop-down menu is hidden. This keeps it from covering those panels.
        if (mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE) {
            if (mFooterTable.getVisibility() == View.GONE) {
                if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                    mFooterTable.setVisibility(View.VISIBLE);
                }
            }
        }

        // An empty entry, or one made only of spaces, is rejected before any parsing.
        if (mSearch_String.length() == 0) {
            showDialog(getString(R.string.offline_search_error));
        } else {
            // Input without a comma is a zip code, otherwise "city,state"
            if (mSearch_String != null && mSearch_String.trim().length() > 0
                    && mSearch_String.indexOf(",") == -1) {
                if (isNumber(mSearch_String.trim())) {
                    zipCodeToSearch = mSearch_String.trim();
                    isEntryValid = true;
                } else {
                    showDialog(getString(R.string.offline_search_error));
                    return;
                }
            } else {
                // The tokens are not trimmed. "Austin, TX" gives the state " TX", which still
                // counts as non-empty. "Austin," splits into one token because trailing empty
                // strings are dropped, so the state stays null and validation fails. Three or more
                // tokens leave both names null and also fail.
                String[] inputTokens = mSearch_String.split(",");
                if (inputTokens.length == 1) {
                    cityName = inputTokens[0];
                }
                if (inputTokens.length == 2) {
                    cityName = inputTokens[0];
                    stateName = inputTokens[1];
                }
                isEntryValid = validateInput(cityName, stateName);
            }
            if (isEntryValid) {
                if (zipCodeToSearch != null) {
                    // Zip codes must be 5 to 10 characters long. For example, "10001" is accepted
                    // and "1234" is rejected. The upper bound allows a form like "123456789".
                    if (zipCodeToSearch.length() >= 5 && zipCodeToSearch.length() <= 10) {
                        // The observer and activity context are set before getAllSpots so the
                        // results are delivered back to this screen. mOnlineSearchMode is set to
                        // false to mark the results as coming from the offline search.
                        mOffineSearchInProgress = true;
                        mController.setIControllerObserverForUi(mIControllerObserverForUI);
                        mController.setActivityContext(this);
                        mController.getAllSpots(cityName, stateName, zipCodeToSearch);
                        showProgress(getString(R.string.hotspots_loading));
                        mOnlineSearchMode = false;
                    } else {
                        showDialog(getString(R.string.offline_search_error));
                    }
                } else {
                    mOffineSearchInProgress = true;
                    mController.setIControllerObserverForUi(mIControllerObserverForUI);
                    mController.setActivityContext(this);
                    mController.getAllSpots(cityName, stateName, zipCodeToSearch);
                    showProgress(getString(R.string.hotspots_loading));
                    mOnlineSearchMode = false;
                }
            } else {
                showDialog(getString(R.string.offline_search_error));
            }
        }
    }

    /**
     * To check whether a String input has only non empty non null character. No
     * check related to numbers or special characters
     *
     * @param cityName input string
     * @param stateName input string
     * @return boolean true or false
     */
    private boolean validateInput(String cityName, String stateName) {
        boolean isEntryValid = false;
        // Both names must be non-null and non-empty. A name made only of spaces still passes.
        if (cityName != null && stateName != null && !TextUtils.isEmpty(cityName)
                && !TextUtils.isEmpty(stateName)) {
            isEntryValid = true;
        }
        return isEntryValid;
    }

    /**
     * Check whether a given input string is a number
     *
     * @param input input string
     * @return true or false
     */
    private boolean isNumber(String input) {
        boolean isNumber = false;
        try {
            // Input that has letters or is too large for a long throws NumberFormatException and
            // returns false.
            Long.parseLong(input);
            isNumber = true;
        } catch (NumberFormatException exception) {
            // Not a number; the caller shows the error
        }
        return isNumber;
    }

	private void hideConnectionWidgetOnDrag() {

		if (mBubbleDialog != null) {
			mBubbleDialog.dismiss();
			mBubbleDialog = null;
		}

		closeOverlayDialogs();

		if (mConnectionwidget != null && mConnectionwidget.isShown()) {

			if (mNewConnectionStatusWidget != null
					&& mNewConnectionStatusWidget
							.isShownLowerConnectionwidget()) {
				mNewConnectionStatusWidget.resetLowerConnectionWidget();

				// The delay of 600 ms lets the lower connection widget finish its reset before the
				// whole widget is hidden.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeAlignmentForErrorView(false);

						mNewConnectionStatusWidget.resetwidget();
						mConnectionwidget.setVisibility(View.GONE);

						// The status handle stays visible only while at least one status text or
						// the tag button is set.
						if (uiState.getWifiOnText() == null
								&& uiState.getAvailableTwcWiFiText() == null
								&& uiState.getTagText() == null
								&& uiState.getTagButton() == null
								&& uiState.getConnectThirdPartyWifiText() == null
								&& uiState.getBetterConnectionText() == null
								&& uiState.getSignInText() == null) {
							mStatusHandler.setVisibility(View.GONE);
						} else {

							mStatusHandler.setVisibility(View.VISIBLE);
						}

						// The toolbar returns only while the view pager is hidden, so it never
						// overlaps the pager.
						if (mToolBarLayout != null
								&& !mToolBarLayout.isShown()
								&& _mViewPager != null
								&& !_mViewPager.isShown()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
						}

					}
				}, 600);

			} else {
				changeAlignmentForErrorView(false);

				mNewConnectionStatusWidget.resetwidget();
				mConnectionwidget.setVisibility(View.GONE);

				if (uiState.getWifiOnText() == null
						&& uiState.getAvailableTwcWiFiText() == null
						&& uiState.getTagText() == null
						&& uiState.getTagButton() == null
						&& uiState.getConnectThirdPartyWifiText() == null
						&& uiState.getBetterConnectionText() == null
						&& uiState.getSignInText() == null) {
					mStatusHandler.setVisibility(View.GONE);
				} else {

					mStatusHandler.setVisibility(View.VISIBLE);
				}

				if (mToolBarLayout != null && !mToolBarLayout.isShown()
						&& _mViewPager != null && !_mViewPager.isShown()) {
					mToolBarLayout.setVisibility(View.VISIBLE);
				}

			}
		} else {
			changeAlignmentForErrorView(false);

			if (mToolBarLayout != null && !mToolBarLayout.isShown()
					&& _mViewPager != null && !_mViewPager.isShown()) {
				mToolBarLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	private void showConnectionWidgetOnDrag() {

		// Acts only when the widget and its lower part are both hidden, so repeated drag events do
		// not reopen it.
		if (mConnectionwidget != null && !mConnectionwidget.isShown()
				&& mNewConnectionStatusWidget != null
				&& !mNewConnectionStatusWidget.isShownLowerConnectionwidget()) {

			if (mRootLayout != null) {
				closeOverlayDialogs();
			}

			if (mHotspotListLayout.isShown()) {
				mHotspotListLayout.setVisibility(View.GONE);
				ImageView menu = (ImageView) findViewById(R.id.menu_image_view);
				menu.setImageResource(R.drawable.icon_list_map);
			}

			// Closing the dropdown menu takes the place of restoring the footer and the legend
			// here.
			if (mDropDownListMenu != null
					&& mDropDownListMenu.getVisibility() == View.VISIBLE) {
				hideDropdownMenu();
			}

			else {
				if (mFooterTable != null && !mFooterTable.isShown()
						&& _mViewPager != null && !_mViewPager.isShown()&& !mDropDownListMenu.isShown()) {
					mFooterTable.setVisibility(View.VISIBLE);
				}
				resetLegend();
			}

			showConnectionWidget();
			mStatusHandler.setVisibility(View.GONE);

		}

	}

	/**
	 * Handles clicks on the dummy map view and closes any open overlays,
	 * menus and the connection widget.
	 */

	public void onDummyMapClick(View v) {
		if (mDropDownListView != null) {
			mDropDownListView.setSelection(0);
		}

		// Only the R.id.map_Dummy view is handled; clicks from any other view id do nothing beyond
		// resetting the dropdown selection.
		switch (v.getId()) {

		case R.id.map_Dummy:

			if (mBubbleDialog != null) {
				mBubbleDialog.dismiss();
				mBubbleDialog = null;
			}

			if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
				InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				input.hideSoftInputFromWindow(
						mAutoCompleteTextView.getWindowToken(), 0);
				mAutoCompleteTextView.clearFocus();

			}

			if (mSearchLayout != null && mSearchLayout.isShown()) {
				mSearchLayout.setVisibility(View.GONE);
				if (_mViewPager != null && !_mViewPager.isShown()) {

					mToolBarLayout.setVisibility(View.VISIBLE);
					 
				}
			}

			mLocationNotFoundLayout.setVisibility(View.GONE);
			Log.d("MapActivity", "bounds gone 12");

		if (mHotspotListLayout != null) {
	        if(!mHotspotListLayout.isShown()) {
				if (!mFooterTable.isShown() && _mViewPager != null
						&& !_mViewPager.isShown()) {
					mFooterTable.setVisibility(View.VISIBLE);

				}

				if (mLegendDialog != null) {
					((ViewGroup) mRootLayout).removeView(mLegendDialog);
					mLegendDialog = null;

				}

				if (mLegendHandle != null && mCustomSlidingDrawer != null
						&& mLegendHandle != null) {

					mCustomSlidingDrawer.setVisibility(View.GONE);

					if (_mViewPager != null
							&& !_mViewPager.isShown()
							&& !mDropDownListMenu.isShown()){
						mLegendHandle.setVisibility(View.VISIBLE);
					}
					mShowLegend = false;
				}
			}
			}
			if (mDropDownListMenu != null
					&& mDropDownListMenu.getVisibility() == View.VISIBLE) {
				mDropDownListMenu.setVisibility(View.GONE);

				if (!mFooterTable.isShown() && _mViewPager != null
						&& !_mViewPager.isShown()) {
					mFooterTable.setVisibility(View.VISIBLE);

				}

				if (mLegendDialog != null) {
					((ViewGroup) mRootLayout).removeView(mLegendDialog);
					mLegendDialog = null;

				}

				if (mLegendHandle != null && mCustomSlidingDrawer != null
						&& mLegendHandle != null) {

					mCustomSlidingDrawer.setVisibility(View.GONE);

					if (_mViewPager != null
							&& !_mViewPager.isShown()
							&& !mDropDownListMenu.isShown()){ 
						mLegendHandle.setVisibility(View.VISIBLE);
					}
					mShowLegend = false;
				}

			}

			resetLegend();

			if (mConnectionwidget != null && mConnectionwidget.isShown()) {

				if (mNewConnectionStatusWidget != null
						&& mNewConnectionStatusWidget
								.isShownLowerConnectionwidget()) {
					mNewConnectionStatusWidget.resetLowerConnectionWidget();

					// Same delayed reset as in hideConnectionWidgetOnDrag, letting the lower
					// widget finish before the parent is hidden.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							changeAlignmentForErrorView(false);

							mNewConnectionStatusWidget.resetwidget();
							mConnectionwidget.setVisibility(View.GONE);

							if (uiState.getWifiOnText() == null
									&& uiState.getAvailableTwcWiFiText() == null
									&& uiState.getTagText() == null
									&& uiState.getTagButton() == null
									&& uiState
											.getConnectThirdPartyWifiText() == null
									&& uiState.getBetterConnectionText() == null
									&& uiState.getSignInText() == null) {
								mStatusHandler.setVisibility(View.GONE);
							} else {

								mStatusHandler.setVisibility(View.VISIBLE);
							}

							if (mToolBarLayout != null
									&& !mToolBarLayout.isShown()
									&& _mViewPager != null
									&& !_mViewPager.isShown()) {
								mToolBarLayout.setVisibility(View.VISIBLE);
							}

						}
					}, 600);

				} else {
					changeAlignmentForErrorView(false);

					mNewConnectionStatusWidget.resetwidget();
					mConnectionwidget.setVisibility(View.GONE);

					if (uiState.getWifiOnText() == null
							&& uiState.getAvailableTwcWiFiText() == null
							&& uiState.getTagText() == null
							&& uiState.getTagButton() == null
							&& uiState.getConnectThirdPartyWifiText() == null
							&& uiState.getBetterConnectionText() == null
							&& uiState.getSignInText() == null) {
						mStatusHandler.setVisibility(View.GONE);
					} else {

						mStatusHandler.setVisibility(View.VISIBLE);
					}

					if (mToolBarLayout != null && !mToolBarLayout.isShown()
							&& _mViewPager != null && !_mViewPager.isShown()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
					}

				}
			} else {
				changeAlignmentForErrorView(false);

				if (mToolBarLayout != null && !mToolBarLayout.isShown()
						&& _mViewPager != null && !_mViewPager.isShown()) {
					mToolBarLayout.setVisibility(View.VISIBLE);
				}

			}
			break;
		}

	}

	private void changeAlignmentForErrorView(boolean status) {
		RelativeLayout mErrorLayout = (RelativeLayout) findViewById(R.id.below_headder_layout);

		// true anchors the error layout under the connection widget; false anchors it under the
		// header.
		if (status == true) {

			if (mConnectionwidget != null && mErrorLayout != null) {
				RelativeLayout.LayoutParams mErrorLayoutParam = (RelativeLayout.LayoutParams) mErrorLayout
						.getLayoutParams();
				// The previous BELOW rule is cleared before the new anchor is set, so only one
				// BELOW rule is active at a time.
				mErrorLayoutParam.addRule(RelativeLayout.BELOW, 0);
				mErrorLayoutParam.addRule(RelativeLayout.BELOW,
						mConnectionwidget.getId());

				mErrorLayout.setLayoutParams(mErrorLayoutParam);

			}

		} else {

			if (headeView != null && mErrorLayout != null) {
				RelativeLayout.LayoutParams mErrorLayoutParam = (RelativeLayout.LayoutParams) mErrorLayout
						.getLayoutParams();
				mErrorLayoutParam.addRule(RelativeLayout.BELOW, 0);
				mErrorLayoutParam.addRule(RelativeLayout.BELOW,
						headeView.getId());

				mErrorLayout.setLayoutParams(mErrorLayoutParam);

			}
		}

	}

	/**
	 * Filters the list of hotspots obtained from the WeANDSF response. When two
	 * consecutive hotspots share a venue and SSID, only the valid one is kept.
	 * 
	 * @param hotspotList
	 *            list of hotspots from the WeANDSF response
	 * @param minListItems1
	 *            number of hotspots after which filtering stops
	 * @return the list of hotspots after filtering
	 */
	private List<WFFWeAndSFSearchResponse> getValidNearestHotspots(
			List<WFFWeAndSFSearchResponse> hotspotList, int minListItems1) {
		List<WFFWeAndSFSearchResponse> nearestHotspots = new ArrayList<WFFWeAndSFSearchResponse>();
		WFFWeAndSFSearchResponse validHotspot = null;

		List<WFFWeAndSFSearchResponse> filteredHotspots = getLayerHelperHotspotsTest(false,
				hotspotList);

		// An empty or null filtered list yields an empty result, never null.
		if (filteredHotspots == null || filteredHotspots.size() <= 0) {
			return nearestHotspots;
		}

		// The first hotspot is always kept; each later one is compared only with the last kept
		// entry, so duplicates are detected only when they are adjacent in the list.
		nearestHotspots.add(filteredHotspots.get(0));
		for (int i = 1; i < filteredHotspots.size(); i++) {
			WFFWeAndSFSearchResponse newHotspot = filteredHotspots.get(i);

			WFFWeAndSFSearchResponse oldhotspot = nearestHotspots
					.get(nearestHotspots.size() - 1);

			if (oldhotspot != null) {
				WeANDSFVenue newHotspotVenue = newHotspot.getVenue();
				WeANDSFVenue oldhotspotVenue = oldhotspot.getVenue();

				validHotspot = newHotspot;
				// Exact double equality: venues count as the same place only when their
				// coordinates match bit for bit.
				if ((oldhotspotVenue.getLatitude()) == newHotspotVenue
						.getLatitude()
						&& (oldhotspotVenue.getLongitude()) == newHotspotVenue
								.getLongitude()) {
					// SSIDs compare case-insensitively here, while getValidHotspot tests for
					// "TWCWiFi" case-sensitively.
					if ((oldhotspot.getSSID()).equalsIgnoreCase(newHotspot
							.getSSID())) {

						// A non-null result means the new hotspot replaces the kept one; a null
						// result drops the new hotspot and keeps the old one.
						validHotspot = getValidHotspot(newHotspot, oldhotspot);

						if (validHotspot != null) {
							nearestHotspots.remove(nearestHotspots.size() - 1);
						}

					}
				}

				if (validHotspot != null) {
					nearestHotspots.add(validHotspot);
				}

			}
			// Stops as soon as minListItems1 entries are kept; with minListItems1 of zero or less
			// the check never matches and the whole list is processed.
			if (nearestHotspots.size() == minListItems1)
				break;
		}
		return nearestHotspots;
	}

	/**
	 * Returns the new hotspot when the existing one is an encrypted TWCWiFi
	 * hotspot and the new one is open; otherwise returns null.
	 * 
	 * @param newHotspot
	 *            hotspot being compared
	 * @param oldhotspot
	 *            hotspot already in the list
	 * @return: valid hotspot
	 */
	private WFFWeAndSFSearchResponse getValidHotspot(
			WFFWeAndSFSearchResponse newHotspot,
			WFFWeAndSFSearchResponse oldhotspot) {
		WFFWeAndSFSearchResponse validHotspot = null;

		// Only an existing hotspot whose SSID is exactly "TWCWiFi" can be replaced; any other SSID
		// returns null.
		if (oldhotspot.getSSID().equals("TWCWiFi")) {

			WeANDSFEncryptionType oldhotspotEncryptionType = oldhotspot
					.getEncType();

			WeANDSFEncryptionType newHotspotEncryptionType = newHotspot
					.getEncType();

			// The encrypted entry is replaced only by an open one (NOT_ENCRYPTED or
			// NOT_SUPPORTED); in every other pairing the old hotspot stays.
			if ((oldhotspotEncryptionType != WeANDSFEncryptionType.NOT_ENCRYPTED && oldhotspotEncryptionType != WeANDSFEncryptionType.NOT_SUPPORTED)
					&& (newHotspotEncryptionType == WeANDSFEncryptionType.NOT_ENCRYPTED || newHotspotEncryptionType == WeANDSFEncryptionType.NOT_SUPPORTED))
				validHotspot = newHotspot;
			else
				validHotspot = null;
		}
		return validHotspot;
	}

	/**
	 * Moves the camera so that the starting point and the first minListItems
	 * hotspots are visible.
	 */
   public void placeNearbyHotspot(
			List<WFFWeAndSFSearchResponse> nearestHotspots,
			int numOfAvailable, boolean nearestHotspotShow, boolean mSearchMode) {
		
		if(nearestHotspots!=null){
		// Returns without moving the camera when fewer than minListItems hotspots are given,
		// because the loop below reads the first minListItems entries by index.
		if (nearestHotspots.size() < minListItems) {
			return;
		}

		LatLngBounds.Builder mLatLngBounds = new LatLngBounds.Builder();
		LatLng latLong = null;
		
		if(!mSearchMode){
			if (mCurrentLocation != null) {
				latLong = new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
				
				// When mMoveCamera is set the camera is not first centred on the user, though the
				// bounds fit below still moves it.
				if(!mMoveCamera)
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 14.8f));

				mLatLngBounds.include(latLong);

			} else {
				Log.d("MapActivity", "sendRequestToWeFi started");
				CameraPosition cameraPosition = mMap.getCameraPosition();
				Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
				latLong = cameraPosition.target;
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong,
						14.8f));

				mLatLngBounds.include(latLong);

			}
		}else{
			Log.d("MapActivity", "sendRequestToWeFi started");
			CameraPosition cameraPosition = mMap.getCameraPosition();
			Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
			latLong = cameraPosition.target;
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong,
					14.8f));

			mLatLngBounds.include(latLong);

		}
			// Only the first minListItems hotspots take part in the bounds, so the list is
			// expected in nearest-first order.
			for (int j = 0; j < minListItems; j++) {
				WFFWeAndSFSearchResponse c = nearestHotspots.get(j);
				double tempmLatitude = c.getVenue().getLatitude();
				double tempmLongitude = c.getVenue().getLongitude();
				LatLng tempposition = new LatLng(tempmLatitude, tempmLongitude);

				mLatLngBounds.include(tempposition);
			}

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			Log.d("MapActivity", "Webview layout Width [" + width + "] Height [" + height
					+ "]");

			// Padding is a tenth of the shorter screen side, e.g. 1080x1920 gives 108 pixels,
			// keeping edge pins off the screen border.
			int paddingInPixels = (int) (Math.min(width, height) * 0.10);
			// The explicit width and height overload is used because it does not require the map
			// view to have been laid out yet.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					mLatLngBounds.build(), width, height, paddingInPixels));

			if ((mSearchMode==false) && mCurrentLocation != null
					&& nearestHotspotShow == true) {
				if (mCurrentLocationMarker != null) {
					mCurrentLocationMarker.remove();
				}
				LatLng latLng = new LatLng(mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude());

				// The marker snippet "user_pin" marks the user's own location pin.
				mCurrentLocationMarker = mMap.addMarker(new MarkerOptions()
						.position(latLng).icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.user_pin))
						.snippet("user_pin"));
				// Keeps the zoom that the bounds fit chose while centring on the user, so the user
				// pin is in the middle of the view.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap
						.getCameraPosition().zoom));
			}

			// Cleared so the nearest-hotspot view is not applied again until it is requested once
			// more.
			mNearestHotspotShow = false;
		
		}}
	   
	   
		public void refreshSign() {

			// Connectivity status is released and the UI state recomputed before reading the
			// controller state below, so the Wi-Fi check uses current values.
			mController.releaseConnectivityStatus();
			mController.updateUiState();

			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			State currentState = mController.getState();

			// A new scan and a WeFi request are started when Wi-Fi is on or the device is on
			// cellular data.
			if (wifiManager.isWifiEnabled()
					|| currentState.getStatus() == com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
				Log.i("MapActivity", "WiFi is ON so, show progressdialog");
				mController.startWiFiScan(true);
				sendRequestToWeFi();
			}

			refreshMap = false;
		}
	   
	   
	   public void placeNearbyHotspotCurrentLocation(
				List<WFFWeAndSFSearchResponse> nearestHotspots,
				int numOfAvailable, boolean nearestHotspotShow, boolean mSearchMode) {

			if(nearestHotspots!=null){
			// Returns when there are fewer than minListItems hotspots, since the zoom loop could
			// otherwise never collect enough visible ones.
			if (nearestHotspots.size() < minListItems) {
				return;
			}

			LatLngBounds.Builder mLatLngBounds = new LatLngBounds.Builder();
			LatLng latLong = null;

				if (mCurrentLocation != null) {
					latLong = new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
					
					if(!mMoveCamera)
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15f));

					mLatLngBounds.include(latLong);

				} else {
					Log.d("MapActivity", "sendRequestToWeFi started");
					CameraPosition cameraPosition = mMap.getCameraPosition();
					Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
					latLong = cameraPosition.target;
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong,
							15f));

					mLatLngBounds.include(latLong);

				}

			// The count carries over between zoom steps.
			int countVisibleHotspot = 0;
			// Terminates only when the count reaches minListItems; with minListItems above zero
			// and an empty visible region on every pass, zooming continues one level at a time.
			while(true){
				for (int i = 0; i < nearestHotspots.size(); i++) {
					// Bounds are read after the preceding moveCamera, which applies immediately,
					// so they reflect the current zoom level.
					LatLngBounds bounds = mMap.getProjection()
							.getVisibleRegion().latLngBounds;
					WeANDSFVenue mWeANDSFVenue = nearestHotspots.get(i).getVenue();
					double latitude = mWeANDSFVenue.getLatitude();
					double longitude = mWeANDSFVenue.getLongitude();
					LatLng mTemp = new LatLng(latitude,  longitude);

					if (bounds.contains(mTemp)) {
						countVisibleHotspot = countVisibleHotspot + 1;
					}
				}
				
				if(countVisibleHotspot<minListItems){
		            
		            // Zooms out one level per pass, e.g. from 15 to 14, doubling the visible span
		            // in each direction.
		            float zoomLevel=mMap.getCameraPosition().zoom-1.0f;
					mMap.animateCamera( CameraUpdateFactory.zoomTo( zoomLevel) );
					if (mCurrentLocation != null) {
						latLong = new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
						// Recentres on the user at the reduced zoom so the next pass counts
						// hotspots around the same point.
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, zoomLevel));
					} else {
						Log.d("MapActivity", "sendRequestToWeFi started");
						CameraPosition cameraPosition = mMap.getCameraPosition();
						Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
						latLong = cameraPosition.target;
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong,zoomLevel));
					}
					} else {
					break;
				}
			}
			

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			Log.d("MapActivity", "Webview layout Width [" + width + "] Height [" + height
					+ "]");

			int paddingInPixels = (int) (Math.min(width, height) * 0.10);

			mNearestHotspotShow = false;
			
		}}

    @Override
	public void serviceResponseReceived(String response,
										boolean wfAuthentication) {
		// Login responses go to the popup tip adapter only while it exists; every other response,
		// and login responses with no adapter, go to the base activity.
		if (_adapter != null && wfAuthentication){
			_adapter.serviceResponseReceived(response, wfAuthentication);
		}else{
			super.serviceResponseReceived(response, wfAuthentication);
		}
	}

    /**
     * Clears any search position and reloads hotspots around the current location. Nothing is
     * reloaded when there is no location or UI state, or when the status is NEED_SIGNIN without a
     * connection, although the loading progress has already been shown.
     */
    public void nearByHotspotRefresh(){
        if (wfcommon.isNetworkAvailable(getApplicationContext())) {
            showProgress(getString(R.string.hotspots_loading));
            mCurrentLocation = mController.getCurrentLocation();
            if (mCurrentLocation != null && uiState != null) {
                if (uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED
                        || (uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN
                        && wfcommon.isNetworkAvailable(getApplicationContext()))) {
                    if (mLocationNotFoundLayout.isShown()){
                        mLocationNotFoundLayout.setVisibility(View.GONE);
                        Log.d("MapActivity", "bounds gone 13");
                    }

                    if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                        hideDropdownMenu();
                    }
                    // These flags tell the response handling to treat the result as a
                    // nearby-hotspot search and to move the camera to the results.
                    mNearByHotspot = true;
                    mNearestHotspotShow = true;
                    mMoveCamera = true;
                    mSearchLatLng = null;
                    mCurrentIcon = true;

                    mMapTouch = true;

                    // The radius is 80467 metres, which is about 50 miles.
                    mController.getAllSpots(null, null, null,
                            mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),
                            80467.000, false);
                }
            }
        } else {
            //	Show popup
            showDialog(getString(R.string.network_error));
        }
    }

	/**
	 * Sends login request to server
	 *
	 * @param username login username
	 * @param password login password
	 */
	public void sendLoginRequest(String username, String password) {

		// The login request needs the application context both for the version header and for the
		// login task.
		if (wfcommon.getApplicationContext() == null) {
			throw new NullPointerException("Context should not be null");
		}

		RequestObject reqObj = new RequestObject();

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("_username", username);
		headerMap.put("_mdn", CaptivePortalUtility.getMDNNumber());
		headerMap.put("_esn", CaptivePortalUtility.getESNNumber());
		headerMap.put("user-agent", CaptivePortalUtility.getAppUserAgent());
		headerMap.put("_source", "Device");
		headerMap.put("Accept-Language", "En");
		// The send time is in epoch milliseconds.
		headerMap.put("_currentTime", Long.toString(System.currentTimeMillis()));
		headerMap.put("_scversion", CaptivePortalUtility.getVersionName(wfcommon.getApplicationContext()));
		headerMap.put("_apptype", "WFF");
		headerMap.put("Content-Type", "application/octet-stream");

		// This header is sent only on Android 6.0 (M) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			headerMap.put("isWifiProfileRequired","true");
		}

		reqObj.setHeaders(headerMap);

		// The encrypted password comes back as an array; each element becomes its own parameter:
		// the first as _pwd, later ones as _pwd1, _pwd2 and so on, in array order. The server side
		// must read them in the same order.
		String encryResultArray[] = wfcommon.getEncryptedPassword(password, 16);
		StringBuilder pwdParam = new StringBuilder("");
		for (int i = 0; i < encryResultArray.length; i++) {
			if (i == 0) {
				pwdParam.append("&_pwd=");
			} else {
				pwdParam.append("&_pwd" + i + "=");
			}

			// If an element cannot be encoded, its parameter name is still appended with an empty
			// value, so the count of _pwd parameters always matches the array length.
			try {
				pwdParam.append(URLEncoder.encode(encryResultArray[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			username = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The username is URL-encoded here, but the raw username was already put in the _username
		// header before this point.
		reqObj.setRequestParameter("_username=" + username + pwdParam.toString() + "&_cType=ott");

		// call login service
		mLoginAsynTask = new AsyncTaskCDMLogin(wfcommon.getApplicationContext(), this, 1);
		// On API 11 and later, plain execute() runs tasks one at a time, so the thread pool keeps
		// the login from waiting behind other async tasks.
		if (Build.VERSION.SDK_INT >= 11) {
			mLoginAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqObj);
		} else {
			mLoginAsynTask.execute(reqObj);
		}
	}

	/**
	 * View pager adapter for swiping views
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private Context _context;
		private boolean mIsSingleItem;
		private long baseId = 0;

		// store user details for updating page when moving between pages
		private String userName = null;
		private String password = null;

		private Fragment loginFragment;

		public ViewPagerAdapter(Context context, FragmentManager fm, boolean flag) {
			super(fm);
			this._context = context;
			this.mIsSingleItem = flag;
		}

		/**
		 * Updates fragment when moving between pages
		 *
		 * @param username user name
		 * @param password user password
		 */
		public void updateUserDetails(String username, String password) {
			this.userName = username;
			this.password = password;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = new Fragment();

			switch (position) {
				case 0:
					f = OneTimePopupTipImage.newInstance(_context);

					if (mIsSingleItem) {
						Log.d("MapActivity", "Credentials are saved, show wifi data usage screen");
						Bundle bundle = new Bundle();
						bundle.putInt("image_type", 2);
						f.setArguments(bundle);
					}
					break;
				case 1:
					f = OneTimePopupTipCredentials.newInstance(_context);

					// The credentials page is created again whenever the pager rebuilds it, so the
					// last stored user details are pushed back into it.
					if (userName != null || password != null) {
						((OneTimePopupTipCredentials) f).updateDetails(userName, password);
					}
					break;
				default:
					break;
			}

			// get reference for login page - needed to get user details
			if (f instanceof OneTimePopupTipCredentials) {
				loginFragment = f;
			}

			return f;
		}

		@Override
		public int getCount() {
			// When credentials are saved, only the data usage image page is shown (image_type 2);
			// otherwise the image page is followed by the credentials page.
			return (mIsSingleItem ? 1 : 2);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
			// Together with new item ids, this lets pages such as the credentials page be rebuilt
			// from the stored user details.
			return POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			return baseId + position;
		}

		/**
		 * Shifts the base id so that the items get new ids
		 *
		 * @param baseCount count change
		 */
		public void notifyChangeInPosition(int baseCount) {
			// Moving baseId past every id used so far gives each page a new item id.
			// FragmentPagerAdapter looks fragments up by item id, so without this it would reuse
			// the old fragments instead of calling getItem again. Example: with two pages and
			// baseCount 1, baseId goes from 0 to 3, so ids change from 0,1 to 3,4.
			baseId += getCount() + baseCount;
		}

		public String getUserName() {
			return (loginFragment != null) ? ((OneTimePopupTipCredentials) loginFragment).getUserName() : null;
		}

		public String getPassword() {
			return (loginFragment != null) ? ((OneTimePopupTipCredentials) loginFragment).getPassword() : null;
		}

		/**
		 * Callback method the the adapter for handling service responses
		 *
		 * @param response    service response in string format
		 * @param serviceType whether the response came after a login
		 */
		public void serviceResponseReceived(String response, boolean serviceType) {
			if (loginFragment != null && loginFragment instanceof OneTimePopupTipCredentials) {
				((OneTimePopupTipCredentials) loginFragment).serviceResponseReceived(response, serviceType);
			}
		}
	}

	/**
	 * Async task to get nearby places list for given location
	 */
	private class GetPlaces extends AsyncTask<Void, Void, ArrayList<Place>> {

		private String places;
		private Context context;
		private LatLng latLng;

		public GetPlaces(Context context, String places, LatLng latLng) {
			super();
			this.context = context;
			this.places = places;
			this.latLng = latLng;
		}

		@Override
		protected void onPostExecute(ArrayList<Place> result) {
			super.onPostExecute(result);

			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					Log.d("MapActivity_Google_places", "Name : " + result.get(i).getName() + " Type : " + result.get(i).getType());

					// A "|" in googleplaces means several place types were requested. In that case
					// the icon is chosen from the first type listed for each result. Otherwise
					// every result gets the icon of the single requested type, chosen by prefix
					// match. The order of the places array decides which icon wins, and it must
					// hold at least eight entries.
					if (googleplaces.contains("|")) {
						// Assumes getType() returns a non-null, comma-separated list; only its
						// first entry is checked.
						String[] type = result.get(i).getType().split(",");
						if (type[0].contains(MapActivity.this.places[0])) {

							mMap.addMarker(new MarkerOptions().title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant)));
						} else if (type[0].contains(MapActivity.this.places[1])) {

								mMap.addMarker(new MarkerOptions().title(result.get(i).getName())
										.snippet("google_places")
										.position(
												new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.atm)));

						} else if (type[0].contains(MapActivity.this.places[2])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.cafe)));
						} else if (type[0].contains(MapActivity.this.places[3])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.bar)));
						} else if (type[0].contains(MapActivity.this.places[4])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.lodging)));
						} else if (type[0].contains(MapActivity.this.places[5])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.attraction)));
						} else if (type[0].contains(MapActivity.this.places[6])) {

							mMap.addMarker(new MarkerOptions().title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.gas_station)));

						} else if (type[0].contains(MapActivity.this.places[7])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.post_office)));
						} else {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude())));
						}
					} else {
						if (googleplaces.startsWith(MapActivity.this.places[0])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.restaurant)));
						} else if (googleplaces.startsWith(MapActivity.this.places[1])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.atm)));
						} else if (googleplaces.startsWith(MapActivity.this.places[2])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.cafe)));
						} else if (googleplaces.startsWith(MapActivity.this.places[3])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.bar)));
						} else if (googleplaces.startsWith(MapActivity.this.places[4])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.lodging)));
						} else if (googleplaces.startsWith(MapActivity.this.places[5])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.attraction)));
						} else if (googleplaces.startsWith(MapActivity.this.places[6])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.gas_station)));
						} else if (googleplaces.startsWith(MapActivity.this.places[7])) {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.post_office)));
						} else {
							mMap.addMarker(new MarkerOptions()
									.title(result.get(i).getName())
									.snippet("google_places")
									.position(
											new LatLng(result.get(i).getLatitude(), result.get(i).getLongitude())));
						}
					}

					// This camera position is built for the first result on every pass but is
					// never applied to the map.
					CameraPosition googlePlaces = new CameraPosition.Builder()
							.target(new LatLng(result.get(0).getLatitude(),
									result.get(0).getLongitude())).zoom(16).tilt(30).build();
				}
			} else {
				Toast.makeText(MapActivity.this, "No Result Found",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Place> doInBackground(Void... params) {

			ArrayList<Place> places1 = null;

			// The Places service needs a real API key here.
			PlacesService service = new PlacesService("YOUR_GOOGLE_PLACES_API_KEY");

			places1 = service.findPlaces(latLng.latitude, latLng.longitude, places);

			if (places1 != null) {
				for (int i = 0; i < places1.size(); i++) {
					Place place = places1.get(i);
					Log.d("MapActivity", "Google places : " + place.getName());
				}
			}

			return places1;
		}
	}

	/**
	 * Timer task run when the connection times out
	 */
	private class ConnectionTimeOut extends TimerTask {

		@Override
		public void run() {
			Log.v("MapActivity", "Controller : mConnectionTimeOut START");
			// The timer fires on a background thread, so the UI work is posted to the main thread
			// and skipped once the activity is finishing.
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {

					/**
					 * {@inheritDoc}
					 *
					 * Update widget UI in the main thread
					 */
					@Override
					public void run() {

						if (mNewConnectionStatusWidget != null && mController != null) {
							mNewConnectionStatusWidget.onUpdateUI(mController
									.getUiState(), false, null);
						}
						setConnectionImage();

						// hide progress if service request not completed
						hideProgress();

						// show error message
						showDialog(getResources().getString(
								R.string.no_twc_all_hotspots));

						// When the dropdown menu is open, the footer and legend are hidden so they
						// do not overlap it; otherwise the dropdown is hidden if the toolbar is
						// showing.
						if (mDropDownListMenu.isShown()) {

							mFooterTable.setVisibility(View.GONE);
							mCustomSlidingDrawer.setVisibility(View.GONE);
							mLegendHandle.setVisibility(View.GONE);
							mShowLegend = false;

						} else if (mToolBarLayout.isShown()) {
							hideDropdownMenu();
						}

					}
				});
				Log.v("MapActivity", "Controller : mConnectionTimeOut END");
			}
		}

	}

}
