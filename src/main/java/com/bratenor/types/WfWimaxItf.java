/*
 * A read-only view of a WiMAX link's base station id, NAP, NSP, state and signal in dBm.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TWimaxState;

public interface WfWimaxItf extends WfUnknownItf
{
	int GetBsid();
	int GetNap();
	int GetNsp();
	TWimaxState GetWimaxState();
	int GetRssi_dBm();

}
