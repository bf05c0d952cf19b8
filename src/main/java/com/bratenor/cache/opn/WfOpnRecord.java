/*
 * Holds one cached network entry (canonical name, realm indexes, sign-in and WPA settings, costs,
 * home carriers) and converts it to and from a fixed-size big-endian byte record. Its strings are
 * stored in a separate string map and written as int indexes. Records come either from
 * CreateFromData, which validates the canonical name and normalizes strings, or from Deserialize,
 * which fills a default instance from a buffer. The record size is learned from the first
 * Serialize call and kept in a static field shared by every record; GetSerializationSize forces it
 * by serializing a dummy record. Legacy one-byte fields keep their old slots, newer values are
 * appended at the end, and the reader skips the legacy bytes.
 */
package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfOpnRecord implements WfUnknownItf {

	/**
	 * The largest value the 16-bit realm slot can hold: a realm index of -1 is written as FF FF
	 * and read back as this value.
	 */
	public final static int MAX_AND_NULL_REALM_INDEX = 0xFFFF;

	/**
	 * Returns the per-record byte size, computing it on the first call. Returns 0 if serializing
	 * the dummy record threw.
	 */
	public static int GetSerializationSize(){
		ComputeSerializationSize();
		return mStaticRecordSize;
	}
	/**
	 * -1 means not computed yet, 0 means computation started or failed, and a positive value is
	 * the size recorded by the first successful Serialize (40 bytes with the layout in
	 * DoSerialize).
	 */
	private static int mStaticRecordSize = -1;
	/**
	 * Index written when there are no other accepted realms; on read it means "no list" and skips
	 * the string map.
	 */
	private final static int EMPTY_STRING_INDEX = -1;
	private int mSerialNumber; 
	private String mCanonicalName; 
	private int mNetworkId; 
	/**
	 * These initial values stand only until a constructor or DoDeserialize assigns every field.
	 */
	private TAutoSignInProtocol mAutoSignInProtocol = TAutoSignInProtocol.SIP_WISPR;
	private boolean mAllowAutoSignIn;
	private String mOpnDisplayName; 
	private TOpnOperatorType mOperatorType = TOpnOperatorType.OPN_OPERATOR;
	private int mRealmIndex; 
	private boolean mIsAutoConnect;
	private TWpaAuthType mWpaAuthType = TWpaAuthType.WAT_DONT_CONNECT;
	private TWpaAuthType mWpaFallback = TWpaAuthType.WAT_DONT_CONNECT;
	private boolean mAcceptTermsRequired; 
	private float mOpex; 
	private float mCapex; 
	private String mHomeCarriers; 
	/**
	 * Kept ascending, free of duplicates and of mRealmIndex when filled through
	 * AddOtherAcceptedRealm; DoDeserialize appends stored values in their stored order.
	 */
	private ArrayList <Integer> mOtherAcceptedRealmIndexes;

	// Used by Deserialize() to create an empty record that is then filled from cache data
	private static WfOpnRecord CreateDefault(){
		WfOpnRecord self = new WfOpnRecord();
		return self;
	}

	/**
	 * Throws a logged IllegalArgumentException when the canonical name reports an error. The
	 * result has serial number -1 and no other accepted realms, and its strings are normalized by
	 * the constructor.
	 */
	public static WfOpnRecord CreateFromData(String canonicalName, int networkId, TAutoSignInProtocol autoSignInProtocol, boolean allowAutoSignIn, 
			String opnDisplayName, TOpnOperatorType operatorType, int realmIndex, boolean isAutoConnect, TWpaAuthType wpaAuthType, TWpaAuthType wpaFallback,
			boolean acceptTermsRequired, float opex, float capex, String homeCarriers){
		WfCanonicalNameItf canon = WfCanonicalName.CreateInterface(canonicalName);
		String err = canon.GetError();
		if (err != null)
			throw WfLog.LogThrowable(LOG_MODULE,new java.lang.IllegalArgumentException(err));
		WfOpnRecord self = new WfOpnRecord(canonicalName, networkId, autoSignInProtocol, allowAutoSignIn, 
				opnDisplayName, operatorType, realmIndex, isAutoConnect, wpaAuthType, wpaFallback, acceptTermsRequired, opex, capex, homeCarriers);
		return self;		
	}

	/**
	 * Goes through CreateFromData, so the name is validated again, and re-adds realms through
	 * AddOtherAcceptedRealm, so the copy's list is sorted, deduplicated and excludes the primary
	 * realm. The serial number is copied last because CreateFromData resets it to -1.
	 */
	public WfOpnRecord Clone(){
		WfOpnRecord opnRecoed = WfOpnRecord.CreateFromData(mCanonicalName,  mNetworkId,  mAutoSignInProtocol,  mAllowAutoSignIn, 
				mOpnDisplayName,  mOperatorType,  mRealmIndex,  mIsAutoConnect,  mWpaAuthType,  mWpaFallback,
				mAcceptTermsRequired,  mOpex,  mCapex,  mHomeCarriers);
		ArrayList<Integer> indexes = GetOtherAcceptedRealmIndexes();
		int size = 0;
		if (indexes == null)
			size = 0;
		else
			size =  indexes.size();

		for (int i=0; i<size; ++i){
			Integer newOtherRealmIndex = new Integer(indexes.get(i));	
			opnRecoed.AddOtherAcceptedRealm(newOtherRealmIndex);
		}
		int serialNumber = GetSerialNumber();
		opnRecoed.SetSerialNumber(serialNumber);
		
		return opnRecoed;
	}
	// Private constructor
	private WfOpnRecord(String canonicalName, int networkId, TAutoSignInProtocol autoSignInProtocol, boolean allowAutoSignIn, 
			String opnDisplayName, TOpnOperatorType operatorType, int realmIndex, boolean isAutoConnect, TWpaAuthType wpaAuthType, TWpaAuthType wpaFallback,
			boolean acceptTermsRequired, float opex, float capex, String homeCarriers){
		mSerialNumber = -1;

		mCanonicalName = SafeTrimmed(canonicalName.toLowerCase()); 
		mNetworkId = networkId; 
		mAutoSignInProtocol = autoSignInProtocol; 
		mAllowAutoSignIn = allowAutoSignIn; 
		mOpnDisplayName = SafeTrimmed(opnDisplayName); 
		mOperatorType = operatorType; 
		mRealmIndex = realmIndex; 
		mIsAutoConnect = isAutoConnect; 
		mWpaAuthType = wpaAuthType; 
		mWpaFallback = wpaFallback;
		mAcceptTermsRequired = acceptTermsRequired; 
		mOpex = opex; 
		mCapex = capex; 
		mHomeCarriers = SafeTrimmed(homeCarriers); 
		mOtherAcceptedRealmIndexes =  new ArrayList <Integer> (); 
	}

	// Private constructor
	private WfOpnRecord(){
		// Only used before DoDeserialize, which overwrites every field; the list must exist
		// because the realm parser appends to it.
		mOtherAcceptedRealmIndexes = new ArrayList <Integer> ();
	}
	
	public void SetSerialNumber(int serialNumber){
		mSerialNumber = serialNumber;
	}
	
	public int GetSerialNumber(){
		return mSerialNumber;
	}

	public String GetCanonicalName(){
		return mCanonicalName;
	}

	public int GetNetworkId(){
		return mNetworkId;
	}

	public TAutoSignInProtocol GetAutoSignInProtocol(){
		return mAutoSignInProtocol;
	}

	public boolean AutoSignInAllowed(){
		return mAllowAutoSignIn;
	}

	public String GetOpnDisplayName(){
		return mOpnDisplayName;
	}

	public TOpnOperatorType GetOperatorType(){
		return mOperatorType;
	}

	public int GetRealmIndex(){
		return mRealmIndex;
	}

	/**
	 * Only the primary index moves; the indexes in mOtherAcceptedRealmIndexes keep their values.
	 */
	public void OffsetRealmIndex(int offset){
		mRealmIndex += offset;
	}
	
	public boolean GetIsAutoConnect(){
		return mIsAutoConnect;
	}

	public TWpaAuthType GetWpaAuthType(){
		return mWpaAuthType;
	}

	public TWpaAuthType GetWpaFallback(){
		return mWpaFallback;
	}
	
	public boolean GetAcceptTermsRequired(){
		return mAcceptTermsRequired;
	}

	public float GetOpex(){
		return mOpex;
	}

	public float GetCapex(){
		return mCapex;
	}

	public String GetHomeCarriers(){
		return mHomeCarriers;
	}

	public ArrayList <Integer> GetOtherAcceptedRealmIndexes(){
		return mOtherAcceptedRealmIndexes;
	}

	/**
	 * Inserts in ascending order, ignoring duplicates and the primary realm; the comparison with
	 * mRealmIndex unboxes, so a null argument throws NullPointerException. With list [3,7] adding
	 * 5 inserts at position 1, giving [3,5,7]; adding 9 appends; adding 7 changes nothing.
	 */
	public void AddOtherAcceptedRealm(Integer otherRealmIndex) {
		if (otherRealmIndex != mRealmIndex){//do not add itself to other realms
			int newIndex = otherRealmIndex;
			int listSize = mOtherAcceptedRealmIndexes.size();
			if (listSize == 0){
				mOtherAcceptedRealmIndexes.add(otherRealmIndex);
			}else{
				for (int i = 0; i < listSize ; i++){
					Integer currentIndexInt = mOtherAcceptedRealmIndexes.get(i);
					int currentIndex = currentIndexInt;			
					if (newIndex == currentIndex){
						break;
					}else if (newIndex < currentIndex){
						mOtherAcceptedRealmIndexes.add(i, otherRealmIndex);
						break;
					}else if (i == listSize - 1){
						mOtherAcceptedRealmIndexes.add(otherRealmIndex);
					}
				}
			}
		}
	}

	/**
	 * Returns true only for EAP-SIM records that have a fallback and where EAP-SIM cannot be used.
	 * That means the caller lacks EAP-SIM support, passes no home carrier, or passes one not found
	 * in the record's non-empty carrier list. A non-EAP-SIM record, a DONT_CONNECT fallback, or an
	 * empty carrier list with a given carrier all give false.
	 */
	public boolean IsWpa2fallback(boolean supportsEapSim, String homeCarrier){
		boolean result = true;
		TWpaAuthType wpaAuthType = GetWpaAuthType();
		if (wpaAuthType == TWpaAuthType.WAT_EAP_SIM){
			TWpaAuthType wpaFallBack = GetWpaFallback();
			if (wpaFallBack == TWpaAuthType.WAT_DONT_CONNECT){//there is no fallback
				result = false;
			}else if (supportsEapSim){//eap sim support
				String opnHomeCarrier = GetHomeCarriers();
				if (homeCarrier != null && homeCarrier.length() != 0){
					if (opnHomeCarrier != null && opnHomeCarrier.length() != 0){//we must check home carrier
						// This is a substring test, not a list lookup: homeCarrier "B" against
						// "A,B" matches and yields false.
						boolean homeCarrierSupportedByAp = opnHomeCarrier.contains(homeCarrier);
						result = !homeCarrierSupportedByAp;
					}else{
						result = false;
					}
				}
			}
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses only the canonical name, consistent with equals, so records differing in other fields
	 * collide as keys.
	 */
	public int hashCode() {
		return mCanonicalName.hashCode();
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		// Check for null; getClass is used instead of instanceof so subclasses are never equal.
		if (other == null || getClass() != other.getClass()) return false;

		WfOpnRecord otherRecord = (WfOpnRecord)other;
		if (!mCanonicalName.equals(otherRecord.mCanonicalName))
			return false;
		return true; 
	}
	/**
	 * Writes the record and returns the shared record size. maxSize is only compared once a size
	 * is recorded. The first successful call records the size, and any later record producing a
	 * different length throws.
	 */
	public int Serialize(byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception{
		if (mStaticRecordSize > 0){
			if (maxSize < mStaticRecordSize)
				throw WfLog.LogThrowable(LOG_MODULE,new java.lang.Exception("WfOpnRecord: Serialization buffer too small"));
		}
		int size = DoSerialize(buf, offset, maxSize, stringMap);

		if (mStaticRecordSize <= 0)
			mStaticRecordSize = size;
		else if (size != mStaticRecordSize)
			throw WfLog.LogThrowable(LOG_MODULE,new java.lang.Exception("WfOpnRecord: Internal error, different records have different sizes"));
		return mStaticRecordSize;
	}

	/**
	 * Layout by byte offset: 0 name index, 4 realm (16-bit), 6 display index, 10 legacy operator,
	 * 11 network id, 15 legacy protocol, 16 allow sign-in, 17 auto-connect, 18 legacy WPA, 19
	 * terms, 20 opex, 24 capex, 28 realm list index, 32 operator, 33 protocol, 34 WPA, 35
	 * fallback, 36 home carriers index; total 40.
	 */
	private int DoSerialize(byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception{
		int pos = offset;
		// Strings are added to the map first so their indexes can be written into the fixed slots.
		int canonicalNameIndex = stringMap.AddString(mCanonicalName);
		int displayNameIndex = stringMap.AddString(mOpnDisplayName);
		pos += SerializeInt32(buf, pos, canonicalNameIndex);
		pos += SerializeInt16(buf, pos, mRealmIndex);
		pos += SerializeInt32(buf, pos, displayNameIndex);
		buf[pos++] = BackwardCompatibilityOperatorType(); 
		pos += SerializeInt32(buf, pos, mNetworkId);
		buf[pos++] = BackwardCompatibilityAutoSignInProtocol(); //consume space for backward compatibility of 'mAutoSignInProtocol'
		buf[pos++] = (byte) (mAllowAutoSignIn ? 1 : 0);
		buf[pos++] = (byte) (mIsAutoConnect ? 1 : 0);
		buf[pos++] = BackwardCompatibilityWpaAuthType(); //consume space for backward compatibility of 'mWpaAuthType'
		buf[pos++] = (byte) (mAcceptTermsRequired ? 1 : 0);
		pos += SerializeFloat(buf, pos, mOpex);
		pos += SerializeFloat(buf, pos, mCapex);
		int realmInt = RealmsListStringIndex(stringMap);
		pos += SerializeInt32(buf, pos, realmInt);
		//New fields added below for backward compatibility
		buf[pos++] = SerializeOperatorType();
		buf[pos++] = SerializeAutoSignInProtocol();
		buf[pos++] = SerializeWpaAuthType();
		buf[pos++] = SerializeWpaFallback();
		// mHomeCarriers is never null after construction (SafeTrimmed), so an index is always
		// written and the reader treats it as required.
		int homeCarriersIndex = stringMap.AddString(mHomeCarriers);
		pos += SerializeInt32(buf, pos, homeCarriersIndex);
		
		return pos - offset;
	}

	// backward compatibility
	private byte BackwardCompatibilityOperatorType(){
		byte result = 0;
		switch (mOperatorType){
			case  OPN_COMPETITOR:
			case  OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
			case  OPN_CORPORATE:
			case  OPN_INTERNATIONAL_ROAMING:
			case  OPN_NATIONAL_ROAMING:
			case  OPN_OPERATOR:
			case  OPN_PARTNER:
					result = SerializeOperatorType();
				break;
		}
		return result;
	}	
	private byte SerializeOperatorType(){
		return (byte)mOperatorType.FromEnumToInt();
	}

	// backward compatibility
	private byte BackwardCompatibilityWpaAuthType(){
		byte result = (byte)TWpaAuthType.WAT_DONT_CONNECT.FromEnumToInt();
		switch (mWpaAuthType){
			case WAT_DONT_CONNECT:
			case  WAT_PEAPv0_EAP_MSCHAPv2:
					result = SerializeWpaAuthType();
				break;
		}
		return result;
	}	

	private byte SerializeWpaAuthType(){
		return (byte)mWpaAuthType.FromEnumToInt();
	}
	
	private byte SerializeWpaFallback(){
		return (byte)mWpaFallback.FromEnumToInt();
	}
	
	// backward compatibility
	private byte BackwardCompatibilityAutoSignInProtocol(){
		byte result = (byte)TAutoSignInProtocol.SIP_WISPR.FromEnumToInt();
		switch (mAutoSignInProtocol){
			case  SIP_NNU:
			case  SIP_WISPR:
					result = SerializeAutoSignInProtocol();
				break;
		}
		return result;
	}	

	private byte SerializeAutoSignInProtocol(){
		return (byte)mAutoSignInProtocol.FromEnumToInt();
	}

	/**
	 * Joins the list with commas, e.g. [3,5,7] becomes "3,5,7" and is added to the map; an empty
	 * list returns -1 and adds nothing.
	 */
	private int RealmsListStringIndex(WfStringMapItf stringMap) throws Exception{
		int realmListStringIndex = EMPTY_STRING_INDEX;
		int listSize = mOtherAcceptedRealmIndexes.size();
		if (listSize > 0){
			StringBuilder realmIndexList = new StringBuilder("");		

			String listSeparator = "";
			for (int i=0; i<listSize; ++i){
				Integer realmIndex = mOtherAcceptedRealmIndexes.get(i);
				realmIndexList.append(listSeparator).append(realmIndex.toString());
				listSeparator = ",";
			}
			realmListStringIndex = stringMap.AddString(realmIndexList.toString());
		}
		return realmListStringIndex;
	}

	/**
	 * Keeps only the low 16 bits: 0x12345 is written as 23 45 and read back as 0x2345.
	 */
	private static int SerializeInt16(byte[] buf, int offset, int value){
		int pos = offset;
		buf[pos++] = (byte) ((value & 0xff00) >>> 8);
		buf[pos++] = (byte) ( value & 0x00ff);
		return pos-offset;
	}	

	// Writes the value in big-endian byte order
	private static int SerializeInt32(byte[] buf, int offset, int value){
		// For example, 0x01020304 is stored as 01 02 03 04.
		int pos = offset;
		buf[pos++] = (byte) ((value & 0xff000000) >>> 24);
		buf[pos++] = (byte) ((value & 0x00ff0000) >>> 16);
		buf[pos++] = (byte) ((value & 0x0000ff00) >>> 8);
		buf[pos++] = (byte) ( value & 0x000000ff);
		return pos-offset;
	}

	private static int SerializeFloat(byte[] buf, int offset, float value){
		int pos = offset;
		// The IEEE 754 bit pattern is written big-endian, so 1.0f becomes 3F 80 00 00.
		int v = Float.floatToIntBits(value);
		buf[pos++] = (byte) ((v & 0xff000000) >>> 24);
		buf[pos++] = (byte) ((v & 0x00ff0000) >>> 16);
		buf[pos++] = (byte) ((v & 0x0000ff00) >>> 8);
		buf[pos++] = (byte) ( v & 0x000000ff);
		return pos-offset;
	}

	/**
	 * Builds a record from the layout written by DoSerialize. Unknown enum codes raise
	 * WfOpnNotSupported, and a missing required string raises a logged Exception.
	 */
	public static WfOpnRecord Deserialize(int serialNumber, byte [] buf, int offset, int bufSize, WfStringMapItf stringMap) throws Exception{
		WfOpnRecord record = CreateDefault();
		record.DoDeserialize(serialNumber, buf, offset, bufSize, stringMap);
		return record;
	}

	private void DoDeserialize(int serialNumber, byte [] buf, int offset, int bufSize, WfStringMapItf stringMap) throws Exception{
		mSerialNumber = serialNumber;
		int pos = offset;
		// Offsets mirror DoSerialize; each pos step must match the width written there or every
		// later field shifts.
		mCanonicalName = DseerializeMappedString(buf, pos, stringMap);
		pos += 4;
		mRealmIndex = DeserializeInt16(buf, pos);
		pos += 2;
		mOpnDisplayName = DseerializeMappedString(buf, pos, stringMap);
		// The 1 skips the legacy operator byte at offset 10; the real value is read from offset
		// 32.
		pos += 4 + 1; // skip 1 byte for backward compatibility
		mNetworkId = DeserializeInt32(buf, pos);
		pos += 4 + 1; // skip 1 byte for backward compatibility
		mAllowAutoSignIn = (buf [pos++] != 0);
		mIsAutoConnect = (buf [pos++] != 0);
		// Skips the legacy WPA byte at offset 18.
		pos += 1; // skip 1 byte for backward compatibility
		mAcceptTermsRequired = (buf [pos++] != 0);
		mOpex = DeserializeFloat(buf, pos); 
		pos += 4;
		mCapex = DeserializeFloat(buf, pos); 
		pos += 4;
		// The realm list index may be -1, so it uses the optional lookup rather than
		// DseerializeMappedString.
		DeserializeOtherAcceptedRealms(buf, pos, stringMap);
		pos += 4;

		//New added fields
		mOperatorType = DeserializeOperatorType(buf, pos);
		pos += 1;
		mAutoSignInProtocol = DeserializeAutoSignInProtocol(buf, pos);
		pos += 1;
		mWpaAuthType = DeserializeWpaAuthType(buf, pos);
		pos += 1;
		mWpaFallback = DeserializeWpaFallback(buf, pos);
		pos += 1;
		mHomeCarriers = DseerializeMappedString(buf, pos, stringMap);
		pos += 4;
	}
	
	private void DeserializeOtherAcceptedRealms(byte [] buf, int offset, WfStringMapItf stringMap) throws Exception{
		String realmIndexesList = DerializeOptionallyNullMappedString(buf, offset, stringMap);
		IntegerArrayFromIntegerListString (mOtherAcceptedRealmIndexes, realmIndexesList);
	}
	
	/**
	 * Wraps an unknown operator code in WfOpnNotSupported, naming the enum type in its message.
	 */
	private TOpnOperatorType DeserializeOperatorType(byte [] buf, int offset) throws WfOpnNotSupported{
		try{
			TOpnOperatorType value = TOpnOperatorType.FromIntToEnum(buf[offset]);
			return value;
		}
		catch(WfException e){
			throw new WfOpnNotSupported("TOpnOperatorType", e.getMessage());
		}
	}
	
	private TAutoSignInProtocol DeserializeAutoSignInProtocol(byte [] buf, int offset) throws WfOpnNotSupported{
		try{
			TAutoSignInProtocol value = TAutoSignInProtocol.FromIntToEnum(buf[offset]);
			return value;
		}
		catch(WfException e){
			throw new WfOpnNotSupported("TAutoSignInProtocol", e.getMessage());
		}
	}
	private TWpaAuthType DeserializeWpaAuthType(byte [] buf, int offset) throws WfOpnNotSupported{
		try{
			TWpaAuthType value = TWpaAuthType.FromIntToEnum(buf[offset]);
			return value;
		}
		catch(WfException e){
			throw new WfOpnNotSupported("TWpaAuthType", e.getMessage());
		}
	}	
	private TWpaAuthType DeserializeWpaFallback(byte [] buf, int offset) throws WfOpnNotSupported{
		try{
			TWpaAuthType value = TWpaAuthType.FromIntToEnum(buf[offset]);
			return value;
		}
		catch(WfException e){
			throw new WfOpnNotSupported("TWpaFallback", e.getMessage());
		}
	}

	/**
	 * Appends to the given list without clearing it and without sorting or filtering. For "3,5,7"
	 * the slices are [0,1), [2,3) and [4,5), giving 3, 5, 7. An empty element as in "3,,5" makes
	 * parseInt throw NumberFormatException.
	 */
	private static void IntegerArrayFromIntegerListString(ArrayList <Integer> integerArray, String intListString){
		if (intListString != null && intListString.length() != 0){
			int listLength = intListString.length();
			int intStart = 0;
			int separator = ',';
			while (intStart < listLength){
				int intEnd = intListString.indexOf(separator, intStart);
				if (intEnd == -1)
					intEnd = listLength;
				String intString = intListString.substring(intStart, intEnd);
				intString.trim();
				Integer integer = new Integer(Integer.parseInt(intString));
				integerArray.add(integer);
				intStart = intEnd + 1;
			}
		}
	}

	/**
	 * A null lookup is logged and thrown with the index in the message, so a map missing an entry
	 * fails the whole record.
	 */
	private String GetMappedStringByIndex(int mapIndex, WfStringMapItf stringMap) throws Exception{
		String s = stringMap.GetStringByIndex(mapIndex);
		if (s == null)
			throw WfLog.LogThrowable(LOG_MODULE,new java.lang.Exception("Failed to find string at index " + mapIndex + " in string map"));
		return s;
	}


	/**
	 * Used for fields the serializer always maps, so the index must resolve.
	 */
	private String DseerializeMappedString(byte[] buf, int offset, WfStringMapItf stringMap) throws Exception{
		int mapIndex = DeserializeInt32(buf, offset);
		return(GetMappedStringByIndex(mapIndex, stringMap));
	}

	/**
	 * -1 is the index written for an empty realm list and is answered with
	 * WfStringUtils.NullString() instead of a map lookup.
	 */
	private String DerializeOptionallyNullMappedString(byte[] buf, int offset, WfStringMapItf stringMap) throws Exception{
		final int mapIndex = DeserializeInt32(buf, offset);
		return (mapIndex == EMPTY_STRING_INDEX) ? WfStringUtils.NullString() : GetMappedStringByIndex(mapIndex, stringMap); 
	}

	private int DeserializeInt16(byte[] buf, int offset){
		int pos = offset;
		int result;
		// Returns an unsigned value from 0 to 0xFFFF; masking each byte stops sign extension.
		result = ((buf [pos++] & 0xff) << 8) | (buf [pos++] & 0xff);
		return result;
	}	

	// Reads a 32-bit int stored in big-endian byte order
	private int DeserializeInt32(byte[] buf, int offset){
		int pos = offset;
		int result;
		// Each byte is masked before shifting, so a stored 0x80 contributes 128 rather than -128.
		result = ((buf [pos++] & 0xff) << 24) | ((buf [pos++] & 0xff) << 16 ) | ((buf [pos++] & 0xff) << 8 ) | (buf [pos++] & 0xff);
		return result;
	}

	private float DeserializeFloat(byte[] buf, int offset){
		int v = DeserializeInt32(buf,  offset);
		return Float.intBitsToFloat(v);
	}

	private static void ComputeSerializationSize(){
		if (mStaticRecordSize < 0){
			// Set to 0 before serializing so that Serialize records the dummy's size as the first
			// one and a nested call does not recompute.
			mStaticRecordSize = 0;
			WfOpnRecord dummyRecord = CreateFromData("/WLAN/dummy/*/*", 0,TAutoSignInProtocol.SIP_WISPR, true, "", 
					TOpnOperatorType.OPN_COMPETITOR,0, true, TWpaAuthType.WAT_DONT_CONNECT, TWpaAuthType.WAT_DONT_CONNECT, false, 0.0f, 0.0f, "");
			byte[] dummyBuffer = new byte[512];
			try {
				WfStringMapItf dummyStringMap = WfMemoryStringMap.Create(16);
				dummyRecord.Serialize(dummyBuffer, 0, 512, dummyStringMap);
			} catch (Exception e) {
				// Ignored
			}
		}
	}

	private static final String LOG_MODULE = "WfOpnRecord";
	/**
	 * Maps null to "" so every string field has a value to add to the string map.
	 */
	private static String SafeTrimmed(String s){
		return (s == null) ? "" : s.trim();
	}

}
