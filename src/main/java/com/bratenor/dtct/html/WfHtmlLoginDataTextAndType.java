/*
 * Unchangeable pair of a text string and a THtmlTextType, built only through Create. It has the
 * same shape as WfHtmlLoginDataSpecItem but is a separate type.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public class WfHtmlLoginDataTextAndType implements WfUnknownItf{
	private String mText;
	private THtmlTextType mType;
	
	public static WfHtmlLoginDataTextAndType Create(String aText, THtmlTextType aType){
		WfHtmlLoginDataTextAndType self = new WfHtmlLoginDataTextAndType(aText, aType);
		return self;
	}
	
	private WfHtmlLoginDataTextAndType(String aText, THtmlTextType aType){
		mText=aText;
		mType=aType;
	}	
	
	public String Text(){
		return mText;
	}
	
	public THtmlTextType Type(){
		return mType;
	}

}
