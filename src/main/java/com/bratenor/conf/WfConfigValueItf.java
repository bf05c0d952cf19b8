package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Typed access to one config value. The getters throw WfException when the requested type differs
 * from GetType().
 */
public interface WfConfigValueItf extends WfUnknownItf {
	//
	// type
	//

	TConfigValueType GetType();
	
	/**
	 * Clone this config value object
	 * @return
	 */
	WfConfigValueItf Clone();	
	
	//
	// string value
	//
	
	String GetString() throws WfException;	
	void SetString(String value) throws WfException;
	
	//
	// 32 bit int
	//

	Integer GetInt32() throws WfException;	
	/**
	 * Primitive form of GetInt32; it throws on a type mismatch instead of returning null.
	 */
	int GetInt32Prmtv() throws WfException;
	void SetInt32(int value) throws WfException;
	
	//
	// 64 bit long
	//

	Long GetInt64() throws WfException;	
	/**
	 * Primitive form of GetInt64; it throws on a type mismatch instead of returning null.
	 */
	long GetInt64Prmtv() throws WfException;
	void SetInt64(long value) throws WfException;
	
	//
	// convert to string
	//
	
	String toString();
}
