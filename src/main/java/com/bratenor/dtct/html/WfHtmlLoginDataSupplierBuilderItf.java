package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Builder side of the supplier; BuildSpecialCases is expected to fill the data through
 * AddLoginData.
 */
public interface WfHtmlLoginDataSupplierBuilderItf extends WfUnknownItf {
	
	// This method is the builder part of the pattern, while 
	// lookup() is another independent part. 
	public abstract void BuildSpecialCases();

	public void AddLoginData(String aNetworkName, ArrayList<WfHtmlLoginDataItf> aLoginDataArray);

}
