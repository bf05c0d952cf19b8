/*
 * Declares a single method that restores details into a mutable access point.
 */
package com.bratenor.cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.lang.WfUnknownItf;

public interface ApReadCacheItf extends WfUnknownItf {
	
	boolean RestoreDetails (MutableAccessPointItf ap);
	
}
