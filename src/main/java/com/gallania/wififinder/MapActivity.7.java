package com.gallania.wififinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener,
		View.OnTouchListener {

	private WFFWeAndSFSearchResponse mSelectedHotspot;

	private View mRootLayout;
	public Intent intent = null;

	private PopupWindow mMenuDialog = null;
	private GoogleMap mMap;
	private Location mCurrentLocation;
	private Marker mCurrentLocationMarker;
	private ViewPager _mViewPager;
	private Controller mController;
	private TableLayout mFooterTable;
	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
	RelativeLayout mDropDownListMenu;

	private MapMode mMapMode = MapMode.HOTSPOTS_MODE;

	private enum MapMode {
		TILES_MODE, HOTSPOTS_MODE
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

}
