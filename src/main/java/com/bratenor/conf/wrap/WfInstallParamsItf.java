package com.bratenor.conf.wrap;

import com.bratenor.conf.TConnFilterUser;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.xcpt.WfException;

/**
 *  Access to the install params system configuration table
 *  
 * [install_params]
 * 
 * user_conn_filter = <enum string>
 * 
 * premium = <enum string>
 * 
 * non_public = <enum string>
 */
public interface WfInstallParamsItf extends WfUnknownItf
{
    /**
     * Must be opened before any query; Open and Close tolerate repeated calls.
     */
    public void Open() throws WfException;

    public void Close();

    //////////////////////////////
    // Query Install Parameters
    public TConnFilterUser GetDefaultConnFilterUser() throws WfException;

    public TSpotHandling GetPremiumHandling() throws WfException;

    public TSpotHandling GetNonPublicHandling() throws WfException;

    // Time in milliseconds.
    public long GetPremiumDenyPeriod() throws WfException;

}
