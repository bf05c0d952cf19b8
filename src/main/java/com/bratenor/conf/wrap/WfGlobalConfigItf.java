package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the cross-platform config table
 */
/**
 * This interface describes the access methods of the general configuration in
 * the persistent config data base. The configuration values implementing this
 * interface can be accessed by other parts of the client.
 * 
 * 
 * @see WfGlobalConfig
 */

public interface WfGlobalConfigItf extends WfUnknownItf
{
    /**
     * Open before calling the getters; the sub-wrappers have their own Open/Close.
     */
    public void Open() throws WfException;

    public void Close();

    public WfDefaultServerConfigItf GetDefaultServer() throws WfException;

    public WfWebConfigItf GetWeb() throws WfException;

    /**
     * Both bandwidth values are in milliseconds; duration defaults to 15000 ms.
     */
    public long GetBandwidthSkipMilli() throws WfException;

    public long GetBandwidthDurationMilli() throws WfException;
}
