package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Scanner used by the Core to request WiFi scans
 */
public interface ScannerItf  extends WfUnknownItf
{
	/**
	 * Request a scan
	 */
	public void Scan();
	
	/**
	 * Results of the requested scans are delivered to this observer.
	 */
	public void SetObserver( ScannerObserverItf observer );
}
