package com.gallania.wififinder;

import android.content.DialogInterface;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

	private GoogleMap mMap;

	private PopupWindow mBubbleDialog = null;
	private View mLegendDialog = null;
	private Marker mCurrentLocationMarker;
	private View mRootLayout;

	private NewConnectionStatusWidget mNewConnectionStatusWidget;
	private TableLayout mFooterTable;
	private Controller mController;
	private ImageView mStatusHandler;

	private ViewPager _mViewPager;
	private View mToolBarLayout;
	private View mSearchLayout;
	private Location mCurrentLocation;

	RelativeLayout mConnectionwidget;

	RelativeLayout mHotspotListLayout;

	RelativeLayout mDropDownListMenu;
	View headeView;
	UiState uiState;
	private View mCustomSlidingDrawer;
	private View mLegendHandle;
	private boolean mShowLegend = false;
	int minListItems ;
	private ListView mDropDownListView;
	RelativeLayout mLocationNotFoundLayout;
	private AutoCompleteTextView mAutoCompleteTextView;

	public boolean mMoveCamera;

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

		List<WFFWeAndSFSearchResponse> hotspotList2 = getLayerHelperHotspotsTest(false,
				hotspotList);

		// An empty or null filtered list yields an empty result, never null.
		if (hotspotList2 == null || hotspotList2.size() <= 0) {
			return nearestHotspots;
		}

		// The first hotspot is always kept; each later one is compared only with the last kept
		// entry, so duplicates are detected only when they are adjacent in the list.
		nearestHotspots.add(hotspotList2.get(0));
		for (int i = 1; i < hotspotList2.size(); i++) {
			WFFWeAndSFSearchResponse newHotspot = hotspotList2.get(i);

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

}
