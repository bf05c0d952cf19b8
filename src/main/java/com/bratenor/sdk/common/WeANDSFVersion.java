/*
 * Abstract base that pairs a version name with a numeric version. Subclasses supply it either
 * through the two-argument constructor or from a Parcel through the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;

public abstract class WeANDSFVersion extends WeFiParcelable{
	/**
	 * Package-private, so subclasses in this package can assign it directly.
	 */
	long m_versionNum;
	String m_name;

	public WeANDSFVersion(String name, long versionNum){
		this.m_name = name;
		this.m_versionNum = versionNum;
	}

	public long versionNum() {
		return m_versionNum;
	}

	public String name() {
		return m_name;
	}

	/**
	 * Parcel constructor for subclasses. It fills both fields through the inherited
	 * readFromParcel.
	 */
	WeANDSFVersion(Parcel in){
		readFromParcel(in);
	};
	
	public WeANDSFVersion (){
	};

	@Override
	public String toString()
	{
		StringBuilder res = new StringBuilder("{ Version Name: ");
		res.append(m_name).append(", Version number: ").append(m_versionNum).append(" }");
		return res.toString();
	}
};
