/*
 * Represents one access point in a public cache: its 6-byte BSSID, a category code, and a flags
 * byte. The flags byte packs the public and captive marks together with 2-bit login and pay codes.
 * Records are made through GetInstance, which copies the BSSID, or rebuilt from 8 bytes by
 * Deserialize. Serialize writes the same 8-byte layout back, and GetFlags builds the flags byte
 * from SharingFlags and CaptiveFlags. The static flag constants and shifts define the bit layout
 * for both reading and writing.
 */
package com.bratenor.cache.pub;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptivePayType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class WfPublicCacheBssidRecord implements WfUnknownItf
{
    /**
     * Flags byte layout: bit 0 is public, bit 1 is captive, bits 2-3 hold the login code and bits
     * 4-5 hold the pay code. For example, public, captive, login code 1 and pay code 2 give 1 | 2
     * | 4 | 32 = 39.
     */
    static private int PUBLIC_FLAG = 1;
    static private int CAPTIVE_FLAG = 2;
    static private int LOGIN_TYPE_FLAGS_SHIFT = 2;
    static private int PAY_TYPE_FLAGS_SHIFT = 4;
    /**
     * Holds a 6-byte copy when built by GetInstance, but SetBssid stores whatever array it is
     * given.
     */
    private byte[] mBssid;
    private boolean mIsPublic;
    private int mCategoryCode;
    private boolean mIsCaptive;
    private TCaptiveLoginType mLoginType;
    private TCaptivePayType mPayType;
    
    //==========================================================================================
    public static WfPublicCacheBssidRecord GetInstance(byte[] bssidBuffer, int bssidOffset,
            boolean isPublic, int categoryCode, boolean isCaptive, 
            TCaptiveLoginType loginType, TCaptivePayType payType)
    {
        // Copies the 6 bytes starting at bssidOffset so the record does not share the caller's
        // buffer. The buffer must hold at least bssidOffset + 6 bytes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        byte[] bssid = new byte[6];
        for (int i = 0; i < 6; i++)
        {
            bssid[i] = bssidBuffer[bssidOffset + i];
        }
        WfPublicCacheBssidRecord self = new WfPublicCacheBssidRecord(bssid, isPublic, 
                categoryCode, isCaptive, loginType, payType);
        return self;
    }

    //==========================================================================================
    // 6 bssid bytes + category byte + flags byte
    public static int GetSerializationSize()
    {
        return 8;
    }
    
    //==========================================================================================
    public static WfPublicCacheBssidRecord Deserialize(byte[] buf, int offset, int len) throws IOException
    {
        // Only len is checked here; buf itself must still hold at least offset + 8 bytes.
        if (len < GetSerializationSize())
            throw WfLog.LogThrowable("WfPublicCacheBssidRecord", 
                    new IOException("Cannot deserialize: Not enough bytes"));
        
        // The category byte is read unsigned, from 0 to 255. If TCategory does not recognise the
        // code, FromIntToEnum throws and the record stores the code of CTG_OTHER instead, so an
        // unknown category does not fail the read.
        int categoryCode = buf[offset + 6] & 0xff;
        try
        {
            TCategory.FromIntToEnum(categoryCode);
        }
        catch (WfException e)
        {
            categoryCode = TCategory.CTG_OTHER.FromEnumToInt();
        }
        
        // The flags byte follows the category byte. With flags 39, isPublic and isCaptive are both
        // true, and the two helpers yield login code 1 and pay code 2.
        int flags = buf[offset + 6 + 1] & 0xff;
        boolean isPublic = ((PUBLIC_FLAG & flags) != 0);
        boolean isCaptive = ((CAPTIVE_FLAG & flags) != 0);
        
        TCaptiveLoginType loginType = FlagsToLoginType(flags);
        TCaptivePayType payType = FlagsToPayType(flags);
        // GetInstance copies the BSSID out of buf starting at offset, so the returned record holds
        // its own array.
        WfPublicCacheBssidRecord record = 
            WfPublicCacheBssidRecord.GetInstance(buf, offset, isPublic, categoryCode, isCaptive, loginType, payType);
        return record;
    }

    //==========================================================================================
    public void Serialize(byte[] buf, int offset, int maxSize) throws IOException
    {
        if (maxSize < GetSerializationSize())
            throw WfLog.LogThrowable("WfPublicCacheBssidRecord", 
                    new IOException("Cannot serialize public cache record: too little space"));

        // The category is written as a single byte, so codes above 255 are rejected rather than
        // truncated.
        if (mCategoryCode > 0xff)
            throw WfLog.LogThrowable("WfPublicCacheBssidRecord", 
                    new IOException("WeFi: This file version is supporting categories only up to 255"));
        
        for (int i = 0; i < 6; i++)
        {
            // offset is a local copy and the caller's index does not move, so the caller must
            // advance by GetSerializationSize itself.
            buf[offset++] = mBssid[i];
        }
        
        buf[offset++] = (byte)mCategoryCode;
        buf[offset++] = GetFlags();
    }

    //==========================================================================================
    public byte[] GetBssid()
    {
        // Returns the internal array, not a copy. Changing it changes the record and its sort
        // position under WfPublicCacheBssidRecordComparator.
        return mBssid;
    }

    //==========================================================================================
    public void SetBssid(byte[] value)
    {
        mBssid = value;
    }

    //==========================================================================================
    public boolean GetIsPublic()
    {
        return mIsPublic;
    }

    //==========================================================================================
    public void SetIsPublic(boolean value)
    {
        mIsPublic = value;
    }

    //==========================================================================================
    public int GetCategoryCode()
    {
        return mCategoryCode;
    }

    //==========================================================================================
    public void SetCategoryCode(int value)
    {
        mCategoryCode = value;
    }

    //==========================================================================================
    public boolean GetIsCaptive()
    {
        return mIsCaptive;
    }

    //==========================================================================================
    public void SetIsCaptive(boolean value)
    {
        mIsCaptive = value;
    }

    //==========================================================================================
    public TCaptiveLoginType GetCaptiveInfo()
    {
        return mLoginType;
    }

    //==========================================================================================
    public void SetCaptiveInfo(TCaptiveLoginType value)
    {
        mLoginType = value;
    }

    //==========================================================================================
    public TCaptivePayType GetPayType()
    {
        return mPayType;
    }

    //==========================================================================================
    public void SetPayType(TCaptivePayType value)
    {
        mPayType = value;
    }

    //==========================================================================================
    public byte GetFlags()
    {
        // mLoginType and mPayType must be non-null, because CaptiveFlags calls FromEnumToInt on
        // both. The cast keeps only the low 8 bits.
        int flags = SharingFlags() | CaptiveFlags();
        byte byteFlags = (byte)(flags & 0xff);
        return byteFlags;
    }

    //==========================================================================================
    private static TCaptiveLoginType FlagsToLoginType(int flags)
    {
        // The unsigned shift and mask keep just bits 2-3: for flags 39, 39 >>> 2 is 9 and 9 & 3 is
        // 1. A code the enum rejects falls back to CLT_UNKNOWN instead of failing the read.
        int loginCode = (flags >>> LOGIN_TYPE_FLAGS_SHIFT) & 0b11;
        TCaptiveLoginType type = TCaptiveLoginType.CLT_UNKNOWN;
        try
        {
            type = TCaptiveLoginType.FromIntToEnum(loginCode);
        }
        catch (WfException e)
        {
            type = TCaptiveLoginType.CLT_UNKNOWN;
        }
        return type;
    }

    //==========================================================================================
    private static TCaptivePayType FlagsToPayType(int flags)
    {
        // Uses the same scheme on bits 4-5: 39 >>> 4 is 2 and 2 & 3 is 2. A code the enum rejects
        // becomes PYT_UNKNOWN.
        int payCode = (flags >>> PAY_TYPE_FLAGS_SHIFT) & 0b11;
        TCaptivePayType type = TCaptivePayType.PYT_UNKNOWN;
        try
        {
            type = TCaptivePayType.FromIntToEnum(payCode);
        }
        catch (WfException e)
        {
            type = TCaptivePayType.PYT_UNKNOWN;
        }
        return type;
    }

    //==========================================================================================
    private WfPublicCacheBssidRecord(byte[] bssid, boolean isPublic, 
            int categoryCode, boolean isCaptive, 
            TCaptiveLoginType loginType, TCaptivePayType payType)
    {
        mBssid = bssid;
        mIsPublic = isPublic;
        mCategoryCode = categoryCode;
        mIsCaptive = isCaptive;
        mLoginType = loginType;
        mPayType = payType;
    }
    
    //==========================================================================================
    private int SharingFlags()
    {
        return mIsPublic ? PUBLIC_FLAG : 0;
    }

    //==========================================================================================
    private int CaptiveFlags()
    {
        int flags = 0;
        
        if (mIsCaptive)
            flags |= CAPTIVE_FLAG;
        // Deserialize reads back only 2 bits per code, so only login and pay codes from 0 to 3
        // come back unchanged after a round trip.
        int loginFlags = mLoginType.FromEnumToInt() << LOGIN_TYPE_FLAGS_SHIFT;
        int payFlags = mPayType.FromEnumToInt() << PAY_TYPE_FLAGS_SHIFT;
        return flags | loginFlags | payFlags;
    }
}
