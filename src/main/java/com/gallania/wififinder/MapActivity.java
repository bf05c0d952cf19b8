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

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
		View.OnDragListener, View.OnTouchListener, DialogInterface.OnCancelListener, View.OnKeyListener {

	// Whether the map shows tiles or hotspot markers
	private enum MapMode {
		TILES_MODE,
		HOTSPOTS_MODE
	}

	private SupportMapFragment mMapFragment;
	public Intent intent;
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
	RelativeLayout mLocationNotFoundLayout;

	private TableLayout mFooterTable;

	private View mToolBarLayout;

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
	RelativeLayout mDropDownListMenu;

	public static boolean sWiFiDeviceManagementResponseReceived = false;
	public static boolean sWiFiDataUsageResponseReceived = false;

	private String mSearch_String;

	private Controller mController;

	private AutoCompleteTextView mAutoCompleteTextView;
	private ImageView mDummyImage;
	private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;

	private static final String TAG = "MapActivity";

	private static final String LANDING_PAGE_DIALOG_TYPE = "landing_page_dialog_type";
	private static final String LANDING_PAGE_ORIENTATION_CHANGED = "landing_page_orientation_changed";

	private View mRootLayout;

	private boolean onTouchMap;

	private float downY;

	/**
	 * Both operands are int, and 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the product
	 * does not overflow before it widens to long.
	 */
	public static final long TWENTY_FOUR_HOURS_IN_MILLIS = 24 * 60 * 60 * 1000;

	public static final long CONNECTION_TIME_OUT = 20000;

	// ****RightSideMenu**** //

	LinearLayout mRightMenuButton;

	AdapterView.OnItemClickListener mRightMenuItemClickListener;

	// ****RightSideMenu**** //

	boolean flag;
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

	private String[] places;

	private HashMap<String, String> bubbleHotspotData;

	private boolean oneTimePopup = false;

	private boolean clickOnce;

	private boolean onMapHotspot;

	private static final double MAX_DISTANCE_SHOW_STREET = 10;
	private View mLegendHandle;
	private Button mButtonHelp = null;
	private boolean mShowLegend = false;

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

	private boolean firstTime;

	private boolean mIsFreshLaunch = false;
	private boolean mConfigChanged = false;
	private boolean isUpdateUIRequired;
	private boolean mOnPause;
	private boolean mIsActivityVisible = true;
	private boolean mIsLaunchedFromBackground = false;

	private List<WFFWeAndSFSearchResponse> mLayerHelperList = null;

	private ActionItemsAvailableListener mActionItemsAvailableListener;

	int mFlagForRefresh;

	int minListItems;

	private List<WFFWeAndSFSearchResponse> mHotspotsList = null;

	private ViewPagerAdapter _adapter;
	private ViewPager _mViewPager;
	/**
	 * This is final with no initializer, so every constructor must assign it exactly once or the
	 * class will not compile.
	 */
	private final float SCROLL_THRESHOLD;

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
	public static boolean mNearByHotspot = true;

	/**
	 * The array always has two slots, but both hold null until they are filled. Unboxing a slot
	 * before then throws a NullPointerException.
	 */
	public static Double[] mNearByLatLng = new Double[2];
	boolean enableGooglePlaces=false;
	public static final long TIME_TO_WAIT_FOR_LOCATION_UPDATES = 5000;
	private Location mCurrentLocation;

	private ScheduledExecutorService mLocationExecutorService = null;
	/**
	 * This stays null until a location task is scheduled. Cancel it through this handle so the
	 * executor does not keep running it after the activity is gone.
	 */
	private ScheduledFuture mLocationScheduledOperation = null;
	private Runnable mLocationRunnable;

	UiState uiState;

	/**
	 * This is final and not initialized here, so it must be assigned in each constructor before
	 * the field is read.
	 */
	private final IControllerObserverForUi mIControllerObserverForUI;
	private AdapterView.OnItemClickListener mListViewOnItemClickListener;
	WISPrCompleteListener wisPrCompleteListener;
	public WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver;
	public TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mUsageResponseObserver;
	private View.OnClickListener mConnectionStatusListener;
	private View.OnTouchListener mConnectionDragListener;

}
