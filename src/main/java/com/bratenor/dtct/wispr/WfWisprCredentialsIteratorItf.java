/*
 * Forward-only cursor over WISPr credentials that also reports the total count.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfUnknownItf;

/**
 * WISPr credentials iterator interface
 * 
 */
public interface WfWisprCredentialsIteratorItf extends WfUnknownItf
{
    boolean hasNext();
    WfWisprCredentialsItf next();
    int GetNumberCredentials();
}
