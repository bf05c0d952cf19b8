package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

////////////////////////////////////////////////////////////////////////////////////
// Private interface to the config keys queue.
// A class implementing this interface can be notify with changes taking place
////////////////////////////////////////////////////////////////////////////////////
interface WfConfigNotifyItf
    extends WfUnknownItf
{
    /**
     * Called with the full path of a change. The old or new value may be null for a creation or
     * removal.
     */
    void WfConfigNotify_OnChange(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
}
