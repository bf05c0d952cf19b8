/*
 * Ends a cell selector chain by holding one record. CreateChildPick returns null because there is
 * no further level below it.
 */
package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

////////////////////////////////////////////////////////
// Final picker of selector chain: holds the single
// (last added) record for that CELL
////////////////////////////////////////////////////////////
public class WfOpnPickCellFinal implements WfOpnPickCellItf {

	private WfOpnRecord mTheRecord;
	
	public static WfOpnPickCellFinal Create(){
		WfOpnPickCellFinal self = new WfOpnPickCellFinal();
		return self;
	}

	private WfOpnPickCellFinal(){
		// nothing
	}
	
	/**
	 * Each call replaces the stored record, so the last record added wins, unlike the BSSID
	 * picker, which keeps the first.
	 */
	@Override
	public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record) {
		mTheRecord = record;
	}

	/**
	 * Ignores the cell data and returns null until a record has been added.
	 */
	@Override
	public WfOpnRecord PickRecord(WfCellItf cellData) {
		return mTheRecord;
	}

	@Override
	public WfOpnPickCellItf CreateChildPick() {
		return null;
	}

}
