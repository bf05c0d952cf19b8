/*
 * Holds one cached snapshot of an access point's captive, login-type, WISPr, internet-verified,
 * category and SPOC-click values, keyed by BSSID. FromAccessPoint copies the fields picked by a
 * change mask and marks each one in a cached-values bit set. ToAccessPoint writes back only the
 * marked fields. ToFile and FromFile save every field together with that bit set, so the marks
 * survive a reload. Instances come from Create, which allocates the BSSID object that SetBssid and
 * FromFile fill in place.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TLocalCacheBitShift;
import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class ApCacheItem  implements WfUnknownItf {

	private Bssid mBssid;

	//
	// Update several fields on an as-needed, as-known basis.
	// The below flag indicates which of them have an actual good value:
	//
	private int mCachedValuesFlags; 

	private boolean mIsCaptive;
	/**
	 * Stored as 1 or 0 by FromAccessPoint and read back by ToAccessPoint, where any nonzero byte
	 * means true.
	 */
	private byte mInternetVerified;
	/**
	 * The category and login type hold the enum's integer form narrowed to a byte, and
	 * ToAccessPoint maps them back with FromIntToEnum.
	 */
	private byte mCategory;
	private byte mCaptiveLoginType;
	/**
	 * Saved to file, loaded back and printed by toString, but never taken from or applied to an
	 * access point in this class.
	 */
	private byte mPayType;
	
	private byte mNumSpocClicks;

	private boolean mIsWispr;

	//
	// Last time this info was updated, GMT:
	//
	private long mTimeStamp;

	/**
	 * Number of zero bytes that end each file record; FromFile also uses it as the byte count of
	 * its BSSID read.
	 */
	private static final int numReserved = 6;
	
	/**
	 * Use this rather than the private constructor: Construct allocates mBssid, which SetBssid,
	 * FromFile and toString then use without a null check.
	 */
	public static ApCacheItem Create ()
	{
		ApCacheItem self = new ApCacheItem();
		self.Construct ();
		return self;
	}
	private ApCacheItem ()
	{
	}
	
	private void Construct ()
	{
		mBssid = new Bssid();
	}
	
	private static byte Boolean2Byte (boolean value)
	{
		return value ? (byte)1 : (byte)0;
	}
	
	private static boolean Byte2Boolean (byte value)
	{
		return value != 0;
	}

	/**
	 * Tests the bit at the enum's ordinal; for example, ordinal 3 gives mask 8, and flags 0b1010
	 * yield true.
	 */
	private static boolean IsFlagSet (TLocalCacheBitShift bitShift, int flags)
	{
		int flag = 1 << bitShift.ordinal(); 
		return (flag & flags) != 0;
	}
	
	public void MarkCachedValue (TLocalCacheBitShift flag)
	{
		mCachedValuesFlags |= (1 << flag.ordinal());
	}

	/**
	 * Returns true only when at least one selected field's stored value changed, and returns false
	 * for a null ap. The BSSID and the timestamp are always overwritten but never count as a
	 * change, so refreshing an unchanged point with a new time returns false.
	 */
	public boolean FromAccessPoint (AccessPointItf ap, int changeFlags, long gmtTime)
	{
		boolean result = false;
		if (ap != null)
		{
			// The cast runs before any flag is checked, so it throws ClassCastException for an ap
			// that is not a MutableAccessPointItf, even when the SPOC bit is clear.
			MutableAccessPointItf apInternal = (MutableAccessPointItf) ap;

			boolean bDirtyFlag = false;

			Bssid bssid = ap.GetBssid();
			SetBssid (bssid);
			
			if (IsFlagSet (TLocalCacheBitShift.LCI_IS_CAPTIVE, changeFlags))
			{
				boolean isCaptive = ap.IsCaptive();
				bDirtyFlag |= SetIsCaptive (isCaptive);
				MarkCachedValue (TLocalCacheBitShift.LCI_IS_CAPTIVE);
			}
			
			if (IsFlagSet (TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE, changeFlags))
			{
				TCaptiveLoginType loginType = ap.GetLoginType();
				// Narrowing to byte keeps only the low 8 bits, so the enum's integer must fit in a
				// byte to come back unchanged through ToAccessPoint.
				byte datum = (byte)loginType.FromEnumToInt();
				bDirtyFlag |= SetCatpiveLoginType (datum);
				MarkCachedValue (TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE);
			}
			
			if (IsFlagSet (TLocalCacheBitShift.LCI_IS_WISPR, changeFlags))
			{
				boolean isWispr = ap.IsWispr();
				bDirtyFlag |= SetIsWispr (isWispr);
				MarkCachedValue (TLocalCacheBitShift.LCI_IS_WISPR);
			}
			
			if (IsFlagSet (TLocalCacheBitShift.LCI_INTERNET_VERIFIED, changeFlags))
			{
				// Here result briefly holds whether the status is verified; the dirty flag
				// replaces it at the end, so it is not what the method returns.
				if (ap.InternetStatus () == TInternetStatus.WF_INTERNET_VERIFIED)
				{
					result = true;
				}
				byte datum = Boolean2Byte (result);
				bDirtyFlag |= SetInternetVerified (datum);
				MarkCachedValue (TLocalCacheBitShift.LCI_INTERNET_VERIFIED);
			}
			
			if (IsFlagSet (TLocalCacheBitShift.LCI_CATEGORY, changeFlags))
			{
				TCategory ctgry = ap.GetCategory ();
				byte datum = (byte)ctgry.FromEnumToInt();
				bDirtyFlag |= SetCategory(datum);
				MarkCachedValue (TLocalCacheBitShift.LCI_CATEGORY);
			}
				
			if (IsFlagSet (TLocalCacheBitShift.LCI_SPOC_CLICKS, changeFlags))
			{
				// The count is narrowed to a byte, so 300, for example, is stored as 44.
				bDirtyFlag |= SetNumSpocClicks ((byte)apInternal.GetNumSpocClicksEver()); 
				MarkCachedValue (TLocalCacheBitShift.LCI_SPOC_CLICKS);
			}
			
			// Updated even when nothing changed, so ApCacheItemComparator orders items by their
			// last refresh.
			SetTimeStamp (gmtTime);

			result = bDirtyFlag;			
		}
		return result;
	}

	/**
	 * Pushes only fields whose cached bit is set, each with ALC_DOES_NOT_AFFECT, so a field never
	 * loaded is left as it is on ap. This method also stamps this item itself with gmtTime.
	 */
	public void ToAccessPoint (MutableAccessPointItf ap, long gmtTime)
	{
		if (ap != null)
		{
			if (IsCachedValue (TLocalCacheBitShift.LCI_IS_CAPTIVE))
			{
				ap.SetIsCaptive (GetIsCaptive(), TLocalCacheEffect.ALC_DOES_NOT_AFFECT);		
			}

			if (IsCachedValue (TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE))
			{
				byte byteValue = GetCaptiveLoginType ();
				try
				{
					// A byte with no matching enum throws WfException and is skipped, as is
					// CLT_UNKNOWN, so ap keeps its current login type.
					TCaptiveLoginType value = TCaptiveLoginType.FromIntToEnum(byteValue);
					// Ignore unknown values
					if (value != TCaptiveLoginType.CLT_UNKNOWN)
						ap.SetLoginType (value, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);		
				} 
				catch (WfException e)
				{
					// Ignore
				}
			}

			if (IsCachedValue (TLocalCacheBitShift.LCI_IS_WISPR))
			{
				ap.SetWispr (GetIsWispr(), TLocalCacheEffect.ALC_DOES_NOT_AFFECT);		
			}

			if (IsCachedValue (TLocalCacheBitShift.LCI_INTERNET_VERIFIED))
			{
				byte byteValue = GetInternetVerified ();
				boolean boolValue = Byte2Boolean (byteValue);
				ap.SetInternetVerified (boolValue, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			}
				
			if (IsCachedValue (TLocalCacheBitShift.LCI_CATEGORY))
			{
				// This default is kept when FromIntToEnum throws, so an unreadable category still
				// sets CTG_OTHER on ap.
				TCategory ctgry = TCategory.CTG_OTHER;
				byte byteValue = GetCategory ();
				try {
					ctgry = TCategory.FromIntToEnum (byteValue);
				} 
				catch (Exception e)	{}

				ap.SetCategory (ctgry, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
			}

			SetTimeStamp (gmtTime);
			
			// Special treatment
			byte byteValue = GetNumSpocClicks ();
			// Applied whether or not the cached bit is set: a cached 3 against ap's 5 leaves 5,
			// while a cached 7 against 5 sets 7.
			if (byteValue > ap.GetNumSpocClicksEver())
			{
				// Never reset back to zero, only go forward:
				ap.SetNumSpocClicks (byteValue);
			}
		}
	}

	private void SetTimeStamp (long timeStamp)
	{
		mTimeStamp = timeStamp;
	}

	public long GetTimeStamp ()
	{
		return mTimeStamp;
	}
	/**
	 * Record layout: the BSSID bytes, then the captive flag, then internet-verified, category,
	 * login type and pay type at one byte each, then the 8-byte timestamp, the SPOC byte, the
	 * WISPr flag, the 4-byte cached-values mask and finally numReserved zero bytes. FromFile must
	 * read in this same order.
	 */
	public void ToFile (WfBinFileWriter out) throws IOException
	{
		out.Write (mBssid.Value(), 0, mBssid.Length());
		out.WriteBoolean (mIsCaptive);
		out.WriteInt8 (mInternetVerified);
		out.WriteInt8 (mCategory);
		out.WriteInt8 (mCaptiveLoginType);
		out.WriteInt8 (mPayType);
		out.WriteInt64 (mTimeStamp);
		out.WriteInt8 (mNumSpocClicks);
		out.WriteBoolean (mIsWispr);
		out.WriteInt32 (mCachedValuesFlags);
		// Reserved space, 6 bytes:
		for (int index = 0; index < numReserved; ++index)
		{
			out.WriteInt8 ((byte)0);
		}
	}

	/**
	 * Overwrites every field, including the cached-values mask, so the item's marks become exactly
	 * the saved ones. An IOException from the reader propagates and leaves the item partly filled.
	 */
	public void FromFile (WfBinFileReader in) throws IOException
	{
		byte[] buffer = new byte[numReserved];
		in.Read(buffer, 0, numReserved);
		mBssid.Set (buffer, numReserved);

		mIsCaptive = in.ReadBoolean();
		
		mInternetVerified = in.ReadInt8();
		mCategory = in.ReadInt8();
		mCaptiveLoginType = in.ReadInt8();
		mPayType = in.ReadInt8();
		mTimeStamp = in.ReadInt64();
		mNumSpocClicks = in.ReadInt8();
		mIsWispr = in.ReadBoolean();
		mCachedValuesFlags = in.ReadInt32();
		
		// skip reserved space:
		for (int index = 0; index < numReserved; ++index)
		{
			in.ReadInt8 ();
		}
	}

	/**
	 * Returns the internal Bssid object itself, so a caller that changes it also changes this
	 * item's key.
	 */
	public Bssid GetBssid () {
		return mBssid;
	}
	private void SetBssid (Bssid bssid)
	{
		mBssid.Copy(bssid);
	}
	
	private boolean GetIsCaptive () {
		return mIsCaptive;
	}
	/**
	 * Each Set helper assigns only when the value differs and reports whether it did;
	 * FromAccessPoint ORs that result into its dirty flag.
	 */
	private boolean SetIsCaptive (boolean value)
	{
		boolean changed = false;
		if (mIsCaptive != value)
		{
			mIsCaptive = value;
			changed = true;
		}
		return changed;
	}

	private boolean GetIsWispr () {
		return mIsWispr;
	}
	private boolean SetIsWispr (boolean value)
	{
		boolean changed = false;
		if (mIsWispr != value)
		{
			mIsWispr = value;
			changed = true;
		}
		return changed;
	}

	private byte GetInternetVerified () {
		return mInternetVerified;
	}
	private boolean SetInternetVerified (byte accessbility)
	{
		boolean changed = false;
		if (mInternetVerified != accessbility)
		{
			mInternetVerified = accessbility;
			changed = true;
		}
		return changed;
	}
	
	private byte GetCategory () {
		return mCategory;
	}
	
	private boolean SetCategory (byte category)
	{
		boolean changed = false;
		if (mCategory != category)
		{
			mCategory = category;
			changed = true;
		}
		return changed;
	}

	private byte GetCaptiveLoginType () {
		return mCaptiveLoginType;
	}
	
	private boolean SetCatpiveLoginType (byte loginType)
	{
		boolean changed = false;
		if (mCaptiveLoginType != loginType)
		{
			mCaptiveLoginType = loginType;
			changed = true;
		}
		return changed;
	}

	private byte GetNumSpocClicks () {
		return mNumSpocClicks;
	}

	private boolean SetNumSpocClicks (byte value)
	{
		boolean changed = false;
		if (mNumSpocClicks != value)
		{
			mNumSpocClicks = value;
			changed = true;
		}
		return changed;
	}

	private boolean IsCachedValue (TLocalCacheBitShift bitShift)
	{
		return IsFlagSet (bitShift, mCachedValuesFlags);
	}

	@Override
	public String toString()
	{
		// Prints the raw stored bytes and the mask as decimal numbers, not as enum names.
		StringBuilder sb;
		sb = new StringBuilder("");

		sb.append ( mBssid.toString ());
		sb.append(",cat=").append(mCategory);
		sb.append(",captive=").append(mIsCaptive);
		sb.append(",login=").append(mCaptiveLoginType);
		sb.append(",wispr=").append(mIsWispr);
		sb.append(",verified=").append(mInternetVerified);
		sb.append(",pay=").append(mPayType);
		sb.append(",spoc=").append(mNumSpocClicks);
		sb.append(",flags=").append(mCachedValuesFlags);
		sb.append(",time=").append(mTimeStamp);
		return sb.toString();
	}
}
