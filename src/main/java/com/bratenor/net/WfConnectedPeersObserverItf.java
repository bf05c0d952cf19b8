package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;

import java.util.ArrayList;

/** Receiver of async results from {@link WfConnectedPeersItf}. Instantiate it somewhere and use as "context" parameter in the various network functions*/
public interface WfConnectedPeersObserverItf extends WfUnknownItf
{
	/** Callback for the ConnectedPeers. This version is used for results of connected peers tests. 
	@param connectedPeers Connected Peers interface which would contain the error in case of failure
	@param peers Array of BSSIDs of peers the device connected to or null in case of failure
	@param canonicalName Canonical name for the network */
	void ConnectedPeers_OnConnectedPeersResults(WfUnknownItf connectedPeers, ArrayList<Bssid> peers, String canonicalName);
}
