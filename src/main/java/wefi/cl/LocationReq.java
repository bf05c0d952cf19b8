package wefi.cl;

import java.io.Serializable;

/**
 * Location sent with a topology request: msSince is the age of the fix in milliseconds.
 */
public class LocationReq implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private double lat;
	private double longt;
	private int accuracy;
	private float speed;
	private int msSince;
	private int mapType;

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLongt() {
		return longt;
	}
	public void setLongt(double longt) {
		this.longt = longt;
	}
	public int getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public int getMsSince() {
		return msSince;
	}
	public void setMsSince(int msSince) {
		this.msSince = msSince;
	}
	public int getMapType() {
		return mapType;
	}
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}
}
