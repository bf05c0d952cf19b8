/*
 * Immutable record of one config change waiting for observers: the full path plus old and new
 * values, where a null old value marks a creation and a null new value a removal. Built only
 * through Create.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

public class WfConfigNotif
    implements WfUnknownItf
{
    public static WfConfigNotif Create(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
    {
        WfConfigNotif self = new WfConfigNotif(fullPath, oldValue, newValue);
        return self;
    }
    private WfConfigNotif(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
    {
        mFullPath = fullPath;
        mOldValue = oldValue;
        mNewValue = newValue;
    }
    public String GetFullPath()
    {
    	return mFullPath;
    }
    public WfConfigValueItf GetOldValue()
    {
    	return mOldValue;
    }
    public WfConfigValueItf GetNewValue()
    {
    	return mNewValue;
    }
    private String mFullPath;
    private WfConfigValueItf mOldValue, mNewValue;
}
