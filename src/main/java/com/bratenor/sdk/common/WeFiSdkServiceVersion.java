/*
 * Parcelable holder for the service version that relies on WeANDSFVersion for its name and number
 * and for reading itself from a parcel. Because it has no no-argument constructor, instances come
 * only from the name-and-number constructor or from CREATOR.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiSdkServiceVersion extends WeANDSFVersion implements Parcelable{

    public static final Parcelable.Creator<WeFiSdkServiceVersion> CREATOR
            = new Parcelable.Creator<WeFiSdkServiceVersion>() {

                public WeFiSdkServiceVersion createFromParcel(Parcel in) {
                    return new WeFiSdkServiceVersion(in);
                }

                public WeFiSdkServiceVersion[] newArray(int size) {
                    return new WeFiSdkServiceVersion[size];
                }
            };

    public WeFiSdkServiceVersion(String name, long versionNum) {
        super(name, versionNum);
    }

    private WeFiSdkServiceVersion(Parcel in) {
        super(in);
    }
}
