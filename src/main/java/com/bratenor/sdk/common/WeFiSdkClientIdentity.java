/*
 * Identifies an SDK client by a numeric unique id and a set of level flags, and moves through
 * parcels using the string encoding inherited from WeFiParcelable. Equality and hashing use only
 * the unique id, so two identities with different flags but the same id are interchangeable as set
 * or map keys.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiSdkClientIdentity extends WeFiParcelable implements Parcelable {

    // Static Members
    /////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<WeFiSdkClientIdentity> CREATOR = new Parcelable.Creator<WeFiSdkClientIdentity>() {

        public WeFiSdkClientIdentity createFromParcel(Parcel in) {
            return new WeFiSdkClientIdentity(in);
        }

        public WeFiSdkClientIdentity[] newArray(int size) {
            return new WeFiSdkClientIdentity[size];
        }
    };

    // Members
    /////////////////////////////////////////////////////////////////////////	
    private long m_uniqueId;
    private long m_levelFlags;

    // Methods
    /////////////////////////////////////////////////////////////////////////

    // c'tors
    public WeFiSdkClientIdentity(long flags) {
        m_levelFlags = flags;
    }

    // for usage as a set key (e.g. A hash key)
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (null != o && o instanceof WeFiSdkClientIdentity) {
            WeFiSdkClientIdentity ci = (WeFiSdkClientIdentity) o;
            if (ci.m_uniqueId == m_uniqueId) {
                result = true;
            }
        }
        return result;
    }

    // for usage as a set key (e.g. A hash key)
    @Override
    public int hashCode() {
        // Keeps only the low 32 bits, so ids 1 and 0x100000001 hash alike but are not equal.
        // Changing the id through setUniqueId while the object is in a hash set leaves it filed
        // under the old hash.
        return (int) m_uniqueId;
    }

    /**
     * Leaves both fields at zero; this is also the parameterless constructor that
     * WeFiParcelable.readParcel looks up reflectively.
     */
    public WeFiSdkClientIdentity() {
    }

    public long levelFlags() {
        return m_levelFlags;
    }

    public long uniqueId() {
        return m_uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        m_uniqueId = uniqueId;
    }

    private WeFiSdkClientIdentity(Parcel in) {
        // Parses the class-name, serialized-object and marker string that writeToParcel produced
        // and fills this instance; if that fails, both fields stay zero and only a log entry
        // results.
        this.readFromParcel(in);
    }

    @Override
    public String toString(){
        StringBuilder res = new StringBuilder("{ Flags: ");
        // Example: flags 3 and id 42 give { Flags: 3, UniqueId: 42 }.
        res.append(m_levelFlags).append(", UniqueId: ").append(m_uniqueId).append(" }");
        return res.toString();
    }
}
