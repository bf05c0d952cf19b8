/*
 * Lists WPA enterprise authentication methods by integer code, with 0x0 through 0xc covering PEAP,
 * TTLS, SIM and AKA variants, and converts between codes and constants. fromInt is the lenient
 * conversion, which logs unknown codes and falls back to WPA_AUTH_DONT_CONNECT. readInt is the
 * strict switch shared with CREATOR. writeToParcel stores the constant's code as one int.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiWpaAuthType implements Parcelable {
    WPA_AUTH_DONT_CONNECT(0x0),
    WPA_AUTH_PEAPv0_EAP_MSCHAPv2(0x1),
    WPA_AUTH_EAP_TTLS(0x2),
    WPA_AUTH_EAP_SIM(0x3),
    WPA_AUTH_EAP_PEAPv0(0x4),
    WPA_AUTH_EAP_PEAPv0_PAP(0x5),
    WPA_AUTH_EAP_PEAPv0_MSCHAP(0x6),
    WPA_AUTH_EAP_PEAPv0_GTC(0x7),
    WPA_AUTH_EAP_TTLS_PAP(0x8),
    WPA_AUTH_EAP_TTLS_MSCHAP(0x9),
    WPA_AUTH_EAP_TTLS_MSCHAPv2(0xa),
    WPA_AUTH_EAP_TTLS_GTC(0xb),
    WPA_AUTH_EAP_AKA(0xc),
    /**
     * NOT_SUPPORTED stands for any code without a case; its own 0x8000 has no case either, so it
     * comes back unchanged after a parcel round trip.
     */
    NOT_SUPPORTED(0x8000);

    private final int m_Value;

    public static WeFiWpaAuthType fromInt(final int val) {
        WeFiWpaAuthType retVal = readInt(val);
        // For example, fromInt(0xd) matches nothing, so the value 13 is logged with an exception
        // naming this enum and the caller gets WPA_AUTH_DONT_CONNECT.
        if (retVal == NOT_SUPPORTED) {
            retVal = WPA_AUTH_DONT_CONNECT;
            WeLog.ex(new Exception(
                    WeFiWpaAuthType.class.getSimpleName() + " unknown value"),
                    "Value=", val);
        }

        return retVal;
    }

    private static WeFiWpaAuthType readInt(final int val) {
        WeFiWpaAuthType retVal = NOT_SUPPORTED;
        // Each case must agree with the code given to its matching constant, or a parcel round
        // trip would return a different constant from the one written.
        switch (val) {
            case 0x0:
                retVal = WPA_AUTH_DONT_CONNECT;
                break;
            case 0x1:
                retVal = WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
                break;
            case 0x2:
                retVal = WPA_AUTH_EAP_TTLS;
                break;
            case 0x3:
                retVal = WPA_AUTH_EAP_SIM;
                break;
            case 0x4:
                retVal = WPA_AUTH_EAP_PEAPv0;
                break;
            case 0x5:
                retVal = WPA_AUTH_EAP_PEAPv0_PAP;
                break;
            case 0x6:
                retVal = WPA_AUTH_EAP_PEAPv0_MSCHAP;
                break;
            case 0x7:
                retVal = WPA_AUTH_EAP_PEAPv0_GTC;
                break;
            case 0x8:
                retVal = WPA_AUTH_EAP_TTLS_PAP;
                break;
            case 0x9:
                retVal = WPA_AUTH_EAP_TTLS_MSCHAP;
                break;
            case 0xa:
                retVal = WPA_AUTH_EAP_TTLS_MSCHAPv2;
                break;
            case 0xb:
                retVal = WPA_AUTH_EAP_TTLS_GTC;
                break;
            case 0xc:
                retVal = WPA_AUTH_EAP_AKA;
                break;
            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiWpaAuthType> CREATOR = new Parcelable.Creator<WeFiWpaAuthType>() {
        @Override
        public WeFiWpaAuthType createFromParcel(final Parcel srcParcel) {
            // Parcel input bypasses the fallback: an unknown int becomes NOT_SUPPORTED with no log
            // entry.
            return WeFiWpaAuthType.readInt(srcParcel.readInt());
        }

        @Override
        public WeFiWpaAuthType[] newArray(final int size) {
            return new WeFiWpaAuthType[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private WeFiWpaAuthType(final int val) {
        m_Value = val;
    }
}
