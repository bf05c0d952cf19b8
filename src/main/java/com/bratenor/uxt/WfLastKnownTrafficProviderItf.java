package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

public interface WfLastKnownTrafficProviderItf extends WfUnknownItf
{
	/**
	 * @param packageName
	 * @return the last tx,rx of the package from the os
	 */
	WfUxtAppSample GetLastKnownTraffic(String packageName);
}
