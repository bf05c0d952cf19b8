package com.bratenor.core.type;

/**
 * Type TPreferenceGroup flags weight groups of Access Points
 *
 * Within each group all access points are considered equally weighed.
 */
public enum TPreferenceGroup
{
	PRG_UNSET, // Undefined
	PRG_APPROVED, // Approved AP's
	PRG_UNLIKELY, // AP's likely to be guests rather then residents
	PRG_OTHERS, // The multitude of other APs
	PRG_INVISIBLE, // APs that are made invisible towards the user
	/**
	 * Not a real group; as the last value its ordinal gives the size of an array indexed by the
	 * groups above.
	 */
	PRG_MAXIMUM, // This denotes just a big enough number to fit the allocation array.
}
