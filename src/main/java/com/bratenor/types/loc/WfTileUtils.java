package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfTileUtils implements WfUnknownItf {

	private WfTileUtils() {
	}

	public static double CalcDistanceBetweenTwoPoints(double lat_1,
			double longt_1, double lat_2, double longt_2) {
		/*
		 * The distance formula for two p1, p2 points in longitude and
		 * latitude is: NM = 3437.7387 * arccos(
		 * Math.sin(p1latrads)*Math.sin(p2latrads) +
		 * Math.cos(p1latrads)*Math.cos(p2latrads) *
		 * Math.cos(p1lonrads-p2lonrads)) * 1.852 For Kilometers
		 */
		double lat1 = lat_1 / 57.3;
		double lat2 = lat_2 / 57.3;
		double longt1 = longt_1 / 57.3;
		double longt2 = longt_2 / 57.3;

		double tmpLeft = Math.sin(lat1) * Math.sin(lat2);
		double tmpRight = Math.cos(lat1) * Math.cos(lat2)
				* Math.cos(longt1 - longt2);
		// 3437.7387 is Earth's radius in nautical miles; times 1.852 gives km, and times 1000
		// gives meters.
		return Math.acos(tmpLeft + tmpRight) * 3437.7387 * 1.852 * 1000;
	}

	/**
	 * Returns the unique tile pids found on rings every tileSide meters out to searchRadius, with
	 * 8 bearings per ring, plus the centre tile. A searchRadius <= 0 yields only the centre pid.
	 * List order follows HashMap iteration and is not sorted.
	 */
	public static ArrayList<Integer> CreateTilesGridInRadius(double lat,
			double lon, int zoomLevel, double searchRadius) {
		int xTile = CalcTileX(lon, zoomLevel);
		int yTile = CalcTileY(lat, zoomLevel);
		WfGeoSquare geoSquare = GetGeoSquareByTile(xTile, yTile, zoomLevel);
		double tileDiagonalInMeters = CalcDistanceBetweenTwoPoints(
				geoSquare.GetMinLat(), geoSquare.GetMinLong(),
				geoSquare.GetMaxLat(), geoSquare.GetMaxLong());
		// The side of a square tile is its diagonal divided by sqrt(2).
		double tileSide = tileDiagonalInMeters / Math.sqrt(2.0);
		int pid = CalculatePid(lat, lon, zoomLevel);
		Integer currentPid = new Integer(pid);
		// Used as a set; key and value are the same pid.
		HashMap<Integer, Integer> uniquePids = new HashMap<Integer, Integer>(0);
		uniquePids.put(currentPid, currentPid);
		double radiusProgress = tileSide;
		double radius = 0;
		while (radius < searchRadius) {
			// The last ring is clamped to exactly searchRadius instead of overshooting it.
			if (searchRadius - radiusProgress < 0) {
				radius = radiusProgress = searchRadius;
			}
			CreateTilesByRadius(lat, lon, radiusProgress, zoomLevel, uniquePids);
			radius += tileSide;
			radiusProgress += tileSide;
		}

		ArrayList<Integer> list = new ArrayList<Integer>(0);
		FromMapToList(uniquePids, list);
		return list;
	}

	private static WfGeoSquare GetGeoSquareByTile(long xt, long yt, int z) {
		double maxLat = 0;
		double maxLongt = 0;
		double minLat = 0;
		double minLongt = 0;

		// Inverse Mercator for the tile's lower edge. Tile y grows southward, so y+1 gives the
		// minimum latitude.
		minLat = WfEarthUtils
				.rad2deg(Math
						.atan((Math.exp(-1 * (((double) (yt + 1) / Math.pow(2.0,
								z)) - 0.5) * 2 * Math.PI) - Math
								.exp((((double) (yt + 1) / Math.pow(2.0, z)) - 0.5)
										* 2 * Math.PI)) / 2));

		// Example: x 0 at zoom 1 gives -180; x+1 gives 0.
		minLongt = (((double) (xt) / Math.pow(2, z)) - 0.5) * 360;

		maxLat = WfEarthUtils
				.rad2deg(Math.atan((Math.exp(-1
						* ((((double) yt / Math.pow(2.0, z)) - 0.5) * 2 * Math.PI)) - Math
						.exp(((((double) yt / Math.pow(2.0, z)) - 0.5) * 2 * Math.PI))) / 2));

		maxLongt = (((double) (xt + 1) / Math.pow(2, z)) - 0.5) * 360;

		WfGeoSquare square = WfGeoSquare.Create(minLat, maxLat, minLongt,
				maxLongt);
		return square;
	}

	public static int CalculatePid(double lat, double longt, int zoomLevel) {
		int tileX = CalcTileX(longt, zoomLevel);

		// longitude
		int tileY = CalcTileY(lat, zoomLevel);
		// latitude
		int retPid = tileX * 10000 + tileY * 100 + zoomLevel;
		return retPid;
	}

	public static int CalcTileX(double longt, int zoomLevel) // longitude
	{
		// Example: longitude 0 at zoom 1 gives floor(0.5 * 2) = 1.
		double tileX = Math.floor(((0.5 + longt / 360) * Math.pow(2.0,
				zoomLevel)));
		return (int) tileX;
	}

	public static int CalcTileY(double lat, int zoomLevel) // latitude
	{
		// Mercator y from ln(tan + sec) of the latitude, scaled by 2^zoom and floored.
		return (int) Math.floor(Math.abs((Math.log(Math.tan(ToRadians(lat))
				+ Math.sqrt((Math.pow(Math.tan(ToRadians(lat)), 2) + 1)))
				/ Math.PI / 2 - 0.5)
				* Math.pow(2.0, zoomLevel)));

	}

	private static double ToRadians(double deg) {
		return WfEarthUtils.deg2rad(deg);
	}

	private static void CreateTilesByRadius(double lat, double lon,
			double meterDistance, int zoomLevel,
			HashMap<Integer, Integer> uniquePids) {
		// Eight bearings, 0 through 315 degrees in 45-degree steps.
		for (double angle = 0; angle <= (7 * 45); angle += 45) {
			Integer pid = CreatePidFromPointInXDistance(lat, lon, angle,
					meterDistance, zoomLevel);
			uniquePids.put(pid, pid);
		}
	}

	private static void FromMapToList(HashMap<Integer, Integer> uniquePids,
			ArrayList<Integer> list) {

		WfHashMapIterator<Integer, Integer> iter = CreateHashIterator(uniquePids);
		while (iter.hasNext()) {
			Map.Entry<Integer, Integer> entry = iter.next();
			Integer pid = entry.getValue();
			list.add(pid);
		}
	}

	private static WfHashMapIterator<Integer, Integer> CreateHashIterator(
			HashMap<Integer, Integer> map) {
		WfHashMapIterator<Integer, Integer> iter = new WfHashMapIterator<Integer, Integer>(
				map);
		return iter;
	}

	/**
	 * 
	 * 
	 * Algorithm for finding point in some distance: lets suppose
	 * that for first latitude-longtitude (lat1,long1) we have bearing b1
	 * (direction (with slant to some side)) and distance d.
	 * 
	 * λ1 - longitude point1 (in rad) λ2 - longitude point2 (in rad) φ1 -
	 * latitude point1 (in rad) φ2 - latitude point2 (in rad) R - radius of
	 * Earth (6371km) θ - the bearing (in rad) δ - angular distance d/R (that d
	 * is distance travelled) (just to simplify)
	 * 
	 * 
	 * sinφ2 = sinφ1.cosδ + cosφ1.sinδ.cosθ y = sin(θ).sin(δ).cosφ1 x =
	 * cos(δ)-sinφ1.sinφ2 λ2 = λ1 + atan2(y, x)
	 */

	private static Integer CreatePidFromPointInXDistance(double lat,
			double lon, double bearing, double distance, int zoomLevel) {
		// Destination point on a sphere, using the formulas in the comment above.
		double rad = Math.PI / 180.0;
		bearing = deg2rad(bearing);

		double latInRad = lat * rad;
		double lonInRad = lon * rad;
		// Radius used only for this projection. The other distance methods use their own
		// constants.
		double r = 6378800; // earth radius in meters
		/*
		 * lat2 = Math.asin( Math.sin(lat1)*Math.cos(d/R) +
		 * Math.cos(lat1)*Math.sin(d/R)*Math.cos(brng) ); lon2 = lon1 +
		 * Math.atan2(Math.sin(brng)*Math.sin(d/R)*Math.cos(lat1),
		 * Math.cos(d/R)-Math.sin(lat1)*Math.sin(lat2));
		 */
		double newLatInRad = Math.asin(Math.sin(latInRad)
				* Math.cos(distance / r) + Math.cos(latInRad)
				* Math.sin(distance / r) * Math.cos((bearing)));

		double newLonInRad = lonInRad
				+ Math.atan2(
						Math.sin(bearing) * Math.sin(distance / r)
								* Math.cos(latInRad),
						Math.cos(distance / r) - Math.sin(latInRad)
								* Math.sin(newLatInRad));

		double newLat = newLatInRad / rad;
		double newLon = newLonInRad / rad;

		int pidInNewPoint = CalculatePid(newLat, newLon, zoomLevel);
		return new Integer(pidInNewPoint);
	}
	
	/**
	 *	Util	
	 */
	private static double deg2rad( double deg )
	{
		return WfEarthUtils.deg2rad(deg);		
	}	
}
