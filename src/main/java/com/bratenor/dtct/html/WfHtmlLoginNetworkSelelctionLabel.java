/*
 * Unchangeable pair of a network name and a label string, built only through Create.
 * WfHtmlLoginNetworkSelelctionLabelIterator collects these pairs and returns them from next.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public class WfHtmlLoginNetworkSelelctionLabel implements WfUnknownItf{
	private String mNetwork;
	private String mLabel;
	
	public static WfHtmlLoginNetworkSelelctionLabel Create(String aNetwork, String aLabel){
		WfHtmlLoginNetworkSelelctionLabel self = new WfHtmlLoginNetworkSelelctionLabel(aNetwork, aLabel);
		return self;
	}
	
	private WfHtmlLoginNetworkSelelctionLabel(String aNetwork, String aLabel){
		mNetwork = aNetwork;
		mLabel = aLabel;
	}
	
	public String Network(){
		return mNetwork;
	}
	
	public String Label(){
		return mLabel;
	}

}
