package com.gallania.wififinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.widget.ActionItemsAvailableListener;
import com.gallania.wififinder.widget.ExpandCollapseAnimation;
import com.gallania.wififinder.widget.NewConnectionStatusWidget;
import java.util.ArrayList;

public class MapActivity extends CustomActivity
        implements  View.OnClickListener,
        AdapterView.OnItemClickListener, AsyncTaskListener,DialogInterface.OnCancelListener,View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

    private ViewPagerAdapter _adapter;
    private ViewPager _mViewPager;
    private GoogleMap mMap;
    private TableLayout mFooterTable;
    private ImageView mStatusHandler;
    private View mLegendHandle;
    private View mCustomSlidingDrawer;
    RelativeLayout mHotspotListLayout;
    RelativeLayout mDropDownListMenu, mLocationNotFoundLayout;
    private NewConnectionStatusWidget mNewConnectionStatusWidget;
    private Controller mController;
    UiState uiState ;
    private View mToolBarLayout,mRootLayout;
    LinearLayout mRightMenuButton;
    private View mLegendDialog = null;
    private ListView mDropDownListView;
    private ImageView mConectionImage;
    private String mSearch_String;
    private Location mCurrentLocation;
    private boolean showingSweestakes = false;
    private UiState mCurrentUiState = null;
    private boolean mShowLegend = false;
    private boolean oneTimePopup = false;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
    private boolean mIsFreshLaunch=false, mConfigChanged=false;
    public static boolean mNearByHotspot = true;
    public static Double[] mNearByLatLng=new Double[2];
    private boolean mIsActivityVisible = true;
    private boolean mIsLaunchedFromBackground = false;
    boolean isfreshLaunch,dropDownFreshLaunch;
    private final IControllerObserverForUi mIControllerObserverForUI;
    private boolean isUpdateUIRequired;
    private  boolean mOnPause;
    private ActionItemsAvailableListener mActionItemsAvailableListener;

    public void callMethod(View view) {
        mNewConnectionStatusWidget.setLowerConnectionWidget();
}

    public void callMethod1(View view) {
        mNewConnectionStatusWidget.resetLowerConnectionWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        wfcommon.setActivity(this);
        mController.setIControllerObserverForUi(mIControllerObserverForUI);
        mController.setActivityContext(this);
        mIsActivityVisible = true;
        // The scan and state refresh are skipped if the activity is already finishing.
        if (!isFinishing()) {

            isUpdateUIRequired=true;
            if (isUpdateUIRequired) {
                WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
                com.gallania.wififinder.controllers.State currentState = mController.getState();
                setUiState(false);
                // A scan is started when Wi-Fi is on, or when the device is on cellular, so nearby
                // hotspots can still be listed.
                if (wifiManager.isWifiEnabled() ||
                        currentState.getStatus() == com.gallania.wififinder.controllers.Status.CONNECTED_TO_CELLULAR) {
                    mController.startWiFiScan(true);
                }
            }
            if (mConfigChanged) {
                mConfigChanged = false;
            }
        }

            if (mNewConnectionStatusWidget != null && mController != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
                mNewConnectionStatusWidget.setActionItemsAvailableListener(mActionItemsAvailableListener);
                setConnectionImage();
            }
        if (mDropDownListMenu != null) {
            if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                hideDropdownMenu();
            }
        }
        // This is reset first, then set again only if the application reports that it was
        // minimised while this screen was showing.
        mIsLaunchedFromBackground = false;
        // Landing-page dialogs are shown on every resume except the first one after a fresh
        // launch.
        if (!mIsFreshLaunch) {
            showLandingPageDialogs();
        } if (!showingSweestakes) {

            if(wfcommon.isCredentialsSaved(getApplicationContext()))
            {
                checkServiceResponseStatus(false);
            }
        }if(((TApplication) TApplication.getApplication()).getIsAppMinimizedInLandingPage()){
            Log.i("MapActivity","LandingPage launched from background");
            mIsLaunchedFromBackground = true;
        }

        if(wfcommon.isNetworkAvailable(getApplicationContext()))
        {
            checkGeneralSettingsReqTime();
        }
        // A fresh launch only zooms the existing camera to level 15 and clears the flag once a map
        // exists. A resume with neither a search string nor a location starts a location lookup
        // instead.
        if (isfreshLaunch) {

            if (mMap != null) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                isfreshLaunch = false;
            }
        } else if (mSearch_String == null && mCurrentLocation == null) {

            connectLocationClient();
            // The one-second delay gives connectLocationClient time to produce a fix. If
            // getCurrentLocation still returns null then, nothing is requested and the camera is
            // not moved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mCurrentLocation = mController.getCurrentLocation();
                    if (mCurrentLocation != null) {
                        // The nearby-hotspot globals and the camera move are skipped while sign-in
                        // is needed or the network is down, but the hotspot query below still runs
                        // whenever a location exists.
                        if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN){
                            mNearByHotspot = true;
                            mNearestHotspotShow = true;
                            mNearByLatLng[0] = mCurrentLocation.getLatitude();
                            mNearByLatLng[1] = mCurrentLocation.getLongitude();
                            LatLng ll = new LatLng(mCurrentLocation.getLatitude(),
                                    mCurrentLocation.getLongitude());
                            if (mMap != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                            }
                        }
                            // The observer is set again here because another screen may have
                            // replaced it during the delay, and the results of getAllSpots reach
                            // the UI through it.
                            mController.setIControllerObserverForUi(mIControllerObserverForUI);
                        mController.getAllSpots(null, null, null, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 80467.0, true);
                    }

                }
            }, 1000);
        }

            // This runs after 500 ms so the layout has settled and isShown() reflects the restored
            // views. Because && binds tighter than ||, a visible dropdown alone is enough to enter
            // the first branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(((mDropDownListMenu != null) && mDropDownListMenu.getVisibility() == View.VISIBLE) || ((mHotspotListLayout != null) && mHotspotListLayout.getVisibility() == View.VISIBLE) && ((_mViewPager != null) && !_mViewPager.isShown())){
                        closeOverlayDialogs();
                        if (mFooterTable.getVisibility() == View.VISIBLE) {
                            mFooterTable.setVisibility(View.GONE);
                        }
                        if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            mLegendHandle.setVisibility(View.GONE);
                            mShowLegend = false;
                        }
                    }
                    else {

                        intializeLegend();
                        // mFooterTable and mDropDownListMenu are dereferenced here without null
                        // checks, so both must already be inflated.
                        if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {

                            mFooterTable.setVisibility(View.VISIBLE);
                        }

                    }

                    // Any legend overlay is always removed from the root layout on this pass,
                    // whichever branch ran above.
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }

                }
            }, 500);

        // The pager is refreshed on the next loop pass. With more than one page the map chrome is
        // hidden. With exactly one page the footer or the sign-in dropdown is shown, depending on
        // saved credentials.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if ((_mViewPager != null) && _mViewPager.isShown() && _adapter != null) {
                    // Stored user details are pushed back into the adapter when either the name or
                    // the password is present, so partial input survives the resume.
                    if (_adapter.getUserName() != null || _adapter.getPassword() != null) {
                        _adapter.updateUserDetails(_adapter.getUserName(), _adapter.getPassword());
                    }
                    _adapter.notifyChangeInPosition(1);
                    _adapter.notifyDataSetChanged();
                    if (_adapter.getCount() > 1) {
                        mRightMenuButton.setVisibility(View.GONE);
                        mToolBarLayout.setVisibility(View.GONE);
                        _adapter.notifyDataSetChanged();
                        mLocationNotFoundLayout.setVisibility(View.GONE);
                        Log.d("MapActivity", "bounds gone 14");
                        mFooterTable.setVisibility(View.GONE);
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                    } else if (_adapter.getCount() == 1) {

                        if (wfcommon.isCredentialsSaved(getApplicationContext())) {
                            mFooterTable.setVisibility(View.VISIBLE);
                            mLegendHandle.setVisibility(View.VISIBLE);

                        } else {

                            if(wfcommon.isNetworkAvailable(getApplicationContext())){
                            ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(mDropDownListMenu, 200, 0);
                            //Set level height of ListView i.e. Height of 1 child list
                            int list_item_layout_height = 1000;
                            //get first listview child
                            View listViewChild = Controller.getInstance(getApplicationContext()).getmRightMenuAdapter().getView(0, null, mDropDownListView);
                            // The child is measured with zero layout params and unspecified
                            // measure specs, so getMeasuredHeight gives its natural height. Adding
                            // the divider height gives one row's full step. For example, a 96 px
                            // row with a 2 px divider gives 98.
                            listViewChild.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                            if (listViewChild != null && Build.VERSION.SDK_INT >= 18) {
                                //measurement of single child list
                                listViewChild.measure(0, 0);
                                list_item_layout_height = listViewChild.getMeasuredHeight() + mDropDownListView.getDividerHeight();
                            }
                            mDropDownListView.smoothScrollToPosition(0, 0);
                            // The animation height is derived from the number of menu entries
                            // times the row height, so the dropdown opens to fit the whole list.
                            expandCollapseAnimation.setParmeter(Controller.getInstance(getApplicationContext()).getmRightMenuList().size(), list_item_layout_height);
                            mDropDownListMenu.startAnimation(expandCollapseAnimation);
                            mDropDownListMenu.setVisibility(View.VISIBLE);
                        }}

                        // The "location not found" banner is hidden only when both a location and
                        // at least one hotspot exist. It is shown when the location is missing.
                        // Otherwise it is left unchanged.
                        if ((mCurrentLocation != null) && (mHotspotData != null) && mHotspotData.size() > 0) {
                            Log.d("MapActivity", "bounds gone 15");
                            mLocationNotFoundLayout.setVisibility(View.GONE);
                        } else if (mCurrentLocation == null) {
                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
                if (oneTimePopup && ((mController.getUiState().getSignInText() != null) || (mController.getUiState().getConnectThirdPartyWifiText() != null) || ((!wfcommon.isNetworkAvailable(getApplicationContext())))&&(mController.getUiState().getWifiOnText() != null))) {
                    showConnectionWidget();
                    if (mDropDownListMenu != null) {
                        if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                            hideDropdownMenu();
                        }
                    }
                }
            }
        });
        // This runs 300 ms after resume, before the 500 ms pass above. mOnPause records that the
        // user left from the plain map view, with neither the pager nor the list showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning from the plain map without saved credentials reopens the sign-in
                // dropdown and clears the footer and legend. With credentials the dropdown is
                // closed.
                if(mOnPause){
                    if (!wfcommon.isCredentialsSaved(getApplicationContext()) && mHotspotListLayout != null && !mHotspotListLayout.isShown()) {
                        closeOverlayDialogs();
                        if (mFooterTable.getVisibility() == View.VISIBLE) {
                            mFooterTable.setVisibility(View.GONE);
                        }
                        if (mLegendDialog != null) {
                            ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                            mLegendDialog = null;
                        }
                        if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                            mCustomSlidingDrawer.setVisibility(View.GONE);
                            mLegendHandle.setVisibility(View.GONE);
                            mShowLegend = false;
                        }

                        if ((mDropDownListMenu != null) && !mDropDownListMenu.isShown()) {
                            ShowDropdownMenu();
                        }
                    } else {
                        if(mDropDownListMenu != null) {
                            if(mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                hideDropdownMenu();
                            }
                        }
                        // mDropDownListMenu is dereferenced here after its own null check above,
                        // so this assumes it exists.
                        mDropDownListMenu.setVisibility(View.GONE);
                    }
                    // The flag is cleared on both paths so that only the first resume after a
                    // pause takes this branch.
                    mOnPause = false;
                }else{
                if (((_mViewPager != null) && !_mViewPager.isShown()) && !wfcommon.isCredentialsSaved(getApplicationContext()) && mHotspotListLayout != null && !mHotspotListLayout.isShown()) {
                    closeOverlayDialogs();
                    if (mFooterTable.getVisibility() == View.VISIBLE) {
                        mFooterTable.setVisibility(View.GONE);
                    }
                    if (mLegendDialog != null) {
                        ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                        mLegendDialog = null;
                    }
                    if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                        mCustomSlidingDrawer.setVisibility(View.GONE);
                        mLegendHandle.setVisibility(View.GONE);
                        mShowLegend = false;
                    }

                    if ((mDropDownListMenu != null) && !mDropDownListMenu.isShown()) {
                        ShowDropdownMenu();
                    }
                } else {
                    // On a fresh launch the dropdown is left open for signed-out users. Otherwise
                    // it is collapsed.
                    if (!wfcommon.isCredentialsSaved(getApplicationContext()) && !dropDownFreshLaunch) {

                        hideDropdownMenu();
                    }
                }
                    mOnPause = false;

                }

        }
        }, 300);
    // refreshMap is set elsewhere. When it is set, the sign-in state is refreshed on every resume.
    if(refreshMap){
        refreshSign();
    }

        // Hide the one-time tip once the sweepstakes end date has passed
        Time sweepTakestime = new Time(Time.getCurrentTimezone());
        // Time.set takes second, minute, hour, day of month, month and year, and the month is
        // zero-based, so the fifth argument counts from zero.
        sweepTakestime.set(59, 59, 23, 30, 8, 2015);//set sweepstake last date
        // Passing false makes toMillis honour the daylight-saving flag that set() computed, so
        // both sides of the comparison below are converted the same way.
        long SweepTakesTime = sweepTakestime.toMillis(false); //convert it to mill seconds for comparison

        Time currentTime = new Time(Time.getCurrentTimezone());
        currentTime.setToNow();
        long currentTimeMill = currentTime.toMillis(false);
        // The flag is read from stored defaults on every resume. The posted runnable that tests
        // oneTimePopup may run before or after this assignment, depending on when the handler gets
        // to it.
        oneTimePopup = TDefaultsManager.getAppBoolean("onetimetip", false);
        // Both conditions must hold: the tip flag must already be stored and the current moment
        // must be past the end date. Before that date the pager is left as it is.
        if((currentTimeMill > SweepTakesTime) && oneTimePopup){
            // This dereferences _mViewPager with no null check, so onResume assumes the pager has
            // been created by the time this point is reached.
            _mViewPager.setVisibility(View.GONE);
            TDefaultsManager.setAppBoolean("wifi_data_usage_whats_new_5.1", true);
        }
    }

    /**
     * With true, the widget only redraws the cached UiState. With false, the controller recomputes
     * the state before the connection icon is refreshed.
     */
    private void setUiState(boolean isOrientationChanged) {
        mController.setIControllerObserverForUi(mIControllerObserverForUI);
        mController.setActivityContext(this);
        if (isOrientationChanged) {
            if (mNewConnectionStatusWidget != null) {
                mNewConnectionStatusWidget.onUpdateUI(mController.getUiState(), false, null);
            }
        } else {
            mController.updateUiState();
        }
        setConnectionImage();
    }

    /**
     * This reads the controller's current UiState into uiState and picks the status icon from it.
     * The right-hand menu is enabled only in the CONNECTED state.
     */
    private void setConnectionImage() {

                        uiState = mController.getUiState();
        if (mConectionImage != null) {
            if (uiState.getStatusIcon() != null) {
                mConectionImage.setVisibility(View.VISIBLE);
                int imageRes = -1;
                // The branch is keyed on mCurrentUiState, not on the freshly fetched uiState, so
                // it follows whichever state was last stored in that field.
                if (wfcommon.isNetworkAvailable(getApplicationContext()) && mCurrentUiState != null && mCurrentUiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {
                    SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
                    String userName = mSharedPreferences.getString("username", "");
                    String password = mSharedPreferences.getString("password", "");
                    // Device-management and usage requests are sent only when both the saved
                    // username and the saved password are non-empty. The menu entry with id 10001
                    // is relabelled with the username.
                    if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {

                        Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), userName));
                        sendDeviceManagementRequest();
                        sendWiFiUsageRequest();
                    }
                } else if (mCurrentUiState != null && mCurrentUiState.getStatus().equalsIgnoreCase(getApplicationContext().getString(R.string.status_connected_to_cellular)) && mCurrentUiState.getStatusIcon() ==UiState.STATUS_ICON.NO_CONNECTION ){
                    SharedPreferences mSharedPreferences = getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
                    String userName = mSharedPreferences.getString("username", "");
                    String password = mSharedPreferences.getString("password", "");
                    if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                        Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), userName));
                        sendDeviceManagementRequest();
                        sendWiFiUsageRequest();
                    }
                }

                // If the icon is none of the three handled values, imageRes stays -1 and is still
                // passed to setImageResource.
                if (uiState.getStatusIcon() ==UiState.STATUS_ICON.CONNECTED) {
                    imageRes = R.drawable.icon_connected;
                    mRightMenuButton.setEnabled(true);
                    mRightMenuButton.setClickable(true);
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NEED_SIGNIN) {
                    imageRes = R.drawable.icon_need_signin;
                    if (mDropDownListMenu != null) {
                        if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                            hideDropdownMenu();
                            closeOverlayDialogs();
                            if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                            if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle != null)) {
                                mCustomSlidingDrawer.setVisibility(View.GONE);
                                if (_mViewPager != null && !_mViewPager.isShown() && !mHotspotListLayout.isShown()) {
                                    mLegendHandle.setVisibility(View.VISIBLE);
                                }
                                mShowLegend = false;
                            }
                        }
                    }
                    mRightMenuButton.setEnabled(false);
                    mRightMenuButton.setClickable(false);
                } else if (uiState.getStatusIcon() == UiState.STATUS_ICON.NO_CONNECTION) {
                    imageRes = R.drawable.icon_not_connected;
                    if (mDropDownListMenu != null) {
                        // When not connected, the dropdown is closed only if the network is also
                        // unavailable.
                        if (mDropDownListMenu.getVisibility() == View.VISIBLE && !wfcommon.isNetworkAvailable(getApplicationContext())) {
                            hideDropdownMenu();
                            closeOverlayDialogs();
                            if (!mFooterTable.isShown() && (_mViewPager != null) && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                                mFooterTable.setVisibility(View.VISIBLE);
                            }
                            if ((mLegendHandle != null) && (mCustomSlidingDrawer != null) && (mLegendHandle !=null) ) {
                                mCustomSlidingDrawer.setVisibility(View.GONE);
                                if (_mViewPager != null && !_mViewPager.isShown() && !mHotspotListLayout.isShown()) {
                                    mLegendHandle.setVisibility(View.VISIBLE);
                                }
                                mShowLegend = false;
                            }
                        }
                    }
                    mRightMenuButton.setEnabled(false);
                    mRightMenuButton.setClickable(false);
                }
                mConectionImage.setImageResource(imageRes);
            } else {
                mConectionImage.setVisibility(View.GONE);
            }
        }

        // The status handle is shown only when the UiState carries at least one piece of message
        // or action text.
        if ((uiState.getWifiOnText() == null) &&
                (uiState.getAvailableTwcWiFiText() == null) &&
                (uiState.getTagText() == null) &&
                (uiState.getTagButton() == null) &&
                (uiState.getConnectThirdPartyWifiText() == null) &&
                (uiState.getBetterConnectionText() == null) &&
                (uiState.getSignInText() == null)
                ) {
            mStatusHandler.setVisibility(View.GONE);
        } else {
            mStatusHandler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsLaunchedFromBackground = false;
        // mOnPause is set only when neither the pager nor the hotspot list is visible. This is
        // what lets the 300 ms pass in onResume restore the dropdown.
        if (((_mViewPager != null) && !_mViewPager.isShown()) && (mHotspotListLayout != null && !mHotspotListLayout.isShown())) {
            mOnPause = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleNewIntent(intent);

            // Intents carrying the landingPageAction value 111 are handled without moving the map.
            if (intent.getIntExtra("landingPageAction", 0) != 111) {
                updateMap(intent);
            }
        }
        // After a new intent the UI state is always recomputed, even when the intent is null.
        setUiState(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
