/*
 * Extends the SDK search response with an int id and a distance in miles, and makes it Parcelable
 * by writing the id after the superclass fields. CREATOR rebuilds instances through the Parcel
 * constructor, which reads in the same order that writeToParcel writes.
 */
package com.gallania.wififinder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFSearchResponse;

public class WFFWeAndSFSearchResponse extends WeANDSFSearchResponse {

    private int mId;

    /**
     * This is not written to or read from the parcel, so an instance rebuilt by CREATOR has it
     * null.
     */
    private Double mDistanceMiles;

    public Double getmDistanceMiles() {
        return mDistanceMiles;
    }

    public void setmDistanceMiles(Double mDistanceMilies) {
        this.mDistanceMiles = mDistanceMilies;
    }

    public WFFWeAndSFSearchResponse() {

    }

    private static final String TAG = "WFFWeAndSFSearchResponse";

    public WFFWeAndSFSearchResponse(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        Log.d(TAG, "Random Id: " + mId);
        this.mId = mId;
    }

    public void readFromParcel(Parcel p) {
        // The superclass fields must be read first because writeToParcel writes them before the
        // id; reversing either side misaligns every value that follows.
        super.readFromParcel(p);
        mId = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel p) {
        super.writeToParcel(p);
        p.writeInt(mId);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Parcelable.Creator<WFFWeAndSFSearchResponse> CREATOR = new Parcelable.Creator<WFFWeAndSFSearchResponse>() {
        @Override
        public WFFWeAndSFSearchResponse createFromParcel(Parcel in) {
            return new WFFWeAndSFSearchResponse(in);
        }

        @Override
        public WFFWeAndSFSearchResponse[] newArray(int size) {
            return new WFFWeAndSFSearchResponse[size];
        }
    };

}
