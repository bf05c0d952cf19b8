/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Play services' Maps;
 * the app names the type only.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}
