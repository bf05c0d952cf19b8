/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services' Maps, whose
 * renderer no registry serves. It draws nothing: it keeps the camera, the markers, the tile
 * overlays, the settings and the listeners that the app sets, moves the camera as asked and tells
 * the camera listener afterwards on the main thread, and builds a marker's info window through
 * the adapter, so that the app's own map logic runs.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<TileOverlay>();
    private final UiSettings mUiSettings = new UiSettings();
    private final Projection mProjection = new Projection(this);
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private View mInfoWindow;

    GoogleMap(View view) {
        mView = view;
    }

    float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    /** The map's width in pixels; the screen's while the view is not laid out. */
    int width() {
        return mView.getWidth() > 0 ? mView.getWidth()
                : mView.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return mView.getHeight() > 0 ? mView.getHeight()
                : mView.getResources().getDisplayMetrics().heightPixels;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    /** Removes every marker and overlay. */
    public void clear() {
        mMarkers.clear();
        mTileOverlays.clear();
        mInfoWindow = null;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mProjection);
        final CameraPosition camera = mCamera;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    /** Without a renderer the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    /** Called by Marker.showInfoWindow: the adapter's window, else its contents. */
    public void showInfoWindow(Marker marker) {
        if (mMarkers.contains(marker) && mInfoWindowAdapter != null) {
            View window = mInfoWindowAdapter.getInfoWindow(marker);
            mInfoWindow = window != null ? window : mInfoWindowAdapter.getInfoContents(marker);
        }
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay();
        mTileOverlays.add(overlay);
        return overlay;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
