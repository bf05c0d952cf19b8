/*
 * Stand-in for com.google.android.gms.maps.UiSettings of Google Play services' Maps: keeps the
 * gestures and controls that the app turns on and off.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    boolean zoomControls = true, scrollGestures = true, zoomGestures = true;
    boolean rotateGestures = true, compass = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
