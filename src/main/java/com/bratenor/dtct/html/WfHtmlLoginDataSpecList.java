package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Ordered list of spec items with a single built-in cursor; two callers iterating at once would
 * share it.
 */
public class WfHtmlLoginDataSpecList implements WfUnknownItf{
	private ArrayList<WfHtmlLoginDataSpecItem> mList;
	private int mIndex;
	
	/**
	 * Create must be used, since only Construct allocates the list.
	 */
	public static WfHtmlLoginDataSpecList Create(){
		WfHtmlLoginDataSpecList self = new WfHtmlLoginDataSpecList();
		self.Construct();
		return self;
	}
	
	public static WfHtmlLoginDataSpecList CreateOneItemList(String aText, THtmlTextType aType){
		WfHtmlLoginDataSpecList list = Create();
		list.AddItem(aText, aType);
		return list;
	}
	
	private WfHtmlLoginDataSpecList(){
	}
	
	private void Construct(){
		mList = new ArrayList<WfHtmlLoginDataSpecItem>();		
	}
	
	// Add an item to the list while constructing(static) the object. 
	public void AddItem(String aText, THtmlTextType aType){
		WfHtmlLoginDataSpecItem item = WfHtmlLoginDataSpecItem.Create(aText, aType);
		mList.add(item);
	}

	// Restart iteration from the first item
	public void StartIteration(){
		mIndex = 0;
	}
	
	// Return the next item, or null when the list is exhausted
	public WfHtmlLoginDataSpecItem NextItem(){
		// Each call moves the cursor; StartIteration must be called to read the list again.
		return mIndex >= mList.size() ? null : mList.get(mIndex++);
	}

}
