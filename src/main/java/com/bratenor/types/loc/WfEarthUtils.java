/*
 * Converts between degrees and meters on a sphere using the spherical law of cosines. It also
 * snaps coordinates to integer tile indices by scaling the decimal digits of the degree value into
 * an int and rounding down to a tile multiple.
 */
package com.bratenor.types.loc;

public class WfEarthUtils
{
	/**
	 * Cache for metersPerLatitude; 0 means it has not been computed yet.
	 */
	private static double mOneLatitudeInMeters = 0.;
	
	// Meters per latitude
	public static double metersPerLatitude() // Static
	{
		if ( 0. == mOneLatitudeInMeters)
		{
			// One degree of latitude along the equator: 1 degree × 60 × 1853.16 = 111189.6 meters.
			mOneLatitudeInMeters = DistanceInMeters(0., 0., 1., 0.);
		}
		return mOneLatitudeInMeters;
	}
	
	// Meters per degree of longitude at the given latitude
	public static double metersPerLongitude(double latitude) // Dynamic
	{
		// Recomputed on each call because a degree of longitude shrinks with latitude; at latitude
		// 0 it equals the latitude value.
		return DistanceInMeters(latitude, 0., latitude, 1.);
	}
	
	// :converts decimal degrees to radians
	public static double deg2rad(double deg)
	{
		return (deg * Math.PI) / 180.0;
	}

	// :converts radians to decimal degrees
	public static double rad2deg(double rad)
	{
		return (rad * 180.0) / Math.PI;
	}

	public static double DistanceInMeters(WfCoordinates c1, WfCoordinates c2) 
	{
		double lat1 = c1.GetLatitude();
		double lon1 = c1.GetLongitude();
		double lat2 = c2.GetLatitude();
		double lon2 = c2.GetLongitude();
		
		return DistanceInMeters(lat1, lon1, lat2, lon2);
	}
	
	public static double DistanceInMeters(double lat1, double lon1, double lat2,
			double lon2)
	{
		double theta = lon1 - lon2;
		double dist = 0;
		theta = deg2rad(theta);
		lat1 = deg2rad(lat1);
		lat2 = deg2rad(lat2);
		dist = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.cos(theta);
		// Rounding can push the cosine slightly outside [-1, 1], where acos would return NaN, so
		// the value is clamped first.
		dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
		dist = rad2deg(dist);
		// Arc degrees × 60 gives arcminutes, each counted as 1853.16 meters.
		return (dist * 60 * 1853.16);
	}
	
	/**
	 * Rounds down to a multiple of digitsPerTile. Example: -1.2345 with 3 digits gives -1235;
	 * -1235 % 50 = -35, which becomes 15 after adding 50, giving -1250.
	 */
	public static int	TileDimIndex(double degrees, int numDecimalDigits, int digitsPerTile)
	{
		int deg1000 = DegreesThousandthsAsInt(degrees,numDecimalDigits);
      int mod = deg1000 % digitsPerTile;
      if(mod >= 0)
      {
    	  deg1000 -= mod;
      }
      else
      {
    	  // Negative remainder: round down to the lower tile boundary
    	  mod += digitsPerTile;
    	  deg1000 -= mod;
      }
      return deg1000;
	}
	
	
	/**
	 * Writes the value out with Double.toString, removes the dot, and pads or cuts the fraction to
	 * numDecimalDigits: 32.1 with 3 digits becomes "32100". Magnitudes below 0.001 are
	 * special-cased because Double.toString writes them in E notation.
	 */
	static int DegreesThousandthsAsInt(double degrees, int numDecimalDigits)
	{
		int ret;
		if (degrees > 0 && degrees<0.001)
			ret = 0;
		else if (degrees < 0 && degrees>-0.001)
			ret = -1;
		else 
		{
		

			StringBuilder sb = new StringBuilder("");
			sb.append(degrees);
			int dot = sb.indexOf(".");
			int numDigits = 0;

			if (dot >= 0)
			{
				sb.deleteCharAt(dot);

				// Digits after the removed dot: for "-1.2345", 6 - 2 = 4.
				numDigits = sb.length() - dot;

			}
			
			if (numDigits > numDecimalDigits)
			{
				sb.setLength(sb.length() - (numDigits - numDecimalDigits)); 
			}
			else
			{
				for (int i = numDigits; i < numDecimalDigits; i++)
				{
					sb.append('0');
				}
			}
			
			ret =  Integer.parseInt(sb.toString());
			
			// Cutting digits moves negative values toward zero, so one is subtracted to round down
			// instead.
			if ((degrees < 0) && (numDigits>numDecimalDigits))
				ret--;
			
		}
		
		return ret;
		
	 }
}
