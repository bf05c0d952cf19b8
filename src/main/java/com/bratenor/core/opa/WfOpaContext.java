/*
 * Holds an app id and a timestamp as public fields; Create builds one, and UpCast casts a
 * WfUnknownItf back, throwing ClassCastException for any other type.
 */
package com.bratenor.core.opa;

import com.bratenor.lang.WfUnknownItf;

public class WfOpaContext implements WfUnknownItf {


	public String mFrgAppId;

	public long mTimestamp;


	public static WfOpaContext Create(String frgAppId, long timestamp)
	{
		WfOpaContext self = new WfOpaContext(frgAppId, timestamp);
		return self;
	}

	private WfOpaContext(String frgAppId, long timestamp)
	{
		mFrgAppId = frgAppId;
		mTimestamp = timestamp;
	}


	public static WfOpaContext UpCast(WfUnknownItf unk)
	{
		return (WfOpaContext) unk;
	}


}
