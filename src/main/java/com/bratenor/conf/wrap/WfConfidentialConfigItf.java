package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the confidential config 
 */

/**
 * This interface describes the access methods of the confidential config in the
 * persistent config data base.
 * 
 * 
 * @see WfConfidentialConfig
 */

public interface WfConfidentialConfigItf extends WfUnknownItf
{
    /**
     * Must be called before the setters, which write through the underlying key.
     */
    public void Open() throws WfException;

    /**
     * Pairs with Open; call it in a finally block.
     */
    public void Close();

    public void SetCnc(long value) throws WfException;

    public void SetServerRegisterKey(String value) throws WfException;

}
