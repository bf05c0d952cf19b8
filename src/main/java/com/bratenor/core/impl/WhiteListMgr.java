/*
 * Keeps a set of whitelisted SSIDs as HashMap keys with one shared value and answers membership
 * queries. The map is allocated on the first non-empty Add, and until then IsIncluded returns
 * false.
 */
package com.bratenor.core.impl;

import com.bratenor.core.WhiteListItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.types.Ssid;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteListMgr implements WhiteListItf
{
	private HashMap<WfStringAdapter, Integer> mMap;
	/**
	 * Shared value for every key; only key presence is checked.
	 */
	private Integer mDummy;

	public static WhiteListMgr Create()
	{
		WhiteListMgr self = new WhiteListMgr();
		return self;
	}
	
	private WhiteListMgr()
	{
		
	}
	
	public void Add(ArrayList<WfStringAdapter> whiteList)
	{
		// Null or empty lists return before the map is allocated.
		if (whiteList == null || whiteList.size() == 0)
			return;
		
		VerifyMapAllocated();
		
		int count = whiteList.size();
		for (int i=0; i<count; ++i)
		{
			WfStringAdapter ssid = whiteList.get(i);
			// A duplicate SSID simply overwrites its entry.
			mMap.put(ssid, mDummy);
		}
	}

	private void VerifyMapAllocated() {
		if (mMap == null)
		{
			mMap = new HashMap<WfStringAdapter,Integer>();
			mDummy = new Integer(0);
		}
	}

	public boolean IsIncluded(Ssid ssid)
	{
		boolean ret = false;
		if (mMap != null && mMap.size() != 0)
		{
			String strSsid = ssid.toString();
			// Matching wraps the SSID's string form, so it depends on WfStringAdapter's equals and
			// hashCode.
			WfStringAdapter adptr = WfStringAdapter.Create(strSsid);
			ret = mMap.containsKey(adptr);
		}
		
		return ret;
	}
}
