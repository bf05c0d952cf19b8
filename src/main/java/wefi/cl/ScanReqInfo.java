/*
 * Serializable record of one scan entry, with two byte-array fields and three small numeric
 * fields, each stored and returned unchanged.
 */
package wefi.cl;

import java.io.Serializable;

public class ScanReqInfo implements Serializable {
	private static final long serialVersionUID = 1L;
/**
 * Both byte arrays are kept by reference, with no length or null check.
 */
private byte[] bssid;
private byte[] ssid;
private byte encType;
/**
 * A short, so negative values fit; no range is enforced.
 */
private short rssi;
private byte profileStatus;	
public byte[] getBssid() {
	return bssid;
}
public void setBssid(byte[] bssid) {
	this.bssid = bssid;
}
public byte[] getSsid() {
	return ssid;
}
public void setSsid(byte[] ssid) {
	this.ssid = ssid;
}
public byte getEncType() {
	return encType;
}
public void setEncType(byte encType) {
	this.encType = encType;
}
public short getRssi() {
	return rssi;
}
public void setRssi(short rssi) {
	this.rssi = rssi;
}
public byte getProfileStatus() {
	return profileStatus;
}
public void setProfileStatus(byte profileStatus) {
	this.profileStatus = profileStatus;
}

}
