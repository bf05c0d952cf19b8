/*
 * Records an EULA version as a text hash and the text's byte count. They go into the same two
 * WeANDSFVersion constructor slots that WeFiEngineVersion fills with a name and build version, and
 * Parcel reading goes through WeANDSFVersion's Parcel constructor.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiEulaVersion extends WeANDSFVersion implements Parcelable
{
    public WeFiEulaVersion (String hash, long txtByteCount)
    {
        super(hash, txtByteCount);
    }

    public static final Parcelable.Creator<WeFiEulaVersion> CREATOR = new Parcelable.Creator<WeFiEulaVersion>()
    {
        public WeFiEulaVersion createFromParcel(Parcel in)
        {
            return new WeFiEulaVersion(in);
        }

        public WeFiEulaVersion[] newArray(int size)
        {
            return new WeFiEulaVersion[size];
        }
    };

    // Private constructor from parcelable
    private WeFiEulaVersion(Parcel in)
    {
        super (in);
    }
}
