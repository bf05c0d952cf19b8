/*
 * Answers, per SSID, whether it is included in the list.
 */
package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;

public interface WhiteListItf extends WfUnknownItf
{
	boolean IsIncluded( Ssid ssid );
}
