/*
 * Stand-in for com.google.android.gms.maps.model.UrlTileProvider of Google Play services' Maps:
 * names the URL of each tile; the stand-in map draws no tiles, so it fetches none.
 */
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
