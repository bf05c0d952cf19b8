/*
 * Reports the behavior engine's state: its groups as one string, the connection mode together with
 * its reason, and a long Cnc value.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;

public interface BehaviorEngineStateProviderItf extends WfUnknownItf
{
	String 					BehaviorEngineStateProvider_GetGroups();
	TConnMode 				BehaviorEngineStateProvider_GetConnMode();
	TConnModeReason 		BehaviorEngineStateProvider_GetConnModeReason();
	long 					BehaviorEngineStateProvider_GetCnc();
}
