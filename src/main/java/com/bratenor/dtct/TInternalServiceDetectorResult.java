package com.bratenor.dtct;

/**
 * Enumerates internal possible values of Service Detection result.
 */
public enum TInternalServiceDetectorResult {

    /**
     * Must stay first; it is the starting value before any detection finishes.
     */
    ISDR_RESULT_UNAVAILABLE_YET,//initial value, indicates that result is not available yet.
    ISDR_NO_INTERNET,
    ISDR_INTERNET,
    ISDR_CAPTIVE,
    ISDR_ACCEPT_TERMS_FAILED,
    ISDR_HTML_LOGIN_FAILED,
    ISDR_WISPR_NEED_CREDENTIALS,
    ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN,
    ISDR_WISPR_LOGIN_REJECTED,
    ISDR_WISPR_SERVER_ERROR,
    ISDR_CANCELED,
    ISDR_UNDETERMINED,
    ISDR_NO_RESPONSE_FROM_ANY_TESTER
}
