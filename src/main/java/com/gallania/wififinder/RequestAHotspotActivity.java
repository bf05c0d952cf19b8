/*
 * Shows a non-interactive map centred on the device's position, turns that position into a street
 * line and a city line, and lets the user file one indoor or outdoor hotspot request for the spot.
 * A single location fix reaches updateLocation, which runs mLocationRunnable. That runnable checks
 * canLoadMap, starts reverse geocoding through getCurrentGeoPoint, and draws the map. The
 * geocoding result comes back through onTaskComplete to parseAddress and then
 * updateAddressForCurrentLocation, which checks the local request database and enables the radio
 * buttons. Choosing a radio button enables the add button, whose click stores the request, reports
 * it through the controller and plots it. The address, location, result message and radio choice
 * survive configuration changes through the saved-instance bundle.
 */
package com.gallania.wififinder;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renrivan.sar.SmartApplicationRater;
import com.renrivan.sar.SmartApplicationRater.EVENT_TYPE;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.AsyncTaskReverseGeoCoding;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.LocationStorage;
import com.gallania.wififinder.utils.RequestAHotspotDatabaseHelper;
import com.gallania.wififinder.utils.WFFLocationListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the location and async-task callbacks, the click handler and the menu handler do work; the
 * cancel, dismiss and item-click callbacks are empty.
 */
public class RequestAHotspotActivity extends CustomActivity implements
		OnClickListener, OnCancelListener, OnItemClickListener,
		OnDismissListener, WFFLocationListener, AsyncTaskListener {

	public static final String LOG_TAG = "WifiFinder__RequestAHotspotActivity";
	public static final String REQUEST_HOTSPOT_TAG = "Hotspot Tag";
	/**
	 * Cap on stored requests: once the database count reaches this, one stored row is deleted
	 * before each new one is added, so the count stays at 50.
	 */
	private static final int MAX_REQUEST_HOTSPOT = 50;
	/**
	 * Count sent with every report to the controller; each click reports exactly one hotspot.
	 */
	private static final long NUMBER_OF_HOTSPOTS_TO_ADD = 1;
	/**
	 * Distance in metres used three ways: a move larger than this clears the radio choice, a
	 * stored request closer than this counts as already requested, and the same test gates adding.
	 */
	private static final float MIN_CHANGE_IN_DISTANCE_TO_REQUEST_HOTSPOT = 25;

	/**
	 * Keys for the saved-instance bundle, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String CURRENT_LOCATION_ARRAY = "currentlocationarray";
	private static final String DOES_WE_GOT_LOCATION = "does_we_got_location";
	private static final String REQUEST_HOTSPOT_TEXT = "requesthotspottext";
	private static final String CHECKED_RADIO_BUTTON = "checked_radio_button";
	private static final String CURRENT_LOCATION_VALUE = "current_location_value";

	private ProgressBar mIndeterminateProgress = null;
	private RelativeLayout mEmptyTextContainer = null;
	private RelativeLayout mErrorTextContainer = null;
	private RelativeLayout mFooterViewContainer;
	private TextView mEmptyText = null;
	private TextView mErrorText = null;

	private RelativeLayout bottomBgContainer;
	private RelativeLayout topBgContainer;
	private Button mRefreshButton;
	private Button mMenuButton;
	/**
	 * Stay at -1 until getCurrentGeoPoint or a bundle restore sets them; they are the coordinates
	 * stored with each request and used in every distance check.
	 */
	double mLatitude = -1;
	double mLongitude = -1;

	private List<Marker> mMarkers = new ArrayList<Marker>();
	private boolean mResumeFromPauseState = false;
	/**
	 * Index 0 holds the street line and index 1 the city line; a non-null city line is required
	 * before the database is checked or a request is stored.
	 */
	private String[] mCurrentAddress = new String[2];
	/**
	 * Set only when a bundle with a location is restored, so that initialize keeps the restored
	 * texts and onResume skips asking for a fresh fix once.
	 */
	private boolean isConfigChanged = false;
	private TextView mCurrentLocationCityText;
	private TextView mCurrentLocationStreetText;
	private RadioGroup mRadioGroupLocation;
	private Location mCurrentLocation;
	/**
	 * Label text of the checked radio button, compared case-insensitively with the indoor and
	 * outdoor strings; cleared after each add attempt.
	 */
	private String checkedRadioButton;
	private Button mAddHotspotRequest;
	private RadioButton mIndoorRadioButton;
	private RadioButton mOutdoorRadioButton;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Becomes true on the first location callback and is saved, so a recreated activity reuses the
	 * saved address instead of waiting for a new fix.
	 */
	private boolean mDoesWeGotLocation = false;
	private RelativeLayout mRootLayout;
	private int heightTop;
	private int heightBottom;
	
	/**
	 * Last marker handed to the info-window adapter; map and marker clicks re-show its blank
	 * window so the library's default window never appears.
	 */
	private Marker mLastInfoWindowMarker = null;
	
	/**
	 * Rows from the request database cached in memory, loaded lazily by
	 * plotMarkersForRequestedHotspotLocations; the marker list beside it lets those pins be
	 * removed together.
	 */
	private List<LocationStorage> mRequestedHotspotList;
	private List<Marker> mRequestedHotspotMarkerList;

	protected static String Address=null;
	GoogleMap supportMap;
	DisplayMetrics dm;
	SupportMapFragment supportmapfragment;

	Fragment fragment;
	FragmentManager fmanager;
	Controller controller;

	Marker mMarker;

	private ImageView tipButton;

	/**
	 * Wiring order matters: metrics and containers come before configureUI, views are looked up
	 * before the bundle is applied, and initialize runs after the restore branch because it reads
	 * isConfigChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate of RequestAHotspotActivity started");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestahotspot);
		// Created first so that onDestroy and the marker helpers never see a null list.
		mRequestedHotspotMarkerList = new ArrayList<Marker>();

		// Screen size feeds the height percentages computed in configureUI.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		topBgContainer = (RelativeLayout) findViewById(R.id.location_text_container_parent);
		bottomBgContainer = (RelativeLayout) findViewById(R.id.request_send_container);
		mIndoorRadioButton = (RadioButton) findViewById(R.id.radio_indoor);
		mOutdoorRadioButton = (RadioButton) findViewById(R.id.radio_outdoor);
		
		configureUI();
		controller = Controller.getInstance(TApplication.getContext());
		controller.setActivityContext(this);

		mCurrentLocationStreetText = (TextView) findViewById(R.id.current_location_street_text);
		mCurrentLocationCityText = (TextView) findViewById(R.id.current_location_city_text);
		
		// With a saved location the address texts come straight from the bundle; otherwise a new
		// fix is requested by registering this activity as the location listener.
		if (savedInstanceState != null) {
			mDoesWeGotLocation = savedInstanceState
					.getBoolean(DOES_WE_GOT_LOCATION);

			if (mDoesWeGotLocation) {
				isConfigChanged = true;
				mCurrentAddress = savedInstanceState
						.getStringArray(CURRENT_LOCATION_ARRAY);
				String streetAddress = mCurrentAddress[0];
				String cityAddress = mCurrentAddress[1];

				// Both parts null means geocoding found nothing, so only the not-found text is
				// shown; a single missing part just hides its own line.
				if (streetAddress == null && cityAddress == null) {
					mCurrentLocationStreetText
							.setText(getString(R.string.location_not_found));
				} else {
					if (streetAddress != null && streetAddress.length() > 0) {
						Log.d(LOG_TAG, "Current street address ["
								+ streetAddress + "]");
						mCurrentLocationStreetText.setText(streetAddress);
					} else {
						mCurrentLocationStreetText.setVisibility(View.GONE);
					}

					if (cityAddress != null && cityAddress.length() > 0) {
						Log.d(LOG_TAG, "Current city address [" + cityAddress
								+ "]");
						mCurrentLocationCityText.setText(cityAddress);
					} else {
						mCurrentLocationCityText.setVisibility(View.GONE);
					}
				}
			} else {
				setLocationListener(this);
			}
		} else {
			setLocationListener(this);
		}
		initialize();
		// The help popup appears automatically only on the first visit, tracked by an app-wide
		// boolean flag.
		if(!TDefaultsManager.getAppBoolean(REQUEST_HOTSPOT_TAG, false))
		{
			showPopupForRequestHotspot();
			TDefaultsManager.setAppBoolean(REQUEST_HOTSPOT_TAG, true);
		}
		if( getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Request a Hotspot", "Portrait");
		}
		else if ( getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		{
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Request a Hotspot", "Landscape");
		}
		Log.d(LOG_TAG, "onCreate of RequestAHotspotActivity completed");
		/* Adjusting the views for the already retrieved data. */
		if (savedInstanceState != null && mDoesWeGotLocation) {
			if (mEmptyText != null) {
				String emptyText = savedInstanceState
						.getString(REQUEST_HOTSPOT_TEXT);
				// A saved message means the result or already-requested text was showing, so it
				// replaces the footer again; with no message the footer is shown instead.
				if (emptyText != null) {
					mEmptyText.setText(emptyText);
					mEmptyTextContainer
							.setVisibility(RelativeLayout.VISIBLE);
					mFooterViewContainer
							.setVisibility(RelativeLayout.INVISIBLE);
				} else {
					mEmptyTextContainer
							.setVisibility(RelativeLayout.GONE);
					mFooterViewContainer
							.setVisibility(RelativeLayout.VISIBLE);
				}
			}
			if (savedInstanceState.containsKey(CURRENT_LOCATION_VALUE)) {
				Log.d(LOG_TAG, "Got the location from savedInstanceState");
				mCurrentLocation = savedInstanceState
						.getParcelable(CURRENT_LOCATION_VALUE);
				
				// The restored location is redrawn without reverse geocoding, since the address
				// came from the bundle; canLoadMap also checks connectivity and switches to the
				// error view when either check fails.
				if (canLoadMap()) {
					mLatitude = mCurrentLocation.getLatitude();
					mLongitude = mCurrentLocation.getLongitude();
					loadMapForCurrentLocation(this, mCurrentLocation);
					setRadioButtonSelected();
				}
			}
			
			checkedRadioButton = savedInstanceState
					.getString(CHECKED_RADIO_BUTTON);
			// Restores the selection as an enabled add button plus the matching radio; any label
			// other than the indoor string checks outdoor.
			if (canLoadMap() && checkedRadioButton != null) {
				enableAddHotspotLayout();
				mAddHotspotRequest.setBackgroundResource(R.drawable.bottom_button_on);
				mAddHotspotRequest.setTextColor(getApplication().getResources()
						.getColor(R.color.title_text));
				mAddHotspotRequest.setOnClickListener(RequestAHotspotActivity.this);
				
				if (checkedRadioButton
						.equalsIgnoreCase(getString(R.string.requested_hotspot_indoor)))
					mIndoorRadioButton.setChecked(true);
				else
					mOutdoorRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * The map is display only: its view is not clickable and zoom controls and gestures are turned
	 * off, with loadMapForCurrentLocation repeating the same settings.
	 */
	private void initialize() {
		fmanager = getSupportFragmentManager();
		fragment = fmanager.findFragmentById(R.id.map);
		supportmapfragment = (SupportMapFragment) fragment;
		supportmapfragment.getView().setClickable(false);
		supportMap = supportmapfragment.getMap();		
		supportMap.getUiSettings().setZoomControlsEnabled(false);
		supportMap.getUiSettings().setScrollGesturesEnabled(false);
		supportMap.getUiSettings().setZoomGesturesEnabled(false);
		supportMap.getUiSettings().setRotateGesturesEnabled(false);
		tipButton = (ImageView) findViewById(R.id.requestHotspotHelp);
		tipButton.setOnClickListener(this);
		mIndeterminateProgress = (ProgressBar) findViewById(R.id.progress_map);
		mFooterViewContainer = (RelativeLayout) findViewById(R.id.footer_view_container);
		mErrorTextContainer = (RelativeLayout) findViewById(R.id.error_text_container);
		mErrorText = (TextView) findViewById(R.id.error_text);
		mEmptyTextContainer = (RelativeLayout) findViewById(R.id.empty_textview_container);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mRefreshButton = (Button) findViewById(R.id.refresh_button);
		mRefreshButton.setOnClickListener(this);
		findViewById(R.id.app_logo).setOnClickListener(this);
		mRadioGroupLocation = (RadioGroup) findViewById(R.id.location_selector_container);
		mAddHotspotRequest = (Button) findViewById(R.id.add_hotspot);
		// On a fresh start no address is known yet, so the not-found text is shown and both the
		// radios and the add button stay disabled until geocoding succeeds.
		if (!isConfigChanged) {
			mCurrentLocationStreetText.setText(getString(R.string.location_not_found));
			disableAddHotspotLayout(true);
		}
		mRootLayout = (RelativeLayout) findViewById(R.id.request_hotspot_root_layout);
		mRootLayout.setOnClickListener(this);
		
		if (mRootLayout != null) {
			mRootLayout.setOnClickListener(this);
			// The landscape menu button is hidden but still gets this activity as its click
			// handler.
			mMenuButton = (Button) findViewById(R.id.menu_land);
			mMenuButton.setVisibility(View.GONE);
			mMenuButton.setOnClickListener(this);
		}
		// On landscape phones, touching the scroll area closes an open menu dialog; returning
		// false lets the touch still scroll.
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && !UICommon.isTablet(this)) {
			findViewById(R.id.scroll_container).setOnTouchListener(
					new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (mRootLayout != null
									&& mMenuDialog != null
									&& mMenuDialog.isShowing()) {
								mMenuDialog.dismiss();
								mMenuDialog = null;
							}
							return false;
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(LOG_TAG, "Is resuming from pause state [" + mResumeFromPauseState
				+ "]");
		// The flag is reset right after the check, so only the first resume after a restore skips
		// registration.
		if (!isConfigChanged)
			setLocationListener(this);

		isConfigChanged = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestedHotspotList = null;
		clearRequestedHotspotMarkers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered while paused; onResume registers again.
		setLocationListener(null);
	}

	/**
	 * Shared by the location callback, which posts it to the UI thread, and by refresh, which runs
	 * it directly; nothing is drawn unless canLoadMap passes.
	 */
	private Runnable mLocationRunnable = new Runnable() {

		@Override
		public void run() {
			if (canLoadMap()) {
				getCurrentGeoPoint(mCurrentLocation);
				loadMapForCurrentLocation(RequestAHotspotActivity.this,
						mCurrentLocation);
			}
		}
	};

	/**
	 * Method to plot markers for previously requested hotspots onto the map.
	 * This method retrieves the requested hotspot locations from the database
	 * and adds to the map as markers one by one. The markers are added to the
	 * mRequestedHotspotMarkerList to maintain the handle of all the markers
	 * added so that it can be cleared when needed.
	 */
	private void plotMarkersForRequestedHotspotLocations() {
		Log.d(LOG_TAG, "Plotting markers for requested hotspots called");
		// The database is read only while the cache is null, so a refresh replots from memory;
		// onDestroy and the full-database branch of the add click reset or reload it.
		if (mRequestedHotspotList == null) {
			RequestAHotspotDatabaseHelper requestAHotspotDatabaseHelper = new RequestAHotspotDatabaseHelper(
					this);
			mRequestedHotspotList = requestAHotspotDatabaseHelper
					.getAllStoredLocation();
		}
		Log.d(LOG_TAG, "Requested hotspot list size: "
				+ mRequestedHotspotList.size());
		if (mRequestedHotspotList.size() > 0) {
			for (LocationStorage locationStorage : mRequestedHotspotList) {
				// Coordinates are stored as strings and parsed back, so a non-numeric value would
				// throw NumberFormatException here.
				LatLng requestedHotspotLatLng = new LatLng(
						Double.valueOf(locationStorage.get_loc_lat()),
						Double.valueOf(locationStorage.get_loc_lon()));
				Log.d(LOG_TAG, "Requested hotspot position: ("
						+ requestedHotspotLatLng.latitude + ","
						+ requestedHotspotLatLng.longitude + ")");
				Marker requestedHotspotMarker = supportMap
						.addMarker(new MarkerOptions()
								.position(requestedHotspotLatLng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.requested_hotspot_location)));
				mRequestedHotspotMarkerList.add(requestedHotspotMarker);
			}
		}
	}

	private void loadMapForCurrentLocation(Context mContext,
			Location currentLocation) {
		mErrorTextContainer.setVisibility(View.GONE);
		mIndeterminateProgress.setVisibility(View.GONE);
		if (supportmapfragment != null)
			supportmapfragment.getView().setVisibility(View.VISIBLE);
		supportMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// For the marker titled "current", getInfoWindow returns an empty view as the whole
		// window. For any other marker it returns null, so the library asks getInfoContents, which
		// also returns an empty view. Both paths record the marker.
		supportMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {

				View v = null;
				if (marker.getTitle() != null) {
					if (marker.getTitle().equalsIgnoreCase("current")) {
						
						v = new View(RequestAHotspotActivity.this);
						mLastInfoWindowMarker = marker;
						
					}
				}

				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				
				/* Returns a dummy view to hide any other dynamic views created by google */
				View v = new View(RequestAHotspotActivity.this);
				mLastInfoWindowMarker = marker;
				return v;
			}
		});
		// Requested pins are added on every map load, so callers that reload clear the old pins
		// first, as refresh does.
		plotMarkersForRequestedHotspotLocations();
		LatLng latLng = new LatLng(currentLocation.getLatitude(),
				currentLocation.getLongitude());
		// Only one current-location pin is kept on the map; the previous one is removed before the
		// new one is added.
		if (mMarker != null)
			mMarker.remove();
		
		mMarker = supportMap
				.addMarker(new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.user_pin))
						.title("current"));
		mMarkers.add(mMarker);
		// Street-level zoom 17 centred on the fix; the gesture settings below keep the user from
		// moving away from it.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
				17);
		supportMap.animateCamera(cameraUpdate);
		supportMap.getUiSettings().setZoomControlsEnabled(false);
		supportMap.getUiSettings().setScrollGesturesEnabled(false);
		supportMap.getUiSettings().setZoomGesturesEnabled(false);
		supportMap.getUiSettings().setRotateGesturesEnabled(false);
		
		supportMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				/* Hide dynamic views created by google */
				if( mLastInfoWindowMarker != null )
					mLastInfoWindowMarker.showInfoWindow();
				
				if (mRootLayout != null && mMenuDialog != null
						&& mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
				}
			}
		});
		
		// Returning true consumes the click, so the default centring and coordinate info window do
		// not happen.
		supportMap.setOnMarkerClickListener(new OnMarkerClickListener() {			
			@Override
			public boolean onMarkerClick(Marker marker) {
				/* For not to display default info window containing marker latitude & longitude */
				if( mLastInfoWindowMarker != null )
					mLastInfoWindowMarker.showInfoWindow();
				return true;
			}
		});
	}

	/**
	 * Called with parseAddress output; a result with either part non-null counts as found, and a
	 * found address also triggers the database proximity check and enables the radios.
	 */
	private void updateAddressForCurrentLocation(String[] address) {

		if (address != null && (address[0] != null || address[1] != null)) {
			String streetAddress = address[0];
			if (streetAddress != null && streetAddress.length() > 0) {
				Log.d(LOG_TAG, "Current street address [" + streetAddress + "]");
				mCurrentLocationStreetText.setText(streetAddress);
				mCurrentLocationStreetText.setVisibility(View.VISIBLE);
			} else {
				mCurrentLocationStreetText.setVisibility(View.GONE);
			}

			String cityAddress = address[1];
			if (cityAddress != null && cityAddress.length() > 0) {
				Log.d(LOG_TAG, "Current city address [" + cityAddress + "]");
				mCurrentLocationCityText.setText(cityAddress);
				mCurrentLocationCityText.setVisibility(View.VISIBLE);
			} else {
				mCurrentLocationCityText.setVisibility(View.GONE);
			}
			checkDBforCurrentLocation();
			setRadioButtonSelected();
		} else {
			Log.d(LOG_TAG,
					"Current address ["
							+ getString(R.string.location_not_found) + "]");
			mCurrentLocationStreetText.setText(getString(R.string.location_not_found));
			mCurrentLocationStreetText.setVisibility(View.VISIBLE);
			mCurrentLocationCityText.setText("");
			// Passing true disables the radios too, so no request can be made for an unknown
			// address.
			disableAddHotspotLayout(true);
		}
	}

	/**
	 * Enables both radios and installs the change listener. Each change restyles and enables the
	 * add button, reattaches the click handler, stores the checked label and closes an open menu.
	 */
	private void setRadioButtonSelected() {
		
		mIndoorRadioButton.setEnabled(true);
		mOutdoorRadioButton.setEnabled(true);
		
		mRadioGroupLocation
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mAddHotspotRequest.setBackgroundResource(R.drawable.bottom_button_on);
						mAddHotspotRequest
								.setTextColor(getApplication().getResources()
										.getColor(R.color.title_text));
						
						mAddHotspotRequest.setEnabled(true);
						mAddHotspotRequest
								.setOnClickListener(RequestAHotspotActivity.this);
						RadioButton checkedRadioButtonObject = null;
						switch (checkedId) {
						case R.id.radio_indoor:
							checkedRadioButtonObject = (RadioButton) mRadioGroupLocation
									.findViewById(checkedId);
							break;
						case R.id.radio_outdoor:
							checkedRadioButtonObject = (RadioButton) mRadioGroupLocation
							.findViewById(checkedId);
							break;
						}
						if (checkedRadioButtonObject != null) {
							// getText returns a CharSequence whose concrete type varies, so each
							// known type is converted to a plain String.
							if (checkedRadioButtonObject.getText() instanceof String) {
								checkedRadioButton = (String) checkedRadioButtonObject
										.getText();
							} else if (checkedRadioButtonObject.getText() instanceof Spannable) {
								Spannable ss = (Spannable) checkedRadioButtonObject
										.getText();
								checkedRadioButton = ss.toString();
							} else if (checkedRadioButtonObject.getText() instanceof Editable) {
								Editable editable = (Editable) checkedRadioButtonObject
										.getText();
								checkedRadioButton = editable.toString();
							}
						}
						
						if (mRootLayout != null && mMenuDialog != null
								&& mMenuDialog.isShowing()) {
							mMenuDialog.dismiss();
							mMenuDialog = null;
						}

					}

				});
	}

	/**
	 * Clearing the check and removing the click listener is what blocks a request; the flag
	 * decides whether the radios are disabled as well. A move beyond the threshold passes false,
	 * so the user can choose again at once.
	 */
	private void disableAddHotspotLayout(boolean isDisableRadioButtons) {
		Log.d(LOG_TAG, "disableAddHotspotLayout called");
		mRadioGroupLocation.clearCheck();
		if (isDisableRadioButtons) {
			mIndoorRadioButton.setEnabled(false);
			mOutdoorRadioButton.setEnabled(false);
		}
		mAddHotspotRequest.setBackgroundResource(R.drawable.bottom_button_off);
		mAddHotspotRequest.setTextColor(getApplication().getResources()
				.getColor(R.color.addhotspot_button_disabled));

		mAddHotspotRequest.setOnClickListener(null);
	}

	private void enableAddHotspotLayout() {
		Log.d(LOG_TAG, "enableAddHotspotLayout called");
		mAddHotspotRequest.setOnClickListener(this);
		mAddHotspotRequest.setEnabled(true);
		mIndoorRadioButton.setEnabled(true);
		mOutdoorRadioButton.setEnabled(true);
	}

	/**
	 * Either argument null leaves the layout alone. Example: fixes 30 m apart exceed 25 and clear
	 * the selection, while 10 m apart changes nothing. Callers pass the two locations in either
	 * order; distance is symmetric.
	 */
	private void setAddHotspotLayoutState(Location previousLocation,
			Location currentLocation) {
		Log.i(LOG_TAG, "setAddHotspotLayoutState started with thread ["
				+ Thread.currentThread().getName() + "]");
		if (currentLocation != null && previousLocation != null) {
			if (currentLocation.distanceTo(previousLocation) > MIN_CHANGE_IN_DISTANCE_TO_REQUEST_HOTSPOT) {
				disableAddHotspotLayout(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_hotspot_root_layout:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;
		case R.id.refresh_button:
			CaptivePortalUtility.ConnectivityStatus currentConnectivityStatus = controller
					.getCurrentConnectivityStatus();
			// Without connectivity only a toast is shown and the location stays as it was.
			if (currentConnectivityStatus != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
				Toast testToast = Toast.makeText(this,
						getString(R.string.refresh_message_no_internet),
						Toast.LENGTH_SHORT);
				testToast.setGravity(Gravity.CENTER, 0, 0);
				testToast.show();
			} else {
				Toast testToast = Toast.makeText(this,
						getString(R.string.refresh_message), Toast.LENGTH_SHORT);
				testToast.setGravity(Gravity.CENTER, 0, 0);
				testToast.show();
				// The previous location is compared with the controller's before being replaced,
				// then the old request pins are removed so the rerun does not draw them twice.
				setAddHotspotLayoutState(mCurrentLocation,
						controller.getCurrentLocation());
				mCurrentLocation = controller.getCurrentLocation();
				clearRequestedHotspotMarkers();
				mLocationRunnable.run();
			}
			break;
		case R.id.add_hotspot:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			
			// The database work is posted with a 1000 ms delay on the main-thread handler, and the
			// progress dialog stays up until it finishes.
			showProgress(getString(R.string.loading_request_a_hotspot));
			Handler mHandler = new Handler();

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					/* update the locations in the db */
					RequestAHotspotDatabaseHelper mDbHelper = new RequestAHotspotDatabaseHelper(
							RequestAHotspotActivity.this);
					if (mCurrentAddress != null && mCurrentAddress[1] != null) {
						int storedLocationCount = mDbHelper
								.getStoredLocationCount();
						LocationStorage locationStorage;
						// An empty database takes the new request with no distance check.
						if (storedLocationCount < 1) {
							locationStorage = new LocationStorage(
									mCurrentAddress[1],
									String.valueOf(mLatitude),
									String.valueOf(mLongitude),
									checkedRadioButton);
							mDbHelper.addLocation(locationStorage);
							sendHotspotDetailsToWeFi(checkedRadioButton);
							updateAndPlotAddedHotspotToList(locationStorage);
							AnalyticsHelper.trackEvent(wfcommon.GetActivity(), 
									"WiFi Finder > MainScreen > Request a Hotspot", checkedRadioButton, null);
							if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null)
							{
								mFooterViewContainer
								.setVisibility(RelativeLayout.INVISIBLE);
	
								mEmptyTextContainer
								.setVisibility(RelativeLayout.VISIBLE);
								mEmptyText.setText(R.string.requested_hotspot_success);
							}
						} else if (storedLocationCount < MAX_REQUEST_HOTSPOT) {
							if (!canAddToDatabase()) {
								locationStorage = new LocationStorage(
										mCurrentAddress[1],
										String.valueOf(mLatitude),
										String.valueOf(mLongitude),
										checkedRadioButton);
								mDbHelper.addLocation(locationStorage);
								sendHotspotDetailsToWeFi(checkedRadioButton);
								updateAndPlotAddedHotspotToList(locationStorage);
								AnalyticsHelper.trackEvent(wfcommon.GetActivity(), 
										"WiFi Finder > MainScreen > Request a Hotspot", checkedRadioButton, null);
								if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null)
								{
									mFooterViewContainer
									.setVisibility(RelativeLayout.INVISIBLE);

									mEmptyTextContainer
									.setVisibility(RelativeLayout.VISIBLE);
									mEmptyText.setText(R.string.requested_hotspot_success);
								}
							} else {
								if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null)
								{
									mFooterViewContainer
									.setVisibility(RelativeLayout.INVISIBLE);

									mEmptyTextContainer
									.setVisibility(RelativeLayout.VISIBLE);
									mEmptyText
											.setText(R.string.already_requested_hotspot);
								}
							}
						} else {
							// At the cap the helper's first stored row is deleted before the
							// insert, and the pins are rebuilt from a fresh database read.
							if (!canAddToDatabase()) {
								mDbHelper.deleteFirstStoredLocation();
								locationStorage = new LocationStorage(
										mCurrentAddress[1],
										String.valueOf(mLatitude),
										String.valueOf(mLongitude),
										checkedRadioButton);
								mDbHelper.addLocation(locationStorage);
								/*Clearing the requested hotspots markers and retrieving new list from database. */
								clearRequestedHotspotMarkers();
								mRequestedHotspotList = mDbHelper.getAllStoredLocation();
								plotMarkersForRequestedHotspotLocations();
								sendHotspotDetailsToWeFi(checkedRadioButton);
								updateAndPlotAddedHotspotToList(locationStorage);
								AnalyticsHelper.trackEvent(wfcommon.GetActivity(), 
										"WiFi Finder > MainScreen > Request a Hotspot", checkedRadioButton, null);
								if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null)
								{
									mFooterViewContainer
									.setVisibility(RelativeLayout.INVISIBLE);

									mEmptyTextContainer
											.setVisibility(RelativeLayout.VISIBLE);
									mEmptyText.setText(R.string.requested_hotspot_success);
								}
							} else {
								if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null)
								{
									mFooterViewContainer
									.setVisibility(RelativeLayout.INVISIBLE);

									mEmptyTextContainer
											.setVisibility(RelativeLayout.VISIBLE);
									mEmptyText
											.setText(R.string.already_requested_hotspot);
								}
							}
						}
						/* reset the radio selection */
						mRadioGroupLocation.clearCheck();
						checkedRadioButton = null;
					}
					// Runs even when no city line is known, so the dialog always closes.
					hideProgress();
				}
			}, 1000);

			break;
		case R.id.requestHotspotHelp:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			showPopupForRequestHotspot();
			break;

		case R.id.menu_land: 
			// The subscription state selects the popup background and items: two items when
			// subscribed, three including the data-usage entry otherwise.
			if(isSubscribedForInternet())
			{
				showMenuDialog(mRootLayout, R.id.menu_land, R.drawable.menu_popup_7b, new int[] {
					R.id.menu_refresh, R.id.menu_request_a_hotspot
			});
		}
			else
			{
				showMenuDialog(mRootLayout, R.id.menu_land, R.drawable.menu_popup_6b, new int[] {
						R.id.menu_refresh, R.id.menu_request_a_hotspot,
						R.id.menu_my_wifi
				});
			}
			break;

		case R.id.app_logo:
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map", "");
			// Logging the map page before going back records the move back to the map screen.
			onBackPressed();
			break;
		}
	}
	/**
	 * Maps the hotspot type to its WeFi request type, reports it and,
	 * when credentials are stored, adds rater points.
	 * */
	private void sendHotspotDetailsToWeFi(String hotspotType)
	{
		if(hotspotType != null)
		{
			String typeOfHotspot = null;
			// Matching uses the localized indoor and outdoor labels; a label matching neither
			// sends nothing and adds no rater points.
			if(hotspotType.equalsIgnoreCase(getString(R.string.requested_hotspot_indoor)))
			{
				typeOfHotspot = "TWC_HotspotRequest_Indoor";
			}
			else if(hotspotType.equalsIgnoreCase(getString(R.string.requested_hotspot_outdoor)))
			{
				typeOfHotspot = "TWC_HotspotRequest_Outdoor";
			}
			if(typeOfHotspot != null)
			{
				controller.sendRequestedHotspotToWeFi(typeOfHotspot,NUMBER_OF_HOTSPOTS_TO_ADD);
				SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
				String userName=mSharedPreferences.getString("username", "");
				String password=mSharedPreferences.getString("password", "");

				// Rater points are added only when both a stored username and password are
				// non-empty.
				if(!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase(""))
				{
					SmartApplicationRater mRater = SmartApplicationRater.getInstance(wfcommon.getApplicationContext());
					mRater.addPoints(EVENT_TYPE.REQUEST_HOTSPOT);	
				}
			}
		}
	}
	/**
	 * Any open menu dialog is closed before the chosen screen starts; the home and data-usage
	 * entries use FLAG_ACTIVITY_CLEAR_TOP to return to an existing instance.
	 */
	public void onMenuOptionClicked(View v) {

		if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_home:

			intent = new Intent(getApplicationContext(), MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map", "");
			startActivity(intent);
			break;
		case R.id.menu_credentials:
			Intent credentials = new Intent(
					this,
					WifiCredentialsActivity.class);
			credentials.putExtra(
					"credentials_show_tip", true);
			startActivity(credentials);
			break;
		case R.id.menu_settings:
			Intent settingsIntent = new Intent(this,
					SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.menu_my_wifi:
			Intent graphIntent = new Intent(this,
					WifiDataUsesGraphActivity.class);
			graphIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(graphIntent);
			break;
		case R.id.menu_help:
			Intent helpIntent = new Intent(this,
					WebHelpViewActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.menu_twcapps:
			Intent twcIntent = new Intent(this,
					TwcAppsList.class);
			startActivity(twcIntent);
			break;
		case R.id.menu_exit:
			onExitApp();
			break;
		}

	}

	/**
	 * Registered as the progress dialog's cancel listener but does nothing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

	}

	/**
	 * A null location leaves the coordinates unchanged and starts no lookup. The query is sent as
	 * "latitude,longitude".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getCurrentGeoPoint(Location currentLocation) {

		if (currentLocation != null) {
			mLatitude = currentLocation.getLatitude();
			mLongitude = currentLocation.getLongitude();

			String latLng = mLatitude + "," + mLongitude;
			Log.d(LOG_TAG, "LatLng [" + latLng + "]");
			AsyncTaskReverseGeoCoding task = new AsyncTaskReverseGeoCoding(this);
			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
			// executor lets this lookup start without waiting for other queued tasks.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
			} else {
				task.execute(latLng);
			}
		}
	}

	/**
	 * Haversine great-circle distance using an earth radius in miles, converted to metres at 1609
	 * per mile. Example: one degree of latitude gives about 69.09 miles, or about 111,170 m.
	 */
	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {

		double earthRadius = 3958.75;

		double dLat = Math.toRadians(lat2 - lat1);

		double dLng = Math.toRadians(lng2 - lng1);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math
				.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *

				Math.sin(dLng / 2) * Math.sin(dLng / 2);

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		double dist = earthRadius * c;

		int meterConversion = 1609;

		return Float.valueOf((float) (dist * meterConversion));
	}

	/**
	 * Compares the current coordinates with every stored request. Any within 25 m shows the
	 * already-requested message in place of the footer; otherwise the footer is shown. It also
	 * runs when only the city line is known.
	 */
	public void checkDBforCurrentLocation() {

		RequestAHotspotDatabaseHelper mDbHelper = new RequestAHotspotDatabaseHelper(
				this);
		if (mCurrentAddress != null && mCurrentAddress[1] != null) {
			if (mDbHelper.getStoredLocationCount() < 1) {
				if( mFooterViewContainer != null && mEmptyTextContainer != null) {
					mFooterViewContainer.setVisibility(RelativeLayout.VISIBLE);
					mEmptyTextContainer.setVisibility(RelativeLayout.GONE);
				}
			} else {
				List<LocationStorage> mList = mDbHelper.getAllStoredLocation();
				Float[] mLocationDistance = new Float[mDbHelper
						.getStoredLocationCount()];
				// The loop bound is the database count, which assumes the returned list has
				// exactly that many rows.
				for (int i = 0; i < mDbHelper.getStoredLocationCount(); i++) {
					Double tempLat = Double.valueOf(mList.get(i).get_loc_lat());
					Double tempLon = Double.valueOf(mList.get(i).get_loc_lon());

					float[] distances = new float[1];

					Location.distanceBetween(mLatitude, mLongitude, tempLat,
							tempLon, distances);
					mLocationDistance[i] = distances[0];
				}
				boolean checkDatabase = false;
				for (int i = 0; i < mDbHelper.getStoredLocationCount(); i++) {

					if (mLocationDistance[i] < MIN_CHANGE_IN_DISTANCE_TO_REQUEST_HOTSPOT)
						checkDatabase = true;

				}

				if (!checkDatabase) {
					if( mFooterViewContainer != null && mEmptyTextContainer != null) {
						mFooterViewContainer
								.setVisibility(RelativeLayout.VISIBLE);
						mEmptyTextContainer.setVisibility(RelativeLayout.GONE);
					}
				} else {
					if( mFooterViewContainer != null && mEmptyTextContainer != null && mEmptyText != null) {
						mFooterViewContainer
								.setVisibility(RelativeLayout.INVISIBLE);
						mEmptyTextContainer
								.setVisibility(RelativeLayout.VISIBLE);
						mEmptyText.setText(R.string.already_requested_hotspot);
					}
				}

			}
		}
	}

	/**
	 * Both checks always run, so when location and network are both missing the network message,
	 * set later, is the one shown. Any failure hides the map, shows the error container and
	 * disables the request controls.
	 */
	private boolean canLoadMap() {
		Log.d(LOG_TAG, "canLoadMap started");
		boolean canLoadMap = true;

		if (!controller.isLocationProvidersAvailable()
				|| mCurrentLocation == null) {
			canLoadMap = false;

			mErrorText.setText(R.string.location_error);
			mCurrentLocationStreetText
					.setText(getString(R.string.location_not_found));
			mCurrentLocationStreetText.setVisibility(View.VISIBLE);
			mCurrentLocationCityText.setVisibility(View.INVISIBLE);
			Log.d(LOG_TAG, "Location not found");
		}

		CaptivePortalUtility.ConnectivityStatus currentConnectivityStatus = controller
				.getCurrentConnectivityStatus();
		if (currentConnectivityStatus != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
			canLoadMap = false;
			mErrorText.setText(R.string.wifi_error);
			Log.d(LOG_TAG, "Network not available");
		}

		if (canLoadMap == false) {
			mIndeterminateProgress.setVisibility(View.GONE);
			mErrorTextContainer.setVisibility(View.VISIBLE);
			mCurrentLocationStreetText
					.setText(getString(R.string.location_not_found));
			mCurrentLocationStreetText.setVisibility(View.VISIBLE);
			mCurrentLocationCityText.setVisibility(View.INVISIBLE);
			if( supportmapfragment != null )
				supportmapfragment.getView().setVisibility(View.GONE);
			mFooterViewContainer.setVisibility(RelativeLayout.VISIBLE);
			disableAddHotspotLayout(true);
			mEmptyTextContainer.setVisibility(RelativeLayout.GONE);

		}
		Log.d(LOG_TAG, "canLoadMap end with value [" + canLoadMap + "] ");
		return canLoadMap;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open menu dialog and consumes the key; only a second press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(DOES_WE_GOT_LOCATION, mDoesWeGotLocation);
		outState.putStringArray(CURRENT_LOCATION_ARRAY, mCurrentAddress);

		// The message is saved only while it is visible and non-empty, which is what onCreate uses
		// to choose between showing the message and showing the footer.
		if (mEmptyTextContainer.getVisibility() == RelativeLayout.VISIBLE) {
			if (mEmptyText.getText().length() > 0) {
				outState.putString(REQUEST_HOTSPOT_TEXT, mEmptyText.getText()
						.toString());
			}
		}
		// Saved even when null; onCreate's canLoadMap then reports the missing location.
		outState.putParcelable(CURRENT_LOCATION_VALUE, mCurrentLocation);
		    
		if (mIndoorRadioButton.isChecked() || mOutdoorRadioButton.isChecked()) {
			outState.putString(CHECKED_RADIO_BUTTON,
					mIndoorRadioButton.isChecked() ? getString(R.string.requested_hotspot_indoor)
							: getString(R.string.requested_hotspot_outdoor));
		}
	}

	/**
	 * On phones the top and bottom panels take 21% and 27% of a screen dimension, using integer
	 * division. Example: a portrait height of 1920 px gives 403 and 518 px. Landscape uses
	 * widthPixels and places the bottom panel below the map container instead of at the bottom.
	 */
	private void configureUI() {
		if (!UICommon.isTablet(this)) {
			if( getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
				heightTop = dm.heightPixels * 21 / 100;
				heightBottom = dm.heightPixels * 27 / 100;
			}
			else if( getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
				heightTop = dm.widthPixels * 21 / 100;
				heightBottom = dm.widthPixels * 27 / 100;
			}
			
			RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(
					topBgContainer.getLayoutParams());
			paramsTop.height = heightTop;
			paramsTop.addRule(RelativeLayout.BELOW, R.id.title_header);

			topBgContainer.setLayoutParams(paramsTop);

			RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(
					bottomBgContainer.getLayoutParams());

			paramsBottom.height = heightBottom;

			if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
				paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			else
				paramsBottom.addRule(RelativeLayout.BELOW,
						R.id.webview_container);

			bottomBgContainer.setLayoutParams(paramsBottom);
		}
		mOutdoorRadioButton.setPadding(0, 0, 0, 0);
		mIndoorRadioButton.setPadding(0, 0, 0, 0);
	}

	/**
	 * The old and new fixes are compared before the field is overwritten, and the map work is
	 * posted to the UI thread. The listener is then removed, so each registration yields one fix.
	 * A null fix still sets the flag, and canLoadMap then shows the error state.
	 */
	@Override
	public void updateLocation(Location updatedLocation) {
		Log.d(LOG_TAG, "updateLocation started");
		if (updatedLocation != null) {
			Log.d(LOG_TAG,
					"updateLocation: Current location Latitude["
							+ updatedLocation.getLatitude()
							+ "] Longitude ["
							+ updatedLocation.getLongitude() + "]");

		}
		mDoesWeGotLocation = true;

		setAddHotspotLayoutState(updatedLocation, mCurrentLocation);

		mCurrentLocation = updatedLocation;

		runOnUiThread(mLocationRunnable);

		setLocationListener(null);
	}

	/**
	 * The request type is ignored; every completed task is treated as a geocoding result.
	 */
	@Override
	public void onTaskComplete(Object responseObject, int requestType) {
		parseAddress(responseObject);
	}

	@Override
	public void onTaskCancelled(Object responseObject, int requestType) {
	}

	/**
	 * Builds the street line from street_number plus route and the city line from locality, state
	 * short name and postal code, looking only at each component's first type. Example: 1600,
	 * Amphitheatre Pkwy, Mountain View, CA, 94043 gives "1600 Amphitheatre Pkwy" and "Mountain
	 * View, CA 94043".
	 */
	private void parseAddress(Object responseObject) {

		String[] address = new String[2];
		if (responseObject != null) {

			if (responseObject instanceof JSONObject) {
				try {
					
					JSONObject jsonObj = (JSONObject) responseObject;
					
					/*Logging formatted address for record purpose*/
					Log.d(LOG_TAG, "Formatted address ["+ jsonObj.optString("formatted_address"));
					
					JSONArray array = jsonObj.optJSONArray("address_components");
					StringBuilder[] formattedAddress = null;
					if (array != null && array.length() > 0) {

						formattedAddress = new StringBuilder[2];
						formattedAddress[0] = new StringBuilder();
						formattedAddress[1] = new StringBuilder();

						for (int index = 0; index < array.length(); index++) {
							JSONObject componentObj = array.getJSONObject(index);
							JSONArray typesArray = componentObj.optJSONArray("types");
							if (typesArray != null && typesArray.length() > 0) {
								String type = typesArray.optString(0);
								if (type.equalsIgnoreCase("street_number")) {
									formattedAddress[0].append(componentObj.getString("long_name"));
									formattedAddress[0].append(" ");
								} else if (type.equalsIgnoreCase("route")) {
									formattedAddress[0].append(componentObj.getString("long_name"));
								} else if (type.equalsIgnoreCase("locality")) {
									formattedAddress[1].append(componentObj.getString("long_name"));
									formattedAddress[1].append(", ");
								} else if (type.equalsIgnoreCase("administrative_area_level_1")) {
									formattedAddress[1].append(componentObj.getString("short_name"));
									formattedAddress[1].append(" ");
								} else if (type.equalsIgnoreCase("postal_code")) {
									formattedAddress[1].append(componentObj.getString("long_name"));
								}
								
							}
						}
					}
					// The street line is kept only when a city line exists. A null response, a
					// non-JSON object or a JSONException leaves both entries null, which leads to
					// the not-found display.
					if (formattedAddress != null
							&& formattedAddress[1].length() > 0) {
						address[1] = formattedAddress[1].toString();
						
						if ( formattedAddress[0].length() > 0 ) {
							address[0] = formattedAddress[0].toString();
						}
					}

				} catch (JSONException je) {
					Log.e(LOG_TAG, je.getMessage(), je);
				}
			}
		} 
		mCurrentAddress = address;
		updateAddressForCurrentLocation(address);
	}

	private void showProgress(String message) {
		// Only one dialog is created; while the reference is set, further calls do nothing.
		// Touches outside the dialog do not close it.
		if (mProgressDialog == null ) {
			Log.v(LOG_TAG, "showProgress() START");
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(this);
			mProgressDialog.show();
		}
	}

	private void hideProgress() {
		// Any exception from dismiss is swallowed, and the reference is cleared only when the
		// dialog was showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			mProgressDialog = null;
		}
	}
	/**
	 * Method to update a new hotspot added at a new location to the existing list of requested hotspots
	 * followed by plotting the same on the map as well. This method is called after every successful
	 * hotspot request.
	 * @param locationStorage the newly requested hotspot location
	 */
	private void updateAndPlotAddedHotspotToList(LocationStorage locationStorage) {
		if (mRequestedHotspotList == null) {
			mRequestedHotspotList = new ArrayList<LocationStorage>();
		}
		mRequestedHotspotList.add(locationStorage);
		LatLng requestedHotspotLatLng = new LatLng(Double
				.valueOf(locationStorage.get_loc_lat()), Double.valueOf(locationStorage
				.get_loc_lon()));
		Log.d(LOG_TAG, "Requested hotspot position: (" + requestedHotspotLatLng.latitude
				+ "," + requestedHotspotLatLng.longitude + ")");
		Marker requestedHotspotMarker = supportMap
				.addMarker(new MarkerOptions()
						.position(requestedHotspotLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.requested_hotspot_location)));
		mRequestedHotspotMarkerList.add(requestedHotspotMarker);
		// The current pin is drawn again after the new request pin, and its blank info window is
		// opened.
		plotCurrentLocationMarker();
	}
	/**
	 * Method used to clear all the markers added for requested hotspots. 
	 * Iterates through the list of requested hotspot markers and clears 
	 * them by calling Marker.remove().
	 */
	private void clearRequestedHotspotMarkers()
	{
		Log.d(LOG_TAG, "Clearing requested hotspot markers");
		// Pins are removed from the map only; the list keeps their references.
		for(Marker marker : mRequestedHotspotMarkerList)
		{
			marker.remove();
		}
	}
	
	/**
	 * Returns true when the cached list is null or empty, or when any cached request lies within
	 * 25 m of the current coordinates. Example: stored requests 10 m and 300 m away give true;
	 * only 300 m away gives false, and the add click stores the request.
	 */
	private boolean canAddToDatabase()
	{
		boolean addDatabase=false;
		if (mRequestedHotspotList != null && (mRequestedHotspotList == null || mRequestedHotspotList.size() != 0)) {
			for (LocationStorage locationStorage : mRequestedHotspotList) { 
				Double tempLat = Double.valueOf(locationStorage.get_loc_lat());
				Double tempLon = Double.valueOf(locationStorage.get_loc_lon());
				float[] distances = new float[1];
				Location.distanceBetween(mLatitude,mLongitude, tempLat,tempLon, distances);
				if( distances[0] < MIN_CHANGE_IN_DISTANCE_TO_REQUEST_HOTSPOT){
					addDatabase= true; 
					break;
				}
			}
		}
		else
			addDatabase=true;
		return addDatabase;
	}
	/**
	 * Method to plot the current location marker using the current location
	 * coordinates.
	 */
	private void plotCurrentLocationMarker() {
		if (mCurrentLocation != null) {
			LatLng latLng = new LatLng(mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude());
			if (mMarker != null)
				mMarker.remove();

			mMarker = supportMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin))
					.title("current"));
			
			// Opening the blank info window records this pin as the last info-window marker, so
			// later map clicks reopen its blank window.
			mMarker.showInfoWindow();
			mMarkers.add(mMarker);
		}
	}
	
}
