/*
 * Holds one TConnChange value, set once at construction, with no setter. Instances come from
 * Create, because the constructor is private.
 */
package com.bratenor.core.type;

import com.bratenor.lang.WfUnknownItf;

public class WfConnBroadcast implements WfUnknownItf
{
	private TConnChange mConnChange;

	public static WfConnBroadcast Create(TConnChange connChange)
	{
		WfConnBroadcast self = new WfConnBroadcast(connChange);
		
		return self;
	}
	
	private WfConnBroadcast(TConnChange connChange)
	{
		mConnChange = connChange;
	}
	
	public TConnChange GetConnChange()
	{
		return mConnChange;
	}

}
