/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay of Google Play services' Maps: an
 * overlay that the map holds until it is cleared.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
}
