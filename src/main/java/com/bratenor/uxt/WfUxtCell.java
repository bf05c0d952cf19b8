/*
 * Tracks the cellular layer-two connection. SetCellData stores the current cell, treats null as
 * disconnected, and fills the base class's signal, network id and property fields. IsSameNetwork
 * compares another cell's network id with the stored one.
 */
package com.bratenor.uxt;

import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

// Class represents celluar connection status and provides switch detection
public class WfUxtCell extends WfUxtLayerTwo 
{
	public static WfUxtCell Create()
	{
		WfUxtCell l2 = new WfUxtCell();
		l2.ConstructId();	
		return l2;		
	}

	protected WfUxtCell()
	{
		super(TConnType.CNT_CELL);
	
	}
	
	public void SetCellData(WfCellItf cellData)
	{
		mCellData = cellData;
		mIsConnected = (mCellData != null);		
		if(mIsConnected)
		{			
	        mLastRssi = (byte)cellData.GetRssi_dBm();	
	        
	        // Set protected variables in base class
    		mNetId.SetCellData(cellData);        
    		WfOpnCellItf opn = cellData.GetOpn();    		
    		TOpnOperatorType opnType = TOpnOperatorType.OPN_NONE;
    		if(opn != null)
    		{
    			opnType = opn.GetOperatorType();
    		}
	        mNetProp6 = 0;
	        // Only property 7 carries data, the operator type, which is OPN_NONE when the cell has
	        // no operator; properties 6 and 8 are zeroed.
	        mNetProp7 = (byte)opnType.FromEnumToInt();
	        mNetProp8 = 0;
		}  		
	}
	
	public boolean IsSameNetwork(WfCellItf cellData)
	{
		mTempNetId.SetCellData(cellData);
		boolean result = mTempNetId.equals(mNetId);
		return result;		
	}

    // Cell specific data
	private WfCellItf mCellData;	
}
