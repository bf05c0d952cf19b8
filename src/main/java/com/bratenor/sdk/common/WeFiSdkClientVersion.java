/*
 * Gives the client version a Parcelable form by reusing WeANDSFVersion's name-and-number state and
 * its parcel constructor. CREATOR builds instances through the private Parcel constructor, which
 * passes the parcel to the superclass.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiSdkClientVersion extends WeANDSFVersion implements Parcelable {

    // Static Members
    /////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<WeFiSdkClientVersion> CREATOR = new Parcelable.Creator<WeFiSdkClientVersion>() {

        public WeFiSdkClientVersion createFromParcel(Parcel in) {
            return new WeFiSdkClientVersion(in);
        }

        public WeFiSdkClientVersion[] newArray(int size) {
            return new WeFiSdkClientVersion[size];
        }
    };

    // Methods
    /////////////////////////////////////////////////////////////////////////
    // Required for serialization
    public WeFiSdkClientVersion() {
        super();
    }

    public WeFiSdkClientVersion(String name, long versionNum) {
        super(name, versionNum);
    }

    private WeFiSdkClientVersion(Parcel in) {
        // Reads in whatever order WeANDSFVersion(Parcel) expects, which must match how the object
        // was written.
        super(in);
    }
}
