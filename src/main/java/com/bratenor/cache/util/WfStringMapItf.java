package com.bratenor.cache.util;

import com.bratenor.lang.WfUnknownItf;

/**
 * The handle from AddString is the index passed to GetStringByIndex. GetSize counts strings, not
 * bytes.
 */
public interface WfStringMapItf extends WfUnknownItf {
	// add the string to the list.
	// return the "handle" of the string
	public int AddString(String s) throws Exception;

	// get the string from the map according to it's index
	public String GetStringByIndex(int index) throws Exception;

	// get the size (number of strings) of the map
	public int GetSize();
}
