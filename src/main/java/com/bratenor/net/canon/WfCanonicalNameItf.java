/*
 * Read-only view of a parsed canonical name: its type, any error text, and the Wi-Fi, GSM or CDMA
 * components that WfCanonicalName fills in.
 */
package com.bratenor.net.canon;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public interface WfCanonicalNameItf extends WfUnknownItf
{
	public String GetError();
	public TCanonicalType GetType();
	public Bssid GetBssid();
	public Ssid GetSsid();
	public Integer GetGsmPlmn();
	public Integer GetGsmLac();
	public Integer GetGsmCid();
	public Integer GetCdmaSid();
	public Integer GetCdmaNid();
	public Integer GetCdmaBsid();
}
