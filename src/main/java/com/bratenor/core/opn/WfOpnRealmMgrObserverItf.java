/*
 * Callbacks for a full realm reload and for a change to one realm.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

public interface WfOpnRealmMgrObserverItf extends WfUnknownItf {
	void OpnRealmMgr_OnReload();

	void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm);
}
