package com.bratenor.lang;

/**
 * Chooses the case mapping applied by WfStringUtils.NormalizeString.
 */
public enum TStringNormalization 
{
	SN_ALL_LOWERCASE,   // Set string to all lower case characters
	SN_ALL_UPPERCASE   // Set string to all upper case characters
}
