/*
 * Holds one OPN's realm name, display name, auto sign-in and accept-terms flags and prompt, and
 * converts them to and from a fixed-size byte record in which each string is stored as a 4-byte
 * index into a shared string map. The record size is static and is learned once by serializing an
 * empty record into a scratch buffer. Create and GetSerializationSize trigger that step, so
 * Serialize and DoDeserialize can check lengths against it. Strings are trimmed on construction,
 * with null turned into an empty string.
 */
package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

/**
 * Values describing realm name, display name, sign-in flags and prompt associated with
 * one OPN.
 */
public class WfOpnRealmRecord implements WfUnknownItf
{
    // ************************************************************
    // Public/Package Methods
    // ************************************************************
    private static int mStaticRecordSize = -1;        // size of record (all records have the same size)

    /**
     * Returns the byte length shared by every record: 14 in the layout written by DoSerialize,
     * which is three 4-byte string indices plus two flag bytes.
     */
    public  static  int GetSerializationSize()
    {
        ComputeSerializationSize();
        return mStaticRecordSize;
    }

    /**
     * Computes the static size before constructing, so the size is known before any record is
     * serialized or deserialized.
     */
    public static WfOpnRealmRecord Create(int index, String name, String displayname, boolean allowAutoSignIn, boolean acceptTermsRequired, String prompt)
    {
        ComputeSerializationSize();
        WfOpnRealmRecord    self    = new WfOpnRealmRecord(index, name, displayname, allowAutoSignIn, acceptTermsRequired, prompt);
        return self;
    }

    private WfOpnRealmRecord(int index, String name, String displayname, boolean allowAutoSignIn, boolean acceptTermsRequired, String prompt)
    {
        mIndex               = index;
        mName = SafeTrimmed(name);
        mDisplayName = SafeTrimmed(displayname);
        mAllowAutoSignIn     = allowAutoSignIn;
        mAcceptTermsRequired = acceptTermsRequired;
        mPrompt = SafeTrimmed(prompt);
    }

    /**
     * Goes through Create, so the copy carries the same index and flags and re-trims strings that
     * are already trimmed.
     */
    public WfOpnRealmRecord Clone()
    {
        WfOpnRealmRecord result = Create(mIndex, mName, mDisplayName, mAllowAutoSignIn, mAcceptTermsRequired, mPrompt);
        return result;
    }

    /**
     * Adds the three strings in the same order that DoSerialize adds them.
     */
    public void StoreStringsInMap(WfStringMapItf  stringMap) throws Exception
    {
        stringMap.AddString(mName);
        stringMap.AddString(mDisplayName);
        stringMap.AddString(mPrompt);
    }

    /**
     * Writes the record at offset and returns the fixed record size. The size check is skipped
     * while the static size is still 0 or -1, which is the case during the first dummy
     * serialization.
     */
    public int Serialize(byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception
    {
        // Make sure the buffer can hold a record, once the record size is known
        if (mStaticRecordSize > 0 && maxSize < mStaticRecordSize)
        {
            throw WfLog.LogThrowable("WfOpnRealmRecord", new Exception("WfOpnRealmRecord: Serialization buffer too small"));
        }

        // Do it for real
        mOffset = offset;
        // DoSerialize advances mOffset from the start offset as it writes.
        DoSerialize(buf, stringMap);

        // Next time we serialize another object, we want to check their sizes
        int used = mOffset - offset;
        // The first serialization fixes the size, e.g. starting at offset 100 and ending at 114
        // gives 14; every later record must use exactly that many bytes or an exception is thrown.
        if (mStaticRecordSize <= 0)
            mStaticRecordSize = used;
        else if (used != mStaticRecordSize)
            throw WfLog.LogThrowable("WfOpnRealmRecord", new Exception("WfOpnRealmRecord: Internal error, different records have different sizes"));

        return mStaticRecordSize;
    }

    /**
     * Starts from a placeholder record and overwrites every field from the buffer; the index comes
     * from the caller, not from the bytes.
     */
    public static WfOpnRealmRecord Deserialize(int index, byte[] buf, int offset, int len, WfStringMapItf stringMap) throws Exception
    {
        WfOpnRealmRecord    result    = Create(-1, "", "", false, false, "");
        // Do it for real
        result.DoDeserialize(index, buf, offset, len, stringMap);
        return result;
    }

    public int GetIndex()
    {
        return mIndex;
    }

    /**
     * Shifts the index by delta, e.g. 5 with delta 3 gives 8.
     */
    public void OffsetIndex(int delta)
    {
        mIndex += delta;
    }

    public String GetName()
    {
        return mName;
    }

    public String GetDisplayName()
    {
        return mDisplayName;
    }

    public boolean GetAllowAutoSignIn()
    {
        return mAllowAutoSignIn;
    }

    public boolean GetAcceptTermsRequired()
    {
        return mAcceptTermsRequired;
    }

    public String GetPrompt()
    {
        return mPrompt;
    }

    // ************************************************************
    // Private Members
    // ************************************************************

    private int mIndex;               // index of record
    /**
     * Cursor shared by the helper methods, each of which advances it as it reads or writes, so one
     * instance must not serialize or deserialize two things at once.
     */
    private int mOffset;              // current offset while serializing or deserializing
    private String mName;           // name for OPN
    private String mDisplayName;    // display name for OPN
    private boolean mAllowAutoSignIn; // flag for OPN
    private boolean mAcceptTermsRequired;
    private String mPrompt;

    // ************************************************************
    // Helpers
    // ************************************************************

    private void DoSerialize(byte[] buf, WfStringMapItf stringMap) throws Exception
    {
        // This order defines the byte layout (name, display name, auto sign-in byte, accept-terms
        // byte, prompt), and DoDeserialize must read the fields in the same order.
        SerializeString(buf, mName, stringMap);
        SerializeString(buf, mDisplayName, stringMap);
        buf[mOffset++] = (byte) (mAllowAutoSignIn ? 1 : 0);
        buf[mOffset++] = (byte) (mAcceptTermsRequired ? 1 : 0);
        SerializeString(buf, mPrompt, stringMap);
    }

    private void SerializeString(byte[] buf, String str, WfStringMapItf stringMap) throws Exception
    {
        //
        // Find index of string
        //
        int index = stringMap.AddString(str);
        // Only the index returned by the map is written, not the characters of the string.
        SerializeInt(buf, index);
    }

    private void DoDeserialize(int recordIndex, byte[] buf, int offset, int len, WfStringMapItf stringMap) throws Exception
    {
        // Rejects a slice shorter than the learned record size, which Create has already computed
        // by the time Deserialize gets here.
        if (len < mStaticRecordSize)
        {
            throw WfLog.LogThrowable("WfOpnRealmRecord", new Exception("WfOpnRealmRecord: Deserialization buffer too small"));
        }
        else
        {
            mIndex = recordIndex;
            mOffset = offset;
            mName = DeserializeString(buf, stringMap);
            mDisplayName = DeserializeString(buf, stringMap);
            // Any nonzero byte reads as true.
            mAllowAutoSignIn = (buf[mOffset++] != 0);
            mAcceptTermsRequired = (buf[mOffset++] != 0);
            mPrompt = DeserializeString(buf, stringMap);
        }
    }

    private String DeserializeString(byte[] buf, WfStringMapItf stringMap) throws Exception
    {
        //
        // First get the string id
        //
        int id = DeserializeInt(buf, stringMap);
        //
        // Now get string
        //
        return stringMap.GetStringByIndex(id);
    }

    /**
     * Big-endian, most significant byte first: 258 becomes the bytes 0, 0, 1, 2.
     */
    private void SerializeInt(byte[] buf, int val)
    {
        int no_sign_val = val;
        buf[mOffset++] = (byte)((no_sign_val & 0xff000000) >>> 24);
        buf[mOffset++] = (byte)((no_sign_val & 0x00ff0000) >>> 16);
        buf[mOffset++] = (byte)((no_sign_val & 0x0000ff00) >>>  8);
        buf[mOffset++] = (byte)(no_sign_val & 0x000000ff);
    }

    private int DeserializeInt(byte[] buf, WfStringMapItf stringMap) throws Exception
    {
        int numVal = 0;
        //
        //  First get the 4 bytes
        //

        numVal = (buf[mOffset++] & 0xff) << 24;
        // Masking with 0xff stops negative bytes from sign-extending into the higher bits before
        // the shift.
        numVal |= (buf[mOffset++] & 0xff) << 16;
        numVal |= (buf[mOffset++] & 0xff) << 8;
        numVal |= (buf[mOffset++] & 0xff);

        return numVal;
    }

    private static void ComputeSerializationSize()
    {
        if (mStaticRecordSize  < 0)
        {
            // Serialize a dummy record once to learn the fixed record size
            mStaticRecordSize = 0;

            // The size was set to 0 just above, so the nested Create call skips this block instead
            // of recursing, and Serialize treats 0 as unknown and stores the number of bytes used.
            WfOpnRealmRecord dummyRecord     = Create(0, "", "", false, false, "");
            // 512 bytes is far more than the 14 a record needs.
            byte[]    dummyBuffer     = new byte[512];
            try
            {
                // Doing a dummy serialization will initialize the mStaticRecordSize variable in this class.
                WfMemoryStringMap dummyStringMap  = WfMemoryStringMap.Create(16);
                WfStringMapItf stringMap = dummyStringMap;
                dummyRecord.Serialize(dummyBuffer, 0, 512, stringMap);
            }
            catch (Exception e)
            {
            }
        }
    }

    private static String SafeTrimmed(String str)
    {
        return (null == str) ? "" : str.trim();
    }
}
