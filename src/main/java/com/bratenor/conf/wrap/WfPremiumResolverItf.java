/*
 * Looks up premium provider details by SSID or by provider name.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;

public interface WfPremiumResolverItf extends WfUnknownItf {
	WfPremiumProviderItf GetProvider(Ssid ssid);
	WfPremiumProviderItf GetProviderByName(String providerName);
}
