/*
 * Gives read access to a cellular network's identity, signal, technology, GSM, CDMA and LTE
 * identifiers, and operator data. SetOpn is the only mutator. WfNetworkItf supplies the shared
 * connection-type, priority and reselect fields.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;

public interface WfCellItf extends WfNetworkItf
{
	String GetApn();
	String GetSubscriberId();
	String GetName();
	TCellNetworkType GetNetworkType();
	int GetRssi_dBm();
	boolean IsDataAvailable();
	boolean IsCellAround();
	TCellTech GetTech();
	TCellSubTech GetSubTech();
	int GetGsmPlmn();
	int GetGsmLac();
	int GetGsmCid();
	int GetCdmaSid();
	int GetCdmaNid();
	int GetCdmaBsid();
	WfOpnCellItf GetOpn();
	void SetOpn(WfOpnCellItf opn);
	Wf3rdPartyInfoItf Get3rdPartyInfo();
    // LTE:
    int GetLtePlmn();
    int GetLteTac();
    int GetLteCid();
}
