/*
 * Holds a latitude/longitude bounding box as four independent doubles, used by the tile code to
 * describe a map tile's extent. Create and the setters do no range or ordering checks, so a
 * minimum may exceed its maximum.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public class WfGeoSquare implements WfUnknownItf
{
	public static WfGeoSquare Create(double minLat, double maxLat, double minLong, double  maxLong)
	{
		WfGeoSquare self = new WfGeoSquare(minLat, maxLat, minLong, maxLong);
        return self;
 	}
	
 private WfGeoSquare(double minLat, double maxLat, double minLong, double maxLong)
 {
	 m_minLat = minLat;
	 m_maxLat = maxLat;
	 m_minLong = minLong;
	 m_maxLong = maxLong;
}
	
	public double   GetMinLat()               { return  m_minLat; }

	public void SetMinLat(double minLat) { m_minLat = minLat; }
	



	public double   GetMaxLat()               { return  m_maxLat; }

	public void SetMaxLat(double maxLat) { m_maxLat = maxLat; }
	



	public double   GetMinLong()             { return  m_minLong; }

	public void SetMinLong(double minLong) { m_minLong = minLong; }
	



	public double   GetMaxLong()               { return  m_maxLong; }
	
	public void SetMaxLong(double maxLong) { m_maxLong = maxLong; }
	
 /**
  * Bounds in degrees, written only by the constructor and the setters.
  */
 private double	m_minLat;
 private double	m_maxLat;
 private double	m_minLong;
 private double	m_maxLong;
};
