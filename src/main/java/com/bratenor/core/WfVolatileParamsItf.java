/*
 * Getters only: GetCnc's long, two server register keys and a server id.
 */
package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

public interface WfVolatileParamsItf extends WfUnknownItf
{
	public long GetCnc();
	public String GetServerRegisterKey();
	public String GetServerId();
	public String GetServerMobileRegisterKey();
}
