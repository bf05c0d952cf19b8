package com.bratenor.cache.opn;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.HashMap;

///////////////////////////////////////////////////////////////////////////////
// WIFI OPN selector for one SSID: holds records for specific BSSIDs and
// one wildcard record for the whole SSID.
// If both were found, they compete in priority by record
// serial number: the less is selected.
///////////////////////////////////////////////////////////////////////////////// 
class WfOpnPickBssid implements WfOpnPickWifiItf {

	HashMap<Bssid, WfOpnRecord> mSpecificRecords; // by BSSID
	WfOpnRecord mWildcardRecord; // no BSSID: the whole SSID

	public static WfOpnPickBssid Create(){
		WfOpnPickBssid self = new WfOpnPickBssid();
		return self;
	}
	
	private WfOpnPickBssid(){
		// nothing
	}

	@Override
	public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record){
		Bssid bssid = canon.GetBssid();
		if (bssid == null){
			SetWildcardRecord(record);
		}else{
			SetSpecific(bssid, record);
		}
	}
	
	@Override
	public WfOpnRecord PickRecord(AccessPointItf ap){
		// pick both
		WfOpnRecord bssidRecord = SpecificRecord(ap);
		WfOpnRecord wildcardRecord = WildcardRecord(ap);
		// choose
		return ChooseRecord(bssidRecord, wildcardRecord);
	}

	@Override
	public WfOpnRecord PickRecord(WfWifiPlaceItf place){
		// pick both
		WfOpnRecord bssidRecord = null; // not known for place
		WfOpnRecord wildcardRecord = WildcardRecord(place);
		// choose
		return ChooseRecord(bssidRecord, wildcardRecord);
	}

	///////////////////////////////////////////
	// internals
	///////////////////////////////////////////
	// Compare two optional records and choose one that's suitable:
	// use one if the other is not available, compares serial numbers
	// if both are available.
	private WfOpnRecord ChooseRecord(WfOpnRecord bssidRecord, WfOpnRecord wildcardRecord){
		WfOpnRecord busiRecord = null;
		if (bssidRecord != null){
			if (wildcardRecord == null){
				busiRecord = bssidRecord;
			}else{
				// compare serials
				int bssidSerial = bssidRecord.GetSerialNumber();
				int wildcardSerial = wildcardRecord.GetSerialNumber();
				if (bssidSerial < wildcardSerial){
					busiRecord = bssidRecord;
				}else{
					busiRecord = wildcardRecord;
				}
			}
		}else{
			busiRecord = wildcardRecord;
		}
		//
		return busiRecord;
	}

	private WfOpnRecord SpecificRecord(AccessPointItf ap){
		if (mSpecificRecords == null){
			return null;
		}
		Bssid bssid = ap.GetBssid();
		// Returns null when the access point's BSSID has no specific record.
		WfOpnRecord record = mSpecificRecords.get(bssid);
		return record;
	}

	private WfOpnRecord WildcardRecord(AccessPointItf ap){
		return mWildcardRecord;
	}

	private WfOpnRecord WildcardRecord(WfWifiPlaceItf place){
		return mWildcardRecord;
	}

	/**
	 * Like BSSID entries, only the first wildcard record is kept, which holds the lowest serial
	 * in file order.
	 */
	private void SetWildcardRecord(WfOpnRecord record){
		if (mWildcardRecord == null) // not existing yet? the first one is kept
			mWildcardRecord = record;
	}

	private void SetSpecific(Bssid bssid, WfOpnRecord record){
		if (mSpecificRecords == null){
			mSpecificRecords = new HashMap<Bssid, WfOpnRecord>();
		}
		WfOpnRecord fromMap = mSpecificRecords.get(bssid);
		// Only the first record per BSSID is kept, which holds the lowest serial for that BSSID.
		if (fromMap == null) // not existing yet? the first one is kept
			mSpecificRecords.put(bssid, record); // add it to collection of bssids
	}

}
