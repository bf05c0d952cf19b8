/*
 * Contract for recording which realms have wrong credentials and for reading back the flagged
 * realm ids as map keys.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;

public interface WfOpnRealmConfigItf extends WfUnknownItf
{
	void SetWrongCredentials(String realmId, boolean wrongCreadentials) 
	throws WfException;
	
	HashMap<WfStringAdapter, WfUnknownItf> GetWrongCredentialsRealmsList();
}
