/*
 * Resolves host names into IPv4 address objects and reports failure through a stored message
 * instead of an exception. Both lookups call InetAddress.getAllByName, skip every result that is
 * not an Inet4Address, and pass the kept addresses to createHostAddress. That method packs the
 * four address bytes into one int for WfHostAddress. A failed lookup records the exception message
 * for GetLastErrorString, and later successful calls do not clear it.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfNameResolverItf;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class WfNameResolver implements WfNameResolverItf 
{
	private String m_lastErrorStr ;
	@Override
	public ArrayList<WfHostAddressItf> GetAllAddresses(String hostname)
	{
	  ArrayList<WfHostAddressItf> addrList = null;
		try
		{
		  InetAddress[] hostAddrArray = InetAddress.getAllByName(hostname);
		  // The list is created only after resolution succeeds. A failed lookup therefore returns
		  // null, while an empty list means the name resolved only to non-IPv4 addresses.
		  addrList = new ArrayList<WfHostAddressItf>();
		  for(InetAddress curAddr : hostAddrArray)
		  {
		    if (!(curAddr instanceof Inet4Address))
		    {
		      continue;
		    }
		    WfHostAddressItf res = createHostAddress(curAddr);
		    addrList.add(res);
		  }
    }
    catch (Throwable e)
    {
      // Throwable is caught, so a failure inside the loop returns the addresses gathered so far.
      // The message may itself be null.
      m_lastErrorStr= e.getMessage(); 
    }
	  
		return addrList;
	}
	
	@Override
	public WfHostAddressItf GetHostAddressByName(String hostname) 
	{
	  WfHostAddressItf hostAddr = null;
	  try
	  {
	    InetAddress hostInetAddr = null;
	    for(InetAddress curAddr : InetAddress.getAllByName(hostname))
	    {
	      // The first IPv4 address in resolver order wins, and the rest are ignored.
	      if (curAddr instanceof Inet4Address)
	      {
	        hostInetAddr = curAddr;
	        break;
	      }
	    }
	    if (hostInetAddr == null)
	    {
	      // Thrown only to reach the catch below, which records the message and leaves the result
	      // null.
	      throw new UnknownHostException("No IPv4 address for " + hostname);
	    }
	    hostAddr = createHostAddress(hostInetAddr);
	  }
	  catch (Throwable e)
	  {
	    m_lastErrorStr= e.getMessage(); 
	  }
	  return hostAddr;
	}

  private WfHostAddressItf createHostAddress(InetAddress hostInetAddr)
  {
    byte[] IPV4NBO = hostInetAddr.getAddress();
    ByteBuffer buffer = ByteBuffer.wrap(IPV4NBO);
    // ByteBuffer defaults to big-endian, so the int keeps network byte order; only IPv4
    // addresses, whose four bytes getInt reads, are passed here.
    return new WfHostAddress(buffer.getInt());
  }

  @Override
  public String GetLastErrorString()
  {
    return m_lastErrorStr;
  }	
}
