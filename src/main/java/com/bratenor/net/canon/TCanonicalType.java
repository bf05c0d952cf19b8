package com.bratenor.net.canon;

/** An enumeration of possible types of canonical names */
public enum TCanonicalType
{
    /** Unsupported name */
    CANON_UNSUPPORTED,

    /** Wi-Fi canonical name */
    CANON_WIFI,

    /** 3GPP GSM canonical name */
    CANON_3GPP_GSM,

    /** 3GPP2 CDMA canonical name */
    CANON_3GPP2_CDMA,

}
