package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Array of configuration keys
 */
public interface WfConfigArrayItf extends WfUnknownItf {

	/**
	 * Open the array for atomic access. i.e. so that no two threads can
	 * alter it (add remove items, or complete a sub key and field manipulations)
	 */
	void Open() throws WfException;
	boolean IsOpen();
	void Close();

	/** API methods for array manipulation */
	WfConfigKeyItf GetItem( int index) throws WfException;
	WfConfigKeyItf AddItem( int index) throws WfException;
	WfConfigKeyItf AddItem() throws WfException;
	void RemoveItem( int index) throws WfException;
	void RemoveAll() throws WfException;
	int Size();
}
