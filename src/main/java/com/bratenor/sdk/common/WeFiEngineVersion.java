/*
 * Extends WeANDSFVersion, which takes a name and a build version, with a separate version number
 * reported to the server. An instance is rebuilt from a Parcel through the base class's Parcel
 * constructor.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiEngineVersion extends WeANDSFVersion implements Parcelable
{
    private long m_serverVer;
    public WeFiEngineVersion (String name, long buildVer, long serverVer)
    {
        super(name, buildVer);
        m_serverVer = serverVer;
    }

    /**
     * Returns the serverVer given to the public constructor, which is independent of the buildVer
     * handed to the base class.
     */
    public long versionAsReportedToWeFiServer ()
    {
        return m_serverVer;
    }

    public static final Parcelable.Creator<WeFiEngineVersion> CREATOR = new Parcelable.Creator<WeFiEngineVersion>()
    {
        public WeFiEngineVersion createFromParcel(Parcel in)
        {
            return new WeFiEngineVersion(in);
        }

        public WeFiEngineVersion[] newArray(int size)
        {
            return new WeFiEngineVersion[size];
        }
    };

    // Private constructor from parcelable
    private WeFiEngineVersion(Parcel in)
    {
        // The base class reads the whole object back, m_serverVer included.
        super (in);
    }
}
