package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.uxt.TUxtConnType;

/**
 * Identity of a network in UXT records: its connection type (mNetId0), three identifiers whose
 * meaning depends on the type (mNetId1..3) and two details (mNetId4, mNetId5). Two ids are equal
 * when all six fields are.
 */
public class WfUxtNetId implements WfUnknownItf
{
	protected byte mNetId0;
	protected int mNetId1;
	protected int mNetId2;
	protected long mNetId3;
	protected byte mNetId4;
	protected byte mNetId5;

	public WfUxtNetId(byte netId0, int netId1, int netId2, long netId3, byte netId4, byte netId5)
	{
		mNetId0 = netId0;
		mNetId1 = netId1;
		mNetId2 = netId2;
		mNetId3 = netId3;
		mNetId4 = netId4;
		mNetId5 = netId5;
	}

	/**
	 * A 3GPP cell is known by PLMN, LAC and cell id, a 3GPP2 one by SID, NID and base station id;
	 * technology and sub-technology follow. No cell is "no connection".
	 */
	public void SetCellData(WfCellItf cellData)
	{
		TUxtConnType type;
		mNetId1 = 0;
		mNetId2 = 0;
		mNetId3 = 0;
		mNetId4 = 0;
		mNetId5 = 0;
		if (cellData == null)
		{
			type = TUxtConnType.UCT_NO_CONNECTION;
		}
		else
		{
			TCellTech tech = cellData.GetTech();
			if (tech == TCellTech.CTC_GSM)
			{
				type = TUxtConnType.UCT_3GPP;
				mNetId1 = cellData.GetGsmPlmn();
				mNetId2 = cellData.GetGsmLac();
				mNetId3 = cellData.GetGsmCid();
			}
			else if (tech == TCellTech.CTC_CDMA)
			{
				type = TUxtConnType.UCT_3GPP2;
				mNetId1 = cellData.GetCdmaSid();
				mNetId2 = cellData.GetCdmaNid();
				mNetId3 = cellData.GetCdmaBsid();
			}
			else
			{
				type = TUxtConnType.UCT_UNKNOWN_CELL;
			}
			mNetId4 = (byte) (tech == null ? 0 : tech.FromEnumToInt());
			mNetId5 = (byte) (cellData.GetSubTech() == null ? 0 : cellData.GetSubTech().FromEnumToInt());
		}
		mNetId0 = (byte) type.FromEnumToInt();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + mNetId0;
		result = prime * result + mNetId1;
		result = prime * result + mNetId2;
		result = prime * result + (int) (mNetId3 ^ (mNetId3 >>> 32));
		result = prime * result + mNetId4;
		result = prime * result + mNetId5;
		return result;
	}

	/**
	 * Only the id fields count, so a network and the id it was made from are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof WfUxtNetId))
			return false;
		WfUxtNetId other = (WfUxtNetId) obj;
		return mNetId0 == other.mNetId0 && mNetId1 == other.mNetId1 && mNetId2 == other.mNetId2
				&& mNetId3 == other.mNetId3 && mNetId4 == other.mNetId4 && mNetId5 == other.mNetId5;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mNetId0).append('/').append(mNetId1).append('/').append(mNetId2).append('/').append(mNetId3);
		sb.append('/').append(mNetId4).append('/').append(mNetId5);
		return sb.toString();
	}
}
