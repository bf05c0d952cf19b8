package com.bratenor.lang;

/**
 * Chooses whether NormalizeBytes trims the normalized string.
 */
public enum TStringTrimming {

	ST_REMOVE_LEADING_AND_TRAILING_SPACES, // Remove all spaces at the beginning and at the end of the string
	ST_DO_NOTHING   // Do nothing
}
