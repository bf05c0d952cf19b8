/*
 * Serializable bundle of five strings and an int, each with a plain getter and setter. Nothing is
 * validated, so any string may be null or empty.
 */
package wefi.cl;

import java.io.Serializable;

public class WispInfoReq implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private String networkId;
	private String locName;
	/**
	 * The URL fields are plain strings; no parsing or format check happens here.
	 */
	private String loginUrl;
	private String abortLoginUrl;
	private String logOffUrl;
	/**
	 * An int that stays 0 until set.
	 */
	private int proxy;
	
	public String getNetworkId() {
		return networkId;
	}
	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}
	public String getLocName() {
		return locName;
	}
	public void setLocName(String locName) {
		this.locName = locName;
	}
	
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public String getAbortLoginUrl() {
		return abortLoginUrl;
	}
	public void setAbortLoginUrl(String abortLoginUrl) {
		this.abortLoginUrl = abortLoginUrl;
	}
	public int getProxy() {
		return proxy;
	}
	public void setProxy(int proxy) {
		this.proxy = proxy;
	}
	public String getLogOffUrl() {
		return logOffUrl;
	}
	public void setLogOffUrl(String logOffUrl) {
		this.logOffUrl = logOffUrl;
	}

	
}
