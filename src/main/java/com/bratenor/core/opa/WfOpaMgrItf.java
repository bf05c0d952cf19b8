package com.bratenor.core.opa;

import com.bratenor.lang.WfUnknownItf;

/**
 * A true result from DelayReselection means the caller should skip this reselection iteration.
 */
public interface WfOpaMgrItf extends WfUnknownItf
{
	/**
	 * Notifies the opa manager that a new iteration of the network selection process has started.
	 * Based on the opa table and the current system state, the manager decides whether this 
	 * iteration should be taken place now, or should be "skipped" for the benefit of a higher priority process.
	 * @return true if the reselection should be delayed
	 */
	public boolean DelayReselection();
	
}
