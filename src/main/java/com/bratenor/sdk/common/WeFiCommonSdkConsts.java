package com.bratenor.sdk.common;

/**
 * Sizes and presence flags used when serialising optional members.
 */
public class WeFiCommonSdkConsts
{
	public static final int CAMPAIGN_ID_LENGTH = 4;
	public static final int TOTAL_EXTRA_INFO_LENGTH = 5;	// number of extra information bytes
	public static final int MEDIUM_LENGTH = 1;			    // length of medium field

	/**
	 * A flag byte is written before an optional member: 0x00 means the member is absent and
	 * nothing follows, 0x01 means its data follows.
	 */
	public static final byte MemberNull = 0x00;           // Member is null flag
	public static final byte MemberExists = 0x01;         // Member exists flag
}
