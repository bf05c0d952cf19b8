/*
 * Exposes the connection filter, and sets or reads the connection mode; setting also takes a
 * reason and an access point.
 */
package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

public interface ConnPickerItf extends WfUnknownItf
{
	TConnFilter GetConnFilter();
	void SetConnectionMode( TConnMode mode, TConnModeReason reason, AccessPointItf ap);
	TConnMode GetConnectionMode();

}
