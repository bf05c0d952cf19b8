/*
 * Declares the queries an OPA component uses to read the current connectivity state: the connected
 * access point or cell, whether a cell link or a WiFi IP link is up, and the OPA rule records.
 */
package com.bratenor.core.impl;

import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

public interface WfOpaDataSupplierItf extends WfUnknownItf {
	public AccessPointItf OPA_GetConnectedAccessPoint();
	public WfCellItf OPA_GetConnectedCell();
	public boolean OPA_IsCellConnected();
	public ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList();
	public boolean OPA_HasWiFiIpConnection();
}
