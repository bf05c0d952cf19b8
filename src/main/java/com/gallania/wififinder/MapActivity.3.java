package com.gallania.wififinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import com.renrivan.sar.SmartApplicationRater;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.HotspotData;
import com.gallania.wififinder.model.PlacesAutoCompleteAdapter;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MapActivity extends CustomActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AsyncTaskListener, DialogInterface.OnCancelListener,
		View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

	private String[] mSearchLatLng = null;
	private Location mCurrentLocation;
	private float mCurrentZoomLevel = 15;
	private WFFWeAndSFSearchResponse mSelectedHotspot;
	private View mRootLayout;
	private TableLayout mFooterTable;
	private Button mButtonHelp = null;
	private boolean mShowLegend = false;
	private View mLegendHandle, mCustomSlidingDrawer;
	private List<WFFWeAndSFSearchResponse> mLayerHelperList = null;
	private boolean oneTimePopup = false;
	public static boolean sweepTakesorientation = false;
	private boolean mIsFreshLaunch = false;
	private boolean mConfigChanged = false;
	private View mToolBarLayout;
	private ImageView mDummyImage;
	private NewConnectionStatusWidget mNewConnectionStatusWidget;
	private ImageView mStatusHandler;
	private ImageView mHandleIconInner;
	private RelativeLayout mConnectionConainerLayout;
	RelativeLayout mConnectionwidget;
	private Controller mController;
	public Intent intent;
	UiState uiState;
	GCMServerUtility gcmServerUtility;
	View headeView;
	int mFlagForRefresh;
	private ScheduledExecutorService mLocationExecutorService = null;
	private ScheduledFuture mLocationScheduledOperation = null;
	boolean dropDownFreshLaunch;
	LinearLayout mRightMenuButton;
	RelativeLayout mDropDownListMenu;
	RelativeLayout mSettingLayout;
	private ListView mDropDownListView;
	private Switch mNotificationSwitch;
	private Switch mlayerSwitch;
	RelativeLayout mHotspotListLayout;
	private ImageView mConectionImage;
	private ImageView mMenuHandler;
	private ViewPagerAdapter _adapter;
	private ViewPager _mViewPager;
	private boolean mIsActivityVisible = true;

	private ImageView mStatusIconInner;
	private ListView mHotspotListView;
	private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;

	private AutoCompleteTextView mAutoCompleteTextView;
	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
	RelativeLayout mLocationNotFoundLayout;

	AdapterView.OnItemClickListener mRightMenuItemClickListener;
	// Interface to update the UI from the controller class.
	private final IControllerObserverForUi mIControllerObserverForUI;
	private Runnable mLocationRunnable;
	private View.OnClickListener mConnectionStatusListener;
	private View.OnTouchListener mConnectionDragListener;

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
			mIsOnlineList = (String) bundle.getString(CONST.NOTIFY_LAUCH);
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
			public void onClick(View arg0) {
				showLegendDialog(arg0);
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

}
