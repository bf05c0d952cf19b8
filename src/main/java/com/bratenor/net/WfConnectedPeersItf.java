package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/** Asynchronous test of the peers the device is connected to.*/
public interface WfConnectedPeersItf extends WfUnknownItf
{
	/** Start asynchronous connection test. The associated observer is either the one passed in {@link WfNetFactoryItf#AllocateConnectedPeers} or the separately provided one. When done, {@link WfConnectedPeersObserverItf#ConnectedPeers_OnConnectedPeersResults} of that observer is called 
	@param observer	Observer object passed in with {@link WfNetFactoryItf#AllocateConnectedPeers} or separately here
	@throws WfException Thrown if already started */
	public abstract void StartAsyncConnectedPeersTest(WfUnknownItf observer) throws WfException;
	
	/** During or before the async test, call to cancel it. Does nothing if called before connected peers test start */
	public abstract void Cancel();
}
