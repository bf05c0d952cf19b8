/*
 * Read-only view of a realm's preferences that exposes only the auto-login flag.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

public interface WfOpnRealmUserPrefsItf extends WfUnknownItf
{

	boolean AutoLogin();
	
}
