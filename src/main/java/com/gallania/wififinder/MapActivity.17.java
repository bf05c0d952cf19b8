package com.gallania.wififinder;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.Place;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.service.PlacesService;
import com.gallania.wififinder.utils.AsyncTaskCDMLogin;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimerTask;

public class MapActivity extends CustomActivity implements android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener{

	/**  Present position of user */
	private Location mCurrentLocation;

	/**  Google map **/
	private GoogleMap mMap;
	
    public static boolean mNearByHotspot = true;
	
	/**  Interface between View and Model part of application */
	private Controller mController;

	/** current UI Screen state */
	UiState uiState;

	/**  Connection status widget view */
	private NewConnectionStatusWidget mNewConnectionStatusWidget;

	/**  Custom error layout  */
	RelativeLayout mLocationNotFoundLayout;

	/**  Drop-down list menu layout */
	RelativeLayout mDropDownListMenu;

	private String[] mSearchLatLng = null;

	/** Legend bar layout*/
	private View mLegendHandle;

	private boolean mShowLegend = false;

	/** Header of the app to hide and show based on the activity state  */
	private View mToolBarLayout;
	
	/** Legend slide up layout view  */
	private View mCustomSlidingDrawer;
	
	/** A flag to check whether the user is near by hotspot screen or not */
	private boolean mCurrentIcon;

	String googleplaces;

	/** Place types used to pick the marker icon of a Google place */
	private String[] places;

    public boolean mMoveCamera;

	/** Pager adapter for the one-time popup tips */
    private ViewPagerAdapter _adapter;

	/** Async task to send login requests  */
	private AsyncTaskCDMLogin mLoginAsynTask;

    // Map display mode: tiles or hotspots
    private enum MapMode {TILES_MODE, HOTSPOTS_MODE}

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

	/**  Footer table layout */
	private TableLayout mFooterTable;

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
	 * Compares two WFFWeAndSFSearchResponse for distance sorting
	 */
	public class HotspotListComparator implements Comparator<WFFWeAndSFSearchResponse> {
		@Override
		public int compare(WFFWeAndSFSearchResponse Lhotspot, WFFWeAndSFSearchResponse Rhotspot) {
			// Sorts ascending by distance in miles; equal distances compare as 0.
			return (Lhotspot.getmDistanceMiles() < Rhotspot.getmDistanceMiles() ? -1 : (Lhotspot.getmDistanceMiles() == Rhotspot.getmDistanceMiles() ? 0
					: 1));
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
		protected ArrayList<Place> doInBackground(Void... arg0) {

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
