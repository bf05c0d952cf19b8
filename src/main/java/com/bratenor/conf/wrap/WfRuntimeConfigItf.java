package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/****************************************************************************
 * Wrapper for the part of the configuration data that is used mostly by
 * the runtime service logic. This interface is useful to provide type-safe
 * named access to those configuration values. 
 * 
 */
public interface WfRuntimeConfigItf extends WfUnknownItf
{
	/* Open the branch-top key of this class, if it is not open yet. */
	void Open() throws WfException;
	/**
	 * Closes the branch-top key only if it is open, so it is harmless to call more than once.
	 */
	void Close();
	
	/**
	 * The name says seconds, but the stored default is 570000. Check which unit callers expect.
	 */
	int  GetSessionGraceSeconds() throws WfException;
	/* As a convenience, return the testing sites in an array of interface handles
	 * or null, if does not exist or cannot be read. 
	 * (If testing tree is not available, return null.) */ 
	ArrayList<WfVerificationSiteItf> GetVerSites();
	/* Return a handle to the site array; the second one creates it if missing. */
	WfVerificationSiteArrayItf	GetVerificationSites();
	/**
	 * Creates the "inet_test" node and its "sites" array when they are missing. Returns null only
	 * if that creation fails.
	 */
	WfVerificationSiteArrayItf	GetOrCreateVerificationSites();

	/**
	 * Throws when the "server_talk" node is missing. An unset "interval" returns 180000.
	 */
	long   GetServerTalkIntervalMilli() throws WfException;
	void   SetServerTalkIntervalMilli(long intervalMilli) throws WfException;
	/**
	 * Also throws when "server_talk" is missing. Returns false when "talk_always" is unset or 0.
	 */
	boolean GetServerTalkAlways() throws WfException;

        boolean GetServerTalkerIntervalAutoUpdate() throws WfException;
        void    SetServerTalkerIntervalAutoUpdate(boolean value) throws WfException;
	
	String GetCellBandwidthTestUrl()throws WfException;
	String GetWifiBandwidthTestUrl()throws WfException;
	void   SetBandwidthTestUrls(String cellBwUrl,String wifiBwUrl)throws WfException;
	
	/* Following methods deal with the latency test host value. */
	String GetLatencyHostPath();
	String GetLatencyHost() throws WfException;
	/* Register an observer on the latency host and return its value. */
	String GetLatencyHostAndRegister(WfConfigObserverItf observer) throws WfException;
	void   SetLatencyHost(String host) throws WfException;
	
	/* Following methods deal with the last-connectivity-offer 
	 * start-time value. */
	long	GetLastConnOffer() throws WfException;
	/**
	 * Absolute config path of the value, used for observer registration.
	 */
	String	GetLastConnOfferPath();
	long	GetLastConnOfferAndRegister(WfConfigObserverItf observer) throws WfException;
	void	SetLastConnOffer(long localTimeInMillisecondsSince1970) throws WfException;
}
