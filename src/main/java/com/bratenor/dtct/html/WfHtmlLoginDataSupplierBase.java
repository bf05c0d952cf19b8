package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * We build the list of login information for the browser in static member 
 * mLoginDataArrayBySsid. Please refer to the "Builder" pattern for implementation. 
 *
 */
abstract public class WfHtmlLoginDataSupplierBase implements WfHtmlLoginDataSupplierItf, 
	WfHtmlLoginDataSupplierBuilderItf{
	private static final String module = "SvcDtct";

	private static HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataItf>> mLoginDataArrayBySsid;
	
	// constructor will be protected so nobody else can do this except a direct child
	protected WfHtmlLoginDataSupplierBase(){		
	}
	
	/**
	 * Replaces the static map, dropping data added by any earlier instance.
	 */
	protected void Construct(){
		// Start with empty map
		mLoginDataArrayBySsid = new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataItf>>();		
	}

	/**
	 * A second call for the same SSID appends to the existing list instead of replacing it; when
	 * the SSID is new, the caller's list itself is stored.
	 */
	@Override
	public void AddLoginData(String aNetworkName, ArrayList<WfHtmlLoginDataItf> aLoginDataArray){
		// ssid is case inconsistent so map is case sensitive. let's make all ssids small char to do 
		// proper operation of the hashmap.
		String ssid = aNetworkName.toLowerCase();				

		// check if we already has an entry for this ssid
		WfStringAdapter ssidAdapter = WfStringAdapter.Create(ssid);
		ArrayList<WfHtmlLoginDataItf> dataArray = mLoginDataArrayBySsid.get(ssidAdapter);

		if (dataArray == null)
			// no entries, add
			mLoginDataArrayBySsid.put(ssidAdapter, aLoginDataArray);
		else
			// add an items to the existing array
			for (int i = 0; i<aLoginDataArray.size(); i++)
			  dataArray.add(aLoginDataArray.get(i));
	}

	/**
	 * Returns the first entry whose identifying text is in the page, or null when the SSID is null
	 * or unknown, the list is empty or nothing matches.
	 */
	@Override
	public WfHtmlLoginDataItf
	GetLoginDataBySsidAndHtmlPage(String aSsid, String aHtmlPage){
		if (aSsid == null)
			return null;
						
		// ssid is case inconsistent so map is case sensitive. lets make all ssids small char to do 
		// proper operation of the hashmap.
		String ssid = aSsid.toLowerCase();
		
		WfStringAdapter ssidAdapter = WfStringAdapter.Create(ssid);	
		ArrayList<WfHtmlLoginDataItf> dataArray = mLoginDataArrayBySsid.get(ssidAdapter);
		if (dataArray == null)
			// This SSID is not expected
			return null;
		
		int itemCount = dataArray.size();
		if (itemCount == 0)
			return null;
		
		// With no page to match, the first entry is used even when others exist.
		if (aHtmlPage == null || aHtmlPage.length() == 0) {
			// Ok, let's just return the first page info
			if (itemCount>1 && WfLog.mLevel >= 2) 
				WfLog.Warn(module, new StringBuilder("More than one page info but no HTML page supplied for ").append(aSsid)
						.append(". returning 1st data item"));
			WfHtmlLoginDataItf data = dataArray.get(0);
			return data;				
		}
				
		// We have the html page of interest. 
		// find the html page, iterate over all patterns to see which one fits:
		for (int i = 0; i<itemCount; i++){
			WfHtmlLoginDataItf data = dataArray.get(i);			
			String htmlPattern = data.HtmlPageIdentifyingText();
		
			// An entry with empty identifying text matches any page, so it should come last or it
			// hides later entries.
			if (htmlPattern == null || htmlPattern.length() == 0 ||  aHtmlPage.indexOf(htmlPattern) > -1){
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, new StringBuilder("Found login data for SSID \"").append(aSsid)
							.append("\". Page identifying string: \"").append(htmlPattern).append("\""));
				return data;
			}
		}
		
		return null;
	}
}
