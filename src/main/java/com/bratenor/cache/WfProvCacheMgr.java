/*
 * Cache manager for provisioning files that loads them synchronously through
 * WfSimpleCacheFilesMgr. It accepts only files whose pid type is provisioning. For each file that
 * parses without error, it publishes the connection filter, policy id and group id to runtime
 * config keys. It also copies the reselection and throughput/latency thresholds into static
 * WfApQuality fields, so the last file loaded wins.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TPidFileType;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.file.FileMgrItf;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.xcpt.WfException;

public class WfProvCacheMgr extends WfSimpleCacheFilesMgr
{
	private static final int MAX_FILES_DEFAULT = 1;
	
	
//================================================================================
// Construction
//================================================================================
	
	public static WfProvCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer) throws WfException
	{
		// A zero or negative limit falls back to one file, for example 0 or -3 both become 1.
		if (maxFiles <= 0)
			maxFiles = MAX_FILES_DEFAULT;
			
		WfProvCacheMgr self = new WfProvCacheMgr(maxFiles, observer);
		self.Construct();
		return self;
	}

	@Override
	public boolean CaresAboutFile(String fullName)
	{
		// Only the pid type derived from the name decides, so other cache file kinds are left to
		// other managers.
		TPidFileType pt = WeFiComCacheUtils.GetPidType(fullName);
		return pt == TPidFileType.PFT_PROVISIONING;
	}


//================================================================================
// WfSimpleCacheFilesMgr
//================================================================================

	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		// Throws if the file cannot be read or parsed, so nothing below is applied from a broken
		// file. A missing tag only sets the error flag, and then nothing below is pushed either.
		WfProvCacheFileReader file = WfProvCacheFileReader.CreateLoadAndClose(fileMgr, fullFileName);
		// The file is still returned, with its error flag set, rather than null.
		if (file.HasError())
			return file;

		TConnFilter filter = file.GetConnFilter();
		String filterConfValue = WfConfEnumStr.TConnFilter2String(filter);
		WfConfigItf conf = CoreFactory.GetConfig();
		String runtimeKey = RuntimeConnFilterKey();
		String policyKey = PolicyKey();
		int policyId = file.GetFileId();
		String groupKey = GroupKey();
		int groupId = file.GetGroupId();

		// Writes "server" under /wefi/runtime/conn_filter, and the file's Id and GroupId as "id"
		// under /wefi/runtime/policy and /wefi/runtime/group.
		conf.SetString(runtimeKey, "server", filterConfValue);
		conf.SetInt32(policyKey, "id", policyId);
		conf.SetInt32(groupKey, "id", groupId);

		// The percent is already clamped to 5..100 by the getter, and a RxThreshold of 512 Kbps
		// becomes 512000 Bps below.
		WfApQuality.mReselectionPercent = file.GetScoreRatioThreshold();
		//multiply by 1000 since other source are using Bps and not Kbps.
		WfApQuality.mRxThresholdBps = 1000 * file.GetRxThresholdKbps();
		WfApQuality.mLatencyThresholdMili = file.GetLatencyThresholdMili();
		WfApQuality.mLatencyThresholdTimeMili = file.GetLatencyThresholdTimeMili();
		return file;
	}

	@Override
	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		// Every loaded file is accepted, since all checks happen while the file is read.
		return true; //nothing to do.
	}

	@Override
	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_PROVISIONING);
	}

//================================================================================
// Ctor	
//================================================================================
	
	private WfProvCacheMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}
	
	protected void Construct() throws WfException
	{
		super.Construct();
	}

	/**
	 * Builds paths under /wefi/runtime, for example "conn_filter" gives /wefi/runtime/conn_filter.
	 */
	private static String RuntimeKey(String key)
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append("/").append(key);
		return sb.toString();
	}

	private static String RuntimeConnFilterKey()
	{
		return RuntimeKey("conn_filter");
	}

	private static String PolicyKey()
	{
		return RuntimeKey("policy");
	}

	private static String GroupKey()
	{
		return RuntimeKey("group");
	}
}
