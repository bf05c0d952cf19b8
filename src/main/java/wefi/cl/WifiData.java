/*
 * Serializable holder of two byte fields and one int field, each set and read independently with
 * no range checks. Fields never set read as 0.
 */
package wefi.cl;

import java.io.Serializable;

public class WifiData implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private byte wifiAround;
	private byte wifiState;
	private int candidatesWifi;
	
	
	public byte getWifiAround() {
		return wifiAround;
	}
	public void setWifiAround(byte wifiAround) {
		this.wifiAround = wifiAround;
	}
	public byte getWifiState() {
		return wifiState;
	}
	public void setWifiState(byte wifiState) {
		this.wifiState = wifiState;
	}
	public int getCandidatesWifi() {
		return candidatesWifi;
	}
	public void setCandidatesWifi(int candidatesWifi) {
		this.candidatesWifi = candidatesWifi;
	}
}
