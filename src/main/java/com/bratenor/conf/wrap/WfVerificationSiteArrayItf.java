package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Abstraction of Validation array from Configuration layer
 *
 */

public  interface WfVerificationSiteArrayItf extends WfUnknownItf
{
	
	void Open() throws WfException;
	
	
	boolean IsOpen();
	
	
	/**
	 * The parameter n is ignored as well; the site is appended to the end.
	 */
	void AddForeignSite(int n, String name, String url, String hdr_name, String hdr_value) throws WfException;


	/**
	 * The N parameter is currently unused and the site is appended to the end
	 * 
	 * @param n
	 * @param name
	 * @param url
	 * @param body
	 * @param bodyLength
	 * @throws WfException
	 */
	void AddHomeSite(int n, String name, String url, byte[] body, int bodyLength) throws WfException;
	

	/**
	 * @throws WfException 
	 */
	
	void RemoveAll() throws WfException;	

	
	/**
	 * @param n
	 * @throws WfException
	 */
	
	void RemoveSite(int n) throws WfException;
	
	
	/**
	 * Get the Nth verification site out of the array
	 * 
	 * @param n
	 * @return
	 * @throws WfException 
	 */
	
	WfVerificationSiteItf GetSite (int n) throws WfException;
	
	/**
	 * Counts both home and foreign sites.
	 */
	int Size();
	
	void Close();
}
