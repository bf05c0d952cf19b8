/*
 * Holds a network profile whose identity is its beacon type, SSID and encryption mode, plus the
 * creator and the last-connected GMT time. equals and hashCode use only those three key fields, so
 * profiles that differ only in creator or last-connected time are equal. SetAsKey changes the key
 * and therefore the hash code. ToCsvRecord and FromCsvRecord convert a profile to and from five
 * string fields in the order creator, encryption mode, SSID, type, last-connected time.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfProfile implements WfProfileItf {

	public static WfProfile Create(TProfileModifier creator, TBeaconType type, Ssid ssid, TEncMode encMode) {
		WfProfile self = new WfProfile(creator, type, ssid, encMode);
		return self;
	}
	
	/**
	 * A null argument gives null; otherwise the copy gets the same field references and the same
	 * last-connected time.
	 */
	public static WfProfile Copy(WfProfile other) {
		WfProfile clone;
		if (other == null) {
			clone = null;
		} else {
			clone = Create(other.mCreator, other.mType, other.mSsid, other.mEncMode);
			clone.SetLastConnectedGmt(other.mLastConnectedGmt); 
		}
		return clone;
	}

	public void SetAsKey(TBeaconType type, Ssid ssid, TEncMode encMode) {
		mType = type;
		mSsid = ssid;
		mEncMode = encMode;
	}
	
	public void SetLastConnectedGmt(long lastConnectedGmt) {
		mLastConnectedGmt = lastConnectedGmt;
	}
	
	/*[[ Interface methods */
	@Override
	public TProfileModifier GetCreator() {
		return mCreator;
	}

	@Override
	public TBeaconType GetType() {
		return mType;
	}

	@Override
	public TEncMode GetEncMode() {
		return mEncMode;
	}

	@Override
	public Ssid GetSsid() {
		return mSsid;
	}
	
	@Override
	public long GetLastConnectedGmt() {
		return mLastConnectedGmt;
	}
	/*]] */
	
	public ArrayList<WfStringAdapter> ToCsvRecord() {
		ArrayList<WfStringAdapter> record = new ArrayList<WfStringAdapter>();
		StringBuilder sb = new StringBuilder("");
		WfStringAdapter adapter;
		sb.setLength(0);
		sb.append(mCreator.FromEnumToInt());
		adapter = WfStringAdapter.Create(sb.toString());
		record.add(adapter);
		
		sb.setLength(0);
		sb.append(mEncMode.FromEnumToInt());
		adapter = WfStringAdapter.Create(sb.toString());
		record.add(adapter);
		
		sb.setLength(0);
		sb.append(mSsid.toString());
		adapter = WfStringAdapter.Create(sb.toString());
		record.add(adapter);

		sb.setLength(0);
		sb.append(mType.FromEnumToInt());
		adapter = WfStringAdapter.Create(sb.toString());
		record.add(adapter);
		
		sb.setLength(0);
		sb.append(mLastConnectedGmt);
		adapter = WfStringAdapter.Create(sb.toString());
		record.add(adapter);
		
		return record;
	}
	
	/**
	 * Fewer than four fields throws WfException, and a four-field record gets a last-connected
	 * time of 0. Non-numeric text fails in the parse calls with NumberFormatException rather than
	 * WfException.
	 */
	public static WfProfile FromCsvRecord(ArrayList<WfStringAdapter> record) throws WfException {
		int numTokens = record.size();
		if (numTokens < 4) {
			throw WfLog.LogThrowable(module, new WfException(new StringBuilder("Bad profile line: Contains only ").append(numTokens).toString()));
		}
		int creatorInt = GetInt(record, 0); 
		int encModeInt = GetInt(record, 1); 
		String ssidStr = GetString(record, 2);
		int typeInt = GetInt(record, 3);
		long lastConnectedGmt = 0;
		if (numTokens > 4) {
			lastConnectedGmt = GetLong(record, 4);
		}
		
		TProfileModifier creator = TProfileModifier.FromIntToEnum(creatorInt);
		TEncMode encMode = TEncMode.FromIntToEnum(encModeInt);
		Ssid ssid = Ssid.FromString(ssidStr);
		TBeaconType type = TBeaconType.FromIntToEnum(typeInt);
		WfProfile profile = Create(creator, type, ssid, encMode);

		profile.SetLastConnectedGmt(lastConnectedGmt);
		return profile;
	}
	
	private static String GetString(ArrayList<WfStringAdapter> record, int index) {
		WfStringAdapter adapter = record.get(index);
		String v = adapter.GetValue();
		return v;
	}
	
	private static int GetInt(ArrayList<WfStringAdapter> record, int index) {
		String v = GetString(record, index);
		// A field whose adapter holds null reads as 0 instead of failing to parse.
		return v == null ? 0 : Integer.parseInt(v);
	}

	private static long GetLong(ArrayList<WfStringAdapter> record, int index) {
		String v = GetString(record, index);
		return v == null ? 0 : Long.parseLong(v);
	}
	
	/*[[ Construction */
	private WfProfile(TProfileModifier creator, TBeaconType type, Ssid ssid, TEncMode encMode) {
		mCreator = creator;
		mType = type;
		mEncMode = encMode;
		mSsid = ssid;
	}
	/*]] */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// mEncMode and mType must be non-null here, because their int codes are read directly;
		// only mSsid may be null.
		result = prime * result + mEncMode.FromEnumToInt();
		result = prime * result + ((mSsid == null) ? 0 : mSsid.hashCode());
		result = prime * result + mType.FromEnumToInt();
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		WfProfile o = (WfProfile) other;
		if (mEncMode != o.mEncMode)
			return false;
		if (mSsid == null) {
			if (o.mSsid != null)
				return false;
		} else if (!mSsid.equals(o.mSsid))
			return false;
		if (mType != o.mType)
			return false;
		return true;
	}
		
	private TProfileModifier mCreator;
	private TBeaconType mType;
	private TEncMode mEncMode;
	private Ssid mSsid;
	private long mLastConnectedGmt;
	
	private static final String module = "WfProfile";
}
