package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Instance of this interface provides name resolution and renewal capabilities
 */
public interface WfNameResolverItf extends WfUnknownItf
{
    /** Return this host address, or null. Call GetLastErrorString() only if receiving null */
    public abstract WfHostAddressItf GetHostAddressByName(String name);

    /** Return all possible host addresses, or null. Call GetLastErrorString() only if receiving null */
    public abstract ArrayList<WfHostAddressItf> GetAllAddresses(String name);

    /** Return error string of last failure or null */
    public abstract String GetLastErrorString();

}
