/*
 * Stand-in for com.google.android.gms.maps.Projection of Google Play services' Maps: the map's
 * Web Mercator projection, 256 dp tiles, on a view of the map's size around the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final GoogleMap mMap;

    Projection(GoogleMap map) {
        mMap = map;
    }

    double worldSize(float zoom) {
        return 256 * mMap.density() * Math.pow(2, zoom);
    }

    /** Pixel position of a point on the whole world at the zoom. */
    double[] toWorld(LatLng point, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return new double[] { (point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
    }

    LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        float zoom = mMap.getCameraPosition().zoom;
        double[] centre = toWorld(mMap.getCameraPosition().target, zoom);
        double halfWidth = mMap.width() / 2.0, halfHeight = mMap.height() / 2.0;
        LatLng southwest = fromWorld(centre[0] - halfWidth, centre[1] + halfHeight, zoom);
        LatLng northeast = fromWorld(centre[0] + halfWidth, centre[1] - halfHeight, zoom);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
