package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;

/**
 * The Wi-Max manager: told of Wi-Max connections and disconnections, it supplies the Wi-Max data.
 */
public interface WfWimaxMgrItf extends WfWimaxDataSupplierItf
{
	boolean IsWimaxConnected();

	void SetWimaxConnected(long timeStamp_mSec, WfWimaxItf wimax, Traffic rxTxBytes, Traffic rxTxOtherBytes);

	void SetWimaxDisconnected(long timeStamp_mSec);
}
