package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfWebConfigItf extends WfUnknownItf
{
	
	/**
	 * Opens the underlying key; the getters read from it.
	 */
	void Open() throws WfException;
	
	void Close();

	/**
	 * @return
	 * 
	 * @throws WfException 
	 */
	String GetHost() throws WfException;
	
	/**
	 * Port of Web host.
	 * If port is missing the default will be 80
	 * 
	 * @return
	 * @throws WfException
	 */
	int GetPort() throws WfException;
}
