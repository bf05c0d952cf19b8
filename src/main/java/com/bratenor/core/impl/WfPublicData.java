package com.bratenor.core.impl;

import com.bratenor.logger.WfLog;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.WfPublicDataItf;
import com.bratenor.types.hes.TCategory;

/**
 * Holds the category and UGM status of an access point as received from the network, with setters
 * that report whether the value changed.
 */
public class WfPublicData implements WfPublicDataItf
{
	private static final String module = "AccessPoint";
	private TCategory mCategory;
	private TUgmStatus mUgmStatus;
	
	public static WfPublicData Create()
	{
		WfPublicData inst = new WfPublicData();
		return inst;
	}
	/**
	 * Returns null for a null source; otherwise a new instance with both fields copied.
	 */
	public static WfPublicData Duplicate(WfPublicData source)
	{
		WfPublicData dup = null;
		if (source == null)
		{
			dup = null;
		}
		else
		{
			dup = Create();
			dup.mCategory = source.mCategory;
			dup.mUgmStatus = source.mUgmStatus;
		}
		return dup;
	}
	private WfPublicData()
	{
		mCategory = TCategory.CTG_NONE;
		mUgmStatus = TUgmStatus.UGMS_UNKNOWN_YET;
	}
	@Override public TCategory GetCategory()
	{
		return mCategory;
	}
	/**
	 * If isMultipleSsid then sets only if the new category is more important.
	 * The category an integer which was received from the Internet.
	 * This function checks whether such integer category is valid and it assumes that other values
	 *  are "Other". 
	 * @param categoryAsInt
	 * @param isMultipleSsid
	 * @return True if the category has been changed.
	 */
	public boolean SetCategoryInt(int categoryAsInt, boolean isMultipleSsid)
	{
		boolean changed = false;
		// Comparing integers first skips parsing when the value is unchanged, even for integers
		// FromIntToEnum would reject.
		if (categoryAsInt == mCategory.FromEnumToInt())
		{
			//No effect.
			changed = false;
		}
		else
		{
			TCategory ctg;
			try
			{
				ctg = TCategory.FromIntToEnum(categoryAsInt);
			}
			catch (Throwable t)
			{
				//Unknown value.
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(module, new StringBuilder("Got unknown category integer: ").append(categoryAsInt)
							.append(", Assuming general public (\"Other\")"));
				}
				// An unrecognized integer is mapped to CTG_OTHER rather than being dropped.
				ctg = TCategory.CTG_OTHER;
			}
			changed = SetCategory(ctg, isMultipleSsid);
		}
		return changed;
	}
	/**
	 * If isMultipleSsid then sets only if the new category is more important.
	 * @param value
	 * @param isMultipleSsid
	 * @return True if the category has been changed.
	 */
	public boolean SetCategory(TCategory value, boolean isMultipleSsid)
	{
		boolean changed = false;
		if (isMultipleSsid)
		{
			// With several SSIDs the category only rises: CTG_NONE accepts anything, otherwise the
			// enum with the larger integer wins, e.g. current 2 and new 1 keeps 2.
			if (mCategory == TCategory.CTG_NONE)
			{
				//Jump (whatever the category we get).
				mCategory = value;
				changed = true;
			}
			else if (mCategory.FromEnumToInt() < value.FromEnumToInt())
			{
				//The new category has a higher value, so it takes precedence.
				mCategory = value;
				changed = true;
			}
		}
		else
		{
			//The category is the only one so it is the merger. The only possible modification 
			// is change. Write it again to renew the received time.
			if (value != mCategory)
			{
				changed = true;
			}
			else
			{
				changed = false;
			}
			// Assigned even when equal, so a single-SSID category always ends as the last value
			// received.
			mCategory = value;
		}
		return changed;
	}
	@Override public TUgmStatus GetUgmStatus()
	{
		return this.mUgmStatus;
	}
	/**
	 * Sets the status and returns whether it has been changed.
	 */
	public boolean SetUgmStatus(TUgmStatus value)
	{
		boolean changed = false;
		if (value != mUgmStatus)
		{
			mUgmStatus = value;
			changed = true;
		}
		else
		{
			//Already set.
			changed = false;
		}
		return changed;
	}
}
