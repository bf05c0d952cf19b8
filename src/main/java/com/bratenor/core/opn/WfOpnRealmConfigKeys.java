/*
 * Holds an opened configuration root key and its realms array as OpenKeys returns them; either
 * field may be null, and the holder must close both.
 */
package com.bratenor.core.opn;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.lang.WfUnknownItf;

public class WfOpnRealmConfigKeys implements WfUnknownItf
{
	public WfConfigKeyItf mRootKey;
	public WfConfigArrayItf mRealmsArray;
	
	public static WfOpnRealmConfigKeys Create(WfConfigKeyItf rootKey, 
			WfConfigArrayItf realmsArray)
	{
		WfOpnRealmConfigKeys self = new WfOpnRealmConfigKeys(rootKey, realmsArray);
		return self;
	}
	
	
	private WfOpnRealmConfigKeys(WfConfigKeyItf rootKey, 
			WfConfigArrayItf realmsArray)
	{
		mRootKey = rootKey;
		mRealmsArray = realmsArray;
	}
}
