/*
 * Transition from Disconnected to Discovery. It keeps WfToDiscovery's ChangeState as it is and
 * only supplies its own debug name.
 */
package com.bratenor.dtct.generic.trns;

import com.bratenor.xcpt.WfException;

public class WfDisconnectedToDiscovery extends WfToDiscovery {
 
	public static WfDisconnectedToDiscovery Create() throws WfException{
		WfDisconnectedToDiscovery self = new WfDisconnectedToDiscovery();
		return self;
	}
	
	private WfDisconnectedToDiscovery(){
		super();
	}
	
	@Override
	public String DebugName(){
		return "Disconnected -> Discovery";
	}
		
}
