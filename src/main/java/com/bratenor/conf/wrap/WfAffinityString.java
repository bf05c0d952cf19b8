/*
 * Holds a TAffinity together with its configuration string, and can be built only through Create
 * because the constructor is private.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TAffinity;

/**
 *  A simple holder of affinity type and value from configuration.
 */
public class WfAffinityString implements WfUnknownItf
{
    public static WfAffinityString Create(TAffinity affinity, String configValue)
    {
        WfAffinityString self = new WfAffinityString(affinity, configValue);
        return self;
    }

    public TAffinity GetAffinity()
    {
        return mAffinity;
    }

    public String GetConfigValue()
    {
        return mConfigValue;
    }

    private WfAffinityString(TAffinity affinity, String configValue)
    {
        mAffinity = affinity;
        mConfigValue = configValue;
    }

    /**
     * Neither field is checked for null or reassigned after construction, so the getters return
     * exactly what Create received.
     */
    private TAffinity mAffinity;
    private String mConfigValue;

}
