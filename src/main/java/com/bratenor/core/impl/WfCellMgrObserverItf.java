/*
 * Callbacks that WfCellMgr calls outside its lock for connect, stay-connected decision, network
 * type change, disconnect and out-of-scan data change events.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCellNetworkType;

public interface WfCellMgrObserverItf extends WfUnknownItf {
	public void CellMgr_OnCellConnected();
	public void CellMgr_OnDecidedToStayConnected();
	public void CellMgr_OnNetworkTypeChanged(TCellNetworkType oldCnt, TCellNetworkType newCnt);
	public void CellMgr_OnCellNetworkDisconnected();
	public void CellMgr_OnDataChangedOutOfScan();
}
