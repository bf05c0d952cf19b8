/*
 * Serializable pair of MaxTraffic limits, one for WiFi and one for cellular; both stay null until
 * their setters are called.
 */
package wefi.cl;

import java.io.Serializable;

public class Floodgate implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private MaxTraffic wifi;
	private MaxTraffic cell;
	
	public MaxTraffic getWifi() {
		return wifi;
	}
	public void setWifi(MaxTraffic wifi) {
		this.wifi = wifi;
	}
	public MaxTraffic getCell() {
		return cell;
	}
	public void setCell(MaxTraffic cell) {
		this.cell = cell;
	}
}
