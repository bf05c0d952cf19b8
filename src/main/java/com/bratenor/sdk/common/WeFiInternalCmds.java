/*
 * Commands sent to the engine, each identified by a fixed int code from 1 to 23, with
 * NOT_SUPPORTED at 32768. The code is the Parcel form: writeToParcel writes it, and both fromInt
 * and the Parcel creator map it back through readInt. Unknown codes decode to NOT_SUPPORTED on
 * both paths, and fromInt also logs them.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeLog;

/**
 * All interface command with engine
 *
 */
public enum WeFiInternalCmds implements Parcelable
{
    //@formatter:off
    NOTIFY_NOTIF_CLEARED(1),
    NOTIFY_SPOC_DISPLAYED(2),
    SHOW_SPOTS_LIST(3),
    FORCE_WISPR_LOGIN(4),
    REQUEST_REALM_LIST(5),
    SET_DEFAULT_NOTIF_SETTINGS(6),
    GET_OPERATION_MODE(7),
    STOP_FOREGROUND_SERVICE(8),
    REQUEST_LOCATION(9),
    GET_FILE_LIST(10),
    GET_PROFILE_LIST(11),
    GET_SESSIONS(12),
    GET_WEFI_TECH_STATE(13),
    DO_INTERNET_TEST(14),
    GET_PREFERENCE_LIST(15),
    DISCONNECT(16),
    CLEAR_REPORTED_AP_LIST(17),
    FORCE_BANDWIDTH_TEST(18),
    SAVE_APS_TO_OFFLINE_CACHE(19),
    CLEAN_OFFLINE_CACHE(20),
    UPLOAD_ALL_UXT_FILES(21),
    LAUNCH_UXT_FILE_CREATION(22),
    SEND_DEBUG_INFO(23),

    NOT_SUPPORTED(32768); // in case some enum was added in the remote service and client doesn't support it

    private final int m_Value;

    public static WeFiInternalCmds fromInt(int value)
    {
        // Worked cases: fromInt(14) gives DO_INTERNET_TEST, while fromInt(0) and fromInt(24) have
        // no case in readInt and reach the logging branch below.
        WeFiInternalCmds retVal = readInt(value);

        if (retVal == NOT_SUPPORTED)
        {
            // An unknown command stays NOT_SUPPORTED, which the command dispatch ignores.
            WeLog.ex(new Exception("WeFiInternalCmds unknown value"), "Value=", value);
        }

        return retVal;
    }

    private static WeFiInternalCmds readInt(int value)
    {
        // Codes start at 1, so 0 has no case. Every constant declared above needs a case here with
        // the same number, or values written by writeToParcel come back as NOT_SUPPORTED.
        WeFiInternalCmds retVal = NOT_SUPPORTED;

        switch (value)
        {
            case 1:
                retVal = NOTIFY_NOTIF_CLEARED;
                break;
            case 2:
                retVal = NOTIFY_SPOC_DISPLAYED;
                break;
            case 3:
                retVal = SHOW_SPOTS_LIST;
                break;
            case 4:
                retVal = FORCE_WISPR_LOGIN;
                break;
            case 5:
                retVal = REQUEST_REALM_LIST;
                break;
            case 6:
                retVal = SET_DEFAULT_NOTIF_SETTINGS;
                break;
            case 7:
                retVal = GET_OPERATION_MODE;
                break;
            case 8:
                retVal = STOP_FOREGROUND_SERVICE;
                break;
            case 9:
                retVal = REQUEST_LOCATION;
                break;
            case 10:
                retVal = GET_FILE_LIST;
                break;
            case 11:
                retVal = GET_PROFILE_LIST;
                break;
            case 12:
                retVal = GET_SESSIONS;
                break;
            case 13:
                retVal = GET_WEFI_TECH_STATE;
                break;
            case 14:
                retVal = DO_INTERNET_TEST;
                break;
            case 15:
                retVal = GET_PREFERENCE_LIST;
                break;
            case 16:
                retVal = DISCONNECT;
                break;
            case 17:
                retVal = CLEAR_REPORTED_AP_LIST;
                break;
            case 18:
                retVal = FORCE_BANDWIDTH_TEST;
                break;
            case 19:
                retVal = SAVE_APS_TO_OFFLINE_CACHE;
                break;
            case 20:
                retVal = CLEAN_OFFLINE_CACHE;
                break;
            case 21:
                retVal = UPLOAD_ALL_UXT_FILES;
                break;
            case 22:
                retVal = LAUNCH_UXT_FILE_CREATION;
                break;
            case 23:
                retVal = SEND_DEBUG_INFO;
                break;
        }

        return retVal;
    }

    protected static final LogChannel LOG = BaseLogger.getLogger();

    public static final Parcelable.Creator<WeFiInternalCmds> CREATOR = new Parcelable.Creator<WeFiInternalCmds>()
    {
        @Override
        public WeFiInternalCmds createFromParcel(Parcel in)
        {
            // Parcel decoding keeps NOT_SUPPORTED too, but does not log it.
            return WeFiInternalCmds.readInt(in.readInt());
        }

        @Override
        public WeFiInternalCmds[] newArray(int size)
        {
            return new WeFiInternalCmds[size];
        }
    };

    /**
     * save object in parcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Writes the declared code rather than the ordinal, so reordering the constants leaves the
        // Parcel form unchanged, while renumbering one changes it.
        out.writeInt(m_Value);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    WeFiInternalCmds(int value)
    {
        m_Value = value;
    }
}
