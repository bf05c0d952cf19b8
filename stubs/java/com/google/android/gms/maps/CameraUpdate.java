/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services' Maps: a change
 * of the camera, worked out from the camera before it and the map's size in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition camera, Projection projection);
}
