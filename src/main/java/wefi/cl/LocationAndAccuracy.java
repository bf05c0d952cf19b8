/*
 * Serializable position sample holding latitude, longitude, an accuracy figure and the time offset
 * at which it was taken. All four are fixed by the constructor and can be changed later through
 * setters.
 */
package wefi.cl;

import java.io.Serializable;

public class LocationAndAccuracy implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private double lat;		
	private double longt;
	private int accuracy;
	private int msSinceStart; // specify when location was obtained (useful if you go to background)

	/**
	 * No no-argument constructor exists, so each instance needs all four values; no range checks
	 * are made on latitude or longitude.
	 */
	public LocationAndAccuracy(double lat,double longt,int accuracy,int msSinceStart)
	{
		this.lat = lat;
		this.longt = longt;
		this.accuracy = accuracy;
		this.msSinceStart = msSinceStart;
	}
	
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
	public int getMsSinceStart() {
		return msSinceStart;
	}
	public void setMsSinceStart(int msSinceStart) {
		this.msSinceStart = msSinceStart;
	}
	
	
}
