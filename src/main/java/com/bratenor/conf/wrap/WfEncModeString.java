/*
 * Holds a TEncMode together with the configuration string it came with, and can be built only
 * through Create because the constructor is private.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TEncMode;

/**
 *  A simple holder of encryption mode and value from configuration.
 */
public class WfEncModeString implements WfUnknownItf
{
    public static WfEncModeString Create(TEncMode encMode, String configValue)
    {
        WfEncModeString self = new WfEncModeString(encMode, configValue);
        return self;
    }

    public TEncMode GetEncMode()
    {
        return mEncMode;
    }

    public String GetConfigValue()
    {
        return mConfigValue;
    }

    private WfEncModeString(TEncMode encMode, String configValue)
    {
        mEncMode = encMode;
        mConfigValue = configValue;
    }

    /**
     * Neither field is validated or reassigned, so the getters hand back exactly what Create was
     * given, including null.
     */
    private TEncMode mEncMode;
    private String mConfigValue;

}
