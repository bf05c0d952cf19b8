package com.gallania.wififinder;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.wififinder.controllers.UiState;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AsyncTaskListener, DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {

    private static double latOld = 0.0;
    private static double lngOld = 0.0;
    boolean refresh;
    private ArrayList<WFFWeAndSFSearchResponse> mHotspotData = null;
    private String[] mSearchLatLng = null;
    private WFFWeAndSFSearchResponse mSelectedHotspot;
    private Location mCurrentLocation;
    private Marker mCurrentLocationMarker;
    Marker mDirectionMarker;

    private GoogleMap mMap;
    private UiState mCurrentUiState = null;

    private boolean onMapHotspot;
    String googleplaces;
    List<WFFWeAndSFSearchResponse> nearestHotspotList;
    int minListItems;

    private boolean mOnlineList = false;
    private boolean mCurrentIcon = false;
    public boolean mMoveCamera = false;
    private boolean mOnlineSearch = false;

    private View mRootLayout;

    private PopupWindow mBubbleDialog = null;

    private ViewPager _mViewPager;

    boolean enableGooglePlaces = false;
    RelativeLayout mDropDownListMenu;
    RelativeLayout mLocationNotFoundLayout;

    UiState uiState;



    /**
     * Rebuilds every marker on the map from a new hotspot list. The work is posted to the UI
     * thread because the map and views may only be touched there. The list is stored in
     * mHotspotData so that marker clicks can later look up a hotspot by its id.
     */
    private void placeHotspots(final ArrayList<WFFWeAndSFSearchResponse> hotspots) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHotspotData = hotspots;
                // Computed before the map check so that the later "no results" decisions all use
                // the same filtered list.
                List<WFFWeAndSFSearchResponse> mTempLayerHotspot = getLayerHelperHotspotsTest(false,mHotspotData);
                if (mMap != null) {

                    if (mMap != null) {
                        // Removes all markers, including the user pin. Every marker needed for
                        // this pass is added again below.
                        mMap.clear();
                    }

                    // minimum number of list items depends on the device size
                    switch (UICommon.getTabletType(MapActivity.this)) {
                        case 0:
                            minListItems = 3;
                            break;
                        case 1:
                            minListItems = 4;
                            break;
                        case 2:
                            minListItems = 5;
                            break;
                    }

                    // nearestHotspotList is only recomputed while mNearestHotspotShow is set.
                    // Otherwise the list from an earlier call is kept.
                    if( hotspots != null && hotspots.size() > 0 && mNearestHotspotShow){
                        nearestHotspotList = getValidNearestHotspots(hotspots, minListItems);
                    }
                    // The null test runs first, so size() is never called on a null list. Too few
                    // nearest hotspots, or none, ends the first-launch state.
                    if ((nearestHotspotList == null)
                            || (nearestHotspotList != null
                            && nearestHotspotList.size() < minListItems)||nearestHotspotList.size()==0) {
                        firstLaunch = false;
                    }

                    if (enableGooglePlaces) {
                        if (googleplaces != null && googleplaces.length()>1) {
                            // Places are searched around the camera target as it is before this
                            // pass moves the camera.
                            GetPlaces getPlaces = new GetPlaces(MapActivity.this,googleplaces,mMap.getCameraPosition().target);
                            // From Honeycomb on, execute() runs tasks one after another. The
                            // thread pool lets this search run alongside other AsyncTasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                getPlaces.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                getPlaces.execute();
                        }
                    }

                    // This already runs on the UI thread, so Activity.runOnUiThread runs the block
                    // at once. It finishes before the zoom-based marker pass further down.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Only acts when wfcommon reports a MapActivity as the current
                            // activity.
                            if (wfcommon.GetActivity() instanceof MapActivity) {
                                // The nearest-hotspot handling below only happens in the CONNECTED
                                // status.
                                if (mCurrentUiState != null && mCurrentUiState.getStatusIcon() == UiState.STATUS_ICON.CONNECTED) {

                                    // Requires at least minListItems hotspots and a non-empty
                                    // nearest list. For example, on tablet type 1 that means 4 or
                                    // more.
                                    if(hotspots != null && hotspots.size() >= minListItems && mNearestHotspotShow && (nearestHotspotList != null && nearestHotspotList.size() > 0)){

                                        int countVisibleHotspot = 0;

                                        // mCurrentIcon is cleared again at the end of every pass.
                                        // It only affects the pass that follows a request to
                                        // centre on the user.
                                        if (mCurrentIcon) {

                                            if (mCurrentLocation != null) {

                                                LatLng latLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                // mMoveCamera suppresses recentring on the user. It
                                                // is also reset at the end of every pass.
                                                if (!mMoveCamera) {
                                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));
                                                }

                                            } else {
                                                Log.d("MapActivity", "sendRequestToWeFi started");
                                                CameraPosition cameraPosition = mMap.getCameraPosition();
                                                Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");

                                                LatLng centerOfMap = cameraPosition.target;
                                                // With no location fix, the camera keeps its centre
                                                // and only the zoom is forced to 15.
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));


                                            }

                                            // moveCamera has already applied zoom 15, so the
                                            // bounds read next reflect that view without waiting
                                            // for this animation.
                                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                                            // Only hotspots inside this rectangle count as
                                            // visible.
                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                            double latitude = 0;
                                            double longitude = 0;
                                            LatLng mTemp;
                                            ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();

                                            for (int i = 0; i < hotspots.size(); i++) {
                                                WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                                                latitude = mWeANDSFVenue.getLatitude();
                                                longitude = mWeANDSFVenue.getLongitude();

                                                mTemp = new LatLng(latitude, longitude);
                                                {
                                                    if (bounds.contains(mTemp)) {
                                                        hotspotsWithInBoun.add(hotspots.get(i));
                                                        countVisibleHotspot++;
                                                    }
                                                }
                                            }
                                            // Too few hotspots on screen: the nearest-hotspot list
                                            // is shown instead, and the one-time nearest display
                                            // is switched off.
                                            if (countVisibleHotspot < minListItems) {
                                                placeNearbyHotspotCurrentLocation(nearestHotspotList, minListItems, mCurrentIcon, false);
                                                CustomActivity.mNearestHotspotShow = false;
                                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                                img.setImageResource(R.drawable.location_pin_yellow);
                                                TextView text = (TextView) findViewById(R.id.location_text);

                                                // The "no location" tip and the refresh action are
                                                // only offered with a network and a status other
                                                // than NEED_SIGNIN.
                                                if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {
                                                    LatLng Point;
                                                    LatLngBounds bounds2 = mMap.getProjection().getVisibleRegion().latLngBounds;

                                                    if (mCurrentLocation != null && mNearestHotspotShow) {
                                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                        Log.d("MapActivity", "bounds3");
                                                        // User outside the view, or an online list shown:
                                                        // the "no results" text is used. Otherwise the user
                                                        // is offered a refresh.
                                                        if (!bounds2.contains(Point)
                                                                || mOnlineList) {

                                                            img.setImageResource(R.drawable.location_pin_yellow);
                                                            text.setText(getResources().getString(R.string.no_result_twc_only));
                                                        } else {

                                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));
                                                            img.setImageResource(R.drawable.map_btm_icon_refresh);
                                                            img.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    nearByHotspotRefresh();
                                                                }
                                                            });
                                                        }

                                                    }

                                                }
                                                // The "location not found" layout is shown only when
                                                // the filtered hotspot list is empty.
                                                if (mTempLayerHotspot.size() > 0) {
                                                    Log.d("MapActivity", "bounds gone 17");
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                } else {
                                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // Enough hotspots are visible, so the nearest list
                                                // is not needed and the flag is cleared.
                                                CustomActivity.mNearestHotspotShow = false;
                                            }
                                        } else {
                                            // Same camera placement as the branch above, for when
                                            // no centre-on-user request is pending.
                                            if (mCurrentLocation != null) {
                                                LatLng latLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                if (!mMoveCamera) {
                                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));
                                                }

                                            }
                                            else
                                            {
                                                Log.d("MapActivity", "sendRequestToWeFi started");
                                                CameraPosition cameraPosition = mMap.getCameraPosition();
                                                Log.d("MapActivity", "Camera Position [" + cameraPosition.toString() + "]");

                                                LatLng centerOfMap = cameraPosition.target;
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));
                                            }
                                            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                                            double latitude = 0;
                                            double longitude = 0;
                                            LatLng mTemp;

                                            ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();

                                            for (int i = 0; i < hotspots.size(); i++) {
                                                WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                                                latitude = mWeANDSFVenue.getLatitude();
                                                longitude = mWeANDSFVenue.getLongitude();

                                                mTemp = new LatLng(latitude, longitude);
                                                {
                                                    if (bounds.contains(mTemp)) {
                                                        hotspotsWithInBoun.add(hotspots.get(i));
                                                        countVisibleHotspot++;
                                                    }

                                                }
                                            }

                                            if (countVisibleHotspot < minListItems) {
                                                placeNearbyHotspotCurrentLocation(nearestHotspotList, minListItems, mCurrentIcon, false);
                                                CustomActivity.mNearestHotspotShow = false;

                                                // Only the screen width is needed, to offset the
                                                // camera from the drop-down list.
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                int width = metrics.widthPixels;

                                                if (mDropDownListMenu != null) {
                                                    if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                        // Shifts the camera right by a quarter of the screen
                                                        // width while the drop-down list is open. For
                                                        // example, on a 1080 px wide screen the shift is 270
                                                        // px.
                                                        mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                    }
                                                }
                                            } else {

                                                // Markers are only added for hotspots inside the
                                                // current bounds.
                                                for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                                    WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                                    latitude = mWeANDSFVenue.getLatitude();
                                                    longitude = mWeANDSFVenue.getLongitude();

                                                    // An id of -1 means there is no icon for this
                                                    // hotspot at this zoom, so no marker is added.
                                                    int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                                    if (hotspotIconId != -1) {
                                                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                                        // The snippet carries the hotspot id as text. The
                                                        // click handler passes it to customInfoWindow to
                                                        // find the hotspot in mHotspotData.
                                                        mMap.addMarker(new MarkerOptions()
                                                                .position(new LatLng(latitude, longitude))
                                                                .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                                        if (mCurrentLocation != null) {
                                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                                            Log.d("MapActivity", "bounds gone 18");
                                                        } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                                            Log.d("MapActivity", "bounds gone 19");
                                                        }


                                                        // The listeners are set again for each marker. Every
                                                        // copy is the same, so the last one set is the one
                                                        // that stays.
                                                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                                            @Override
                                                            public void onMapClick(LatLng paramLatLng) {


                                                                // A tap on empty map closes any open hotspot bubble.
                                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                                    mBubbleDialog.dismiss();
                                                                    mBubbleDialog = null;

                                                                }


                                                            }
                                                        });

                                                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                                            @Override
                                                            public boolean onMarkerClick(Marker mMarker) {

                                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                                    mBubbleDialog.dismiss();
                                                                    mBubbleDialog = null;

                                                                }

                                                                String snippet = mMarker.getSnippet();

                                                                String googlePlaces = mMarker.getTitle();

                                                                // The user's own pin is tagged with the snippet
                                                                // "user_pin", so tapping it opens no hotspot bubble.
                                                                if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                                    customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                                    // The tapped marker is kept as the target for
                                                                    // directions.
                                                                    mDirectionMarker = mMarker;
                                                                }

                                                                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                                // The returned view is GONE, which hides the map's
                                                                // default info window so that only the custom bubble
                                                                // appears.
                                                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                                    @Override
                                                                    public View getInfoWindow(Marker marker) {
                                                                        View mView = new View(MapActivity.this);
                                                                        mView.setVisibility(View.GONE);
                                                                        return mView;
                                                                    }

                                                                    @Override
                                                                    public View getInfoContents(Marker marker) {
                                                                        return null;
                                                                    }
                                                                });

                                                                mMarker.showInfoWindow();
                                                                // Returning true consumes the click, so the map does
                                                                // not run its own marker handling on top of the
                                                                // animation above.
                                                                return true;
                                                            }
                                                        });

                                                    }
                                                }
                                                // Removed before adding again so that only one user
                                                // pin exists.
                                                if (mCurrentLocationMarker != null) {
                                                    mCurrentLocationMarker.remove();
                                                }
                                                if (mCurrentLocation != null) {
                                                    DisplayMetrics metrics = new DisplayMetrics();
                                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                    int width = metrics.widthPixels;
                                                    int height = metrics.heightPixels;
                                                    LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                    // Tagged "user_pin" so the marker click handlers can
                                                    // tell it apart from hotspot markers.
                                                    mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                                    if (!mMoveCamera) {
                                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                                    }
                                                    if (mDropDownListMenu != null) {
                                                        if (mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                            mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                        }
                                                    }
                                                    CustomActivity.mNearestHotspotShow = false;
                                                    // Leaves only this posted block. The zoom-based pass
                                                    // after it in the outer run() still executes.
                                                    return;
                                                }
                                            }

                                        }
                                    } else if (CustomActivity.mNearestHotspotShow) {
                                        // Runs when there are too few hotspots while a
                                        // nearest-hotspot display is still pending. The block runs
                                        // at once, because this code is already on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {


                                                if (mCurrentLocationMarker != null) {
                                                    mCurrentLocationMarker.remove();
                                                }
                                                if (mCurrentLocation != null) {
                                                    ImageView img = (ImageView) findViewById(R.id.location_image);
                                                    TextView text = (TextView) findViewById(R.id.location_text);
                                                    img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                                                    LatLng Point;
                                                    if (mCurrentLocation != null) {
                                                        Log.d("MapActivity", "bounds4");
                                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());


                                                        // User pin outside the view, or an online list
                                                        // shown: the "no results" text is used. Otherwise
                                                        // the refresh tip is shown.
                                                        if (!bounds.contains(Point)
                                                                || mOnlineList) {

                                                            img.setImageResource(R.drawable.location_pin_yellow);
                                                            text.setText(getResources().getString(R.string.no_result_twc_only));


                                                        } else {

                                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));
                                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                            img.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    nearByHotspotRefresh();
                                                                }
                                                            });
                                                        }

                                                    }


                                                    // The "location not found" layout is shown only
                                                    // while the pager is present but hidden.
                                                    if (_mViewPager != null && !_mViewPager.isShown()) {
                                                        mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                    }

                                                    DisplayMetrics metrics = new DisplayMetrics();
                                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                    int width = metrics.widthPixels;
                                                    int height = metrics.heightPixels;
                                                    LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                    mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                                    if(!mMoveCamera){
                                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                                    }

                                                    // The quarter-width offset is skipped while a
                                                    // centre-on-user request is pending.
                                                    if(!mCurrentIcon) {
                                                        if (mDropDownListMenu != null && mDropDownListMenu.getVisibility() == View.VISIBLE) {
                                                            mMap.animateCamera(CameraUpdateFactory.scrollBy(width/4, 0));
                                                        }
                                                    }

                                                    CustomActivity.mNearestHotspotShow = false;
                                                }
                                            }
                                        });
                                    } else {
                                        // Shows the empty-result message once, only after a
                                        // refresh and only if the filtered list is empty. The
                                        // filter is run twice here.
                                        if (getLayerHelperHotspotsTest(false,mHotspotData) != null && getLayerHelperHotspotsTest(false,mHotspotData).size() == 0 && refresh) {
                                            ImageView img = (ImageView) findViewById(R.id.location_image);
                                            TextView text = (TextView) findViewById(R.id.location_text);


                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                                            LatLng Point;

                                            if (mCurrentLocation != null) {
                                                Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                                Log.d("MapActivity", "bounds10");
                                                // User inside the view: a refresh is offered.
                                                // Outside it, or with no fix, the "no results" text
                                                // is used.
                                                if (bounds.contains(Point)
                                                        ) {

                                                    text.setText(getResources().getString(R.string.landingpage_tip_no_location));

                                                    img.setImageResource(R.drawable.map_btm_icon_refresh);

                                                    img.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            nearByHotspotRefresh();
                                                        }
                                                    });
                                                } else {

                                                    img.setImageResource(R.drawable.location_pin_yellow);
                                                    text.setText(getResources().getString(R.string.no_result_twc_only));


                                                }


                                            } else {

                                                img.setImageResource(R.drawable.location_pin_yellow);
                                                text.setText(getResources().getString(R.string.no_result_twc_only));


                                            }

                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                            // Cleared so that the message appears only once for
                                            // each refresh.
                                            refresh = false;




                                        }
                                    }


                                    // Reset on every pass through the CONNECTED branch.
                                    onMapHotspot = false;

                                }


                            }
                        }
                    });


                    // Individual hotspot markers are only drawn from zoom 15 inward. Farther out,
                    // tiles are shown instead.
                    if (hotspots != null && mMap.getCameraPosition().zoom >= 15) {

                        int countVisibleHotspot = 0;

                        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;


                        double latitude = 0;
                        double longitude = 0;
                        LatLng mTemp;

                        ArrayList<WFFWeAndSFSearchResponse> hotspotsWithInBoun = new ArrayList<>();
                        for (int i = 0; i < hotspots.size(); i++) {
                            WeANDSFVenue mWeANDSFVenue = hotspots.get(i).getVenue();
                            latitude = mWeANDSFVenue.getLatitude();
                            longitude = mWeANDSFVenue.getLongitude();
                            mTemp = new LatLng(latitude, longitude);
                            {

                                if (bounds.contains(mTemp)) {
                                    hotspotsWithInBoun.add(hotspots.get(i));
                                    countVisibleHotspot++;
                                }


                            }
                        }

                        // mOnlineSearch is a one-shot flag and is cleared once this branch
                        // finishes.
                        if (mOnlineSearch) {

                            // In an online search, markers are drawn only if enough hotspots are
                            // on screen.
                            if (countVisibleHotspot >= minListItems) {

                                for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                    WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                    latitude = mWeANDSFVenue.getLatitude();
                                    longitude = mWeANDSFVenue.getLongitude();

                                    int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                    if (hotspotIconId != -1) {
                                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                        mMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(latitude, longitude))
                                                .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                        if (mCurrentLocation != null) {
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                            Log.d("MapActivity", "bounds gone 20");

                                        } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.d("MapActivity", "bounds gone 21");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }


                                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                            @Override
                                            public void onMapClick(LatLng paramLatLng) {


                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                    mBubbleDialog.dismiss();
                                                    mBubbleDialog = null;

                                                }


                                            }
                                        });

                                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                            @Override
                                            public boolean onMarkerClick(Marker mMarker) {

                                                if (mRootLayout != null && mBubbleDialog != null) {
                                                    mBubbleDialog.dismiss();
                                                    mBubbleDialog = null;

                                                }

                                                String snippet = mMarker.getSnippet();

                                                String googlePlaces = mMarker.getTitle();

                                                if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                    customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                    mDirectionMarker = mMarker;
                                                }

                                                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                    @Override
                                                    public View getInfoWindow(Marker marker) {
                                                        View mView = new View(MapActivity.this);
                                                        mView.setVisibility(View.GONE);
                                                        return mView;
                                                    }

                                                    @Override
                                                    public View getInfoContents(Marker marker) {
                                                        return null;
                                                    }
                                                });

                                                mMarker.showInfoWindow();
                                                return true;
                                            }
                                        });
                                    }
                                }


                            } else {

                                // The nearest list is rebuilt from the hotspots that are on screen
                                // only.
                                nearestHotspotList = getValidNearestHotspots(hotspotsWithInBoun, minListItems);
                                placeNearbyHotspot(nearestHotspotList, minListItems, mCurrentIcon, true);

                                // This test can only pass if placeNearbyHotspot changed the zoom,
                                // because this branch is entered at zoom 15 or more.
                                if (mMap.getCameraPosition().zoom < 15) {

                                    showArcTiles();
                                }
                                else
                                {
                                    for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {
                                        WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                        latitude = mWeANDSFVenue.getLatitude();
                                        longitude = mWeANDSFVenue.getLongitude();

                                        int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                        if (hotspotIconId != -1) {
                                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(latitude, longitude))
                                                    .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                            if (mCurrentLocation != null) {
                                                if (mTempLayerHotspot.size() > 0) {
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                    Log.d("MapActivity", "bounds gone 22");
                                                } else if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    mLocationNotFoundLayout.setVisibility(View.GONE);
                                                    Log.d("MapActivity", "bounds gone 23");
                                                }
                                            }


                                            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                                @Override
                                                public void onMapClick(LatLng paramLatLng) {


                                                    if (mRootLayout != null && mBubbleDialog != null) {
                                                        mBubbleDialog.dismiss();
                                                        mBubbleDialog = null;

                                                    }


                                                }
                                            });

                                            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                                @Override
                                                public boolean onMarkerClick(Marker mMarker) {

                                                    if (mRootLayout != null && mBubbleDialog != null) {
                                                        mBubbleDialog.dismiss();
                                                        mBubbleDialog = null;

                                                    }

                                                    String snippet = mMarker.getSnippet();

                                                    String googlePlaces = mMarker.getTitle();

                                                    if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                        customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                        mDirectionMarker = mMarker;
                                                    }

                                                    mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                        @Override
                                                        public View getInfoWindow(Marker marker) {
                                                            View mView = new View(MapActivity.this);
                                                            mView.setVisibility(View.GONE);
                                                            return mView;
                                                        }

                                                        @Override
                                                        public View getInfoContents(Marker marker) {
                                                            return null;
                                                        }
                                                    });

                                                    mMarker.showInfoWindow();
                                                    return true;
                                                }
                                            });

                                        }
                                    }
                                }

                            }
                            mOnlineSearch = false;
                        } else {

                            // A pending centre-on-user request replaces the user pin and recentres
                            // the camera at the current zoom.
                            if (mCurrentIcon && mCurrentLocation != null) {

                                if (mCurrentLocationMarker != null) {
                                    mCurrentLocationMarker.remove();
                                }
                                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                                mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));

                                if (!mMoveCamera) {

                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                                }
                                ImageView img = (ImageView) findViewById(R.id.location_image);

                                img.setImageResource(R.drawable.location_pin_yellow);

                                TextView text = (TextView) findViewById(R.id.location_text);

                                if (wfcommon.isNetworkAvailable(getApplicationContext()) && uiState.getStatusIcon() != UiState.STATUS_ICON.NEED_SIGNIN) {
                                    LatLng Point;
                                    LatLngBounds bounds1 = mMap.getProjection().getVisibleRegion().latLngBounds;

                                    if (mCurrentLocation != null) {
                                        Log.d("MapActivity", "bounds5");
                                        Point = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                        // User inside the view with no online list: the refresh
                                        // tip is shown. Otherwise the "no results" text is used.
                                        if (bounds1.contains(Point)
                                                && !mOnlineList) {

                                            text.setText(getResources().getString(R.string.landingpage_tip_no_location));

                                            img.setImageResource(R.drawable.map_btm_icon_refresh);

                                            img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    nearByHotspotRefresh();
                                                }
                                            });


                                        } else {
                                            img.setImageResource(R.drawable.location_pin_yellow);
                                            text.setText(getResources().getString(R.string.no_result_twc_only));

                                        }

                                    }


                                }

                                // With a network but an empty filtered list, the "location not
                                // found" layout is shown.
                                if (mTempLayerHotspot.size() == 0 && wfcommon.isNetworkAvailable(getApplicationContext())) {
                                    mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                }

                            }

                            for (WFFWeAndSFSearchResponse singleHotspot : hotspotsWithInBoun) {

                                WeANDSFVenue mWeANDSFVenue = singleHotspot.getVenue();
                                latitude = mWeANDSFVenue.getLatitude();
                                longitude = mWeANDSFVenue.getLongitude();

                                int hotspotIconId = getHotspotIcon(singleHotspot, mMap.getCameraPosition().zoom);

                                if (hotspotIconId != -1) {
                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(hotspotIconId);

                                    mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title(singleHotspot.getSSID()).icon(icon).snippet(Integer.toString(singleHotspot.getId())));

                                    // Without a location fix the layout keeps whatever visibility
                                    // it currently has. With a fix, it is hidden once the filtered
                                    // list has entries.
                                    if(mCurrentLocation == null) {
                                        if (mLocationNotFoundLayout != null && mLocationNotFoundLayout.isShown()) {
                                            mLocationNotFoundLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Log.d("MapActivity", "bounds gone 2");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    else{

                                        if(mTempLayerHotspot.size()>0){
                                            Log.d("MapActivity", "bounds gone 1");
                                            mLocationNotFoundLayout.setVisibility(View.GONE);
                                        }
                                    }


                                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                        @Override
                                        public void onMapClick(LatLng paramLatLng) {

                                            if (mRootLayout != null && mBubbleDialog != null) {
                                                mBubbleDialog.dismiss();
                                                mBubbleDialog = null;

                                            }


                                        }
                                    });

                                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                        @Override
                                        public boolean onMarkerClick(Marker mMarker) {

                                            if (mRootLayout != null && mBubbleDialog != null) {
                                                mBubbleDialog.dismiss();
                                                mBubbleDialog = null;

                                            }

                                            String snippet = mMarker.getSnippet();
                                            String googlePlaces = mMarker.getTitle();

                                            if (snippet != null && !snippet.equalsIgnoreCase("user_pin") && mHotspotData != null) {
                                                customInfoWindow(snippet, mHotspotData, googlePlaces);
                                                mDirectionMarker = mMarker;
                                            }

                                            mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));

                                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                @Override
                                                public View getInfoWindow(Marker marker) {
                                                    View mView = new View(MapActivity.this);
                                                    mView.setVisibility(View.GONE);
                                                    return mView;
                                                }

                                                @Override
                                                public View getInfoContents(Marker marker) {
                                                    return null;
                                                }
                                            });

                                            mMarker.showInfoWindow();
                                            return true;
                                        }
                                    });
                                }
                            }

                        }


                    } else if (mMap.getCameraPosition().zoom < 15) {

                            // Below zoom 15 no hotspot markers are drawn. Only the user pin, if it
                            // is needed, and the tiles are shown.
                            if (mCurrentIcon && mCurrentLocation != null) {

                                if (mCurrentLocationMarker != null) {
                                    mCurrentLocationMarker.remove();
                                }
                                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));

                                showArcTiles();
                            } else {
                                showArcTiles();
                            }

                    }

                    // A selected hotspot is shown once and then cleared. Its position is kept in
                    // the static fields, which outlive this activity instance.
                    if(mSelectedHotspot != null) {

                        showBubbleForSelectedHotspot(mSelectedHotspot, false);
                        latOld = mSelectedHotspot.getVenue().getLatitude();
                        lngOld = mSelectedHotspot.getVenue().getLongitude();
                        mSelectedHotspot = null;

                    } else {
                       // Without a selection, the user pin is redrawn, because clear() removed it.
                       if (mCurrentLocation != null) {
                            if (mCurrentLocationMarker != null) {
                                mCurrentLocationMarker.remove();
                            }
                            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_pin)).snippet("user_pin"));
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;

                            // A pending nearest-hotspot display with no centring request and no
                            // searched position is simply dropped.
                            if (mNearestHotspotShow && !mCurrentIcon && mSearchLatLng == null) {
                                CustomActivity.mNearestHotspotShow = false;

                            } else if (mTempLayerHotspot != null && mTempLayerHotspot.size() == 0) {
                                ImageView img = (ImageView) findViewById(R.id.location_image);
                                TextView text = (TextView) findViewById(R.id.location_text);
                                if (mOnlineList) {
                                    img.setImageResource(R.drawable.location_pin_yellow);
                                    text.setText(getResources().getString(R.string.no_result_twc_only));


                                }

                            }

                            // hides the default info window of the map
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                public View getInfoWindow(Marker marker) {
                                    View mView = new View(MapActivity.this);
                                    mView.setVisibility(View.GONE);
                                    return mView;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    return null;
                                }
                            });
                        }

                    }


                    // Both flags only last for one pass, so the next pass does not recentre or
                    // override the camera unless they are set again.
                    mCurrentIcon = false;
                    mMoveCamera = false;


                }
            }
        });
    }

}
