package com.gallania.wififinder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.PlacesAutoCompleteAdapter;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;
import com.gallania.wififinder.widget.ActionItemsAvailableListener;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import java.util.ArrayList;

/**
 * MapActivity class.
 * Loads the MapActivity Screen.
 * Manages the various views. Displays GoogleMaps then Twc Hotspots on the GoogleMap.
 * Displays the listview of TWC hotspots and the details of the hotspots.
 */

@SuppressWarnings("ALL")
public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

    public static boolean mNearByHotspot = true;
    public boolean mMoveCamera;
    boolean refresh;
    UiState uiState;
    RelativeLayout mLocationNotFoundLayout;
    private GoogleMap mMap;
    private String mSearch_String;
    private PopupWindow mMenuDialog = null;
    private PopupWindow mListDialog = null;
    private PopupWindow mLayerDialog = null;
    private PopupWindow mBubbleDialog = null;
    private View mLegendDialog = null;
    private Marker mCurrentLocationMarker;
    private String[] mSearchLatLng = null;
    private View mLegendHandle;
    private ImageView mStatusHandler;
    private boolean mShowLegend = false;
    private boolean mOnlineSearchMode = false;
    private View mSearchLayout, mToolBarLayout;
    private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
    private Location mCurrentLocation;
    private Controller mController;
    private ActionItemsAvailableListener mActionItemsAvailableListener;
    private View mCustomSlidingDrawer;
    private AutoCompleteTextView mAutoCompleteTextView;
    private TableLayout mFooterTable;
    private ViewPager _mViewPager;
    private RelativeLayout mConnectionLayout;
    private boolean mOnlineList, mCurrentIcon, mOnlineSearch, clickOnce;
    private ListView mDropDownListView;
    RelativeLayout mHotspotListLayout, mDropDownListMenu, mConnectionwidget;
    private NewConnectionStatusWidget mNewConnectionStatusWidget;
    private View mRootLayout;

    /**
     * MapActivity onClick method.
     * Overridden method to get triggered during onClick.
     */
    @Override
    public void onClick(View v) {
        ImageView menuImage = (ImageView) findViewById(R.id.menu_image_view);

        /**
         * checking Dropdownlist view object with is not null.
         * make the list view position to zero.
         */
        if(mDropDownListView != null){
            mDropDownListView.setSelection(0);
        }

        if (mBubbleDialog != null) {
            mBubbleDialog.dismiss();
            mBubbleDialog = null;
        }
        closeOverlayDialogs();

        if (mConnectionwidget != null && mConnectionwidget.isShown()) {

            if (mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()) {
                mNewConnectionStatusWidget.resetLowerConnectionWidget();
                // The lower connection widget is first told to reset, and the full teardown runs
                // 600 ms later so that reset has time to play out before the widget is hidden and
                // its state cleared.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        changeAlignmentForErrorView(false);
                        mNewConnectionStatusWidget.resetwidget();
                        mConnectionwidget.setVisibility(View.GONE);

                        // The status handle is shown only when the controller's UI state has at
                        // least one message or button to offer; if every text and the tag button
                        // are null, there is nothing to reopen, so the handle stays hidden.
                        if (uiState.getWifiOnText() == null && uiState.getAvailableTwcWiFiText() == null &&
                                uiState.getTagText() == null && uiState.getTagButton() == null &&
                                uiState.getConnectThirdPartyWifiText() == null && uiState.getBetterConnectionText() == null
                                && uiState.getSignInText() == null) {
                            mStatusHandler.setVisibility(View.GONE);
                        } else {
                            mStatusHandler.setVisibility(View.VISIBLE);
                        }

                        // The toolbar is brought back only if it is not already shown and the view
                        // pager is not on screen, because the pager and the toolbar share the same
                        // space.
                        if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                            if (_mViewPager != null && !_mViewPager.isShown()) {
                                mToolBarLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 600);

            } else {
                // Same teardown as the delayed path above, run at once because the lower
                // connection widget is not open and there is nothing to wait for.
                changeAlignmentForErrorView(false);
                mNewConnectionStatusWidget.resetwidget();
                mConnectionwidget.setVisibility(View.GONE);

                if (uiState.getWifiOnText() == null && uiState.getAvailableTwcWiFiText() == null &&
                        uiState.getTagText() == null && uiState.getTagButton() == null &&
                        uiState.getConnectThirdPartyWifiText() == null && uiState.getBetterConnectionText() == null
                        && uiState.getSignInText() == null) {
                    mStatusHandler.setVisibility(View.GONE);
                } else {
                    mStatusHandler.setVisibility(View.VISIBLE);
                }

                if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                    if (_mViewPager != null && !_mViewPager.isShown()) {
                        mToolBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // No connection widget is visible, so only the error view alignment and the toolbar
            // need restoring.
            changeAlignmentForErrorView(false);
            if (mToolBarLayout != null && !mToolBarLayout.isShown()) {
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        switch (v.getId()) {

            case R.id.map_list_hotspot:
                closeOverlayDialogs();
                resetLegend();

                mNearestHotspotShow = false;
                mNearByHotspot = false;

                // A second tap on the list button while the list popup is open acts as a toggle:
                // it closes the list, restores the footer and legend handle, and returns without
                // starting a new load.
                if (mRootLayout != null && mListDialog != null && mListDialog.isShowing()) {
                    mListDialog.dismiss();
                    mListDialog = null;

                    if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                        mFooterTable.setVisibility(View.VISIBLE);
                    }
                    // mLegendHandle is tested twice; the check really only guards mLegendHandle
                    // and mCustomSlidingDrawer against null.
                    if ((mLegendHandle != null) && mCustomSlidingDrawer != null && (mLegendHandle != null)) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mLegendHandle.setVisibility(View.VISIBLE);
                        }
                        mShowLegend = false;
                    }
                    return;
                }
                mListDialog = null;

                // When online, hotspots are loaded fresh around the current camera target;
                // otherwise the list falls back to whatever mHotspotData last held, which may be
                // null if nothing was loaded yet.
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    {
                    /* Get all Spots for Current Map View. */
                        mOnlineList = true;
                        CameraPosition cameraPosition = mMap.getCameraPosition();
                        showProgress(getString(R.string.hotspots_loading));
                        Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");
                        LatLng centerOfMap = cameraPosition.target;
                        // latLngBounds is computed here but the request below uses only the center
                        // and the fixed radius.
                        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                        // The search radius is in meters: 80467 m is about 50 miles (50 ×
                        // 1609.34).
                        double unit = 80467;
                        mController.getAllSpots(null, null, null, centerOfMap.latitude, centerOfMap.longitude, unit, false);
                    }
                } else {
                /* Shows the offline cached spots. */
                    ArrayList<WFFWeAndSFSearchResponse> searchResponseArrayList = mHotspotData;
                    showHotSpotsList(searchResponseArrayList, false);
                }
                break;



            case R.id.map_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.button_search:
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    // The online place search is used only when the connection is available and
                    // the autocomplete adapter has suggestions; an empty adapter or no
                    // connectivity falls back to the offline hotspot search.
                    if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
                        mSearch_String = mAutoCompleteTextView.getText().toString().trim();
                        onSearchIntiated();
                    } else {
                        searchHotspotsForOffline();
                    }
                } else {
                    searchHotspotsForOffline();
                }
                break;

            case R.id.searchListTool:
                if (mRootLayout != null) {
                    if (mLayerDialog != null && mLayerDialog.isShowing()) {
                        mLayerDialog.dismiss();
                        mLayerDialog = null;
                    } else if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // handleSearchClick hides the toolbar and opens the search bar, so any menu or
                // layer popup is closed before and after it to keep them from floating over the
                // search field.
                handleSearchClick();
                if (mRootLayout != null) {
                    if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // If the dropdown menu was open, closing it is the whole action for this tap, and
                // the legend and footer are left as they are.
                if (mDropDownListMenu != null) {
                    if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                        hideDropdownMenu();
                        return;
                    }
                }
                if (mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE) {
                    if ((mLegendHandle != null) && mCustomSlidingDrawer != null && (mLegendHandle != null)) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mLegendHandle.setVisibility(View.VISIBLE);
                        }
                        mShowLegend = false;
                    }
                    resetLegend();
                    // The empty branch is intentional: the footer is only made visible when it is
                    // not already shown.
                    if ((mFooterTable.isShown())) {
                    } else {
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            // The menu image and the menu button share one handler. If the hotspot list is open,
            // the tap closes it and returns; otherwise it toggles the dropdown menu.
            case R.id.menu_image_view:
            case R.id.menu:
                if(mDropDownListView != null){
                    mDropDownListView.setSelection(0);
                }
                menuImage.setImageResource(R.drawable.icon_list_map);
                if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before switching views so it does not stay up over
                    // the list or menu.
                    inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    mAutoCompleteTextView.clearFocus();
                }
                if (mHotspotListLayout != null) {
                    if (mHotspotListLayout.getVisibility() == View.VISIBLE) {
                        mHotspotListLayout.setVisibility(View.GONE);
                        closeOverlayDialogs();
                        if ((mFooterTable.isShown())) {
                        } else {
                            if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mLegendDialog != null) {
                            ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                            mLegendDialog = null;
                        }
                        if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                                mLegendHandle.setVisibility(View.VISIBLE);
                            }
                            mShowLegend = false;
                        }
                        return;
                    }
                }
                if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                    hideDropdownMenu();
                    closeOverlayDialogs();
                } else {
                    // While the dropdown menu is open, the footer, legend overlay and legend
                    // handle are all hidden so they do not overlap the menu.
                    ShowDropdownMenu();
                    closeOverlayDialogs();
                    if (mFooterTable.getVisibility() == View.VISIBLE) {
                        mFooterTable.setVisibility(View.GONE);
                    }
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }
                    if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                        mShowLegend = false;
                    }
                }
                if (mSearchLayout != null && (mSearchLayout.isShown())) {
                    mSearchLayout.setVisibility(View.GONE);
                }
                // mHotspotListLayout is dereferenced here without a null check, while earlier in
                // this case it is checked for null.
                if (mHotspotListLayout.isShown()) {
                    mHotspotListLayout.setVisibility(View.GONE);
                }
                break;

            // The map handle and the status icon both open the connection widget. The status
            // handle is hidden afterwards because the widget it would reopen is now on screen.
            case R.id.open_map_handler:
            case R.id.connection_status:
                menuImage.setImageResource(R.drawable.icon_list_map);
                if (mRootLayout != null) {
                    closeOverlayDialogs();
                }
                if (mHotspotListLayout.isShown()) {
                    mHotspotListLayout.setVisibility(View.GONE);
                }

                if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                    hideDropdownMenu();
                } else {

                    if ((mFooterTable != null && !mFooterTable.isShown())) {
                        if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                            mFooterTable.setVisibility(View.VISIBLE);
                        }
                    }
                    resetLegend();
                }
                showConnectionWidget();
                mStatusHandler.setVisibility(View.GONE);
                break;

            case R.id.search_close:
                if (mBubbleDialog != null) {
                    mBubbleDialog.dismiss();
                    mBubbleDialog = null;
                }

                mAutoCompleteTextView.setText("");
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                mSearchLayout.setVisibility(View.GONE);
                //	To show toolbar layout
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
                if (mRootLayout != null) {
                    if (mMenuDialog != null && mMenuDialog.isShowing()) {
                        mMenuDialog.dismiss();
                    }
                }
                // If the hotspot list is still open or the footer is already visible, the method
                // returns early so the footer is not shown a second time over the list.
                if (mHotspotListLayout != null) {
                    if (mHotspotListLayout.getVisibility() != View.GONE) {
                        return;
                    }
                }
                if (mFooterTable.getVisibility() != View.GONE) return;

                if (_mViewPager != null && !_mViewPager.isShown() && mDropDownListMenu.isShown() == false) {
                    mFooterTable.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.Handle_hide:
                if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
                    inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    mAutoCompleteTextView.clearFocus();
                }
                resetLegend();
                break;

            // Reopening the home screen starts a fresh MapActivity and finishes this one, which
            // discards all view state held in this instance.
            case R.id.homeList:
                closeOverlayDialogs();
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.map_current_location:

                // clickOnce debounces the current location button: it is cleared at once and set
                // back to true 1500 ms later, so taps within that window are ignored.
                if (clickOnce == true) {
                    clickOnce = false;
                    mOnlineSearchMode = false;
                    mSearchLatLng = null;
                    Log.d("MapActivity", "getCurrentLocation()");
                    mCurrentLocation = mController.getCurrentLocation();
                    if (mCurrentLocation != null) {
                        // Operator precedence groups this as CONNECTED || (not NEED_SIGNIN &&
                        // network available), so a connected status skips the network check.
                        if (uiState != null && (uiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED || uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN && wfcommon.isNetworkAvailable(getApplicationContext()))) {
                            mLocationNotFoundLayout.setVisibility(View.GONE);
                            mNearestHotspotShow = true;
                            mNearByHotspot = true;
                            mCurrentIcon = true;
                            mMapTouch = true;
                            // The old user pin is removed before a new one is added, so only one
                            // current location marker exists on the map.
                            if (mCurrentLocationMarker != null) {
                                mCurrentLocationMarker.remove();
                            }
                            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                            // Zoom level 15 centers the map closely on the user before the 50 mile
                            // hotspot request is sent.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                            double unit = 80467; //VALUE FOR 50 miles is 80467 setting the value to 50 miles.
                            mController.getAllSpots(null, null, null, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), unit, false);
                        } else {
                            // show no location popup
                            ImageView img = (ImageView) findViewById(R.id.location_image);
                            img.setImageResource(R.drawable.location_pin_yellow);
                            TextView text = (TextView) findViewById(R.id.location_text);
                            // This branch is reached only when mCurrentLocation is non-null, so
                            // the offline popup message is always the one that is set here.
                            if (mCurrentLocation != null) {
                                text.setText(getResources().getString(R.string.offline_popup_message));
                            } else {
                                text.setText(getResources().getString(R.string.offline_location_popup_message));
                            }
                            if (_mViewPager != null && !_mViewPager.isShown()) {
                                mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        alertMsgForNoGps();
                    }

                    new Handler().postDelayed(new Runnable() {
                        // Using handler with postDelayed called Runnable run
                        public void run() {
                            clickOnce = true;
                        }
                    }, 1500); // 1500 millisecond delay for next click possible
                }

                break;

            case R.id.map_refresh:

                // The cached connectivity status is released before the Wi-Fi check so that the
                // refresh works from a fresh status.
                mController.releaseConnectivityStatus(); // we have to release connectivity status
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                State currentState = mController.getState();
                // Refresh is refused only when Wi-Fi is off and the device is not on cellular;
                // with either connection a scan and a hotspot reload are started.
                if (!wifiManager.isWifiEnabled() && currentState.getStatus() != com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
                    showDialog(getResources().getString(R.string.network_error));
                } else {
                    Log.i("MapActivity", "WiFi is ON so, show progressdialog");
                    mController.startWiFiScan(true);
                    showProgress(getString(R.string.hotspots_loading));
                    sendRequestToWeFi();
                    VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                    LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                    if (mCurrentLocation != null) {
                        LatLng position = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                        // If the user's position is still in view and the hotspot list was not
                        // loaded online, the flags ask for the camera to move back to the nearest
                        // hotspots when the results arrive.
                        if ((latLngBounds.contains(position)) && (mOnlineList != true)) {
                            mNearByHotspot = true;
                            mNearestHotspotShow = true;
                            mMoveCamera = true;
                        }
                        refresh = true;
                    }
                }
                AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Refresh", "", null);
                // The data usage request is sent only when a network is reachable, and it is sent
                // whether or not the refresh above went ahead.
                if (wfcommon.isNetworkAvailable(getApplicationContext())) {
                    mController.sendDataUsageRequest(null, true);
                }
                break;
        }
    }

    /**
     *   MethodsName :: Show connection widget
     *   DESC :: Shows the connection widget on map activity
     */

    private void showConnectionWidget() {


        // The toolbar and the connection widget take the same place on screen, so the toolbar is
        // hidden and any open search is cleared and closed first.
        mToolBarLayout.setVisibility(View.GONE);
        if (mSearchLayout != null && (mSearchLayout.isShown())) {
            if (mAutoCompleteTextView != null) {
                mAutoCompleteTextView.setText("");
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                mSearchLayout.setVisibility(View.GONE);
            }
        }
        if (mNewConnectionStatusWidget != null) {
            if (mController != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
                mNewConnectionStatusWidget.setActionItemsAvailableListener(mActionItemsAvailableListener);
                // setConnectionImage is queued on the UI thread, so it runs after the widget has
                // been updated from the current UI state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConnectionImage();
                    }
                });

            }
        }

        // mNewConnectionStatusWidget is used here without the null check applied a few lines
        // above.
        mNewConnectionStatusWidget.resetwidget();
        mConnectionLayout = (RelativeLayout) findViewById(R.id.relative_layout_connection);
        mConnectionLayout.setVisibility(View.VISIBLE);

        // The button check is posted so that it runs after the connection layout has been made
        // visible and laid out.
        new Handler().post(new Runnable() {
            public void run() {

                if (isEligibleToShowConnectionWidgetButtons()) {
                    changeAlignmentForErrorView(true);
                    mNewConnectionStatusWidget.setLowerConnectionWidget();
                } else {
                    changeAlignmentForErrorView(false);
                    mNewConnectionStatusWidget.hideHandlerIcon();
                }
            }
        });
    }

    /**
     * MethodsName ::  Handle Search Click
     * DESC ::  Handle and Intialized the Autocompletetextview and views for the search. and set the visibilitly of all other views.
     */
    private void handleSearchClick() {

        // The toolbar width is read before the toolbar is hidden; after it is set to GONE the
        // measured width no longer reflects the space the toolbar had.
        final int searchWidth = mToolBarLayout.getMeasuredWidth();
        mSearchLayout = findViewById(R.id.relative_layout_search1);
        mToolBarLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.search_close).setOnClickListener(this);
        findViewById(R.id.button_search).setOnClickListener(this);

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.setFocusable(true);
        mAutoCompleteTextView.setCursorVisible(true);
        mAutoCompleteTextView.setOnItemClickListener(this);
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;

                int action = event.getAction();
                // The search runs only on key release, so the key-down and key-up of one Enter or
                // Search press start a single search.
                if (action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                            if (mPlacesAutoCompleteAdapter != null && mPlacesAutoCompleteAdapter.getCount() > 0) {
                                // Unlike the search button, this path does not copy the text into
                                // mSearch_String before calling onSearchIntiated.
                                onSearchIntiated();
                                mOnlineSearch = true;
                            } else {
                                searchHotspotsForOffline();
                            }
                        } else {
                            searchHotspotsForOffline();
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
        mAutoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED brings up the keyboard right away, together with the focus requested above.
        inputManager.showSoftInput(mAutoCompleteTextView, InputMethodManager.SHOW_FORCED);
        // The adapter is attached to the current text view and its API key is refreshed each time
        // search opens; a null adapter would throw here.
        mPlacesAutoCompleteAdapter.updateTextview(mAutoCompleteTextView);
        mAutoCompleteTextView.setAdapter(mPlacesAutoCompleteAdapter);
        mPlacesAutoCompleteAdapter.updateAPIKey();
    }
}
