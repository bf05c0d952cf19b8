/*
 * Supplies the current cell snapshot, the connected cell, a quality value and flags about the
 * cellular connection.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

public interface WfCellDataSupplierItf extends WfUnknownItf
{
	WfCellItf GetCellData ();
	WfCellItf GetConnectedCell ();
	int GetCellQuality ();
	boolean IsCellConnected ();
	boolean IsDecidedToStayConnected ();
	boolean IsPacketDataAvailable ();
}
