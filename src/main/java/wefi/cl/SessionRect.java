package wefi.cl;

import java.io.Serializable;

/**
 * Area covered during a session.
 */
public class SessionRect implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private double minLongt;
	private double minLat;
	private double maxLongt;
	private double maxLat;

	public double getMinLongt() {
		return minLongt;
	}
	public void setMinLongt(double minLongt) {
		this.minLongt = minLongt;
	}
	public double getMinLat() {
		return minLat;
	}
	public void setMinLat(double minLat) {
		this.minLat = minLat;
	}
	public double getMaxLongt() {
		return maxLongt;
	}
	public void setMaxLongt(double maxLongt) {
		this.maxLongt = maxLongt;
	}
	public double getMaxLat() {
		return maxLat;
	}
	public void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}
}
