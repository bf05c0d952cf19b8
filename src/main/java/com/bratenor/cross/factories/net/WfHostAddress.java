/*
 * Wraps an IPv4 address given as an int and returns it unchanged, with no byte-order conversion.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.net.WfHostAddressItf;

public class WfHostAddress implements WfHostAddressItf
{
    int m_IPV4=0;

    WfHostAddress (int IPV4)
    {
        m_IPV4=IPV4;
    }
    @Override
    public int GetIpV4NetworkByteOrder()
    {
        return m_IPV4;
    }

}
