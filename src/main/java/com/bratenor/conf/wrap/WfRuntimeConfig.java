/*
 * Gives typed read and write access to runtime settings kept under one branch-top configuration
 * key: session grace, verification sites, server-talk interval and flags, bandwidth test URLs,
 * latency host and the last connectivity offer time. Most values are read or written directly on
 * the branch key. Server-talk values and the site array live in sub-keys, which each method opens
 * and then closes in a finally block. Observers are registered on the shared configuration object,
 * using a value's absolute path built from the branch key's full path.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfRuntimeConfig implements WfRuntimeConfigItf
{
	/**
	 * Construction goes only through this factory. The branch key is stored as given and is not
	 * opened here; Open does that.
	 */
	public static WfRuntimeConfig Create(WfConfigItf	config,
										 WfConfigKeyItf	branchTopKey)
	{
		WfRuntimeConfig self = new WfRuntimeConfig(config,branchTopKey);
		return self;
	}
	
	@Override
	public void Open() throws WfException 
	{
		// The IsOpen check turns a second Open into a no-op at this level, and a null branch key
		// is skipped.
		if (mBranchTopKey != null && !mBranchTopKey.IsOpen())
			mBranchTopKey.Open();
	}
	@Override
	public void Close() 
	{
		if (mBranchTopKey != null && mBranchTopKey.IsOpen())
			mBranchTopKey.Close();
	}
	
	public int GetSessionGraceSeconds() throws WfException
	{
		// Fallback handed to the wrapper for session_grace; it is passed on as is, with no unit
		// conversion here.
		final int	DEFAULT_VALUE = 570000;
		return WfConfigWrapper.GetSafeInt32(mBranchTopKey,"session_grace",DEFAULT_VALUE);
	}

	@Override
	public ArrayList<WfVerificationSiteItf> GetVerSites()
	{
		ArrayList<WfVerificationSiteItf>	 ret = null;
		WfVerificationSiteArrayItf			 array = GetVerificationSites();
		
		// A missing array, or a failure to reach it, gives null. An existing but empty array gives
		// an empty list.
		if (array != null)
		{
			try {
				array.Open();
				ret = new ArrayList<WfVerificationSiteItf>();
				for (int i = 0, size = array.Size(); i < size; i++)
				{
					WfVerificationSiteItf site = array.GetSite(i);
					ret.add(site);
				}
			}
			catch (WfException e)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn(mModule, new StringBuilder("GetVerSites: ").append(e.toString()));
				// Any failure while opening or reading throws away sites already collected, so
				// callers get either the full list or null.
				ret = null;
			}
			finally
			{
                // Runs on success and on failure, closing the array that was opened above.
                array.Close();
			}	
		}
		return ret;
	}
	/* Like GetVerificationSites(), but if the test-site tree or array has not been
	 * defined, it creates them as empty and in default-initialized state. */
	public WfVerificationSiteArrayItf GetOrCreateVerificationSites()
	{
		return DoGetVerificationSites(true);
	}
	public WfVerificationSiteArrayItf GetVerificationSites()
	{
		return DoGetVerificationSites(false);
	}
	private WfVerificationSiteArrayItf DoGetVerificationSites(boolean createIfNull)
	{
		WfVerificationSiteArrayItf	 ret = null;
		WfConfigKeyItf				 inetTest = null; 
		
		try {
			// With createIfNull false, a missing inet_test key or sites array just leaves the
			// result null, with no error.
			inetTest = mBranchTopKey.GetSub("inet_test");
			if (inetTest == null && createIfNull)
				inetTest = mBranchTopKey.CreateSub("inet_test");
			
			if (inetTest != null)
			{
				inetTest.Open();
				WfConfigArrayItf arr = inetTest.GetSubArray("sites");
				if (arr == null && createIfNull)
					arr = inetTest.CreateSubArray("sites");
				
				if (arr != null)
				{
					// This method does not open the returned array. GetVerSites calls Open on it
					// before reading and Close afterwards.
					WfVerificationSiteArray siteArray = WfVerificationSiteArray.Create(arr);
					ret = siteArray;
				}
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule,new StringBuilder("Failed to get ver-site array: ").append(e.toString()));
			ret = null;
		}
		finally 
		{
			// inet_test is closed on every path, including when it was just created or when an
			// exception was logged.
			CloseKey(inetTest);
		}
		
		return ret;
	}
	@Override
	public long GetServerTalkIntervalMilli() throws WfException
	{
		// ServerTalkKey throws if server_talk is missing, so the 180000 ms default applies only
		// when the key exists but has no interval value.
		WfConfigKeyItf sub = ServerTalkKey();
		long		   ret = 180000; // default (milliseconds)
		
		try {
			sub.Open();
			Long value = sub.GetInt64("interval");
			if (value != null)
				ret = value;
		}
		finally 
		{
			// Exceptions from Open or GetInt64 propagate to the caller, but only after the sub-key
			// is closed.
			CloseKey(sub);
		}
		return ret;
	}
	@Override
	public void SetServerTalkIntervalMilli(long intervalMilli) throws WfException
	{
		WfConfigKeyItf sub = ServerTalkKey();
		try {
			sub.Open();
			sub.SetInt64("interval",intervalMilli);
		}
		finally 
		{
			CloseKey(sub);
		}
	}
	public boolean GetServerTalkAlways() throws WfException
	{
		WfConfigKeyItf	sub = ServerTalkKey();
		boolean			ret = false; // default
		
		try {
			sub.Open();
			Integer value = sub.GetInt32("talk_always");
			// Any nonzero integer counts as true, so 1 and 2 both turn it on. A missing value
			// keeps false.
			if (value != null && value != 0)
				ret = true;
		}
		finally 
		{
			CloseKey(sub);
		}
		return ret;
	}
        @Override
        public boolean GetServerTalkerIntervalAutoUpdate() throws WfException
        {
                final boolean DEFAULT_VALUE = true;
                return WfConfigWrapper.GetSafeBool(mBranchTopKey,"server_talk_interval_auto_update",DEFAULT_VALUE);
        }

        @Override
        public void SetServerTalkerIntervalAutoUpdate(boolean value) throws WfException
        {
                WfConfigWrapper.SetBool(mBranchTopKey, "server_talk_interval_auto_update", value);
        }

	@Override
	public String GetCellBandwidthTestUrl() throws WfException
	{
		return mBranchTopKey.GetString("bandwidth_url_cell");
	}
	@Override
	public String GetWifiBandwidthTestUrl() throws WfException
	{
		return mBranchTopKey.GetString("bandwidth_url_wifi");
	}
	@Override
	public void SetBandwidthTestUrls(String cellBwUrl,String wifiBwUrl) throws WfException
	{
		// The two writes are separate calls. If the wifi write throws, the cell URL has already
		// changed.
		mBranchTopKey.SetString("bandwidth_url_cell",cellBwUrl);
		mBranchTopKey.SetString("bandwidth_url_wifi",wifiBwUrl);
	}
	@Override
	public String GetLatencyHostPath()
	{
		return AbsolutePath(LATENCY_HOST_VALUE);
	}
	@Override
	public String GetLatencyHost() throws WfException
	{
		return mBranchTopKey.GetString(LATENCY_HOST_VALUE);
	}
	@Override
	public String GetLatencyHostAndRegister(WfConfigObserverItf observer) throws WfException 
	{
		String path = GetLatencyHostPath();
		mConfig.AddObserver(path,observer);
		return GetLatencyHost();
	}
	@Override
	public void SetLatencyHost(String host) throws WfException
	{
		mBranchTopKey.SetString(LATENCY_HOST_VALUE,host);
	}
	@Override
	public long GetLastConnOffer() throws WfException 
	{
		Long objValue = mBranchTopKey.GetInt64(LAST_CONN_OFFER_VALUE);
		// A missing value reads as 0 rather than null.
		return (objValue == null ? 0L : objValue.longValue());
	}
	@Override
	public long GetLastConnOfferAndRegister(WfConfigObserverItf observer) throws WfException 
	{
		String path = GetLastConnOfferPath();
		mConfig.AddObserver(path,observer);
		return GetLastConnOffer();
	}
	@Override
	public String GetLastConnOfferPath()
	{
		return AbsolutePath(LAST_CONN_OFFER_VALUE);
	}
	@Override
	public void SetLastConnOffer(long localTimeInMillisecondsSince1970) throws WfException
	{
		mBranchTopKey.SetInt64(LAST_CONN_OFFER_VALUE,localTimeInMillisecondsSince1970);
	}

	/*=============================================
	 * 				Privates
	 */
	private WfRuntimeConfig(WfConfigItf	config,
							WfConfigKeyItf	branchTopKey)
	{
		mConfig = config;
		mBranchTopKey = branchTopKey;
	}
	private WfConfigKeyItf ServerTalkKey() throws WfException
	{
		WfConfigKeyItf ret = mBranchTopKey.GetSub("server_talk");
		
		// The exception is logged through WfLog.LogThrowable and then thrown, naming the branch
		// path followed by /server_talk.
		if (ret == null)
			throw WfLog.LogThrowable(mModule, new WfException("Node " + mBranchTopKey.GetFullPath() + "/server_talk does not exist"));
		
		return ret;
	}
	private String AbsolutePath(String relative)
	{
		// Joins the branch key's full path and the value name with a slash. For example, a branch
		// path /conf/runtime gives /conf/runtime/latency_host, the path used for observer
		// registration.
		StringBuilder sb = new StringBuilder(mBranchTopKey.GetFullPath());
		sb.append('/').append(relative);
		String ret = sb.toString();
		return ret;
	}
	private static void CloseKey(WfConfigKeyItf key)
	{
		// The null check lets finally blocks call this even when a sub-key lookup returned null or
		// threw before assignment.
		if (key != null)
			key.Close();
	}
	/**
	 * Shared configuration object, used only for observer registration. The values themselves go
	 * through mBranchTopKey.
	 */
	private WfConfigItf			mConfig;
	private WfConfigKeyItf		mBranchTopKey;
	private final static String LATENCY_HOST_VALUE     = "latency_host";
	private final static String LAST_CONN_OFFER_VALUE  = "last_conn_offer";

	private final static String mModule = "WfRuntimeConfig";
}
