/*
 * Serializable per-network entry that holds a long identifier, the BSSID and SSID as raw byte
 * arrays, signal and frequency ints, and byte or int values for encryption, service, candidacy,
 * grading, category, affinity and failure counts. BaseSession keeps an array of these entries, and
 * ConnSession refers to one as its best candidate.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * This class contains the "Joined Scan results" data structure
 * 
 * 
 */
public class CnrScan implements Serializable {

	private static final long serialVersionUID = 1L;
	private long cnr;
	/**
	 * bssid and ssid are stored and returned by reference with no length check, so a caller that
	 * edits the array afterwards changes this entry; keeping the SSID as bytes means no charset
	 * decoding happens here.
	 */
	private byte[] bssid;
	private byte[] ssid;
	private int signal;
	private byte encType;
	private byte serviceType;
	private int accessibility;
	private byte profileStatus;
	/**
	 * isCandidate is a byte rather than a boolean, so any value from -128 to 127 can be stored;
	 * nothing here limits it to 0 or 1.
	 */
	private byte isCandidate;
	private int qualityGrade;
	private byte category;
	private byte affinityType;
	private int opnNetworkId;
	private int numConnFailure;
	private int numInetFailure;
	private int wifiFrequency;

	public long getCnr() {
		return cnr;
	}

	public void setCnr(long cnr) {
		this.cnr = cnr;
	}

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

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public byte getEncType() {
		return encType;
	}

	public void setEncType(byte encType) {
		this.encType = encType;
	}

	public byte getServiceType() {
		return serviceType;
	}

	public void setServiceType(byte serviceType) {
		this.serviceType = serviceType;
	}

	public int getAccessibility() {
		return accessibility;
	}

	public void setAccessibility(int accessibility) {
		this.accessibility = accessibility;
	}

	public byte getProfileStatus() {
		return profileStatus;
	}

	public void setProfileStatus(byte profileStatus) {
		this.profileStatus = profileStatus;
	}

	public byte getIsCandidate() {
		return isCandidate;
	}

	public void setIsCandidate(byte isCandidate) {
		this.isCandidate = isCandidate;
	}

	public int getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(int qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		this.category = category;
	}	
	
	public byte getAffinityType() {
		return affinityType;
	}

	public void setAffinityType(byte affinityType) {
		this.affinityType = affinityType;
	}

	public int getOpnNetworkId() {
		return opnNetworkId;
	}

	public void setOpnNetworkId(int opnNetworkId) {
		this.opnNetworkId = opnNetworkId;
	}

	public int getNumConnFailure() {
		return numConnFailure;
	}

	public void setNumConnFailure(int numConnFailure) {
		this.numConnFailure = numConnFailure;
	}

	public int getNumInetFailure() {
		return numInetFailure;
	}

	public void setNumInetFailure(int numInetFailure) {
		this.numInetFailure = numInetFailure;
	}

    /**
     * The accessors are spelled WiFi while the field is wifiFrequency, so bean introspection sees
     * a property named wiFiFrequency.
     */
    public int getWiFiFrequency() {
		return wifiFrequency;
	}
    
    public void setWiFiFrequency(int wifiFrequency) {
		this.wifiFrequency = wifiFrequency;
	}
    
}
