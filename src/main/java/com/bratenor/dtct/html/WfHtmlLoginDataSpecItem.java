/*
 * Unchangeable pair of a text string and its THtmlTextType; WfHtmlLoginDataSpecList stores these
 * items and returns them from NextItem.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public class WfHtmlLoginDataSpecItem implements WfUnknownItf {
	private String mText;
	private THtmlTextType mType;
	
	public static WfHtmlLoginDataSpecItem Create(String aText, THtmlTextType aType){
		WfHtmlLoginDataSpecItem self = new WfHtmlLoginDataSpecItem(aText, aType);
		return self;
	}
	
	private WfHtmlLoginDataSpecItem(String aText, THtmlTextType aType){
		mText=aText;
		mType=aType;
	}
	
	/**
	 * The text is stored as given, so it can be null or empty.
	 */
	public String Text(){
		return mText;  
	}

	public THtmlTextType Type(){
		return mType;
	}
	

}
