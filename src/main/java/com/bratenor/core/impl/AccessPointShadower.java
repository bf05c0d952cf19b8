package com.bratenor.core.impl;

import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.util.WfHashMapIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Recalculates the quality of the APs and sets the global cell quality
 * from the strongest AP (by RSSI ordering). If cellular data is available
 * but no AP provided a cell quality, the default cell quality is used.
 */
public class AccessPointShadower implements WfUnknownItf
{
	private static final String module = "ApMgr";
	
	private AccessPoint mStrongestApWithHistoricCellQuality;
	private WfCellMgr mCellMgr;
	private AccessPointSorter mSorter;

	/*
	 * Create and initialize an AccessPointShadower instance.
	 */
	public static AccessPointShadower Create(WfCellMgr cellMgr, AccessPointSorter sorter)
	{
		AccessPointShadower self = new AccessPointShadower(cellMgr, sorter);
		return self;
	}

	private AccessPointShadower(WfCellMgr cellMgr, AccessPointSorter sorter)
	{
		mCellMgr = cellMgr;
		mSorter = sorter;
	}


	/*
	 * Recalculate the quality of all the non-aged APs in this table,
	 * and take the cell quality from the strongest one.
	 */
	
	public void RecalculateQuality(HashMap<Bssid, AccessPoint> apsData)
	{
		// A null map is ignored and the cell quality is left unchanged.
		if (apsData != null)
		{
			boolean cellularAvailable = mCellMgr.IsPacketDataAvailable();
				
			// Reset before the loop, so only APs in this pass can supply the cell quality.
			ResetGlobalCellQuality();

			WfCellItf cellData = mCellMgr.GetCellData();
			WfHashMapIterator<Bssid, AccessPoint> iter = CreateIterator(apsData);

			while (iter.hasNext())
			{
				Map.Entry<Bssid, AccessPoint> entry = iter.next();
				AccessPoint ap = entry.getValue();

				// Aged APs are neither recalculated nor used for the cell quality.
				if ( !ap.IsAged())
				{

					ap.RecalculateQuality(cellData);
					if (cellularAvailable)
					{
						UpdateGlobalCellQuality(ap);
					}
				}
			}
			if (cellularAvailable)
			{
				// When no AP supplied a quality, the default is used; without cellular data the
				// value stays 0.
				if (mStrongestApWithHistoricCellQuality == null)
				{
					mCellMgr.SetQualityToDefault();
				}
			}
			
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, CellQualityLog());
			}
		}
	}

	private void ResetGlobalCellQuality()
	{
		mStrongestApWithHistoricCellQuality = null;
		mCellMgr.SetCellQuality(0);
	}

	private void UpdateGlobalCellQuality(AccessPoint ap)
	{
		WfApQuality q = ap.GetAccessPointQuality();
		//take the cell quality of the strongest AP
		if (CurrentApIsStronger(mStrongestApWithHistoricCellQuality, ap))
		{
			mCellMgr.SetCellQuality(q.GetCellScore());
			mStrongestApWithHistoricCellQuality = ap;
		}
	}

	/**
	 * With no previous AP the current one wins. Otherwise it wins only when RssiOrdering returns a
	 * positive value, so ties keep the earlier AP.
	 */
	private boolean CurrentApIsStronger(AccessPoint prevApWhichMayBeNull, AccessPoint currentAp)
	{
		boolean isStronger = true;

		if (prevApWhichMayBeNull != null)
		{
			int comp = mSorter.RssiOrdering(prevApWhichMayBeNull, currentAp);
			if (comp <= 0)
			{
				isStronger = false;
			}
		}
		return isStronger;
	}
	
	private String CellQualityLog()
	{
		StringBuilder sb = new StringBuilder("Cell quality is: ");
		sb.append(mCellMgr.GetCellQuality());
		sb.append(" (");
		
		if(mStrongestApWithHistoricCellQuality == null)
		{
			sb.append("default, because no AP has cell quality");
		}
		else
		{
			sb.append(ApMsg(mStrongestApWithHistoricCellQuality, "taken from"));
		}

		sb.append(')');
		return sb.toString();
	}
	
	private static String ApMsg(AccessPoint ap, String msg)
	{
		String s;
		if (ap == null)
		{
			StringBuilder sb = new StringBuilder(msg);
			sb.append(": <null>");
			s = sb.toString();
		}
		else
		{
			s = ap.ApLogString(msg);
		}
		
		return s;
	}
	
	private static WfHashMapIterator<Bssid, AccessPoint> CreateIterator(HashMap<Bssid, AccessPoint> data)
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = new WfHashMapIterator<Bssid, AccessPoint>(data);
		return iter;
	}
}
