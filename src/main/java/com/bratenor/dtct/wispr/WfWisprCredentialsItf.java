/*
 * One WISPr credential set: username, password, realm id, and whether auto login is allowed.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfUnknownItf;

/**
 * WISPr credentials interface
 * 
 */
public interface WfWisprCredentialsItf extends WfUnknownItf
{	
    String WisprUsername();
    String WisprPassword();
    boolean AllowAutoLogin();
    String RealmId();
}
