/*
 * Callback through which a realm's wrong-credentials flag is set or cleared by realm id.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfOpnRealmLoginObserverItf extends WfUnknownItf {
	void OpnRealmLogin_OnWrongCredentials(String realmId, boolean creads) throws WfException;
}
