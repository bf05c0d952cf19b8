/*
 * Reads the default server's host, path and port from the key given to Create, and falls back to
 * built-in defaults when a value is absent. Open and Close pass straight to the key, without the
 * null or open-state checks that the install-params wrapper makes, so a null key fails on any
 * call.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the default_server config item.
 */
class WfDefaultServerConfig implements WfDefaultServerConfigItf
{
    public static WfDefaultServerConfig Create(WfConfigKeyItf key)
    {
        WfDefaultServerConfig self = new WfDefaultServerConfig(key);
        return self;
    }

    @Override
    public void Open() throws WfException
    {
        mKey.Open();
    }

    @Override
    public void Close()
    {
        mKey.Close();
    }

    @Override
    public String GetHost() throws WfException
    {
        String defaultHost = WfConfigWrapper.GetSafeString(mKey, "host", "clients.service.example");
        return defaultHost;
    }

    @Override
    public String GetPath() throws WfException
    {
        String defaultPath = WfConfigWrapper.GetSafeString(mKey, "path", "/remoting/HessianService");
        return defaultPath;
    }

    @Override
    public int GetPort() throws WfException
    {
        // A missing port yields 80, and a stored port is returned as it is, with no range check.
        int defaultPort = WfConfigWrapper.GetSafeInt32(mKey, "port", 80);
        return defaultPort;
    }

    private WfDefaultServerConfig(WfConfigKeyItf branchTopKey)
    {
        mKey = branchTopKey;
    }

    private WfConfigKeyItf mKey; // branch top
}
