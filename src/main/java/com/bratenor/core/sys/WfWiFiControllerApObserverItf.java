package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * The interface of the observer to notifications about WiFi internet access found
 * or exhausted all options
 */
public interface WfWiFiControllerApObserverItf extends WfUnknownItf {
	/**
	 * Tells that Internet access WiFi connection was found
	 */
	public void OnWiFiInternetFound();
	/**
	 * Tells that all options to find Internet access WiFi connection were exhausted
	 */
	public void OnWifiOptionsExhausted();
	/**
	 * Tells that a fresh worthy candidate appears 
	 */
	public void OnFreshWifiCandidate();
}
