/*
 * Unchangeable holder of two strings: Create stores them, and String1 and String12 return them.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

public class WfStringPair implements WfUnknownItf {
	private String mStr1;
	private String mStr2;
	
	public static WfStringPair Create(String aStr1, String aStr2){
		WfStringPair self = new WfStringPair(aStr1,aStr2);
		return self;		
	}
	
	private WfStringPair(String aStr1, String aStr2){
		mStr1 = aStr1;
		mStr2 = aStr2;
	}
	
	public String String1(){
		return mStr1;
	}

	/**
	 * Returns the second string passed to Create.
	 */
	public String String12(){
		return mStr2;
	}
	
}
