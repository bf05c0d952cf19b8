/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services' Maps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                return new CameraPosition(target, zoom, camera.tilt);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                return new CameraPosition(target, camera.zoom, camera.tilt);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                return new CameraPosition(camera.target, zoom, camera.tilt);
            }
        };
    }

    /** Moves the centre by the given pixels, right and down. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                double[] centre = projection.toWorld(camera.target, camera.zoom);
                return new CameraPosition(projection.fromWorld(centre[0] + xPixel,
                        centre[1] + yPixel, camera.zoom), camera.zoom, camera.tilt);
            }
        };
    }

    /** Centres the bounds at the greatest zoom that fits them, less padding, into width x height. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, Projection projection) {
                double[] sw = projection.toWorld(bounds.southwest, 0);
                double[] ne = projection.toWorld(bounds.northeast, 0);
                double spanX = ne[0] >= sw[0] ? ne[0] - sw[0] : ne[0] + projection.worldSize(0) - sw[0];
                double spanY = sw[1] - ne[1];
                double zoomX = Math.log((width - 2 * padding) / Math.max(spanX, 1e-9)) / Math.log(2);
                double zoomY = Math.log((height - 2 * padding) / Math.max(spanY, 1e-9)) / Math.log(2);
                float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
                LatLng centre = projection.fromWorld(sw[0] + spanX / 2, ne[1] + spanY / 2, 0);
                return new CameraPosition(centre, zoom, camera.tilt);
            }
        };
    }
}
