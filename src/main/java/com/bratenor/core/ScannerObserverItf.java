package com.bratenor.core;

import com.bratenor.core.type.TScanTrigger;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.WfCellItf;

import java.util.ArrayList;

/**
 * Observer receiving the results of scans
 */
public interface ScannerObserverItf extends WfUnknownItf
{
	/**
	 * Called with the results of a scan
	 */
	public void Scanner_OnResults( TScanTrigger trigger, ArrayList<BeaconItf> beacons, WfCellItf wfCell );

}
