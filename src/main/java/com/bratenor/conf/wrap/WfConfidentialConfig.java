/*
 * Writes two confidential values into the configuration key given to Create: a counter stored
 * under the name cnc and the server registration key. Callers open it, set values and close it.
 * Open and Close act only when the key is non-null and not already in the wanted state.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the confidential config 
 */
class WfConfidentialConfig implements WfConfidentialConfigItf
{
    public static WfConfidentialConfig Create(WfConfigKeyItf key)
    {
        WfConfidentialConfig self = new WfConfidentialConfig(key);
        return self;
    }

    @Override
    public void Open() throws WfException
    {
        // Checking IsOpen first makes a repeated Open harmless, and Close mirrors this.
        if (mKey != null && !mKey.IsOpen())
        {
            mKey.Open();
        }
    }

    @Override
    public void Close()
    {
        if (mKey != null && mKey.IsOpen())
        {
            mKey.Close();
        }
    }

    @Override
    public void SetCnc(long value) throws WfException
    {
        mKey.SetInt64("cnc", value);
    }

    @Override
    public void SetServerRegisterKey(String value) throws WfException
    {
        mKey.SetString("server_register_key", value);
    }

    private WfConfidentialConfig(WfConfigKeyItf key)
    {
        mKey = key;
    }

    /////////////////////////////////////////
    WfConfigKeyItf mKey; // branch top
}
