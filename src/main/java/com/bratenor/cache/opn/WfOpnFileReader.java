package com.bratenor.cache.opn;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.util.WfFileStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.xcpt.WfException;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

//////////////////////////////////////////////////////////////////
// WfOpnFileReader: this class is using WfRandomAccessFile
// in order to read: random access is required
public class WfOpnFileReader implements WfCacheFileItf {
	private static final String module = "OpnFile";
	//
	private WfRandomAccessFile mFile;
	private WfStringMapItf mStringMap;
	//
	private boolean mErrorFlag;
	private boolean mKeepFlag;
	private String mFullPath;
	private long mModificationTimeOnLocalFileSystem;
	private long mServerTimestamp;
	private int mNumOpnRecords; // max number: 100K
	private int mRealmRecordSize;
	private int mOpnRecordSize;
	private int mCredentialsRealmNumRecords; // accept-terms realms are after.
	private int mAcceptTermsRealmNumRecords;
	private int mCredentialsRealmStartPos;
	private int mAcceptTermsRealmStartPos;
	private int mOpnRecordsStartPos;
	//
	private ArrayList<WfOpnRealmRecord> mRealms;
	// helper for conversion of single "realm index" into two
	// (continuous) sequences of realm indexes: one for credentials realms
	// and one for accept-terms realms
	private int mIndexOffset;
	//
	private HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> mOpnWifis; // realm name, all corresponding OPNs
	// accelerated (hashed) search containers
	private WfOpnPickWifiItf mWifiRecords; // WIFI OPNs by SSID: several records, same SSID; various BSSIDs 
	private WfOpnPickCellItf mCdmaRecords; // CDMA OPNs by SID: several records, same SID; various BSIDs; various NIDs
	private WfOpnPickCellItf mGsmRecords;  // GSM OPNs by PLMN: several records, same PLMN; various LACs/LAIDs; various CIDs
	//
	private HashMap<WfStringAdapter, WfOpnRecord> mRecords;
	
/////////////////////////////////////////////////////////////////////
// simple getters
////////////////////////////////////////////////////////////////////
	public static WfOpnFileReader UpCast(WfCacheFileItf itf){
		WfOpnFileReader file = (WfOpnFileReader)itf;
		return file;
	}
	
	// for testing
	public HashMap<WfStringAdapter, WfOpnRecord> GetAllRecordsForTesting(){
		return mRecords;
	}

	@Override
	public void Open(FileMgrItf fileMgr) throws WfException{
		if (mFile == null){
			mFile = WfRandomAccessFile.Create(fileMgr);
			try {
				mFile.Open(mFullPath, TOpenMode.READ);
			} catch (IOException ex) {
				mFile = null;
				throw WfLog.LogThrowable("WfOpnFileReader", new WfException(ex.toString()));
			}
		}
	}
	
	@Override
	public void Close(){
		if (mFile != null){
			try {mFile.Close();} catch (IOException ex) {}
			mFile = null;
		}
	}

	@Override
	public String GetFullPath() {
		return mFullPath;
	}

	@Override
	public long GetModificationTimeOnLocalFileSystem() {
		return mModificationTimeOnLocalFileSystem;
	}

	@Override
	public int GetFileId() {
	    return 0; 
	}
	
	@Override
	public String GetRelativeName() {
		return WeFiComCacheUtils.GetRelativeName(mFullPath);
	}
	
	@Override
	public long GetServerTimeStamp() {
		return mServerTimestamp;
	}


	@Override
	public boolean GetKeepFlag() {
		return mKeepFlag;
	}

	@Override
	public void SetKeepFlag(boolean keep) {
		mKeepFlag = keep;
	}
	
	public ArrayList<WfOpnRealmRecord> GetAllRealms(){
		return mRealms;
	}

	public HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> GetAllOpnWifis(){
		return mOpnWifis;
	}


	@Override
	public boolean HasError() {
		return mErrorFlag;
	}
	
	// always sets the error flag, regardless of the argument
	@Override
	public void SetError(boolean isError) {
		// The flag can never be cleared through this method.
		mErrorFlag = true;
	}

	
/////////////////////////////////////////////////////////////////////
// public static creator: loads and closes the file
// after that list of realms is ready and all OPN records
// are placed in their search containers.
///////////////////////////////////////////////////////////////////// 
	private WfOpnFileReader(String fullFileName){
		mFullPath = fullFileName;
	}
	
	/**
	 * Never throws on a bad file: check HasError on the result, since containers may be partly
	 * filled or null.
	 */
	public static WfOpnFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullFileName){
		WfOpnFileReader self = new WfOpnFileReader(fullFileName);
		self.Construct(fileMgr);
		return self;
	}

	public static WfOpnFileReader CreateLoadAndCloseForTesting(FileMgrItf fileMgr, String fullFileName){
		WfOpnFileReader self = CreateLoadAndClose(fileMgr, fullFileName);
		return self;
	}
	
	private void Construct(FileMgrItf fileMgr){
		// catch everything: a failed load only marks the file as erroneous
		try {
			LoadFile(fileMgr);
		} catch (Throwable t) {
	        // Throwable is caught, so errors like OutOfMemoryError are also swallowed and only set
	        // the error flag.
	        if(WfLog.mLevel >= 1) { WfLog.Err(module,new StringBuilder().append("Error loading ").append(WeFiComCacheUtils.GetRelativeName(mFullPath)).append(": ").append(t.toString()));}
	        if(WfLog.mLevel >= 1) { WfLog.Err(module,WfLog.GetStackTraceString(t));}
	        SetError(true);
		}
	}

	private void LoadFile(FileMgrItf fileMgr) throws Exception{
		try{
			mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			Open(fileMgr);
			Load();
		}finally{
			Close();
		}
	}
	
	/**
	 * Order follows the file layout: timestamp, credentials realm header, OPN record header,
	 * string map, version, accept-terms realm header; each header step skips over its block, so
	 * the blocks are decoded only after the string map is in memory.
	 */
	private void Load() throws Exception{
		mServerTimestamp = mFile.ReadInt64();
		// Realm and OPN records refer to strings in the map, which lies after both blocks, so
		// headers only record positions and bodies are read afterwards.
		LoadCredentialsRealmsHeader();
		LoadRecordsHeader();
		LoadStringMap();
		LoadFileVersion();
		LoadAcceptTermsRealmsHeader();
		LoadCredentialsRealms();
		LoadAcceptTermsRealms();
		// 
		LoadRecords(); // linking and OPN containers with "canon -> opn" database
		// 
		CheckCrc();
	}
	
	private void LoadCredentialsRealmsHeader() throws Exception{
		mRealmRecordSize = mFile.ReadInt32();
		mCredentialsRealmNumRecords = mFile.ReadInt32();
		mCredentialsRealmStartPos = mFile.GetFilePointer();
		// Bound check uses int arithmetic and runs before the size limits are verified; e.g. size
		// 64 and 1000 records from position 20 ends at 64020.
		int endOfRealms = mCredentialsRealmStartPos + mRealmRecordSize*mCredentialsRealmNumRecords;
		if (endOfRealms > mFile.GetSize()){
			throw WfLog.LogThrowable("WfOpnFileReader", new Exception("Realm sequence out of file boundary"));
		}
		mFile.Seek(endOfRealms);
	}
	
	private void LoadFileVersion() throws Exception{
		// file version is not in use yet: it is read and ignored
		mFile.ReadInt32();
	}

	private void LoadAcceptTermsRealmsHeader() throws Exception{
		mAcceptTermsRealmNumRecords = mFile.ReadInt32();
		mAcceptTermsRealmStartPos = mFile.GetFilePointer();
		int endOfRealms = mAcceptTermsRealmStartPos + mRealmRecordSize*mAcceptTermsRealmNumRecords;
		if (endOfRealms > mFile.GetSize()){
			throw WfLog.LogThrowable("WfOpnFileReader", new Exception("Realm sequence out of file boundary"));
		}
		mFile.Seek(endOfRealms);
	}
	
	private void LoadCredentialsRealms() throws Exception{
		mRealms = new ArrayList<WfOpnRealmRecord>();
		// check record size
		VerifyValue("Realm record size", mRealmRecordSize, WfOpnRealmRecord.GetSerializationSize(), 4096);
		// check number of records
		VerifyValue("Num of credentials realm records", mCredentialsRealmNumRecords, 0, 100000);
		// Credentials realms get indexes 0..n-1; accept-terms realms continue from n, so one realm
		// index addresses both sequences in mRealms.
		mIndexOffset = 0;
		// Must run before LoadAcceptTermsRealms, which relies on mIndexOffset being set to the
		// credentials count.
		LoadRealmRecords(mCredentialsRealmStartPos, mCredentialsRealmNumRecords);
		mIndexOffset = mCredentialsRealmNumRecords;
	}
	
	private void LoadAcceptTermsRealms() throws Exception{
		// check number of records
		VerifyValue("Num of accept-terms realm records", mAcceptTermsRealmNumRecords, 0, 100000);
		LoadRealmRecords(mAcceptTermsRealmStartPos, mAcceptTermsRealmNumRecords);
	}

	private void LoadRealmRecords(int realmStartPos, int realmRecordsCount) throws Exception{
		WfStringMapItf stringMap = mStringMap;
		byte[] buf = new byte[mRealmRecordSize];
		for (int i=0; i<realmRecordsCount; ++i){
			// Each record is read at its own offset, so any bytes beyond what Deserialize uses are
			// skipped.
			mFile.Seek(mRealmRecordSize*i + realmStartPos);
			mFile.Read(buf, 0, mRealmRecordSize);
			// decode next record
			WfOpnRealmRecord record = WfOpnRealmRecord.Deserialize(mIndexOffset + i, buf, 0, mRealmRecordSize, stringMap);
			// and append to the realm array, in file order
			mRealms.add(record);
		}
	}

	private void LoadRecords() throws Exception{
		int hashCapacity = 1;
		// Capacity of twice the record count keeps the map under the default 0.75 load factor
		// without rehashing; an empty file still gets capacity 1.
		if (mNumOpnRecords > 0)
			hashCapacity = mNumOpnRecords*2; // for 75% fillFactor =>= 1.5*# of Opn records
		mRecords = new HashMap<WfStringAdapter, WfOpnRecord>(hashCapacity);
		mOpnWifis = new HashMap<WfStringAdapter, ArrayList<WfOpnRecord>>();
		// check record size
		VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), 4096);
		// check number of records
		VerifyValue("Num of OPN records", mNumOpnRecords, 0, 100000);
		byte[] buf = new byte[mOpnRecordSize];
		for (int i=0; i<mNumOpnRecords; ++i){
			// set file position to next record
			int pos = mOpnRecordsStartPos + mOpnRecordSize*i;
			// read record data
			mFile.Seek(pos);
			mFile.Read(buf, 0, mOpnRecordSize);
			// decode
			try{
				// Serial number is the file position index; pickers prefer the lower serial, so
				// earlier records win ties.
				WfOpnRecord record = WfOpnRecord.Deserialize(i, buf, 0, mOpnRecordSize, mStringMap); // i == serial no
				// and insert into database: refuse skipped
				if (AddRecord(record)){
					// add it under its realm name
					AddOpnRecord(record);
				}
			}catch (WfOpnNotSupported ex){
				if(WfLog.mLevel >= 2) { WfLog.Warn(module,new StringBuilder().append("Skipped OPN record: ").append(ex.toString()));}
				// and continue
			}
		}
	}
	
	// returns false if skipped due to an invalid canon name or an unknown OPN type
	private boolean AddRecord(WfOpnRecord record){
		boolean added = false;
		// get canon as string
		String canonicalName = record.GetCanonicalName();
		WfCanonicalNameItf canon = WfCanonicalName.CreateInterface(canonicalName);
		String err = canon.GetError();
		if (err !=null){
			if(WfLog.mLevel >= 2) { WfLog.Warn(module,new StringBuilder().append("Cannot add OPN record for \"").append(canonicalName).append("\": ").append(err));}
			// skip it
			return added;
		}
		// check canon name type
		TCanonicalType type = canon.GetType();
		switch (type){
		case CANON_WIFI:
			AddWifiRecord(canon, record); // remembers it depending on SSID and its BSSID in hash container
			break;
		case CANON_3GPP_GSM:
			AddGsmRecord(canon, record);
			break;
		case CANON_3GPP2_CDMA:
			AddCdmaRecord(canon, record);
			break;
		default:
			if(WfLog.mLevel >= 2) { WfLog.Warn(module,new StringBuilder().append("Unknown OPN type for \"").append(canonicalName).append("\": ").append(type));}
			// skipped
			return added;
		}
		//
		WfStringAdapter adapter = WfStringAdapter.Create(canonicalName);
		// remember relation: canon name -> OPN record
		mRecords.put(adapter, record);
		added = true;
		return added;
	}

	// Several Opn records are bound to one realm. This is added here to its collection
	private void AddOpnRecord(WfOpnRecord record){
		int realmIndex = record.GetRealmIndex();
		// Realm index must be within mRealms; an out-of-range index throws and fails the whole
		// load.
		WfOpnRealmRecord realmRecord = mRealms.get(realmIndex);
		String realmId = realmRecord.GetName();
		WfStringAdapter realmAdapter = WfStringAdapter.Create(realmId);
		ArrayList<WfOpnRecord> opnWifiArr = mOpnWifis.get(realmAdapter);
		if (opnWifiArr == null){
			opnWifiArr = new ArrayList<WfOpnRecord>();
		}
		opnWifiArr.add(record);
		// Put is repeated on every call; harmless for an existing list and needed for a new one.
		mOpnWifis.put(realmAdapter, opnWifiArr);
	}

	private void AddWifiRecord(WfCanonicalNameItf canon, WfOpnRecord record){
		if (mWifiRecords == null){
			WfOpnPickSsid wifiRecords = WfOpnPickSsid.Create();
			mWifiRecords = wifiRecords;
		}
		mWifiRecords.AddRecord(canon, record);
	}

	private void AddGsmRecord(WfCanonicalNameItf canon, WfOpnRecord record){
		if (mGsmRecords == null){
			mGsmRecords = WfOpnPickPlmn.Create();
		}
		mGsmRecords.AddRecord(canon, record);
	}

	
	private void AddCdmaRecord(WfCanonicalNameItf canon, WfOpnRecord record){
		if (mCdmaRecords == null){
			mCdmaRecords = WfOpnPickSid.Create();
		}
		mCdmaRecords.AddRecord(canon, record);
	}

	// Provide and check sizes, number of records and seek to end of all recs
	private void LoadRecordsHeader() throws Exception{
		mOpnRecordSize = mFile.ReadInt32();
		mNumOpnRecords = mFile.ReadInt32();
		mOpnRecordsStartPos = mFile.GetFilePointer();
		// check record size
		VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), 4096);
		// check number of records
		VerifyValue("Num of OPN records", mNumOpnRecords, 0, 100000);
		// check if sufficient data is in file
		int endOfRecords = mOpnRecordsStartPos + mOpnRecordSize*mNumOpnRecords;
		if (endOfRecords > mFile.GetSize()){
			throw WfLog.LogThrowable("WfOpnFileReader", new Exception("OPN record sequence out of file boundary"));
		}
		mFile.Seek(endOfRecords);
	}
	
	// set pos to end of string map
	private void LoadStringMap() throws Exception{
	    int size = mFile.ReadInt32();
	    int numStrings = mFile.ReadInt32();
		int start = mFile.GetFilePointer();
		int endOfMap = start + size;
		if (endOfMap > mFile.GetSize()){
			throw WfLog.LogThrowable("WfOpnFileReader", new Exception("String map is out of file boundaries"));
		}
		WfFileStringMap fileStringMap = WfFileStringMap.Create(mFile, start, size, numStrings);
		// The map is copied to memory because the file is closed once loading ends.
		mStringMap = fileStringMap.ToMemory();
		mFile.Seek(start+size);
	}
	
	// the CRC is read but not verified
	private void CheckCrc() throws EOFException, IOException{
		mFile.ReadInt64();
	}
	
//////////////////////////////////////////////////////////////////////////
// main data accessors: by index, by name (canon), by WifiPlace, by Cell
//////////////////////////////////////////////////////////////////////////

	public WfOpnRealmRecord GetOpnRealmRecord(int index){
		if ((index < 0) || (index >= mRealms.size())){
			// probably wrong file
			if(WfLog.mLevel >= 2) { WfLog.Warn(module,new StringBuilder().append("Got request for realm record, which does not exist: index=").append(index).append(". Assuming file is corrupted"));}
			// An out-of-range index is taken as a corrupted file and sets the sticky error flag.
			SetError(true);
			return null;
		}
		WfOpnRealmRecord record = mRealms.get(index);
		return record;
	}
	
	/**
	 * Throws on a null name.
	 */
	public WfOpnRecord GetOpnByCanonicalName(String canonicalName)throws Exception {
		// special care for all upper/lower case name representations
		canonicalName = canonicalName.toLowerCase();
		WfStringAdapter adapter = WfStringAdapter.Create(canonicalName);
		WfOpnRecord record = mRecords.get(adapter);
		return record;
	}

	public WfOpnRecord GetWifiRecord(AccessPointItf ap){
		return (mWifiRecords == null)? null: mWifiRecords.PickRecord(ap);
	}

	public WfOpnRecord GetWifiRecord(WfWifiPlaceItf place){
		return (mWifiRecords == null)? null: mWifiRecords.PickRecord(place);
	}

	// Depending on technology type look in the GSM or CDMA container
	public WfOpnRecord GetCellRecord(WfCellItf cellData){
		WfOpnRecord record = null;
		TCellTech tech = cellData.GetTech();
		switch (tech){
		case CTC_GSM:
			if (mGsmRecords != null)
				record = mGsmRecords.PickRecord(cellData);
			break;
		case CTC_CDMA:
			if (mCdmaRecords != null)
				record = mCdmaRecords.PickRecord(cellData);
			break;
		default:
			break;
		}
		return record;
	}

	
////////////////////////////////////////////////////
// verifications: if the file is up to our needs
////////////////////////////////////////////////////
	private static void VerifyValue(String what, int value, int min, int max) throws WfException{
		if (value < min){
			throw WfLog.LogThrowable("WfOpnFileReader", new WfException(new StringBuilder().append(what).append(" is too small: ").append(value).append(". Should be at least ").append(min).append(". Probably an old file.").toString()));
		}
		if (value > max){
			throw WfLog.LogThrowable("WfOpnFileReader", new WfException(new StringBuilder().append(what).append(" is too big: ").append(value).append(". Maximum is ").append(max).toString()));
		}
	}
}
