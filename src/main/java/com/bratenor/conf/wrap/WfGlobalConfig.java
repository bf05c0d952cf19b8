/*
 * Wraps the general configuration branch. It reads two bandwidth timing values directly from the
 * branch key and hands out wrappers for its default_server and findwifi sub-keys. Each sub-wrapper
 * has its own Open and Close, which are separate calls from this object's Open and Close on the
 * branch key.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the cross-platform config table
 */
class WfGlobalConfig implements WfGlobalConfigItf
{
    public static WfGlobalConfig Create(WfConfigKeyItf branchTopKey)
    {
        WfGlobalConfig self = new WfGlobalConfig(branchTopKey);
        return self;
    }

    @Override
    public void Open() throws WfException
    {
       mBranchTopKey.Open();
    }

    @Override
    public void Close()
    {
        mBranchTopKey.Close();
    }

    @Override
    public WfDefaultServerConfigItf GetDefaultServer() throws WfException
    {
        // The result of GetSub goes into the wrapper without a null check.
        WfConfigKeyItf key = mBranchTopKey.GetSub("default_server");
        WfDefaultServerConfig ret = WfDefaultServerConfig.Create(key);
        return ret;
    }


    @Override
    public WfWebConfigItf GetWeb() throws WfException
    {
        WfConfigKeyItf key = mBranchTopKey.GetSub("findwifi");
        WfWebConfig ret = WfWebConfig.Create(key);
        return ret;
    }

    @Override
    public long GetBandwidthSkipMilli() throws WfException
    {
        // Both bandwidth values are in milliseconds: an absent bandwidth_skip yields 0, and an
        // absent bandwidth_duration yields 15 * 1000 = 15000.
        long value = WfConfigWrapper.GetSafeInt64(mBranchTopKey, "bandwidth_skip", 0);
        return value;
    }

    @Override
    public long GetBandwidthDurationMilli() throws WfException
    {
        // 15 seconds
        long value = WfConfigWrapper.GetSafeInt64(mBranchTopKey, "bandwidth_duration", 15 * 1000);
        return value;
    }

    private WfGlobalConfig(WfConfigKeyItf branchTopKey)
    {
        mBranchTopKey = branchTopKey;
    }

    private WfConfigKeyItf mBranchTopKey;
}
