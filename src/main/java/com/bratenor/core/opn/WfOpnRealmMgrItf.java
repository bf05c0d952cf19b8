/*
 * Operations for reading realms and their networks and for changing a realm's credentials and
 * auto-login setting; WfOpnRealmMgr throws WfException for unknown realms.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public interface WfOpnRealmMgrItf extends WfUnknownItf {
	ArrayList<WfOpnRealmItf> GetRealms();

	ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId);

	void SetRealmCredentials(String realmId, String username, String password, boolean isAutoLogin) throws WfException;

	WfOpnRealmItf GetRealm(String realmId);

	void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException;
}
