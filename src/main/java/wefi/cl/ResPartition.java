/*
 * Serializable holder for one partition entry: two byte flags and two strings, set and read back
 * unchanged.
 */
package wefi.cl;

import java.io.Serializable;

public class ResPartition implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private byte action;
	private byte isUpToDate;
	private String pidName;
	private String url;
	
	
	public String getPidName() {
		return pidName;
	}
	public void setPidName(String pidName) {
		this.pidName = pidName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public byte getAction() {
		return action;
	}
	public void setAction(byte action) {
		this.action = action;
	}
	public byte getIsUpToDate() {
		return isUpToDate;
	}
	/**
	 * Unlike the other setters, this returns the value it has just stored, so the assignment can
	 * be used inside an expression.
	 */
	public byte setIsUpToDate(byte isUpToDat) {
		return this.isUpToDate = isUpToDat;
	}

}
