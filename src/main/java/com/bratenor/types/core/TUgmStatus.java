/*
 * UGM status values; NaiveAccessPoint always reports UGMS_UNKNOWN_YET from GetUgmStatus.
 */
package com.bratenor.types.core;

public enum TUgmStatus {
    UGMS_UNKNOWN_YET,
    UGMS_NOT_ALLOWED,
    UGMS_ALLOWED ;
}//TUgmStatus
