package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

/**
 * Globals class for WeFiConfig
 */
public class WfConfigCritical implements WfUnknownItf {
	public static void Create() {
		// Calling this again keeps the existing object, which WfConfig.Create relies on.
		if(mGlobalCritical == null) {
			mGlobalCritical = new WfConfigCritical();
		}
	}	
	
	/**
	 * This field is public and static and is assigned only by Create.
	 */
	public static WfConfigCritical mGlobalCritical = null; 

	/** Designate the critical section: SINGLETON */
	private WfConfigCritical() {}
}
