/*
 * Language values, with UNKNOWN as the first ordinal, then English and Thai.
 */
package com.bratenor.types.core;

public enum TLanguage 
{
    UNKNOWN,
    ENGLISH,
    THAI        
};
