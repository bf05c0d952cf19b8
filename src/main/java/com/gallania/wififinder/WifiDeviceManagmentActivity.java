/*
 * Shows the devices registered to the user's WiFi account and lets the user add, edit or renew
 * them. Loading goes through the Controller: onCreate, the refresh menu entry and onNewIntent
 * check network and subscription, show a progress dialog, set mIsRequestInProgress and send a
 * device management request with mWiFiDeviceManagmentResponseObserver. The observer hides the
 * dialog, clears the flag and, on a WiFiDeviceInfo response, stores it and calls configureUI.
 * configureUI uses the status code to choose between the device list, an empty-list message and an
 * error text. Across recreation, the in-progress flag goes into the saved Bundle and the device
 * info is held in a static field until onCreate takes it back.
 */
package com.gallania.wififinder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.model.WifiDeviceListAdapter;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

/**
 * This activity is created to provide the UI, its interaction with menu, device
 * registration button etc.
 */
public class WifiDeviceManagmentActivity extends CustomActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {

	/* Flag denoting whether a device management request is in progress */
	private boolean mIsRequestInProgress = false;
	/**
	 * Bundle key for the in-progress flag. onSaveInstanceState writes it and onCreate reads it, so
	 * a recreated screen can resend a request that was still pending.
	 */
	private static final String REQ_IN_PROGRESS = "req_in_progress";

	private Controller mController;
	private WiFiDeviceInfo mWiFiDeviceInfo;
	/**
	 * Carries the device info across activity recreation instead of the Bundle.
	 * onSaveInstanceState sets it, and onCreate copies it into mWiFiDeviceInfo and then sets it to
	 * null. Because it is static, every instance of this activity shares it.
	 */
	private static WiFiDeviceInfo sTempWiFiDeviceInfo;
	private static final String TAG = " WifiDeviceManagment";
	private ProgressDialog mProgressDialog;
	public static final String DEVICE_MANAGEMENT_FILE_PATH = "/devicemanagment/";
	public static final String DEVICE_MANAGEMENT_FILE_NAME = "data.jsn";

	/**
	 * configureUI compares this ignoring case, so both "S0000" and "s0000" count as success and
	 * show the device list.
	 */
	public static final String STATUS_CODE_SUCCESS = "S0000";

	/**
	 * For this code configureUI hides the device section and shows the server's mStatusMsg rather
	 * than the generic sync error.
	 */
	public static final String STATUS_CODE_SUCCESS_DISABLED = "E1000";
	private WifiDeviceListAdapter mWifiDeviceListAdapter;

	/**
	 * Kept so launchDeviceDetailsScreen can dismiss the help dialog before opening the details
	 * screen.
	 */
	private WFFDialogFragment mNeutralDialogFragment;

	private ListView mDeviceListView;
	private TextView mDeviceCount;
	private TextView mErrorTextView;
	private TextView mAddNewDevice;
	private ImageView mTitleImage;
	private TextView mTitle;
	private ImageView appLogo;

	private Button mMenuButton;

	private RelativeLayout mRootLayout = null;
	private Button mHelpButton;

	/** Device Management request call back */
	public WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver = new WiFiDeviceManagmentResponseObserver() {

		@Override
		public void onResponseReceived(final Object response) {

			// Wrapped in runOnUiThread so the dialog and view changes run on the main thread,
			// whichever thread delivers the response.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					mIsRequestInProgress = false;
					// Any other response object, including null, only hides the dialog and clears
					// the flag. The screen keeps whatever it already showed.
					if (response instanceof WiFiDeviceInfo) {
						Log.d(TAG, "Request completed. Parse the response");
						mWiFiDeviceInfo = (WiFiDeviceInfo) response;
						// Records on MapActivity's static flag that a device management response
						// has arrived.
						MapActivity.sWiFiDeviceManagementResponseReceived = true;
						configureUI(mWiFiDeviceInfo);

					}
				}
			});
		}

		@Override
		public void onErrorReceived() {

			Log.d(TAG, "Network not available");
			// Defaults to the account sync error message. When no network is available at the
			// moment of failure, the network error message replaces it.
			String errStr = WifiDeviceManagmentActivity.this.getResources().getString(
					R.string.account_sync_error_innerscreen);
			if (!wfcommon.isNetworkAvailable(getApplicationContext())) {
				errStr = WifiDeviceManagmentActivity.this.getResources().getString(
						R.string.network_error);
			}
			Bundle args = new Bundle();
			args.putString("dialog_message", errStr);
			args.putString("neutral_button_text",
				getString(android.R.string.ok));
			args.putString("dialog_message_align", "center");
			args.putString("dialog_title_text",
				getString(R.string.please_tryagain));
			WFFDialog.WFFDialogNeutral(WifiDeviceManagmentActivity.this, args,
				new WFFDialogFragment.WFFDialogNeutral() {

					@Override
					public void WFFDialogNeutral_onComplete() {
						// Close the screen if no device data has been loaded
						if (mWiFiDeviceInfo == null) {
							finish();
						}
					}
				});

			// The progress dialog is hidden and the flag cleared after the popup is requested, so
			// a state save from now on records no pending request.
			hideProgressDialog();

			mIsRequestInProgress = false;

		}
	};

	/**
	 * Opens the details screen in EDIT mode, or in RENEW mode when the tapped device is marked
	 * expired. The position indexes mWiFiDeviceInfo.mDeviceList, the same list configureUI hands
	 * to the adapter.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Without a network, no screen opens and only the network error popup is shown.
			if (wfcommon.isNetworkAvailable(getApplicationContext())) {
				DEVICE_REGISTRATION_TYPE deviceRegType = DEVICE_REGISTRATION_TYPE.EDIT;
				if (mWiFiDeviceInfo.mDeviceList.get(position).mIsExpired) {
					deviceRegType = DEVICE_REGISTRATION_TYPE.RENEW;
				}

				launchDeviceDetailsScreen(
						mWiFiDeviceInfo.mDeviceList.get(position).mDeviceName,
						mWiFiDeviceInfo.mDeviceList.get(position).mMacId,
						deviceRegType);
			} else {
				Log.d(TAG, "Network not available, show error popup");
				showPopupForCredentialsError(getString(R.string.network_error));

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_device_managment_details);
		// The landscape menu button starts hidden but still gets this activity as its click
		// listener.
		mMenuButton = (Button) findViewById(R.id.menu_land);
		mMenuButton.setVisibility(View.GONE);
		mMenuButton.setOnClickListener(this);
		mRootLayout = (RelativeLayout) findViewById(R.id.wifi_device_root_layout);
		mRootLayout.setOnClickListener(this);
		
		// The Controller is fetched before initializeUi and before any request, because both the
		// restore path and the fresh path below use it.
		mController = Controller.getInstance(getApplicationContext());
		
		// mRootLayout must already be set, because initializeUi finds every view through it.
		initializeUi();
		
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper.trackPage(WifiDeviceManagmentActivity.this,
					"WiFi Finder > My WiFi > WiFi Device Management", "Portrait");
		} else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			AnalyticsHelper.trackPage(WifiDeviceManagmentActivity.this,
					"WiFi Finder > My WiFi > WiFi Device Management", "Landscape");
		}

		// Restore path. Cached data is taken back only when the user is both subscribed and
		// eligible; otherwise the no-subscription text is shown. If a request was pending when
		// state was saved, it is sent again with this new instance's observer.
		if (savedInstanceState != null) {
			if(mController.isSubscribedForInternet() && mController.isEligibleForWiFi()) {
				mWiFiDeviceInfo = sTempWiFiDeviceInfo;
				sTempWiFiDeviceInfo = null;
				mIsRequestInProgress = savedInstanceState.getBoolean(
						REQ_IN_PROGRESS, false);
				if (mIsRequestInProgress) {
					showProgressDialog(getResources().getString(R.string.loading),
							false);
					mController.sendDeviceManagmentRequest(
							mWiFiDeviceManagmentResponseObserver, true);
				}
			} else {
				showNoSubscriptionText(getString(R.string.no_internet_service_error));
			}
		} else {

			// If WiFiInfo is null, then make a call to get new WiFi usage stats
			if (mWiFiDeviceInfo == null) {

				if (wfcommon.isNetworkAvailable(getApplicationContext())) {
					/**Check HSIA subscription state*/
					if (mController.isSubscribedForInternet()) {
						Log.d(TAG, "Network available, get WiFi usage details");
						showProgressDialog(getResources().getString(R.string.loading),
								false);
						mIsRequestInProgress = true;
						mController.sendDeviceManagmentRequest(
								mWiFiDeviceManagmentResponseObserver, true);
					}else {
						showNoSubscriptionText(getString(R.string.no_internet_service_error));
					}

				} else {
					Log.d(TAG, "Network not available, show error popup");
					showPopupForCredentialsError(getString(R.string.network_error));
				}
			}
		}

		// After a restore with cached data, the screen is drawn at once. On a fresh start the
		// field is still null, so drawing waits for the observer.
		if (mWiFiDeviceInfo != null) {
			configureUI(mWiFiDeviceInfo);
		}
	}

	/**
	 * Handle onSaveInstanceState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The flag and the static holder are written together so that onCreate can restore both.
		outState.putBoolean(REQ_IN_PROGRESS, mIsRequestInProgress);
		sTempWiFiDeviceInfo = mWiFiDeviceInfo;

	}

	public void initializeUi() {

		addTitleIcon();
		mDeviceCount = (TextView) mRootLayout.findViewById(R.id.no_of_devices);
		mHelpButton = (Button) mRootLayout.findViewById(R.id.help_dm);
		mHelpButton.setOnClickListener(this);
		mDeviceListView = (ListView) mRootLayout
				.findViewById(R.id.list_of_devices);
		mDeviceListView.setOnItemClickListener(mOnItemClickListener);
		// Any touch on the list closes an open menu. Returning false lets scrolling and item
		// clicks go on as normal.
		mDeviceListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mRootLayout!= null && mMenuDialog != null
						&& mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;

				}

				return false;

			}
		});
		mAddNewDevice = (TextView) mRootLayout.findViewById(R.id.action_dm);
		mAddNewDevice.setOnClickListener(this);
		mErrorTextView = (TextView) mRootLayout.findViewById(R.id.errorview);
		mTitle = (TextView) mRootLayout.findViewById(R.id.title_text_view);
		mTitle.setText(getResources().getString(R.string.wifi_device_management_title));
		mTitleImage = (ImageView) mRootLayout
				.findViewById(R.id.requestHotspotHelp);
		mTitleImage.setVisibility(View.GONE);

		appLogo = (ImageView) mRootLayout.findViewById(R.id.app_logo);
		appLogo.setOnClickListener(this);

	}

	/** Add the WiFi icon to the left of the title text view */
	private void addTitleIcon() {
		// The icon is built in code and placed to the left of the title and vertically centred.
		// The right margin of -10 pixels pulls it toward the title text.
		final ImageView imageview = new ImageView(this);
		RelativeLayout layout = (RelativeLayout) mRootLayout
				.findViewById(R.id.content);
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		paramsIcon.addRule(RelativeLayout.LEFT_OF, R.id.title_text_view);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);

		paramsIcon.rightMargin = -10;
		imageview.setImageDrawable(getResources().getDrawable(
				R.drawable.title_icon_wifi));
		imageview.setLayoutParams(paramsIcon);
		layout.addView(imageview);

	}

	/*
	 * Handles clicks on the menu options
	 */
	public void onMenuOptionClicked(View view) {

		// The menu is closed first so it does not stay open over the screen or action that
		// follows.
		if (mRootLayout!= null && mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		switch (view.getId()) {
		// Home starts MapActivity and finishes this screen. The other entries leave this screen on
		// the back stack.
		case R.id.menu_home:
			Intent intent = new Intent(this, MapActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.menu_credentials:
			Intent temp = new Intent(this, WifiCredentialsActivity.class);
			temp.putExtra("credentials_show_tip", true);
			startActivity(temp);
			break;

		// A request is sent only when the user is both subscribed and eligible. Otherwise, with a
		// network present, nothing visible happens.
		case R.id.menu_refresh:
			if (wfcommon.isNetworkAvailable(getApplicationContext())) {
				/**Check HSIA subscription state*/
				if (mController.isSubscribedForInternet() && mController.isEligibleForWiFi()) {
					Log.d(TAG, "Network available, get WiFi usage details");
					showProgressDialog(getResources().getString(R.string.loading),
							false);
					mIsRequestInProgress = true;
					mController.sendDeviceManagmentRequest(
							mWiFiDeviceManagmentResponseObserver, true);
				}
			} else {
				Log.d(TAG, "Network not available, show error popup");
				showPopupForCredentialsError(getString(R.string.network_error));
			}
			break;
			
		case R.id.menu_settings:
			
			Intent settingsIntent = new Intent(WifiDeviceManagmentActivity.this,
					SettingsActivity.class);
			startActivity(settingsIntent);

			break;
		case R.id.menu_request_a_hotspot:

			Intent mIntent = new Intent(WifiDeviceManagmentActivity.this,
					RequestAHotspotActivity.class);
			startActivity(mIntent);

			break;
		case R.id.menu_my_wifi:

			// FLAG_ACTIVITY_CLEAR_TOP: if the graph activity is already in the task, the
			// activities above it, this one included, are removed.
			Intent intent3 = new Intent(this, WifiDataUsesGraphActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
		case R.id.menu_help:

			Intent helpIntent = new Intent(this, WebHelpViewActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.menu_twcapps:

			Intent twcIntent = new Intent(this, TwcAppsList.class);
			startActivity(twcIntent);
			break;

		case R.id.menu_exit:
			onExitApp();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A tap on the background closes the open menu.
		case R.id.wifi_device_root_layout:
			if (mRootLayout!= null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;

		case R.id.help_dm:
			Bundle args = new Bundle();
			args.putString("dialog_message",
					getString(R.string.dm_help_list_screen));
			args.putString("neutral_button_text",
				getString(android.R.string.ok));
			args.putString("dialog_message_align", "left");
			args.putBoolean("dialog_is_animated", true);

			// The returned fragment is kept so launchDeviceDetailsScreen can dismiss it later.
			mNeutralDialogFragment = WFFDialog.WFFDialogNeutral(WifiDeviceManagmentActivity.this,
				args, null);
			break;

		case R.id.action_dm:

			if (wfcommon.isNetworkAvailable(getApplicationContext())) {
				// Adding a device passes an empty name and MAC with the ADD action.
				launchDeviceDetailsScreen("", "",
						DEVICE_REGISTRATION_TYPE.ADD);
			} else {
				Log.d(TAG, "Network not available, show error popup");
				showPopupForCredentialsError(getString(R.string.network_error));
			}

			break;
			// A tap while the menu is open only closes it and returns, so the button works as a
			// toggle. Otherwise the menu depends on connectivity: any status other than AVAILABLE
			// gets refresh, request-a-hotspot and My WiFi, while AVAILABLE gets only My WiFi.
			case R.id.menu_land:
				if (mRootLayout!= null && mMenuDialog != null && mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
					return;
				}
			// This local variable shadows the mController field inside this case.
			Controller mController = Controller.getInstance(this);
			if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {

                    showMenuDialog(
                            mRootLayout,
                            R.id.menu_land,
                            R.drawable.menu_popup_6b,
                            new int[] { R.id.menu_refresh,R.id.menu_request_a_hotspot,
                                    R.id.menu_my_wifi });

			} else {

                    int items[] = { R.id.menu_my_wifi };
                    showMenuDialog(mRootLayout, R.id.menu_land,
                            R.drawable.menu_popup_8b, items);
			}
			break;
		
		case R.id.app_logo:
			AnalyticsHelper.trackPage(WifiDeviceManagmentActivity.this,
					"WiFi Finder > MainScreen > Map", "");
			// The logo records a map page view and then acts as the back key.
			onBackPressed();
			break;

		case R.id.wifi_root_layout:
			if (mRootLayout!= null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;
		case R.id.list_of_devices:
			if (mRootLayout!= null && mMenuDialog != null && mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Show a progress dialog
	 */
	private void showProgressDialog(String message, boolean cancellable) {
		// A dialog is created and shown only when none exists. Calls made while one is up are
		// ignored, including their message. The cancel listener sends back-key cancellation to
		// onCancel.
		if (mProgressDialog == null) {
			Log.v("WifiDataUsesActivity", "showProgress() START");
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(this);

			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			return;
		}
	}

	/**
	 * Hide a progress dialog
	 */
	private void hideProgressDialog() {

		// The reference is cleared after dismissing, so the next showProgressDialog builds a new
		// dialog.
		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Callback contract for sendDeviceManagmentRequest: onResponseReceived receives the parsed
	 * result and onErrorReceived reports a failure.
	 */
	public interface WiFiDeviceManagmentResponseObserver {
		void onResponseReceived(Object deviceManagementResponse);
		void onErrorReceived();
	}

	/**
	 * Stops waiting for the request when the progress dialog is cancelled
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		// Runs when the user cancels the loading dialog. The flag is cleared so a later state save
		// does not resend the request. If no device data was ever loaded, the screen closes
		// because there is nothing to show.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mController.setWiFiUsageResponseObserver(null);
		mIsRequestInProgress = false;

		if (mWiFiDeviceInfo == null) {
			finish();
		}
	}

	/**
	 * Sent as a Serializable extra to the details screen to say which action to perform.
	 */
	public enum DEVICE_REGISTRATION_TYPE {
		ADD, RENEW, EDIT, REMOVE
	};

	/**
	 * Three outcomes. With "S0000", an empty list shows the default register text, and a list of
	 * three devices fills the adapter and shows "3". "E1000" shows the server's message. Any other
	 * code, or null info, shows the sync error.
	 */
	private void configureUI(final WiFiDeviceInfo wifiDeviceInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (wifiDeviceInfo != null) {

					Log.d(TAG, "WiFi data usage status code ["
							+ wifiDeviceInfo.mStatusCode + "]");
					if (wifiDeviceInfo.mStatusCode
							.equalsIgnoreCase(STATUS_CODE_SUCCESS)) {

						if ((mWiFiDeviceInfo.mDeviceList == null)
								|| (mWiFiDeviceInfo.mDeviceList.size() == 0)) {
							// An empty list shows "0" as the count; a missing list leaves the
							// count blank.
							String devicesCount = "";
							if (mWiFiDeviceInfo.mDeviceList != null
									&& mWiFiDeviceInfo.mDeviceList.size() == 0)
								devicesCount = "0";

							showErrorText(
									getString(R.string.register_device_default_text),
									devicesCount);
						} else {
								// When credentials are saved, the right-menu entry's label is
								// updated with the count, for example ending in "\n(3
								// registered)".
								if (wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())){
									Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(),10003,getString(R.string.string_manager)+"\n("+mWiFiDeviceInfo.mDeviceList.size()+" registered)");
								}
								mWifiDeviceListAdapter = new WifiDeviceListAdapter(
										WifiDeviceManagmentActivity.this,
										mWiFiDeviceInfo.mDeviceList);
								mDeviceListView
										.setAdapter(mWifiDeviceListAdapter);
								mDeviceListView.setVisibility(View.VISIBLE);
								mDeviceListView
										.setDivider(getResources().getDrawable(
												R.color.white));
								mDeviceListView.setDividerHeight(1);

								// Prefixing an empty string turns the int size into text for
								// setText.
								mDeviceCount.setText(""
										+ mWiFiDeviceInfo.mDeviceList.size());
								findViewById(R.id.wifi_register_devices)
										.setVisibility(View.VISIBLE);
								mErrorTextView.setVisibility(View.GONE);
								mAddNewDevice
										.setText(getString(R.string.dm_register_device));

						}
					} else {
						if (wifiDeviceInfo.mStatusCode
								.equalsIgnoreCase(STATUS_CODE_SUCCESS_DISABLED)) {
							findViewById(R.id.wifi_register_devices)
									.setVisibility(View.GONE);

							showErrorText(mWiFiDeviceInfo.mStatusMsg, "");
						} else {
							findViewById(R.id.wifi_register_devices)
									.setVisibility(View.GONE);
							showErrorText(
									getString(R.string.dm_sync_error), "");
						}
					}
				} else {
					Log.d(TAG,
							"Don't have WiFi data usage stats");
					showErrorText(
							getResources()
									.getString(R.string.dm_sync_error), "");

				}
			}
		});

	}

	/**
	 * Shows the given message in place of the list and the register section, and sets the count
	 * text to the given value, which may be empty.
	 */
	private void showErrorText(String errMsg, String deviceCount) {

		mDeviceCount.setText(deviceCount);
        findViewById(R.id.wifi_register_devices).setVisibility(View.GONE);
		mErrorTextView.setText(errMsg);
		mErrorTextView.setVisibility(View.VISIBLE);
		mDeviceListView.setVisibility(View.GONE);

	}
	/**
	 * Hides the register section, the device container and the footer. Passing 0 to ABOVE and
	 * BELOW removes those anchors, so the error text is no longer tied to the views that were just
	 * hidden.
	 */
	private void showNoSubscriptionText(String msg) {
		findViewById(R.id.wifi_register_devices).setVisibility(View.GONE);
		findViewById(R.id.device_managment_container).setVisibility(View.GONE);
		findViewById(R.id.footer_layout).setVisibility(View.GONE);
		final RelativeLayout.LayoutParams mTextViewParams = (RelativeLayout.LayoutParams) mErrorTextView.getLayoutParams();
		mTextViewParams.addRule(RelativeLayout.ABOVE,0);
		mTextViewParams.addRule(RelativeLayout.BELOW,0);
		mErrorTextView.setLayoutParams(mTextViewParams);
        mErrorTextView.setText(msg);
		mErrorTextView.setVisibility(View.VISIBLE);
		mDeviceListView.setVisibility(View.GONE);

	}

	/**
	 * The help dialog is dismissed first so it does not stay over the new screen. The name, MAC
	 * and action are packed into one bundle under the keys the details screen reads.
	 */
	private void launchDeviceDetailsScreen(String deviceName,
			String deviceMacId, DEVICE_REGISTRATION_TYPE type) {

		if (mNeutralDialogFragment != null) {
			mNeutralDialogFragment.dismiss();
		}

		Bundle bundle = new Bundle();
		bundle.putString("DEVICE_MANAGEMENT_DEVICE_NAME", deviceName);
		bundle.putString("DEVICE_MANAGEMENT_MACID", deviceMacId);

		bundle.putSerializable("DEVICE_MANAGEMENT_ACTION", type);

		Intent i = new Intent(WifiDeviceManagmentActivity.this,
				WFFRegisterDeviceActivity.class);
		i.putExtra("DEVICE_MANAGEMENT_BUNDLE", bundle);
		startActivity(i);

	}

		// Reloads the device list when the activity receives a new intent
		@Override
		protected void onNewIntent(Intent intent) {
			// Each new intent to this instance fetches the list again when the user is subscribed
			// and eligible, so changes made on the details screen appear on return.
			super.onNewIntent(intent);
			if (wfcommon.isNetworkAvailable(getApplicationContext())) {

				/**Check HSIA subscription state*/
				if (mController.isSubscribedForInternet() && mController.isEligibleForWiFi()) {
					Log.d(TAG, "Network available, get WiFi usage details");
					showProgressDialog(getResources().getString(R.string.loading),
							false);
					mIsRequestInProgress = true;
					mController.sendDeviceManagmentRequest(
							mWiFiDeviceManagmentResponseObserver, true);
				}

			} else {
				Log.d(TAG, "Network not available, show error popup");
				showPopupForCredentialsError(getString(R.string.network_error));
			}

		}
		
}
