/*
 * Immutable pairing of a TUserPreference with a configuration attribute name, created only through
 * Create and read back through the two getters.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.TUserPreference;

class WfSpotPrefAttr implements WfUnknownItf 
{
	public static WfSpotPrefAttr Create(TUserPreference	pref,
										String			configAttr)
	{
		WfSpotPrefAttr self = new WfSpotPrefAttr(pref,configAttr);
		return self;
	}
	
	public TUserPreference GetPref()
	{
		return mPref;
	}
	
	public String GetConfigAttr()
	{
		return mConfigAttr;
	}
	
	private WfSpotPrefAttr(TUserPreference	pref,
			   			   String			configAttr)
	{
		mPref = pref;
		mConfigAttr = configAttr;
	}
	private TUserPreference			mPref;
	private String					mConfigAttr;
}
