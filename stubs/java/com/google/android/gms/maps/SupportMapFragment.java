/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services' Maps: a
 * support-library fragment whose view is a plain, empty frame and whose map is the stand-in
 * GoogleMap, ready once the view exists (as getMap() of the old API, null before).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        mMap = new GoogleMap(view);
        return view;
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
