package com.gallania.wififinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import com.google.android.gms.maps.GoogleMap;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import java.util.ArrayList;

/**
 * Map screen that also routes back and key handling, landing-page actions and the one-time pager
 * through the shared overlays. Most overlays are closed by setting them GONE or dismissing their
 * popup, so their state is kept in views and fields rather than in one place.
 */
public class MapActivity extends CustomActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
        DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {
    /**
     * Static, so the value outlives this instance. onTouchMap clears it on ACTION_UP, after which
     * the map no longer follows the nearby-hotspot behaviour.
     */
    public static boolean mNearByHotspot = true;

    /**
     * Static so the last camera position survives re-creation of the activity. Reset to 0.0 only
     * in onDestroy.
     */
    private static double latOld = 0.0;
    private static double lngOld = 0.0;
    private PopupWindow mMenuDialog = null;
    private PopupWindow mListDialog = null;
    private View mRootLayout;
    private PopupWindow mBubbleDialog = null;
    private PopupWindow mGooglePlacesDialog = null;
    private GoogleMap mMap;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
    private WFFDialogFragment mDialog = null;
    private ViewPagerAdapter _adapter;
    private ViewPager _mViewPager;
    private View mLegendDialog = null;
    /**
     * Default of 15 matches the 15f threshold used below, where places and hotspots are drawn and
     * arc tiles are not.
     */
    private float mCurrentZoomLevel = 15f;
    private boolean mShowLegend = false;
    private AutoCompleteTextView mAutoCompleteTextView;
    private String places[];
    boolean enableGooglePlaces = false;
    private boolean mIsActivityVisible = true;
    private boolean onTouchMap;
    private ListView mDropDownListView;
    private boolean onMapHotspot;
    String googleplaces;
    boolean refresh;
    private RelativeLayout mClosedPanelContainer;
    private ImageView mClosedStatusIcon;
    RelativeLayout mConnectionwidget;
    private Controller mController;
    private View mCustomSlidingDrawer;
    RelativeLayout mDropDownListMenu;
    private TableLayout mFooterTable;
    RelativeLayout mHotspotListLayout;
    private View mLegendHandle;
    RelativeLayout mLocationNotFoundLayout;
    private NewConnectionStatusWidget mNewConnectionStatusWidget;
    LinearLayout mRightMenuButton;
    private View mSearchLayout;
    RelativeLayout mSettingLayout;
    private ImageView mStatusHandler;
    private View mToolBarLayout;
    UiState uiState;
    private final IControllerObserverForUi mIControllerObserverForUI;

    /**
     * Any touch on the map collapses every open overlay (bubble, legend, menus, settings, search,
     * connection widget, hotspot list) so the map is unobstructed. The bubble and legend are
     * removed only on ACTION_DOWN, and the nearby-hotspot and refresh flags are cleared only on
     * ACTION_UP, so a drag does not reset them mid-gesture.
     */
    public void onTouchMap(MotionEvent event) {
        onTouchMap = false;
        mMapTouch=true;
        onMapHotspot = true;
        if(mDropDownListView != null) {
            mDropDownListView.setSelection(0);
        }
        // The keyboard is hidden only when the search box is on screen, and focus is cleared as
        // well so it does not reopen.
        if (mAutoCompleteTextView != null && mAutoCompleteTextView.isShown()) {
            InputMethodManager input = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
            mAutoCompleteTextView.clearFocus();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the adapter falls back to the map's default info window.
            if (mMap != null) mMap.setInfoWindowAdapter(null);

            mNearestHotspotShow = false;
            refresh = false;
            mNearByHotspot = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }
            // The legend is a child view added to the root layout, not a popup, so it must be
            // removed from the parent and not dismissed.
            if (mLegendDialog != null) {
                ((ViewGroup) mRootLayout)
                        .removeView(mLegendDialog);
                mLegendDialog = null;
            }
            if (mMap != null) mMap.setInfoWindowAdapter(null);
        }
        if (mRootLayout != null && mMenuDialog != null
                && (mMenuDialog.isShowing())) {
            mMenuDialog.dismiss();
        }
        if (mListDialog != null && (mListDialog.isShowing())) {
            mListDialog.dismiss();
        }
        if(mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE){
            hideDropdownMenu();
        }

        if(mSettingLayout != null && mSettingLayout.isShown()) {
            mSettingLayout.setVisibility(View.GONE);
        }
        if(mSearchLayout != null && mSearchLayout.isShown()) {
            mSearchLayout.setVisibility(View.GONE);
        }
        if (mConnectionwidget != null && mConnectionwidget.isShown()) {
            // When the lower part of the connection widget is open, its reset is left 600 ms to
            // run before the widget is hidden. The remaining teardown is repeated inside the
            // delayed runnable, so both branches end in the same state.
            if(mNewConnectionStatusWidget != null && mNewConnectionStatusWidget.isShownLowerConnectionwidget()){
                mNewConnectionStatusWidget.resetLowerConnectionWidget();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeAlignmentForErrorView(false );
                        mNewConnectionStatusWidget.resetwidget();
                        mConnectionwidget.setVisibility(View.GONE);

                        // The status handle stays visible only while at least one status text or
                        // the tag button is non-null. With all of them null there is nothing to
                        // reopen.
                        if (uiState.getWifiOnText() == null
                                &&  uiState.getAvailableTwcWiFiText() == null
                                && uiState.getTagText() == null
                                && uiState.getTagButton() == null
                                && uiState.getConnectThirdPartyWifiText() == null
                                && uiState.getBetterConnectionText() == null
                                && uiState.getSignInText() == null)
                            mStatusHandler.setVisibility(View.GONE);
                        else
                            mStatusHandler.setVisibility(View.VISIBLE);
                        // The toolbar comes back only while the one-time pager is hidden, so the
                        // pager stays uncovered.
                        if (mToolBarLayout != null && !mToolBarLayout.isShown()
                                && _mViewPager != null
                                && !_mViewPager.isShown())
                            mToolBarLayout.setVisibility(View.VISIBLE);
                    }
                }, 600);
            }else{
                changeAlignmentForErrorView(false );
                mNewConnectionStatusWidget.resetwidget();
                mConnectionwidget.setVisibility(View.GONE);
                if (uiState.getWifiOnText() == null
                        &&  uiState.getAvailableTwcWiFiText() == null
                        && uiState.getTagText() == null
                        && uiState.getTagButton() == null
                        && uiState.getConnectThirdPartyWifiText() == null
                        && uiState.getBetterConnectionText() == null
                        && uiState.getSignInText() == null)
                    mStatusHandler.setVisibility(View.GONE);
                else
                    mStatusHandler.setVisibility(View.VISIBLE);
                if (mToolBarLayout != null && !mToolBarLayout.isShown()
                        && _mViewPager != null
                        && !_mViewPager.isShown())
                    mToolBarLayout.setVisibility(View.VISIBLE);
            }

        }else {
            changeAlignmentForErrorView(false );
            if (mToolBarLayout != null && !mToolBarLayout.isShown()
                    && _mViewPager != null
                    && !_mViewPager.isShown())
                mToolBarLayout.setVisibility(View.VISIBLE);
        }

        // mLocationNotFoundLayout and mHotspotListLayout are dereferenced without a null check, so
        // they must be bound before the first map touch.
        if (mLocationNotFoundLayout.isShown()) {
            Log.d("MapActivity", "bounds gone 9");
            mLocationNotFoundLayout.setVisibility(View.GONE);
        }
        if (mHotspotListLayout.isShown()) {
            mHotspotListLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.menu_image_view))
                    .setImageResource( R.drawable.icon_list_map);
        }
        mLocationNotFoundLayout.setVisibility(View.GONE);
        Log.d("MapActivity", "bounds gone 10");
        if (mLegendHandle != null && mCustomSlidingDrawer != null) {
            mCustomSlidingDrawer.setVisibility(View.GONE);
            // The legend handle reappears only when neither the pager nor the dropdown menu covers
            // it.
            if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                mLegendHandle.setVisibility(View.VISIBLE);
            mShowLegend = false;
        }

    }

    /**
     * Toggles the places-category popup. The first call inflates and shows it. A second call while
     * it is showing dismisses it and turns places off. The places array is reloaded on every call.
     */
    public void customGooglePlacesWindow() {

        if (mGooglePlacesDialog == null) {

            final RelativeLayout menuLayout = (RelativeLayout) ((LayoutInflater) MapActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_google_places, null, false);
            // Any touch inside the popup dismisses it. Returning false lets the touch continue, so
            // a tapped option still receives its click.
            menuLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View paramView,
                                       MotionEvent paramMotionEvent) {
                    if (mGooglePlacesDialog != null && mGooglePlacesDialog.isShowing()) {
                        mGooglePlacesDialog.dismiss();
                        mGooglePlacesDialog = null;
                    }
                    return false;
                }
            });
            mGooglePlacesDialog = new PopupWindow(menuLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mGooglePlacesDialog
                    .showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
            mGooglePlacesDialog.setFocusable(true);
            mGooglePlacesDialog.setOutsideTouchable(false);

            enableGooglePlaces = true;


        }else if (mGooglePlacesDialog != null) {
            if (mGooglePlacesDialog.isShowing()) {
                mGooglePlacesDialog.dismiss();
                mGooglePlacesDialog = null;
                enableGooglePlaces = false;
            }
        }
        places = getResources().getStringArray(R.array.places);



    }

    /**
     * Maps the tapped option to a places type string and redraws. The type is saved in every case,
     * but places are drawn now only at zoom 15 or more; below that the choice waits until the user
     * zooms in.
     */
    public void onGooglePlacesOptionClicked(View view) {
        if (mRootLayout != null && mGooglePlacesDialog != null
                && mGooglePlacesDialog.isShowing()) {
            mGooglePlacesDialog.dismiss();
            mGooglePlacesDialog = null;

        }
        int id=view.getId();
        String placesNew = "";
        if (id==R.id.google_places_All){
            placesNew = getResources().getString(R.string.google_places_all);
        } else if (id==R.id.google_places_atm){
            placesNew ="atm";
        } else if (id==R.id.google_places_gas){
            placesNew ="gas_station";
        } else if (id==R.id.google_places_post){
            placesNew = "post_office";
        } else if (id==R.id.google_places_bars){
            placesNew = "bar";
        } else if (id==R.id.google_places_hotel){
            placesNew = "lodging";
        } else if (id==R.id.google_places_restauarants){
            placesNew = "restaurant";
        } else if (id==R.id.google_places_cafes){
            placesNew = "cafe";
        } else if (id==R.id.google_places_attractions){
            placesNew = getResources().getString(R.string.google_places_attractions);
        }
        switch (view.getId()){
            case R.id.google_places_All:
            case R.id.google_places_restauarants:
            case R.id.google_places_cafes:
            case R.id.google_places_bars:
            case R.id.google_places_hotel:
            case R.id.google_places_attractions:
            case R.id.google_places_gas:
            case R.id.google_places_atm:
            case R.id.google_places_post:
                // Written as "not below 15" so exactly 15 counts as close enough, for example 15.0
                // draws and 14.9 only stores.
                if (mMap != null && !(mMap.getCameraPosition().zoom < 15f)) {
                    enableGooglePlaces = true;
                    googleplaces = placesNew;
                    placeHotspots(mHotspotData);
                } else {
                    googleplaces = placesNew;
                }
                break;
            // "None" turns places off. At zoom 15 and up the hotspots are redrawn without places;
            // below 15 the arc tiles are shown instead.
            case R.id.google_places_none:
                if( mMap != null) {
                    enableGooglePlaces = false;
                    if (mCurrentZoomLevel >= 15f) {
                        placeHotspots(mHotspotData);
                    }else{
                        showArcTiles();
                    }
                }
                break;
        }

    }

    /**
     * True only when the package manager knows the package name; NameNotFoundException means it is
     * not installed.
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
     * Returns false both when the maps package is missing and when it is installed but disabled.
     */
    private boolean appEnableorNot() {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = wfcommon.getApplicationContext().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            appStatus = ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appStatus;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static last position so a new instance does not start from a stale location.
        latOld = 0.0;
        lngOld = 0.0;
        mIsActivityVisible = false;
    }

    /**
     * Switches the closed-panel background and the status icon's top margin between 0 with no
     * action item and 5 with one. The icon's layout params are edited in place.
     */
    private void handlePanelUpdate(boolean isActionItemAvailable) {
        if (!isActionItemAvailable) {

            resetConnectionStatus();
            mClosedPanelContainer
                    .setBackgroundResource(R.drawable.bg_closed_map_offline_map);
            if (mClosedStatusIcon != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mClosedStatusIcon
                        .getLayoutParams();
                param.setMargins(10, 0, 0, 0);
            }
        } else {
            mClosedPanelContainer.setBackgroundResource(R.drawable.bg_closed_map);
            if (mClosedStatusIcon != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mClosedStatusIcon
                        .getLayoutParams();
                param.setMargins(10, 5, 0, 0);
            }
        }
    }

    private void resetConnectionStatus() {

    }

    /**
     * Back closes one layer per press, in this order: menu popup, list popup, hotspot list,
     * dropdown menu. When none is open, the app exits. The UI observer is re-registered each time.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mDialog = null;
            Log.i("MapActivity", "onKeyUp called");
            mController.setIControllerObserverForUi(mIControllerObserverForUI);
            if (mRootLayout != null && mMenuDialog != null
                    && (mMenuDialog.isShowing())) {
                mMenuDialog.dismiss();

            } else if ((mRootLayout != null) && (mListDialog != null) && (mListDialog.isShowing())) {
                mListDialog.dismiss();
                mListDialog = null;
            }else if(mHotspotListLayout.isShown()){
                mHotspotListLayout.setVisibility(View.GONE);

            }else if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                hideDropdownMenu();
            } else {

                onExitApp();
            }

            return false;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An open hotspot list is handled first and also restores the footer and the legend
        // handle. The remaining layers follow the same order as onKey.
        if (mHotspotListLayout != null && mHotspotListLayout.isShown()){
            mHotspotListLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.menu_image_view))
                    .setImageResource( R.drawable.icon_list_map);
            if (mFooterTable != null && !mFooterTable.isShown()
                    && _mViewPager != null
                    && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                mFooterTable.setVisibility(View.VISIBLE);
            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown())
                    mLegendHandle.setVisibility(View.VISIBLE);
                mShowLegend = false;

            }
        }else {

            mDialog = null;
            Log.i("MapActivity", "onKeyUp called");
            mController.setIControllerObserverForUi(mIControllerObserverForUI);
            if (mRootLayout != null && mMenuDialog != null
                    && (mMenuDialog.isShowing())) {
                mMenuDialog.dismiss();

            } else if ((mRootLayout != null) && (mListDialog != null) && (mListDialog.isShowing())) {
                mListDialog.dismiss();
                mListDialog = null;
            } else if (mHotspotListLayout.isShown()) {
                mHotspotListLayout.setVisibility(View.GONE);

            } else if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE
                    && _mViewPager != null && !_mViewPager.isShown()) {
                hideDropdownMenu();
            } else {
                onExitApp();
            }

        }
        }

    /**
     * Handles the action requested by the landing page.
     */
    private void handleNewIntent(Intent intent) {
        // 0 is the default when the extra is absent, and it falls through to no action.
        int action = intent.getIntExtra("landingPageAction", 0);
        Log.i("MapActivity", "handleNewIntent started. Action [" + action + "]");
        switch (action) {
            // show the hotspot list
            case 333:
                Log.i("MapActivity", "MAP_HOTSPOT_LIST");

                closeOverlayDialogs();
                 // Dropping the reference makes showHotSpotsList build a new list dialog.
                 mListDialog = null;
                // The second argument tells the list whether the connection status is AVAILABLE.
                if (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                    showHotSpotsList(mHotspotData, true);
                } else {
                    showHotSpotsList(mHotspotData, false);
                }
                mDropDownListMenu.setVisibility(View.GONE);
               break;
            // exit the app
            case 111:
                Log.i("MapActivity", "Exit the app");
                finish();
                break;
            default:
                break;
        }
        Log.i("MapActivity", "handleNewIntent ended");
    }

    /**
     * Shows the one-time pager on the UI thread so callers may run on other threads. With more
     * than one page it hides the map chrome. With exactly one page and a network available it
     * restores the chrome. With no adapter or no network the chrome is left as it is.
     */
    private void showOneTimeSecured() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("MapActivity", "_mViewPager Called to show");
                _mViewPager.setVisibility(View.VISIBLE);

                if(_adapter != null && _adapter.getCount() > 1) {
                    mRightMenuButton.setVisibility(View.GONE);
                    mToolBarLayout.setVisibility(View.GONE);
                    mLocationNotFoundLayout.setVisibility(View.GONE);
                    Log.d("MapActivity", "bounds gone 11");
                    mFooterTable.setVisibility(View.GONE);
                    mCustomSlidingDrawer.setVisibility(View.GONE);
                    mLegendHandle.setVisibility(View.GONE);
                }else if (_adapter != null && _adapter.getCount() == 1 &&
                    wfcommon.isNetworkAvailable(getApplicationContext()) ){
                    mRightMenuButton.setVisibility(View.VISIBLE);
                    mToolBarLayout.setVisibility(View.VISIBLE);
                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                    mFooterTable.setVisibility(View.VISIBLE);
                    mLegendHandle.setVisibility(View.VISIBLE);
                }
	            /* force Portrait mode for phones */
                int xlargeBit = getResources().getConfiguration().
                        screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Sizes below LARGE, meaning small and normal screens, are locked to portrait.
                if (xlargeBit < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    Log.d("MapActivity", "Device is not a tablet, so blocking landingscape");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The indicator views match the current page: page 0 shows 4 and 5, page 1 shows 5
                // and 6. A single-page adapter hides all indicators.
                if (_mViewPager != null
                        && _mViewPager.getCurrentItem() == 0) {
                        if(_mViewPager.getAdapter().getCount() > 1) {
                            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Portrait");
                            } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Landscape");
                            }
                        }
                    findViewById(R.id.one_time_pager_4).setVisibility(
                            View.VISIBLE);
                    if(_mViewPager.getAdapter().getCount() > 1) {

                        findViewById(R.id.one_time_pager_5).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.one_time_pager_4).setVisibility(
                                View.GONE);
                        findViewById(R.id.one_time_pager_5).setVisibility(View.GONE);


                    }
                    findViewById(R.id.one_time_pager_6).setVisibility(
                            View.GONE);
                } else if (_mViewPager != null
                        && _mViewPager.getCurrentItem() == 1) {
                    if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
                        AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Portrait");
                    }else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                        AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Landscape");
                    }
                    findViewById(R.id.one_time_pager_4).setVisibility(
                            View.GONE);
                    findViewById(R.id.one_time_pager_5).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.one_time_pager_6).setVisibility(
                            View.VISIBLE);
                }

                _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        if (position == 0) {
                            // The first page's analytics view is recorded only when there is more
                            // than one page, as at setup.
                            if(_mViewPager.getAdapter().getCount() > 1) {
                                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                                    AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Portrait");
                                } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                    AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new", "Landscape");
                                }
                            }
                            findViewById(R.id.one_time_pager_4).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_5).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_6).setVisibility(
                                    View.GONE);
                            InputMethodManager input = (InputMethodManager) MapActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Turning back to the first page hides any keyboard that was left
                            // open.
                            input.hideSoftInputFromWindow(mRootLayout.getWindowToken(), 0);
                        } else if (position == 1) {
                            if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Portrait");
                            }else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                                AnalyticsHelper.trackPage(MapActivity.this, "WiFi Finder > Whats new2", "Landscape");
                            }
                            findViewById(R.id.one_time_pager_4).setVisibility(
                                    View.GONE);
                            findViewById(R.id.one_time_pager_5).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.one_time_pager_6).setVisibility(
                                    View.VISIBLE);


                        }
                    }

                });

                // Posting to the root view sets the flag only after the pager's visibility changes
                // have been handled in a layout pass.
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        oneTimeTipPopup = true;
                    }
                });
            }



        });
    }

}
