package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Interface that provides results of name resolution
 */
public interface WfHostAddressItf extends WfUnknownItf
{
    /** Return this IPv4 address as an integer value that is in network byte order */
	public int GetIpV4NetworkByteOrder();
}
