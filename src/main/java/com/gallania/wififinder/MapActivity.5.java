package com.gallania.wififinder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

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
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.HotspotData;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.CustomActivity;
import java.util.ArrayList;

public class MapActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncTaskListener, DialogInterface.OnCancelListener,
		View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

	private View mToolBarLayout;
	private TableLayout mFooterTable;
	private View mCustomSlidingDrawer;
	private View mLegendHandle;

	private GoogleMap mMap;

	private SupportMapFragment mMapFragment;

	private PopupWindow mMenuDialog = null;
	private PopupWindow mLayerDialog = null;
	private View mLegendDialog = null;

	private Location mCurrentLocation;

	private Marker mCurrentLocationMarker;

	private String mSearchLatLng[] = null;

	private float mCurrentZoomLevel = 15;

	private Button mButtonHelp = null;

	private Controller mController;

	private static double latOld = 0;
	private static double lngOld = 0;

	public static boolean sUserTouchIsOn = false;

	public static Double[] mNearByLatLng = new Double[2];

	private WFFWeAndSFSearchResponse mSelectedHotspot;

	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;

	private ImageView mDummyImage;
	private ViewPager _mViewPager;
	private ViewPagerAdapter _adapter;
	private enum MapMode {
		TILES_MODE, HOTSPOTS_MODE
	}

	private MapMode mMapMode = MapMode.HOTSPOTS_MODE;

	LinearLayout mRightMenuButton;
	RelativeLayout mLocationNotFoundLayout;
	private boolean mOnlineSearchMode = false;
	private boolean onMapHotspot;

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
						mCurrentLocation.getLongitude(), 80467.0, false);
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
								if (mapDistance > 80.4672f && mMapTouch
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
						mapCenter.longitude, 80467.0, false);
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
							mCurrentLocation.getLongitude(), 80467.0, true);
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
}
