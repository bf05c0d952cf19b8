/*
 * Source from which a single WISPr credential set can be fetched.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfUnknownItf;

/**
 * WISPr credentials supplier interface
 * 
 */
public interface WfWisprCredentialsSupplierItf extends WfUnknownItf
{
    WfWisprCredentialsItf GetWisprCredentials();
}
