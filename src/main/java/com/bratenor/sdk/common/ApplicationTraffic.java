/*
 * Traffic measurement tagged with the package name of the app it belongs to, and parcelable so it
 * can cross process boundaries. The public constructors take the counters from another instance or
 * a TrafficMeasurement and attach the name; CREATOR rebuilds instances from a parcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseUtil;

public class ApplicationTraffic extends TrafficMeasurement implements Parcelable {

	private String m_packageName;

	public ApplicationTraffic()
	{
		super();
	}

    /**
     * Copy constructor.
     * @param toClone The instance to copy.
     */
    public ApplicationTraffic(ApplicationTraffic toClone)
    {
        super(toClone);
        // Strings are immutable, so sharing the reference with the source instance is enough for a
        // copy.
        m_packageName = toClone.m_packageName;
    }

	public ApplicationTraffic(String packageName,TrafficMeasurement traffic)
	{
		super(traffic);
		m_packageName = packageName;
	}

	public String getPackage()
	{
		return m_packageName;
	}
	
	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<ApplicationTraffic> CREATOR =
            new Parcelable.Creator<ApplicationTraffic>() {
		@Override
		public ApplicationTraffic createFromParcel(Parcel in) {
			return new ApplicationTraffic(in);
		}

		@Override
		public ApplicationTraffic[] newArray(int size) {
			return new ApplicationTraffic[size];
		}
	};
	/**
	 * Fields are restored by the inherited readFromParcel; CREATOR calls this constructor for each
	 * instance it reads.
	 */
	private ApplicationTraffic(Parcel in) {
		readFromParcel(in);
	
	}

	@Override
	public String toString() {
		String result = BaseUtil.buildStr(super.toString(), ",package=", m_packageName);
		return result;
	}

}
