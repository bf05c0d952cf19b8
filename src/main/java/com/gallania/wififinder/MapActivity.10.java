package com.gallania.wififinder;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.EAPWiFiConnect;
import com.gallania.wififinder.model.HotspotData;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays a map view with pins for the partner WiFi hotspots around the user.
 * It also displays partner hotspots for the position of a pin placed on the map.
 */
@SuppressWarnings("deprecation")
public class MapActivity extends CustomActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
        DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {
    private ViewPager _mViewPager;
    private GoogleMap mMap;

    private View mSearchLayout;
    private View mLegendHandle;
    private View mCustomSlidingDrawer;
    private View mToolBarLayout;
    private WFFDialogFragment mDialog = null;
    private PopupWindow mMenuDialog = null;
    private PopupWindow mListDialog = null;
    private View mLegendDialog = null;
    private TableLayout mFooterTable;
    private boolean mShowLegend = false;
    private View mRootLayout;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData;
    private PopupWindow mLayerDialog = null;
    private PopupWindow mBubbleDialog = null;
    private MapMode mMapMode = MapMode.HOTSPOTS_MODE;
    private WFFWeAndSFSearchResponse mSelectedHotspot;
    RelativeLayout mDropDownListMenu;
    private List<WFFWeAndSFSearchResponse> mLayerHelperList = null;
    private List<WFFWeAndSFSearchResponse> mHotspotsList = null;

    
    private enum MapMode {
        TILES_MODE,
        HOTSPOTS_MODE
    }

    /**
     * This method creates the list of hotspots to display on the map.
     *
     * @param isPublicEnabled if false, indicates that only partner hotspots has to be prepared.
     *                        If true, indicates that all the hotspots has to be prepared.
     * @return the list of hotspots prepared.
     */
    private List<WFFWeAndSFSearchResponse> getLayerHelperHotspots(boolean isPublicEnabled) {
        Log.i("MapActivity", "Preparing hotspots for layers started");
        // mLayerHelperList is cleared and refilled in place, so any caller still holding the
        // returned list sees it change on the next call. It must be created before this runs.
        mLayerHelperList.clear();

        if (mHotspotData != null) {
            /** Displaying only partner hotspots for false case*/
            if (!isPublicEnabled) {
                for (int i = 0; i < mHotspotData.size(); i++) {
                    WFFWeAndSFSearchResponse singleHotspot = mHotspotData.get(i);
                    /** Getting SSID of the hotspot*/
                    final String ssid = singleHotspot.getSSID();
                    /** Checking if the current hotspot is a partner hotspot or not*/
                    if (Controller.PARTNER_HOTSPOTS.contains(ssid)) {
                        mLayerHelperList.add(singleHotspot);
                    } else {
                        Log.i("MapActivity", ssid + " is public hotspot so not displaying it.");
                    }
                }
            }
            /** If public enabled, displays all the hotspots on the map.*/
            else {
                Log.i("MapActivity", "Public layer enabled");
                mLayerHelperList.addAll(mHotspotData);
            }
        }
        Log.i("MapActivity", "Preparing hotspots for layers ended");
        return mLayerHelperList;
    }

    private List<WFFWeAndSFSearchResponse> getLayerHelperHotspotsTest(boolean isPublicEnabled, List<WFFWeAndSFSearchResponse> mTempList) {
        Log.i("MapActivity", "Preparing hotspots for layers started");
        // Unlike getLayerHelperHotspots, this builds a new list on every call and leaves
        // mLayerHelperList untouched. It returns an empty list when mTempList is null.
        List<WFFWeAndSFSearchResponse> mLayerHelperListTemp = new ArrayList<WFFWeAndSFSearchResponse>();
        if (mLayerHelperListTemp != null && mLayerHelperListTemp.size() > 0) {
            mLayerHelperListTemp.clear();
        }
        if (mTempList != null) {
            /** Displaying only partner hotspots for false case*/
            if (!isPublicEnabled) {
                for (int i = 0; i < mTempList.size(); i++) {
                    WFFWeAndSFSearchResponse singleHotspot = mTempList.get(i);
                    /** Getting SSID of the hotspot*/
                    final String ssid = singleHotspot.getSSID();
                    /** Checking if the current hotspot is a partner hotspot or not*/
                    if (Controller.PARTNER_HOTSPOTS.contains(ssid)) {
                        mLayerHelperListTemp.add(singleHotspot);
                    } else {
                        Log.i("MapActivity", ssid + " is public hotspot so not displaying it.");
                    }
                }
            }
            /** If public enabled, displays all the hotspots on the map.*/
            else {
                Log.i("MapActivity", "Public layer enabled");
                mLayerHelperListTemp.addAll(mTempList);
            }
        }
        Log.i("MapActivity", "Preparing hotspots for layers ended");
        return mLayerHelperListTemp;
    }


    /**
     * This callback method will be called when user clicked on the one of the item in list of Hotspots.
     * It shows the bubble for the selected hotspot.
     */
    public void handleListSelect(int id) {
        Log.i("MapActivity", "List item clicked");
        // Only one of the menu and layer popups is dismissed here; the menu is checked first.
        // mMenuDialog keeps its reference, so the next menu toggle sees it as still open.
        if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
        } else if (mRootLayout != null && mLayerDialog != null && mLayerDialog.isShowing()) {
            mLayerDialog.dismiss();
            mLayerDialog = null;
        }
        // The clicked position indexes mLayerHelperList, so the list shown to the user must have
        // been built from that same list. Otherwise the wrong hotspot is picked or the index is
        // out of range.
        WFFWeAndSFSearchResponse hotspot = mLayerHelperList.get(id);
        /** Building hotspot data for bubble dialog*/
        HotspotData.sHotspotList = mHotspotsList;

        if (mRootLayout != null && mListDialog != null && mListDialog.isShowing()) {
            mListDialog.dismiss();
            mListDialog = null;
        }
        mSelectedHotspot = hotspot;
        /** Displaying bubble*/
        showBubbleForSelectedHotspot(hotspot, false);
       
        Log.i("MapActivity", "Starting the mapview");
    }

    /**
     * This method displays a dialog with an OK button.
     *
     * @param msg message to display in the dialog.
     */
    private void showDialog(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", msg);
        bundle.putString("neutral_button_text", getString(android.R.string.ok));
        bundle.putString("dialog_message_align", "center");

        WFFDialogFragment.WFFDialogNeutral callback = new WFFDialogFragment.WFFDialogNeutral() {

            @Override
            public void WFFDialogNeutral_onComplete() {
            }
        };
        // Any visible earlier dialog is dismissed first, so only one neutral dialog from this
        // activity is on screen at a time.
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = WFFDialog.WFFDialogNeutral(this, bundle, callback);

    }

    /**
     * This method shows the user a dialog with the given message and the options to retry
     * the nearby hotspot search or cancel.
     */
    private void showNoResultHostpotDialog(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", msg);
        bundle.putString("positive_button_text", getString(R.string.retry));
        bundle.putString("negative_button_text", getString(R.string.cancel));
        bundle.putString("dialog_message_align", "center");

        /** Refreshing the nearby hotspots when the user chooses retry.*/
        WFFDialogFragment.WFFDialogYesNoCallback callback = new WFFDialogFragment.WFFDialogYesNoCallback() {
            @Override
            public void WFFDialogYesNo_onComplete(boolean retry) {
                // A false result (cancel) just closes the dialog without searching again.
                if (retry) {
                    nearByHotspotRefresh();
                }
            }
        };

        /** Showing the dialog*/
        WFFDialog.WFFDialogYesNo(this, bundle, callback);

    }


    
    
    
    
    /**
     * This method toggles the menu dialog shown at the top right of the screen, below the
     * menu button. The parameters are not used.
     */
    
    private void showOverlayMenuDialog(View anchorView, int dialogLayoutId, int background, int[] swhichOptionId) {
        // A null mMenuDialog means the menu is closed, so this method works as a toggle. Closing
        // always sets the field back to null so the next call opens a fresh popup.
        if (mMenuDialog == null) {
            closeOverlayDialogs();
            DisplayMetrics dMatrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dMatrics);
            int wHeight = dMatrics.heightPixels;
            Button btn = (Button) findViewById(R.id.menu);
            int height = btn.getHeight();

            View menuLayout = ((LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_dialog_menu, null);

            // Popup height is the screen height less the menu button height and a further 50 px;
            // e.g. on a 1920 px screen with a 96 px button it is 1774 px tall.
            mMenuDialog = new PopupWindow(menuLayout, WindowManager.LayoutParams.WRAP_CONTENT, wHeight - btn.getHeight() - 50);
            mMenuDialog.setOutsideTouchable(true);
            // Gravity 53 is Gravity.TOP | Gravity.RIGHT (48 | 5), so the menu opens at the top
            // right corner, offset down by the button height plus 70 px.
            mMenuDialog.showAtLocation(menuLayout, 53, 0, height + 70);

            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                mLegendHandle.setVisibility(View.GONE);
                mShowLegend = false;
            }
            // The footer stays hidden while the menu is open. The else branch restores it only
            // when neither the pager nor the drop-down list is on screen.
            mFooterTable.setVisibility(View.GONE);
        } else {
            mMenuDialog.dismiss();
            mMenuDialog = null;
            // Calls isShown() on mDropDownListMenu without a null check, so it must be set before
            // the menu is ever closed.
            if (mFooterTable.getVisibility() == View.GONE && _mViewPager != null && !_mViewPager.isShown()
                    && !mDropDownListMenu.isShown()) {
                mFooterTable.setVisibility(View.VISIBLE);
            }

            if (mLegendHandle != null && mCustomSlidingDrawer != null && mLegendHandle != null) {
                mCustomSlidingDrawer.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown()
                        && !mDropDownListMenu.isShown()) {
                    mLegendHandle.setVisibility(View.VISIBLE);
                }
                mShowLegend = false;
            }

        }
    }

   

    /**
     * This method displays a PopUp window menu below the layer button on the toolbar.
     * User can toggle the public hotspots layer from it.
     */
    private void showLayerPopupDialog() {
        int popupWidth = 0;
        int popupPointerLocation = 0;
        // Like the overflow menu, this is a toggle keyed on mLayerDialog being null.
        // closeOverlayDialogs dismisses it and resets the field.
        if (mLayerDialog == null) {
            closeOverlayDialogs();
            RelativeLayout menuLayout;
            menuLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_layer_layout, null);
            menuLayout.setBackgroundResource(R.drawable.layer_popup);

            if (UICommon.isTablet(getApplicationContext()) || UICommon.getTabletType(getApplicationContext()) == 1) {
                popupWidth = (int) wfcommon.convertDpToPixel(240, getApplicationContext());
                // The pointer of the popup background sits at 77.5% of the popup width. For a 200
                // px wide popup the pointer is at 155 px, so subtracting it from the button x puts
                // the pointer under the button.
                popupPointerLocation = (int) (popupWidth * 77.5 / 100.0);
                // Tablets shift the pointer a further 7 px right; e.g. 240 dp at density 2 gives
                // 480 px, then 372 + 7 = 379.
                popupPointerLocation = popupPointerLocation + 7;
            } else {
                popupWidth = (int) wfcommon.convertDpToPixel(200, getApplicationContext());
                popupPointerLocation = (int) (popupWidth * 77.5 / 100.0);
            }

            int buttonXPosition = 0;
            int buttonYPosition = 0;
            int[] locationOnScreen = new int[2];
            Button buttonImage = (Button) mToolBarLayout.findViewById(R.id.listBook);
            mLayerDialog = new PopupWindow(menuLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mLayerDialog.setOutsideTouchable(true);
            buttonImage.getLocationOnScreen(locationOnScreen);
            // The anchor point is two thirds across the layer button, e.g. x 600 + 120/3*2 = 680,
            // and one eighth of its height above its bottom edge.
            buttonXPosition = locationOnScreen[0] + (buttonImage.getWidth() / 3 * 2);
            buttonYPosition = locationOnScreen[1] + buttonImage.getHeight() - (buttonImage.getHeight() / 8);

            int popupXPosition = buttonXPosition - popupPointerLocation;

            final CheckBox publicPlaces = (CheckBox) menuLayout.findViewById(R.id.public_checkbox);
            // The checkbox starts from the stored "publicLayerStatus" flag, which
            // onLayerOptionClicked writes back when the user toggles it.
            publicPlaces.setChecked(TDefaultsManager.getAppBoolean("publicLayerStatus", false));
            // Gravity 0 (NO_GRAVITY) makes the x and y absolute screen coordinates, matching the
            // values from getLocationOnScreen.
            mLayerDialog.showAtLocation(menuLayout, 0, popupXPosition, buttonYPosition);
            mLayerDialog.setFocusable(false);
            menuLayout.findViewById(R.id.layer_places).setVisibility(View.GONE);
        } else {
            closeOverlayDialogs();
        }
    }

    /*
     * Hides the legend drawer and the legend dialog, showing the legend handle again
     * when no other panel is visible.
     */
    private void resetLegend() {
        // Posted to the UI thread, so this can be called from background callbacks. The views
        // change on a later frame, not during the call.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLegendHandle != null && mCustomSlidingDrawer != null) {
                    mCustomSlidingDrawer.setVisibility(View.GONE);
                    if (_mViewPager != null && !_mViewPager.isShown()
                            && !mDropDownListMenu.isShown()) {
                        mLegendHandle.setVisibility(View.VISIBLE);
                    }
                    mShowLegend = false;
                }


                // The legend dialog is a view added straight into mRootLayout rather than a popup,
                // so it is removed from the layout instead of dismissed.
                if (mRootLayout != null && mLegendDialog != null) {
                    ((ViewGroup) mRootLayout).removeView(mLegendDialog);
                    mLegendDialog = null;
                }


            }
        });
    }

    private void showLegendDialog(View view) {
        if (mLegendDialog == null) {
            closeOverlayDialogs();
            int[] locationOnScreen = new int[2];
            view.getLocationOnScreen(locationOnScreen);

            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Bottom margin in dp: 80 when the tablet type is 0, otherwise 100. It is turned into
            // pixels for the current density below.
            int bottomMargin = 100;
            if (UICommon.getTabletType(this) == 0) {
                bottomMargin = 80;

            } else if (UICommon.getTabletType(this) == 1) {
                bottomMargin = 100;
            }

            float dp1 = wfcommon.convertDpToPixel(bottomMargin, this);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Orientation 2 is landscape. Landscape mdpi screens 600–1024 px wide, or density
            // 1.3–1.4 screens over 799 px wide, put the legend to the right of the drawer.
            if (((getScreenOrientation() == 2) && (outMetrics.density == 1) && (outMetrics.widthPixels > 599) && (outMetrics.widthPixels <= 1024))
                    || ((getScreenOrientation() == 2) && (outMetrics.density > 1.3) && (outMetrics.density < 1.4) && (outMetrics.widthPixels > 799))) {
                if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV) {
                    // Both branches give the same margins; leftMargin clears the sliding drawer's
                    // current width plus 5 px.
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                } else {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                }
            } else if ((getScreenOrientation() == 2) && (outMetrics.density >= 1.5)) {
                if (UICommon.getTabletType(getApplicationContext()) == 1) {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    // Landscape, density 1.5 or above, tablet type 1: the bottom margin is cut by
                    // 40 px.
                    layoutparams.bottomMargin = Math.round(dp1) - 40;
                } else {
                    layoutparams.leftMargin = mCustomSlidingDrawer.getWidth() + 5;
                    layoutparams.bottomMargin = Math.round(dp1);
                }
            } else {
                if (UICommon.getTabletType(getApplicationContext()) == 1) {
                    // In portrait on tablet type 1, densities 240 (hdpi) and TV sit above the
                    // drawer, pulled down by 30 and 7 px.
                    if ((getResources().getDisplayMetrics().densityDpi == 240) || (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV)) {
                        if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV) {
                            layoutparams.leftMargin = 20;
                            layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1) - 7;
                        } else {
                            layoutparams.leftMargin = 20;
                            layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1) - 30;
                        }
                    } else {
                        layoutparams.leftMargin = 20;
                        layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1);
                    }
                } else {
                    layoutparams.leftMargin = 20;
                    layoutparams.bottomMargin = mCustomSlidingDrawer.getHeight() + Math.round(dp1);
                }
            }
            mLegendDialog = getLayoutInflater().inflate(R.layout.map_legend_help_dialog, null);
            // If mRootLayout is null the inflated legend is kept in mLegendDialog but never
            // attached, and the next call only closes overlays.
            if (mRootLayout != null) {
                ((ViewGroup) mRootLayout).addView(mLegendDialog, layoutparams);
            }
        } else {
            closeOverlayDialogs();
        }
    }

    public void showlegend() {
        if (mLegendHandle != null && _mViewPager != null && !_mViewPager.isShown()
                && !mDropDownListMenu.isShown()) {
            mLegendHandle.setVisibility(View.VISIBLE);
        }
    }

    public void hideLegend() {
        if (mLegendHandle != null) {
            mLegendHandle.setVisibility(View.GONE);
        }
        if (mCustomSlidingDrawer != null) {
            mCustomSlidingDrawer.setVisibility(View.GONE);
        }
    }

    private void showToastMessage(final String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * This method executes on click events of the layer menu.
     *
     * @param view the view on which the click event took place.
     */
    public void onLayerOptionClicked(View view) {
        // The layer popup is closed on any option click before the option runs.
        if (mRootLayout != null && mLayerDialog != null && mLayerDialog.isShowing()) {
            mLayerDialog.dismiss();
            mLayerDialog = null;
        }
        switch (view.getId()) {
            case R.id.public_checkbox: {
                boolean isChecked = ((CheckBox) view).isChecked();
                // The choice is saved before the map is redrawn so that placeHotspots can read the
                // new public layer setting.
                TDefaultsManager.setAppBoolean("publicLayerStatus", isChecked);
                if (isChecked) {
                    /** Showing toast message when public hotspot is checked*/
                    Log.i("MapActivity", "Public layer enabled");
                    this.showToastMessage(this.getString(R.string.toast_public_hotspot_enable));
                    AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Map > Public Hotspot > On", "", null);
                } else {
                    Log.i("MapActivity", "Public layer disabled");
                    this.showToastMessage(this.getString(R.string.toast_public_hotspot_disable));
                    AnalyticsHelper.trackEvent(this, "WiFi Finder > MainScreen > Map > Public Hotspot > Off", "", null);
                }
                /** Placing hotspots on the map*/
                if (mHotspotData != null && mMapMode == MapMode.HOTSPOTS_MODE) {
                    try {
                        Log.i("MapActivity", "Loading map for public layer");
                        placeHotspots(mHotspotData);
                    } catch (Exception e) {
                        // Log.e with a null message (possible when an exception has none) would
                        // itself throw.
                        Log.e("MapActivity", e.getMessage());
                    }

                }
            }
            break;
            case R.id.layer_places:
                customGooglePlacesWindow();
                break;
        }
    }

    /**
     * This method will close the opened dialogs if any on the screen.
     */
    private void closeOverlayDialogs() {
        // Nothing is closed while mRootLayout is null, even popups that are showing.
        if (mRootLayout != null) {
            if (mLayerDialog != null && mLayerDialog.isShowing()) {
                mLayerDialog.dismiss();
                mLayerDialog = null;
            }
            if (mMenuDialog != null && mMenuDialog.isShowing()) {
                // mMenuDialog is dismissed but not set to null, so after this the next
                // showOverlayMenuDialog call takes the close branch first.
                mMenuDialog.dismiss();
            }
            if (mListDialog != null && mListDialog.isShowing()) {
                mListDialog.dismiss();
                mListDialog = null;
            }


            // The bubble popup is dismissed even when not showing, and its reference is always
            // dropped.
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }


        }
    }

    /**
     * This method will be called when an asynchronous task is completed.
     *
     * @param response    response from the asynchronous task .
     * @param requestType the type of the request.
     */
    @Override
    public void onTaskComplete(Object response, int requestType) {
        // Request type 1 is the credential flow. Every other type is treated as a location search
        // returning a String[] of {latitude, longitude}.
        if (requestType == 1) {
            SharedPreferences mSharedPreferences = wfcommon.getApplicationContext().
                    getSharedPreferences("credentials_shared_prefs", 0);
            String userName = mSharedPreferences.getString("username", "");
            String password = mSharedPreferences.getString("password", "");
            // A Passpoint network profile is saved only when both stored username and password are
            // non-empty.
            if (!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                AnalyticsHelper.kPage_PassPoint_MODE = "Upgrade";
                // Configure network
                EAPWiFiConnect eapWiFiConnect = new EAPWiFiConnect(wfcommon.getApplicationContext());
                eapWiFiConnect.saveNetworkConfiguration("TWCWiFi-Passpoint", userName,
                        password, null);
            }
            // The Passpoint popup is shown once: its flag is cleared right after, so later
            // completions skip it.
            if (wfcommon.isProfilePresent("TWCWiFi-Passpoint")
                    && TDefaultsManager.getAppBoolean("show_passpoint_popup", false)) {
                showPassPointPopup();
                TDefaultsManager.setAppBoolean("show_passpoint_popup", false);
            }
        } else {
            if (response != null) {
                String[] searchLatLng = (String[]) response;
                if (searchLatLng != null) {
                    Log.i("MapActivity", "Searched location Lat [" + searchLatLng[0] + "] Lng ["
                            + searchLatLng[1] + "]");
                    // Both strings must parse as doubles or NumberFormatException escapes this
                    // callback. Zoom 15 gives a street-level view of the found spot.
                    LatLng latLng = new LatLng(Double.parseDouble(searchLatLng[0]),
                            Double.parseDouble(searchLatLng[1]));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
                }
                // The search bar is hidden only on a non-null response. A null response leaves the
                // search UI as it is.
                mSearchLayout.setVisibility(View.GONE);
                if (_mViewPager != null && !_mViewPager.isShown()) {
                    mToolBarLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onTaskCancelled(Object response, int requestType) {
    }
}
