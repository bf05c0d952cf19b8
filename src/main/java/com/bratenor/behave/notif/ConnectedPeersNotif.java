/*
 * Notification carrying either a list of peer BSSIDs or an error flag.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;

import java.util.ArrayList;

public class ConnectedPeersNotif extends BaseNotif 
{
	private boolean mError;
	private ArrayList<Bssid> mList;
	
	public ConnectedPeersNotif( boolean errorIndication, ArrayList<Bssid> lst )
	{
		super( TCode.EConnectedPeers );
		mError = errorIndication;
		mList = null;
		this.Set( errorIndication, lst );
	}
	public void Set( boolean errorIndication, ArrayList<Bssid> lst )
	{
		this.mError = errorIndication;
		this.mList = null;
		// The list is kept only when there is no error; after an error GetList returns null, so
		// callers check GetError first. The caller's list object itself is stored, so later
		// changes to it show here.
		if ( !errorIndication )
			this.mList = lst;
	}
	public boolean GetError() { return this.mError; }
	public ArrayList<Bssid> GetList() { return this.mList; }


}
