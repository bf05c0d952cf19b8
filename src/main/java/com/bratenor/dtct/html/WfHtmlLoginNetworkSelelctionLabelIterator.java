/*
 * List-backed, single-pass iterator over network selection labels. Entries are added with
 * AddNetworkSelectionLabel and read back in insertion order through hasNext and next. The index
 * starts at zero and is never reset, so after one full pass the iterator stays exhausted.
 */
package com.bratenor.dtct.html;

import java.util.ArrayList;

public class WfHtmlLoginNetworkSelelctionLabelIterator 
implements WfHtmlLoginNetworkSelelctionLabelIteratorItf{
	
	private ArrayList<WfHtmlLoginNetworkSelelctionLabel> mList;
	private int mIndex;
	
	public static WfHtmlLoginNetworkSelelctionLabelIterator Create(){
		WfHtmlLoginNetworkSelelctionLabelIterator self = 
				new WfHtmlLoginNetworkSelelctionLabelIterator();
		
		return self;
	}

	private WfHtmlLoginNetworkSelelctionLabelIterator(){
		mList = new ArrayList<WfHtmlLoginNetworkSelelctionLabel>();		
	}

	// iterator interface
	@Override
	public boolean hasNext() {
		return mIndex<mList.size();
	}
	
	// static builder interface
	public void AddNetworkSelectionLabel(String aNetwork, String aLabel){
		WfHtmlLoginNetworkSelelctionLabel nsl = WfHtmlLoginNetworkSelelctionLabel.Create(aNetwork, aLabel);		
		mList.add(nsl);
	}
		
	// iterator interface
	@Override
	public WfHtmlLoginNetworkSelelctionLabel next(){
		if (hasNext()){
			// Once past the end, next returns null rather than throwing.
			return mList.get(mIndex++);
		}
		return null;
	}

}
