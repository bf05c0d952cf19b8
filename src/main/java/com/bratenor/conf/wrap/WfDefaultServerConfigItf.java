/*
 * Exposes the default server's host, path and port, with Open and Close to bracket reads from the
 * underlying configuration key.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 *  A wrapper of the default_server config item.
 */
public interface WfDefaultServerConfigItf extends WfUnknownItf
{
    public void Open() throws WfException;

    public void Close();

    public String GetHost() throws WfException;

    public String GetPath() throws WfException;

    public int GetPort() throws WfException;

}
