/*
 * Seven constants whose ordinals run 0 to 6; reordering changes them.
 */
package com.bratenor.cache.type;

public enum TLocalCacheBitShift {
	LCI_INTERNET_VERIFIED,
	LCI_IS_CAPTIVE, 
	LCI_CAPTIVE_LOGIN_TYPE,
	LCI_PAY_TYPE,
	LCI_IS_WISPR,
	LCI_CATEGORY,
	LCI_SPOC_CLICKS
}
