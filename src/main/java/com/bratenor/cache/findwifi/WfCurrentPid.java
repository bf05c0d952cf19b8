package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.loc.WfEarthUtils;

/**
 * Static helpers mapping coordinates to a tile-based pid; the private constructor prevents
 * instances.
 */
public class WfCurrentPid implements WfUnknownItf
{
	private WfCurrentPid ()
	{		
	}
	
	/**
	 * Pid = tileX * 10,000 + tileY * 100 + zoom
	 * @param aLatitude
	 * @param aLongitude
	 * @param aZoom
	 * @return Pid 
	 */
	public static int CalculatePid (double aLatitude, double aLongitude, int aZoom)	
	{
		int tile_x = CalcTileX(aLongitude, aZoom);
		int tile_y = CalcTileY(aLatitude, aZoom);
		// Example: x=3, y=5, zoom=12 gives 30512. The fields overlap unless y < 100 and zoom <
		// 100, and the int overflows for large x.
		int ret = tile_x * 10000 + tile_y * 100 + aZoom;
		return ret;
	}
	
	/**
	 * @param aLongitude
	 * @param aZoom
	 * @return tile X
	 */
	public static int CalcTileX (double aLongitude, int aZoom)
	{
		// Longitude -180 gives 0 and +180 gives 2^zoom, which is one past the last tile.
		int x = (int) Math.floor((aLongitude / 360 + 0.5) * Math.pow(2, aZoom));
		return x;
	}

	/**
	 * @param aLatitude
	 * @param aZoom
	 * @return tile Y
	 */
	public static int CalcTileY (double aLatitude, int aZoom)
	{
		// Mercator-style tile row; abs() folds north and south, so latitudes +L and -L get the
		// same y.
		int y = (int) Math.floor(Math.abs((Math.log(Math.tan(ToRadians(aLatitude)) + Math.sqrt(Math.pow(Math.tan(ToRadians(aLatitude)), 2) + 1)) / Math.PI) / 2 - 0.5) * Math.pow(2, aZoom));
		return y;
	}

	private static double ToRadians (double aDegree)
	{
		return WfEarthUtils.deg2rad(aDegree);		
	}
}
