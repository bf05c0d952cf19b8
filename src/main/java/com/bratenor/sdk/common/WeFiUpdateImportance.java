/*
 * Maps integer update-importance codes to enum constants and back, and carries them across a
 * Parcel as a single int. fromInt is the lenient path: any code outside 0x0 to 0x4 is logged
 * through WeLog and replaced by UPI_NO_UPDATE. readInt is the strict lookup used by both fromInt
 * and CREATOR, and it yields NOT_SUPPORTED for unknown codes.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeLog;

public enum WeFiUpdateImportance implements Parcelable {
    UPI_NO_UPDATE(0x0),
    UPI_NON_CRITICAL(0x1),
    UPI_CRITICAL(0x2),
    UPI_SILENT(0x3),
    UPI_MARKET(0x4),
    /**
     * NOT_SUPPORTED marks codes with no matching constant; its 0x8000 matches no switch case
     * either, so writing it to a parcel and reading it back yields NOT_SUPPORTED again.
     */
    NOT_SUPPORTED(0x8000);
    
    private final int m_Value;
    protected static final LogChannel LOG = BaseLogger.getLogger();

    public static WeFiUpdateImportance fromInt(final int aVal) {
        WeFiUpdateImportance retVal = readInt(aVal);
        if (retVal == NOT_SUPPORTED) {
            retVal = UPI_NO_UPDATE;
            WeLog.ex(new Exception(WeFiUpdateImportance.class.getSimpleName() + " unknown value"), "Value=", aVal);
        }

        return retVal;
    }

    private static WeFiUpdateImportance readInt(final int aVal) {
        WeFiUpdateImportance retVal = NOT_SUPPORTED;
        switch (aVal) {
            case 0x0:
                retVal = UPI_NO_UPDATE;
                break;
            case 0x1:
                retVal = UPI_NON_CRITICAL;
                break;
            case 0x2:
                retVal = UPI_CRITICAL;
                break;
            case 0x3:
                retVal = UPI_SILENT;
                break;
            case 0x4:
                retVal = UPI_MARKET;
                break;
            default:
                break;
        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiUpdateImportance> CREATOR = new Parcelable.Creator<WeFiUpdateImportance>() {
        @Override
        public WeFiUpdateImportance createFromParcel(final Parcel srcParcel) {
            // Uses readInt rather than fromInt, so an unknown code read from the parcel arrives as
            // NOT_SUPPORTED and nothing is logged.
            return WeFiUpdateImportance.readInt(srcParcel.readInt());
        }

        @Override
        public WeFiUpdateImportance[] newArray(final int size) {
            return new WeFiUpdateImportance[size];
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

    private WeFiUpdateImportance(final int aVal) {
        m_Value = aVal;
    }
}
