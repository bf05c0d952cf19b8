/*
 * Read-only accessors for a network id and a logoff URL.
 */
package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;

public interface AccessPointWisprItf extends WfUnknownItf {

	public String GetNetworkId();
	public String GetLogoffUrl();

}
