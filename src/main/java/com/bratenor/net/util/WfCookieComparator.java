package com.bratenor.net.util;

import java.util.Comparator;

/*
	Used in WfCookie for sorting cookies by longest path, then by creation order
*/

public class WfCookieComparator implements Comparator<WfCookie>
{
	// API
	public static WfCookieComparator Create()
	{
		WfCookieComparator				ret;

		ret = new	WfCookieComparator();
			return ret;
	}

	// Comparator Itf

	// Ordering by longest path first, then oldest first
	@Override
	public int compare(WfCookie lhs, WfCookie rhs) 
	{
		int				ret;

		// Note: longest results first
		ret = rhs.GetPath().length() - lhs.GetPath().length(); 
		// Equal path lengths fall back to creation order, oldest first.
		if(ret == 0) 
			ret = (int)(lhs.GetCreationTime() - rhs.GetCreationTime());
		return ret;
	}

	// Helpers
	private	WfCookieComparator()
	{
		super();
	}

}
