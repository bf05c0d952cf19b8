/*
 * Read-only access to an address, split into country, state, city and street strings.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public interface WfAddressItf extends WfUnknownItf
{
	public String GetCountry();
	public String GetState();
	public String GetCity();
	public String GetStreet();
}
