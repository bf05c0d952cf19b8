package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The purpose of this class is to write/create OPN files. This class helps to dump
 * Operator Profile Network (OPN) data into a valid OPN file.
 * <br>
 * In addition to the record data, this class requires an OutputStream argument, 
 * which will be used for writing the created file.
 * <br>
 * The following steps should be followed in case this class is used for file
 * creation:
 * <ul>
 * <li> Call Create (). 
 * <li> Call GetTimestamp () to retrieve the time stamp of the file.
 * <li> Call AddRecord () for each entry.
 * <li> Call Dump (), supplying an OutputStream for the created file.
 * </ul>
 */
public class WfOpnFileCreator implements WfUnknownItf
{    
    private WfMemoryStringMap                   mStringMap;
    private OutputStream                        mOutputStream;
    private ArrayList<WfOpnRealmRecord>         mCredentialsRealmList;
    private ArrayList<WfOpnRealmRecord>         mAcceptTermsRealmList;
    /**
     * Keys are realm names in lower case, so "Foo" and "foo" resolve to one realm across both
     * realm lists.
     */
    private HashMap<String,WfOpnRealmRecord>    mRealmHashLowerCase;                    // HashMap containing realms data. Identifies realms by name in lower case
    /**
     * Set only in SerializeCredentialsRealms, so SerializeRealms must not run before it.
     */
    private int                                 mRealmRecordSerializationSize;          // The size of a single Realm record, as returned by GetSerializationSize ()
    private ArrayList<WfOpnRecord>              mRecordList;                            // Storage for all OPN records
    private HashMap<String,WfOpnRecord>         mRecordHash;                            // HashMap containing WLAN network data. Maps each network by its canonical string name
    private HashMap<String,String>              mRecordAcceptedRealmsHash;              // Maps each network's canonical name to the comma separated names of the other realms it accepts
    private byte[]                              mSerializationBuffer;
    private long                                mTimestamp;
    private CRC32                               mCrc;
    

    /**
     * Return the prefix string for a file.
     * @return  the prefix
     */
    public static String FilePrefix ()
    {
        // Fixed prefix returned to callers. It is not written by Dump itself.
        return "OPN13";
    }
    
    /**
     * Create a WfOpnFileCreator instance. It does not contain items until 
     * execution of AddRecord ().
     * @return  the created object
     */
    public static WfOpnFileCreator Create ()
    {
        WfOpnFileCreator self = new WfOpnFileCreator ();
        self.Construct ();
        return self;
    }
    
    /**
     * Return the time stamp of the file.
     * @return  the time stamp
     */
    public long     GetTimestamp ()
    {
        return mTimestamp;
    }
    
    /**
     * Add a new record to the output. When finished, call Dump () to write
     * the file contents.
     * @param canonicalName             input containing Operator Profile Network canonical name, used as an identifier of the network
     * @param networkId                 input containing the Operator's Network ID
     * @param opnDisplayName            input containing Operator Profile Network display name
     * @param operatorType              input containing the operator type
     * @param realmName                 input containing the realm name for this Open Profile
     * @param realmDisplayName          input containing the realm display name for this Open Profile
     * @param realmPrompt               input containing the realm prompt for this Open Profile, shown to the user who needs to enter credentials
     * @param signInProtocol            input containing the sign-in protocol
     * @param isAutoSignIn              input describing whether to auto sign in to the Open Profile Network
     * @param wpaAuthType               input which WPA/WPA2 authentication protocol to use
     * @param wpaFallback               input defines the fallback WPA/WPA2 protocol. It may differ from WAT_DONT_CONNECT only if wpaAuthType is WAT_EAP_SIM
     * @param isAutoConnect             input which defines whether to automatically connect to this Open Profile Network
     * @param acceptTermsRequired       input flag which determines if explicit acceptance of terms by the end user is required before connecting to this network
     * @param opex                      input The Operational expenses
     * @param capex                     input The Capital expenses
     * @param otherAcceptedRealms       input The comma separated names of the realms of other OPNs that this network accepts.
     * @param homeCarriers              input A comma separated list of home carrier names.
     * @throws Exception if the values are illegal or the canonical name was already added
     */
    public void AddRecord (String canonicalName, int networkId, String opnDisplayName, 
            TOpnOperatorType operatorType, String realmName, String realmDisplayName, 
                String realmPrompt, TAutoSignInProtocol signInProtocol,
                    boolean isAutoSignIn, TWpaAuthType wpaAuthType, TWpaAuthType wpaFallback, 
                    boolean isAutoConnect, boolean acceptTermsRequired, float opex, float capex,String otherAcceptedRealms,String homeCarriers)
                            throws Exception
    {
        // Any fallback other than WAT_DONT_CONNECT is allowed only when the main method is
        // WAT_EAP_SIM. For example, WAT_EAP_SIM with a fallback is accepted, while any other
        // method with that fallback throws.
        if (wpaFallback != TWpaAuthType.WAT_DONT_CONNECT && wpaAuthType != TWpaAuthType.WAT_EAP_SIM)
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                    new IllegalArgumentException("Illegal values for \"" +
                    canonicalName + "\": WAP2-E fallback can only be specified if the main WPA2-E method is " + 
                    TWpaAuthType.WAT_EAP_SIM.FromEnumToWebString()));
        
        // The realm is registered before the duplicate name check. If the check then throws, the
        // realm remains in the lists and will still be written by Dump.
        int realmIndex = AddRealm(realmName,
                realmDisplayName, isAutoSignIn, acceptTermsRequired, signInProtocol,
                realmPrompt);
        WfOpnRecord record = WfOpnRecord.CreateFromData(canonicalName,
                networkId, signInProtocol, isAutoSignIn, opnDisplayName, operatorType,
                realmIndex, isAutoConnect, wpaAuthType,
                wpaFallback, acceptTermsRequired, opex, capex,homeCarriers);
        if (mRecordHash.get (canonicalName) != null)
            throw WfLog.LogThrowable("WfOpnFileCreator", 
                    new IllegalArgumentException(DuplicatedCanonicalName(canonicalName)));
        mRecordHash.put(canonicalName, record);
        mRecordList.add(record);
        // Accepted realm names are stored raw and resolved only in Validate or Dump. An unknown
        // name therefore fails at that point, not here.
        if ( otherAcceptedRealms != null && otherAcceptedRealms.length() > 0 )
            mRecordAcceptedRealmsHash.put(canonicalName,otherAcceptedRealms);
    }
    
    /**
     * When OPN List has been populated with records using AddRecord (), 
     * caller executes this function. Dump () will write the file to the 
     * given OutputStream, which must be available to write.
     * @param outputStream   output stream reference to which to write the created file to
     * @throws Exception if a record refers to an unknown realm or writing fails
     */
    public void Dump (OutputStream outputStream) throws Exception
    {
        // The CRC restarts on each Dump. Prepare must precede Serialize because it sizes the
        // shared buffer and fixes the realm indexes written into records.
        mOutputStream = outputStream;
        CreateCrc ();
        Prepare ();
        Serialize ();
    }
    
    /**
     * Resolves every accepted realm name and throws on the first unknown one. Records are left
     * unchanged.
     */
    public void Validate ()  throws Exception
    {
        AddAcceptedRealmsToAllrecords(TOperationMode.OPM_VALIDATION_ONLY);
    }
    
    private WfOpnFileCreator ()
    {
        mCredentialsRealmList = new ArrayList<WfOpnRealmRecord> ();
        mAcceptTermsRealmList = new ArrayList<WfOpnRealmRecord> ();
        mRealmHashLowerCase = new HashMap<String,WfOpnRealmRecord> ();
        mRecordList = new ArrayList<WfOpnRecord>();
        mRecordHash = new HashMap<String,WfOpnRecord> ();
        mRecordAcceptedRealmsHash = new HashMap<String,String>();
    }
    
    private void Construct ()
    {
        // The timestamp is taken once at creation and is the first 8 bytes written by Dump.
        mTimestamp = System.currentTimeMillis();
        mStringMap = WfMemoryStringMap.Create ();        
    }
    
    private void Prepare () throws Exception
    {
        // One buffer sized for an OPN record is reused for every write. It serves realm records
        // and 4 or 8 byte integers too, so it must be at least as large as each of those.
        int maxSerializationUnit = WfOpnRecord.GetSerializationSize ();
        mSerializationBuffer  = new byte[maxSerializationUnit];   
        OffsetAcceptTermsRealmIndexes ();
        AddAcceptedRealmsToAllrecords(TOperationMode.OPM_FILE_CREATION); // Add the indexes of the other accepted realms to the records
    }

    /**
     * Accept-terms realms are written after the credentials realms, so their indexes are shifted
     * by the credentials count. For example, with 3 credentials realms, accept-terms realm 0
     * becomes 3. Calling this twice would shift indexes again, and so would a second Dump.
     */
    private void OffsetAcceptTermsRealmIndexes ()
    {
        final boolean ACCEPT_TERMS_REQUIRED = true;
        int acceptTermsRealmIndexOffset = RealmRecordIndexOffset (ACCEPT_TERMS_REQUIRED);
        
        // Realms lookup data 

        Iterator<WfOpnRealmRecord> iterator = mAcceptTermsRealmList.iterator();
        while (iterator.hasNext())
        {
            WfOpnRealmRecord realmRecord = iterator.next();
            realmRecord.OffsetIndex (acceptTermsRealmIndexOffset);
        }

        // Record data:
        
        Iterator<WfOpnRecord> recordIterator = mRecordList.iterator();
        while (recordIterator.hasNext())
        {
            WfOpnRecord opnRecord = recordIterator.next();
            int indexOffset = RealmRecordIndexOffset (opnRecord.GetAcceptTermsRequired());
            opnRecord.OffsetRealmIndex (indexOffset);
        }
    }
    
    /**
     * This order defines the file layout: timestamp, credentials realms, records, string map,
     * version, accept-terms realms, CRC. Realm strings must be in the map before any
     * serialization, or they would be missing from the written string map.
     */
    private void Serialize () throws Exception
    {
        AddInt64 (mTimestamp);
        StoreCredentialsRealmsStringsInMap ();
        StoreAcceptTermsRealmsStringsInMap ();
        SerializeCredentialsRealms ();
        SerializeRecords ();
        SerializeStringMap ();
        SerializeFileVersion ();
        SerializeAcceptTermsRealms ();
        WriteCrc ();
    }

    private void SerializeRealms (ArrayList<WfOpnRealmRecord> realmList) throws Exception
    {
        int listSize = realmList.size();
        // Each realm list is written as a count followed by fixed-size entries. The entry size is
        // written once, before the credentials list.
        AddInt32 (listSize); // Add total number of Realm records
        for (int i = 0; i < listSize; i++)
        {
            WfOpnRealmRecord record = realmList.get (i);
            record.Serialize (mSerializationBuffer, 0, mSerializationBuffer.length, mStringMap);
            // Only the realm record size is written, although the full buffer is passed to
            // Serialize.
            AddOutput (mSerializationBuffer, 0, mRealmRecordSerializationSize);
        }        
    }
    
    private void StoreAcceptTermsRealmsStringsInMap () throws Exception
    {
        StoreRealmsStringsInMap (mAcceptTermsRealmList);
    }
    
    private void StoreCredentialsRealmsStringsInMap () throws Exception // Store all realm strings in the map
    {
        StoreRealmsStringsInMap (mCredentialsRealmList); 
    }

    private void StoreRealmsStringsInMap (ArrayList<WfOpnRealmRecord> realmList) throws Exception // Store all realm strings in the map
    {
        int listSize = realmList.size();
        for (int i = 0; i < listSize; i++)
        {
            WfOpnRealmRecord record = realmList.get (i);
            record.StoreStringsInMap (mStringMap);
        }
    }
    
    private void SerializeCredentialsRealms () throws Exception
    {
        mRealmRecordSerializationSize = WfOpnRealmRecord.GetSerializationSize ();
        AddInt32 (mRealmRecordSerializationSize); // Add Realm entity serialization size in the file
        SerializeRealms (mCredentialsRealmList);
    }
    
    private void SerializeFileVersion () throws Exception
    {
        AddInt32(1); // Write file version to file
    }
    
    private void SerializeAcceptTermsRealms () throws Exception
    {
        SerializeRealms (mAcceptTermsRealmList); 
    }
    
    private int RealmRecordIndexOffset (boolean acceptTermsRequired)
    {
        return acceptTermsRequired ? mCredentialsRealmList.size() : 0;
    }
    
    private void SerializeRecords () throws Exception
    {
        int listSize = mRecordList.size();
        int recSize = WfOpnRecord.GetSerializationSize();
        AddInt32 (recSize); // Add WfOpnRecord serialization size in the file
        AddInt32 (listSize); // Add total number of records
        for (int i = 0; i < listSize; i++)
        {
            WfOpnRecord record = mRecordList.get (i);
            record.Serialize (mSerializationBuffer, 0, mSerializationBuffer.length, mStringMap);
            AddOutput (mSerializationBuffer, 0, recSize);
        }
    }
    
    private void SerializeStringMap () throws IOException
    {
        int dataLen = mStringMap.GetDataLen();
        int numStrings = mStringMap.GetSize();
        AddInt32 (dataLen); // Serialize total length
        AddInt32 (numStrings); // Serialize number of strings
        AddOutput (mStringMap.GetData(), 0, dataLen); // Serialize buffer    
    }
    
    /**
     * Exactly one of SSID or BSSID must be non-null. The return value is true when matching by
     * SSID.
     */
    public boolean VerifyValidityAndDecideIfBySsid (String ssidStr, String bssidStr, boolean allowWispr, TWpaAuthType wpaAuthType, boolean isAutoConnect, boolean acceptTermsRequired) throws IllegalArgumentException
    {
        boolean bySsid = true;
        if (ssidStr == null)
        {
            if (bssidStr == null)
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                    new IllegalArgumentException("Both SSID and BSSID are NULL"));
            bySsid = false;
        }
        else if (bssidStr != null)
            throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new IllegalArgumentException("Either BSSID or SSID can have value, but not both. This happens with BSSID=\"" + bssidStr + "\", SSID=\"" + ssidStr + "\""));
        
        // Accept-terms networks must have WISPr off, WPA2-Enterprise set to WAT_DONT_CONNECT, and
        // auto connect on.
        if ((acceptTermsRequired)
            && (allowWispr || (wpaAuthType != TWpaAuthType.WAT_DONT_CONNECT) || (isAutoConnect == false)))
        {
            StringBuilder sb = new StringBuilder("");
            if (bySsid)
                    sb.append("SSID=\"").append(ssidStr).append("\"");
            else
                    sb.append("BSSID=\"").append(bssidStr).append("\"");
        throw WfLog.LogThrowable("WfOpnFileCreator", 
            new IllegalArgumentException("When AcceptTermsRequired is \"True\", WISPrAutoSignIn must be \"False\", "
                    + "AutoConnect must be \"True\" and WPA2-Enterprise must be \"No\". This is not the case with " + sb));
        }
            
        return bySsid;
    }
    
    
    /**
     * Add a single Realm record to this instance. If a record with the 
     * same Realm name already exists, a match between all following
     * parameters is verified:
     * <ul>
     * <li>Display name.
     * <li>Flag determining if Auto-Sign In is allowed or not.
     * <li>Flag determining if acceptance of Terms and Conditions is required.
     * </ul>
     * If there is a mismatch regarding any of these fields, an exception is thrown.
     * Method returns the internal index value, which the newly created record
     * has, or, if a duplicate record is detected - existing realm index value.
     * @param name                      input containing the realm name.
     * @param displayName               input containing the realm display name.
     * @param isAutoSignIn              input flag which determines if auto sign in is allowed or not
     * @param acceptTermsRequired       input flag which determines if explicit acceptance of terms by the end user is required before connecting to this network
     * @param signInProtocol            input containing the sign-in protocol
     * @param prompt                    input containing the realm prompt
     * @return int value representing the realm index.
     * @throws Exception if the names are empty, too many realms exist, or attributes do not match when same realm name is detected.
     */
    private int AddRealm (String name, String displayName, boolean isAutoSignIn, boolean acceptTermsRequired, TAutoSignInProtocol signInProtocol, String prompt) throws Exception
    {
        ValidateRealmName (name);
        ValidateDisplayName(displayName, signInProtocol);
        // The first call for a name fixes the realm's stored name, prompt and sign-in protocol.
        // Later calls compare only display name, auto sign-in and the accept-terms flag.
        WfOpnRealmRecord realm = mRealmHashLowerCase.get (name.toLowerCase()); // For validation purposes, compare realms, determined by their names, in lower case
        if (realm == null) // Not already added
        {
            ArrayList<WfOpnRealmRecord> realmList;
            if (acceptTermsRequired)
                realmList = mAcceptTermsRealmList;
            else
                realmList = mCredentialsRealmList; 
            
            // Each list holds at most 0xFFFF realms, so new realm indexes stay within 0 to 65534
            // before the accept-terms offset.
            if (realmList.size() == 0xFFFF) // No place for more realms
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new Exception("Max number of realms exceeded"));
            // The index is the position within its own list. Both lists start at 0 until
            // OffsetAcceptTermsRealmIndexes runs.
            realm = WfOpnRealmRecord.Create (realmList.size(), name, 
                                            displayName, isAutoSignIn, acceptTermsRequired, prompt);                
            mRealmHashLowerCase.put (name.toLowerCase(), realm);
            realmList.add (realm); // Add new Realm record to the list
        }
        else // Realm name already present
        {   // Make sure that all realm's attributes are as before:
            String prevDisplayName = realm.GetDisplayName();
            // Display names are compared case-sensitively, although realm names are matched
            // ignoring case.
            if ((displayName == null ? "" : displayName).compareTo (prevDisplayName) != 0)
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new Exception ("Realm \"" + name + "\" has more than one display name (\"" + prevDisplayName + "\" and \"" + displayName));
            if (realm.GetAllowAutoSignIn() != isAutoSignIn)
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new Exception ("Realm \"" + name + "\" has inconsistent auto-signin flag"));
            if (realm.GetAcceptTermsRequired() != acceptTermsRequired)
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new Exception ("Realm \"" + name + "\" has inconsistent accept-terms flag"));
        }
        return realm.GetIndex();
    }
    
    private boolean IsEmptyName(String name)
    {
        int length = 0;
        
        if (name != null)
        {
            String trimmed = name.trim();
            length = trimmed.length();
        }
        
        return (length == 0);
    }
    
    private void ValidateDisplayName(String displayName, TAutoSignInProtocol signInProtocol) throws Exception
    {
        if (signInProtocol == TAutoSignInProtocol.SIP_WISPR && IsEmptyName(displayName))
        {
            throw WfLog.LogThrowable("WfOpnFileCreator",
                    new Exception("Realm display Name in empty when auto sign in protocol is WISPr"));
        }
    }
    
    private void ValidateRealmName(String realmName) throws Exception
    {
        if (IsEmptyName(realmName))
            throw WfLog.LogThrowable("WfOpnFileCreator", 
                    new Exception("Realm Name in empty"));
    }
    
    private static String DuplicatedCanonicalName (String canonicalName)
    {
        StringBuilder sb = new StringBuilder ("");
        sb.append("Canonical name \"").append(canonicalName).append("\" appears in two different OPNs");
        return sb.toString();
    }

    private static String UnknownRealm (String realm)
    {
        StringBuilder sb = new StringBuilder ("");
        sb.append("Unknown realm \"").append(realm).append("\"");
        return sb.toString();
    }
    
    
    private void AddInt32 (int n) throws IOException
    {
        WfFileFormat.SerializeInt32 (n, mSerializationBuffer, 0);
        AddOutput (mSerializationBuffer, 0, 4);
    }
    
    private void AddInt64 (long n) throws IOException
    {
        WfFileFormat.SerializeInt64 (n, mSerializationBuffer, 0);
        AddOutput (mSerializationBuffer, 0, 8);
    }

    private void AddOutput (byte[] buf, int offset, int len) throws IOException
    {
        // Every byte goes through here and is counted in the CRC. The final CRC written by
        // WriteCrc is not included.
        mCrc.update(buf, offset, len);
        mOutputStream.write (buf, offset, len); 
    }
    
    private void CreateCrc ()
    {
        mCrc = new CRC32 ();
    }
    
    private void WriteCrc () throws IOException
    {
        // Writes the CRC as 8 bytes big-endian. The DataOutputStream is not flushed or closed, and
        // the caller owns the stream.
        DataOutputStream dataStream = new DataOutputStream (mOutputStream);
        long crcValue = mCrc.getValue();
        dataStream.writeLong(crcValue);
    }
    
    private void AddAcceptedRealmsToAllrecords(TOperationMode operationMode) throws Exception
    {
        for (Map.Entry<String, String> accepteRealmEntry : mRecordAcceptedRealmsHash.entrySet()) {
            String canonicalName = accepteRealmEntry.getKey();            
            String otherAcceptedRealms = accepteRealmEntry.getValue();
            WfOpnRecord record = mRecordHash.get(canonicalName);
            AddAcceptedRealmsToRecord(otherAcceptedRealms,record,operationMode);
        }
    }
        
    private void AddAcceptedRealmsToRecord(String realmNamesList,WfOpnRecord record,TOperationMode operationMode) throws Exception {
        // The list is split on commas and each name is trimmed. An empty item, as in "a,,b", looks
        // up an empty name and throws as an unknown realm.
        String[] realms = realmNamesList.split(",");
        for (String realm : realms) {
            String realmOnList = realm.trim();
            WfOpnRealmRecord realmOnListRecord = mRealmHashLowerCase.get (realmOnList.toLowerCase());
            if ( realmOnListRecord == null ) // Unknown realm
            {
                throw WfLog.LogThrowable("WfOpnFileCreator", 
                        new Exception(UnknownRealm (realmOnList)));
            }
            else
            {
                if (operationMode == TOperationMode.OPM_VALIDATION_ONLY)
                    continue;
                // The index is read after the accept-terms offset was applied in Prepare, so it
                // matches the index written in the file.
                Integer realmOnListIndex = new Integer(realmOnListRecord.GetIndex());
                record.AddOtherAcceptedRealm(realmOnListIndex);
            }
        }
    }
    
    // Private types
    private enum TOperationMode {
        OPM_FILE_CREATION,
        OPM_VALIDATION_ONLY;
    }
    
}
