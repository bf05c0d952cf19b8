/*
 * Holds one int default per TNetTech value, indexed by the value's ordinal. Construct fills the
 * list with zeros, one for each ordinal below TNT_NUMBER_OF_ITEMS, so that sentinel and any later
 * constant get no slot. GetDefault returns 0 for a missing slot and SetDefault ignores it. equals
 * compares the lists slot by slot.
 */
package com.bratenor.core.qual;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.qual.TNetTech;

import java.util.ArrayList;

public class WfNetTechQuality implements WfUnknownItf
{
	private ArrayList<Integer> mDefaults;
	
	private WfNetTechQuality()
	{
		
	}
	public static WfNetTechQuality Create()
	{
		WfNetTechQuality self = new WfNetTechQuality();
    	self.Construct();
    	return self;
		
	}
	public int GetDefault(TNetTech tech)
	{
		// A tech with no slot yields 0, the same value as an unset slot.
		int index = tech.ordinal();
		if (index >= mDefaults.size())
			return 0;
		Integer defaultObj = mDefaults.get(index);
		return (int)defaultObj;
	}
	public void SetDefault(TNetTech tech, int defaultValue)
	{
		int index = tech.ordinal();
		// An index out of range is dropped silently, leaving the list size fixed at its
		// construction size.
		if (index < mDefaults.size())
        {
            Integer obj = new Integer(defaultValue);
            mDefaults.set(index, obj);
        }
	}
	
	public int Size()
	{
		return mDefaults.size();
	}
	
	private void Construct()
	{
		// The sentinel's ordinal counts the constants declared before it; e.g. with three before
		// it, three zeros are added.
		int numItems = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();
		mDefaults = new ArrayList<>(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal());
		Integer sigLowestInt = new Integer(0);
		for (int i = 0; i < numItems; i++)
        {
			mDefaults.add(sigLowestInt);
        }
	}
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
            return true;
		if (other == null)
            return false;
		if (getClass() != other.getClass())
            return false;
		int numDefaults = mDefaults.size();
		ArrayList<Integer> otherDefaults = ((WfNetTechQuality) other).mDefaults;
		// Lists of different sizes are unequal; otherwise each Integer is compared by value.
		if (numDefaults != otherDefaults.size())
			return false;
		for (int i = 0; i < numDefaults; i++)
        {
			Integer thisDef = mDefaults.get(i);
			Integer otherDef = otherDefaults.get(i);
			if (!thisDef.equals(otherDef))
				return false;
        }
		return true;
	}
}
