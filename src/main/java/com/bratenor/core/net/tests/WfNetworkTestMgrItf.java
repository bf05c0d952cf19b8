/*
 * Lets callers request a bandwidth test on demand.
 */
package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;

public interface WfNetworkTestMgrItf extends WfUnknownItf
{
	public void ForceBandwidthTest();
}
