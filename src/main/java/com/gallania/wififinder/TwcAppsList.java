/*
 * Shows four companion-app tiles. Each tile is wired either to launch its app, if PackageManager
 * finds the package, or to open a store page with ACTION_VIEW. checkPkgName does this wiring at
 * the end of onCreate and again on every onResume, so the tiles follow installs and removals made
 * while the user was away. Each click handler first closes any open mMenuDialog inherited from
 * CustomActivity and sets it to null, then does its own work. A tile click logs an analytics event
 * chosen by substring matching. onClick also handles back-navigation taps, builds the menu popup
 * according to connectivity and subscription state, and opens the map list. onKeyUp lets the back
 * key close the menu first.
 */
package com.gallania.wififinder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;

public class TwcAppsList extends CustomActivity implements
		android.view.View.OnClickListener {
	/**
	 * Index i ties together pkg[i], installed[i] and the view named "twcApp"+(i+1). installed and
	 * bAppStat both have four slots, so adding a package means growing both arrays and the layout.
	 */
	String[] pkg = { "com.mytwc.common.resource", "com.TWCableTV",
			"com.gallania.intelligentHome", "com.twcsports.android" };
	private RelativeLayout mRootLayout = null;
	private ScrollView mLandingLayout = null;
	private Button mMenuButton = null;
	Uri uri;
	public static boolean online_mode;
	RelativeLayout bAppStat[];// {twcApp1, twcApp2, twcApp3, twcApp4};
	boolean installed[] = new boolean[4];
	private Controller mController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is kept so the landscape menu can read the current connectivity status.
		mController = Controller.getInstance(this);
		setContentView(R.layout.twcapps_layout);

		AnalyticsHelper.trackPage(this, "WiFi Finder > Other TWC Apps",
				"Portrait");
		mRootLayout = (RelativeLayout) findViewById(R.id.twcapps_list);
		mRootLayout.setOnClickListener(this);
		if (mRootLayout != null) {
			mLandingLayout = (ScrollView) findViewById(R.id.appslist_layout);
			mLandingLayout.setOnClickListener(this);
			mMenuButton = (Button) findViewById(R.id.menu_land);
			// The menu button is hidden, but it still gets a click listener.
			mMenuButton.setVisibility(View.GONE);
			mMenuButton.setOnClickListener(this);
			// These listeners on twcApp1 to twcApp4 are replaced when checkPkgName, called at the
			// end of onCreate, attaches per-app listeners to the same views.
			findViewById(R.id.twcapps_list).setOnClickListener(this);
			findViewById(R.id.twcApp1).setOnClickListener(this);
			findViewById(R.id.twcApp2).setOnClickListener(this);
			findViewById(R.id.twcApp3).setOnClickListener(this);
			findViewById(R.id.twcApp4).setOnClickListener(this);
			findViewById(R.id.logobar).setOnClickListener(this);
		}

		// Must be allocated before checkPkgName, whose second loop runs over bAppStat.length.
		bAppStat = new RelativeLayout[4];

		checkPkgName();
	}
	/**
	 * Landscape mode support.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup is closed and set to null on rotation, so later checks treat the menu as
		// closed.
		if (mRootLayout != null && mMenuDialog != null
				&& mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		// Only landscape is tracked here; portrait is tracked once in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(this, "WiFi Finder > Other TWC Apps",
					"Landscape");
		}
	}

	/**
	 * The first pass fills installed[]. The second looks up each tile by name at run time; for
	 * example, i=0 gives "twcApp1", which is paired with pkg[0]. That tile gets a launch listener
	 * if installed, or a store link for the same package id if not.
	 */
	private void checkPkgName() {
		for (int i = 0; i < pkg.length; i++) {
			installed[i] = appInstalledorNot(pkg[i]);
		}
		for (int i = 0; i < bAppStat.length; i++) {
			String getButton = "twcApp" + (i + 1);
			int resId = getResources().getIdentifier(
					getButton, "id", getPackageName());
			bAppStat[i] = (RelativeLayout) findViewById(resId);
			if (installed[i]) {
				setLaunchActivity(bAppStat[(i)], pkg[i]);
			} else {
				if (pkg[i] == "com.mytwc.common.resource") {
					uri = Uri
							.parse("https://play.google.com/store/apps/details?id=com.mytwc.common.resource");
					setDownloadLink(bAppStat[i], uri);
				} else if (pkg[i] == "com.TWCableTV") {
					uri = Uri
							.parse("https://play.google.com/store/apps/details?id=com.TWCableTV");
					setDownloadLink(bAppStat[i], uri);
				} else if (pkg[i] == "com.gallania.intelligentHome") {
					uri = Uri
							.parse("https://play.google.com/store/apps/details?id=com.gallania.intelligentHome&hl=en");
					setDownloadLink(bAppStat[i], uri);
				} else if (pkg[i] == "com.twcsports.android") {
					uri = Uri
							.parse("https://play.google.com/store/apps/details?id=com.twcsports.android&hl=en");
					setDownloadLink(bAppStat[i], uri);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rewires the tiles so that an app installed from its store link now launches instead of
		// opening the store again.
		checkPkgName();
	}

	/**
	 * link is final so the listener can capture it. The first substring that matches the link
	 * chooses the analytics label, and the view intent starts whether or not a label matched.
	 */
	private void setDownloadLink(RelativeLayout appButton, final Uri link) {
		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRootLayout != null && mMenuDialog != null
						&& mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
				}
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, link);
				if (link.toString().contains("mytwc")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > My TWC", "", null);
				} else if (link.toString().contains("TWCableTV")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC TV", "", null);
				} else if (link.toString().contains("intelligentHome")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC IntelligentHome",
							"", null);
				} else if (link.toString().contains("twcsports")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC SportsNet", "",
							null);
				}
				startActivity(i);
			}
		});
	}

	private void setLaunchActivity(RelativeLayout appButton, String pkgName) {
		// The launch intent is resolved once, when the listener is attached, not at click time.
		// getLaunchIntentForPackage returns null for a package with no launcher activity, and then
		// a click only logs the event.
		final Intent launchApp = getPackageManager()
				.getLaunchIntentForPackage(pkgName);
		final String pkgn = pkgName;
		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRootLayout != null && mMenuDialog != null
						&& mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
					mMenuDialog = null;
				}
				if (launchApp != null) {
					startActivity(launchApp);
				}
				if (pkgn.contains("mytwc")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > My TWC", "", null);
				} else if (pkgn.contains("TWCableTV")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC TV", "", null);
				} else if (pkgn.contains("intelligentHome")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC IntelligentHome",
							"", null);
				} else if (pkgn.contains("twcsports")) {
					AnalyticsHelper.trackEvent(TwcAppsList.this,
							"WiFi Finder > Other TWC Apps > TWC SportsNet", "",
							null);
				}
			}
		});
	}

	/**
	 * Despite its name, the parameter holds a package name. getPackageInfo either succeeds,
	 * meaning the package is installed, or throws NameNotFoundException, which this maps to false.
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
	 * Closes the popup before routing by view id. Home opens MapActivity with CLEAR_TOP and
	 * finishes this screen, exit delegates to onExitApp, and ids not listed do nothing.
	 */
	public void onMenuOptionClicked(View view) {
		if (mRootLayout != null && mMenuDialog != null
				&& mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		switch (view.getId()) {
		case R.id.menu_home: {
			Intent intent = new Intent(getApplicationContext(),
					MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
			break;
		case R.id.menu_credentials: {
			Intent credentials = new Intent(this,
					WifiCredentialsActivity.class);
			// Sets the credentials_show_tip extra to true for WifiCredentialsActivity to read.
			credentials.putExtra("credentials_show_tip", true);
			startActivity(credentials);
		}
			break;
		case R.id.menu_settings: {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(settingsIntent);
		}
			break;
		case R.id.menu_request_a_hotspot: {
			Intent requestIntent = new Intent(this,
					RequestAHotspotActivity.class);
			startActivity(requestIntent);
		}
			break;
		case R.id.menu_my_wifi: {
			Intent graphIntent = new Intent(this,
					WifiDataUsesGraphActivity.class);
			graphIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(graphIntent);
		}
			break;
		case R.id.menu_help: {
			Intent helpIntent = new Intent(this, WebHelpViewActivity.class);
			helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(helpIntent);
		}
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
		// Tapping the header, the list background, the logo bar or the root view tracks the map
		// page and acts like the back key.
		case R.id.header_bar:
		case R.id.appslist_layout:
		case R.id.logobar:
		case R.id.twcapps_list:
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map",
					"");
			onBackPressed();
			break;
		case R.id.menu_land:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			} else {
				// Picks the menu items. When connectivity is not AVAILABLE, the menu has four
				// items including request-a-hotspot. When it is available and the user is
				// subscribed, it has three items on the 6b background. When it is available and
				// the user is not subscribed, it has four items including my-wifi.
				if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
					showMenuDialog(
							mRootLayout,
							R.id.menu_land,
							R.drawable.menu_popup,
							new int[] { R.id.menu_home, R.id.menu_twcapps,
									R.id.menu_refresh,
									R.id.menu_request_a_hotspot });
				} else {
					if (isSubscribedForInternet()) {
						showMenuDialog(
								mRootLayout,
								R.id.menu_land,
								R.drawable.menu_popup_6b,
								new int[] { R.id.menu_home, R.id.menu_twcapps,
										R.id.menu_refresh });
					}
					else {
						showMenuDialog(
								mRootLayout,
								R.id.menu_land,
								R.drawable.menu_popup,
								new int[] { R.id.menu_home, R.id.menu_twcapps,
										R.id.menu_refresh, R.id.menu_my_wifi });
					}
				}
			}
			break;

		case R.id.homeList:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map",
					"");
			// Finishes this screen rather than starting a new MapActivity.
			finish();

			break;
		case R.id.listHotspot:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			final Intent mapIntent = new Intent(this, MapActivity.class);
			// Passes landingPageAction 333 for MapActivity to read; this screen stays on the back
			// stack.
			mapIntent.putExtra("landingPageAction", 333);
			// Tracks the page for portrait or landscape only; any other orientation value leads to
			// no tracking.
			if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				AnalyticsHelper.trackPage(this,
						"WiFi Finder > MainScreen > Map", "Portrait");
			} else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(this,
						"WiFi Finder > MainScreen > Map", "Landscape");
			}
			startActivity(mapIntent);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the menu open, the back key only closes it and consumes the event; otherwise
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mRootLayout != null
				&& mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
