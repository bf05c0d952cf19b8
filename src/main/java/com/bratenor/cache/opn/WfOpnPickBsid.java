/*
 * Gives its base class the BSID key for CDMA records. GetParam reads the BSID from a record's
 * canonical name, GetValue reads it from a live cell, and CreateChildPick makes a final picker for
 * the next level.
 */
package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

//////////////////////////////////////////////////////////////
// Picks CDMA records by BSID
/////////////////////////////////////////////////////////////
public class WfOpnPickBsid extends WfOpnPickCellInt {

	public static WfOpnPickBsid Create(){
		WfOpnPickBsid self = new WfOpnPickBsid();
		return self;
	}

	private WfOpnPickBsid(){
	}

	@Override
	public Integer GetParam(WfCanonicalNameItf canon) {
		return canon.GetCdmaBsid();
	}

	@Override
	public int GetValue(WfCellItf cellData){
		return cellData.GetCdmaBsid();
	}

	@Override
	public WfOpnPickCellItf CreateChildPick() {
		WfOpnPickCellFinal childPick = WfOpnPickCellFinal.Create();
		return childPick;
	}

}
