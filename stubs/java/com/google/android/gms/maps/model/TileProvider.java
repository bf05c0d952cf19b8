/*
 * Stand-in for com.google.android.gms.maps.model.TileProvider of Google Play services' Maps.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
}
