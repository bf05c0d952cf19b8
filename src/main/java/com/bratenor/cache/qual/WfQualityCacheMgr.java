/*
 * Manages the encrypted quality cache files on top of the base encrypted-files manager: it accepts
 * only files whose pid type is quality-encrypted, opens each with the cipher for its back number,
 * and checks each loaded file. Back number 0 writes its global parameters into static fields of
 * WfApQuality and into mTimeSlices; other back numbers are kept only if every one of those values
 * matches. Lookups scan the open files in list order and return the first record found for a
 * BSSID. The current time-slice index is cached in mTimeSliceIndex and refreshed by
 * UpdateTimeIndex.
 */
package com.bratenor.cache.qual;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfEncryptedCacheFilesMgr;
import com.bratenor.cache.WfTimeSlice;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.qual.WfNetTechQuality;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfQualityCacheMgr extends WfEncryptedCacheFilesMgr
{
	//--------------------- GetInstance  --------------------------------
	public static WfQualityCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf	caller) throws WfException
	{
		// Zero or negative counts fall back to MAX_FILES_DEFAULT, which is 1.
		if (maxFiles <= 0)
		{
			//Default number of files
			maxFiles = MAX_FILES_DEFAULT;
		}
		// Two-step construction: the private constructor only forwards to the base, then
		// DoConstruct runs the base Construct and fetches the time factory, so Create is the only
		// way to get a usable instance.
		WfQualityCacheMgr self = new WfQualityCacheMgr(maxFiles, caller);
		self.DoConstruct();
		return self;
	}
	//-------------------------------------------------------------------
	@Override
	public boolean CaresAboutFile(String fullName)
	{
		//Get pid file type
		TPidFileType type = WeFiComCacheUtils.GetPidType(fullName);
		
		//Check if this is a quality file
		if (type == TPidFileType.PFT_QUALITY_ENCRYPTED)
		{
			//U got interested
			return true;
		}
		
		//Pid type not found (or of different type) - don't care
		return false;
	}
	//-------------------------------------------------------------------------------
	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int backNumber, String fullFileName) throws WfException
	{
		// The cipher varies with the back number, while the key comes from the base unchanged; the
		// reader is opened with both.
		WfCipherItf ci;
		WfSecretKeySpecItf key;
		WfCacheFileItf cFileItf;
		
		//Get cipher according to given back number
		ci = super.GetCipher(backNumber);
		
		//Get key
		key = super.GetKey();
		
		//Create file
		WfQualityCacheFileReader file = WfQualityCacheFileReader.CreateAndOpen(fileMgr, fullFileName, ci, key);
		
		//Provide requested returning object (Base class)
		cFileItf = file;		
		
		//Return file object
		return cFileItf;
	}
	//-------------------------------------------------------------------------------
	//Called to report a fully opened file
	@Override
	public boolean PostLoadValidity(WfCacheFileItf fileItf, int backNumber)
	{
		//Cast to file type
		WfQualityCacheFileReader file = (WfQualityCacheFileReader)fileItf;

		// Built before the validity checks so both branches can use it: it becomes the global
		// value for back number 0 and the comparison value otherwise.
		WfNetTechQuality netTQualCand = CreateNetTechQuality(file);
		
		// A max opex or max capex of zero or below rejects the file for any back number, before
		// any global is written.
		if ((file.GetMaxOpex() <= 0) || (file.GetMaxCapex() <= 0))
		{
			return false;
		}

		// Back number 0 publishes its values as the shared globals; any other back number is
		// compared against what is currently stored, so a mismatching file is rejected instead of
		// overwriting them.
		if (backNumber == 0)
		{
			//This is the first (and maybe only) file - update global data
			WfApQuality.mOrigMaxQ = file.GetOrigMaxQ();
			WfApQuality.mMaxQw = file.GetMaxQw();
			WfApQuality.mMaxQc = file.GetMaxQc();

			WfApQuality.mDefaultHw = file.GetDefaultHw();
			WfApQuality.mDefaultHc = file.GetDefaultHc();
			WfApQuality.mWiFiRssiScore = file.GetWiFiRssiScore();
			WfApQuality.mCellRssiScore = file.GetCellRssiScore();

			//Get time slices
			mTimeSlices = file.GetTimeSlices();

//			Get global values from the first file
			WfApQuality.mPublicFw = PercentToFraction(file.GetPublicF());
			// Percent fields are stored as fractions, e.g. 40 becomes 0.4.
			WfApQuality.mPrivateFw = PercentToFraction(file.GetPrivateF());
			WfApQuality.mEncryptedFw = PercentToFraction(file.GetEncryptedF());
			WfApQuality.mNationalRoamingFc = PercentToFraction(file.GetNationalRoamingF());
			WfApQuality.mInternationalRoamingFc = PercentToFraction(file.GetInternationalRoamingF());
			WfApQuality.mOpnOwnFw = PercentToFraction(file.GetOpnOwnF());
			WfApQuality.mOpnPartnerFw = PercentToFraction(file.GetOpnPartnerF());
			WfApQuality.mOpnCompetitorFw = PercentToFraction(file.GetOpnCompetitorF());
			WfApQuality.mOpnCorporateFw = PercentToFraction(file.GetOpnCorporateF());
			WfApQuality.mCongestionF = PercentToFraction(file.GetCongestionF());

			WfApQuality.mOpexF = PercentToFraction(file.GetOpexF());
			WfApQuality.mCapexF = PercentToFraction(file.GetCapexF());
			WfApQuality.mWifiF = PercentToFraction(file.GetWifiF());
			WfApQuality.mCellF = PercentToFraction(file.GetCellF());
			WfApQuality.mMaxOpex = file.GetMaxOpex();
			WfApQuality.mMaxCapex = file.GetMaxCapex();
			
			//Rssi Scores
			WfApQuality.mWifiRssiMin = file.GetWifiRssiMin();
			WfApQuality.mWifiRssiMax = file.GetWifiRssiMax();
			WfApQuality.mCellRssiMin = file.GetCellRssiMin();
			WfApQuality.mCellRssiMax = file.GetCellRssiMax();
			
			// Stores the candidate built from this file's per-technology defaults.
			WfApQuality.mNetTechQuality = netTQualCand;

			// Update time slice index
			UpdateTimeIndex();
		}
		else
		{
			// 	Later files must have the same global values as the first one

			// First get the current netTechQuality
			WfNetTechQuality netTQualCurrent = WfApQuality.mNetTechQuality;

			// The float comparisons use exact equality, which holds here because both sides come
			// from PercentToFraction on an int, so equal percentages give identical floats. Time
			// slices must match element by element and in order.
			boolean same = 	(WfApQuality.mOrigMaxQ == file.GetOrigMaxQ()) &&
							(WfApQuality.mMaxQw == file.GetMaxQw()) &&
							(WfApQuality.mMaxQc == file.GetMaxQc()) &&
							(WfApQuality.mDefaultHw == file.GetDefaultHw()) &&
							(WfApQuality.mDefaultHc == file.GetDefaultHc()) &&
							(WfApQuality.mWiFiRssiScore == file.GetWiFiRssiScore()) &&
							(WfApQuality.mCellRssiScore == file.GetCellRssiScore()) &&
							(SameTimeSlices(mTimeSlices, file.GetTimeSlices())) &&
							(WfApQuality.mPublicFw == PercentToFraction(file.GetPublicF())) &&
							//------------------------------------------------
							(WfApQuality.mPrivateFw == PercentToFraction(file.GetPrivateF())) &&
							(WfApQuality.mEncryptedFw == PercentToFraction(file.GetEncryptedF())) &&
							(WfApQuality.mNationalRoamingFc == PercentToFraction(file.GetNationalRoamingF())) &&
							(WfApQuality.mInternationalRoamingFc == PercentToFraction(file.GetInternationalRoamingF())) &&
							(WfApQuality.mOpnOwnFw == PercentToFraction(file.GetOpnOwnF())) &&
							(WfApQuality.mOpnPartnerFw == PercentToFraction(file.GetOpnPartnerF())) &&
							(WfApQuality.mOpnCompetitorFw == PercentToFraction(file.GetOpnCompetitorF())) &&
							(WfApQuality.mOpnCorporateFw == PercentToFraction(file.GetOpnCorporateF())) &&
							(WfApQuality.mCongestionF == PercentToFraction(file.GetCongestionF())) &&
							//------------------------------------------------
							(WfApQuality.mOpexF == PercentToFraction(file.GetOpexF())) &&
							(WfApQuality.mCapexF == PercentToFraction(file.GetCapexF())) &&
							(WfApQuality.mWifiF == PercentToFraction(file.GetWifiF())) &&
							(WfApQuality.mCellF == PercentToFraction(file.GetCellF())) &&
							//------------------------------------------------
							(WfApQuality.mCongestionF == PercentToFraction(file.GetCongestionF())) &&
							//------------------------------------------------
							(WfApQuality.mMaxOpex == file.GetMaxOpex()) &&
							(WfApQuality.mMaxCapex == file.GetMaxCapex()) &&

							//Rssi Scores
							(WfApQuality.mWifiRssiMin == file.GetWifiRssiMin()) &&
							(WfApQuality.mWifiRssiMax == file.GetWifiRssiMax()) &&
							(WfApQuality.mCellRssiMin == file.GetCellRssiMin()) &&
							(WfApQuality.mCellRssiMax == file.GetCellRssiMax()) &&
							(netTQualCurrent.equals(netTQualCand)); // netTech quality

			if (!same)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, new StringBuilder("Quality file rejected, because it contains different global parameters than another quality file. File=").append(file.GetFullPath()));
				}
				// same is false at this point, so the file is rejected; the warning is written
				// only at log level 2 or higher.
				return same;
			}
		}
		
		//Move to next file
		return true;
	}
	//-------------------------------------------------------------------------------
	@Override
	public String PrefixForDebug()
	{
		//Return prefix
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_QUALITY_ENCRYPTED);
	}
	//---------------------------------------------------------------
	public WfQualityCacheRecord GetFromCache(Bssid bssid)
	{
		//Are we reloading files
		if (super.IsReloading())
		{
			//Yes - return nothing
			return null;
		}
		
		//Get quality files
		ArrayList<WfCacheFileItf> lst = GetFiles();
		// Holds the last lookup result; it stays null if every file is skipped or misses.
		WfQualityCacheRecord rec = null;

		//Get array size
		int size = lst.size();

		//Go over all opened quality files
		for (int index = 0; index < size; index++)
		{
			// Files that report an error are skipped, so a broken file never hides records in
			// later ones.
			WfCacheFileItf file = lst.get(index);

			//Cast to relevant object type
			WfQualityCacheFileReader qualityFile = WfQualityCacheFileReader.UpCast(file);

			//Check file is relevant
			if (qualityFile.HasError())
			{
				//File has an error - move to next file
				continue;
			}

			// A read failure in one file is logged and treated as a miss, and the search goes on
			// to the next file.
			try
			{
				//Get from this file
				rec = qualityFile.GetRecord(bssid);
			}
			catch (WfException exc)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, new StringBuilder("Failed to get quality cache data for ").append(bssid.toString()).append(": ").append(exc.toString()));
				}
				rec = null;
			}

			//If found record
			if (rec != null)
			{
				//Found - done
				break;
			}
		}

		//Return found record or null
		return rec;
	}

	/**
	 * Stays -1 until UpdateTimeIndex runs with at least one time slice loaded.
	 */
	public int GetTimeSliceIndex()
	{
		return mTimeSliceIndex;
	}

	public int GetNumTimeSlices()
	{
		// Zero when no file has supplied time slices yet.
		return (mTimeSlices == null) ? 0
				: mTimeSlices.size();
	}

	/**
	 * Returns true only when the recomputed index differs from the cached one, which lets a caller
	 * detect crossing into a new slice.
	 */
	public boolean UpdateTimeIndex()
	{
		int oldIndex = mTimeSliceIndex;
		int newIndex = CalculateTimeIndex();

		mTimeSliceIndex = newIndex;

		// Check if index changed
		return (mTimeSliceIndex != oldIndex);
	}

	//-----------------------------------------------------------------
	private WfQualityCacheMgr(int maxFiles, WfCacheFileMgrObserverItf	caller)
	{
		//Call base class
		super(maxFiles, caller);
	}
	//-----------------------------------------------------------------
	private void DoConstruct() throws WfException
	{
		//Contruct base
		super.Construct();

		// CalculateTimeIndex reads local time from this factory.
		mTimeFactory = TimeGlobals.GetFactory();
	}
	//----------------------------------------------------------------------------------
	private WfNetTechQuality CreateNetTechQuality(WfQualityCacheFileReader file)
	{
		WfNetTechQuality netTQual = WfNetTechQuality.Create();
		TNetTech netTech;

		// Only ordinals below TNT_NUMBER_OF_ITEMS are visited, so that sentinel and any value
		// after it get no default.
		for (int i = 0; i < TNetTech.TNT_NUMBER_OF_ITEMS.ordinal(); ++i)
		{
			netTech = TNetTech.values()[i];

			int defH = file.GetDefaultH(netTech);

			netTQual.SetDefault(netTech, defH);
		}

		return netTQual;
	}
	//----------------------------------------------------------------------------------
	private int CalculateTimeIndex()
	{
		// Minute of the local day: milliseconds divided by 60000, modulo 1440; 13:30 local time
		// gives 810.
		int minuteEpoch = (int)((mTimeFactory.LocalTime() / MILLI_PER_MINUTE) % MINUTES_PER_DAY);

		int index, minutes;
		WfTimeSlice currentTimeItr;

		final int numTimeSlices = GetNumTimeSlices();
		if (numTimeSlices > 0)
		{
			// Finds the first slice that begins after now; the slice before it is the current one.
			// With begins 0, 360, 720, 1080 and now 810, the loop stops at 3 and the result is 2.
			for (index = 0; index < numTimeSlices; index++)
			{
				currentTimeItr = mTimeSlices.get(index);

				minutes = currentTimeItr.GetBeginMinutesFromMidnight();

				if (minuteEpoch < minutes)
				{
					break;
				}
			}

			// Index 0 means now is before the first begin, e.g. begins 360 and 1080 with now 100,
			// so the last slice, which runs past midnight, is current. If no slice begins after
			// now, the loop ends at numTimeSlices and the decrement gives the last slice as well.
			if (index == 0)
			{
				index = numTimeSlices - 1;
			}
			else
			{
				index--;
			}
		}
		else
		{
			// -1 signals that no time slices are loaded.
			index = -1;
		}

		return index;
	}
	//----------------------------------------------------------------------------------
	private static boolean SameTimeSlices(ArrayList<WfTimeSlice> t1, ArrayList<WfTimeSlice> t2)
	{
		// Two null lists count as equal; a null and a non-null list do not.
		if (t1 == null)
		{
			return (t2 == null);
		}

		if (t2 == null)
		{
			return false;
		}

		int size1 = t1.size(), size2 = t2.size();

		if (size1 != size2)
		{
			return false;
		}

		int index;

		for (index = 0; index < size1; index++)
		{
			WfTimeSlice s1 = t1.get(index);
			WfTimeSlice s2 = t2.get(index);

			// Compared position by position, so the same slices in a different order count as
			// different.
			if (!s1.equals(s2))
			{
				return false;
			}
		}

		return true;
	}
	//----------------------------------------------------------------------------------
	private static float PercentToFraction(int value)
	{
		// Integer percent divided by 100, e.g. 25 becomes 0.25.
		float normalizedScore = ((float)value) / 100;
		return normalizedScore;
	}
	//----------------------------------------------------------------------------------
	private static final long	MILLI_PER_MINUTE = 60 * 1000;
	/**
	 * 1440 minutes, used to wrap local time into one day.
	 */
	private static final long	MINUTES_PER_DAY = 24*60;

	private static final int	MAX_FILES_DEFAULT = 1;

	//Module
	private static final String mModule =  "CommCache";


	/**
	 * Set in DoConstruct and used only to read local time.
	 */
	private TimeFactoryItf		mTimeFactory;
	// List of cached time slices
	private ArrayList<WfTimeSlice> mTimeSlices = null;
	/**
	 * -1 means no index has been computed from loaded time slices.
	 */
	private int mTimeSliceIndex = -1;
}
