package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;

/**
 * Receives cellular events and reports them to service detection.
 */
public interface WfCellMgrItf extends WfCellDataSupplierItf
{
	/**
	 * Both beacon cell IDs are passed with the new cell.
	 */
	public void NotifyCellIdChanged( long systemMs, WfCellItf cell, long beaconCID0, long beaconCID1);
	/**
	 * Notify service detection of a new cellular tech
	 */
	public void NotifyCellTechChanged( long systemMs, WfCellItf cell, long beaconType0, long beaconType1);
	/**
	 * Notify service detection of a new cellular provider
	 */
	public void NotifyCellProviderChanged(long systemMs, WfCellItf cell, boolean mncMccChanged );
	
    /**
     * Notify service detection of RSSI change 
     */
	public void NotifyRssiChanged( long systemMs, WfCellItf cell, int rssi, int normalized );
	/**
	 * Called when the set of nearby cells changes.
	 */
	void NotifyCellAroundChanged(long nowMs, WfCellItf wfCellItf);
	/**
	 * Marks the cell as connected, starting from the given traffic.
	 */
	void SetCellConnected( WfCellItf cell, Traffic tx);
	/**
	 * Records the decision to stay on the cellular connection.
	 */
	void DecidedToStayConnected();
	/**
	 * Marks the cell as disconnected.
	 */
	void SetCellDisconnected();
}
