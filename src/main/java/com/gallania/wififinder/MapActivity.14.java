package com.gallania.wififinder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.widget.ExpandCollapseAnimation;

public class MapActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
		DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {
	public static boolean sWiFiDeviceManagementResponseReceived = false;
	public static boolean sWiFiDataUsageResponseReceived = false;
	private GoogleMap mMap;
	private Controller mController;
	private Location mCurrentLocation;
	private ViewPager _mViewPager;
	private boolean mShowLegend = false;
	boolean dropDownFreshLaunch;
	private TableLayout mFooterTable;
	private View mCustomSlidingDrawer;
	private View mLegendHandle;
	private ListView mDropDownListView;
	RelativeLayout mDropDownListMenu;
	RelativeLayout mHotspotListLayout;

	public WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver;

	public void sendDeviceManagementRequest() {
		// Sent only until a response has been recorded in the static flag, and only with a network
		// connection.
		if (!sWiFiDeviceManagementResponseReceived
				&& wfcommon.isNetworkAvailable(getApplicationContext())) {
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"credentials_shared_prefs",
					Context.MODE_PRIVATE);
			String userName = mSharedPreferences.getString(
					"username", "");
			String password = mSharedPreferences.getString(
					"password", "");
			// The request is skipped unless both a username and a password are stored; a missing
			// value counts as empty here.
			if (!userName.equalsIgnoreCase("")
					&& !password.equalsIgnoreCase("")) {
				mController.sendDeviceManagmentRequest(
						mWiFiDeviceManagmentResponseObserver, true);
			}
		}
	}

	public TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mUsageResponseObserver;

	public void sendWiFiUsageRequest() {
		// Like the device management request, this is sent only until the static flag records a
		// response, and only with a network connection.
		if (!sWiFiDataUsageResponseReceived
				&& wfcommon.isNetworkAvailable(getApplicationContext())) {
			Log.d("MenuCard", "Sending WiFi Usage Request at MapActivity");
			Controller.getInstance(getApplicationContext())
					.sendDataUsageRequest(mUsageResponseObserver, true);
		}
	}

	public void ShowDropdownMenu() {
		// The dropdown opens only while neither the hotspot list nor the pager is on screen, so
		// the panels never overlap.
		if (!mHotspotListLayout.isShown() && !_mViewPager.isShown()) {
			ExpandCollapseAnimation animation;
			animation = new ExpandCollapseAnimation(mDropDownListMenu,
					200, 0);
			View listItem = Controller.getInstance(getApplicationContext())
					.getmRightMenuAdapter().getView(0, null, mDropDownListView);
			// Fixed fallback height, used when the item cannot be measured
			int list_child_item_height = 1000;
			// Zero-size layout params let a row built without a parent be measured with measure(0,
			// 0).
			listItem.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

			// Row height is only measured on API 18 and above; older versions keep the 1000
			// fallback.
			if (listItem != null && android.os.Build.VERSION.SDK_INT >= 18) {

				listItem.measure(0, 0);
				// Height of one row plus its divider; the animation takes this per-row value
				// together with the row count from setParmeter.
				list_child_item_height = listItem.getMeasuredHeight()
						+ mDropDownListView.getDividerHeight();

			}
			mDropDownListView.smoothScrollToPosition(0, 0);
			animation.setParmeter(Controller.getInstance(getApplicationContext())
					.getmRightMenuList()
					.size(), list_child_item_height);

			mDropDownListMenu.startAnimation(animation);
			mDropDownListMenu.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
		}
	}

	public void hideDropdownMenu() {
		Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDropDownListMenu.clearAnimation();
				// The 100 ms delay lets the collapsed menu settle before its visibility is checked
				// again below.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
                        // The footer comes back only when no other panel, including the dropdown
                        // itself, is still visible.
                        if (mFooterTable != null && !mFooterTable.isShown() && _mViewPager != null && !_mViewPager.isShown() && mHotspotListLayout != null && !mHotspotListLayout.isShown() && !mDropDownListMenu.isShown()) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
						if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null
								&& !mHotspotListLayout.isShown()) {
							mCustomSlidingDrawer
									.setVisibility(View.GONE);
                            // The legend handle is shown only if the pager and the dropdown are
                            // both hidden.
                            if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                                mLegendHandle.setVisibility(View.VISIBLE);
							mShowLegend = false;
						}

						// On a fresh launch the camera recentres on the current location once,
						// keeping the current zoom, then the flag is cleared.
						if (dropDownFreshLaunch) {
							if (mCurrentLocation != null) {
								LatLng latLong = new LatLng(
										mCurrentLocation.getLatitude(),
										mCurrentLocation.getLongitude());
								mMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(latLong, mMap
												.getCameraPosition().zoom));
							}
							dropDownFreshLaunch = false;
						}
					}
				}, 100);

			}
		};
		ExpandCollapseAnimation animation;
		// A mode of 1 collapses the menu, where ShowDropdownMenu passes 0 to expand it; the
		// listener runs the clean-up once the collapse ends.
		animation = new ExpandCollapseAnimation(mDropDownListMenu,
				200, 1,mAnimationListener);

		View listItem = Controller.getInstance(getApplicationContext())
				.getmRightMenuAdapter().getView(0, null, mDropDownListView);

		listItem.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		int list_child_item_height = 1000;

		if (listItem != null && android.os.Build.VERSION.SDK_INT >= 18) {

			listItem.measure(0, 0);
			list_child_item_height = listItem.getMeasuredHeight()
					+ mDropDownListView.getDividerHeight();
		}
		animation.setParmeter(Controller.getInstance(getApplicationContext())
				.getmRightMenuList()
				.size(), list_child_item_height);

		// This method never sets the menu's visibility, so the delayed checks rely on its
		// visibility at that point.
		mDropDownListMenu.startAnimation(animation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.mapView_logobar:
				event.getAction();
				break;
		}
		return false;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (v.getId()) {

		}

		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("MapActivity", "onSaveInstanceState called");
		// The saved flag marks the next creation of this activity as following a configuration
		// change such as rotation.
		outState.putBoolean("landing_page_orientation_changed", true);
	}
}
