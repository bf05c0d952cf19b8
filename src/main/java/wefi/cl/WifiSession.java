package wefi.cl;

/**
 * A ConnSession holding Wi-Fi details; ssid is a String here while ScanReqInfo keeps it as bytes.
 */
public class WifiSession extends ConnSession {

	
	private static final long serialVersionUID = 1L;
	
	private String ssid;
	private byte encType;
	/**
	 * Same name and type as cnr in ResConnectV10.
	 */
	private long cnr; // Connection Number Refence
    /**
     * Stored by reference, so edits the caller makes after setting change this session.
     */
    private byte[] bssid;
    private int connDev;
    /**
     * A long that holds up to 64 bit flags, kept apart from the int connDev.
     */
    private long connDevBitmask;
	
	/** @return the ssid */
	public String getSsid() {
		return ssid;
	}
	/** @param ssid the ssid to set */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	/** @return the encType */
	public byte getEncType() {
		return encType;
	}
	/** @param encType the encType to set */
	public void setEncType(byte encType) {
		this.encType = encType;
	}
	/** @return the cnr */
	public long getCnr() {
		return cnr;
	}
	/** @param cnr the cnr to set */
	public void setCnr(long cnr) {
		this.cnr = cnr;
	}
	/** @return the bssid */
	public byte[] getBssid() {
		return bssid;
	}
	/** @param bssid the bssid to set */
	public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}
	/** @return the connDev */
	public int getConnDev() {
		return connDev;
	}
	/** @param connDev the connDev to set */
	public void setConnDev(int connDev) {
		this.connDev = connDev;
	}
	/** @return the connDevBitmask */
	public long getConnDevBitmask() {
		return connDevBitmask;
	}
	/** @param connDevBitmask the connDevBitmask to set */
	public void setConnDevBitmask(long connDevBitmask) {
		this.connDevBitmask = connDevBitmask;
	}
	
}
