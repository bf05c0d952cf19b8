package com.gallania.wififinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskGeneralSettings;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
		DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

	
	public static boolean sweepTakesorientation = false;
	public static boolean mNearByHotspot = true;
	public static Double[] mNearByLatLng = new Double[2];

	private GoogleMap mMap;
	private boolean showingSweestakes = false;
	
	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
	
	private Controller mController;
	private Location mCurrentLocation;
	private Marker mCurrentLocationMarker;
	public boolean mMoveCamera;
	private View mCustomSlidingDrawer;
	private View mRootLayout;
	private View mLegendHandle;
	private View mToolBarLayout;
	private TableLayout mFooterTable;
	
	private boolean mShowLegend = false;

	private boolean oneTimePopup = false;
	public Intent intent;
	

	private boolean mIsFreshLaunch = false;

	private ViewPagerAdapter _adapter;
	private ViewPager _mViewPager;

	RelativeLayout mLocationNotFoundLayout;
	RelativeLayout mHotspotListLayout;
	RelativeLayout mDropDownListMenu;
	boolean dropDownFreshLaunch;
	UiState uiState;
	LinearLayout mRightMenuButton;
	private boolean mIsActivityVisible = true;
	private boolean mIsLaunchedFromBackground = false;
	private boolean mCurrentIcon;
	
	
	private final IControllerObserverForUi mIControllerObserverForUI;
	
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
				if (!(distance > 80.4672f)) {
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
				&& ((isFirstLaunch || (System.currentTimeMillis() - millis) > (86400000L)))) {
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
					sharedPreferences.getString("password", ""));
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
						sharedPreferences.getString("password", ""), bundle,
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
					&& ((currentTime - appLaunchTime) > 86400000L)) {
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
				if ((currentTimeNew.toMillis(false) - appLaunchTimeNew) > 86400000L) {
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
			if ((System.currentTimeMillis() - whatsNewCancelledTime) > 86400000L) {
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
		if ((System.currentTimeMillis() - millis) > 86400000L) {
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
	

}
