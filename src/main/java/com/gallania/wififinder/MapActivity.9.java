package com.gallania.wififinder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.HotspotData;
import com.gallania.wififinder.model.HotspotListAdapter;
import com.gallania.wififinder.model.PlacesAutoCompleteAdapter;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.GooglePlacesHelperAsync;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Map screen that runs place searches through the autocomplete adapter and shows the resulting
 * hotspots either as a list over the map or as a "location not found" banner; the online and
 * offline paths share the same banner views.
 */
public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener,
		View.OnTouchListener {
	private Location mCurrentLocation;
	private PopupWindow mMenuDialog = null;
	private GoogleMap mMap;
	private ViewPager _mViewPager;
	private PopupWindow mBubbleDialog = null;
	private AutoCompleteTextView mAutoCompleteTextView;
	private String mSearch_String;
	private boolean mOnlineSearchInProgress = false;
	private boolean mOffineSearchInProgress;
	private Controller mController;
	private ProgressDialog mProgressDialog;
	private boolean onTouchMap;
	private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
	private String mReferenceForSearchedLocation;
	private String[] mSearchLatLng = null;
	private boolean mShowLegend = false;
	private boolean mOnlineList;
	private boolean mCurrentIcon;
	private boolean mIsPublicEnabled = false;
	private HotspotListAdapter mHotspotListAdapter = null;
	private boolean mIsOnlineList = true;
	private ListView mHotspotListView;
	private List<WFFWeAndSFSearchResponse> mLayerHelperList = null;
	private boolean mOnlineSearchMode = false;
	private boolean mOnlineSearch;
	private boolean onMapHotspot;
	RelativeLayout mHotspotListLayout;
	RelativeLayout mLocationNotFoundLayout;
	private WFFWeAndSFSearchResponse mSelectedHotspot;
	private Timer mTimer;
	private View mRootLayout;
	private View mLegendHandle;
	private View mCustomSlidingDrawer;
	private TableLayout mFooterTable;
	private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;
	UiState uiState;
	private View mToolBarLayout;
	private View mSearchLayout;
	boolean refresh;

	RelativeLayout mDropDownListMenu;
	private void onSearchIntiated() {
		if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.GONE);
			Log.d("MapActivity", "bounds gone 4");
		}

		if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
			InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
			mAutoCompleteTextView.clearFocus();
		}

		// Text of one character or less is rejected before any connectivity check, so a single
		// letter always shows the offline search error.
		if (mAutoCompleteTextView.getText().toString().length() > 1) {
			// When connectivity is not AVAILABLE the search still goes through doOnlineSearch
			// using whatever suggestions the adapter already holds; only an empty adapter stops
			// it.
			if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
				if (mPlacesAutoCompleteAdapter == null || mPlacesAutoCompleteAdapter.isEmpty()) {
					showErrorDialog(getString(R.string.search_error));
				} else {
					// This recheck is always true here, because the enclosing branch already
					// excluded a null or empty adapter.
					if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
						mSearchLatLng = null;
						// Only the first suggestion is used, so pressing search picks the top
						// match rather than the typed text.
						String string = mPlacesAutoCompleteAdapter.getItem(0);
						mOnlineSearchMode = true;
						mSearch_String = string;
						doOnlineSearch(0);

					} else {
						showErrorDialog(getString(R.string.offline_search_error));

					}
				}
			}
			// for online search:
			else {
				if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
					mSearchLatLng = null;
					String string = mPlacesAutoCompleteAdapter.getItem(0);
					mOnlineSearchMode = true;
					mSearch_String = string;
					doOnlineSearch(0);
				} else {
					showErrorDialog(getString(R.string.offline_search_error));
				}
			}

		} else {

			showErrorDialog(getString(R.string.offline_search_error));

		}
	}

	/**
	 * Sets the banner icon and text even when the banner stays hidden; it becomes visible only
	 * when the view pager is not on screen.
	 */
	private void showErrorDialog(String message) {
		ImageView mImageView = (ImageView) findViewById(R.id.location_image);
		mImageView.setImageResource(R.drawable.location_pin_red);
		TextView textView = (TextView) findViewById(R.id.location_text);
		textView.setText(message);

		if (_mViewPager != null && !_mViewPager.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.VISIBLE);

		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The suggestion must be read before doOnlineSearch, which clears the text field and calls
		// release() on the adapter.
		mSearch_String = mPlacesAutoCompleteAdapter.getItem(arg2);
		mSearchLatLng = null;
		onMapHotspot = true;
		// The search-mode flags below are set after the search has started, so anything reading
		// them during doOnlineSearch sees their earlier values.
		doOnlineSearch(arg2);
		mOnlineSearchMode = true;
		mOnlineSearch = true;
		if (mBubbleDialog != null) {
			mBubbleDialog.dismiss();
			mBubbleDialog = null;
		}
		mAutoCompleteTextView.setText("");

		InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);

		mSearchLayout.setVisibility(View.GONE);

		if (_mViewPager != null && !_mViewPager.isShown()) {
			mToolBarLayout.setVisibility(View.VISIBLE);
		}
		if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {

			mMenuDialog.dismiss();
		}

		// The footer is restored only when no list, pager or dropdown menu covers it, so two
		// overlays are never shown together.
		if ((mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE)
				&& mFooterTable.getVisibility() == View.GONE
				&& (_mViewPager != null && !_mViewPager.isShown()) && !mDropDownListMenu.isShown()) {

			mFooterTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method performs the actual online search
	 */
	private void doOnlineSearch(int position) {
		if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
			mLocationNotFoundLayout.setVisibility(View.GONE);
			Log.d("MapActivity", "bounds gone 5");
		}
		// mMapTouch is not declared in this file; it is set before the request so later map
		// handling can tell this camera move came from a search.
		mMapTouch = true;
		// A fresh dialog is created on each search, so showProgress never reuses a dialog from an
		// earlier request.
		mProgressDialog = new ProgressDialog(this);
		if (mBubbleDialog != null) {
			mBubbleDialog.dismiss();
			mBubbleDialog = null;
		}
		if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
			InputMethodManager input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
			mAutoCompleteTextView.clearFocus();
		}

		showProgress(getString(R.string.hotspots_loading));

		mOnlineSearchInProgress = true;

		Log.i("MapActivity", "Address [" + mPlacesAutoCompleteAdapter.getItem(position) + "]");
		Log.i("MapActivity", "Address from adapter [" + mPlacesAutoCompleteAdapter.getItem(position) + "]");

		// The reference must be read before release() at the end of this method. A null reference
		// leaves the progress dialog to be closed by the 20 second timeout or by the user.
		mReferenceForSearchedLocation = mPlacesAutoCompleteAdapter.getReference(position);
		mAutoCompleteTextView.setText("");
		if (mReferenceForSearchedLocation != null) {
			Log.i("MapActivity", "Reference for searched location [" + mReferenceForSearchedLocation + "]");
			GooglePlacesHelperAsync placesHelperAsync = new GooglePlacesHelperAsync(this);
			// From API 11 onward, plain execute() runs tasks one after another, so the thread pool
			// keeps this lookup from waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				placesHelperAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { mReferenceForSearchedLocation });
			} else {
				placesHelperAsync.execute(new String[] { mReferenceForSearchedLocation });
			}

		} else {
			Log.i("MapActivity", "Reference is null for searched location.");
		}

		Log.i("MapActivity", "Reference from adapter [" + mReferenceForSearchedLocation + "]");
		// After this call, positions taken from the adapter no longer match the list shown
		// earlier.
		mPlacesAutoCompleteAdapter.release();
	}

	private void showProgress(String string) {

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(string);
		// The dialog stays up until hideProgress, the timeout, or a back-press cancel, which
		// reaches onCancel.
		mProgressDialog.setCanceledOnTouchOutside(false); // stop it from
															// dismissing when
															// tap outside
		mProgressDialog.setOnCancelListener(this);
		mProgressDialog.show();
		try {
			// time out the request after 20 seconds
			mTimer = null;
			mTimer = new Timer();
			// ConnectionTimeOut runs on the Timer's own thread 20000 ms later, so whatever it does
			// to the UI must go through the UI thread.
			mTimer.schedule(new ConnectionTimeOut(), 20000L);
		} catch (Exception e) {
			Log.e("MapActivity", e.getMessage(), e);
		}

	}

	/**
	 * Dismisses the progress dialog and cancels the timeout on the UI thread.
	 */
	private void hideProgress() {

		Log.v("MapActivity", "hideProgress() START");
		// Posted to the UI thread because this can be called from the timer thread or from task
		// callbacks, and dialogs may only be touched from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {

					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						Log.e("MapActivity", e.getMessage());
					}
				}

				if (mTimer != null) {
					// cancel() stops the pending timeout so it cannot fire after results have
					// arrived. purge() clears it from the timer's queue.
					mTimer.cancel();
					mTimer.purge();
				}
				MapActivity.this.mOnlineList = false;
				MapActivity.this.mCurrentIcon = false;

			}
		});
		Log.v("MapActivity", "hideProgress() END");

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		Log.v("MapActivity", "Request cancelled by user.");
		// Back-press cancel only stops the controller request. The timer is left running until
		// hideProgress cancels it.
		mController.cancelRequest();

	}

	/*
	 * Shows hotspots list
	 */
	private void showHotSpotsList(ArrayList<WFFWeAndSFSearchResponse> hotspotList, boolean online) {

		String errorMessage = null;
		Log.i("MapActivity", "showHotSpotsList1 start");
		// Any available list. If list is null then that is still an error.
		if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE && online) {

			if (hotspotList == null || hotspotList.size() == 0) {
				errorMessage = getResources().getString(R.string.no_search_results);
				ImageView mImageView = (ImageView) findViewById(R.id.location_image);
				mImageView.setImageResource(R.drawable.location_pin_yellow);
				TextView textView = (TextView) findViewById(R.id.location_text);
				textView.setText(errorMessage);
				if (_mViewPager != null && !_mViewPager.isShown()) {
					mLocationNotFoundLayout.setVisibility(View.VISIBLE);
				}

				if (mFooterTable != null && (!mFooterTable.isShown()) && _mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
					mFooterTable.setVisibility(View.VISIBLE);
				}

				if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
					mCustomSlidingDrawer.setVisibility(View.GONE);
					if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
						mLegendHandle.setVisibility(View.VISIBLE);
					}
					mShowLegend = false;
				}

			}

			else {
				Log.d("WifiFinderJS", "Launching the list");
				mLocationNotFoundLayout.setVisibility(View.GONE);
				Log.d("MapActivity", "bounds gone 6");
				// Published to a static field so other screens can read the latest results; the
				// list's click handler below replaces it with mHotspotData.
				HotspotData.sHotspotList = hotspotList;

				// A null mHotspotData skips the list completely, with no banner, even when
				// hotspotList has entries.
				if ((mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) && !(mHotspotData == null)) {
					if (mHotspotData.size() > 0) {
					}

					mIsPublicEnabled = TDefaultsManager.getAppBoolean("publicLayerStatus", false);

					// The public-layer preference filters the results, so a non-empty search can
					// still end in the no-results banner.
					if (getLayerHelperHotspots(mIsPublicEnabled).size() > 0) {

						mLocationNotFoundLayout.setVisibility(View.GONE);
						Log.d("MapActivity", "bounds gone 7");
						ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
						menuImageView.setImageResource(R.drawable.list_map);
						if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
							mCustomSlidingDrawer.setVisibility(View.GONE);
							mLegendHandle.setVisibility(View.GONE);
							mShowLegend = false;
						}

						mFooterTable.setVisibility(View.GONE);

						// The reference point for the list is chosen in this order: the searched
						// coordinates (strings parsed as latitude, longitude), then the device
						// location, then the map centre.
						if (mSearchLatLng != null) {
							LatLng mLatLong = new LatLng(Double.parseDouble(mSearchLatLng[0]),
									Double.parseDouble(mSearchLatLng[1]));

							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, mLatLong);

						}

						else if (mCurrentLocation != null) {
							LatLng mLatLong = new LatLng(mCurrentLocation.getLatitude(),
									mCurrentLocation.getLongitude());

							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, mLatLong);

						} else { // Fall back to the center of the map.
							CameraPosition cameraPosition = mMap.getCameraPosition();
							Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
							LatLng centerOfMap = cameraPosition.target;
							mHotspotListAdapter = new HotspotListAdapter(this,
									getLayerHelperHotspots(mIsPublicEnabled), mIsOnlineList, centerOfMap);

						}
						mHotspotListView.setAdapter(mHotspotListAdapter);
						mHotspotListAdapter.notifyDataSetChanged();
						mHotspotListLayout.setVisibility(View.VISIBLE);
						mHotspotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id) {
								// Indexes mLayerHelperList, which must still hold the same
								// filtered list the adapter was built from; otherwise the position
								// points at a different hotspot.
								WFFWeAndSFSearchResponse selectedHotspot = mLayerHelperList.get(position);
								HotspotData.sHotspotList = mHotspotData;

								mHotspotListLayout.setVisibility(View.GONE);
								mSelectedHotspot = selectedHotspot;

								showBubbleForSelectedHotspot(selectedHotspot, true);
								ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
								menuImageView.setImageResource(R.drawable.icon_list_map);
								closeOverlayDialogs();
								if (!mFooterTable.isShown() && _mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
									mFooterTable.setVisibility(View.VISIBLE);
								}

								if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
									mCustomSlidingDrawer.setVisibility(View.GONE);
									if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
										mLegendHandle.setVisibility(View.VISIBLE);
									}
									mShowLegend = false;
								}
							}
						});
					} else {

						errorMessage = getResources().getString(R.string.no_search_results);
						ImageView mImageView = (ImageView) findViewById(R.id.location_image);
						mImageView.setImageResource(R.drawable.location_pin_yellow);
						TextView textView = (TextView) findViewById(R.id.location_text);
						textView.setText(errorMessage);
						if (_mViewPager != null && !_mViewPager.isShown()) {
							mLocationNotFoundLayout.setVisibility(View.VISIBLE);
						}
						// Popup for zero hotspots.
					}

					// Assumes getLayerHelperHotspots left mLayerHelperList non-null.
					int count = mLayerHelperList.size();

					if (count == 1) {
						String text = String.format("%d location found", count);
					} else {
						String text = String.format("%d locations found", count);
					}

				}
				if (mMap != null) {
				}

			}

			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map > Hotspot List", "Landscape");
			} else {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map > Hotspot List", "Portrait");
			}

		}

		else if ((hotspotList != null) && (hotspotList.size() > 0) && (!online)) {
			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Offline > Hotspot List", "Landscape");
			} else {
				AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Offline > Hotspot List", "Portrait");
			}

			Log.d("WifiFinderJS", "Launching the list");
			
			// On a refresh the banner is left as it is, so an existing offline message stays
			// visible.
			if (!refresh) {
				mLocationNotFoundLayout.setVisibility(View.GONE);
				Log.d("MapActivity", "bounds gone 8");
			}
			HotspotData.sHotspotList = hotspotList;

			if (!(mHotspotData == null)) {
				if (mHotspotData.size() > 0) {
				}

				mIsPublicEnabled = TDefaultsManager.getAppBoolean("publicLayerStatus", false);

				if (getLayerHelperHotspots(mIsPublicEnabled).size() > 0) {

					ImageView menuImageView = (ImageView) findViewById(R.id.menu_image_view);
					menuImageView.setImageResource(R.drawable.list_map);
					ImageView mImageView = (ImageView) findViewById(R.id.location_image);
					mImageView.setImageResource(R.drawable.location_pin_yellow);
					TextView textView = (TextView) findViewById(R.id.location_text);
					if (mCurrentLocation != null) {

						textView.setText(getResources().getString(R.string.offline_popup_message));
					} else {

						textView.setText(getResources().getString(R.string.offline_location_popup_message));
					}

					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}

					if (mSearchLatLng != null) {
						LatLng mLatLong = new LatLng(Double.parseDouble(mSearchLatLng[0]),
								Double.parseDouble(mSearchLatLng[1]));

						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, mLatLong);

					}

					else if (mCurrentLocation != null) {
						LatLng mLatLong = new LatLng(mCurrentLocation.getLatitude(),
								mCurrentLocation.getLongitude());

						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, mLatLong);

					} else {// Fall back to the center of the map.
						CameraPosition cameraPosition = mMap.getCameraPosition();
						Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
						LatLng centerOfMap = cameraPosition.target;
						mHotspotListAdapter = new HotspotListAdapter(this,
								getLayerHelperHotspots(mIsPublicEnabled), false, centerOfMap);

					}
					mHotspotListView.setAdapter(mHotspotListAdapter);
					mHotspotListAdapter.notifyDataSetChanged();
					mHotspotListLayout.setVisibility(View.VISIBLE);
					// Offline list rows cannot be tapped; a listener left over from an earlier
					// online list is removed.
					mHotspotListView.setOnItemClickListener(null);
					if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
						mCustomSlidingDrawer.setVisibility(View.GONE);
						mShowLegend = false;
					}

					mFooterTable.setVisibility(View.GONE);
					mDropDownListMenu.setVisibility(View.GONE);
					mLegendHandle.setVisibility(View.GONE);
				} else {
					if (TDefaultsManager.getAppBoolean("publicLayerStatus", false)) {

						errorMessage = getResources().getString(R.string.offline_popup_message);
					} else {
						errorMessage = getResources().getString(R.string.offline_location_popup_message);
					}
					// If the map was not touched, the general offline message always replaces the
					// choice made by the layer setting above.
					if (!onTouchMap) {
						errorMessage = getResources().getString(R.string.offline_popup_message);
					}
					ImageView mImageView = (ImageView) findViewById(R.id.location_image);
					mImageView.setImageResource(R.drawable.location_pin_yellow);
					TextView textView = (TextView) findViewById(R.id.location_text);
					textView.setText(errorMessage);
					if (_mViewPager != null && !_mViewPager.isShown()) {
						mLocationNotFoundLayout.setVisibility(View.VISIBLE);
					}
					// Popup for zero hotspots.
				}

				int count = mLayerHelperList.size();

				if (count == 1) {
					String text = String.format("%d location found", count);
				} else {
					String text = String.format("%d locations found", count);
				}

			}
		}

		else if (!online && !mOffineSearchInProgress) {
			// Alert error dialog for offline search.
			ImageView mImageView = (ImageView) findViewById(R.id.location_image);
			mImageView.setImageResource(R.drawable.location_pin_yellow);
			TextView textView = (TextView) findViewById(R.id.location_text);
			if (mCurrentLocation != null)
				textView.setText(getResources().getString(R.string.offline_popup_message));
			else
				textView.setText(getResources().getString(R.string.offline_location_popup_message));
			if (_mViewPager != null && !_mViewPager.isShown()) {
				mLocationNotFoundLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// If neither condition matches, errorMessage stays null and the banner text is
			// cleared.
			if (hotspotList != null && hotspotList.size() == 0
					&& (mOnlineSearchInProgress || mOffineSearchInProgress)) {
				// Show zero hotspots dialog.
				errorMessage = getResources().getString(R.string.no_search_results);
			} else if (!wfcommon.isNetworkAvailable(getApplicationContext())
					|| (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN)) {

				errorMessage = getResources().getString(R.string.offline_popup_message);
			}

			ImageView mImageView = (ImageView) findViewById(R.id.location_image);
			mImageView.setImageResource(R.drawable.location_pin_yellow);
			TextView textView = (TextView) findViewById(R.id.location_text);
			textView.setText(errorMessage);
			if (_mViewPager != null && !_mViewPager.isShown()) {
				mLocationNotFoundLayout.setVisibility(View.VISIBLE);
			}

		}

		Log.i("MapActivity", "showHotSpotsList1 end");
		
		// The flags are reset on every path, so each results callback ends any search that was in
		// progress.
		mOffineSearchInProgress = false;
		mOnlineSearchInProgress = false;
		mOnlineList = false;

	}
}
