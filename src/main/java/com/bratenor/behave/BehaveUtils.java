/*
 * Converts the behavior record types (cell, WiMAX, location, OS version, cell sub-technology and
 * scanned access point) to and from a binary stream through WfBinFileWriter and WfBinFileReader,
 * and makes field-by-field copies of them. Each single-object writer emits a boolean presence flag
 * and then the fields in a fixed order, and the matching reader consumes them in exactly that
 * order, so the two sides must change together. Collections are written as an int32 count, with -1
 * standing for a null collection, followed by each element in its own flagged form. Small
 * factories for NetQuality and WifiData and an RSSI range check complete the class.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.CellData;
import wefi.cl.CellSubTechData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.NetQuality;
import wefi.cl.OsVersion;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

public class BehaveUtils
{
	/**
	 * Number of BSSID bytes written and read for each scanned access point; the stream carries no
	 * length prefix for them.
	 */
	static final int BSSID_LEN = 6;
	/**
	 * Largest SSID length ReadCnrScan accepts; it is also the size of the SSID buffer that method
	 * allocates.
	 */
	static final int MAX_SSID_LEN = 32;
	/**
	 * Exclusive upper bound for IsRssiValid: -10 itself is rejected, -11 passes.
	 */
	static final int MAX_VALID_RSSI = -10;
	/**
	 * Exclusive lower bound for IsRssiValid: -120 itself is rejected, -119 passes.
	 */
	static final int MIN_VALID_RSSI = -120;

	/**
	 * Returns a new CellData holding the same nine fields that WriteCellData serializes, or null
	 * when src is null.
	 */
	public static CellData CopyCellData(CellData src)
	{
		CellData clone = null;
		if(src != null)
		{
			clone = new CellData();
			clone.setApn(src.getApn());
			clone.setCellId(src.getCellId());
			clone.setLac(src.getLac());
			clone.setNetworkType(src.getNetworkType());
			clone.setSignal(src.getSignal());
			clone.setQualityGrade(src.getQualityGrade());
			clone.setPlmn(src.getPlmn());
			clone.setCellDataState(src.getCellDataState());
			clone.setCellAround(src.getCellAround());			
		}
		
		return clone;
	}
	
	/**
	 * Writes a presence flag, then, only for a non-null cellData, three UTF-8 strings (apn,
	 * cellId, lac), four int32 values and two int8 values; ReadCellData must read them back in
	 * this same order.
	 */
	public static void WriteCellData(WfBinFileWriter out, CellData cellData) throws IOException
	{
		boolean hasValue = (cellData != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{
			String apn = cellData.getApn();
			String cellId = cellData.getCellId();
			String lac = cellData.getLac();
			int networkType = cellData.getNetworkType();
			int signal = cellData.getSignal();
			int qualityGrade = cellData.getQualityGrade();
			int plmn = cellData.getPlmn();
			byte cellDataState = cellData.getCellDataState();
			byte cellAround = cellData.getCellAround();
			
			out.WriteUTF8(apn);
			out.WriteUTF8(cellId);
			out.WriteUTF8(lac);
			out.WriteInt32(networkType);
			out.WriteInt32(signal);
			out.WriteInt32(qualityGrade);	
			out.WriteInt32(plmn);	
			out.WriteInt8(cellDataState);	
			out.WriteInt8(cellAround);	
		}		
	}
	
	/**
	 * Reverses WriteCellData: a false flag yields null and consumes nothing more, otherwise every
	 * field is read first and then set on a fresh CellData.
	 */
	public static CellData ReadCellData(WfBinFileReader in) throws IOException
	{
		CellData cellData = null;
		
		boolean hasValue = in.ReadBoolean();
		if(hasValue)
		{
			String apn = in.ReadUTF8();
			String cellId = in.ReadUTF8();
			String lac = in.ReadUTF8();
			int networkType = in.ReadInt32();
			int signal = in.ReadInt32();
			int qualityGrade = in.ReadInt32();
			int plmn = in.ReadInt32();
			byte cellDataState = in.ReadInt8();
			byte cellAround = in.ReadInt8();
			
			cellData = new CellData();
			
			cellData.setApn(apn);
			cellData.setCellId(cellId);
			cellData.setLac(lac);
			cellData.setNetworkType(networkType);
			cellData.setSignal(signal);
			cellData.setQualityGrade(qualityGrade);				
			cellData.setPlmn(plmn);
			cellData.setCellDataState(cellDataState);
			cellData.setCellAround(cellAround);
		}		

		return cellData;			
	}
	
	/**
	 * Field copy of WimaxData; null in gives null out.
	 */
	public static WimaxData CopyWimaxData(WimaxData src)
	{
		WimaxData clone;
		if(src == null)
		{
			clone = null;
		}
		else
		{
			clone = new WimaxData();
			clone.setBsid(src.getBsid());
			clone.setNap(src.getNap());
			clone.setNsp(src.getNsp());
			clone.setWimaxState(src.getWimaxState());			
		}
		
		return clone;
	}
	
	/**
	 * Field order on the stream is bsid, nsp, nap, then the one-byte state, which differs from the
	 * setter order in CopyWimaxData but matches ReadWimaxData.
	 */
	public static void WriteWimaxData(WfBinFileWriter out, WimaxData wimaxData) throws IOException
	{
		boolean hasValue = (wimaxData != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{
			out.WriteInt32(wimaxData.getBsid());
			out.WriteInt32(wimaxData.getNsp());
			out.WriteInt32(wimaxData.getNap());
			out.WriteInt8(wimaxData.getWimaxState());
		}		
	}
	
	/**
	 * Reads the flag and, when it is set, the bsid, nsp, nap and state in the order WriteWimaxData
	 * wrote them.
	 */
	public static WimaxData ReadWimaxData(WfBinFileReader in) throws IOException
	{
		WimaxData wimaxData;
		
		boolean hasValue = in.ReadBoolean();
		if(!hasValue)
		{
			 wimaxData = null;
		}
		else
		{
			int bsid = in.ReadInt32();
			int nsp = in.ReadInt32();
			int nap = in.ReadInt32();
			byte wimaxState = in.ReadInt8();
			
			wimaxData = new WimaxData();
			
			wimaxData.setBsid(bsid);
			wimaxData.setNsp(nsp);
			wimaxData.setNap(nap);
			wimaxData.setWimaxState(wimaxState);
		}		

		return wimaxData;			
	}
	
	/**
	 * Writes one scanned access point: the flag, exactly BSSID_LEN bssid bytes, a one-byte SSID
	 * length followed by that many SSID bytes, then the scalar fields. ReadCnrScan rejects any
	 * length outside 0..MAX_SSID_LEN, so an SSID of up to 32 bytes round-trips. Accessibility is
	 * narrowed to one byte here and widened back to int on read.
	 */
	public static void WriteCnrScan(WfBinFileWriter out, CnrScan ap) throws IOException
	{
		boolean hasValue = (ap != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{			
			byte[] bssid = ap.getBssid();
			byte[] ssid = ap.getSsid();
			byte ssidLength = (byte)ssid.length;
			
			out.Write(bssid, 0, BSSID_LEN);
			out.WriteInt8(ssidLength);
			out.Write(ssid, 0, ssidLength);
			out.WriteInt8((byte)ap.getAccessibility());
			out.WriteInt8(ap.getCategory());
			out.WriteInt64(ap.getCnr());
			out.WriteInt8(ap.getEncType());
			out.WriteInt8(ap.getIsCandidate());
			out.WriteInt8(ap.getProfileStatus());
			out.WriteInt32(ap.getQualityGrade());
			out.WriteInt8(ap.getServiceType());
			out.WriteInt32(ap.getSignal());
			out.WriteInt8(ap.getAffinityType());
			out.WriteInt32(ap.getOpnNetworkId());
			out.WriteInt32(ap.getNumConnFailure());
			out.WriteInt32(ap.getNumInetFailure());
			out.WriteInt32(ap.getWiFiFrequency());
		}		
	}

	/**
	 * Writes lat and longt as doubles, then accuracy and msSinceStart as int32, behind the
	 * presence flag.
	 */
	public static void WriteLocation(WfBinFileWriter out, LocationAndAccuracy location) throws IOException
	{
		boolean hasValue = (location != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{
			out.WriteDouble(location.getLat());
			out.WriteDouble(location.getLongt());
			out.WriteInt32(location.getAccuracy());
			out.WriteInt32(location.getMsSinceStart());
		}		
	}
	
	/**
	 * Reads back WriteLocation's layout and builds the LocationAndAccuracy through its
	 * four-argument constructor.
	 */
	public static LocationAndAccuracy ReadLocation(WfBinFileReader in) throws IOException
	{
		
		LocationAndAccuracy location;
		
		boolean hasValue = in.ReadBoolean();
		if(!hasValue)
		{
			location = null;
		}
		else
		{
			double lat = in.ReadDouble();
			double longt = in.ReadDouble();
			int accuracy = in.ReadInt32();
			int msSinceStart = in.ReadInt32();
			
			location = new LocationAndAccuracy(lat, longt, accuracy, msSinceStart);
		}		
		
		return location;	
	}
	
	/**
	 * Builds a new LocationAndAccuracy from the four values of src; null stays null.
	 */
	public static LocationAndAccuracy CopyLocation(LocationAndAccuracy src)
	{
		LocationAndAccuracy clone = null;
		if(src == null)
		{
			clone = null;
		}
		else
		{
			clone = new LocationAndAccuracy(src.getLat(), src.getLongt(), src.getAccuracy(), src.getMsSinceStart());
		}
		
		return clone;
	}
	
	/**
	 * Writes major, minor and build as three int32 values after the presence flag.
	 */
	public static void WriteOsVersion(WfBinFileWriter out, OsVersion osVersion) throws IOException
	{
		boolean hasValue = (osVersion != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{
			out.WriteInt32(osVersion.getOsMaj());
			out.WriteInt32(osVersion.getOsMin());
			out.WriteInt32(osVersion.getOsBuild());
		}		
	}
	
	/**
	 * Mirror of WriteOsVersion; returns null when the flag is false.
	 */
	public static OsVersion ReadOsVersion(WfBinFileReader in) throws IOException
	{
		OsVersion osVersion;
		
		boolean hasValue = in.ReadBoolean();
		if(!hasValue)
		{
			osVersion = null;
		}
		else
		{
			int osMaj = in.ReadInt32();
			int osMin = in.ReadInt32();
			int osBuild = in.ReadInt32();
			
			osVersion = new OsVersion(osMaj, osMin, osBuild);
		}		
		
		return osVersion;					
	}
	
	/**
	 * Reads the layout of WriteCellSubTechData: int32 sub-tech, int64 duration, int8 signal and
	 * four int64 counters; returns null when the flag is false.
	 */
	public static CellSubTechData ReadCellSubTechData(WfBinFileReader in) throws IOException
	{	
		CellSubTechData cellSubTechData = null;
		
		boolean hasValue = in.ReadBoolean();
		if(hasValue)
		{
			int cellSubTech = in.ReadInt32();
			long duration = in.ReadInt64();
			byte signal = in.ReadInt8();
			long rx = in.ReadInt64();
			long tx = in.ReadInt64();
			long wAvgRxThrpt = in.ReadInt64();
			long wAvgTxThrpt = in.ReadInt64();
			
			cellSubTechData = new CellSubTechData();
			
			cellSubTechData.setCellSubTech(cellSubTech);
			cellSubTechData.setDuration(duration);
			cellSubTechData.setSignal(signal);
			cellSubTechData.setRx(rx);
			cellSubTechData.setTx(tx);
			cellSubTechData.setWAvgRxThrpt(wAvgRxThrpt);
			cellSubTechData.setWAvgTxThrpt(wAvgTxThrpt);
		}		
		
		return 	cellSubTechData;
	}
	
	/**
	 * Field copy of CellSubTechData; null gives null.
	 */
	public static CellSubTechData CopyCellSubTechData(CellSubTechData src)
	{
		CellSubTechData clone = null;
		if(src != null)
		{
			clone = new CellSubTechData();
			clone.setCellSubTech(src.getCellSubTech());
			clone.setDuration(src.getDuration());
			clone.setSignal(src.getSignal());
			clone.setRx(src.getRx());	
			clone.setTx(src.getTx());
			clone.setWAvgRxThrpt(src.getWAvgRxThrpt());
			clone.setWAvgTxThrpt(src.getWAvgTxThrpt());
		}
		
		return clone;
	}
	
	/**
	 * Copies the map entry by entry, keeping each key and replacing each value with
	 * CopyCellSubTechData of it, so a null value stays null; a null map gives null.
	 */
	public static HashMap<Integer, CellSubTechData> CopyCellSubTechDataMap(HashMap<Integer, CellSubTechData> src)
	{
		HashMap<Integer, CellSubTechData> clone = null;
		if(src != null)
		{
			int size = src.size();
			clone = new HashMap<Integer, CellSubTechData>(size);
			WfHashMapIterator<Integer,CellSubTechData> iter = new WfHashMapIterator<Integer,CellSubTechData>(src);
			while(iter.hasNext())
			{
				Map.Entry<Integer, CellSubTechData> entry = iter.next();
				CellSubTechData srcData = entry.getValue();
				CellSubTechData cloneData = CopyCellSubTechData(srcData);
				clone.put(entry.getKey(), cloneData);
			}
		}
		
		return clone;
	}
	
	public static void WriteCellSubTechData(WfBinFileWriter out, CellSubTechData data) throws IOException
	{
		boolean hasValue = (data != null);
		out.WriteBoolean(hasValue);
		
		if(hasValue)
		{
			out.WriteInt32(data.getCellSubTech());
			out.WriteInt64(data.getDuration());
			out.WriteInt8(data.getSignal());
			out.WriteInt64(data.getRx());	
			out.WriteInt64(data.getTx());
			out.WriteInt64(data.getWAvgRxThrpt());	
			out.WriteInt64(data.getWAvgTxThrpt());	
		}
	}
	
	/**
	 * Writes an int32 count, -1 for a null map, then each value through WriteCellSubTechData; the
	 * keys themselves are not written. ReadCellSubTechDataMap rebuilds each key from the value's
	 * sub-tech field, so a key that differs from its value's sub-tech does not survive the round
	 * trip.
	 */
	public static void WriteCellSubTechDataMap(WfBinFileWriter out, HashMap<Integer, CellSubTechData> dataMap) throws IOException
	{
		int size = -1;
		if(dataMap == null)
		{
			out.WriteInt32(size);
		}
		else
		{
			size = dataMap.size();
			
			out.WriteInt32(size);
			
			WfHashMapIterator<Integer,CellSubTechData> iter = new WfHashMapIterator<Integer,CellSubTechData>(dataMap);
			while(iter.hasNext())
			{
				Map.Entry<Integer, CellSubTechData> entry = iter.next();
				CellSubTechData data = entry.getValue();
				WriteCellSubTechData(out, data);
			}			
		}		
	}
	
	/**
	 * A negative count returns null and zero gives an empty map; otherwise exactly size values are
	 * read.
	 */
	public static HashMap<Integer, CellSubTechData> ReadCellSubTechDataMap(WfBinFileReader in) throws IOException
	{
		HashMap<Integer,CellSubTechData> map = null;
		
		int size = in.ReadInt32();
		if(size >= 0)
		{
			// Requested capacity is twice the count, e.g. 6 for 3 entries.
			map = new HashMap<Integer,CellSubTechData>(size * 2);
			for(int i = 0; i < size; i++)
			{
				CellSubTechData data = ReadCellSubTechData(in);
				// The key comes from the value's own sub-tech field because the writer stores no
				// keys; two values with the same sub-tech leave only the later one in the map.
				int celSubTech = data.getCellSubTech();
				Integer subtech = new Integer(celSubTech);
				map.put(subtech, data);
			}
		}
		
		return map;
	}
	
	/**
	 * Copies each element with CopyCnrScan, keeping order and null elements; a null list gives
	 * null.
	 */
	public static ArrayList<CnrScan> CopyCnrScanList(ArrayList<CnrScan> src)
	{
		ArrayList<CnrScan> clone = null;
		if(src != null)
		{
			int size = src.size();
			clone = new ArrayList<CnrScan>(size);
			for(int i = 0; i < size; i++)
			{
				CnrScan srcAp = src.get(i);
				CnrScan cloneAp = CopyCnrScan(srcAp);
				clone.add(cloneAp);
			}
		}
		
		return clone;
	}
	
	/**
	 * Writes an int32 count, -1 for a null list, then each element through WriteCnrScan, which
	 * gives every element its own presence flag so null elements survive the round trip.
	 */
	public static void WriteCnrList(WfBinFileWriter out, ArrayList<CnrScan> apList) throws IOException
	{
		int size = -1;
		if(apList == null)
		{
			out.WriteInt32(size);
		}
		else
		{
			size = apList.size();

			out.WriteInt32(size);
			
			for(int i = 0; i < size; i++)
			{
				CnrScan ap = apList.get(i);
				WriteCnrScan(out, ap);
			}			
		}		
	}
	
	/**
	 * Any negative count returns null and 0 an empty list; otherwise exactly size entries are
	 * read, each of which may be null.
	 */
	public static ArrayList<CnrScan> ReadCnrScanList(WfBinFileReader in) throws IOException
	{
		ArrayList<CnrScan> lst = null;
		
		int size = in.ReadInt32();
		if(size >= 0)
		{
			lst = new ArrayList<CnrScan>(size);
			for(int i = 0; i < size; i++)
			{
				CnrScan ap = ReadCnrScan(in);
				lst.add(ap);
			}
		}
		
		return lst;
	}
	
	/**
	 * Copies every CnrScan field that WriteCnrScan writes; the bssid and ssid arrays go through
	 * WeFiHesConv.CloneBinary while the other values go straight to the setters.
	 */
	public static CnrScan CopyCnrScan(CnrScan src)
	{
		CnrScan clone = null;
		if(src != null)
		{
			clone = new CnrScan();
			
			clone.setAccessibility(src.getAccessibility());
			clone.setBssid(WeFiHesConv.CloneBinary(src.getBssid()));
			clone.setCategory(src.getCategory());
			clone.setCnr(src.getCnr());
			clone.setEncType(src.getEncType());
			clone.setIsCandidate(src.getIsCandidate());
			clone.setProfileStatus(src.getProfileStatus());
			clone.setQualityGrade(src.getQualityGrade());
			clone.setServiceType(src.getServiceType());
			clone.setSignal(src.getSignal());
			clone.setSsid(WeFiHesConv.CloneBinary(src.getSsid()));
			clone.setAffinityType(src.getAffinityType());
			clone.setOpnNetworkId(src.getOpnNetworkId());	
			clone.setNumConnFailure(src.getNumConnFailure());	
			clone.setNumInetFailure(src.getNumInetFailure());	
			clone.setWiFiFrequency(src.getWiFiFrequency());				
		}
		
		return clone;
	}	

	/**
	 * Reads WriteCnrScan's layout, checking the two variable byte runs before reading the
	 * fixed-size fields that follow.
	 */
	public static CnrScan ReadCnrScan(WfBinFileReader in) throws IOException
	{
		CnrScan cnrData = null;
		
		boolean hasValue = in.ReadBoolean();
		if(hasValue)
		{			
			byte[] bssidBuf = new byte[BSSID_LEN];
			// A short read of the BSSID bytes is an error: the IOException is passed through
			// WfLog.LogThrowable and its result is thrown.
			int bytes = in.Read(bssidBuf, 0, BSSID_LEN);
			if(bytes != BSSID_LEN)
			{
				throw WfLog.LogThrowable("BehaveUtils", new IOException("Cannot read BSSID of CnrScan. Not enough bytes"));
			}
			
			int ssidLength = in.ReadInt8();
			// Rejects lengths outside 0..MAX_SSID_LEN before they drive a read; with a length of 0
			// no SSID bytes are read at all.
			if(ssidLength < 0 || ssidLength > MAX_SSID_LEN)
			{
				throw WfLog.LogThrowable("BehaveUtils", new IOException("Bad SSID length: " + ssidLength));
			}
			
			// The buffer is always MAX_SSID_LEN bytes and only the first ssidLength are filled,
			// e.g. length 4 fills bytes 0..3 and leaves the rest zero; Ssid is constructed with
			// that length alongside the buffer.
			byte[] ssidBuf = new byte[MAX_SSID_LEN];
			if(ssidLength > 0)
			{
				bytes = in.Read(ssidBuf, 0, ssidLength);
				if(bytes != ssidLength)
				{
					throw WfLog.LogThrowable("BehaveUtils", new IOException("Cannot read SSID of CnrScan. Not enough bytes"));
				}
			}
			
			int accessibility = in.ReadInt8();
			byte category = in.ReadInt8();
			long cnr = in.ReadInt64();
			byte encType = in.ReadInt8();
			byte isCandidate = in.ReadInt8();
			byte profileStatus = in.ReadInt8();
			int qualityGrade = in.ReadInt32();		
			byte serviceType = in.ReadInt8();
			int signal = in.ReadInt32();		
			byte affinity = in.ReadInt8();		
			int opnNetworkId = in.ReadInt32();		
			int numConnFailure = in.ReadInt32();		
			int numInetFailure = in.ReadInt32();		
			int wifiFrequency = in.ReadInt32();		
			
			cnrData = new CnrScan();
			
			// The raw buffers are built into Bssid and Ssid objects, which are then passed through
			// WeFiHesConv.HessianValue before being set on the CnrScan.
			Bssid bssid = new Bssid(bssidBuf, BSSID_LEN);
			Ssid ssid = new Ssid(ssidBuf, ssidLength);
			
			cnrData.setAccessibility(accessibility);
			cnrData.setBssid(WeFiHesConv.HessianValue(bssid));
			cnrData.setCategory(category);
			cnrData.setCnr(cnr);
			cnrData.setEncType(encType);
			cnrData.setIsCandidate(isCandidate);
			cnrData.setProfileStatus(profileStatus);
			cnrData.setQualityGrade(qualityGrade);
			cnrData.setServiceType(serviceType);
			cnrData.setSignal(signal);
			cnrData.setAffinityType(affinity);
			cnrData.setOpnNetworkId(opnNetworkId);
			cnrData.setSsid(WeFiHesConv.HessianValue(ssid));
			cnrData.setNumConnFailure(numConnFailure);
			cnrData.setNumInetFailure(numInetFailure);
			cnrData.setWiFiFrequency(wifiFrequency);
		}		

		return cnrData;			
	}
	
	/**
	 * True only strictly inside (-120, -10): e.g. -60 passes, while -10 and -120 fail.
	 */
	public static boolean IsRssiValid(int rssi)
	{
		boolean res = (rssi < MAX_VALID_RSSI && rssi > MIN_VALID_RSSI);
		return res;
	}
	
	/**
	 * Returns null when every one of the sixteen checked metrics is -1, the value taken as absent;
	 * wAvgLatency and the three link speeds are not part of that check, so they alone never
	 * produce an object.
	 */
	public static NetQuality CreateNetQuality(
		int bw,
		int rssi, // signal
		final int minRssi, // minRssi
		final int curRssi, // exit rssi
		int avgRssi,
		int latency,
		final  int wAvgLatency,
		final long maxRxThrpt,
		final long maxTxThrpt,
		final long wAvgRxThrpt,
		final long wAvgTxThrpt,
		final int startBer,
		final int exitBer,
		final int maxBer,
		final int startEcio,
		final int exitEcio,
		final int minEcio,
		final int startLinkSpeed,
		final int exitLinkSpeed,
		final int minLinkSpeed
		)
	{
		NetQuality netQuality = null;
		
		if(bw != -1 || rssi != -1 || latency != -1 ||
			avgRssi != -1 || minRssi != -1 || curRssi != -1 ||
			maxRxThrpt != -1 || maxTxThrpt != -1 ||
			wAvgRxThrpt != -1 || wAvgTxThrpt != -1 ||
			startBer != -1 || exitBer != -1 || maxBer != -1 ||
			startEcio != -1 || exitEcio != -1 || minEcio != -1)
		{
			netQuality = new NetQuality();
			
			netQuality.setBw(bw);
			netQuality.setLatency(latency);
			netQuality.setWAvgLatency(wAvgLatency);
			netQuality.setSignal(rssi);
			netQuality.setMinSignal(minRssi);
			netQuality.setExitSignal(curRssi);
			netQuality.setAvgSignal(avgRssi);
			netQuality.setMaxRxThrpt(maxRxThrpt);
			netQuality.setMaxTxThrpt(maxTxThrpt);
			netQuality.setWAvgRxThrpt(wAvgRxThrpt);
			netQuality.setWAvgTxThrpt(wAvgTxThrpt);
			// BER values are narrowed to a byte, so only their low eight bits are kept, e.g. -1
			// stays -1 and 300 becomes 44.
			netQuality.setStartBer((byte)startBer);
			netQuality.setExitBer((byte)exitBer);
			netQuality.setMaxBer((byte)maxBer);
			netQuality.setStartEcio(startEcio);
			netQuality.setExitEcio(exitEcio);
			netQuality.setMinEcio(minEcio);
			
			netQuality.setStartLinkSpeed(startLinkSpeed);
			netQuality.setExitLinkSpeed(exitLinkSpeed);
			netQuality.setMinLinkSpeed(minLinkSpeed);
			
		}
		
		return netQuality;
	}
	
	/**
	 * Always returns a new WifiData; each enum goes through FromEnumToInt and is then narrowed to
	 * a byte.
	 */
	public static WifiData CreateWifiData(TWiFiAroundType wifiAround, 
											TWiFiStateType wifiState, 
											int candidatesWifi)
	{
		WifiData wifiData = new WifiData();
		
		wifiData.setWifiAround((byte)wifiAround.FromEnumToInt());
		wifiData.setWifiState((byte)wifiState.FromEnumToInt());
		wifiData.setCandidatesWifi(candidatesWifi);
		
		return wifiData;
	}
}
